/*
 * Shows a chooser dialog for one song. From it the user can apply the song as ringtone,
 * notification or alarm, delete it, open contact selection, or pick a "more" choice. Callers must
 * call setSongInfo before show, because onCreate reads the static song to build the title and
 * every click handler acts on it. Each action runs its Util step first, then notifies the optional
 * DialogRingtoneCallBack, then dismisses. The ringtone, notification, alarm and delete actions
 * finally ask OnRingtoneActionDialog to show an ad.
 */
package com.bribetec.tkringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bribetec.tkringtone.R;
import com.bribetec.tkringtone.activity.SelectContactActivity;
import com.bribetec.tkringtone.direct.SongInfo;
import com.bribetec.tkringtone.start.Util;

public class RingtoneActionDialog extends Dialog {

	/**
	 * Called after the ringtone, notification, alarm and delete actions without a null check, so
	 * it must be set before the user can tap any of them.
	 */
	OnRingtoneActionDialog onRingtoneActionDialog;

	public interface OnRingtoneActionDialog {
		void showInterntialAds();
	}

	public interface DialogRingtoneCallBack {
		void onSetRingtone(SongInfo songInfo);

		void onMoreApp(SongInfo songInfo);

		void onSetNotification(SongInfo songInfo);

		void onSetAlarm(SongInfo songInfo);

		void onSetContact(SongInfo songInfo);

		void onDeleteSong(SongInfo songInfo);
	}

	/**
	 * Optional listener; every click handler checks it for null before calling it.
	 */
	DialogRingtoneCallBack dialogRingtoneCallBack;

	public void setDialogRingtoneCallBack(DialogRingtoneCallBack dialogRingtoneCallBack) {
		this.dialogRingtoneCallBack = dialogRingtoneCallBack;
	}

	TextView dialogTitle;

	/**
	 * Returns a new dialog on each call; only the static songInfo is shared between instances.
	 */
	public static RingtoneActionDialog getInstance(Context mContext) {

		return new RingtoneActionDialog(mContext);
	}

	/**
	 * Passed to SelectContactActivity as the "position" extra; nothing else in the dialog reads
	 * it.
	 */
	private int curPosition;

	public void setOnRingtoneActionDialog(OnRingtoneActionDialog onRingtoneActionDialog) {
		this.onRingtoneActionDialog = onRingtoneActionDialog;
	}

	public int getCurPosition() {
		return curPosition;
	}

	public void setCurPosition(int curPosition) {
		this.curPosition = curPosition;
	}

	public SongInfo getSongInfo() {
		return songInfo;
	}

	public void setSongInfo(SongInfo songInfo) {
		RingtoneActionDialog.songInfo = songInfo;
	}

	/**
	 * Static, so every instance shares it: setting it on one dialog changes what any other open
	 * dialog acts on, and it stays set after dismiss.
	 */
	private static SongInfo songInfo;

	Context context;

	public RingtoneActionDialog(Context context) {
		super(context);
		this.context = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_ringtone_action);
		// Applied after setContentView so the window spans the screen width while its height wraps
		// the layout.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		dialogTitle = (TextView) findViewById(R.id.dialogTitle);

		// Example: a song named Bells gives Set <font color='#000000'>Bells</font> as..., which
		// Html.fromHtml renders with the name in black.
		String name = "<font color='#000000'>"+songInfo.getName()+"</font>";
		String set = "Set " + name + " as..." ;

		dialogTitle.setText(Html.fromHtml(set));

		findViewById(R.id.ringtoneLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Util may replace songInfo's saved path with a file from the ringtone
						// folder, and it does so before the callback runs, so the callback
						// receives the updated path.
						Util.setDefaultRingtone(context, songInfo);

						if(dialogRingtoneCallBack != null){
							dialogRingtoneCallBack.onSetRingtone(songInfo);
						}
						dismiss();

						onRingtoneActionDialog.showInterntialAds();
					}
				});

		findViewById(R.id.notiLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Util.setDefaultNotice(context, songInfo);

						if(dialogRingtoneCallBack != null){
							dialogRingtoneCallBack.onSetNotification(songInfo);
						}
						dismiss();

						onRingtoneActionDialog.showInterntialAds();
					}
				});

		findViewById(R.id.alarmLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Util.setDefaultAlarm(context, songInfo);

						if(dialogRingtoneCallBack != null){
							dialogRingtoneCallBack.onSetAlarm(songInfo);
						}

						dismiss();

						onRingtoneActionDialog.showInterntialAds();
					}
				});

		findViewById(R.id.deleteLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Util.deleteRingtone(context, songInfo);
						if(dialogRingtoneCallBack != null){
							dialogRingtoneCallBack.onDeleteSong(songInfo);
						}
						dismiss();

						onRingtoneActionDialog.showInterntialAds();
					}
				});

		findViewById(R.id.contactLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unlike the four Util actions, this one shows no ad. The contact is
						// chosen in SelectContactActivity, which gets the position, name and saved
						// path as extras.
						Intent intent = new Intent(context,
								SelectContactActivity.class);

						if(dialogRingtoneCallBack != null){
							dialogRingtoneCallBack.onSetContact(songInfo);
						}
						intent.putExtra("position", curPosition);
						intent.putExtra("name", songInfo.getName());
						intent.putExtra("savedPath", songInfo.getSavedPath());
						context.startActivity(intent);
						dismiss();
					}
				});

		findViewById(R.id.moreLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if(dialogRingtoneCallBack != null){
							dialogRingtoneCallBack.onMoreApp(songInfo);
						}
						dismiss();
					}
				});
	}

	/**
	 * Only delegates to Dialog and adds no dismiss handling of its own.
	 */
	@Override
	public void setOnDismissListener(OnDismissListener listener) {

		super.setOnDismissListener(listener);
	}
}

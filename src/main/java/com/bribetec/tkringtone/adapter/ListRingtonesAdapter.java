/*
 * Binds SongInfo rows to list items, showing name, duration, category, favourite state and a
 * play/pause icon. Tapping play stops current playback and either plays the saved file or starts a
 * DownloadService download, whose DownloadReceiver drives the row's progress circle and, at 100,
 * records the path and plays it. Tapping the row checks permissions, then opens
 * RingtoneActionDialog for a saved file, or downloads first with waitDownloadToShowDialog set so
 * the receiver opens it afterwards. Playing state is kept twice, in each SongInfo's playing flag
 * and in the icons of the holders in listHolder, and the completion listener clears both.
 * Callbacks go to the static onRingtonePlay, which must be set before any click or download.
 */
package com.bribetec.tkringtone.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.bribetec.tkringtone.DownloadService;
import com.bribetec.tkringtone.LoggerFactory;
import com.bribetec.tkringtone.R;
import com.bribetec.tkringtone.RingtonesSharedPreferences;
import com.bribetec.tkringtone.activity.Main;
import com.bribetec.tkringtone.dialog.RingtoneActionDialog;
import com.bribetec.tkringtone.direct.SongInfo;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings({"MissingPermission", "deprecation"})
public class ListRingtonesAdapter extends ArrayAdapter<SongInfo> implements RingtoneActionDialog.OnRingtoneActionDialog {
    // Status codes handed to updateDownloadStatus; downloadRingtone sends STATUS_DOWNLOADING, and
    // completion is reported through downloadComplete instead.
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOAD_COMPLETED = 2;
    // A holder is appended on every bind, so the same holder can appear several times; the
    // icon-reset loops repaint every entry it holds.
    private ArrayList<ViewHolder> listHolder = new ArrayList<>();
    // Static, so it is shared by every adapter instance and the last setOnRingtonePlay call wins;
    // it is called without a null check, so it must be set before any click or download.
    public static OnRingtonePlayListener onRingtonePlay;
    private Activity context;
    private List<SongInfo> items;
    private RingtonesSharedPreferences pref;
    // Records the position of the last row tapped, whether for play or for the dialog.
    private int curPosition = 0;
    // When false, unfavouriting also broadcasts REMOVE_SONG.
    private boolean inRingtones;
    // Set by a row tap before downloading; the receiver opens the dialog at 100 only while it is
    // true, and showDialogRingtone clears it. A play-button download finishing while it is still
    // set also opens the dialog.
    boolean waitDownloadToShowDialog = false;
    // Passed to requestPermissions; the activity's permission-result handling receives this code.
    public static final int PERMISSION_REQUEST_CODE = 1;

    // Handed to each RingtoneActionDialog in showDialogRingtone, so it should be set before a row
    // can be tapped.
    RingtoneActionDialog.DialogRingtoneCallBack dialogRingtoneCallBack;

    public void setDialogRingtoneCallBack(RingtoneActionDialog.DialogRingtoneCallBack dialogRingtoneCallBack) {
        this.dialogRingtoneCallBack = dialogRingtoneCallBack;
    }

    // Keeps the caller's list itself, so playing flags and saved paths written here are seen by
    // the caller. Main.mp must already be non-null, since it is checked without a guard and
    // stopped if it is playing.
    public ListRingtonesAdapter(Activity context, int viewResourceId,
                                List<SongInfo> objects, boolean inRingtones) {
        super(context, viewResourceId, objects);
        this.context = context;
        this.items = objects;
        pref = new RingtonesSharedPreferences(context);
        this.inRingtones = inRingtones;
        if (Main.mp.isPlaying()) {
            Main.mp.stop();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Inflates only when no recycled view is given; the holder is made once per inflated view
        // and stored as its tag, so recycled views reuse its child lookups.
        if (view == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.listelement, null);

            // Creates a ViewHolder and stores references to the child views
            // we want to bind data to.
            ViewHolder holder = new ViewHolder();
            holder.txtName = (TextView) view.findViewById(R.id.txtSongName);
            holder.btnFavorite = (ImageView) view.findViewById(R.id.btnFavorite);
            holder.btnPlayPause = (ImageView) view.findViewById(R.id.btnPlayPause);
            holder.circle_progress = (CircleProgress) view.findViewById(R.id.circle_progress);
            holder.txtCount = (TextView) view.findViewById(R.id.txtCount);
            holder.txtTime = (TextView) view.findViewById(R.id.txtTime);
            holder.iconRingtone = (ImageView) view.findViewById(R.id.iconRing);

            view.setTag(holder);
        }

        // Listeners are set again on every bind so they capture this call's position, item and
        // holder.
        final SongInfo item = items.get(position);
        if (item != null) {
            final ViewHolder holder = (ViewHolder) view.getTag();

            // Hidden on each bind; a DownloadReceiver makes it visible again while downloading.
            if (holder.circle_progress != null) {
                holder.circle_progress.setVisibility(View.GONE);
            }

            // Long names are cut to 21 characters plus "...", 24 in all; a 30-character name shows
            // as its first 21 and then "...".
            if(item.getName().length() > 24){
                holder.txtName.setText(item.getName().substring(0,21) + "...");
            }else{
                holder.txtName.setText(item.getName());
            }


            // Milliseconds become whole seconds, then zero-padded minutes and seconds: 125400 ms
            // gives 125 s, minute 2 shown as "02", remainder 5 shown as "05", so "02:05". Minutes
            // above 99 print in full.
            long totalSecond = item.getAudioLength();
            totalSecond = totalSecond / 1000;
            int minute = (int)totalSecond/60;
            String minStr = "";
            if(minute > 9){
                minStr = String.valueOf(minute);
            }else{
                minStr = "0"+minute;
            }

            long second = totalSecond - minute * 60;
            String sStr = "";
            if(second > 9 ){
                sStr = String.valueOf(second);
            }else {
                sStr = "0"+second;
            }

            holder.txtTime.setText(minStr+":"+sStr);
            // Shows the category up to its last comma: "Pop,Rock," shows "Pop,Rock" and "Pop,Rock"
            // shows "Pop".
            if (item.getCategoryName() != null && item.getCategoryName().contains(",")) {
                holder.txtCount.setText(item.getCategoryName().
                        substring(0, item.getCategoryName().lastIndexOf(",")));
            } else {
                holder.txtCount.setText(item.getCategoryName());
            }

            // Only the value 1 counts as favourite; any other value shows the off icon.
            if (item.getIsFavorite() == 1) {
                holder.btnFavorite.setBackgroundResource(R.drawable.icon_favorite);
            } else {
                holder.btnFavorite.setBackgroundResource(R.drawable.icon_favorite_off);
            }

            // Driven by the item's flag, so a recycled view shows the right icon for the row it
            // now holds.
            if (!item.isPlaying()) {
                holder.btnPlayPause.setBackgroundResource(R.drawable.icon_play);
            } else {
                holder.btnPlayPause.setBackgroundResource(R.drawable.icon_pause);
            }

            System.out.println(" File Length : " + item.getAudioLength());
            // Over 10 seconds gets the ringtone icon; exactly 10 or less gets the notification
            // icon.
            if (totalSecond > 10) {
                holder.iconRingtone.setBackgroundResource(R.drawable.icon_ringtone);
            } else {
                holder.iconRingtone.setBackgroundResource(R.drawable.icon_noti);
            }
            // Durations under 1000 ms round down to zero seconds, and the time is then hidden.
            if (totalSecond == 0) {
                holder.txtTime.setVisibility(View.GONE);
            } else {
                holder.txtTime.setVisibility(View.VISIBLE);
            }

            holder.btnPlayPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Main.mp.isPlaying()) {
                        Main.mp.stop();
                    }
                    // Every other item is cleared but not this one, so the toggle below still
                    // reads this item's earlier state.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) != item) {
                            items.get(i).setPlaying(false);
                        }
                    }

                    // Icons of every known holder go back to play before this row's icon is set.
                    for (int i = 0; i < listHolder.size(); i++) {
                        listHolder.get(i).btnPlayPause
                                .setBackgroundResource(R.drawable.icon_play);
                    }

                    // A second tap on a playing row only stops it and shows play again.
                    if (item.isPlaying()) {
                        holder.btnPlayPause
                                .setBackgroundResource(R.drawable.icon_play);
                        item.setPlaying(false);
                        items.get(position).setPlaying(false);
                        if (Main.mp.isPlaying()) {
                            Main.mp.stop();
                        }
                    } else {
                        // Plays the saved file when it exists on disk, otherwise downloads it;
                        // getSavedPath is dereferenced directly here, so it must not be null on
                        // this path.
                        curPosition = position;
                        if (item.getSavedPath().length() > 0) {
                            File downloadedFile = new File(item.getSavedPath());
                            if(downloadedFile.exists() && downloadedFile.isFile()){
                                playAudio(context, item.getSavedPath());
                            }else{
                                downloadRingtone(item.getUrl(), position, holder.circle_progress, holder);
                            }
                        } else {
                            downloadRingtone(item.getUrl(), position, holder.circle_progress, holder);
                        }

                        // Marked playing at once even while a download runs; the receiver starts
                        // playback when the download reaches 100.
                        holder.btnPlayPause.setBackgroundResource(R.drawable.icon_pause);
                        item.setPlaying(true);
                        items.get(position).setPlaying(true);
                    }
                    // Repaints every other holder to play after this row's icon is set to pause.
                    for (ViewHolder object : listHolder) {
                        if (object != holder) {
                            object.btnPlayPause
                                    .setBackgroundResource(R.drawable.icon_play);
                        }
                    }
                }

            });

            // Flips the favourite icon and the item's flag locally, then reports to the listener;
            // outside the ringtones screen an unfavourite first broadcasts REMOVE_SONG with no
            // extras.
            holder.btnFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getIsFavorite() == 1) {
                        holder.btnFavorite.setBackgroundResource(R.drawable.icon_favorite_off);
                        item.setIsFavorite(0);
                        if (!inRingtones) {
                            Intent broadcast = new Intent();
                            broadcast.setAction("REMOVE_SONG");
                            context.sendBroadcast(broadcast);
                        }
                        onRingtonePlay.setUnFavouriteRingtone(item);
                    } else {
                        holder.btnFavorite.setBackgroundResource(R.drawable.icon_favorite);
                        item.setIsFavorite(1);

                        onRingtonePlay.setFavouriteRingtone(item);
                    }
                }
            });

            listHolder.add(holder);
            // Row tap leads to the ringtone action dialog, downloading the file first when it is
            // not on disk.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From API 23, changing settings needs the WRITE_SETTINGS grant; without it
                    // the tap only shows this prompt and must be repeated after granting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(context)) {
                            new AlertDialog.Builder(context).setMessage("App needs write_settings permission to continue with ringtone function. Canceling this dialog will disable ringtone function in app.")
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Opens the system screen where the user grants
                                            // WRITE_SETTINGS to this package.
                                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            // A failure to open the settings screen is only
                                            // logged.
                                            try {
                                                context.startActivity(intent);
                                            } catch (Exception e) {
                                                Log.e("MainActivity", "error starting permission intent", e);
                                            }

                                        }
                                    }).show();
                        } else {
                            // All three runtime permissions are required; if any is missing, all
                            // three are requested and this tap ends there.
                            if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                                // The flag is set before any download so the receiver knows to
                                // open the dialog when it finishes.
                                curPosition = position;
                                waitDownloadToShowDialog = true;
                                if(items.get(position).getSavedPath() != null &&
                                        items.get(position).getSavedPath().length() != 0) {
                                    File downloadedFile = new File(item.getSavedPath());
                                    if(downloadedFile.exists() && downloadedFile.isFile()){
                                        showDialogRingtone(holder, position);
                                    }else{
                                        // The ringtone icon is hidden while the progress circle
                                        // shows; showDialogRingtone makes it visible again.
                                        holder.iconRingtone.setVisibility(View.GONE);
                                        downloadRingtone(items.get(position).getUrl(), position,
                                                holder.circle_progress, holder);
                                    }
                                }else{
                                    holder.iconRingtone.setVisibility(View.GONE);
                                    downloadRingtone(items.get(position).getUrl(), position,
                                            holder.circle_progress, holder);
                                }
                            } else {
                                ActivityCompat.requestPermissions(context, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_CONTACTS},
                                        PERMISSION_REQUEST_CODE);
                            }
                        }
                    } else {
                        // Below API 23 these permissions are granted at install, so the same steps
                        // run without checks.
                        curPosition = position;
                        waitDownloadToShowDialog = true;
                        if(items.get(position).getSavedPath() != null &&
                                items.get(position).getSavedPath().length() != 0){
                            File downloadedFile = new File(item.getSavedPath());
                            if(downloadedFile.exists() && downloadedFile.isFile()){
                                showDialogRingtone(holder, position);
                            }else{
                                holder.iconRingtone.setVisibility(View.GONE);
                                downloadRingtone(items.get(position).getUrl(), position,
                                        holder.circle_progress, holder);
                            }
                        }else{
                            holder.iconRingtone.setVisibility(View.GONE);
                            downloadRingtone(items.get(position).getUrl(), position,
                                    holder.circle_progress, holder);
                        }
                    }
                }
            });
        }
        return view;
    }

    // Clears the wait flag so later downloads do not reopen the dialog, then wires the shared
    // dialog from getInstance with the callbacks, the item and its position before showing it.
    private void showDialogRingtone(ViewHolder holder, int position) {
        waitDownloadToShowDialog = false;
        holder.iconRingtone.setVisibility(View.VISIBLE);
        RingtoneActionDialog ringtoneActionDialog = RingtoneActionDialog.getInstance(context);
        ringtoneActionDialog.setDialogRingtoneCallBack(dialogRingtoneCallBack);
        ringtoneActionDialog.setOnRingtoneActionDialog(ListRingtonesAdapter.this);
        ringtoneActionDialog.setSongInfo(items.get(position));
        ringtoneActionDialog.setCurPosition(position);
        ringtoneActionDialog.show();
        return;
    }

    // The file name is taken from the last "/" onward, slash included: ".../tones/bell.mp3" gives
    // "/bell.mp3", which File joins under the .ringtone folder. The URL must contain a "/", since
    // lastIndexOf returns -1 otherwise. The receiver's Handler is created on the calling thread,
    // so progress is delivered there.
    @SuppressLint("NewApi")
    private void downloadRingtone(String toneUrl, int position, CircleProgress circle_progress, ViewHolder holder) {
        String fileName = toneUrl.substring(toneUrl.lastIndexOf("/"), toneUrl.length());
        File ringtoneLocalFile = new File(checkOrCreateRingtoneFolder(), fileName);
        LoggerFactory.d("download ringtone: "+toneUrl);

        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", toneUrl);
        intent.putExtra("pathFile", ringtoneLocalFile.getAbsolutePath());
        intent.putExtra("receiver", new DownloadReceiver(new Handler(), position, toneUrl, ringtoneLocalFile.getAbsolutePath(), circle_progress, holder));
        context.startService(intent);
        onRingtonePlay.updateDownloadStatus(STATUS_DOWNLOADING);
    }

    @Override
    public void showInterntialAds() {
        onRingtonePlay.showInterntialAds();
    }

    // Bound to the row's position, URL, target path, progress circle and holder as they were when
    // the download started; the constructor shows the circle.
    private class DownloadReceiver extends ResultReceiver {
        private String filePath;
        private String toneUrl;
        private int itemPosition;
        CircleProgress circleProgress;
        ViewHolder holder;

        public DownloadReceiver(Handler handler, int position, String toneUrl, String filePath, CircleProgress circleProgress, ViewHolder holder) {
            super(handler);
            this.filePath = filePath;
            this.toneUrl = toneUrl;
            this.itemPosition = position;
            this.circleProgress = circleProgress;
            this.circleProgress.setVisibility(View.VISIBLE);
            this.holder = holder;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Only progress updates are handled; other result codes are ignored.
            if (resultCode == DownloadService.UPDATE_PROGRESS) {
                int progress = resultData.getInt("progress");
                Log.e("DownloadReceiver", "progress:::" + progress);
                circleProgress.setProgress(progress);
                // Completion is detected only by progress reaching exactly 100, after which the
                // path is stored on the item, the listener is told, and the file plays.
                if (progress == 100) {
                    LoggerFactory.e("", "Download completed for " + toneUrl + ", Save file to:" + filePath);
                    items.get(itemPosition).setSavedPath(filePath);
                    onRingtonePlay.downloadComplete(toneUrl, filePath);
                    playAudio(context, filePath);
                    holder.btnPlayPause.setBackgroundResource(R.drawable.icon_pause);
                    items.get(itemPosition).setPlaying(true);
                    items.get(itemPosition).setPlaying(true);
                    circleProgress.setVisibility(View.GONE);
                    // The dialog is for this download's row, the one its holder shows.
                    if(waitDownloadToShowDialog){
                        showDialogRingtone(holder, itemPosition);
                    }
                }
            }
        }
    }

    // When playback ends on its own, every item's flag and every holder's icon return to not
    // playing, so no row keeps showing pause.
    private MediaPlayer.OnCompletionListener playCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setPlaying(false);
            }
            for (int i = 0; i < listHolder.size(); i++) {
                listHolder.get(i).btnPlayPause
                        .setBackgroundResource(R.drawable.icon_play);
            }

        }
    };

    // Null or empty paths are ignored. Any listed exception is printed and playback is skipped,
    // and onPlay is then not called.
    private void playAudio(Context context, String audioFilePath) {
        if (audioFilePath == null || audioFilePath.length() == 0)
            return;
        // Stopped before the player is replaced and released below.
        if (Main.mp.isPlaying()) {
            Main.mp.stop();
        }
        try {
            LoggerFactory.d("Play audio:" + audioFilePath);
            FileInputStream fis = new FileInputStream(audioFilePath);
            FileDescriptor fd = fis.getFD();

            // A fresh player per file, since setDataSource is only valid on an idle player. The
            // old one is released once replaced.
            MediaPlayer oldPlayer = Main.mp;
            Main.mp = new MediaPlayer();
            oldPlayer.release();
            Main.mp.setDataSource(fd);
            // The player keeps its own copy of the descriptor.
            fis.close();
            // prepare runs synchronously on the calling thread before start.
            Main.mp.prepare();
            Main.mp.start();

            // The completion listener is attached to the new player, since each call creates a new
            // one.
            Main.mp.setOnCompletionListener(playCompletionListener);
            onRingtonePlay.onPlay();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Writes the static field, so it affects every instance of the adapter.
    public void setOnRingtonePlay(OnRingtonePlayListener listener) {
        ListRingtonesAdapter.onRingtonePlay = listener;
    }

    // Receives download status, playback start, download completion, favourite changes and ad
    // requests from the adapter and its receiver.
    public static interface OnRingtonePlayListener {
        void updateDownloadStatus(int status);

        void onPlay();

        void downloadComplete(String toneUrl, String savedFilePath);

        void setFavouriteRingtone(SongInfo item);

        void setUnFavouriteRingtone(SongInfo item);

        void showInterntialAds();
    }

    // Caches a row's child views so binding avoids repeated lookups; one instance lives in each
    // inflated view's tag.
    static class ViewHolder {
        private TextView txtName;
        private TextView txtCount;
        private ImageView btnFavorite;
        private ImageView btnPlayPause;
        private TextView txtTime;
        private CircleProgress circle_progress;
        private ImageView iconRingtone;
    }

    // Builds "tone_" plus the current time to the second in yyyyMMdd_HHmmss form plus ".mp3", so
    // two calls in the same second give the same name.
    public static String createRandomFileName() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
        return "tone_" + timeStamp + ".mp3";
    }

    // The folder ".ringtone" sits under the external storage root; the path is returned whether or
    // not mkdirs succeeds.
    public static String checkOrCreateRingtoneFolder() {
        File path = new File(Environment.getExternalStorageDirectory(), ".ringtone");
        if (!path.exists()) {
            path.mkdirs();
        }
        return path.getAbsolutePath();
    }
}

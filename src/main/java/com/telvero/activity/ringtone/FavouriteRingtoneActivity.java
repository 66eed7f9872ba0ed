/*
 * Builds a ListRingtonesAdapter over the favourites from Util.getAllFavouriteSong, passing true as
 * the last argument, and registers the activity as the adapter's listener. The callbacks that
 * touch storage go through the single RingtoneItemHelper. The play, status and ads callbacks do
 * nothing here.
 */
package com.telvero.activity.ringtone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.bribetec.tkringtone.adapter.ListRingtonesAdapter;
import com.bribetec.tkringtone.direct.SongInfo;
import com.bribetec.tkringtone.start.Util;
import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.db.ringtoneDao.RingtoneItemHelper;

/**
 * Lists the favourite ringtones from the database. Plays, downloads, favourite changes and the
 * actions work as in the ringtone tab; each change is written back to the database.
 */
public class FavouriteRingtoneActivity extends AppCompatActivity implements ListRingtonesAdapter.OnRingtonePlayListener {
    /**
     * Set in onCreate and null before it, so the callbacks depend on onCreate having run first.
     */
    RingtoneItemHelper ringtoneItemHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_ringtone);
        setTitle(R.string.ringtone_favourites);
        // The same helper instance, on the application context, is returned for the whole process.
        ringtoneItemHelper = RingtoneItemHelper.getInstance(this);
        ListRingtonesAdapter adapter = new ListRingtonesAdapter(this, R.layout.listelement,
                Util.getAllFavouriteSong(this), true);
        // Without this the adapter has no listener, and downloads and favourite changes would not
        // reach the database.
        adapter.setOnRingtonePlay(this);
        ((ListView) findViewById(R.id.listviewFavourite)).setAdapter(adapter);
    }

    @Override
    public void updateDownloadStatus(int status) {
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void downloadComplete(String toneUrl, String savedFilePath) {
        // A url with no stored row gives null and is skipped, so a download never creates a new
        // row.
        SongInfo songInfo = ringtoneItemHelper.getRingtoneByUrl(toneUrl);
        if (songInfo != null) {
            songInfo.setSavedPath(savedFilePath);
            ringtoneItemHelper.updateRingtone(songInfo);
        }
    }

    @Override
    public void setFavouriteRingtone(SongInfo item) {
        // The whole item is written over its row, including whatever favourite value it carries.
        ringtoneItemHelper.updateRingtone(item);
    }

    @Override
    public void setUnFavouriteRingtone(SongInfo item) {
        // Same write as for favouriting; the item's own fields decide what the row ends up
        // holding.
        ringtoneItemHelper.updateRingtone(item);
    }

    @Override
    public void showInterntialAds() {
    }
}

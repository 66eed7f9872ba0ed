/*
 * Drives RingtoneActionDialog's rows against fake content providers and checks the resulting
 * defaults, media rows, files and toasts. setUp registers one FakeProvider under the media
 * authority and one under the contacts authority, writes a four-byte bell.wav into the ringtone
 * folder and points a SongInfo at it. tap opens the dialog for that song, clicks one row and
 * requires the dialog to close, and defaultFile maps a default URI back to its file through the
 * media table.
 */
package com.bribetec.tkringtone.dialog;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.bribetec.tkringtone.R;
import com.bribetec.tkringtone.activity.SelectContactActivity;
import com.bribetec.tkringtone.adapter.ListRingtonesAdapter;
import com.bribetec.tkringtone.direct.Contact;
import com.bribetec.tkringtone.direct.SongInfo;
import com.bribetec.tkringtone.start.Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RingtoneActionDialogTest {

    /**
     * One table that holds both MediaStore audio rows and contact rows. Like MediaStore, it
     * refuses a second row for one path.
     */
    public static class FakeProvider extends ContentProvider {
        /**
         * Each provider instance has its own in-memory database, so media rows and contact rows
         * never mix.
         */
        SQLiteDatabase db;
        /**
         * When set, insert reports failure by returning null, as a provider does when it refuses a
         * row.
         */
        boolean refuseInserts;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns cover both MediaStore audio and contact fields; UNIQUE on _data makes a
            // second insert for the same path fail.
            db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, title TEXT,"
                    + " _display_name TEXT, _size INTEGER, mime_type TEXT, is_ringtone INTEGER,"
                    + " is_notification INTEGER, is_alarm INTEGER, display_name TEXT,"
                    + " has_phone_number TEXT, custom_ringtone TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored here and in update and delete: every path under the authority
            // works on the same table t, matched by selection only.
            return db.query("t", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // db.insert returns -1 when the UNIQUE path refuses the row, so a duplicate path also
            // yields a null URI; otherwise the new row id is appended to the caller's URI.
            long id = refuseInserts ? -1 : db.insert("t", null, values);
            return id < 0 ? null : ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("t", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("t", values, selection, args);
        }

        /**
         * Returns the column from the first matching row as text, or null when no row matches.
         */
        String get(String column, String where, String arg) {
            Cursor c = db.query("t", new String[]{column}, where, new String[]{arg}, null, null, null);
            String value = c.moveToFirst() ? c.getString(0) : null;
            c.close();
            return value;
        }

        long count() {
            return android.database.DatabaseUtils.queryNumEntries(db, "t");
        }
    }

    private Activity activity;
    private FakeProvider media;
    private FakeProvider contacts;
    private SongInfo song;
    private File file;
    private int ads;

    @Before
    public void setUp() throws Exception {
        // "media" is MediaStore's authority, so MediaStore URIs used by the code under test reach
        // this provider.
        media = Robolectric.setupContentProvider(FakeProvider.class, "media");
        contacts = Robolectric.setupContentProvider(FakeProvider.class, ContactsContract.AUTHORITY);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The file holds 4 bytes, matching fileLength in the song's JSON.
        file = new File(ListRingtonesAdapter.checkOrCreateRingtoneFolder(), "bell.wav");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3, 4});
        out.close();
        song = new SongInfo();
        // The URL's last segment is bell.wav, the same name as the file; the fallback test relies
        // on that.
        song.parse(new JSONObject("{name:'Bell',url:'http://h/tk/ringtone/audio/bell.wav',fileName:'bell.wav',fileLength:4}"));
        song.setSavedPath(file.getAbsolutePath());
    }

    /**
     * Each tap takes the dialog from getInstance, counts ad callbacks in ads, clicks the row with
     * the given id and then requires the dialog to be dismissed.
     */
    private void tap(int row) {
        RingtoneActionDialog dialog = RingtoneActionDialog.getInstance(activity);
        dialog.setSongInfo(song);
        dialog.setOnRingtoneActionDialog(new RingtoneActionDialog.OnRingtoneActionDialog() {
            @Override
            public void showInterntialAds() {
                ads++;
            }
        });
        dialog.show();
        dialog.findViewById(row).performClick();
        assertFalse(dialog.isShowing());
    }

    private String defaultFile(int type) {
        // The default URI's last segment is read as a media row id; a null URI means no default is
        // set.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(activity, type);
        return uri == null ? null : media.get("_data", "_id = ?", uri.getLastPathSegment());
    }

    @Test
    public void setsDefaultRingtoneNotificationAndAlarm() {
        tap(R.id.ringtoneLayout);
        tap(R.id.notiLayout);
        tap(R.id.alarmLayout);
        assertEquals(file.getAbsolutePath(), defaultFile(RingtoneManager.TYPE_RINGTONE));
        assertEquals(file.getAbsolutePath(), defaultFile(RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(file.getAbsolutePath(), defaultFile(RingtoneManager.TYPE_ALARM));
        // One row for the file carries all three flags.
        assertEquals(1, media.count());
        assertEquals("1", media.get("is_alarm", "_data = ?", file.getAbsolutePath()));
        assertEquals("1", media.get("is_notification", "_data = ?", file.getAbsolutePath()));
        // Each of the three taps fired the ad callback once.
        assertEquals(3, ads);
    }

    @Test
    public void settingTheRingtoneAgainReusesItsRow() {
        tap(R.id.ringtoneLayout);
        Uri first = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        tap(R.id.ringtoneLayout);
        // The same row; its volume follows the file's path, which is not under /storage here.
        Uri second = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        assertEquals(first.getLastPathSegment(), second.getLastPathSegment());
        assertEquals(1, media.count());
    }

    @Test
    public void aMissingFileSetsNothing() {
        // Neither the saved path nor the file named by the URL is there.
        song.setSavedPath(new File(file.getParent(), "gone.wav").getAbsolutePath());
        file.delete();
        tap(R.id.ringtoneLayout);
        // No default is written, and the failure toast is shown instead.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Can't assign ringtone right now, please try again later!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingSavedPathUsesTheFileNamedByTheUrl() {
        // Only the saved path is wrong here: bell.wav still exists in the ringtone folder under
        // the name the URL ends with.
        song.setSavedPath(new File(file.getParent(), "gone.wav").getAbsolutePath());
        tap(R.id.ringtoneLayout);
        assertEquals(file.getAbsolutePath(), defaultFile(RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void aRefusedRowAssignsNoContactTone() {
        // With every media insert refused, there is no row for the contact to point at, and
        // assignRingtoneToContact must show the failure toast.
        media.refuseInserts = true;
        Contact ann = new Contact();
        ann.setContactName("Ann");
        new Util().assignRingtoneToContact(activity, file.getAbsolutePath(), ann);
        assertEquals("Can't assign ringtone for this contact now, please try again later!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() {
        tap(R.id.ringtoneLayout);
        // The ringtone tap comes first so that a media row exists; delete must remove both that
        // row and the file.
        tap(R.id.deleteLayout);
        assertFalse(file.exists());
        assertEquals(0, media.count());
    }

    @Test
    public void contactGetsTheTone() {
        ContentValues ann = new ContentValues();
        ann.put("display_name", "Ann");
        // Only Ann has a phone number; Bob's "0" must keep him out of the contact list below.
        ann.put("has_phone_number", "1");
        contacts.insert(ContactsContract.Contacts.CONTENT_URI, ann);
        ContentValues bob = new ContentValues();
        bob.put("display_name", "Bob");
        bob.put("has_phone_number", "0");
        contacts.insert(ContactsContract.Contacts.CONTENT_URI, bob);

        tap(R.id.contactLayout);
        // The contact row opens SelectContactActivity and passes the song name as the "name"
        // extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectContactActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Bell", intent.getStringExtra("name"));

        SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
        ListView list = (ListView) select.findViewById(R.id.listviewContact);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ann", list.getAdapter().getItem(0));
        // Clicking Ann must store the tone on her contact row and finish the picker.
        list.performItemClick(null, 0, 0);

        // custom_ringtone holds a media URI; its last segment must be the id of the row for
        // bell.wav, and that row must be flagged as a ringtone.
        String tone = contacts.get("custom_ringtone", "display_name = ?", "Ann");
        assertEquals(file.getAbsolutePath(), media.get("_data", "_id = ?", Uri.parse(tone).getLastPathSegment()));
        assertEquals("1", media.get("is_ringtone", "_data = ?", file.getAbsolutePath()));
        assertTrue(select.isFinishing());
    }
}

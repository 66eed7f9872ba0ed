/*
 * Gathers helpers for the app's songs and contacts: listing contacts that have a phone number, and
 * listing all or favourite songs from RingtoneItemHelper. It also registers a song's file in
 * MediaStore so it can become the system ringtone, notification or alarm, or a contact's custom
 * ringtone. The three setDefault methods share one path. Each resolves an existing file and looks
 * up MediaStore rows whose DATA equals that path. It reuses or flags such a row, or inserts a row
 * when none exists, then hands the row's Uri to RingtoneManager. Deletion removes the matching
 * MediaStore rows and the file, and results reach the user by toast.
 */
package com.bribetec.tkringtone.start;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.bribetec.tkringtone.adapter.ListRingtonesAdapter;
import com.bribetec.tkringtone.direct.Contact;
import com.bribetec.tkringtone.direct.SongInfo;
import com.telvero.db.ringtoneDao.RingtoneItemHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.ListIterator;

public class Util {
    /**
     * Log tag used by assignRingtoneToContact and deleteRingtone.
     */
    static final String TAG = "LOG";
    public Util() {
        super();
    }





    /**
     * Reads every contact ordered by display name and keeps only rows whose HAS_PHONE_NUMBER is
     * "1". Each kept Contact gets the parsed _ID, the display name, and that same "1" value as its
     * phone number. A null cursor yields an empty list.
     */
    public ArrayList<Contact> getAllContact(Context context) {
        ArrayList<Contact> listContacts = new ArrayList<Contact>();

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                null, null, ContactsContract.Contacts.DISPLAY_NAME + "");
        if (cursor != null) {


            String name, _id, has_phone_no, custom_ringtone;

            Contact contact;
            while (cursor.moveToNext()) {
                name = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                _id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                has_phone_no = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                custom_ringtone = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));

                // only contacts that have at least one phone number
                if (has_phone_no != null && has_phone_no.equals("1")) {

                    contact = new Contact();
                    contact.setId(Integer.parseInt(_id));
                    contact.setContactName(name);
                    contact.setPhoneNumber(has_phone_no);
                    listContacts.add(contact);
                }

            }

            cursor.close();
        }

        return listContacts;
    }


    /**
     * Filters the full song list down to songs whose getIsFavorite is exactly 1. Example: flags 1,
     * 0, 1 leave the first and third songs.
     */
    public static ArrayList<SongInfo> getAllFavouriteSong(Context context) {
        ArrayList<SongInfo> favSong = getAllSong(context);


        // Removing through the ListIterator keeps the iteration valid; removing from the list
        // inside a for-each loop would throw ConcurrentModificationException.
        for(ListIterator<SongInfo> iter = favSong.listIterator(); iter.hasNext(); ){
            if(iter.next().getIsFavorite() != 1){
                iter.remove();
            }
        }

        return favSong;
    }

    /**
     * Delegates to the RingtoneItemHelper singleton for the given context.
     */
    public static ArrayList<SongInfo> getAllSong(Context context) {
        return RingtoneItemHelper.getInstance(context).getAllRingtone();
    }


    /**
     * Makes the file at savedPath the CUSTOM_RINGTONE of the contact whose _ID is contact.getId().
     * It uses a MediaStore row for that path already flagged IS_RINGTONE. When none is flagged, it
     * inserts a new flagged row and writes that row's Uri to the contact instead.
     */
    public void assignRingtoneToContact(Context context, String savedPath, Contact contact) {


        ContentValues valuesvar = new ContentValues();

        File fromFile = new File(savedPath);



        if (!fromFile.exists()) {

            // Nothing is written when the file is missing, so the contact keeps its current
            // ringtone.
            Toast.makeText(context, "Can't assign ringtone for this contact now, please try again later!", Toast.LENGTH_LONG).show();

        } else {

            String[] projToGetUri = {
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.IS_RINGTONE};

            boolean maded = false;

            // Matches rows by the file's absolute path, so a relative savedPath still finds the
            // row MediaStore keeps for that file.
            Cursor curToGetUri = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projToGetUri, MediaStore.Audio.Media.DATA + " = ?",
                    new String[]{fromFile.getAbsolutePath()}, null);

            if (curToGetUri != null) {
                int idColumn = curToGetUri
                        .getColumnIndex(MediaStore.Audio.Media._ID);
                int fileColumn = curToGetUri
                        .getColumnIndex(MediaStore.Audio.Media.DATA);
                int isRingtoneColumn = curToGetUri
                        .getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);

                while (curToGetUri.moveToNext()) {
                    String filePath = curToGetUri.getString(fileColumn);

                    // Only rows already flagged IS_RINGTONE "1" are taken. Each one overwrites
                    // CUSTOM_RINGTONE, so when there are several the last row wins.
                    if (curToGetUri.getString(isRingtoneColumn) != null
                            && curToGetUri.getString(isRingtoneColumn).equals(
                            "1")) {

                        Uri baseUri = MediaStore.Audio.Media
                                .getContentUriForPath(filePath);

                        Uri finalUri = Uri.withAppendedPath(baseUri,
                                curToGetUri.getString(idColumn));

                        maded = true;
                        valuesvar.put(ContactsContract.Contacts.CUSTOM_RINGTONE,
                                finalUri.toString());
                    }
                }
                curToGetUri.close();
                // Reached when no row was flagged, including when the path has no MediaStore row
                // at all.
                if (!maded) {

                    context.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));

                    Uri uri = MediaStore.Audio.Media
                            .getContentUriForPath(fromFile.getAbsolutePath());

                    ContentValues cValues = new ContentValues();

                    // Existing rows for the path are deleted first, since MediaStore refuses a
                    // second row for one path and the insert below would otherwise fail.
                    context.getContentResolver().delete(
                            uri,
                            MediaStore.MediaColumns.DATA + "=?",
                            new String[]{fromFile.getAbsolutePath()});

                    cValues.put(MediaStore.MediaColumns.DATA,
                            fromFile.getAbsolutePath());
                    // The substring starts at the last slash, so the title keeps it:
                    // /storage/tones/bell.mp3 gives /bell.mp3.
                    cValues.put(MediaStore.MediaColumns.TITLE,
                            savedPath.substring(
                                    savedPath.lastIndexOf("/"),
                                    savedPath.length()));
                    cValues.put(MediaStore.MediaColumns.SIZE,
                            fromFile.length());
                    cValues.put(MediaStore.MediaColumns.MIME_TYPE,
                            "audio/mp3");
                    cValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);

                    Uri allAudio = MediaStore.Audio.Media
                            .getContentUriForPath(fromFile.getAbsolutePath());

                    Uri newUri = context.getContentResolver().insert(allAudio,
                            cValues);
                    // A failed insert returns before the contact update, so the contact keeps its
                    // previous ringtone.
                    if (newUri == null) {
                        Toast.makeText(context, "Can't assign ringtone for this contact now, please try again later!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String newUriString = newUri.toString();

                    // The inserted row's Uri becomes the contact's ringtone.
                    valuesvar.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newUriString);

                    Log.i(TAG, "uriString: " + newUriString);

                }

            }

            // The selection embeds the numeric contact id directly, for example _id = 17, so only
            // that contact row is targeted.
            context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI,
                    valuesvar, ContactsContract.Contacts._ID + " = " + contact.getId(),
                    null);

            Toast.makeText(context, " Assign ringtone for " + contact.getContactName() + " successfully!", Toast.LENGTH_LONG).show();

        }
    }


    /**
     * Picks the contacts table Uri by platform level: ContactsContract from ECLAIR on, the older
     * Contacts.People table before it.
     */
    public Uri getContactContentUri() {

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            uri = ContactsContract.Contacts.CONTENT_URI;
        } else {
            uri = Contacts.People.CONTENT_URI;
        }
        return uri;
    }
    /**
     * Sets the flag column on the MediaStore row with this id and returns the row's Uri. A row for
     * a path without the flag is used this way, since MediaStore refuses a second row for one path.
     */
    private static Uri flagRow(Context context, String filePath, String id, String flagColumn) {
        Uri baseUri = MediaStore.Audio.Media.getContentUriForPath(filePath);
        ContentValues flag = new ContentValues();
        flag.put(flagColumn, true);
        // Matches the row by _ID alone. The returned Uri is baseUri with the id appended (id 42
        // gives baseUri/42) and is built whether or not the update changed a row.
        context.getContentResolver().update(baseUri, flag, MediaStore.Audio.Media._ID + " = ?", new String[]{id});
        return Uri.withAppendedPath(baseUri, id);
    }

    /**
     * Precondition: either getSavedPath exists, or a file named after the URL's last segment
     * exists in the ringtone folder. Otherwise it shows a toast and returns. In the second case
     * that file becomes the saved path, and all later steps use getSavedPath.
     */
    public static void setDefaultRingtone(Context context, SongInfo info){
        Uri newUri = null;
        ContentValues valuesvar = new ContentValues();
        boolean maded = false;
        File fromFile = new File(info.getSavedPath());
        if (!fromFile.exists()) {

            // The fallback name keeps the URL's last slash: a URL ending in /tones/bell.mp3 yields
            // /bell.mp3, and new File(folder, "/bell.mp3") resolves to bell.mp3 inside that
            // folder. A URL with no slash makes lastIndexOf return -1, and substring then throws.
            String fileName = info.getUrl().substring(info.getUrl().lastIndexOf("/"), info.getUrl().length());
            File file = new File(ListRingtonesAdapter.checkOrCreateRingtoneFolder(), fileName);

            if (!file.exists()) {
                Toast.makeText(context, "Can't assign ringtone right now, please try again later!", Toast.LENGTH_LONG).show();
                return;
            }
            // This changes the caller's SongInfo object, so any code holding the same object sees
            // the folder path from now on.
            info.setSavedPath(file.getAbsolutePath());
        }


        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));

        String[] projToGetUri = { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_RINGTONE};
        // Matches rows whose DATA equals the saved path exactly, as a string.
        Cursor curToGetUri = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projToGetUri,MediaStore.Audio.Media.DATA + " = ?", new String[]{info.getSavedPath()}, null);

        if (curToGetUri != null) {
            int idColumn = curToGetUri.getColumnIndex(MediaStore.Audio.Media._ID);
            int fileColumn = curToGetUri.getColumnIndex(MediaStore.Audio.Media.DATA);
            int isRingtoneColumn = curToGetUri.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);

            while(curToGetUri.moveToNext()) {
                String filePath = curToGetUri.getString(fileColumn);

                // A row already flagged IS_RINGTONE "1" is reused, and a row without the flag is
                // flagged first; the last row wins. Only a path with no row leads to the insert.
                if(curToGetUri.getString(isRingtoneColumn)!=null && curToGetUri.getString(isRingtoneColumn).equals("1")){

                    // The row Uri is the path's content Uri with the row id appended, pointing at
                    // that single audio row.
                    Uri baseUri = MediaStore.Audio.Media.getContentUriForPath(filePath);

                    Uri finalUri = Uri.withAppendedPath(baseUri, curToGetUri.getString(idColumn));


                    maded = true;

                    newUri = finalUri;
                } else {
                    maded = true;

                    newUri = flagRow(context, filePath, curToGetUri.getString(idColumn), MediaStore.Audio.Media.IS_RINGTONE);
                }
            }
            curToGetUri.close();
        }

        // maded means at least one row existed for the path; newUri then holds the Uri of the last
        // row seen.
        if (maded) {
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_RINGTONE, newUri);
        }
        else {
            // No row exists, so a new one is inserted flagged IS_RINGTONE, with the file name as
            // title and the stored file length as size.
            valuesvar.put(MediaStore.MediaColumns.DATA, info.getSavedPath());
            valuesvar.put(MediaStore.MediaColumns.TITLE, info.getFileName());
            valuesvar.put(MediaStore.MediaColumns.SIZE, info.getFileLength());
            valuesvar.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            valuesvar.put(MediaStore.Audio.Media.IS_RINGTONE, true);

            newUri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, valuesvar);
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
        }
        // Shown after both the reuse branch and the insert branch.
        Toast.makeText(context, "Ringtone set successfully with " + info.getName(), Toast.LENGTH_LONG).show();

    }


    /**
     * Same steps as setDefaultRingtone, but it matches and flags IS_NOTIFICATION and sets
     * TYPE_NOTIFICATION.
     */
    public static void setDefaultNotice(Context context, SongInfo info){
        Uri newUri = null;
        ContentValues valuesvar = new ContentValues();
        boolean maded = false;
        File fromFile = new File(info.getSavedPath());
        if (!fromFile.exists()) {

            // Same fallback as setDefaultRingtone: the file is looked for in the ringtone folder
            // under the URL's last segment.
            String fileName = info.getUrl().substring(info.getUrl().lastIndexOf("/"), info.getUrl().length());
            File file = new File(ListRingtonesAdapter.checkOrCreateRingtoneFolder(), fileName);

            if (!file.exists()) {
                Toast.makeText(context, "Can't assign default Noti right now, please try again later!", Toast.LENGTH_LONG).show();
                return;
            }
            info.setSavedPath(file.getAbsolutePath());
        }

        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));


        String[] projToGetUri = { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_NOTIFICATION};
        Cursor curToGetUri = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projToGetUri,MediaStore.Audio.Media.DATA + " = ?", new String[]{info.getSavedPath()}, null);

        if (curToGetUri != null) {
            int idColumn = curToGetUri.getColumnIndex(MediaStore.Audio.Media._ID);
            int fileColumn = curToGetUri.getColumnIndex(MediaStore.Audio.Media.DATA);
            int isNotificationColumn = curToGetUri.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION);

            while(curToGetUri.moveToNext()) {
                String filePath = curToGetUri.getString(fileColumn);

                if(curToGetUri.getString(isNotificationColumn)!=null && curToGetUri.getString(isNotificationColumn).equals("1")){

                    Uri baseUri = MediaStore.Audio.Media.getContentUriForPath(filePath);

                    Uri finalUri = Uri.withAppendedPath(baseUri, curToGetUri.getString(idColumn));


                    maded = true;

                    newUri = finalUri;
                } else {
                    maded = true;

                    // Only IS_NOTIFICATION is written, so any IS_RINGTONE or IS_ALARM value on the
                    // row stays as it was.
                    newUri = flagRow(context, filePath, curToGetUri.getString(idColumn), MediaStore.Audio.Media.IS_NOTIFICATION);
                }
            }
            curToGetUri.close();
        }

        if (maded) {
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_NOTIFICATION, newUri);
        }
        else {
            // The inserted row carries only the IS_NOTIFICATION flag. If the same file is later
            // set as ringtone or alarm, that method finds this row and flags it through flagRow
            // instead of inserting.
            valuesvar.put(MediaStore.MediaColumns.DATA, info.getSavedPath());
            valuesvar.put(MediaStore.MediaColumns.TITLE, info.getFileName());
            valuesvar.put(MediaStore.MediaColumns.SIZE, info.getFileLength());
            valuesvar.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            valuesvar.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

            newUri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, valuesvar);
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_NOTIFICATION, newUri);
        }
        Toast.makeText(context, "Notification set successfully with " + info.getName(), Toast.LENGTH_LONG).show();
    }


    /**
     * Same steps as setDefaultRingtone, but it matches and flags IS_ALARM and sets TYPE_ALARM. A
     * newly inserted row takes its TITLE from getName rather than getFileName.
     */
    public static void setDefaultAlarm(Context context, SongInfo info) {
        Uri newUri = null;
        ContentValues valuesvar = new ContentValues();
        boolean maded = false;

        File fromFile = new File(info.getSavedPath());

        if (!fromFile.exists()) {

            // Fallback lookup in the ringtone folder under the URL's last segment; when that file
            // is missing too, nothing is changed and only a toast is shown.
            String fileName = info.getUrl().substring(info.getUrl().lastIndexOf("/"), info.getUrl().length());
            File file = new File(ListRingtonesAdapter.checkOrCreateRingtoneFolder(), fileName);

            if (!file.exists()) {
                Toast.makeText(context, "Can't assign default alarm right now, please try again later!", Toast.LENGTH_LONG).show();
                return;
            }
            info.setSavedPath(file.getAbsolutePath());
        }

        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));

        String[] projToGetUri = { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_ALARM};
        Cursor curToGetUri = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projToGetUri,MediaStore.Audio.Media.DATA + " = ?", new String[]{info.getSavedPath()}, null);

        if (curToGetUri != null) {
            int idColumn = curToGetUri.getColumnIndex(MediaStore.Audio.Media._ID);
            int fileColumn = curToGetUri.getColumnIndex(MediaStore.Audio.Media.DATA);
            int isAlarmColumn = curToGetUri.getColumnIndex(MediaStore.Audio.Media.IS_ALARM);

            while(curToGetUri.moveToNext()) {
                String filePath = curToGetUri.getString(fileColumn);

                if(curToGetUri.getString(isAlarmColumn)!=null && curToGetUri.getString(isAlarmColumn).equals("1")){

                    Uri baseUri = MediaStore.Audio.Media.getContentUriForPath(filePath);

                    Uri finalUri = Uri.withAppendedPath(baseUri, curToGetUri.getString(idColumn));


                    maded = true;

                    newUri = finalUri;
                } else {
                    maded = true;

                    newUri = flagRow(context, filePath, curToGetUri.getString(idColumn), MediaStore.Audio.Media.IS_ALARM);
                }
            }
            curToGetUri.close();
        }

        // setActualDefaultRingtoneUri writes a system setting, so the app needs permission to
        // write system settings for this to take effect.
        if (maded) {
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_ALARM, newUri);
        }
        else {
            valuesvar.put(MediaStore.MediaColumns.DATA, info.getSavedPath());
            valuesvar.put(MediaStore.MediaColumns.TITLE, info.getName());
            valuesvar.put(MediaStore.MediaColumns.SIZE, info.getFileLength());
            valuesvar.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            valuesvar.put(MediaStore.Audio.Media.IS_ALARM, true);

            newUri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, valuesvar);
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_ALARM, newUri);
        }

        Toast.makeText(context, "Alarm set successfully with " + info.getName(), Toast.LENGTH_LONG).show();
    }



    /**
     * Removes the MediaStore rows whose DATA equals the saved path, then deletes the file if
     * present. Unlike the setters it has no ringtone-folder fallback, so when the saved path is
     * stale any copy in that folder stays in place.
     */
    public static void deleteRingtone(Context context, SongInfo info) {


        File fromFile = new File(info.getSavedPath());

        Log.d(TAG, "file name:" + info.getName());

        Uri uri = MediaStore.Audio.Media
                .getContentUriForPath(info.getSavedPath());
        // Rows are deleted even when the file is already gone, which also clears entries left for
        // a missing path.
        context.getContentResolver()
                .delete(uri, MediaStore.MediaColumns.DATA + " = ?",
                        new String[]{info.getSavedPath()});


        if(fromFile.exists()){
            fromFile.delete();
        }

        // Shown whatever the row and file deletions returned.
        Toast.makeText(context, "Ringtone deleted from SD card", Toast.LENGTH_LONG).show();
    }



}

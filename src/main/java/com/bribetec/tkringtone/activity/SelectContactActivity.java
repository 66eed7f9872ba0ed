/*
 * Builds a list of names in the same order as the contacts from Util.getAllContact, so a row's
 * position indexes both lists. A tap hands that contact and the ringtone path to the same Util
 * instance, then finishes the screen.
 */
package com.bribetec.tkringtone.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetec.tkringtone.R;
import com.bribetec.tkringtone.direct.Contact;
import com.bribetec.tkringtone.start.Util;

import java.util.ArrayList;

/**
 * Lists the contacts that have a phone number. A tap makes the file at the extra "savedPath" that
 * contact's ringtone, then closes. The extra "name" is the ringtone's name for the title.
 */
public class SelectContactActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);
        final String savedPath = getIntent().getStringExtra("savedPath");
        ((TextView) findViewById(R.id.txtContactTitle)).setText(
                getString(R.string.ringtone_choose_contact, getIntent().getStringExtra("name")));

        final Util util = new Util();
        final ArrayList<Contact> contacts = util.getAllContact(this);
        // Parallel to contacts: the adapter position of a name is that contact's index in
        // contacts.
        ArrayList<String> names = new ArrayList<>();
        for (Contact contact : contacts) {
            names.add(contact.getContactName());
        }
        ListView listView = (ListView) findViewById(R.id.listviewContact);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // savedPath and util are captured as final locals for the listener, and finish
                // right after closes the screen once the first assignment is made.
                util.assignRingtoneToContact(SelectContactActivity.this, savedPath, contacts.get(position));
                finish();
            }
        });
    }
}

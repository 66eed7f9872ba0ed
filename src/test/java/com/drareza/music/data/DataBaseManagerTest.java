/*
 * Round-trips AppMetadata through DataBaseManager: a lookup of an unknown package, an add, a
 * duplicate add and an update, each read back by package name. setUp clears the singleton's static
 * fields first, so each test opens its database afresh.
 */
package com.drareza.music.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telvero.activity.applock.data.AppMetadata;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DataBaseManagerTest {

    /** The manager is a static singleton; each test has a new app data folder, so start it anew. */
    public static void resetDataBaseManager() throws Exception {
        // Both fields are private, hence reflection, and static, hence set(null, null). If either
        // field is renamed in DataBaseManager, getDeclaredField throws NoSuchFieldException and
        // setUp fails.
        for (String name : new String[]{"sInstance", "mDataBase"}) {
            Field field = DataBaseManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        resetDataBaseManager();
    }

    @Test
    public void addGetAndUpdateRoundTrip() {
        DataBaseManager db = DataBaseManager.instance(RuntimeEnvironment.getApplication());
        assertNull(db.getAppMetadata("com.mail"));

        db.addAppMedata(new AppMetadata("Mail", "com.mail", "uri1"));
        // A second add for a stored package is ignored.
        db.addAppMedata(new AppMetadata("Other", "com.mail", "uri9"));
        AppMetadata stored = db.getAppMetadata("com.mail");
        assertEquals("Mail", stored.getAppName());
        assertEquals("uri1", stored.getArtUri());

        // updateAppMetadata returns the number of rows changed: 1 for the stored package, 0 for a
        // package never added.
        assertEquals(1, db.updateAppMetadata(new AppMetadata("Mail 2", "com.mail", "uri2")));
        assertEquals("Mail 2", db.getAppMetadata("com.mail").getAppName());
        assertEquals("uri2", db.getAppMetadata("com.mail").getArtUri());
        assertEquals(0, db.updateAppMetadata(new AppMetadata("X", "com.none", "")));
    }
}

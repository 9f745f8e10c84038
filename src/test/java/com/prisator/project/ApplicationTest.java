/*
 * Checks the process-wide state the app's Application sets up: seven zeroed numbers, the device id
 * from the settings, today's date from getDate, and a usernames set in user_prefs holding one
 * entry. A second onCreate must leave that set at exactly one entry.
 */
package com.prisator.project;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ApplicationTest {
    @Test
    public void startFillsTheProcessStateAndKeepsOneAddUserEntry() {
        // The device's part: its id is in the settings before the app starts.
        Settings.System.putString(null, Settings.Secure.ANDROID_ID, "device-1");
        // With lazy loading, this first access creates the Application and runs onCreate, after
        // the id is already in the settings.
        Application app = (Application) RuntimeEnvironment.getApplication();

        assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0, 0), Application.numbers);
        assertEquals("device-1", Application.phoneID);
        assertEquals(Application.getDate(), Application.date);
        assertEquals(Collections.singleton("添加用户"),
                app.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).getStringSet("usernames", null));

        app.onCreate();
        assertEquals(Collections.singleton("添加用户"),
                app.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).getStringSet("usernames", null));
    }
}

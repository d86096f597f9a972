/*
 * Drives the settings screen from the dashboard's drawer and checks that the notification switch
 * both shows and writes the subscription flag kept in AppPrefs. The test server is started first
 * because opening the dashboard makes API calls, and it is stopped in finally. A second
 * SettingsActivity is built to prove the state is read back from preferences rather than held by
 * the first screen.
 */
package com.jalsavan.videostatusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import com.jalsavan.videostatusdownloader.activity.DashboardActivity;
import com.jalsavan.videostatusdownloader.activity.SettingsActivity;
import com.jalsavan.videostatusdownloader.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

/** Settings, from the dashboard's drawer: the notification switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notificationSwitchShowsAndSavesTheSubscription() throws Exception {
        ApiServer server = TestSupport.startServer(app);
        try {
            DashboardActivity dashboard = TestSupport.openDashboard();
            dashboard.findViewById(R.id.tv_settings).performClick();
            // The drawer click only records the intent. The test builds SettingsActivity from that
            // intent, so the screen gets whatever extras the dashboard set.
            Intent intent = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
            SwitchCompat notifications = settings.findViewById(R.id.switch_notification);
            // Subscribed until the user says otherwise.
            assertTrue(notifications.isChecked());

            // The click must save the flag at once, with no pause or finish, because AppPrefs is
            // read right after.
            notifications.performClick();
            assertFalse(notifications.isChecked());
            assertFalse(AppPrefs.isNotificationSubscribed(app));
            // A fresh instance built without the dashboard's intent shows that the switch is
            // loaded from the saved preference.
            SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            SwitchCompat shown = again.findViewById(R.id.switch_notification);
            assertFalse(shown.isChecked());

            // Switching back on sets the flag again, so the subscription round-trips both ways.
            shown.performClick();
            assertTrue(AppPrefs.isNotificationSubscribed(app));
        } finally {
            server.stop();
        }
    }
}

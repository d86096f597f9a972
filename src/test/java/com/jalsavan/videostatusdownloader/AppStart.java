/*
 * Runs the app's launch path under Robolectric: it starts the local API server, builds
 * SplashActivity, reads the activity that one started, builds it with the same intent, waits until
 * its one-column list has rows and prints the screen's text. The server is stopped whether or not
 * a step fails.
 */
package com.jalsavan.videostatusdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsavan.videostatusdownloader.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

/**
 * The start command (./run.sh start): launches the manifest's launcher activity against the API
 * stand-in, follows it to the screen it opens, and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = TestSupport.startServer(RuntimeEnvironment.getApplication());
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The intent the splash started; if it started none, this is null and the next line
            // fails.
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("SplashActivity opened " + next.getComponent().getShortClassName());
            // Passing the intent hands its extras to the new activity.
            Activity screen = Robolectric.buildActivity(loadClass(next), next).setup().get();
            TestSupport.waitFor(() -> {
                RecyclerView list = screen.findViewById(R.id.recyclerview_normal);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            });
            System.out.println(TestSupport.screenText(screen));
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(Intent intent) throws ClassNotFoundException {
        // Loads the class named by the intent's component; the cast is unchecked, so a class that
        // is not an activity fails only later.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}

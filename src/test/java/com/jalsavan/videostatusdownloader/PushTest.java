/*
 * Exercises the app's push-messaging service under Robolectric. A new token must be stored in
 * AppPrefs and then sent, percent-encoded, on every video request the dashboard makes to the test
 * API server. Incoming messages must be logged under the service's tag with their sender, data and
 * notification body. A notification that arrives while the screen is locked must be posted on the
 * app's default channel. The first test starts the server before opening the dashboard and stops
 * it in finally, so the server never outlives the test.
 */
package com.jalsavan.videostatusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.jalsavan.videostatusdownloader.activity.DashboardActivity;
import com.jalsavan.videostatusdownloader.fcm.MyFirebaseMessagingService;
import com.jalsavan.videostatusdownloader.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Must match the tag the service logs under; logged() filters on it, so any other tag would
     * leave every log assertion comparing against an empty list.
     */
    private static final String TAG = "MyFirebaseMsgService";

    @Test
    public void aNewTokenIsKeptAndCarriedByLaterRequests() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ApiServer server = TestSupport.startServer(app);
        try {
            // The token holds ':', '+', '/' and '=', which all need percent-encoding in a query
            // string. startServer saved "token a+b" first, and onNewToken overwrites it here.
            Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm:A+b/c=");
            assertEquals("fcm:A+b/c=", AppPrefs.getToken(app));

            Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
            // The adapter fills only after the video requests return, so a non-empty list means
            // those requests have already been recorded by the server.
            assertTrue(TestSupport.waitFor(() -> {
                RecyclerView list = dashboard.findViewById(R.id.recyclerview_normal);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }));
            List<String> videoRequests = server.requests.stream()
                    .filter(r -> r.startsWith("users/getvideo") || r.startsWith("users/getpopularvideo"))
                    .collect(Collectors.toList());
            // The full request list is the failure message, so a run with no matching video call
            // shows what was sent instead.
            assertTrue(server.requests.toString(), !videoRequests.isEmpty());
            // Each video request must carry the new token encoded: ':' becomes %3A, '+' %2B, '/'
            // %2F and '=' %3D, giving fcm%3AA%2Bb%2Fc%3D.
            for (String request : videoRequests)
                assertTrue(request, request.contains("token=fcm%3AA%2Bb%2Fc%3D"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aMessageIsLoggedWithItsDataAndNotification() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle full = new Bundle();
        full.putString("from", "/topics/videos");
        full.putString("video_id", "5");
        // With "gcm.n.e" set to "1" the message counts as carrying a notification, so its body
        // gets logged. The expected data map shows that "from" and the gcm.n keys are not treated
        // as data, leaving only video_id.
        full.putString("gcm.n.e", "1");
        full.putString("gcm.n.body", "A new video is up");
        service.onMessageReceived(new RemoteMessage(full));
        assertEquals(List.of("From: /topics/videos", "Message data payload: {video_id=5}",
                "Message Notification Body: A new video is up"), logged());

        // A bare message logs only its sender.
        ShadowLog.clear();
        Bundle bare = new Bundle();
        bare.putString("from", "12345");
        service.onMessageReceived(new RemoteMessage(bare));
        assertEquals(List.of("From: 12345"), logged());
    }

    @Test
    public void aNotificationInTheBackgroundGoesToTheAppChannel() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A locked screen makes the library treat the app as in the background, so it posts the notification.
        shadowOf(app.getSystemService(KeyguardManager.class)).setInRestrictedInputMode(true);
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "New video");
        // zzc is the library's handler for a delivered message; it must run off the main thread.
        Thread delivery = new Thread(() -> service.zzc(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(message)));
        // join makes the test wait until delivery has posted the notification, so the
        // NotificationManager read below cannot race it.
        delivery.start();
        delivery.join();
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        // The posted notification must name the app's channel id resource, the same channel
        // MyApplication creates at start-up.
        assertEquals(app.getString(R.string.default_notification_channel_id), posted.get(0).getChannelId());
    }

    /**
     * Returns only the message texts logged under TAG, in logging order, so a test can compare the
     * exact sequence.
     */
    private static List<String> logged() {
        return ShadowLog.getLogsForTag(TAG).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}

/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed registration token is logged and then
 * stored in shared preferences through AppPrefs.saveToken. Incoming messages are only logged, with
 * their sender, their data payload and their notification body.
 */
package com.jalsavan.videostatusdownloader.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalsavan.videostatusdownloader.util.AppPrefs;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);

        // Stores the token under KEY_TOKEN in the VIDEO_STATUS preferences, where
        // AppPrefs.getToken reads it back; saveToken uses commit, so the write reaches disk before
        // this returns.
        sendRegistrationToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    private void sendRegistrationToServer(String token) {
        AppPrefs.saveToken(this, token);
    }
}

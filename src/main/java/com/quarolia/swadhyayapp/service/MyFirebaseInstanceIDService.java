/*
 * Handles incoming push messages and token refreshes. A notification payload's body is rebroadcast
 * locally as pushNotification when the app is in the foreground. A data payload becomes a
 * NotificationDataModel and an intent for LandingActivity; the message is stored in the
 * NotificationMaster table and then posted as a system notification, with a big picture for image
 * messages. Both branches can run for the same message. A new token is saved under gcmID and
 * announced with a registrationComplete broadcast.
 */
package com.quarolia.swadhyayapp.service;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quarolia.swadhyayapp.activity.LandingActivity;
import com.quarolia.swadhyayapp.model.NotificationDataModel;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.swadhyay.nidhanam.R;

import app.data.MediaDatabase;
import app.data.PrefsStore;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {


    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // Guards against a null message before any payload is read.
        if (remoteMessage == null) {
            return;
        }
        if (remoteMessage.getNotification() != null) {
            Log.e("Notification", "Notification Body: " + remoteMessage.getNotification().getBody());
            String message = remoteMessage.getNotification().getBody();

            Context context = getApplicationContext();
            // Starts true, so the body is not forwarded unless a foreground process is found that
            // lists this package.
            boolean isAppInBackground = true;

            // The body is only forwarded in-app while this package runs in the foreground
            {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                final String packageName = context.getPackageName();
                for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String processName : appProcess.pkgList) {
                            if (processName.equals(packageName)) {
                                isAppInBackground = false;
                            }
                        }
                    }
                }
            }

            // LocalBroadcastManager reaches only receivers inside this app process; in the
            // background nothing is sent from this branch.
            if (!isAppInBackground) {
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
            }

        }

        // Runs separately from the notification check above, so a message with both payloads is
        // handled by both branches.
        if (remoteMessage.getData().size() > 0) {
            Log.e("Notification", "Data Payload: " + remoteMessage.getData().toString());
            Map<String, String> data = remoteMessage.getData();
            remoteMessage.getMessageType();
            // Stays 0 when the data carries no type key.
            int notificationType = 0;
            
            NotificationDataModel notificationDataModel = new NotificationDataModel();
            Intent resultIntent = new Intent(this, LandingActivity.class);
            resultIntent.putExtra("title", data.get("title"));
            resultIntent.putExtra("msg", data.get("message"));
            resultIntent.putExtra("startFromNotification", true);
            // The sender's type is one-based: "2" becomes 1 (image), "3" becomes 2 (web link) and
            // "4" becomes 3 (book). A non-numeric value makes parseInt throw
            // NumberFormatException, which ends the handler before anything is stored or shown.
            if(data.containsKey("type"))
                notificationType = Integer.parseInt(data.get("type"))-1;
            resultIntent.putExtra("notificationType", notificationType);


            notificationDataModel.setNotificationTitle(data.get("title"));
            notificationDataModel.setMessage(data.get("message"));
            notificationDataModel.setType(notificationType);
            NotificationCompat.BigPictureStyle bpStyle = new NotificationCompat.BigPictureStyle();

            // For image messages the picture is downloaded on this thread, and the URL is built by
            // appending image_url to the appServerUrl string resource.
            if (notificationType == 1) {
                resultIntent.putExtra("imageUrl",data.get("image_url"));
                notificationDataModel.setImgUrl(data.get("image_url"));

                bpStyle.setSummaryText(data.get("message"));
                Bitmap remote_picture = null;

                try {
                    URL url = new URL(getResources().getString(R.string.appServerUrl) + data.get("image_url"));
                    // Try-with-resources closes the stream even if decoding fails.
                    try (InputStream in = (InputStream) url.getContent()) {
                        remote_picture = BitmapFactory.decodeStream(in);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                bpStyle.bigPicture(remote_picture);
            } else if (notificationType == 2) {
                resultIntent.putExtra("webLink",data.get("web_link"));
                notificationDataModel.setWebLink(data.get("web_link"));
            } else if (notificationType == 3) {
                resultIntent.putExtra("bookTitle",data.get("book_title"));
            	notificationDataModel.setBookTitle(data.get("book_title"));
            	notificationDataModel.setBookId(data.get("book_id"));
            	notificationDataModel.setImgUrl(data.get("book_image_url"));
                resultIntent.putExtra("bookId",data.get("book_id"));
                resultIntent.putExtra("bookImageUrl",data.get("book_image_url"));
            }
            // The message is kept in NotificationMaster; MainActivity finds it again by the row id
            // passed as "notificationId".
            ContentValues row = new ContentValues();
            // The type is stored as text, and columns for fields that this type did not set
            // receive null.
            row.put("NotificationTitle", notificationDataModel.getNotificationTitle());
            row.put("Message", notificationDataModel.getMessage());
            row.put("Type", String.valueOf(notificationDataModel.getType()));
            row.put("BookID", notificationDataModel.getBookId());
            row.put("BookTitle", notificationDataModel.getBookTitle());
            row.put("ImageUrl", notificationDataModel.getImgUrl());
            row.put("WebLink", notificationDataModel.getWebLink());
            // When the database cannot be opened, nothing is inserted and -1 is put into the
            // intent.
            long rowId = MediaDatabase.ensureDatabaseOpen(this) ? MediaDatabase.database.insert("NotificationMaster", null, row) : -1;
            resultIntent.putExtra("notificationId", rowId);
            // With request code 0 and the same target, each message reuses one PendingIntent, and
            // FLAG_UPDATE_CURRENT replaces its extras with the latest message's. FLAG_ONE_SHOT
            // lets it fire only once, and FLAG_IMMUTABLE states the mutability that newer Android
            // versions require.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The channel id must match the one created below, or the notification has no channel
            // on Android 8 and later.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "org.swadhyay.nidhanam.ANDROID")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(data.get("message"))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(resultPendingIntent);
            // Only image messages get the big-picture style; the other types show plain text.
            if (notificationType == 1) {
                mBuilder.setStyle(bpStyle);
            }
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist from API 26 on, and creating an existing channel again keeps the
            // user's settings for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationManager.createNotificationChannel(new NotificationChannel("org.swadhyay.nidhanam.ANDROID",
                        getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // A fixed id means each new data message replaces the previous notification instead of
            // adding one; 1000202020 fits in an int, so the cast loses nothing.
            long mNotificationId = 1000202020;
            mNotificationManager.notify((int) mNotificationId, mBuilder.build());
            // Set only after the notification has been posted, and never from the
            // notification-only branch.
            PrefsStore.getInstance(this).putBoolean("notification_received", true);
        }

    }


    /**
     * Saves the refreshed token first and then broadcasts it, so a receiver that reads preferences
     * sees the new value.
     */
    @Override
    public final void onNewToken(String token) {
        super.onNewToken(token);

        Context context = getApplicationContext();
        PrefsStore.getInstance(context).putString("gcmID", token);

        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }

    /**
     * From API 26 on, the three-argument overload is used with RECEIVER_EXPORTED, while older
     * versions use the plain two-argument call.
     */
    @Override
    public final Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return super.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter);
        }
    }

    @Override
    public final void unregisterReceiver(BroadcastReceiver receiver) {
        super.unregisterReceiver(receiver);
    }
}

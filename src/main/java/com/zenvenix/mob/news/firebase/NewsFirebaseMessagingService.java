/*
 * Turns incoming push messages into system notifications while the app is not in the foreground.
 * onMessageReceived drops null messages and the foreground case via Helper.isAppRunning. It then
 * takes the news id from the data payload and the title and body from the notification payload,
 * and passes them to handleNotification. That method builds an intent opening FirstActivity with
 * the id and a started-from-notification flag, wraps it in a one-shot PendingIntent, registers the
 * channel on Android O and later, and posts the notification.
 */
package com.zenvenix.mob.news.firebase;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenvenix.mob.news.FirstActivity;
import com.zenvenix.mob.news.IntentConfig;
import com.zenvenix.mob.news.R;

import java.util.Iterator;
import java.util.List;

public class NewsFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG ="FIREBASE";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try{
            // While the app is in the foreground the message is dropped and no notification is
            // shown.
            if(remoteMessage == null || Helper.isAppRunning(this, getApplicationContext().getPackageName())){
                return;
            }

            String id = remoteMessage.getData().get("newsid");
            // A message without a notification payload makes getNotification return null; the
            // exception that follows is caught below and only its stack trace is printed.
            String title = remoteMessage.getNotification().getTitle();

            String body = remoteMessage.getNotification().getBody();
            handleNotification(id, title, body);

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    private void handleNotification(String id, String title, String message) {
        Intent resultIntent = new Intent(this, FirstActivity.class);
        // If FirstActivity already runs in the task, the activities above it are cleared and it
        // receives this intent as a new intent instead of being recreated.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.putExtra("newsid", id);
        resultIntent.putExtra(IntentConfig.CONFIG_START_FROM_NOTI, true);

        // The same number is both the PendingIntent request code and the notification id, so
        // notifications with different ids get separate PendingIntents whose extras are not
        // replaced by later ones.
        int nid = NotificationID.getID();
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), nid, resultIntent, PendingIntent.FLAG_ONE_SHOT);

        String CHANNEL_ID = getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo_small)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; there the channel must be registered
        // before notify or the notification is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Channel human readable title", importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(nid /* ID of notification */, builder.build());

    }


    public static class Helper{
        public static boolean isAppRunning(final Context context, final String packageName) {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            if (procInfos != null)
            {
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = procInfos.iterator();
                while (iterator.hasNext()) {
                    final ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
                    // Only an exact process-name match at foreground importance counts; a
                    // background process or a null process list returns false.
                    if (processInfo.processName.equals(packageName)
                            && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
            return false;
        }
    }



}

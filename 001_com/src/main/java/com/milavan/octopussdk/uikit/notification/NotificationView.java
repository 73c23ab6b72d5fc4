package com.milavan.octopussdk.uikit.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

/**
 * Posts a rule's notification to the notification bar; tapping it follows the forward URL.
 */
public class NotificationView {
    private static final String CHANNEL = "octopus";
    private static int sId = 3000;

    public static synchronized void showView(Context context, NotificationModel model) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(model.title)
                .setContentText(model.desc)
                .setAutoCancel(true);
        if (!TextUtils.isEmpty(model.forwardUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.forwardUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, sId, intent, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(sId++, builder.build());
    }
}

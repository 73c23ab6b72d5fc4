/*
 * Builds the foreground notification that keeps the tracking service alive and shows its state.
 * startForeground reads the init params to decide whether to go foreground at all, and whether to
 * show the detailed layout or an empty notification. The detailed layout is a RemoteViews with
 * three rows (collection, location and report), each given an icon and text from the
 * NotifyStatusMessage persisted by NotifyStatusConfig. Tapping it opens the app's system details
 * settings page.
 */
package com.milavan.wireless.locus.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.milavan.wireless.locus.LocusParams;
import com.milavan.wireless.locus.R;
import com.milavan.wireless.locus.config.TrackingConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotifyManager {

    /**
     * Shared "HH:mm" formatter for the location and report times, using the device's default time
     * zone.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Returns without effect for a null service or when notification keep-alive is disabled;
     * otherwise ID goes straight to Service.startForeground, which requires it to be non-zero.
     */
    public static void startForeground(Service context, int ID) {
        if (context == null) {
            return;
        }

        LocusParams params = TrackingConfig.getInitParams(context);
        if (!params.isOpenNotificationKeepAlive()) {
            return;
        }
        
        if (params.isDisplayReportMessage()) {
            context.startForeground(ID, getServiceNotification(context));
        } else {
            context.startForeground(ID, new Notification());
        }

    }

    /**
     * A null context or a null stored status yields a bare Notification with no custom view.
     */
    private static Notification getServiceNotification(Context context) {

        if (context == null) {
            return new Notification();
        }

        // Both intervals appear only in the collection row text, e.g. values 5 and 30 give
        // "开启(5,30)".
        long trakcInterval = TrackingConfig.getTrackInterval(context);
        long reportInterval = TrackingConfig.getReportInterval(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_locus_notification_remoteviews);

        // 设置点击跳转
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        // The request code is the current time truncated to int, and FLAG_UPDATE_CURRENT replaces
        // the extras of any matching pending intent.
        PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.layout_locus_notification_remoteviews_root, pIntent);

        // 设置图标
        int iconResId = context.getApplicationInfo().icon;
        contentView.setImageViewResource(R.id.layout_locus_notification_remoteviews_icon, iconResId);
        builder.setSmallIcon(iconResId);
        // 设置应用名
        contentView.setTextViewText(R.id.layout_locus_notification_remoteviews_name, getApplicationLabel(context));

        NotifyStatusMessage message = NotifyStatusConfig.getStartStatus(context);
        if (message == null) {
            return new Notification();
        }
        // The collection row depends only on startTrack. The location and report rows below each
        // have three states: waiting before their init flag is set, success with its time, and
        // failure with the stored error followed directly by the time.
        if (message.isStartTrack()) {
            contentView.setImageViewResource(R.id.layout_locus_notification_remoteviews_start_img, R.drawable.icon_locus_notify_success);
            contentView.setTextViewText(R.id.layout_locus_notification_remoteviews_start_info, "开启(" + trakcInterval + "," + reportInterval + ")");
        } else {
            contentView.setImageViewResource(R.id.layout_locus_notification_remoteviews_start_img, R.drawable.icon_locus_notify_stop);
            contentView.setTextViewText(R.id.layout_locus_notification_remoteviews_start_info, "停止采集");
        }

        if (message.isStartTrack()) {
            if (!message.isLocationInit()) {
                contentView.setImageViewResource(R.id.layout_locus_notification_remoteviews_track_img, R.drawable.icon_locus_notify_stop);
                contentView.setTextViewText(R.id.layout_locus_notification_remoteviews_track_info, "等待定位");
            } else {
                if (message.isLocationStatus()) {
                    contentView.setImageViewResource(R.id.layout_locus_notification_remoteviews_track_img, R.drawable.icon_locus_notify_success);
                    contentView.setTextViewText(R.id.layout_locus_notification_remoteviews_track_info, "定位成功 " + timeFormat.format(new Date(message.getLocationTime())));
                } else {
                    contentView.setImageViewResource(R.id.layout_locus_notification_remoteviews_track_img, R.drawable.icon_locus_notify_error);
                    contentView.setTextViewText(R.id.layout_locus_notification_remoteviews_track_info, "定位失败 " + message.getLocationError() + timeFormat.format(new Date(message.getLocationTime())));
                }
            }
            if (!message.isReportInit()) {
                contentView.setImageViewResource(R.id.layout_locus_notification_remoteviews_report_img, R.drawable.icon_locus_notify_stop);
                contentView.setTextViewText(R.id.layout_locus_notification_remoteviews_report_info, "等待上报");
            } else {
                if (message.isReportStatus()) {
                    contentView.setImageViewResource(R.id.layout_locus_notification_remoteviews_report_img, R.drawable.icon_locus_notify_success);
                    contentView.setTextViewText(R.id.layout_locus_notification_remoteviews_report_info, "上报成功 " + timeFormat.format(new Date(message.getReportTime())));
                } else {
                    contentView.setImageViewResource(R.id.layout_locus_notification_remoteviews_report_img, R.drawable.icon_locus_notify_error);
                    contentView.setTextViewText(R.id.layout_locus_notification_remoteviews_report_info, "上报失败 " + message.getReportError() + timeFormat.format(new Date(message.getReportTime())));
                }
            }
        } else {
            // When collection is stopped, the location and report rows show stopped regardless of
            // their stored flags.
            contentView.setImageViewResource(R.id.layout_locus_notification_remoteviews_track_img, R.drawable.icon_locus_notify_stop);
            contentView.setTextViewText(R.id.layout_locus_notification_remoteviews_track_info, "停止定位");
            contentView.setImageViewResource(R.id.layout_locus_notification_remoteviews_report_img, R.drawable.icon_locus_notify_stop);
            contentView.setTextViewText(R.id.layout_locus_notification_remoteviews_report_info, "停止上报");
        }


        Notification notification = builder.build();
        // bigContentView exists only from API 16, so the expanded view is set only there;
        // contentView is set on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = contentView;
        }
        notification.contentView = contentView;
        return notification;
    }

    private static CharSequence getApplicationLabel(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationLabel(context.getApplicationInfo());
    }
}

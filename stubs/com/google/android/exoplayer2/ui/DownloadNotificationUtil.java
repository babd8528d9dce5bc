/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.google.android.exoplayer2.offline.DownloadManager;

/** Builds the notifications of the download service. */
public final class DownloadNotificationUtil {

    private DownloadNotificationUtil() {
    }

    public static Notification buildProgressNotification(Context context, int smallIcon,
            String channelId, PendingIntent contentIntent, String message,
            DownloadManager.TaskState[] taskStates) {
        // Ignores taskStates, so no progress bar is shown; ExoPlayer's sums the tasks' progress
        // into one.
        return build(context, smallIcon, channelId, contentIntent, message, true);
    }

    public static Notification buildDownloadCompletedNotification(Context context, int smallIcon,
            String channelId, PendingIntent contentIntent, String message) {
        return build(context, smallIcon, channelId, contentIntent, message, false);
    }

    public static Notification buildDownloadFailedNotification(Context context, int smallIcon,
            String channelId, PendingIntent contentIntent, String message) {
        return build(context, smallIcon, channelId, contentIntent, message, false);
    }

    private static Notification build(Context context, int smallIcon, String channelId,
            PendingIntent contentIntent, String message, boolean ongoing) {
        // Sets no title, where ExoPlayer's builders set one from the download state.
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setContentIntent(contentIntent)
                .setContentText(message)
                .setOngoing(ongoing)
                .build();
    }
}

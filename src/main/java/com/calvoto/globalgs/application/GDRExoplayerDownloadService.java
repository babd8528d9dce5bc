/*
 * Runs media downloads as a foreground service, taking its download manager from the application
 * object. While tasks run it shows one shared progress notification. When a task reaches state 2
 * or 4 it also posts a notification of its own for that task.
 */
package com.calvoto.globalgs.application;

import android.app.Notification;

import com.calvoto.globalgs.R;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationUtil;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.util.Util;

public class GDRExoplayerDownloadService extends DownloadService {

    private static final int JOB_ID = 1;
    private static final int FOREGROUND_NOTIFICATION_ID = 1;

    private static final String CHANNEL_ID = "download_channel";

    public GDRExoplayerDownloadService() {
        // Passes the foreground notification id, a 1000 ms progress update interval, the channel
        // id and the channel name resource to the base DownloadService.
        super(
                FOREGROUND_NOTIFICATION_ID,
                1000L,
                CHANNEL_ID,
                R.string.exo_download_notification_channel_name);
    }

    @Override
    protected DownloadManager getDownloadManager() {
        // The cast means this service only works when the running application is a GDRApplication;
        // any other type throws ClassCastException.
        return ((GDRApplication) getApplication()).getDownloadManager();
    }

    @Override
    protected PlatformScheduler getScheduler() {
        // PlatformScheduler relies on JobScheduler, which needs API 21, so older devices get no
        // scheduler.
        return Util.SDK_INT >= 21 ? new PlatformScheduler(this, JOB_ID) : null;
    }

    @Override
    protected Notification getForegroundNotification(DownloadManager.TaskState[] taskStates) {
        // The progress notification covers every task state at once and passes no content intent
        // and no message.
        return DownloadNotificationUtil.buildProgressNotification(
                this, R.drawable.exo_controls_play, CHANNEL_ID, null, null, taskStates);
    }

    @Override
    protected void onTaskStateChanged(DownloadManager.TaskState taskState) {
        DownloadAction download = taskState.action;
        // When download.isRemoveAction is set, no per-task notification is posted.
        if (download.isRemoveAction) {
            return;
        }

        Notification notification;
        if (taskState.state == 2) {
            // The notification text is the task's action data bytes decoded as UTF-8.
            notification =
                    DownloadNotificationUtil.buildDownloadCompletedNotification(
                            this, R.drawable.exo_controls_play, CHANNEL_ID, null, Util.fromUtf8Bytes(download.data));
        } else if (taskState.state == 4) {
            notification =
                    DownloadNotificationUtil.buildDownloadFailedNotification(
                            this, R.drawable.exo_controls_play, CHANNEL_ID, null, Util.fromUtf8Bytes(download.data));
        } else {
            // Other states get no notification.
            notification = null;
        }

        // Adding 2 keeps this id apart from FOREGROUND_NOTIFICATION_ID (1) whenever taskState.taskId
        // is 0 or more. For example, a taskId of 0 gives id 2.
        NotificationUtil.setNotification(this, taskState.taskId + 2, notification);
    }

}

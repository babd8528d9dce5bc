package com.calvoto.globalgs.application;

import android.app.Notification;

import com.calvoto.globalgs.R;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.util.Util;

public class GDRExoplayerDownloadService extends DownloadService {

    private static final int JOB_ID = 1;
    private static final int FOREGROUND_NOTIFICATION_ID = 1;

    private static final String CHANNEL_ID = "download_channel";

    public GDRExoplayerDownloadService() {
        // The foreground notification id and the channel id are the same constants used when
        // posting notifications below.
        super(
                FOREGROUND_NOTIFICATION_ID,
                1000L,
                CHANNEL_ID,
                R.string.exo_download_notification_channel_name);
    }

    @Override
    protected DownloadManager getDownloadManager() {
        // This only works when the application class is GDRApplication. The service then uses that
        // application's DownloadManager instance.
        return ((GDRApplication) getApplication()).getDownloadManager();
    }

    @Override
    protected PlatformScheduler getScheduler() {
        // PlatformScheduler is only created from API 21 up. Below that, no scheduler is supplied.
        return Util.SDK_INT >= 21 ? new PlatformScheduler(this, JOB_ID) : null;
    }

    @Override
    protected Notification getForegroundNotification(DownloadManager.TaskState[] taskStates) {
        return DownloadNotificationHelper.c(
                this, R.drawable.exo_controls_play, CHANNEL_ID, null, null, taskStates);
    }

    @Override
    protected void onTaskStateChanged(DownloadManager.TaskState taskState) {
        Download download = taskState.b;
        // When download.d is set, no per-task notification is posted.
        if (download.d) {
            return;
        }

        Notification notification;
        if (taskState.c == 2) {
            notification =
                    DownloadNotificationHelper.a(
                            this, R.drawable.exo_controls_play, CHANNEL_ID, null, Util.v(download.e));
        } else if (taskState.c == 4) {
            notification =
                    DownloadNotificationHelper.b(
                            this, R.drawable.exo_controls_play, CHANNEL_ID, null, Util.v(download.e));
        } else {
            // Other states get no notification.
            notification = null;
        }

        // Adding 2 keeps this id apart from FOREGROUND_NOTIFICATION_ID (1) whenever taskState.a is
        // 0 or more. For example, an a of 0 gives id 2.
        NotificationUtil.b(this, taskState.a + 2, notification);
    }

}

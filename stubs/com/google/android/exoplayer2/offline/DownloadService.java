/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.offline;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.exoplayer2.scheduler.Scheduler;
import com.google.android.exoplayer2.util.NotificationUtil;

/** A service that runs its download manager and reports the manager's task states. */
public abstract class DownloadService extends Service {
    private final String channelId;
    private final int channelName;
    private DownloadManager.Listener listener;

    /**
     * Ignores the notification id and interval: this stub never goes foreground, never calls
     * getForegroundNotification or getScheduler, and acts on no start intents, unlike ExoPlayer's
     * service.
     */
    protected DownloadService(int foregroundNotificationId, long foregroundNotificationUpdateInterval,
            String channelId, int channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
    }

    protected abstract DownloadManager getDownloadManager();

    protected abstract Scheduler getScheduler();

    protected abstract Notification getForegroundNotification(DownloadManager.TaskState[] taskStates);

    protected void onTaskStateChanged(DownloadManager.TaskState taskState) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (channelId != null) {
            NotificationUtil.createNotificationChannel(this, channelId, channelName,
                    NotificationUtil.IMPORTANCE_LOW);
        }
        listener = new DownloadManager.Listener() {
            @Override
            public void onTaskStateChanged(DownloadManager downloadManager,
                    DownloadManager.TaskState taskState) {
                DownloadService.this.onTaskStateChanged(taskState);
            }
        };
        getDownloadManager().addListener(listener);
    }

    @Override
    public void onDestroy() {
        getDownloadManager().removeListener(listener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Turns incoming Firebase data messages into one system notification. onMessageReceived passes the
 * message to handleMessage, which builds the notification from the data map and posts it,
 * swallowing any exception on the way. Tapping the notification starts the app's launch activity
 * with a custom-scheme URI that carries the whole data map as JSON. Subclasses can override
 * getImageUrl, getSmallIconResId, createNorification or showNotification to change the image, the
 * icon or how the notification is shown.
 */
package com.calvoto.ultronmodule.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.calvoto.ultronmodule.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import org.json.JSONObject;

public class UltronFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Host and query key of the URI built in getTargetPendingIntent, giving the form
     * <CUSTOM_SCHEME>://fromPushData?data=<json>.
     */
    public static final String FROM_PUSH_DATA_HOST = "fromPushData";
    public static final String FROM_PUSH_DATA_QUERY_KEY = "data";

    /**
     * Puts every key and value of the map into one JSON object string, so {message=Hi} becomes
     * {"message":"Hi"}.
     */
    private String getSerializePushData(Map<String, String> data) throws Exception {
        JSONObject serializedMessage = new JSONObject(data);
        return serializedMessage.toString();
    }

    private void handleMessage(RemoteMessage pushMessage) {
        try {
            Map<String, String> data = pushMessage.getData();
            // A message without a data map produces no notification.
            if (data == null) {
                return;
            }

            Notification notification = createNorification(data);
            showNotification(notification);
        } catch (Exception e) {
            // 푸시관련 오류시 App의 크래쉬를 유발하지 않는다.
        }
    }

    /**
     * Posts to the channel named by R.string.channel_id. The title is always the app label, and
     * the text is the "message" entry, which is null when the data has no such key.
     */
    protected Notification createNorification(Map<String, String> data) throws Exception {

        PendingIntent pendingIntent = getTargetPendingIntent(data);

        // getImageUrl returns null by default, so no download happens and bitmap stays null unless
        // a subclass supplies a URL.
        Bitmap bitmap = loadPushNotificationBitmap(getImageUrl(data));

        String message = data.get("message");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.channel_id));
        builder.setContentTitle(getString(getApplicationInfo().labelRes))
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(getSmallIconResId())
                .setAutoCancel(true)
                .setVibrate(new long[]{500, 1000})
                .setPriority(NotificationManager.IMPORTANCE_DEFAULT)
                .setContentIntent(pendingIntent);

        // Expandable text is the default. When an image was loaded, the big-picture style replaces
        // it and the message moves to the summary line.
        NotificationCompat.Style notificationStyle = new NotificationCompat.BigTextStyle().bigText(message);
        if (bitmap != null) {
            notificationStyle = new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
                    .setSummaryText(message);
        }
        builder.setStyle(notificationStyle);
        return builder.build();
    }

    public int getSmallIconResId() {
        return R.drawable.ico_noti;
    }

    public PendingIntent getTargetPendingIntent(Map<String, String> data) throws Exception {
        // The package's launch intent receives the URI as its data, so a tap opens the app's entry
        // activity with the serialized push payload attached.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        Uri uri = Uri
                .parse(getString(R.string.CUSTOM_SCHEME) + "://" + FROM_PUSH_DATA_HOST)
                .buildUpon()
                .appendQueryParameter(FROM_PUSH_DATA_QUERY_KEY, getSerializePushData(data))
                .build();
        intent.setData(uri);
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Override point for subclasses: return a URL taken from the push data to show a big picture.
     * Returning null disables image loading.
     */
    protected String getImageUrl(Map<String, String> pushMessage) {
        return null;
    }

    /**
     * Downloads and decodes on the calling thread. Any failure, such as a bad URL, a network error
     * or undecodable data, leaves mBitmap null, and the notification then falls back to the text
     * style.
     */
    protected Bitmap loadPushNotificationBitmap(String remoteUrl) {
        if (remoteUrl == null) {
            return null;
        }
        Bitmap mBitmap = null;
        try {

            URL mURL = new URL(remoteUrl);
            URLConnection mConnection = mURL.openConnection();
            mConnection.connect();
            InputStream mInputStream = mConnection.getInputStream();
            BufferedInputStream mBufferedInputStream = new BufferedInputStream(mInputStream);
            mBitmap = BitmapFactory.decodeStream(mBufferedInputStream);
            mBufferedInputStream.close();
            mInputStream.close();

        } catch (Exception e) {
            // 이미지 로드 오류는 푸시 상태를 체크할 필요 없다.
        }
        return mBitmap;
    }

    @Override
    public void onMessageReceived(RemoteMessage pushMessage) {
        super.onMessageReceived(pushMessage);

        handleMessage(pushMessage);
    }

    protected void showNotification(Notification notification) {
        if (notification != null) {
            try {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The fixed id 0 means each new push replaces the previously shown notification
                // instead of adding another.
                notificationManager.notify(0, notification);
            } catch (Exception e) {
            }
        }
    }
}

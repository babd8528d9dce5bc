/*
 * Checks the app's Firebase messaging and instance-ID services against the StubServer. message
 * builds a RemoteMessage with a notification id, a type and an optional banner URL, plus a fixed
 * title and body. The tests check that notifications are posted only when signed in, along with
 * their custom layout, banner and tap intent. They also check delivery from a worker thread and
 * that a refreshed token reaches the member record on the server. The last test checks that the
 * manifest routes the Firebase actions only to the app's own services.
 */
package com.calvoto.globalgs.support.FCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvoto.globalgs.GatewayTestSupport;
import com.calvoto.globalgs.R;
import com.calvoto.globalgs.StubServer;
import com.calvoto.globalgs.ultron.GDRWebActivity;
import com.calvoto.ultronmodule.fcm.UltronFirebaseInstanceIDService;
import com.calvoto.ultronmodule.fcm.UltronFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push messages and token refresh through the app's Firebase services. */
@RunWith(RobolectricTestRunner.class)
public class GDRFirebaseServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    @Rule
    public final StubServer server = new StubServer();

    private static RemoteMessage message(String id, String type, String pinUrl) {
        Map<String, String> data = new HashMap<>();
        data.put("notification_id", id);
        data.put("notification_type", type);
        // With a null pinUrl the banner key is left out entirely rather than set to null.
        if (pinUrl != null) data.put(GDRFirebaseMessagingService.PIN_URL_KEY, pinUrl);
        return new RemoteMessage(data, new RemoteMessage.Notification("Lesson answered", "Your coach replied."));
    }

    @Test
    public void messageBecomesItsNotificationOnlyWhenSignedIn() throws Exception {
        GDRFirebaseMessagingService service = Robolectric.buildService(GDRFirebaseMessagingService.class).create().get();
        // Before sign-in, even a complete message posts nothing, and so does a message with empty
        // data.
        service.onMessageReceived(message("12", "0", null));
        service.onMessageReceived(new RemoteMessage(new HashMap<>(), new RemoteMessage.Notification("no data", "")));
        assertEquals(0, shadowOf(notifications).size());

        server.signIn(app, "golfer", "golf1234");
        // The banner is fetched from the stub server, so the notification is posted asynchronously
        // and the test waits for it.
        service.onMessageReceived(message("12", "0", server.base() + "media/swing1.jpg"));
        GatewayTestSupport.waitUntil(() -> shadowOf(notifications).size() > 0);

        // The notification id is the notification_id string "12" taken as the int 12.
        Notification notification = shadowOf(notifications).getNotification(12);
        assertEquals(R.layout.layout_notification, notification.contentView.getLayoutId());
        // apply inflates the RemoteViews into a real view, so the title, message and banner
        // visibility can be read.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Lesson answered", ((TextView) shown.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Your coach replied.", ((TextView) shown.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.imgBanner).getVisibility());

        // getSavedIntent returns the intent wrapped in the PendingIntent, and its id and type are
        // int extras.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GDRWebActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(12, tap.getIntExtra("notification_id", -1));
        assertEquals(0, tap.getIntExtra("notification_type", -1));

        // a banner that does not load still gives its notification, without the banner
        service.onMessageReceived(message("13", "1", server.base() + "media/none.jpg"));
        GatewayTestSupport.waitUntil(() -> shadowOf(notifications).getNotification(13) != null);
        View plain = shadowOf(notifications).getNotification(13).contentView.apply(app, new FrameLayout(app));
        assertEquals(View.GONE, plain.findViewById(R.id.imgBanner).getVisibility());
    }

    @Test
    public void pushWithBannerDeliveredOffTheMainThreadShowsItsNotification() throws Exception {
        server.signIn(app, "golfer", "golf1234");
        GDRFirebaseMessagingService service = Robolectric.buildService(GDRFirebaseMessagingService.class).create().get();
        // FCM calls onMessageReceived on a worker thread of its own
        Thread fcm = new Thread(() -> service.onMessageReceived(message("14", "0", server.base() + "media/swing1.jpg")));
        fcm.start();
        fcm.join();

        GatewayTestSupport.waitUntil(() -> shadowOf(notifications).getNotification(14) != null);
        View shown = shadowOf(notifications).getNotification(14).contentView.apply(app, new FrameLayout(app));
        assertEquals("Lesson answered", ((TextView) shown.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.imgBanner).getVisibility());
    }

    @Test
    public void tokenRefreshSendsTheTokenToTheSignInServer() throws Exception {
        // signIn returns the server's member JsonObject, which the server updates in place, so the
        // test polls it for fcmToken.
        JsonObject golfer = server.signIn(app, "golfer", "golf1234");
        Robolectric.buildService(GDRFirebaseInstanceIDService.class).create().get().onTokenRefresh();

        String token = FirebaseInstanceId.getInstance().getToken();
        GatewayTestSupport.waitUntil(() -> golfer.has("fcmToken") && token.equals(golfer.get("fcmToken").getAsString()));
    }

    @Test
    public void onlyTheAppsServicesTakeTheFirebaseActions() throws Exception {
        assertOnlyService("com.google.firebase.MESSAGING_EVENT", GDRFirebaseMessagingService.class);
        assertOnlyService("com.google.firebase.INSTANCE_ID_EVENT", GDRFirebaseInstanceIDService.class);
        // The module's own services are declared but disabled; MATCH_DISABLED_COMPONENTS is needed
        // for getServiceInfo to find them at all.
        for (Class<?> module : new Class<?>[]{UltronFirebaseMessagingService.class, UltronFirebaseInstanceIDService.class}) {
            assertFalse(app.getPackageManager().getServiceInfo(new ComponentName(app, module), PackageManager.MATCH_DISABLED_COMPONENTS).enabled);
        }
    }

    private void assertOnlyService(String action, Class<?> service) {
        // setPackage limits the query to this app, and exactly one service must match each action.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(new Intent(action).setPackage(app.getPackageName()), 0);
        assertEquals(1, found.size());
        assertEquals(service.getName(), found.get(0).serviceInfo.name);
    }
}

/*
 * Walks the app's first start end to end under Robolectric. The test starts a local test server,
 * points the already-created Application at it and puts a video in the media store. It then chains
 * StartSupport calls: each waits on the main looper until the current screen starts its next one,
 * and builds that screen. After each screen is reached, show prints a walk of its visible views
 * and draws its window to a numbered PNG. The server is stopped in finally, even when an assertion
 * fails partway.
 */
package com.calvoto.globalgs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calvoto.globalgs.Splash.SplashActivity;
import com.calvoto.globalgs.login.LoginActivity;
import com.calvoto.globalgs.login.PreLoginActivity;
import com.calvoto.globalgs.main.MainActivity;
import com.calvoto.globalgs.policy.PrivacyPolicyActivity;
import com.calvoto.globalgs.tutorial.TutorialActivity;
import com.calvoto.globalgs.ultron.GDRWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (not part of the normal test run; its name matches no test pattern):
 * <pre>  mvn -B test -Dtest=Start</pre>
 * Starts the real GDRApplication and the launcher under Robolectric against the stand-in server
 * (StubServer), and follows the app as a new user: consent, splash with its version and app-info
 * checks and the web package, the tutorial, the pre-login and login screens (the stand-in's account
 * golfer/golf1234), the main screen and its web screen. The device's media store (the stand-in in
 * stubs/host) holds one video. Each screen reached is printed with what it
 * shows and drawn to target/screens/NN-name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Count of screens shown so far. It numbers both the printed heading and the PNG file, so the
     * first call prints "Screen 1" and writes "01-…".
     */
    private int screens;

    @Test
    public void start() throws Exception {
        // The server is started by hand rather than as a rule, and pointAppAt runs after the
        // Application exists. The Application fills the URL statics when it starts, and this call
        // overwrites them.
        StubServer server = StubServer.start();
        try {
            server.pointAppAt(RuntimeEnvironment.getApplication());
            System.out.println("Stand-in server at " + server.base());
            System.out.println("A video on the device: " + StartSupport.recordVideo(RuntimeEnvironment.getApplication()));

            PrivacyPolicyActivity policy = StartSupport.launch(null);
            // The consent screen appears as a dialog, so the dialog's decor view is drawn instead
            // of the activity's window.
            show("consent (PrivacyPolicyActivity, terms dialog)", ShadowDialog.getLatestDialog().getWindow().getDecorView());
            // acceptConsent returns the intent the policy screen started, and splash builds that
            // intent after clearing the module singleton.
            SplashActivity splash = StartSupport.splash(StartSupport.acceptConsent(policy));
            show("splash", splash);
            TutorialActivity tutorial = StartSupport.next(splash, TutorialActivity.class);
            show("tutorial", tutorial);
            // The start button finishes the tutorial with a result. returnResult passes that
            // result to the splash, and only then does the splash route on to pre-login.
            tutorial.findViewById(R.id.tutorial_btn_start).performClick();
            StartSupport.returnResult(tutorial, splash);
            PreLoginActivity preLogin = StartSupport.next(splash, PreLoginActivity.class);
            show("pre-login", preLogin);
            // This click makes the pre-login screen start the login screen, which next picks up.
            preLogin.findViewById(R.id.directLoginButton).performClick();
            LoginActivity login = StartSupport.next(preLogin, LoginActivity.class);
            ((EditText) login.findViewById(R.id.et_username)).setText("golfer");
            ((EditText) login.findViewById(R.id.et_password)).setText("golf1234");
            show("login", login);
            // Login runs against the test server on background threads, so next keeps running the
            // looper until the main screen is started.
            login.findViewById(R.id.btn_login).performClick();
            MainActivity main = StartSupport.next(login, MainActivity.class);
            show("main", main);
            // The main screen starts its web screen by itself, with no click, and next waits for
            // that start.
            show("main-web screen", StartSupport.next(main, GDRWebActivity.class));
        } finally {
            server.stop();
        }
    }

    /**
     * Adds the activity's simple class name to the title, so "splash" becomes "splash
     * (SplashActivity)".
     */
    private void show(String name, Activity activity) throws Exception {
        show(name + " (" + activity.getClass().getSimpleName() + ")", activity.getWindow().getDecorView());
    }

    /** Prints the screen's texts, fields, buttons and pages, and draws it to target/screens. */
    private void show(String title, View root) throws Exception {
        // Incremented first, so the heading and the file name share the same number.
        screens++;
        List<String> shown = new ArrayList<>();
        describe(root, shown);
        System.out.println("Screen " + screens + ": " + title);
        for (String line : shown) {
            System.out.println("    " + line);
        }
        // A dialog's decor view or a window not yet laid out can report a zero size, and
        // createBitmap rejects a zero dimension. The view is therefore measured at exactly the
        // display width and at most the display height, then laid out at the origin.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            android.util.DisplayMetrics m = root.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Keeps the title only up to its first space. Screen 2 titled "splash (SplashActivity)"
        // becomes 02-splash.png, and "main-web screen" as screen 7 becomes 07-main-web.png.
        File file = new File("target/screens", String.format("%02d-%s.png", screens, title.replaceAll(" .*", "")));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    picture: " + file);
    }

    /**
     * Depth-first walk in child order that adds one line per field, text, button or web page. A
     * view that is INVISIBLE or GONE is skipped together with its whole subtree.
     */
    private static void describe(View view, List<String> shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The order of the checks matters. A WebView is also a ViewGroup and an EditText is also a
        // TextView, so each must be tested before the broader type. The children of a WebView are
        // never walked.
        if (view instanceof WebView) {
            shown.add("page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            // An empty field shows its hint in brackets instead of its text.
            shown.add("field: " + (field.length() > 0 ? field.getText() : "[" + field.getHint() + "]"));
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            shown.add((view.hasOnClickListeners() ? "button: " : "text: ") + ((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}

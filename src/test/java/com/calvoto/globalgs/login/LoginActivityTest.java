/*
 * Drives the login screen under Robolectric with a StubServer rule: id and password sign-in, the
 * checks on empty fields, the failure dialogs, auto-login, the language popup and the buttons that
 * open web pages. Each test builds a fresh LoginActivity with openLogin, types into its fields and
 * clicks through ShadowView, then checks the next started activity, the shown dialogs and
 * Auth.isLogin. The server's answers can come after the click returns, so tests wait with
 * UltronTestSupport.waitUntil or settle before they assert that nothing more happened.
 * LoginActivity.positionSelected and the default Locale are static state shared by every test, so
 * they are reset before and after each one.
 */
package com.calvoto.globalgs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.StubServer;
import com.calvoto.globalgs.Splash.SplashActivity;
import com.calvoto.globalgs.Util.PreferenceUtil;
import com.calvoto.globalgs.config.GDRURL;
import com.calvoto.globalgs.main.MainActivity;
import com.calvoto.globalgs.manager.LocaleManager;
import com.calvoto.globalgs.ultron.GDRWebActivity;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.ultronmodule.UltronTestSupport;
import com.calvoto.ultronmodule.UltronWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.Locale;

/** The login screen against the stand-in server: golfer/golf1234 signs in, as Splash's routing opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Started activities are read back in order through shadowOf(app).getNextStartedActivity, even
     * for clicks made on the login screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * As a JUnit rule the server is set up around each test; a test takes the connection away with
     * server.stop().
     */
    @Rule
    public final StubServer server = new StubServer();
    /**
     * Captured when the test instance is built, before the test runs, so restoreLocale can put the
     * language back.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void noLanguageChosen() {
        // positionSelected is static, so a language picked in one test would otherwise carry into
        // the next test's screen.
        LoginActivity.positionSelected = -1;
    }

    @After
    public void restoreLocale() {
        // Choosing a language can change the default Locale, which would leak into the tests that
        // run later.
        Locale.setDefault(locale);
    }

    @Test
    public void idAndPasswordLoginOpensTheMainScreenOnce() throws Exception {
        LoginActivity login = openLogin();
        logIn(login, "golfer", "golf1234");

        // The first screen started after login must be MainActivity.
        assertStarted(MainActivity.class);
        // Gives a late second answer the time to start another screen, so the null below proves
        // the screen moved on only once.
        settle();
        // authLogin and authLoginGz both answer; the screen moves on once, with both sessions stored
        assertNull(shadowOf(app).getNextStartedActivity());
        // The login screen closes itself after handing over to MainActivity.
        assertTrue(login.isFinishing());
        assertTrue(Auth.isLogin(app));
    }

    @Test
    public void emptyIdOrPasswordIsAskedForAndNothingIsSent() {
        LoginActivity login = openLogin();
        View button = login.findViewById(R.id.btn_login);
        // The button waits for both fields; its click handler checks them again.
        assertFalse(button.isEnabled());
        // performClick runs the click listener even on a disabled view, which is how the handler's
        // own check is reached here.
        button.performClick();
        // The id is checked first: with both fields empty, only the id message shows.
        assertEquals(login.getString(R.string.id_is_not_entered), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_username)).setText("golfer");
        button.performClick();
        // With the id filled in, the same click now stops at the password.
        assertEquals(login.getString(R.string.password_is_not_entered), ShadowToast.getTextOfLatestToast());

        // Waits out any request the clicks could have started, so the checks below prove nothing
        // was sent and no session was stored.
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(Auth.isLogin(app));
    }

    @Test
    public void correctingATypoLeavesTheLoginButtonOnAndSignsIn() throws Exception {
        LoginActivity login = openLogin();
        EditText id = login.findViewById(R.id.et_username);
        EditText password = login.findViewById(R.id.et_password);
        // Each field gets one character too many: the s at index 6 of "golfers" and the 5 at index
        // 8 of "golf12345".
        id.setText("golfers");
        password.setText("golf12345");
        // One character too many in each field, taken back: both fields still hold text.
        id.getText().delete(6, 7);
        // delete(8, 9) removes the 5, leaving golf1234, just as delete(6, 7) left golfer; the text
        // got shorter but neither field is empty.
        password.getText().delete(8, 9);

        View button = login.findViewById(R.id.btn_login);
        // The enabled state must follow edits that remove text, not only ones that add it.
        assertTrue(button.isEnabled());
        // This time the click goes through ShadowView.clickOn, as on the enabled button of a real
        // screen.
        assertTrue(ShadowView.clickOn(button));
        assertStarted(MainActivity.class);
        assertTrue(Auth.isLogin(app));
    }

    @Test
    public void wrongPasswordShowsTheLoginFailedMessageOnce() throws Exception {
        LoginActivity login = openLogin();
        logIn(login, "golfer", "golf0000");

        // The failure dialog appears only after the server's refusal has come back.
        UltronTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // Settling before the count lets a second dialog for the same refusal show up, which the
        // count of one would then catch.
        settle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Title and message are read from the dialog's own views, not from a toast.
        assertEquals(login.getString(R.string.login_fail), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(login.getString(R.string.message_login_fail), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // A refused login starts no screen and stores no session.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(Auth.isLogin(app));
    }

    @Test
    public void withNoConnectionTheLoginFailedMessageShowsOnce() throws Exception {
        LoginActivity login = openLogin();
        // Stopped after the screen has opened, so only the login request meets the closed server.
        server.stop();
        logIn(login, "golfer", "golf1234");

        UltronTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        settle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The screen stays open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void theLoadingScreenHoldsTheTouchesWhenLoginIsTappedSecondsAfterOpening() {
        LoginActivity login = openLogin();
        // Four seconds of main-looper time pass before typing, so whatever the screen scheduled on
        // opening has run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // typing takes a while
        ((EditText) login.findViewById(R.id.et_username)).setText("golfer");
        ((EditText) login.findViewById(R.id.et_password)).setText("golf1234");
        login.findViewById(R.id.btn_login).performClick();

        // until the server answers
        assertTrue(login.isLoding());
    }

    @Test
    public void autoLoginOnTakesTheNextStartStraightToTheMainScreen() throws Exception {
        LoginActivity login = openLogin();
        // One click turns auto-login on, which the icon shows.
        assertTrue(ShadowView.clickOn(login.findViewById(R.id.btn_auto_login)));
        assertEquals(View.VISIBLE, login.findViewById(R.id.icon_auto_login).getVisibility());
        logIn(login, "golfer", "golf1234");
        assertStarted(MainActivity.class);

        // Replays an app start through Splash's routing, so the auto-login choice must have been
        // stored by this login to take effect.
        nextStart();
        assertStarted(MainActivity.class);
        assertTrue(Auth.isLogin(app));
    }

    @Test
    public void autoLoginOffSignsOutOnTheNextStart() throws Exception {
        LoginActivity login = openLogin();
        // Two clicks turn auto-login on and then off again, so GONE below is the off state.
        assertTrue(ShadowView.clickOn(login.findViewById(R.id.btn_auto_login)));
        assertTrue(ShadowView.clickOn(login.findViewById(R.id.btn_auto_login)));
        assertEquals(View.GONE, login.findViewById(R.id.icon_auto_login).getVisibility());
        logIn(login, "golfer", "golf1234");
        assertStarted(MainActivity.class);

        nextStart();
        // With auto-login off, the next start goes back to login and the session is gone.
        assertStarted(LoginActivity.class);
        assertFalse(Auth.isLogin(app));
    }

    @Test
    public void languageListRelabelsTheScreenAndKeepsTheChoice() {
        LoginActivity login = openLogin();
        View popup = login.findViewById(R.id.rltPopup);
        // Clicking the language spinner opens the popup list.
        assertTrue(ShadowView.clickOn(login.findViewById(R.id.spnLangLogin)));
        assertEquals(View.VISIBLE, popup.getVisibility());
        ListView list = login.findViewById(R.id.listPopup);
        // performItemClick with the row's view, position 1 and id 1 picks the second row, which
        // the checks below expect to be Chinese.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        // Picking a row closes the popup; it becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, popup.getVisibility());
        assertEquals("中文", text(login, R.id.txtCurLang));
        assertEquals("登录", text(login, R.id.txt_btn_login));
        assertEquals("微信登录", text(login, R.id.icon_wechat));
        assertEquals("注册", text(login, R.id.btn_register));
        assertEquals("密码", ((EditText) login.findViewById(R.id.et_password)).getHint().toString());
        // The choice is stored as well as shown: a new LocaleManager reads "zh" back.
        assertEquals("zh", new LocaleManager(app).getLanguage());

        // A second screen built from scratch still shows Chinese, and the register page URL now
        // carries the "/zh/" path.
        LoginActivity again = openLogin();
        assertEquals("中文", text(again, R.id.txtCurLang));
        assertEquals("登录", text(again, R.id.txt_btn_login));
        assertTrue(GDRURL.LOGIN_REGIST_MEMBER.contains("/zh/"));
    }

    @Test
    public void registerFindIdAndResetPasswordOpenTheirWebPages() {
        LoginActivity login = openLogin();
        // Parallel arrays: each button at index i must open the page at the same index.
        int[] buttons = {R.id.btn_register, R.id.btn_find_id, R.id.btn_reset_password};
        String[] pages = {GDRURL.LOGIN_REGIST_MEMBER, GDRURL.LOGIN_FIND_ID, GDRURL.LOGIN_FIND_PW};
        Intent page = null;
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(ShadowView.clickOn(login.findViewById(buttons[i])));
            // The intents are taken in click order; a button that started nothing would leave null
            // here and fail on getComponent.
            page = shadowOf(app).getNextStartedActivity();
            assertEquals(GDRWebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i], page.getStringExtra(GDRWebActivity.EXTRA_LINK_URL));
        }
        // The last intent, the reset-password page, is given to a real GDRWebActivity to check
        // that its URL reaches the web view.
        GDRWebActivity web = Robolectric.buildActivity(GDRWebActivity.class, page).create().get();
        assertEquals(GDRURL.LOGIN_FIND_PW, UltronTestSupport.lastLoadedUrl((UltronWebView) web.findViewById(R.id.webview)));
    }

    private LoginActivity openLogin() {
        // setup runs create, start, postCreate, resume and visible, so the views are laid out and
        // can be clicked.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void logIn(LoginActivity login, String id, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(id);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // clickOn must report the click as performed; logIn only submits and does not wait for the
        // answer.
        assertTrue(ShadowView.clickOn(login.findViewById(R.id.btn_login)));
    }

    /** The next start after the tutorial: Splash's routing, as the end of its start work calls it. */
    private void nextStart() {
        // Marks the tutorial as done, so the routing goes past it.
        PreferenceUtil.setTutorialFinish(app, true);
        // The Splash activity is only built, never created; just its routing method runs, and the
        // screen it starts is read by assertStarted.
        Robolectric.buildActivity(SplashActivity.class).get().launchTutorialActivity();
    }

    private void assertStarted(Class<?> screen) throws Exception {
        // Compares class names, since the started intent only holds a component name.
        assertEquals(screen.getName(), UltronTestSupport.nextStarted().getComponent().getClassName());
    }

    /** Lets answers still on their way arrive. */
    static void settle() {
        // Twenty rounds of idling the main looper with a 10 ms sleep between them give about 200
        // ms for answers from other threads to post back and run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
    }

    private static String text(LoginActivity login, int id) {
        // Reads the label of any TextView on the screen as a plain String.
        return ((TextView) login.findViewById(id)).getText().toString();
    }
}

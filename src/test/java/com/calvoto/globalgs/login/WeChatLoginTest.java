/*
 * Covers WeChat login and the linking of a WeChat account under Robolectric with a StubServer
 * rule. The WeChat login helper taps the WeChat button, stops LoginActivity, lets
 * WebScreenSupport.weChatAnswers deliver a code while it is stopped, then brings the screen back
 * and returns the activity it starts: MainActivity for a known account, the quick-join web page
 * for a new one. Linking goes from that page through a hybridfunction URL into
 * LinkAccountActivity, whose login either opens MainActivity or shows the failure dialog.
 * WXEntryActivity.token and the positionSelected fields of both screens are static state, reset
 * around each test.
 */
package com.calvoto.globalgs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.StubServer;
import com.calvoto.globalgs.config.GDRURL;
import com.calvoto.globalgs.main.MainActivity;
import com.calvoto.globalgs.ultron.GDRWebActivity;
import com.calvoto.globalgs.ultron.WebScreenSupport;
import com.calvoto.globalgs.wxapi.WXEntryActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.util.Locale;

/**
 * WeChat login and linking a WeChat account, against the stand-in server. The WeChat app's part is
 * played as the SDK delivers it: a SendAuth response started at wxapi.WXEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    /**
     * Started activities are read from the application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StubServer server = new StubServer();
    /**
     * Captured when the test instance is built, so the language can be put back after each test.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void noAnswerNorLanguageChosen() {
        // WXEntryActivity.token keeps WeChat's answer between screens; a leftover answer would
        // carry into this test's login screen.
        WXEntryActivity.token = null;
        LinkAccountActivity.positionSelected = -1;
        LoginActivity.positionSelected = -1;
    }

    @After
    public void restoreLocaleAndForgetWeChatsAnswer() {
        Locale.setDefault(locale);
        // Cleared after the test too, so an answer this test received cannot reach the next one.
        WXEntryActivity.token = null;
    }

    @Test
    public void weChatLoginOpensTheMainScreen() throws Exception {
        // With this code the login ends on MainActivity with a session stored.
        Intent started = weChatLogin("wx-code-golfer");
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(Auth.isLogin(app));
    }

    @Test
    public void weChatLoginOfANewAccountOpensTheQuickJoinPage() throws Exception {
        // Kept as a controller so this same screen can be paused and resumed after the answer.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        Intent page = weChatLogin(login, "wx-code-newcomer");
        assertEquals(GDRWebActivity.class.getName(), page.getComponent().getClassName());
        // The URL carries the union id, the type and an access token; the token has a part after
        // "wxtoken-", so only the prefix is compared.
        assertTrue(page.getStringExtra(GDRWebActivity.EXTRA_LINK_URL)
                .startsWith(GDRURL.LOGIN_REGIST_QUICK + "?id=union-newcomer&type=wechat&accessToken=wxtoken-"));

        // Back on the login screen, the code WeChat gave once is not taken again.
        login.pause().resume();
        // Resuming again, then settling, must start nothing: the code WeChat gave is used only
        // once.
        LoginActivityTest.settle();
        assertNull(shadowOf(login.get()).getNextStartedActivity());
    }

    @Test
    public void linkingTheNewWeChatAccountToAnAccountOpensTheMainScreen() throws Exception {
        Intent page = weChatLogin("wx-code-newcomer");
        // Keeps everything from the "?" on, the id, type and token, so the link request below gets
        // the same query.
        String quickJoin = page.getStringExtra(GDRWebActivity.EXTRA_LINK_URL);
        GDRWebActivity web = Robolectric.buildActivity(GDRWebActivity.class, page).setup().get();

        // The quick-join page offers to link an existing account instead.
        UltronTestSupport.navigate((UltronWebView) web.findViewById(R.id.webview),
                "hybridfunction://linkToAvailableAccout" + quickJoin.substring(quickJoin.indexOf('?')));
        // The link request on the page starts LinkAccountActivity.
        Intent linkIntent = UltronTestSupport.nextStarted();
        assertEquals(LinkAccountActivity.class.getName(), linkIntent.getComponent().getClassName());

        // Built from the intent the web page started, so it carries the WeChat id and token.
        LinkAccountActivity link = Robolectric.buildActivity(LinkAccountActivity.class, linkIntent).setup().get();
        ((EditText) link.findViewById(R.id.et_username)).setText("golfer");
        ((EditText) link.findViewById(R.id.et_password)).setText("golf1234");
        assertTrue(ShadowView.clickOn(link.findViewById(R.id.btn_link)));

        // A linked account signs in and goes on to MainActivity, and the link screen closes.
        assertEquals(MainActivity.class.getName(), UltronTestSupport.nextStarted().getComponent().getClassName());
        assertTrue(link.isFinishing());
    }

    @Test
    public void aLinkThatFailsShowsTheLoginFailedMessage() throws Exception {
        // Extras set by hand give the link screen an id and token as the quick-join page would.
        Intent linkIntent = new Intent(app, LinkAccountActivity.class).putExtra("id", "union-newcomer").putExtra("accessToken", "wxtoken-1");
        LinkAccountActivity link = Robolectric.buildActivity(LinkAccountActivity.class, linkIntent).setup().get();
        ((EditText) link.findViewById(R.id.et_username)).setText("golfer");
        ((EditText) link.findViewById(R.id.et_password)).setText("golf0000");
        assertTrue(ShadowView.clickOn(link.findViewById(R.id.btn_link)));
        // Waits for exactly one dialog, since the second attempt below must add another.
        UltronTestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().size() == 1);
        // The refused link shows the login-failed title.
        assertEquals(link.getString(R.string.login_fail), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

        // with no connection to the server
        server.stop();
        // The second try runs with the server stopped and must show a second dialog.
        assertTrue(ShadowView.clickOn(link.findViewById(R.id.btn_link)));
        UltronTestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().size() == 2);
        // After a failure the link screen stays open.
        assertFalse(link.isFinishing());
    }

    @Test
    public void linkScreenLanguagePopupClosesFromItsBackdropAndMarksItsOwnChoice() {
        // A choice made on the login screen beforehand; the link screen's list must still mark its
        // own choice.
        LoginActivity.positionSelected = 1; // chosen on the login screen before
        LinkAccountActivity link = Robolectric.buildActivity(LinkAccountActivity.class).setup().get();
        View popup = link.findViewById(R.id.rltPopupLink);
        assertTrue(ShadowView.clickOn(link.findViewById(R.id.spnLangLink)));
        assertEquals(View.VISIBLE, popup.getVisibility());
        // Clicking the popup's backdrop closes it without a choice.
        assertTrue(ShadowView.clickOn(popup));
        assertEquals(View.INVISIBLE, popup.getVisibility());

        assertTrue(ShadowView.clickOn(link.findViewById(R.id.spnLangLink)));
        ListView list = link.findViewById(R.id.listPopupLink);
        // Row 2 is picked here; the labels checked below are Japanese.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(View.INVISIBLE, popup.getVisibility());
        assertEquals("日本語", ((TextView) link.findViewById(R.id.txtCurLangLink)).getText().toString());
        assertEquals("ログイン", ((TextView) link.findViewById(R.id.txt_btn_login_link)).getText().toString());
        // Only the chosen row's text is white; row 1, the login screen's earlier pick, is not.
        assertEquals(Color.WHITE, rowColor(list, 2));
        assertNotEquals(Color.WHITE, rowColor(list, 1));
    }

    private static int rowColor(ListView list, int row) {
        // Builds the row's view afresh from the adapter and reads its text colour.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tvLang)).getCurrentTextColor();
    }

    private Intent weChatLogin(String code) throws Exception {
        // Uses a freshly set-up login screen.
        return weChatLogin(Robolectric.buildActivity(LoginActivity.class).setup(), code);
    }

    /** Taps WeChat login; WeChat (not installed here, so the store page opens first) answers with code. */
    private Intent weChatLogin(ActivityController<LoginActivity> login, String code) throws Exception {
        assertTrue(ShadowView.clickOn(login.get().findViewById(R.id.btn_login_wechat)));
        assertEquals("market://details?id=com.tencent.mm", shadowOf(app).getNextStartedActivity().getDataString());
        // Pausing and stopping the screen stands for leaving the app for WeChat; the answer
        // arrives while it is in the background.
        login.pause().stop();

        // The WeChat entry activity takes the answer and finishes at once.
        assertTrue(WebScreenSupport.weChatAnswers(code).isFinishing());

        // Coming back restarts and resumes the screen, which is when it acts on the answer; the
        // screen it then starts is returned.
        login.restart().start().resume();
        return UltronTestSupport.nextStarted();
    }
}

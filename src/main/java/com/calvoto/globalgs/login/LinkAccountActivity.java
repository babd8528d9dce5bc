/*
 * Shows a sign-in form that links an account using an ID and password, and also lets the user
 * switch the interface language. onCreate binds the views and wires three paths: text watchers
 * that enable the link button, a language list that saves a code to the "TEST" preferences, and
 * onClick, which handles every other tap. A link tap checks both fields and then sends two
 * link-login requests, passing this activity as the result listener. onAuthLoginResultListener
 * then either opens MainActivity or shows a failure dialog. State shared beyond this screen
 * includes the "lang" preference, the static positionSelected, and the static URL fields in GDRURL
 * and WebPackageManager that each language choice rewrites.
 */
package com.calvoto.globalgs.login;

import android.support.annotation.Nullable;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Util.KeyboardUtil;
import com.calvoto.globalgs.Util.PreferenceUtil;
import com.calvoto.globalgs.Util.StatusBarUtil;
import com.calvoto.globalgs.application.GDRApplication;
import com.calvoto.globalgs.component.GDRBaseActivity;
import com.calvoto.globalgs.config.GDRConstants;
import com.calvoto.globalgs.config.GDRURL;
import com.calvoto.globalgs.main.MainActivity;
import com.calvoto.globalgs.ultron.GDRWebActivity;
import com.calvoto.globalgs.view.DialogUtil;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.gzauthlib.AuthUser;
import com.calvoto.gzauthlib.GCMHelper;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Locale;

/**
 * Acts as its own click listener for every registered view and as the Auth login-result listener,
 * so replies from both link requests come back to the same callback.
 */
public class LinkAccountActivity extends GDRBaseActivity implements View.OnClickListener, Auth.onAuthLoginResultListener {

    private IWXAPI api;

    public String wechatId;
    public String accessToken;
    private static final String TAG = "LoginActivity";
    private LinearLayout v_autoLogin;
    private RelativeLayout btnLink, checkboxAutoLink;
    private TextView btnRegister, btnFindId, btnResetPassword;
    private ImageView iv_autoLogin;
    /**
     * Starts false and is not read back from PreferenceUtil in onCreate, so the auto-login
     * checkmark always starts hidden on this screen.
     */
    private Boolean isAutoLogin = false;
    private Integer temp =0;
    EditText v_etID = null;
    EditText v_etPW = null;
    private TextView txt_auto_login_link,txt_btn_login_link;

    public static int RESULT_NOT_ACTIVATE = 3;
    public ImageView ic_drop;

    private TextView txtCurLangLink;
    private ImageView imgDropdownLoginLink;
    /**
     * Tracks whether the language popup is showing. Both toggle paths flip it only after choosing
     * the visibility and arrow rotation from its old value.
     */
    private Boolean isOpenPopupLink ;
    private RelativeLayout rltPopupLink;
    private RelativeLayout spnLangLoginLink;
    private ListView listPopupLink;
    /**
     * Static, so it outlives this activity and is shared with any code that calls
     * getPositionSelected. It stays -1 until a row in the language list is tapped.
     */
    public static Integer positionSelected = -1;
    /**
     * The array index doubles as the stored "lang" code: "0" is English through "4" for the last
     * entry. The switch in onCreate, the item-click branches and getLang all rely on this order.
     */
    private String [] language = {"English","中文","日本語","Tiếng Việt","한국어"};

    /**
     * Returns the row index last tapped in the language list, or -1 if none has been tapped since
     * the class was loaded.
     */
    public static Integer getPositionSelected() {
        return positionSelected;
    }

    /**
     * Order matters here: setContentView must run before any findViewById call, or those lookups
     * return null and the later listener setup would throw.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_account);
        StatusBarUtil.setTransparent(this);
        // The WeChat API object is created and registered with the app id read from string
        // resources.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), true);
        api.registerApp(getString(R.string.wechat_app_id));
        v_etID = (EditText) findViewById(R.id.et_username);
        v_etPW = (EditText) findViewById(R.id.et_password);
        txt_auto_login_link = (TextView) findViewById(R.id.txt_auto_login_link);
        txt_btn_login_link = (TextView) findViewById(R.id.txt_btn_login_link);
        v_autoLogin = (LinearLayout) findViewById(R.id.btn_auto_login);
        iv_autoLogin = (ImageView) findViewById(R.id.icon_auto_login_link);
        btnLink = (RelativeLayout) findViewById(R.id.btn_link);
        checkboxAutoLink = (RelativeLayout) findViewById(R.id.checkboxAutoLink);
        // The link button starts disabled. Only the two text watchers below turn it on, once both
        // fields have text.
        btnLink.setEnabled(false);
        btnRegister = (TextView) findViewById(R.id.btn_register);
        btnFindId = (TextView) findViewById(R.id.btn_find_id);
        btnResetPassword = (TextView) findViewById(R.id.btn_reset_password);
        // With isAutoLogin still false, this hides the checkmark.
        iv_autoLogin.setVisibility(isAutoLogin ? View.VISIBLE : View.GONE);
        v_autoLogin.setOnClickListener(this);
        btnLink.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnFindId.setOnClickListener(this);
        btnResetPassword.setOnClickListener(this);
        ic_drop = (ImageView)findViewById(R.id.imgDropdown);
        v_etPW.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // count is the number of characters just inserted. An edit that leaves this field
                // empty disables the link button. The button is enabled again on the next
                // insertion, provided the ID field is non-empty.
                if(count > 0) {
                    // Reads the other field's current length, so the button turns on only when
                    // both fields are filled. For example, with ID "bob", typing "x" into an empty
                    // password gives count 1 and enables it.
                    if(v_etID.length() > 0) {
                        btnLink.setBackgroundResource(R.drawable.gradient_button);
                        btnLink.setClickable(true);
                        btnLink.setEnabled(true);
                    }
                }
                // This check runs after the enable block, so an edit that leaves the field empty
                // always ends with the button disabled.
                if(charSequence.length() == 0){
                    btnLink.setBackgroundResource(R.drawable.login_disable);
                    btnLink.setClickable(false);
                    btnLink.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        v_etID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Mirrors the password watcher. An insertion here enables the button only when the
                // password field already has text, and an edit that empties this field disables it.
                if(count > 0) {
                    // For example, with password "pw" already typed, entering "a" as the first ID
                    // character enables the button.
                    if(v_etPW.length() > 0) {
                        btnLink.setBackgroundResource(R.drawable.gradient_button);
                        btnLink.setClickable(true);
                        btnLink.setEnabled(true);
                    }
                }
                if(charSequence.length() == 0){
                    btnLink.setBackgroundResource(R.drawable.login_disable);
                    btnLink.setClickable(false);
                    btnLink.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //language region
        spnLangLoginLink = (RelativeLayout) findViewById(R.id.spnLangLink);
        rltPopupLink = (RelativeLayout) findViewById(R.id.rltPopupLink);
        txtCurLangLink = (TextView) findViewById(R.id.txtCurLangLink);
        imgDropdownLoginLink = (ImageView) findViewById(R.id.imgDropdownLoginLink);
        isOpenPopupLink = false;
        listPopupLink = (ListView) findViewById(R.id.listPopupLink);
        // INVISIBLE rather than GONE keeps the popup's layout space while it is hidden.
        rltPopupLink.setVisibility(isOpenPopupLink ? View.VISIBLE: View.INVISIBLE);
        rltPopupLink.setOnClickListener(this);
        spnLangLoginLink.setOnClickListener(this);
        getSharedPreferences("TEST",MODE_PRIVATE).edit().putString("temp",getSharedPreferences("TEST",MODE_PRIVATE).getString("lang","0"));
        // Reads the saved language code, defaulting to "0". The switch below shows the matching
        // array entry. Any other value leaves the label as the layout set it.
        String lang = getSharedPreferences("TEST",MODE_PRIVATE).getString("lang","0");
        switch (lang){
            case "0":
                txtCurLangLink.setText(language[0]);
                break;
            case "1":
                txtCurLangLink.setText(language[1]);
                break;
            case "2":
                txtCurLangLink.setText(language[2]);
                break;
            case "3":
                txtCurLangLink.setText(language[3]);
                break;
            case "4":
                txtCurLangLink.setText(language[4]);
                break;

        }

        // Declared final so the anonymous item listener below can call notifyDataSetChanged on it
        // after changing positionSelected.
        final LangAdapterLink adapter = new LangAdapterLink(this,language);

        listPopupLink.setAdapter(adapter);
        listPopupLink.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored before notifyDataSetChanged so the adapter redraws its rows with the new
                // selection.
                positionSelected = i;
                adapter.notifyDataSetChanged();
                txtCurLangLink.setText(language[i]);
                rltPopupLink.setGravity(View.GONE);
                SharedPreferences.Editor editor1 = getSharedPreferences("TEST",MODE_PRIVATE).edit();
                // Uses the same toggle as the spnLangLink case in onClick. With the list open, an
                // item tap hides the popup and rotates the arrow to 360, which looks the same as
                // its starting angle.
                if (isOpenPopupLink) {
                    rltPopupLink.setVisibility(View.INVISIBLE);
                    imgDropdownLoginLink.animate().rotation(360).start();
                }else{
                    rltPopupLink.setVisibility(View.VISIBLE);
                    imgDropdownLoginLink.animate().rotation(180).start();
                }
                isOpenPopupLink = !isOpenPopupLink;

                // Each branch below matches the tapped row's text. It sets the locale, saves the
                // matching index code with commit (a synchronous write), and rewrites the static
                // web URLs so later screens use that language's path. It then re-reads every hint
                // and label from resources after the locale call.
                if (language[i].equals("English")){
                    GDRApplication.localeManager.setNewLocale(LinkAccountActivity.this, "en");
                    editor1.putString("lang","0");
                    editor1.commit();
                    WebPackageManager.INIT_URL = "https://m.portal.example/en/#!/home";
                    // The register, find-ID and reset-password cases in onClick read these GDRURL
                    // fields at click time, so they follow the latest choice made here.
                    GDRURL.LOGIN_FIND_ID = "https://m.portal.example/en/#!/member/find/id";
                    GDRURL.LOGIN_FIND_PW = "https://m.portal.example/en/#!/member/find/pwd";
                    GDRURL.LOGIN_REGIST_QUICK = "https://m.portal.example/en/#!/member/quick-join";
                    GDRURL.LOGIN_REGIST_MEMBER = "https://m.portal.example/en/#!/member/join";
                    v_etID.setHint(getResources().getString(R.string.hint_calvoto_id));
                    v_etPW.setHint(getResources().getString(R.string.hint_password));
                    txt_auto_login_link.setText(getResources().getString(R.string.auto_login));
                    txt_btn_login_link.setText(getResources().getString(R.string.login));
                    btnRegister.setText(getResources().getString(R.string.sign_up));
                    btnFindId.setText(getResources().getString(R.string.forgot_id));
                    btnResetPassword.setText(getResources().getString(R.string.forgot_password));
                }
                if (language[i].equals("中文")){
                    GDRApplication.localeManager.setNewLocale(LinkAccountActivity.this, "zh");
                    editor1.putString("lang","1");
                    editor1.commit();
                    WebPackageManager.INIT_URL = "https://m.portal.example/zh/#!/home";
                    GDRURL.LOGIN_FIND_ID = "https://m.portal.example/zh/#!/member/find/id";
                    GDRURL.LOGIN_FIND_PW = "https://m.portal.example/zh/#!/member/find/pwd";
                    GDRURL.LOGIN_REGIST_QUICK = "https://m.portal.example/zh/#!/member/quick-join";
                    GDRURL.LOGIN_REGIST_MEMBER = "https://m.portal.example/zh/#!/member/join";
                    v_etID.setHint(getResources().getString(R.string.hint_calvoto_id));
                    v_etPW.setHint(getResources().getString(R.string.hint_password));
                    txt_auto_login_link.setText(getResources().getString(R.string.auto_login));
                    txt_btn_login_link.setText(getResources().getString(R.string.login));
                    btnRegister.setText(getResources().getString(R.string.sign_up));
                    btnFindId.setText(getResources().getString(R.string.forgot_id));
                    btnResetPassword.setText(getResources().getString(R.string.forgot_password));
                }
                if (language[i].equals("日本語")){
                    GDRApplication.localeManager.setNewLocale(LinkAccountActivity.this, "ja");
                    editor1.putString("lang","2");
                    editor1.commit();
                    WebPackageManager.INIT_URL = "https://m.portal.example/ja/#!/home";
                    GDRURL.LOGIN_FIND_ID = "https://m.portal.example/ja/#!/member/find/id";
                    GDRURL.LOGIN_FIND_PW = "https://m.portal.example/ja/#!/member/find/pwd";
                    GDRURL.LOGIN_REGIST_QUICK = "https://m.portal.example/ja/#!/member/quick-join";
                    GDRURL.LOGIN_REGIST_MEMBER = "https://m.portal.example/ja/#!/member/join";
                    v_etID.setHint(getResources().getString(R.string.hint_calvoto_id));
                    v_etPW.setHint(getResources().getString(R.string.hint_password));
                    txt_auto_login_link.setText(getResources().getString(R.string.auto_login));
                    txt_btn_login_link.setText(getResources().getString(R.string.login));
                    btnRegister.setText(getResources().getString(R.string.sign_up));
                    btnFindId.setText(getResources().getString(R.string.forgot_id));
                    btnResetPassword.setText(getResources().getString(R.string.forgot_password));
                }
                if (language[i].equals("Tiếng Việt")){
                    GDRApplication.localeManager.setNewLocale(LinkAccountActivity.this, "vi");
                    editor1.putString("lang","3");
                    editor1.commit();
                    WebPackageManager.INIT_URL = "https://m.portal.example/vi/#!/home";
                    GDRURL.LOGIN_FIND_ID = "https://m.portal.example/vi/#!/member/find/id";
                    GDRURL.LOGIN_FIND_PW = "https://m.portal.example/vi/#!/member/find/pwd";
                    GDRURL.LOGIN_REGIST_QUICK = "https://m.portal.example/vi/#!/member/quick-join";
                    GDRURL.LOGIN_REGIST_MEMBER = "https://m.portal.example/vi/#!/member/join";
                    v_etID.setHint(getResources().getString(R.string.hint_calvoto_id));
                    v_etPW.setHint(getResources().getString(R.string.hint_password));
                    txt_auto_login_link.setText(getResources().getString(R.string.auto_login));
                    txt_btn_login_link.setText(getResources().getString(R.string.login));
                    btnRegister.setText(getResources().getString(R.string.sign_up));
                    btnFindId.setText(getResources().getString(R.string.forgot_id));
                    btnResetPassword.setText(getResources().getString(R.string.forgot_password));
                }
                if (language[i].equals("한국어")){
                    GDRApplication.localeManager.setNewLocale(LinkAccountActivity.this, "ko");
                    editor1.putString("lang","4");
                    editor1.commit();
                    WebPackageManager.INIT_URL = "https://m.portal.example/ko/#!/home";
                    GDRURL.LOGIN_FIND_ID = "https://m.portal.example/ko/#!/member/find/id";
                    GDRURL.LOGIN_FIND_PW = "https://m.portal.example/ko/#!/member/find/pwd";
                    GDRURL.LOGIN_REGIST_QUICK = "https://m.portal.example/ko/#!/member/quick-join";
                    GDRURL.LOGIN_REGIST_MEMBER = "https://m.portal.example/ko/#!/member/join";
                    v_etID.setHint(getResources().getString(R.string.hint_calvoto_id));
                    v_etPW.setHint(getResources().getString(R.string.hint_password));
                    txt_auto_login_link.setText(getResources().getString(R.string.auto_login));
                    txt_btn_login_link.setText(getResources().getString(R.string.login));
                    btnRegister.setText(getResources().getString(R.string.sign_up));
                    btnFindId.setText(getResources().getString(R.string.forgot_id));
                    btnResetPassword.setText(getResources().getString(R.string.forgot_password));
                }

            }
        });

    }
    /**
     * Returns true only when both fields are non-empty. The keyboard is hidden first, and the ID
     * is checked before the password, so at most one toast appears and focus moves to the first
     * empty field. Input that is only spaces passes this check but is trimmed to empty when sent.
     */
    private boolean checkEditText() {
        KeyboardUtil.hide(this, v_etPW);

        if (v_etID.getText().length() == 0) {
            Toast toast = Toast.makeText(LinkAccountActivity.this, getString(R.string.id_is_not_entered), Toast.LENGTH_SHORT);
            // Centres the toast and shifts it 30 pixels up from the middle of the screen.
            toast.setGravity(Gravity.CENTER, 0, -30);
            toast.show();
            v_etID.requestFocus();
            return false;
        }

        if (v_etPW.getText().length() == 0) {
            Toast toast = Toast.makeText(LinkAccountActivity.this, getString(R.string.password_is_not_entered), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, -30);
            toast.show();
            v_etPW.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Maps the device's default language to the same index codes used for the "lang" preference.
     * For example, "ja" gives "2". Any language outside the five gives an empty string.
     */
    public String getLang(){
        String rltlang = Locale.getDefault().getLanguage();
        switch (rltlang){
            case "ja":
                return "2";

            case "zh":
                return "1";
            case "vi":
                return "3";
            case "en":
                return "0";
            case "ko":
                return "4";
        }
        return "";
    }
    /**
     * The loading indicator is removed before branching, whatever the outcome. Only a call with
     * success false and a null result opens MainActivity and finishes this screen. Every other
     * combination shows the login-failure dialog and keeps the form open.
     */
    @Override
    public void onAuthLoginResultListener(boolean success, String result, AuthUser auth, boolean isNewMember) {
        removeLoadingIndicator();
        if (success == false && result == null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            new DialogUtil().showDialogMessage(LinkAccountActivity.this, getString(R.string.login_fail), getString(R.string.message_login_fail));
        }
    }

    /**
     * Adds nothing beyond the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Each tap flips the flag, swaps the checkmark and checkbox background, and saves the
            // new value through PreferenceUtil right away.
            case R.id.btn_auto_login:
                isAutoLogin = !isAutoLogin;
                iv_autoLogin.setVisibility(isAutoLogin ? View.VISIBLE : View.GONE);
                checkboxAutoLink.setBackground(isAutoLogin? getResources().getDrawable(R.drawable.gradient_remember_login_on)
                        : getResources().getDrawable(R.drawable.gradient_remember_login));
                PreferenceUtil.setAutoLogin(this, isAutoLogin);
                break;

            // The loading indicator is shown before checkEditText runs. When both fields are
            // filled, the listener callback removes it.
            case R.id.btn_link:
                showLoadingIndicator();

                // The app mode is set to "GZ" before either request is sent.
                Auth.setAppMode(this, "GZ");
                if (checkEditText()) {
                    // FirebaseInstanceId.getToken returns null while no token has been issued yet,
                    // and that value is passed through to both requests unchanged.
                    String fcmToken = FirebaseInstanceId.getInstance().getToken();
                    // Both calls send the same trimmed ID and password, registration id, client
                    // name and auth target, but to different base URLs. The second one also
                    // forwards the "id" and "accessToken" extras from the intent that started this
                    // activity.
                    Auth.linkAuthLogin(this, GDRURL.BASE_LOGIN_API_PATH, v_etID.getText().toString().trim(), v_etPW.getText().toString().trim(), GCMHelper.getRegstrationID(this), "globalgdr", fcmToken, GDRConstants.AUTH_TARGET, this);
                    Auth.linkAuthLoginGz(this, GDRURL.BASE_LOGIN_CALVOTO_LIVE, v_etID.getText().toString().trim(), v_etPW.getText().toString().trim(), GCMHelper.getRegstrationID(this), "globalgdr", fcmToken, GDRConstants.AUTH_TARGET, this, getIntent().getStringExtra("id"), getIntent().getStringExtra("accessToken"));
                }
                break;
            // These three cases open the web screen with the URL for the currently chosen
            // language.
            case R.id.btn_register:
                Intent registerMember = new Intent(this, GDRWebActivity.class);
                registerMember.putExtra("linkUrl", GDRURL.LOGIN_REGIST_MEMBER);
                startActivity(registerMember);
                break;
            case R.id.btn_find_id:
                Intent findId = new Intent(this, GDRWebActivity.class);
                findId.putExtra("linkUrl", GDRURL.LOGIN_FIND_ID);
                startActivity(findId);
                break;
            case R.id.btn_reset_password:
                Intent resetPW = new Intent(this, GDRWebActivity.class);
                resetPW.putExtra("linkUrl", GDRURL.LOGIN_FIND_PW);
                startActivity(resetPW);
                break;
            // A tap on either the popup area or the language selector toggles the popup and turns
            // the dropdown arrow to 180 or back to 360.
            case R.id.rltPopupLink:
            case R.id.spnLangLink:
                if (isOpenPopupLink) {
                    rltPopupLink.setVisibility(View.INVISIBLE);
                    imgDropdownLoginLink.animate().rotation(360).start();
                }else{
                    rltPopupLink.setVisibility(View.VISIBLE);
                    imgDropdownLoginLink.animate().rotation(180).start();
                }
                isOpenPopupLink = !isOpenPopupLink;
                break;
            // This case calls onBackPressed, which does nothing here.
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Left empty, so the system back key does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }

}

/*
 * Base activity that wraps every layout in a shared root so a loading overlay can sit on top of
 * it. It also wraps the base context for locale, sets a custom user agent for the auth library,
 * requests portrait orientation and offers an optional press-back-twice exit. It refreshes the
 * push token on return from the background. Background state lives in the isFromBackground
 * preference: onStop sets it while the app is not in the foreground, and onResume reads it and
 * then clears it.
 */
package com.calvoto.globalgs.component;

import android.support.annotation.Nullable;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Util.PreferenceUtil;
import com.calvoto.globalgs.application.GDRApplication;
import com.calvoto.globalgs.config.GDRConstants;
import com.calvoto.globalgs.config.GDRURL;
import com.calvoto.globalgs.login.LocaleHelper;
import com.calvoto.globalgs.main.MainActivity;
import com.calvoto.globalgs.network.GDRApiRequest;
import com.calvoto.globalgs.support.FCM.GDRFirebaseInstanceIDService;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.gzauthlib.GZAuthNetwork;
import com.calvoto.gzauthlib.listener.RefreshSessionImpl;

import java.util.Locale;

public class GDRBaseActivity extends AppCompatActivity implements RefreshSessionImpl.RefreshSessionListener {

    private int backPressedCount = 0;
    LoadingIndicator indicator;
    FrameLayout root_child;
    /**
     * Whether back needs a second press to leave; onCreate(Bundle) turns it off and the
     * two-argument onCreate sets it.
     */
    private boolean applicationFinishQuestion = true;
    protected static final String FLAVOR_PRO = "pro";
    /**
     * Bound to the thread that constructs the activity, so the overlay timeout runs on that
     * thread's looper.
     */
    protected Handler handler = new Handler ();
    RefreshSessionImpl.RefreshSessionListener refreshSessionListener;
    protected static final String ULTRON_MODULE_OPEN = "gzUltronOpen";

    private void checkRefreshPushToken ( ) {

        GDRFirebaseInstanceIDService.Companion.updateFcmTokenToServer ( this );

    }

    /**
     * Results come back to this activity's refreshSessionSuccess, refreshSessionFailed and
     * responseFailed, which do nothing unless overridden.
     */
    protected void requestRefreshSession ( ) {

        Auth.refreshSession ( this , GDRURL.BASE_LOGIN_API_PATH , "globalgdr" , GDRConstants.AUTH_TARGET , "2.0.5" , this );
    }

    protected void initialize ( ) {
    }

    /**
     * If requesting portrait throws, the orientation is left to the system instead of failing the
     * activity.
     */
    private void orientationSetting ( ) {
        // Activity Orientation Setting
        try {
            setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        } catch ( Throwable t ) {
            t.printStackTrace ();
            setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );
        }
    }

    @Override
    public void setContentView ( int layoutResId ) {
        // Every subclass layout ends up inside activity_root's child frame. root_child is null
        // until this runs, so the overlay methods need it called first. The indicator created here
        // is not attached.
        super.setContentView ( R.layout.activity_root );
        root_child = findViewById ( R.id.activity_root_child );
        getLayoutInflater ().inflate ( layoutResId , root_child );
        indicator = new LoadingIndicator ( this );
    }

    /**
     * Adds a new overlay as the last child so it is on top, and its touch blocking starts now. It
     * is removed after 5 seconds regardless of the work's state.
     */
    protected void showLoadingIndicator ( ) {
        // isLoding turns false once an overlay stops being clickable after 3 seconds, so between
        // seconds 3 and 5 a new call replaces the old overlay instead of being ignored.
        if (!isLoding()) {
            removeLoadingIndicator();
            indicator = new LoadingIndicator ( this );
            root_child.addView ( indicator , root_child.getChildCount () );

            handler.postDelayed ( new Runnable ( ) {
                @Override
                public void run ( ) {
                    removeLoadingIndicator ();
                }
            } , 5000 );
        }
    }

    protected void AuthInfoUserAgentSetting(){
        GZAuthNetwork.setCustomUserAgent( GDRApiRequest.customUserAgentString( this ));
    }

    /**
     * Loading is judged by the overlay's clickable state, not by its presence, so an attached but
     * expired overlay counts as not loading.
     */
    public boolean isLoding() {
        // only the first loading indicator found decides
        for (int i = 0; i < root_child.getChildCount(); i++) {
            View v = root_child.getChildAt(i);
            if (v instanceof LoadingIndicator) {
                return v.isClickable();
            }
        }
        return false;
    }

    /**
     * Removes only the view held in indicator; removeView ignores a view that is not a child, so
     * further passes of the loop change nothing.
     */
    public void removeLoadingIndicator ( ) {
        for (int i = 0; i < root_child.getChildCount(); i++) {
            View view = root_child.getChildAt(i);

            if ( view != null && view instanceof LoadingIndicator ) {
                root_child.removeView ( indicator );
            }
        }
    }

    @Override
    public void onBackPressed ( ) {
        // Back is ignored while the overlay still blocks touches.
        if ( isLoding () ) return;

        if ( applicationFinishQuestion ) {
            // The first press arms the counter and shows a hint; a second press within 3 seconds,
            // before the delayed reset, runs the default back handling.
            if ( backPressedCount == 0 ) {
                backPressedCount++;
                Toast.makeText ( this , getString(R.string.press_the_back_button_one_more_time_to_exit) , Toast.LENGTH_LONG ).show ();
                new Handler ().postDelayed ( new Runnable ( ) {
                    @Override
                    public void run ( ) {
                        backPressedCount = 0;
                    }
                } , 3000 );
            } else {
                backPressedCount = 0;
                super.onBackPressed ();
            }
        } else {
            super.onBackPressed ();
        }
    }

    @Override
    public void refreshSessionSuccess ( ) {
    }

    @Override
    public void responseFailed ( ) {

    }

    @Override
    public void refreshSessionFailed ( ) {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Locale defaultLocale = Locale.getDefault();
        String currentLanguage = defaultLocale.getLanguage();
        // The device's default language goes to LocaleHelper, and the context it returns becomes
        // this activity's base context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, currentLanguage));
    }

    @Override
    protected void onCreate ( @Nullable Bundle savedInstanceState ) {
        applicationFinishQuestion = false;
        onCreate( savedInstanceState, false );
        AuthInfoUserAgentSetting();
        orientationSetting(); // Activity Orientation Setting
    }

    protected void onCreate (@Nullable Bundle savedInstanceState, boolean applicationFinishQuestion) {
        super.onCreate(savedInstanceState);
        this.applicationFinishQuestion = applicationFinishQuestion;
    }

    @Override
    public void finish () {
        super.finish ();
    }


    @Override
    protected void onResume( ) {
        super.onResume ();
        // Reads the flag before the block below clears it. The refresh also needs a logged-in user
        // and is skipped for the class named in the string.
        if ( Auth.isLogin(this) && PreferenceUtil.getBoolean( this , "isFromBackground" , false )
                && ! getClass ().getName ().equals ( "com.calvoto.GDR.Splash.SplashActivity" ) ) {
            checkRefreshPushToken ();
        }

        // The flag is cleared only when the application reports being in the foreground.
        if ( GDRApplication.get().isApplicationForeground() && PreferenceUtil.getBoolean( this , "isFromBackground", false ) ) {
            PreferenceUtil.putBoolean( this , "isFromBackground" , false );
        }
    }

    @Override
    protected void onStop( ) {
        super.onStop ();
        // Background 진입 체크
        if ( !GDRApplication.get().isApplicationForeground() ) {
            // Set only when the whole application has left the foreground, not on every activity
            // stop.
            PreferenceUtil.putBoolean( this , "isFromBackground" , true);
        }
    }

    @Override
    protected void onDestroy( ) {
        super.onDestroy ();
        // Destroying MainActivity ends the whole process, which drops any pending work in other
        // activities; a configuration change only recreates it.
        if ( getClass ().toString ().equals ( MainActivity.class.toString () ) && !isChangingConfigurations () ) {
            System.exit ( 0 );
        }
    }

}

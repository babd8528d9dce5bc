/*
 * onCreate shows the tutorial layout with one fragment and wires up the start button.
 * finishTutorial stores the finished flag, picks a result code from the sign-in state and closes
 * the screen.
 */
package com.calvoto.globalgs.tutorial;

import android.os.Bundle;
import android.view.View;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Splash.SplashActivity;
import com.calvoto.globalgs.Util.PreferenceUtil;
import com.calvoto.globalgs.component.GDRBaseActivity;
import com.calvoto.globalgs.tutorial.Fragment.Tutorial5Fragment;
import com.calvoto.gzauthlib.Auth;

/**
 * Tutorial screen, started by SplashActivity for a result. It shows the tutorial page; the start
 * button records the finished tutorial and hands back to SplashActivity, which opens the event
 * banner and then main (signed in), or login. Back closes it with no result, which ends the start.
 */
public class TutorialActivity extends GDRBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tutorial_container, new Tutorial5Fragment())
                    .commit();
        }

        findViewById(R.id.tutorial_btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial();
            }
        });
    }

    private void finishTutorial() {
        // The flag is stored before the result is chosen, so it is set for either outcome.
        PreferenceUtil.setTutorialFinish(this, true);
        // Signed-in users get OPEN_BANNER and others get OPEN_LOGIN; SplashActivity branches on
        // this code.
        setResult(Auth.isLogin(this) ? SplashActivity.OPEN_BANNER : SplashActivity.OPEN_LOGIN);
        finish();
    }
}

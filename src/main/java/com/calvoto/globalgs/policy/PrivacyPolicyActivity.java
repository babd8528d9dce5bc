/*
 * Launch gate for the terms agreement. If the "is_agree_policy" flag is already saved in the
 * "agree_policy" preferences, it goes straight to the splash screen. Otherwise it shows the terms
 * dialog with three callbacks: one for the user's choice, and two that open the policy and terms
 * pages in PolicyWebViewActivity. A choice of 1 saves the flag and continues; any other choice
 * leaves this activity showing.
 */
package com.calvoto.globalgs.policy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Splash.SplashActivity;
import com.calvoto.globalgs.view.DialogUtil;

public class PrivacyPolicyActivity extends AppCompatActivity {

    /**
     * Finishes this activity so Back does not return to the gate, then starts the splash screen
     * with the same data and extras this activity received.
     */
    private void switchActivity() {
        finish();
        Intent intent = new Intent(this, SplashActivity.class);
        // Deep links and push taps arrive here as the launcher; Splash reads them.
        intent.setData(getIntent().getData());
        if (getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
        startActivity(intent);
    }

    /**
     * Opens the web view activity and passes the page URL under the "param1" extra.
     */
    private void switchPolicy(String url) {
        Intent intent = new Intent(this, PolicyWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("param1", url);  // key , value
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        Log.d("PolicyTag", "PrivacyPolicyActivity");
        // The flag defaults to false, so a first launch or cleared app data always shows the
        // dialog.
        final SharedPreferences agreePolicy = getSharedPreferences("agree_policy", MODE_PRIVATE);
        boolean isAgreePolicy = agreePolicy.getBoolean("is_agree_policy", false);

        if (!isAgreePolicy) {
            DialogUtil dialogUtil = new DialogUtil();
            dialogUtil.showDialogTerm(this,
                    (Integer select) -> {
                        if (select == 1) {
                            SharedPreferences.Editor editor = agreePolicy.edit();
                            // apply() writes the flag asynchronously, so the next screen starts
                            // without waiting for the save to finish.
                            editor.putBoolean("is_agree_policy", true).apply();
                            switchActivity();
                        }
                        return null;
                    },
                    ()-> {
                        switchPolicy("https://policy.example/zh/#!/settings/policy");
                        return null;
                    },
                    ()->{
                        switchPolicy("https://policy.example/zh/#!/settings/terms");
                        return null;
                    }
            );
        } else {
            switchActivity();
        }
    }
}

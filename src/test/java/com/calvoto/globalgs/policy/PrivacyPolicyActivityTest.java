/*
 * Drives the first-run consent dialog that PrivacyPolicyActivity shows when launched through
 * StartSupport.launch. The tests press buttons found by id on the latest dialog, then check which
 * activity is started, what the agree_policy preferences hold, and whether the process is killed.
 * The last test follows the policy link into PolicyWebViewActivity and checks its URL, its
 * progress view and its back button.
 */
package com.calvoto.globalgs.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.View;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Splash.SplashActivity;
import com.calvoto.globalgs.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The launcher's consent dialog and the policy page it opens. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void consentAcceptedStartsTheSplashWithTheLaunchDataAndExtras() {
        // The launch intent carries both a data URI and an extra, so the test can check that both
        // reach the splash screen.
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("gdr://open?key=lesson"));
        push.putExtra("notification_id", "12");
        PrivacyPolicyActivity policy = StartSupport.launch(push);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Pressing btn_no before both boxes are checked starts nothing; radio_term and
        // radio_policy are both required.
        dialog.findViewById(R.id.btn_no).performClick();
        assertNull("agreeing needs both boxes", shadowOf(policy).getNextStartedActivity());
        dialog.findViewById(R.id.radio_term).performClick();
        dialog.findViewById(R.id.radio_policy).performClick();
        // With both boxes checked, the same btn_no press now accepts consent.
        dialog.findViewById(R.id.btn_no).performClick();

        Intent splash = shadowOf(policy).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(push.getData(), splash.getData());
        assertEquals("12", splash.getStringExtra("notification_id"));
        assertFalse(dialog.isShowing());
        assertTrue(policy.isFinishing());
        // Acceptance is stored as is_agree_policy in the agree_policy preferences; the default of
        // false makes a missing value fail the check.
        assertTrue(policy.getSharedPreferences("agree_policy", 0).getBoolean("is_agree_policy", false));
    }

    @Test
    public void consentDeclinedEndsTheProcess() {
        PrivacyPolicyActivity policy = StartSupport.launch(null);

        // btn_ok_hide declines: the process is killed, nothing is started and the consent flag
        // stays unset.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_hide).performClick();

        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(policy).getNextStartedActivity());
        assertFalse(policy.getSharedPreferences("agree_policy", 0).getBoolean("is_agree_policy", false));
    }

    @Test
    public void policyLinkOpensThePolicyPage() {
        PrivacyPolicyActivity policy = StartSupport.launch(null);

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_detail_privacy).performClick();

        Intent open = shadowOf(policy).getNextStartedActivity();
        assertEquals(PolicyWebViewActivity.class.getName(), open.getComponent().getClassName());
        // The consent dialog stays showing while the policy page is opened over it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        PolicyWebViewActivity page = Robolectric.buildActivity(PolicyWebViewActivity.class, open).setup().get();
        PolicyWebView webView = page.findViewById(R.id.webView);
        assertEquals("https://policy.example/zh/#!/settings/policy", shadowOf(webView).getLastLoadedUrl());
        // Robolectric loads no page, so onPageFinished is fired by hand to check that it hides the
        // progress view.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://policy.example/zh/#!/settings/policy");
        assertEquals(View.GONE, page.findViewById(R.id.progress).getVisibility());
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }
}

/*
 * A web activity that takes its action-bar title and an optional up button from the launching
 * intent. The back key walks back through the web view's history before leaving.
 */
package com.calvoto.globalgs.ultron;

import android.os.Bundle;

public class CustomUltronWebActivity extends GDRWebActivity {
  public static String TITLE = "title";
  public static String BACK_BUTTON = "backButton";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setBackPressedActionEnableState(false);
    settingIntentData();
  }

  private void settingIntentData() {
      // The default title is cleared first, so an absent or empty TITLE extra leaves the bar
      // blank.
      if(getSupportActionBar() != null) {
          getSupportActionBar().setTitle(null);
      }

    if (getIntent().getBooleanExtra(BACK_BUTTON, false)) {
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }

    if (getIntent().getStringExtra(TITLE) != null) {
      String title = getIntent().getStringExtra(TITLE);
      if (title != null && title.length() > 0) {
          getSupportActionBar().setTitle(title);
      } else {
          getSupportActionBar().setTitle(null);
      }

    }

  }

  @Override
  public void onBackPressed() {
    // Back steps through pages the web view has loaded; the activity closes only from the first
    // page.
    if (webview.canGoBack()) {
      webview.goBack();
    }else {
      super.onBackPressed();

      finish();
    }

  }
}

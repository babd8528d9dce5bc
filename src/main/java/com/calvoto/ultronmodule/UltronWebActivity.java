/*
 * Hosts an UltronWebView loaded from the activity_ultron_web layout and forwards the activity
 * lifecycle to the view's delegate. onCreate applies the saved locale, binds the web view and
 * toolbar, and uses the toolbar as the action bar only when the toolbar_enabled extra is true; it
 * then calls the delegate's onCreate. Back presses go only to the delegate, so nothing happens on
 * back unless the delegate acts. Subclasses that must finish without building the view call
 * onEmptyCreate instead of onCreate.
 */
package com.calvoto.ultronmodule;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class UltronWebActivity extends AppCompatActivity {
	
	protected UltronWebView webview;
	public final String TOOLBAR_ENABLED = "toolbar_enabled";
	public Toolbar mToolbar;
	/**
	 * The delegate stays null until onCreate runs, which is why every lifecycle forward checks for
	 * null; an activity created through onEmptyCreate keeps it null.
	 */
	protected UltronWebView.UltronWebActivityDelegate acd = null;

	public UltronWebView getWebview() {
		return webview;
	}

	@Override
	public void onBackPressed() {
		if (acd != null) {
			 acd.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ultron_web);
		new LocaleManager(this).setLocale(this);
		webview = (UltronWebView) findViewById(R.id.webview);
		mToolbar = (Toolbar) findViewById(R.id.tool_bar);
		acd = webview.getWebActivityDelegate();
		if(getIntent().getBooleanExtra(TOOLBAR_ENABLED, false)) {
			if (mToolbar != null) {
				setSupportActionBar(mToolbar);
			}
		} else {
			// GONE removes the toolbar from layout so it takes no space.
			mToolbar.setVisibility(View.GONE);
		}
		acd.onCreate(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (acd != null) {
			acd.onDestory();
		}
	}

	protected void onEmptyCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar's home button closes this activity.
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (acd != null) {
			acd.onPause();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (acd != null) {
			acd.onResume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (acd != null) {
			acd.onStart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (acd != null) {
			acd.onStop();
		}
	}
}

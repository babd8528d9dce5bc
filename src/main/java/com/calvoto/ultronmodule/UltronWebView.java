package com.calvoto.ultronmodule;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.calvoto.LoadingDialog;
import com.calvoto.ultronmodule.interfaces.OnWebViewStateListener;
import com.calvoto.ultronmodule.interfaces.PlugInCallback;
import com.calvoto.ultronmodule.plugins.NetworkStatus;
import com.calvoto.ultronmodule.util.Const;
import com.calvoto.ultronmodule.util.Log;
import com.calvoto.ultronmodule.view.WebviewFullscreenVideoView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

public class UltronWebView extends WebView implements PlugInCallback, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Prefix of bridge URLs; shouldOverrideUrlLoading lowercases the URL before matching it, so
	 * any letter case of the scheme is caught.
	 */
	public static final String HYBRIDFUNCTION_SCHEME = "hybridfunction://";
	/**
	 * Compared with equalsIgnoreCase, so any extra path or query makes the URL go to PluginManager
	 * instead of starting a queue flush.
	 */
	public static final String HYBRIDFUNCTION_SCHEME_QUEUE_FLUSH = HYBRIDFUNCTION_SCHEME + "flush";
	/**
	 * Adds one line, "title  -   text", to the LogLoading file in a Log folder on external
	 * storage, creating the folder and the file on first use. Every page start and finish calls it
	 * several times; IO failures are printed and otherwise ignored, so logging never stops a page
	 * load.
	 */
	public void appendLog(String title, String text) {

		File logDir = new File(Environment.getExternalStorageDirectory() , "Log");
		if (!logDir.exists()) {
			logDir.mkdirs();
		}
		File logFile = new File(logDir , "LogLoading");

		if (!logFile.exists()) {
			try {
				logFile.getParentFile().mkdirs();
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		//BufferedWriter for performance, true to set append to file flag
		BufferedWriter buf = null;
		try {
			buf = new BufferedWriter(new FileWriter(logFile, true));
			buf.append(title).append("  -   ").append(text);
			buf.newLine();
			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the two-step queue exchange: flush() marks the bridge busy and injects JavaScript that
	 * hands the page's queue back to result(), which decodes it and replays each entry. The busy
	 * flag is read by the delegate's onBackPressed so that no back-press probe is injected while
	 * an exchange is in flight.
	 */
	public class UltronFunctionQueueConnecter{
		private WebView webview = null;

		private boolean isRunningUltronQueueFlush = false;


		public UltronFunctionQueueConnecter(WebView webview) {
			this.webview = webview;
			// The JavaScript name given here must match the object named in the javascript: URL
			// built by flush().
			webview.addJavascriptInterface(this, "FunctionQueueConnecter");
			isRunningUltronQueueFlush = false;
		}
		public boolean isRunningUltronQueueFlush() {
			return isRunningUltronQueueFlush;
		}

		/**
		 * After this the webview reference is null, so flush() and receiveProcess() must not be
		 * called on this connecter again.
		 */
		public void onDestory(){
			try{
				webview.removeJavascriptInterface("FunctionQueueConnecter");
			}catch(Exception e){ /** NOTHING **/
			}finally{
				webview = null;
			}
		}		
		public void setBridgeRunning(boolean running) {
			isRunningUltronQueueFlush = running;
		}

		/**
		 * Called from page JavaScript, off the UI thread. The argument is a URL-encoded UTF-8 JSON
		 * array, e.g. %5B%22a%22%5D decodes to ["a"]. Null or empty input skips processing but
		 * still clears the busy flag.
		 */
		@JavascriptInterface
		public void result(String jsonArray) {
			if (jsonArray != null && jsonArray.length() != 0)
			{
				try {
					receiveProcess(URLDecoder.decode(jsonArray, "UTF-8"));
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			// Cleared even when decoding throws, so a bad payload cannot leave back presses
			// blocked.
			setBridgeRunning(false);
		}
		public void flush() {
			setBridgeRunning(true);
			// The page must define a global getUltronQueue() function; its return value arrives as
			// the string argument of result().
			webview.loadUrl("javascript:FunctionQueueConnecter.result(getUltronQueue())");
		}

		/**
		 * Parsing and execution are posted to the view's thread. Each array element is one bridge
		 * URL, run through PluginManager in array order. Entries carrying a changeLanguage call
		 * are also sent to state listeners, because queued calls never pass through
		 * shouldOverrideUrlLoading where listeners would otherwise see them. A parse error
		 * silently drops the rest of the batch.
		 */
		private void receiveProcess(final String jsonArray) {
			webview.post(new Runnable() {
				@Override
				public void run() {
					try {
						JSONArray array = new JSONArray(jsonArray);
						for (int i = 0; i < array.length(); i++) {
							String value = array.getString(i);
											   
							PluginManager.from(webview.getContext()).execute(webview, value);

							 
							if(value.contains("hybridfunction://changeLanguage?lang")){
								if(stateListener != null){
									for (OnWebViewStateListener listener : stateListener) {
										listener.onShouldOverrideUrlLoading(UltronWebView.this, value);
									}									
								}								
							}
						}
					}catch(Exception e){/** Nothing **/}
				}
			});
			// The flag is cleared as soon as the work is posted, before the posted Runnable has
			// run.
			setBridgeRunning(false);
		}
	}
	
	/**
	 *  File chooser Fragment
	 */
	public static class FileChooserFragment extends android.support.v4.app.DialogFragment {
		
		/**
		 * Raw type because it carries either a Uri[] (API 21+) or a single Uri (older versions),
		 * matching the two branches in onActivityResult. It is delivered at most once and then
		 * cleared.
		 */
		ValueCallback valueCallback = null;
		/**
		 * Default MIME filter that accepts any file; callers replace it only with a non-empty
		 * accept type.
		 */
		String type = "*/*";
		
		public void setType(String type) {
			this.type = type;
		}
		
		/**
		 * The callback must be stored before showing, since onAttach launches the picker as soon
		 * as the fragment attaches; for the same reason setType must be called before this.
		 */
		public void show(android.support.v4.app.FragmentManager manager, String tag, ValueCallback valueCallback) {
			this.valueCallback = valueCallback;
			show(manager, tag);
		}
		
	    /**
	     * Delivers the picked file in the shape the platform expects: a one-element Uri array on
	     * Lollipop and later, a single Uri before. A result without a data string delivers null.
	     * On cancel, null is also delivered, because the WebView will not open another chooser
	     * until its callback is answered. The finally block clears the callback even if delivery
	     * throws.
	     */
	    @SuppressWarnings("rawtypes")
		@Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        
	    	if (resultCode == Activity.RESULT_OK) {
	            try {
	            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	            		String dataString;
	            		Uri[] result = null;
	            		if ((dataString = data.getDataString()) != null) {
	            			result = new Uri[]{ Uri.parse(dataString) };
	            		}
	            		if (valueCallback != null) valueCallback.onReceiveValue(result);
	            	} else {
	            		String dataString;
	            		Uri result = null;
	            		if ((dataString = data.getDataString()) != null) {
	            			result = Uri.parse(dataString);
	            		}
	            		if (valueCallback != null) valueCallback.onReceiveValue(result);
	            	}
	            } finally {
	            	valueCallback = null;
	            }
	        } else {
	        	if (valueCallback != null) valueCallback.onReceiveValue(null);
	        	valueCallback = null;
	        }
	        
	    	// Allowing state loss avoids the IllegalStateException a normal dismiss throws when
	    	// the result arrives after the activity has saved its state.
	    	dismissAllowingStateLoss();
	    }
	    
	    /**
	     * The picker is started as soon as the fragment attaches. Request code 0 is not checked in
	     * onActivityResult, because this fragment only ever starts one request.
	     */
	    @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        
	        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	        intent.addCategory(Intent.CATEGORY_OPENABLE);
	        intent.setType(type);
	        
	        startActivityForResult(Intent.createChooser(intent, "File Browser"), 0);
	    }
	}
	
	/**
	 * One delegate per view, created lazily by getWebActivityDelegate. It registers itself as the
	 * JsResult JavaScript interface and adds its view to the shared stack. The hosting activity
	 * must forward onCreate, onResume, onPause, onBackPressed and onDestory to it.
	 */
	public static class UltronWebActivityDelegate {
		AppCompatActivity activity = null;
		UltronWebView webview = null;

		/**
		 * Static, so one stack is shared by every delegate in the process; index 0 is treated as
		 * the root view.
		 */
		private static final UltronWebviewStackManager ultronWebviewStack = new UltronWebviewStackManager();

		/**
		 * -1 means no pending notice; other values are compared against Const.NOTICE_EVENT and
		 * Const.PRACTICE_ROUND. Set it before onCreate for it to change the first page loaded.
		 */
		private int typeNotice = -1;

		public void setTypeNotice(int typeNotice) {
			this.typeNotice = typeNotice;
		}

		private int idNotice = -1;

		public void setIdNotice(int idNotice) {
			this.idNotice = idNotice;
		}

		/**
		 * Stays 0 until onCreate copies it from the init data; getParentWebview then looks up the
		 * opener in the shared stack by this hash code.
		 */
		int parentWebviewHashcode = 0;
		public UltronWebView getParentWebview() {
			return ultronWebviewStack.getWebviewByHashCode(parentWebviewHashcode);
		}
		private boolean isHomeActivity = false;
		/**
		 * Shared by the interface registration and the javascript: string in onBackPressed; both
		 * must use the same name.
		 */
		private static final String javascriptInterfaceClassName = "JsResult";


		/**
		 * extraHeaders stays null with this constructor, so hasHeaders() is false and the
		 * overridden loadUrl loads pages without extra headers.
		 */
		public UltronWebActivityDelegate(UltronWebView webview) {
			this.webview = webview;
			webview.addJavascriptInterface(this, javascriptInterfaceClassName);
			ultronWebviewStack.addWebview(webview);
		}		

		/**
		 * Goes through getWebActivityDelegate, so the root view gets a header-less delegate if it
		 * has none yet.
		 */
		public UltronWebActivityDelegate getRootActivityDeleage() {
			return getRootWebview().getWebActivityDelegate();
		}

		public UltronWebView getRootWebview() {
			return ultronWebviewStack.getWebviewAt(0);
		}

		public Iterator<UltronWebView> getWebviewStackIterator() {
			return ultronWebviewStack.getIterator();
		}

		/**
		 * Returns false when the stack is empty or the lookup throws, rather than failing.
		 */
		public boolean isRootWebview() {
			boolean isRoot = false;
			try {
				isRoot = webview.equals(ultronWebviewStack.getWebviewAt(0));
			}catch(Exception e){ /* Nothing */}
			return isRoot;
		}		

		/**
		 * On every connectivity broadcast it calls the page's onOnline() or onOffline(), depending
		 * on whether an active network is found. It is registered in onCreate and unregistered in
		 * onDestory.
		 */
		BroadcastReceiver ConnectivityReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					if(NetworkStatus.getActiveNetworkConnection(activity) != null){
						webview.onPlugInCallback("onOnline", null);
					}else{
						webview.onPlugInCallback("onOffline", null);
					}
				}catch(Exception e){ /* Nothing */}
			}
		};
		/**
		 * For a notice event the URL is passed to the viewOpen plugin and opened there; for a
		 * practice round it loads in this view. Uri.encode escapes the formatted notice URL, so
		 * its own ? and & characters do not split the outer query. typeNotice is then reset, so
		 * later calls do nothing until it is set again.
		 */
		public void loadNewPage() {
			if (typeNotice == Const.NOTICE_EVENT) {
				String url = "hybridfunction://viewOpen?navi=0&type=0&openType=0&orientation=1&url=" + Uri.encode(String.format(Const.URL_NOTICE_EVENT, idNotice));
				PluginManager.from(webview.getContext()).execute(webview, url);
			} else if (typeNotice == Const.PRACTICE_ROUND) {
				webview.loadUrl(Const.URL_PRACTICE_ROUND);
			}
			typeNotice = -1;
		}

		/**
		 * Receives the result of typeof nativeBackPressed from the page. "function" means the page
		 * handles back itself; any other value means native handling. Because this runs on a
		 * JavaScript thread, the history step or finish is posted to the UI thread.
		 */
		@JavascriptInterface
		public void hasBackPressedFunction(String type) {
			if ("function".equalsIgnoreCase(type)) {
				webview.onPlugInCallback("nativeBackPressed", null);
			}
			else{
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (webview.canGoBack()) {
							webview.goBack();
						} else {
							getActivity().finish();
						}
					}
				});
			}
		}

		/**
		 * Asks the page, without waiting for an answer, whether it defines nativeBackPressed. A
		 * back press made during a queue flush is dropped, so the probe does not overlap the
		 * exchange.
		 */
		public synchronized void onBackPressed() {
			if (webview.queueConnecter.isRunningUltronQueueFlush() == false) {
				webview.loadUrl("javascript:" + javascriptInterfaceClassName + ".hasBackPressedFunction(typeof nativeBackPressed)" , extraHeaders);
			}
		}

		/**
		 * Tells the page it is hidden and closes any fullscreen video so it does not stay over the
		 * paused screen.
		 */
		public void onPause() {
			webview.onPlugInCallback("viewDisAppear", null);
			try{
				if(webview.hasFullscreenVideoView()){
					webview.onHideFullscreenVideoView();
				}
			}catch(Exception e){ /** Nothing **/}
		}

		public void onStop() {
		}

		public void onResume() {
			webview.onPlugInCallback("viewAppear", null);
		}

		public void onStart() {
		}

		/**
		 * Stores the activity, registers the connectivity receiver and reads WebViewInitData from
		 * the intent extra keyed by that class name. With no extra, the activity is treated as the
		 * home screen: it uses default init data and skips the action bar, orientation and
		 * background setup. The first load then picks the notice URL, the practice round URL or
		 * initData.initUrl, in that order of priority.
		 */
		public void onCreate(AppCompatActivity activity) {
			this.activity = activity;

			if(activity instanceof UltronIntroWebActivity){
				ultronWebviewStack.setRootWebview(webview);
			}
			try {
				IntentFilter filter=new IntentFilter();
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				// Registration failures are ignored; onDestory also wraps the matching unregister
				// in a try block.
				activity.registerReceiver(ConnectivityReceiver, filter);
			} catch (Exception e) {
			}

			WebViewInitData initData = (WebViewInitData) activity.getIntent().getSerializableExtra(WebViewInitData.class.getName());
			if(initData == null){
				isHomeActivity = true;
				initData = WebViewInitData.getDefaultInitData(activity);
			}else{
				// 넘어온 parameter 확인
				String intentExtraString = initData.toString();
				
			}

			try{
				if(isHomeActivity == false){
					final ActionBar supportActionBar = getActivity().getSupportActionBar();
					// Action Bar
					if(initData.initTitleBarEnable){
						// An enabled title bar is shown with the up button; otherwise an existing
						// action bar is hidden.
						supportActionBar.show();
						supportActionBar.setDisplayHomeAsUpEnabled(true);
					}else if(supportActionBar != null){
						supportActionBar.hide();
					}
					if(supportActionBar != null) supportActionBar.setBackgroundDrawable(new ColorDrawable(initData.initTitleBarTintColor));
					// Screen Orientation
					if(initData.initOrientationMode == 0){
						// Mode 0 forces landscape; any other value leaves the activity's
						// orientation unchanged.
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					// Background Color Set
					webview.setBackgroundColor(Color.WHITE);
					// White is applied first and -1 keeps it. As an int, -1 is 0xFFFFFFFF, which
					// is opaque white anyway, so that value could not select a different colour.
					int bgColor = initData.backgroundColor;
					if(bgColor != -1){
						webview.setBackgroundColor(bgColor);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// Copied here so getParentWebview can find the view that opened this one.
			parentWebviewHashcode = initData.parentWebviewHashCode;
			if (typeNotice == Const.NOTICE_EVENT) {
				webview.loadUrl(String.format(Const.URL_NOTICE_EVENT, idNotice), extraHeaders);
			} else if (typeNotice == Const.PRACTICE_ROUND) {
				webview.loadUrl(Const.URL_PRACTICE_ROUND, extraHeaders);
			} else {
				webview.loadUrl(initData.initUrl, extraHeaders);
			}
		}
		
		/** Header 추가 **/
		private Map<String, String> extraHeaders;
		/**
		 * These headers are stored and added to every later page load through the overridden
		 * loadUrl.
		 */
		public UltronWebActivityDelegate(UltronWebView webview, Map<String, String> extraHeaders) {
			this.webview = webview;
			webview.addJavascriptInterface(this, javascriptInterfaceClassName);
			this.extraHeaders = extraHeaders;
			ultronWebviewStack.addWebview(webview);
		}



		/**
		 * Falls back to the view's own context when onCreate was never called, so views hosted by
		 * other screens can still reach their activity.
		 */
		public AppCompatActivity getActivity(){
			// A web view made in a screen that is not a web screen (the lesson screen) serves that screen.
			if (activity == null && webview != null && webview.getContext() instanceof AppCompatActivity) {
				return (AppCompatActivity) webview.getContext();
			}
			return activity;
		}

		/**
		 * Removes the view from the shared stack first, so root and parent lookups no longer
		 * return it. It then unregisters the receiver, removes the interface and destroys the
		 * view, which runs UltronWebView.destroy cleanup. Each step is in its own try block, so
		 * one failure does not skip the rest.
		 */
		public void onDestory() {
			
			ultronWebviewStack.removeWebview(webview);
			try {
				activity.unregisterReceiver(ConnectivityReceiver);
			} catch (Exception e) {
			}
			
			try{
				webview.removeJavascriptInterface(javascriptInterfaceClassName);
			}catch(Exception e){}
			
			try{
				webview.destroy();
				webview = null;
				activity = null;
			}catch(Exception e){}
		
		}

		/**
		 * True only for a non-null map with at least one entry.
		 */
		public boolean hasHeaders() {
			return extraHeaders == null || extraHeaders.size() == 0 ? false : true;
		}
	}
	


	
	/**
	 * The only place initWebview is called, so only inflated views are fully set up.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initWebview();
	}

	/**
	 * Sets up zoom, JavaScript, storage, window, file and cookie settings, then installs the queue
	 * connecter, the long-press handler and both clients.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("setJavaScriptEnabled") 
	protected void initWebview(){

		setScrollbarFadingEnabled(true);
		setVerticalScrollbarOverlay(true);


		/** Load 관련 **/
		getSettings().setSupportZoom(true);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setDisplayZoomControls(false);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setPluginState(WebSettings.PluginState.ON);
		// Pages are always fetched from the network and never served from the HTTP cache.
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		getSettings().setDomStorageEnabled(true);
		getSettings().setDatabaseEnabled(true);
		getSettings().setUseWideViewPort(true);
		getSettings().setLoadWithOverviewMode(true);
			
		/** 영역 관련 ( 브라우저 )**/
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setSupportMultipleWindows(true);

		/** 위치 관련 **/
		getSettings().setGeolocationEnabled(true); // 위치 정보 얻기 여부

		/** 데이터 관련 **/
		setAppCacheEnabled(getSettings(), true); // App Cache 사용 여부

		getSettings().setSaveFormData(false);

		getSettings().setAllowContentAccess(true);
		
		// App cache was enabled just above; this later call wins, so it ends up disabled.
		setAppCacheEnabled(getSettings(), false);


		// Adds an app token to the default user agent, so server pages can tell that requests come
		// from this app.
		String userAgent = getSettings().getUserAgentString() + " com.calvoto.ggdr.chinese";
		getSettings().setUserAgentString(userAgent);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// Before KitKat the database path must be set explicitly for setDatabaseEnabled to
			// take effect; this points it at the app's private data folder.
			getSettings().setDatabasePath(
				"/data/data/" + getContext().getPackageName() + "/databases/");
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			try{
				getSettings().setAllowUniversalAccessFromFileURLs(true);
				getSettings().setAllowFileAccessFromFileURLs(true);
			}catch(Exception e){}
		}


		CookieManager.setAcceptFileSchemeCookies(true);


		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			getSettings().setMediaPlaybackRequiresUserGesture(false);
			CookieManager cookieManager = CookieManager.getInstance();

			cookieManager.setAcceptCookie(true);
			cookieManager.setAcceptThirdPartyCookies(this, true);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
			0 != ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
			// Remote web debugging is turned on only in debuggable builds.
			setWebContentsDebuggingEnabled(true);
		}

		setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// The connecter registers its JavaScript interface in its constructor, so it exists before
		// any page can request a flush.
		queueConnecter = new UltronFunctionQueueConnecter(this);
		// Long presses are consumed everywhere except on editable fields, which blocks the
		// WebView's default long-press handling outside text inputs. A hit test that throws is
		// also consumed.
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				try{
					final HitTestResult result = ((WebView) v).getHitTestResult();
					if (HitTestResult.EDIT_TEXT_TYPE == result.getType()) {
						return false;
					}
				}catch(Exception e){ /** Nothing **/ }
				return true;
			}
		});
		setWebViewClient(new CustomWebViewClient());
		setWebChromeClient(new CustomChromClient());
	}

	/** WebSettings.setAppCacheEnabled, on the systems that still have it (before API 33). */
	private static void setAppCacheEnabled(WebSettings settings, boolean enabled) {
		try {
			WebSettings.class.getMethod("setAppCacheEnabled", boolean.class).invoke(settings, enabled);
		} catch (Exception e) { /** removed from the platform **/ }
	}

	/**
	 * Creates and caches the delegate on first use. The first caller decides whether headers are
	 * used; a later call with headers returns the cached header-less delegate.
	 */
	public final UltronWebActivityDelegate getWebActivityDelegate() {
		if(acd == null){
			acd = new UltronWebActivityDelegate(this);
		}
		return acd;
	}

	/**
	 * Headers take effect only if this is the first delegate request for the view, since loadUrl
	 * itself creates a header-less delegate when none exists.
	 */
	public final UltronWebActivityDelegate getWebActivityDelegate(HashMap<String, String> headerMap) {
		if(acd == null){
			acd = new UltronWebActivityDelegate(this, headerMap);
		}
		return acd;
	}

	public UltronWebView(Context context) {
		super(context);
	}

	@SuppressLint("ResourceAsColor") 
	public UltronWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UltronWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	
	/**
	 * Null until the first getWebActivityDelegate or loadUrl call. onPlugInCallback and the file
	 * chooser use it directly.
	 */
	protected UltronWebActivityDelegate acd = null;
	
	/**
	 * Taken from the parent on first attach; stays null when the parent is not a
	 * SwipeRefreshLayout.
	 */
	SwipeRefreshLayout refreshLayout	= null;
	
	/**
	 * Created on first add and set to null by destroy. Adds, removes and destroy hold the view's
	 * lock; the client callbacks iterate it without the lock.
	 */
	protected ArrayList<OnWebViewStateListener> stateListener = null;
	/**
	 * Duplicates are not added, but onAddedListener is called on every add, including repeats.
	 */
	public void addOnWebViewStateListener(OnWebViewStateListener listener){
		if(listener != null){
			synchronized (this) {
				if(stateListener == null){
					stateListener = new ArrayList<OnWebViewStateListener>();
				}
				if(stateListener.contains(listener) == false){
					stateListener.add(listener);
				}
				listener.onAddedListener(this);
			}
		}
	}

	public void removeOnWebViewStateListener(OnWebViewStateListener listener){
		if(stateListener != null && listener != null){
			synchronized (this) {
				try{
					stateListener.remove(listener);
				}catch(Exception e){}
			}
		}
	}
	
	protected UltronFunctionQueueConnecter queueConnecter = null;
	protected WebviewFullscreenVideoView fullscreenVideoView = null;
	
	/**
	 * Loading dialog created in onPageStarted only while this is null; after that it is reused and
	 * dismissed but never cleared until destroy.
	 */
	Dialog dialog = null;
	public class CustomWebViewClient extends WebViewClient {

		protected CustomWebViewClient() {
		}

		protected void moveToMarket(String packageName) {
			Uri uri = Uri.parse(String.format("market://details?id=%s", packageName));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}

		/**
		 * Listeners see every URL first. Bridge URLs are flushed or executed and consumed; intent:
		 * URLs are resolved to an app or the store; http, https and file get the default handling,
		 * so they load in this view. Three payment schemes open their app or a fixed store
		 * package; any other scheme goes to an external app and is consumed even when none opens.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			

			Log.d("shouldOverrideUrlLoading - " + url);
			if(stateListener != null){
				for (OnWebViewStateListener listener : stateListener) {
					listener.onShouldOverrideUrlLoading(UltronWebView.this, url);
				}
			}
			
			if (url.toLowerCase().startsWith(HYBRIDFUNCTION_SCHEME)) {
				if (url.equalsIgnoreCase(HYBRIDFUNCTION_SCHEME_QUEUE_FLUSH)) {
					if(queueConnecter != null){
						queueConnecter.flush();
					}
				}
				else{
					PluginManager.from(getContext()).execute(UltronWebView.this, url);
				}
				return true;					
			} else if (url.toLowerCase().startsWith("intent:")) {
				// 1. 보여줄 액티비티가 우리 앱이 아닌경우가 있으므로 가상의 액티비티를 보여주기 위해 FLAG_ACTIVITY_NEW_TASK를 추가한다.
				// 2. intent data가 없는 경우가 있으므로 ActivityResolve 여부를 확인하고 없는 경우 마켓 이동을 시켜줌.
				// 3. 실제 앱 실행
				// 4. ActivityNotFoundException에 대한 Exception 처리
				try {
					// The component and selector are cleared and BROWSABLE is added, so the intent
					// is resolved only through activities that declare that category, not through
					// a component named in the URL.
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						intent.setSelector(null);
					}

					if (intent.getPackage() != null && !getContext().getPackageName().toLowerCase().equals(intent.getPackage().toLowerCase())) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					// Intent 데이터가 없을 경우 마켓에서 찾을 수 있도록 기능 제공
					if (getContext().getPackageManager().resolveActivity(intent, 0) == null) {
						// When nothing resolves and the URL names a package, the store page opens;
						// with no package, nothing happens.
						String packageName = intent.getPackage();
						if (packageName != null && packageName.length() != 0) {
							moveToMarket(packageName);
						}
					} else {
						getContext().startActivity(intent);
					}
				} catch (Exception e) {
					/** Nothing **/
				}
				// Consumed even when parsing or launching fails, so the WebView never tries to
				// load an intent: URL itself.
				return true;
			}else if(url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:") || url.toLowerCase().startsWith("file:")){
				// The default returns false, so the WebView loads these itself.
				return super.shouldOverrideUrlLoading(view, url);
			}else{
				if(url.toLowerCase().startsWith("lguthepay:")){
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						getContext().startActivity(intent);
					} catch (Exception e) {
						moveToMarket("com.lguplus.paynow");
					}
					return true;
				} else if(url.toLowerCase().startsWith("ispmobile:")){
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						getContext().startActivity(intent);
					} catch (Exception e) {
						moveToMarket("kvp.jjy.MispAndroid320");
					}
					return true;
				} else if(url.toLowerCase().startsWith("smartxpay-transfer:")){
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						getContext().startActivity(intent);
					} catch (Exception e) {
						moveToMarket("kr.co.uplus.ecredit");
					}
					return true;
				} else {
					// Unknown schemes are handed to the system and always consumed; a missing
					// handler is ignored.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						getContext().startActivity(intent);
					} catch (Exception e) {
					}	
					return true;
				}
				
			}
		}

		/**
		 * Unsupported-scheme errors are not passed to listeners; a bridge URL that reached page
		 * loading is still executed here. All other errors go to listeners and then to the default
		 * handling.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if(errorCode == ERROR_UNSUPPORTED_SCHEME){
				/** 안되는 intent는 그냥 버림 */
				if(failingUrl.toLowerCase().startsWith(HYBRIDFUNCTION_SCHEME)){
					PluginManager.from(getContext()).execute(view, failingUrl);
				}
			}
			else{
				if(stateListener != null){
					for (OnWebViewStateListener listener : stateListener) {
						listener.onReceivedError(UltronWebView.this, errorCode, description, failingUrl);
					}
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		}

		/**
		 * Debuggable builds continue past certificate errors; release builds show a toast and
		 * cancel the load.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			boolean isDebuggable = false;
			try{
				if(0 != ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))){
					isDebuggable = true;
				}
			}catch(Exception e){/** Nothing **/}			
			if(isDebuggable){
				handler.proceed();
			}else{
				super.onReceivedSslError(view, handler, error);
				Toast.makeText(getContext(), getContext().getString(R.string.untrusted_security_certificate), Toast.LENGTH_LONG).show();
				handler.cancel();
			}
		}

		/**
		 * Shows a non-cancelable loading dialog with a transparent window while none exists, logs
		 * the dialog state, then notifies listeners.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			final UltronWebView thisVIew = UltronWebView.this;
			appendLog("onPageStarted, dialog is null?", String.valueOf(thisVIew.dialog == null));
			if (thisVIew.dialog == null) {
				thisVIew.dialog = new LoadingDialog(getContext());
				thisVIew.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				thisVIew.dialog.show();
				thisVIew.dialog.setCancelable(false);


				appendLog("onPageStarted, dialog is show?", String.valueOf(dialog.isShowing()));
				appendLog("onPageStarted, dialog is show?", String.valueOf(dialog.hashCode()));
			}
			if(stateListener != null){
				for (OnWebViewStateListener listener : stateListener) {
					listener.onPageStarted(UltronWebView.this, url);
				}
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if(stateListener != null){
				// Iterates a copy, so a listener may add or remove listeners during the callback
				// without a ConcurrentModificationException.
				for (OnWebViewStateListener listener : new ArrayList<OnWebViewStateListener>(stateListener)) {
					listener.onPageFinished(UltronWebView.this, url);
				}
			}
			final UltronWebView thisVIew = UltronWebView.this;

			// Dismisses only a dialog that is showing; the reference is kept, so later page starts
			// do not create a new one.
			final Dialog shownDialog = thisVIew.dialog;
			if (shownDialog != null && shownDialog.isShowing() == true ) {
				appendLog("onPageFinished, dialog is show?", String.valueOf(shownDialog.isShowing()));
				appendLog("onPageFinished, dialog is show?", String.valueOf(shownDialog.hashCode()));
				thisVIew.dialog.dismiss();
			}
			appendLog("onPageFinished, dialog is null?", String.valueOf(thisVIew.dialog == null));
			super.onPageFinished(view, url);
		}
	}

	public class CustomChromClient extends WebChromeClient {


		/**
		 * Logs the message with its line number and source, then forwards it to listeners before
		 * the default handling.
		 */
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			Log.d("webview console Message : " + consoleMessage.lineNumber() + " - " + consoleMessage.message() + "\n" + consoleMessage.sourceId());
			if(stateListener != null){
				for (OnWebViewStateListener listener : stateListener) {
					listener.onConsoleMessage(consoleMessage);
				}
			}
			return super.onConsoleMessage(consoleMessage);
		}

		/**
		 * Replaces the WebView's alert with a native dialog: OK confirms and a back-press cancel
		 * cancels the JsResult. Returning true tells the WebView the alert was handled here.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			try{
				Dialog dialog	= new AlertDialog.Builder(view.getContext()).setMessage(message)
				.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				}).create();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (UltronWebView.this.dialog == dialog) UltronWebView.this.dialog = null;
					}
				});
				dialog.show();
			}catch(Exception e){
				/** BadTokenException 싫어유.*/ 
			}
			return true;                
		}

		/**
		 * Same as the alert, but with a Cancel button: OK makes confirm() true in the page, while
		 * Cancel or back makes it false.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			try{
				Dialog dialog	= new AlertDialog.Builder(view.getContext()).setMessage(message)
				.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				}).create();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (UltronWebView.this.dialog == dialog) UltronWebView.this.dialog = null;
					}
				});
				dialog.show();
			}catch(Exception e){
				/** BadTokenException 싫어유.*/ 
			}
			return true;                
		}
		
		
		
		
		/**
		 * On Android 6 and later without the location permission, it requests ACCESS_FINE_LOCATION
		 * and stores the origin and callback; the activity's permission result must call
		 * geolocationPermission to answer. Otherwise the origin is allowed at once and the choice
		 * is not retained.
		 */
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
						// Casts the context to Activity, so a prompt for a view created with a
						// non-activity context throws here.
						ActivityCompat.requestPermissions((Activity) getContext(),
								new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION);
					}
					mGeolocationOrigin = origin;
					mGeolocationCallback = callback;
				} else {
					callback.invoke(origin, true, false);
				}
			} else {
				callback.invoke(origin, true, false);
			}
		}
		
		@Override
		public void onHideCustomView() {
			onHideFullscreenVideoView();
		}

		@Override
		public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
			onShowCustomView(view, callback);
		}

		/**
		 * Acts as a toggle: a show request while a fullscreen video is already up hides it instead
		 * of stacking a second one.
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			if(hasFullscreenVideoView()){
				onHideFullscreenVideoView();
			}else{
				onShowFullscreenVideoView(view, callback);
			}
		}

		/**
		 *  롤리팝 이상
		 */
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean onShowFileChooser(WebView webView,	ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			
			boolean returnFlag = false;
			try {
				FileChooserFragment fileChooser = new FileChooserFragment();
				if ( fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
					String type = fileChooserParams.getAcceptTypes()[0];
					if( type != null && type.length() != 0 ) {
						fileChooser.setType(type);
					}
				}
				fileChooser.show(UltronWebView.this.acd.getActivity().getSupportFragmentManager(), "openFileChooser", filePathCallback);			
				returnFlag = true;
			} catch (Exception e) {
			}
			return returnFlag;
		}

		 /**
		  * Not an override; it takes a raw callback, and FileChooserFragment answers it with a
		  * single Uri on versions before Lollipop.
		  */
		 @SuppressWarnings({ "rawtypes", "unchecked" })
		public void openFileChooser(ValueCallback uploadFile, String acceptType) {
			@SuppressWarnings("rawtypes")
			android.support.v7.app.AppCompatActivity activity = UltronWebView.this.acd.getActivity();
			FileChooserFragment fileChooser = new FileChooserFragment();
			if( acceptType != null && acceptType.length() != 0) {
				fileChooser.setType(acceptType);
			}
			fileChooser.show(activity.getSupportFragmentManager(), "openFileChooser", uploadFile);
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
			@SuppressWarnings("rawtypes")
			android.support.v7.app.AppCompatActivity activity = UltronWebView.this.acd.getActivity();
			FileChooserFragment fileChooser = new FileChooserFragment();
			if (acceptType != null && acceptType.length() != 0) {
				fileChooser.setType(acceptType);
			}
			fileChooser.show(activity.getSupportFragmentManager(), "openFileChooser", uploadFile);
		}

	}
	/**
	 * True while a fullscreen video view is held; pausing and a repeat show request both use it to
	 * close that view.
	 */
	public boolean hasFullscreenVideoView(){
		return fullscreenVideoView != null;
	}

	/**
	 * Clears the reference even when nothing was showing, so the next show request starts a fresh
	 * view.
	 */
	public void onHideFullscreenVideoView() {
		if (fullscreenVideoView != null) {
			fullscreenVideoView.hide();
		}
		fullscreenVideoView = null;
	}
	/**
	 * The show() call returns the view that is stored as the current fullscreen video.
	 */
	public void onShowFullscreenVideoView(View view, WebChromeClient.CustomViewCallback callback) {
		fullscreenVideoView = new WebviewFullscreenVideoView(this, view, callback).show();
	}

	/**
	 * Takes the parent as the refresh layout, turns pulling off and routes refreshes here. If the
	 * parent is not a SwipeRefreshLayout, the cast fails silently and the lookup is tried again on
	 * the next attach.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try{	
			if(refreshLayout	== null){
				refreshLayout	= (SwipeRefreshLayout) getParent();
				refreshLayout.setEnabled(false);
				refreshLayout.setOnRefreshListener(this);
			}
		}catch(Exception e){}
	}

	/**
	 * Every load, including javascript: callbacks, carries the delegate's headers when it has any.
	 * Calling this before getWebActivityDelegate(headers) creates a header-less delegate, and that
	 * choice then sticks.
	 */
	@Override
	public void loadUrl(String url) {
		if (getWebActivityDelegate().hasHeaders()) {
			super.loadUrl(url, getWebActivityDelegate().extraHeaders);
		}
		else {
			super.loadUrl(url);
		}
	}

	/**
	 * Builds and loads "javascript:name(value);" on the UI thread, e.g. "onDataChange" with
	 * "{\"a\":1}" gives javascript:onDataChange({"a":1}); and a null value gives onOnline(). The
	 * value goes in as raw JavaScript, so strings must already be quoted. If acd is null, the
	 * exception is printed and the callback is dropped.
	 */
	@Override
	public void onPlugInCallback(final String functionName, final String value) {
		try{
			acd.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String replaceParam = value == null ? "" : value;
					String inputJavascriptString = String.format("javascript:%s(%s);", functionName, replaceParam);
					UltronWebView.this.loadUrl(inputJavascriptString);
					Log.d("javascript callback - " + inputJavascriptString);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Reloads and stops the spinner at once instead of waiting for the page to finish.
	 */
	@Override
	public void onRefresh() {
		reload();
		try{
			if(refreshLayout != null){
				refreshLayout.setRefreshing(false);				
			}		
		}catch(Exception e){/** Nothing **/}
	}
	/**
	 * Whether the page can scroll horizontally in the given direction.
	 */
	public boolean canScrollHor(int direction) {
		// With a range of 1000 and an extent of 400, the scrollable range is 600. At offset 0,
		// left (negative) is false; at offset 599, right is false because 599 < 599 fails. A range
		// of 0 is false in both directions.
		final int offset = computeHorizontalScrollOffset();
		final int range  = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
		if (range == 0) return false;
		if (direction < 0) {
			return offset > 0;
		} else {
			return offset < range - 1;
		}
	}	

	/**
	 * Set by destroy, after which the view must not be used.
	 */
	boolean isDestory = false;
	public boolean isRefreshable = true;

	/**
	 * Answers the prompt stored by onGeolocationPermissionsShowPrompt. The callback is not
	 * cleared, so a repeat call answers the same origin again.
	 */
	public void geolocationPermission(boolean granted) {
		if (mGeolocationCallback != null) {
			mGeolocationCallback.invoke(mGeolocationOrigin, granted, false);
		}
	}

	/**
	 * Under the same lock as listener changes, it cancels the loading dialog, tells listeners and
	 * drops them, detaches the queue interface and removes the view from its parent, before the
	 * platform destroy. Each step is guarded so one failure does not skip the rest.
	 */
	@Override
	public void destroy() {
		
		synchronized (this) {
			try{
				if(dialog != null && dialog.isShowing()){
					dialog.cancel();
				}				
				dialog	= null;
			}catch(Exception e){}
			
			if(stateListener != null){
				try {
					for (OnWebViewStateListener listener : stateListener) {
						listener.onDestroy(this);
					}
					stateListener.clear();
				} catch (Exception e) {}
				
				stateListener = null;
			}
			try {
				queueConnecter.onDestory();
			} catch (Exception e) {}	

			try{
				final ViewGroup parent = (ViewGroup) getParent();
				parent.removeView(this);
			}catch(Exception e){}
			
			try {
				removeAllViews();
			} catch (Exception e) {}
			
			isDestory = true;			
		}
		super.destroy();
	}

	/**
	 * Dismisses the loading dialog but keeps the reference, like onPageFinished.
	 */
	public void hideDialog() {
		if( dialog != null && dialog.isShowing() == true) {
			UltronWebView.this.dialog.dismiss();
		}
	}

	public SwipeRefreshLayout getRefreshView() {
		return refreshLayout;		
	}
	/**
	 * Request code passed to requestPermissions; the activity must match it in its permission
	 * result before calling geolocationPermission.
	 */
	public static final int REQUEST_FINE_LOCATION = 1;
	public String mGeolocationOrigin;
	public GeolocationPermissions.Callback mGeolocationCallback;
	
	/**
	 * The data is passed to the page's onDataChange as raw JavaScript, so it must already be a
	 * valid expression such as a JSON literal.
	 */
	public void onDataChange(String data) {
		onPlugInCallback("onDataChange" , data);
	}
}

/*
 * Before the background step, replaces the support action bar's custom view with a fresh toolbar
 * that shows either an image title loaded from a URL or a text title, plus a back button that
 * closes the activity. onPreExecute does all of this on the main thread. An image title goes to
 * setBitmapTitle, which starts a TitleImageLoader thread; the loader stores the decoded bitmap in
 * image_Title and posts it to the view. isColorDark chooses light or dark icons and text for
 * contrast against the background colour. TitleImage recycles image_Title when detached from its
 * window.
 */
package com.calvoto.ultronmodule.plugins;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvoto.ultronmodule.R;
import com.calvoto.ultronmodule.UltronWebActivity;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.WebViewInitData;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class SetWebViewTitle extends AbsPlugIn {
    public SetWebViewTitle(UltronWebView ultronWebView, Uri uri) {
        super(ultronWebView, uri);
    }

    /**
     * Latest bitmap decoded by TitleImageLoader: written on the loader thread, read on the main
     * thread by its ImageSetter, and recycled and cleared by TitleImage.
     */
    Bitmap image_Title;

    @Override
    protected PluginResult doInBackground(Void... params) {
        return null;
    }

    /**
     * Runs on the main thread before doInBackground, which is why views can be built here
     * directly.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Uri uri = getUri();
        try {
            String title = null;
            String titleColor = null;
            String backgroundColor = null;
            // imageTitle wins over title, and with imageTitle the colour parameters stay null; for
            // example ?imageTitle=…&titleColor=#ffffff ignores titleColor.
            if (uri.getQueryParameter("imageTitle") != null) {
                title  = uri.getQueryParameter("imageTitle");
            }else if(uri.getQueryParameter("title")!=null){
                title = uri.getQueryParameter("title");
                titleColor = uri.getQueryParameter("titleColor");
                backgroundColor = uri.getQueryParameter("backgroundColor");
            }

            UltronWebActivity activity = (UltronWebActivity) getWebView().getWebActivityDelegate().getActivity();
            if(title!=null) {
                    ActionBar supportActionBar = activity.getSupportActionBar();
                    if (supportActionBar != null) {
                        // A new view is inflated every time and setCustomView replaces whatever
                        // custom view was there, including actions added by SetHeaderAction.
                        View v = activity.getLayoutInflater().inflate(R.layout.activity_ultron_toolbar,null);
                        supportActionBar.setDisplayShowCustomEnabled(true);
                        supportActionBar.setDisplayShowTitleEnabled(false);
                        supportActionBar.setDisplayHomeAsUpEnabled(false);
                        supportActionBar.setCustomView(v);//커스텀레이아웃 넣기

                        //툴바 설정
                        Toolbar parent = (Toolbar) v.getParent();
                        parent.setPadding(0, 0, 0, 0);
                        parent.setContentInsetsAbsolute(0, 0);
                        LinearLayout layout_container = (LinearLayout) v.findViewById(R.id.customLayout_container);
                        // The length check means an empty backgroundColor leaves the container's
                        // layout colour unchanged.
                        if (backgroundColor != null && backgroundColor.length() > 0) {
                            layout_container.setBackgroundColor(Color.parseColor(backgroundColor));
                        }

                        //백버튼 셋팅
                        FrameLayout layout_back = (FrameLayout) v.findViewById(R.id.setwebviewTitle_btn_back);
                        final ImageView back = (ImageView) v.findViewById(R.id.setwebviewTitle_image_back);
                        // Without a backgroundColor, the icon follows the tint colour from the
                        // WebViewInitData extra; if that extra is absent the layout's own icon
                        // stays.
                        if (backgroundColor == null) {
                            WebViewInitData webViewInitData = (WebViewInitData) activity.getIntent().getSerializableExtra(WebViewInitData.class.getName());
                            if (webViewInitData != null) {
                                if(isColorDark(webViewInitData.initTitleBarTintColor)){
                                    back.setImageResource(R.drawable.ic_arrow_back_white);
                                }else{
                                    back.setImageResource(R.drawable.ic_navigation_back);
                                }
                            }
                        } else {
                            if (isColorDark(Color.parseColor(backgroundColor))) {
                                back.setImageResource(R.drawable.ic_arrow_back_white);
                            } else {
                                back.setImageResource(R.drawable.ic_navigation_back);
                            }
                        }
                        layout_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.finish();
                            }
                        });

                        // Any title starting with "http", including https and a plain title
                        // parameter, is treated as an image URL rather than text.
                        if (title.startsWith("http")) {

                            //Image Title 설정
                            final ImageView image_Title = (ImageView) v.findViewById(R.id.setwebviewTitle_image);
                            setBitmapTitle(title, image_Title);
                        } else {
                            TextView text_Title = (TextView) v.findViewById(R.id.setwebviewTitle_text);
                            text_Title.setText(title);

                            // Without titleColor, the text is white over a dark tint and black
                            // over a light one, again only when WebViewInitData is present.
                            if(titleColor==null){
                                WebViewInitData webViewInitData = (WebViewInitData) activity.getIntent().getSerializableExtra(WebViewInitData.class.getName());
                                if (webViewInitData != null) {
                                    if(isColorDark(webViewInitData.initTitleBarTintColor)){
                                        text_Title.setTextColor(Color.WHITE);
                                    }else{
                                        text_Title.setTextColor(Color.BLACK);
                                    }
                                }
                            }else{
                                text_Title.setTextColor(Color.parseColor(titleColor));
                            }

                            // titleTextColor is applied last, so it overrides both titleColor and
                            // the tint-based fallback.
                            String titleTextColor = uri.getQueryParameter("titleTextColor");
                            if(titleTextColor!=null){
                                text_Title.setTextColor(Color.parseColor(titleTextColor));
                            }
                        }
                    }
                }

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * No cache here: each call starts a new thread and a new download.
     */
    private void setBitmapTitle(String url,ImageView image) {
        //Set This Bitmap on the Action Bar
        Thread thread = new Thread(new TitleImageLoader(this,url,image));
        thread.start();
    }

    /**
     * Uses luma weights 0.299/0.587/0.114 and ignores alpha. Pure blue gives luma 29.07 and
     * darkness about 0.886, so it is dark; grey 128 gives 1 − 128/255 ≈ 0.498, below 0.5, so it is
     * light.
     */
    public boolean isColorDark(int color){
        double darkness = 1-(0.299*Color.red(color) + 0.587*Color.green(color) + 0.114*Color.blue(color))/255;
        if(darkness<0.5){
            return false; // It's a light color
        }else{
            return true; // It's a dark color
        }
    }

    /**
     * When the view leaves the window it recycles the shared image_Title bitmap to free its pixel
     * memory, then nulls the field so the bitmap is not recycled twice.
     */
    public class TitleImage extends AppCompatImageView {

        public TitleImage(Context context) {
            super(context);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (image_Title != null && !image_Title.isRecycled()) {
                image_Title.recycle();
                image_Title = null;
            }
        }
    }
}

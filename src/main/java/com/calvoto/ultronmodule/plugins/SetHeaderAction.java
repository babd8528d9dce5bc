/*
 * Reads the plugin URI's query parameters once the background step is done, and fills the action
 * area of the support action bar's custom toolbar with clickable images or text labels.
 * onPostExecute reuses the toolbar view if one exists, or inflates it, and clears any earlier
 * actions. It then builds each child through createImageView or createTextView, which send an
 * index key to a page callback through onPlugInCallback when tapped. Images are filled in later by
 * setBitmapTitle, which checks imageCache and otherwise downloads on its own thread and posts the
 * bitmap to the main looper. The four-argument overloads swap the click so that it opens a picker
 * dialog from createDialog, and the chosen index goes back through the same callback.
 */
package com.calvoto.ultronmodule.plugins;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvoto.ultronmodule.R;
import com.calvoto.ultronmodule.UltronWebActivity;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;
import com.calvoto.ultronmodule.view.DialogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class SetHeaderAction extends AbsPlugIn {
    public SetHeaderAction(UltronWebView ultronWebView, Uri uri) {
        super(ultronWebView, uri);
    }

    /**
     * Bitmaps keyed by the exact image URL string; setBitmapTitle checks here first and uses a
     * stored bitmap instead of opening a connection.
     */
    HashMap<String, Bitmap> imageCache = new HashMap<>();

    /**
     * Builds a wrap-content, centred image stretched with FIT_XY; a tap passes key as a decimal
     * string to callbackMethod, so the page learns which action fired (0 for a lone action,
     * 1-based for a list).
     */
    private ImageView createImageView(final UltronWebActivity activity, final String callbackMethod, final int key) {
        LinearLayout.LayoutParams Image_Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Image_Params.gravity = Gravity.CENTER;
        ImageView rightActionImage = new ImageView(activity);
        rightActionImage.setLayoutParams(Image_Params);
        rightActionImage.setScaleType(ImageView.ScaleType.FIT_XY);
        rightActionImage.setClickable(true);
        rightActionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getWebview().onPlugInCallback(callbackMethod,String.valueOf(key));
            }
        });
        return rightActionImage;
    }

    /**
     * Same click wiring as createImageView, for a text label; setTextSize with a bare number uses
     * sp units, so labels are 20 sp.
     */
    private TextView createTextView(final UltronWebActivity activity, final String callbackMethod, final int key) {
        //Initialize
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int Dpi = metrics.densityDpi;
        int sp = 20;

        LinearLayout.LayoutParams Text_Layout_Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Text_Layout_Params.gravity = Gravity.CENTER;
        TextView rightActionText = new TextView(activity);
        rightActionText.setTextSize(sp);
        rightActionText.setLayoutParams(Text_Layout_Params);
        rightActionText.setClickable(true);
        rightActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getWebview().onPlugInCallback(callbackMethod,String.valueOf(key));
            }
        });
        return rightActionText;
    }

    /**
     * The fetch runs on a new thread to keep network I/O off the main thread; a connect timeout of
     * 5000 ms bounds the wait, and a malformed URL or any other error is only printed, leaving the
     * image empty.
     */
    private void setBitmapTitle(final String URL, final ImageView image_Title) {
        //Initialize
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(imageCache.containsKey(URL)){
                        image_Title.setImageBitmap(imageCache.get(URL));
                    }else {
                        URL url = new URL(URL);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        if (connection != null) {
                            connection.setConnectTimeout(5000);
                            connection.setRequestMethod("GET");
                            connection.setDoInput(true);

                            // getResponseCode sends the request; only a 200 reply is decoded, and
                            // any other status leaves the view blank.
                            int resCode = connection.getResponseCode();

                            if (resCode == HttpURLConnection.HTTP_OK) {
                                InputStream ios = connection.getInputStream();
                                final Bitmap bmp = BitmapFactory.decodeStream(ios);
                                ios.close();
                                connection.disconnect();

                                // Views may only be touched on the UI thread, so the decoded
                                // bitmap is posted to the main looper instead of being set here.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        image_Title.setImageBitmap(bmp);
                                    }
                                });
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Returns null, so onPostExecute receives null and all the work happens there, on the main
     * thread.
     */
    @Override
    protected PluginResult doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(PluginResult pluginResult) {
        super.onPostExecute(pluginResult);
        // A missing view id, a failed cast or a bad colour string lands in the catch below and is
        // printed, leaving the toolbar partly updated.
        try{
            Uri uri = getUri();
            String imageUrl = uri.getQueryParameter("imageUrl");
            String titleText = uri.getQueryParameter("actionTitle");
            final String callbackMethod = uri.getQueryParameter("actionCallback");
            String titleColor = uri.getQueryParameter("actionTitleColor");
            final UltronWebActivity activity = (UltronWebActivity) getWebView().getWebActivityDelegate().getActivity();

            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                View v;
                LinearLayout layout_Action;
                //v만들기
                if (supportActionBar.getCustomView() == null) {
                    v = activity.getLayoutInflater().inflate(R.layout.activity_ultron_toolbar, null);
                    supportActionBar.setDisplayShowCustomEnabled(true);
                    supportActionBar.setDisplayShowTitleEnabled(false);
                    supportActionBar.setCustomView(v);
                } else {
                    v = supportActionBar.getCustomView();
                }

                //툴바 설정
                Toolbar parent = (Toolbar) v.getParent();
                parent.setPadding(0,0,0,0);
                parent.setContentInsetsAbsolute(0,0);
                layout_Action = (LinearLayout) v.findViewById(R.id.setHeaderAction_layout_action);

                //Action Layout_Container
                LinearLayout layout_container = (LinearLayout) v.findViewById(R.id.customLayout_container);
                // Copies the container's current params and stretches its width to the toolbar's
                // measured width so the action area can align right.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layout_container.getLayoutParams());
                params.width = parent.getWidth();
                layout_container.setLayoutParams(params);

                //레이아웃에 아무 값이 있을경우 지워준다.
                if(layout_Action.getChildCount()!=0){
                    layout_Action.removeAllViews();
                }

                // imageUrl takes precedence over actionTitle; when both are absent nothing is
                // added, so the call only clears the action area.
                if(imageUrl!=null){
                    if(imageUrl.contains(",")){
                        //여러개의 이미지를 만드는경우
                        String[] temp = imageUrl.split(",");
                        for(int i = 0;i<temp.length;i++){
                            ImageView rightActionImage = createImageView(activity,callbackMethod,i+1);
                            String url = temp[i].trim().replace("\"","");
                            setBitmapTitle(url,rightActionImage);
                            layout_Action.addView(rightActionImage);
                        }
                    }else{
                        //한개의 이미지를 만드는경우
                        ImageView rightActionImage = createImageView(activity,callbackMethod,0);
                        setBitmapTitle(imageUrl,rightActionImage);
                        layout_Action.addView(rightActionImage);
                    }
                }else if(titleText!=null){
                    if(titleText.contains(",")) {
                        //여러개의 텍스트를 만드는경우
                        String[] temp = titleText.split(",");
                        // Labels and callbacks are paired by position: actionTitle=Edit,Delete
                        // with actionCallback=onEdit,onDelete gives Edit calling onEdit with "1"
                        // and Delete calling onDelete with "2". Label text is not trimmed.
                        String[] titleCallbackList = callbackMethod.split(",");
                        for (int i = 0; i < temp.length; i++) {
                            String tempCallbackMethod = titleCallbackList[i];
                            TextView rightActionText = createTextView(activity,tempCallbackMethod,i+1);
                            rightActionText.setText(temp[i]);
                            // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a
                            // colour name, and throws IllegalArgumentException otherwise, which
                            // the outer catch absorbs.
                            if (titleColor != null) rightActionText.setTextColor(Color.parseColor(titleColor));
                            layout_Action.addView(rightActionText);
                        }
                    }else{
                        //한개의 텍스트를 만드는경우

                        TextView rightActionText = createTextView(activity,callbackMethod,0);
                        rightActionText.setText(titleText);
                        if (titleColor != null) rightActionText.setTextColor(Color.parseColor(titleColor));
                        layout_Action.addView(rightActionText);
                    }
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    /**
     * Builds the plain image first and then replaces its listener, so a tap opens the picker for
     * items instead of calling back directly.
     */
    private ImageView createImageView(final UltronWebActivity activity, final String callbackMethod,final int key,final String items) {
        ImageView rightActionImage = createImageView(activity,callbackMethod,key);
        //Set Callback
        rightActionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog(activity,callbackMethod,items);
            }
        });
        return rightActionImage;
    }

    /**
     * Text counterpart of the overload above: the base label's click is replaced with the picker
     * dialog.
     */
    private TextView createTextView(final UltronWebActivity activity,final String callbackMethod,final int key ,final String items) {
        TextView rightActionText = createTextView(activity,callbackMethod,key);
        rightActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog(activity,callbackMethod,items);
            }
        });
        return rightActionText;
    }

    /**
     * Splits items on commas into maps holding a 1-based key and the label as value. The picker's
     * listener treats its key argument as the chosen map and sends that key to callbackMethod; for
     * example, items "Red,Blue" with Blue picked sends "2". A null items string throws and is
     * caught and printed.
     */
    private void createDialog(final UltronWebActivity activity, final String callbackMethod, String items){
        try{
            String[] temp = items.split(",");
            ArrayList list = new ArrayList<>();
            for(int i = 0; i<temp.length; i++){
                HashMap hashMap = new HashMap();
                hashMap.put("key",i+1);
                hashMap.put("value",temp[i]);
                list.add(hashMap);
            }
            DialogUtil.showSinglePickerDialog(activity, null, null, new DialogUtil.SinglePickerDialogListener() {

                @Override
                public void onItemSelected(Context context, View v, String title, String value, Object key, Object items) {
                    HashMap selectedItem = (HashMap) key;
                    String selectedKey = String.valueOf(selectedItem.get("key"));
                    String selectedValue = String.valueOf(selectedItem.get("value"));
                    activity.getWebview().onPlugInCallback(callbackMethod,selectedKey);
                }
            }, null, null, list);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}

/*
 * Styles the status bar from query parameters, all inside the constructor before any execution.
 * "style" chooses the icon appearance, and red, green, blue and alpha choose the bar colour, which
 * goes to StatusBarUtil.setColor. On versions below Android M, or with no style, nothing changes.
 */
package com.calvoto.globalgs.ultron.plugin;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.calvoto.globalgs.Util.StatusBarUtil;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class SetStatusBarStyle extends AbsPlugIn {

    /**
     * Full alpha on the 0–255 scale. The third setColor argument is this minus the computed alpha.
     */
    static final int maxAlpha = 255;

    public SetStatusBarStyle(UltronWebView webView, Uri uri) {
        super(webView, uri);

        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
            return;

        String style = uri.getQueryParameter("style");

        if(style==null || style.length()==0)
            return;

        View decorView = getWebView().getWebActivityDelegate().getActivity().getWindow().getDecorView();
        // "LIGHT", in any case, clears all system UI flags. Any other style sets
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which draws dark icons.
        if("LIGHT".equalsIgnoreCase(style)){
            decorView.setSystemUiVisibility(0);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        try {
            int red = Integer.parseInt(uri.getQueryParameter("red"));
            int green = Integer.parseInt(uri.getQueryParameter("green"));
            int blue = Integer.parseInt(uri.getQueryParameter("blue"));
            // Alpha arrives as a fraction. Example: alpha 0.5 gives (int)127.5 = 127, so black
            // becomes argb(127,0,0,0) and the third argument is 128. Values above 1.0 are clamped
            // to 255.
            int alpha = (int)(Float.parseFloat(uri.getQueryParameter("alpha"))*maxAlpha);
            if(alpha>maxAlpha)
                alpha=maxAlpha;
            int color = Color.argb(alpha, red, green, blue);
            StatusBarUtil.setColor(webView.getWebActivityDelegate().getActivity(), color, maxAlpha-alpha);
        } catch (Exception e){
            if("LIGHT".equalsIgnoreCase(style)){
                StatusBarUtil.setColor(webView.getWebActivityDelegate().getActivity(), Color.WHITE, 0);
            } else {
                StatusBarUtil.setColor(webView.getWebActivityDelegate().getActivity(), Color.BLACK, 0);
            }
        }
    }

    @Override
    protected PluginResult doInBackground(Void... params) {
        return null;
    }
}

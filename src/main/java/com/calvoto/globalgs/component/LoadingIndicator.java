/*
 * Full-screen overlay with a half-transparent black background and a centered, looping Lottie
 * animation. It consumes touches for its first 3 seconds and then lets them through.
 * GDRBaseActivity places it over the content and treats its clickable state as the loading flag.
 */
package com.calvoto.globalgs.component;

import android.support.annotation.Nullable;
import android.support.annotation.NonNull;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.calvoto.globalgs.Util.UIUtil;

public class LoadingIndicator extends FrameLayout {

    private Context context;

    public LoadingIndicator(@NonNull Context context) {
        this(context, null);
    }

    public LoadingIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initialize();
    }

    private void initialize() {
        // Fills the parent so the dimmed area and the touch blocking cover the whole container.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.parseColor("#80000000"));
        // The animation box is 56 by 36 dp, converted to pixels for this screen and centered.
        LayoutParams params = new FrameLayout.LayoutParams(UIUtil.dpToPx(context, 56), UIUtil.dpToPx(context, 36));
        params.gravity = Gravity.CENTER;
        LottieAnimationView lottie = new LottieAnimationView(context);
        lottie.setLayoutParams(params);
        // Played from the gdr_loading.json asset and looped indefinitely.
        lottie.setAnimation("gdr_loading.json");
        lottie.loop(true);
        lottie.playAnimation();

        // A clickable view consumes the touch events it receives, so views underneath get no taps
        // while this is set.
        setClickable(true);

        // Posts to the main looper so the reset runs on the UI thread whichever thread builds the
        // view; the timer starts at construction, not when the view is attached.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // stop blocking touches after 3 seconds
                setClickable(false);
            }
        }, 3000);

        addView(lottie);
    }

}

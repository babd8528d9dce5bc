/*
 * Shows a tutorial page with two stacked images chosen by app language, inside a scroll view that
 * the host assigns through the public mScrollView field. When the page becomes visible, a Handler
 * post smooth-scrolls down to a fixed offset after half a second. When it is hidden, the page
 * animates back to the top in a very short animation. onDestroyView drops any scroll still
 * pending.
 */
package com.calvoto.globalgs.tutorial.Fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.manager.LocaleManager;

public class Tutorial5Fragment extends Fragment {
    /**
     * Each language holds exactly two drawables, matching the length check in updateImageTutorial:
     * the first goes to img1 and the second to img2.
     */
    private static final int[] arrTutorialKO = {R.drawable.img_tutorial_04_01, R.drawable.img_tutorial_04_02};
    private static final int[] arrTutorialZH = {R.drawable.img_tutorial_zh_04_01, R.drawable.img_tutorial_zh_04_02};
    private static final int[] arrTutorialEN = {R.drawable.img_tutorial_en_04_01, R.drawable.img_tutorial_en_04_02};
    private static final int[] arrTutorialJA = {R.drawable.img_tutorial_jp_04_01, R.drawable.img_tutorial_jp_04_02};

    private ImageView img1;
    private ImageView img2;

    public ScrollView mScrollView;

    AnimatorSet animators;

    final int movePositionDp = 680;
    /**
     * Vertical pixel offset passed to smoothScrollTo once the page is shown.
     */
    int movePosition = 2111;


    final Handler mHandler = new Handler();
    final int mScrollDelay = 500;

    /**
     * Runs on the main thread through mHandler and reads mScrollView only when it runs, so the
     * view must be assigned by then.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mScrollView.smoothScrollTo(0, movePosition);
        }
    };

    private void updateImageTutorial(final int[] img) {
        // Arrays of any other length are ignored and leave both images unchanged.
        if(img.length == 2) {
            img1.setBackgroundResource(img[0]);
            img2.setBackgroundResource(img[1]);
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View tempView = inflater.inflate(R.layout.layout_tutorial5, container, false);
        img1 = (ImageView) tempView.findViewById(R.id.tutorial_img_1);
        img2 = (ImageView) tempView.findViewById(R.id.tutorial_img_2);
        // Any language other than ko, zh or ja, for example fr, falls through to the English
        // images.
        switch (new LocaleManager(getContext()).getLanguage()) {
            case "ko":
                updateImageTutorial(arrTutorialKO);
                break;
            case "zh":
                updateImageTutorial(arrTutorialZH);
                break;
            case "ja":
                updateImageTutorial(arrTutorialJA);
                break;
            default:
                updateImageTutorial(arrTutorialEN);
        }

        return tempView;
    }

    @Override
    public void onDestroyView() {
        // Keeps a queued scroll from running after the view hierarchy is gone.
        mHandler.removeCallbacks(mRunnable);

        super.onDestroyView();
    }

    public void scroolTo(final int x, final int y, final long duration) {

        // ObjectAnimator drives the ScrollView's scrollX and scrollY setters, so both axes move
        // under one shared timing.
        ObjectAnimator xTranslate = ObjectAnimator.ofInt(mScrollView, "scrollX", x);
        ObjectAnimator yTranslate = ObjectAnimator.ofInt(mScrollView, "scrollY", y);

        // One AnimatorSet is reused; a running animation is cancelled before the new targets are
        // applied.
        if(animators == null) {
            animators = new AnimatorSet();
        } else {
            animators.cancel();
        }
        animators.setDuration(duration);
        animators.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
        animators.playTogether(xTranslate, yTranslate);

        animators.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animators.start();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before the host has assigned the scroll view, and then nothing is
        // scheduled.
        if(mScrollView == null) {
            return;
        }

        // Clearing any earlier post first keeps at most one pending scroll when visibility flips
        // quickly.
        mHandler.removeCallbacks(mRunnable);

        if(isVisibleToUser) {
            mHandler.postDelayed(mRunnable, mScrollDelay);
        } else {
            // Hidden pages return to the top in 10 ms, so the next visit starts there.
            scroolTo(0,0,10);
        }
    }

}

/*
 * Vertical LinearLayout that wraps one GZVideoUploadProgressBarLayout and offers methods to show
 * or hide it, set progress and message, toggle the refresh button and attach cancel and refresh
 * click listeners. The constructor builds the child and hides it, so the bar stays GONE until
 * showProgress is called. Every other method reaches into the child's public views, so they rely
 * on setupViews having run.
 */
package com.calvoto.gzcomponentmodule;

import android.support.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class VideoUploadProgressView extends LinearLayout {

    private final int state;

    GZVideoUploadProgressBarLayout progressLayout;

    public VideoUploadProgressView(Context context) {
        this(context, null);
    }

    public VideoUploadProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so setupViews runs on every construction.
     */
    public VideoUploadProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        state = 0;
        setupViews();
    }

    /**
     * GONE rather than INVISIBLE, so the hidden layout takes no space in this vertical layout.
     */
    public void hideProgress() {
        progressLayout.setVisibility(GONE);
    }

    public void hideRefreshButton() {
        progressLayout.refreshButton.setVisibility(GONE);
    }

    /**
     * The value goes straight to the ProgressBar, which clamps it to its own min and max range.
     */
    public void setProgress(int progress) {
        progressLayout.progressBar.setProgress(progress);
    }

    public void setText(String messageText) {
        progressLayout.messageText.setText(messageText);
    }

    public void setOnClickCancel(View.OnClickListener onClickCancel) {
        progressLayout.cancelButton.setOnClickListener(onClickCancel);
    }

    public void setOnClickRefresh(View.OnClickListener onClickRefresh) {
        progressLayout.refreshButton.setOnClickListener(onClickRefresh);
    }

    /**
     * Calling this again adds another progress layout at index 0, and the field then points at the
     * new one.
     */
    public void setupViews() {
        setOrientation(LinearLayout.VERTICAL);
        // getContext() must return an Activity, because the child casts it when inflating.
        progressLayout = new GZVideoUploadProgressBarLayout(getContext());
        addView(progressLayout, 0);
        hideProgress();
    }

    public void showProgress() {
        progressLayout.setVisibility(VISIBLE);
    }

    /**
     * Also replaces the message with the retry string; hideRefreshButton leaves that text in
     * place.
     */
    public void showRefreshButton() {
        progressLayout.refreshButton.setVisibility(VISIBLE);
        progressLayout.messageText.setText(getContext().getString(R.string.upload_retry_message));
    }

}

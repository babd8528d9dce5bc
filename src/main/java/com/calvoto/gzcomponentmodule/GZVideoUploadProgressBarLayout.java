/*
 * Frame that inflates an upload progress layout and exposes its message text, progress bar, cancel
 * and refresh buttons as public fields for callers to drive directly. Every constructor chains to
 * the three-argument one, so each instance inflates and adds its content once. The context must be
 * an Activity, because inflation goes through its layout inflater.
 */
package com.calvoto.gzcomponentmodule;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class GZVideoUploadProgressBarLayout extends FrameLayout {

    public TextView messageText;
    public ImageView cancelButton;
    public ProgressBar progressBar;
    public ImageView refreshButton;
    public FrameLayout progressFrame;
    public LinearLayout container;

    public GZVideoUploadProgressBarLayout(Context context) {
        this(context, null);
    }

    public GZVideoUploadProgressBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors end here, so initViews runs exactly once per instance.
     */
    public GZVideoUploadProgressBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The cast fails with ClassCastException for any non-Activity context; inflating with a
        // null root means the inflated root's layout_ attributes are not applied.
        View view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.layout_video_upload_progress, null);
        progressFrame = view.findViewById(R.id.progress_frame);
        messageText = view.findViewById(R.id.message_text);
        progressBar = view.findViewById(R.id.progress_bar);
        cancelButton = view.findViewById(R.id.cancel_button);
        refreshButton = view.findViewById(R.id.refresh_button);
        // Child lookups happen before this call, so the fields are set whether or not the view is
        // attached yet.
        addView(view);
    }

}

/*
 * Frame layout that shows upload status. It inflates video_upload_progress_layout into itself once
 * at construction. It then exposes setters for the description text, the progress value with its
 * percent label, and the cancel button listener.
 */
package com.calvoto.globalgs.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvoto.globalgs.R;

public class GDRUploadProgressBarLayout extends FrameLayout {

    LinearLayout rootLayout;
    FrameLayout mVideoUploadAction;
    TextView mTextVideoUpload, mTextProgress;
    ProgressBar mVideoUploadProgress;
    ImageView mImageVideoUploadCancel , mImageVideoUploadRefresh;

    /**
     * The one- and two-argument constructors delegate to the three-argument one, so initialize
     * runs exactly once whichever is used.
     */
    public GDRUploadProgressBarLayout ( Context context ) {
        this ( context , null );
    }

    public GDRUploadProgressBarLayout ( Context context , AttributeSet attrs ) {
        this ( context , attrs , 0 );
    }

    public GDRUploadProgressBarLayout ( Context context , AttributeSet attrs , int defStyleAttr ) {
        super ( context , attrs , defStyleAttr );

        initialize ();
    }

    private void initialize ( ) {
        // Casts the context to Activity, so the view must be created with an activity context; any
        // other context throws ClassCastException.
        LayoutInflater inflater = ( (Activity) getContext () ).getLayoutInflater ();
        // Inflating with a null parent drops the layout_ attributes of the inflated root; addView
        // then gives it this frame's default layout params.
        View mView = inflater.inflate ( R.layout.video_upload_progress_layout , null);

        mVideoUploadAction = (FrameLayout) mView.findViewById ( R.id.feed_fragment_layout_upload_action );
        mTextVideoUpload = (TextView) mView.findViewById ( R.id.feed_fragment_text_upload_desc );

        mVideoUploadProgress = (ProgressBar) mView.findViewById ( R.id.feed_fragment_progress_video_upload );
        mImageVideoUploadCancel = (ImageView) mView.findViewById ( R.id.feed_fragment_image_upload_cancel );
        mImageVideoUploadRefresh = (ImageView) mView.findViewById ( R.id.feed_fragment_image_upload_refresh );
        mTextProgress = (TextView) mView.findViewById ( R.id.feed_fragment_text_upload_progress );

        addView ( mView );

    }

    public void setText( String text ) {
        mTextVideoUpload.setText ( text );
    }

    /**
     * Keeps bar and label in step: setProgress(42) sets the bar to 42 and the label to 42%. The
     * label shows the value as passed, even where the bar clamps it to its range.
     */
    public void setProgress( int progress ) {
        mVideoUploadProgress.setProgress ( progress );
        mTextProgress.setText ( String.valueOf ( progress ).concat ( "%" ) );
    }

    public void setCancelButtonOnClickListener ( OnClickListener onClickListener ) {
        mImageVideoUploadCancel.setOnClickListener ( onClickListener );
    }

}

/*
 * Vertical LinearLayout that, during construction, creates a GZVideoUploadProgressBarLayout and a
 * GZRecyclerView and keeps them in package-visible fields.
 */
package com.calvoto.gzcomponentmodule;

import android.support.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ListWithProgressLayout extends LinearLayout {

    GZVideoUploadProgressBarLayout progressBarLayout;
    GZRecyclerView recyclerView;

    public ListWithProgressLayout(Context context) {
        this(context, null);
    }

    public ListWithProgressLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so init runs once per construction with the
     * constructor's context.
     */
    public ListWithProgressLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        setOrientation(VERTICAL);
        // The context given must be an Activity, since GZVideoUploadProgressBarLayout casts it
        // when inflating.
        progressBarLayout = new GZVideoUploadProgressBarLayout(context);
        recyclerView = new GZRecyclerView(context);
    }
}

/*
 * Reports a View click through AnalyticsHelper.sendEvent, then delegates to the abstract onClick
 * that also receives the stored context.
 */
package com.calvoto.analytics.listener.view;

import android.content.Context;
import android.view.View;

import com.calvoto.analytics.AnalyticsHelper;

public abstract class OnClickListenerAnalytics implements View.OnClickListener {

    private Context context;
    private String category;
    private String action;
    private String label;
    private Long value;

    public OnClickListenerAnalytics(Context context, String category, String action) {
        this.context = context;
        this.category = category;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // The event goes out first, so it is counted even when the subclass handler fails; with
        // the short constructor, label and value stay null.
        AnalyticsHelper.sendEvent(context, category, action, label, value);
        onClick(context, view);
    }

    protected abstract void onClick(Context context, View view);

    public OnClickListenerAnalytics(Context context, String category, String action, String label, Long value) {
        this.context = context;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

}

/*
 * Wraps dialog button clicks so each click is first reported as an analytics event and then handed
 * to the subclass's own handler.
 */
package com.calvoto.analytics.listener.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.calvoto.analytics.AnalyticsHelper;

public abstract class OnClickListenerAnalytics implements DialogInterface.OnClickListener {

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
    public void onClick(DialogInterface dialog, int which) {
        // Sent before the subclass runs, so the event is recorded even if the handler throws;
        // label and value are null when the three-argument constructor was used.
        AnalyticsHelper.sendEvent(context, category, action, label, value);
        onClick(context, dialog, which);
    }

    protected abstract void onClick(Context context, DialogInterface dialog, int which);

    public OnClickListenerAnalytics(Context context, String category, String action, String label, Long value) {
        this.context = context;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

}

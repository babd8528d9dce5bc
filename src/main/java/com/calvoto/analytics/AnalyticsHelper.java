/*
 * Sends each analytics call to two places: an optional in-app queue of logger events and Firebase
 * Analytics. The static sendEvent and sendScreenView methods enqueue a queue event when a queue
 * exists, then log the matching Firebase event, and swallow any exception. The queue hangs off a
 * lazily created singleton and exists only after setGLoggerConfig; until then only Firebase gets
 * data. The Firebase client is a static built on first use, and user properties from the launching
 * intent are applied only then.
 */
package com.calvoto.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvoto.analytics.logger.ActionEventLoggerEvent;
import com.calvoto.analytics.logger.PageviewLoggerEvent;
import com.calvoto.logger.GLoggerConfig;
import com.calvoto.logger.GLoggerQueue;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {

    /**
     * Null until setGLoggerConfig runs; each later call replaces the queue with a new one.
     */
    private GLoggerQueue loggerQueue;
    private static AnalyticsHelper sharedInstance = null;
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static AnalyticsHelper getInstance() {
        // Double-checked creation: the inner test stops two threads that both saw null from each
        // building an instance.
        if (sharedInstance == null)
            synchronized (AnalyticsHelper.class) {
                if (sharedInstance == null) {
                    sharedInstance = new AnalyticsHelper();
                }
            }

        return sharedInstance;
    }

    private static void initFireBaseAnalytics(Context context) {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = activity.getIntent();
                // The extra is a ';'-separated list of key=value pairs, so "a=1;b=2" sets property
                // a to "1" and b to "2"; an entry without '=' throws at index 1, which the
                // callers' catch blocks absorb.
                if (intent.getStringExtra("userAgent") != null) {
                    String[] userAgentUserProperties = intent.getStringExtra("userAgent").split(";");
                    for (String userAgentProperty : userAgentUserProperties) {
                        String key = userAgentProperty.split("=")[0];
                        String value = userAgentProperty.split("=")[1];
                        mFirebaseAnalytics.setUserProperty(key, value);
                    }
                }
            }
        }
    }

    public static void sendEvent(Context context, String category, String action) {
        sendEvent(context, category, action, null, null);
    }

    private static void sendFirebaseAanlyticeEvent(Context context, String category, String action) {
        initFireBaseAnalytics(context);
        if (action != null && action.length() > 0) {
            // Slashes are stripped from the action, so "home/menu" becomes "homemenu".
            action = action.replaceAll("/", "");
        }
        Bundle bundle = new Bundle();
        String event = category;
        try {
            bundle.putString("category", category);
            if (action != null) {
                bundle.putString("action", action);
                // With category "main" the combined name is "main_homemenu"; with a null action it
                // stays just "main".
                event = category + "_" + action;
            }
            bundle.putString("totalEvent", event);
        } catch (Throwable exception) {
            exception.printStackTrace();
        } finally {
            // Logged in finally so the event is sent even if filling the bundle fails; every
            // action shares the one event name.
            mFirebaseAnalytics.logEvent("event", bundle);
        }
    }

    private static void sendFirebaseAanlyticeScreenView(Context context, String screenName) {
        initFireBaseAnalytics(context);
        if (screenName != null && screenName.length() > 0) {
            screenName = screenName.replaceAll("/", "");
        }
        Bundle bundle = new Bundle();
        try {
            bundle.putString("name", screenName);
        } catch (Throwable exception) {
            exception.printStackTrace();
        } finally {
            // Screens go out as an event named "screen" carrying the slash-free name.
            mFirebaseAnalytics.logEvent("screen", bundle);
        }
    }

    public static void sendScreenView(Context context, String view){
        try {
            // Holds the lock on GLoggerQueue.class, the same lock sendEvent takes while
            // enqueueing.
            synchronized (GLoggerQueue.class) {
                if (getInstance().loggerQueue != null) {
                    getInstance().loggerQueue.enqueue(new PageviewLoggerEvent(view));
                }
            }
            sendFirebaseAanlyticeScreenView(context, view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void flushGLogger() {
        if(loggerQueue != null) {
            try {
                // Any exception from flushing is discarded, so callers get no sign of failure.
                loggerQueue.flushQueue();
            }catch (Exception ex){

            }
        }
    }

    /**
     * Get logger config
     */
    public GLoggerConfig getConfig() {
       // Throws NullPointerException if setGLoggerConfig has not been called yet.
       return this.loggerQueue.getConfig();
    }

    /**
     * Set logger config
     */
    public void setGLoggerConfig(GLoggerConfig config) {
        this.loggerQueue = new GLoggerQueue(config);
    }

    /**
     * Send action event
     */
    public static void sendEvent(Context context, String category, String action, String label) {
        sendEvent(context, category, action, label, null);
    }

    /**
     * Send action event
     */
    public static void sendEvent(Context context, String category, String action, String label, Long value) {
        try {

            synchronized (GLoggerQueue.class) {
                if (getInstance().loggerQueue != null) {
                    getInstance().loggerQueue.enqueue(new ActionEventLoggerEvent(category, action, label, value));
                }
            }
            // Shares the try with the queue step, so an exception while enqueueing skips the
            // Firebase event too.
            sendFirebaseAanlyticeEvent(context, category, action);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Reports each tracked event or screen view to two sinks: an optional LoggerClient installed
 * through setLogger on the lazily created singleton, and Firebase Analytics. The static track
 * methods first send a logger event while holding the LoggerClient class lock. They then create
 * the shared Firebase instance from the given context if it does not exist yet, and log a Firebase
 * event named "event" or "screen" with slashes stripped from the names. Exceptions from either
 * sink are printed and do not reach the caller.
 */
package analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
	private static AnalyticsTracker instance;
	private static FirebaseAnalytics firebaseAnalytics;
	private com.calvoto.logger.LoggerClient logger;
	private static Activity currentActivity;

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static AnalyticsTracker getInstance() {
		if (instance == null) {
			synchronized (AnalyticsTracker.class) {
				if (instance == null) {
					instance = new AnalyticsTracker();
				}
			}
		}

		return instance;
	}

	/**
	 * Only the first call creates the Firebase instance and reads user properties, so they come
	 * from that call's context alone; for example, userAgent "os=a;v=2" sets os to a and v to 2.
	 */
	private static void initFirebase(android.content.Context context) {
		if (firebaseAnalytics == null) {
			firebaseAnalytics = FirebaseAnalytics.getInstance(context);

			if (context != null && context instanceof Activity) {
				Intent intent = ((Activity) context).getIntent();

				// "key=value;key=value" 형식의 userAgent 를 사용자 속성으로 설정
				if (intent.getStringExtra("userAgent") != null) {
					String[] userPropertieSe = intent.getStringExtra("userAgent").split(";");

					for (String userProperty : userPropertieSe) {
						String key = userProperty.split("=")[0];
						String value = userProperty.split("=")[1];
						firebaseAnalytics.setUserProperty(key, value);
					}
				}
			}
		}
	}

	public static void trackEvent(android.content.Context context, String category, String action) {
		trackEventFull(context, category, action, null, null);
	}

	public static void trackEventDetail(android.content.Context context, String category, String action, String label) {
		trackEventFull(context, category, action, label, null);
	}

	/**
	 * label and value reach only the logger event; Firebase receives just category and action.
	 */
	public static void trackEventFull(android.content.Context context, String category, String action, String label, Long value) {
		try {
			synchronized (com.calvoto.logger.LoggerClient.class) {
				if (getInstance().logger != null) {
					getInstance().logger.send(new com.calvoto.analytics.logger.ActionEventLoggerEvent(category, action, label, value));
				}
			}

			logFirebaseEvent(context, category, action);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For example, category "menu" and action "go/home" give category=menu, action=gohome and
	 * totalEvent=menu_gohome; with a null action, totalEvent is the category alone. The finally
	 * block logs the bundle even if a put fails.
	 */
	private static void logFirebaseEvent(android.content.Context context, String category, String action) {
		initFirebase(context);

		// "/" 문자 제거
		if (action != null && action.length() > 0) {
			action = action.replaceAll("/", "");
		}

		Bundle logBundle = new Bundle();

		try {
			// 카테고리와 액션을 둘다 보냄
			logBundle.putString("category", category);

			if (action != null) {
				logBundle.putString("action", action);
				category += "_" + action;
			}

			// 카테고리와 액션을 합쳐서 보냄
			logBundle.putString("totalEvent",category);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			firebaseAnalytics.logEvent("event", logBundle);
		}
	}

	private static void logFirebaseScreen(android.content.Context context, String name) {
		initFirebase(context);

		// "/" 문자 제거
		if (name != null && name.length() > 0) {
			name = name.replaceAll("/", "");
		}

		Bundle logBundle = new Bundle();

		try {
			logBundle.putString("name", name);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			firebaseAnalytics.logEvent("screen", logBundle);
		}
	}

	public static void trackScreen(android.content.Context context, String name) {
		try {
			synchronized (com.calvoto.logger.LoggerClient.class) {
				if (getInstance().logger != null) {
					getInstance().logger.send(new com.calvoto.analytics.logger.PageviewLoggerEvent(name));
				}
			}

			logFirebaseScreen(context, name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		if (this.logger != null) {
			try {
				this.logger.stop();
			} catch (Exception e) {

			}
		}
	}

	public com.calvoto.logger.Logger getLogger() {
		return this.logger.getLogger();
	}

	/**
	 * Replaces any earlier client without calling its stop.
	 */
	public void setLogger(com.calvoto.logger.Logger logger) {
		this.logger = new com.calvoto.logger.LoggerClient(logger);
	}
}

package com.calvoto.globalgs.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.calvoto.globalgs.lesson.lesson.regist.LessonRegistActivity;
import com.calvoto.globalgs.login.PreLoginActivity;
import com.calvoto.globalgs.main.MainActivity;
import com.calvoto.globalgs.ultron.GDRWebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     해당 클래스를 상속받은 Application Class에서는 lifecycle을 받는데 있어 제한이 있기에
 *     Activity Lifecycle CallBakc 객체를 통해 라이프사이클을 받아오고 추가적으로 필요한 상태값이나
 *     기능들을 제공하는 Base Application Class이다.
 * </p>
 *
 */
public abstract class GDRApplicationContext extends MultiDexApplication
		implements Application.ActivityLifecycleCallbacks {
	public static final String ACTION_APPLICATION_ON_BACKGROUND = "com.calvoto.broadcast.action.onbackground";
	public static final String ACTION_APPLICATION_ON_FOREGROUND = "com.calvoto.broadcast.action.onforeground";

	/**
	 * Shared by every instance and kept in creation order, so the last element is the newest
	 * activity. It is null until the first onActivityCreated and is set back to null by release().
	 */
	private static ArrayList<Activity> mStackActivity = null;

	/**
	 * Counts activities that are started but not yet stopped. Zero means no activity is visible,
	 * which is treated as background.
	 */
	private int foregroundJudgmentValue = 0;

	//중복된 액티비티를 비교하여 판단
	public static boolean duplicateCompare(Activity activity) {
		if (mStackActivity.isEmpty()) {
			return false;
		}
		// This is the entry just below the newest one. If it is 0 or less the method returns
		// false, so only stacks of three or more are compared; with 3 entries, element 1 is
		// compared.
		int index = mStackActivity.size() - 2;

		if (index <= 0) return false;

		return mStackActivity.get(index).getClass().getName().equals(activity.getClass().getName());
	}

	public static Activity getCurrentActivity() {
		if (mStackActivity == null || mStackActivity.isEmpty()) {
			return null;
		}
		return mStackActivity.get(mStackActivity.size() - 1);
	}

	/**
	 * 해당 클래스 기반 Application 에서 스택의 마지막 액티비티를 참조할 때 사용
	 */
	public Activity getLastIndexActivity() {
		return mStackActivity.get(mStackActivity.size() - 1);
	}

	public static Activity getPreActivity() {
		if (mStackActivity == null || mStackActivity.isEmpty()) {
			return null;
		}

		// With a single entry, the previous and the current activity are the same object.
		if (mStackActivity.size() > 1) {
			return mStackActivity.get(mStackActivity.size() - 2);
		} else {
			return getCurrentActivity();
		}
	}

	/**
	 * Activity Stack 참조
	 */
	public ArrayList<Activity> getActivityStackList() {
		return mStackActivity;
	}

	/**
	 * 해당 클래스 기반 Application 에서 스택의 마지막 액티비티와 매개변수로 들어온 액티비티 참조값을 비교하여 같으면<br>
	 * true,틀리면 false 반환
	 *
	 * @param employActivity 비교할 대상 액티비티
	 */
	public boolean isLastIndexActivity(Activity employActivity) {
		return mStackActivity.get(mStackActivity.size() - 1).equals(employActivity) ? true : false;
	}

	/**
	 * 현재 리스너가 적용되어있는 애플리케이션이 포어그라운드 상태인지
	 * 아닌지 체크용 메서드
	 */
	public boolean isApplicationForeground() {
		// A nonzero count means at least one activity is started.
		return foregroundJudgmentValue != 0 ? true : false;
	}

	public static boolean isFirstActivity(Context mContext) {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Activity.ACTIVITY_SERVICE);
		// Only the top task is requested. The result is true only when that task's root activity
		// belongs to this package and the task holds exactly one activity.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (taskInfo.get(0).baseActivity.getPackageName().equals(mContext.getPackageName()) &&
				taskInfo.get(0).numActivities == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 해당 Application Class에서 LifeCycle을 받기 위해서 <br>
	 * ActivityLifecycleCallbacks 객체를 생성하여 등록하는 과정을 진행
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Registering this object lets the class receive the lifecycle callbacks of every activity
		// in the process.
		registerActivityLifecycleCallbacks(this);
	}

	/**
	 * 리스너를 적용하고 있던 애플리케이션 클래스가 OS로 부터 종료 처리 되었을때 호출하는 메서드
	 */
	@Override
	public void onTerminate() {
		try {
			unregisterActivityLifecycleCallbacks(this);
		} catch (Exception e) {
			// ignored
		}

		release();
		super.onTerminate();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
		// The list is created lazily and created again after release() sets it to null. The inner
		// check keeps two threads from each creating a list.
		if (mStackActivity == null) {
			synchronized (GDRApplicationContext.class) {
				if (mStackActivity == null) {
					mStackActivity = new ArrayList<Activity>();
				}
			}
		}

		mStackActivity.add(activity);
	}

	/**
	 * 액티비티가 종료 될 때 현재 열려있는 액티비티의 스택에서 제거
	 */
	@Override
	public void onActivityDestroyed(Activity activity) {
		try {
			mStackActivity.remove(activity);

			// Destroying the last tracked activity counts as finishing the application. onFinish()
			// runs and then the stack is released.
			if (mStackActivity.size() == 0) {
				onApplicationFinish();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 시작된 액티비티 수를 세어 첫 액티비티가 시작되면 포어그라운드 전환 처리
	 */
	@Override
	public void onActivityStarted(Activity activity) {
		foregroundJudgmentValue++;
		// The foreground event fires only on the 0 to 1 step, not once per started activity.
		if (foregroundJudgmentValue == 1) {
			onApplicationForeground();
		}
	}

	/**
	 * 시작된 액티비티가 모두 멈추면 백그라운드 전환 처리
	 */
	@Override
	public void onActivityStopped(Activity activity) {
		foregroundJudgmentValue--;
		// The background event fires only when the last started activity stops.
		if (foregroundJudgmentValue == 0) {
			onApplicationBackground();
		}
	}

	/**
	 * 사용자 정의 모듈별 라이프 사이클 적용 시 사용할 메서드를 override 하는 메서드
	 */
	public abstract void onBackground();

	public abstract void onFinish();

	public abstract void onForeground();

	/**
	 * 최소 가장 기본 3가지 액티비티를 적용하지 않는 LifeCycle만 빈채로 두고 구현
	 */
	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

	}

	/**
	 * 백그라운드 변경 시 백그라운드 변경 브로드 캐스팅 메서드
	 */
	private void onApplicationBackground() {
		// The subclass hook runs before the broadcast is sent.
		onBackground();

		Intent intent = new Intent(ACTION_APPLICATION_ON_BACKGROUND);
		// Setting the package limits delivery to receivers inside this application.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * 애플리케이션 종료 단계에서 종료 오버라이드 메서드를 정의해주는 메서드
	 */
	private void onApplicationFinish() {
		onFinish();
		release();
	}

	/**
	 * 포어 그라운드 변경 시 포어그라운드 변경 브로드캐스팅 메서드
	 */
	private void onApplicationForeground() {
		onForeground();

		Intent intent = new Intent(ACTION_APPLICATION_ON_FOREGROUND);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * 액티비티 스택 해제
	 */
	private void release() {
		try {
			lifecycleRelease();
		} catch (Exception e) {

		}
	}

	/**
	 * 현재 애플리케이션의 액티비티 스택을 순회하며 명시적으로 남아있는 액티비티 참조가 없도록 강제종료하며 리스트를 비워주는 메서드이다.
	 */
	private void lifecycleRelease() {
		synchronized (mStackActivity) {
			if (mStackActivity != null) {
				// 순회 중 원본 리스트에서 제거하므로 복사본을 순회
				for (Activity activity : new ArrayList<Activity>(mStackActivity)) {
					try {
						mStackActivity.remove(activity);
						activity.finish();
					} catch (Exception e) {

					}
				}
			}

			if (mStackActivity != null) {
				mStackActivity.clear();
			}

			// After this, the next onActivityCreated builds a new list.
			mStackActivity = null;
		}
	}

	/**
	 * 스택에 쌓인 PreLoginActivity 객체 반환
	 */
	public static PreLoginActivity gePreLoginActivity() {
		// Lookups scan from the oldest entry and return the first match.
		if (mStackActivity == null) return null;
		else {
			for (Activity activity : mStackActivity) {
				if (activity instanceof PreLoginActivity) {
					return (PreLoginActivity) activity;
				}
			}
		}
		return null;
	}

	/**
	 * 스택에 쌓인 MainActivity 객체 반환
	 */
	public static MainActivity getMainActivity() {
		if (mStackActivity == null) return null;
		else {
			for (Activity activity : mStackActivity) {
				if (activity instanceof MainActivity) {
					return (MainActivity) activity;
				}
			}
		}

		return null;
	}

	/**
	 * 스택에 쌓인 GDRWebActivity 객체 반환
	 */
	public static GDRWebActivity getUltronWebActivity() {
		if (mStackActivity == null) return null;
		else {
			for (Activity activity : mStackActivity) {
				if (activity instanceof GDRWebActivity) {
					return (GDRWebActivity) activity;
				}
			}
		}

		return null;
	}


	/**
	 * 스택에 쌓인 GDRWebActivity 객체 반환
	 */
	public static GDRWebActivity getGDRWebActivity() {
		if (mStackActivity == null) return null;
		else {
			for (Activity activity : mStackActivity) {
				if (activity instanceof GDRWebActivity) {
					return (GDRWebActivity) activity;
				}
			}
		}

		return null;
	}

	/**
	 * 스택에 쌓인 LessonRegistActivity 종료
	 */
	public static void removeLessonRegistActivity() {
		if (mStackActivity == null) return;
		else {
			// Every LessonRegistActivity in the stack is finished, not only the first one.
			for (Activity activity : mStackActivity) {
				if (activity instanceof LessonRegistActivity) {
					activity.finish();
				}
			}
		}

	}
}

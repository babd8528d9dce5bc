/*
 * Runs the app's startup tasks in parallel behind a splash screen and then relaunches the intended
 * activity. Each AbsLaunchItemThread is registered under its class's simple name, so a second
 * instance of the same class replaces the first. onPreExecute sizes a CountDownLatch to the number
 * of registered tasks and hands it to each task. doInBackground starts them all and blocks until
 * the latch is counted down to zero. onPostExecute then sends the PendingIntent carried in the
 * activity's launch intent and finishes the activity shortly after. Tasks must be added before
 * execute(), since the latch count is fixed in onPreExecute.
 */
package com.calvoto.ultronmodule;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.calvoto.ultronmodule.interfaces.AbsLaunchItemThread;
import com.calvoto.ultronmodule.launchutils.AuthVerify;
import com.calvoto.ultronmodule.launchutils.PluginPreLoader;
import com.calvoto.ultronmodule.launchutils.SplashViewTimer;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class UltronModule extends AsyncTask<Void, Void, Void> {

    public final static String EXTRA_PENDINGINTENT = "pendingIntent";

    protected CountDownLatch cdl;

    protected Activity act;

    protected HashMap<String, AbsLaunchItemThread> launchItemThreadHashMap = null;

    public UltronModule(Activity act) {
        this.act = act;
        launchItemThreadHashMap = new HashMap<String, AbsLaunchItemThread>();
        this.addLaunchItemThread(new WebPackageManager(this.act));
        this.addLaunchItemThread(new PluginPreLoader(this.act));
        this.addLaunchItemThread(new AuthVerify(this.act));
        this.addLaunchItemThread(new SplashViewTimer());
    }

    public UltronModule addLaunchItemThread(AbsLaunchItemThread item) {
        this.launchItemThreadHashMap.put(item.getClass().getSimpleName(), item);
        return this;
    }

    @Override
    protected void onPreExecute() {
        // E.g. the four default tasks give a count of 4, and doInBackground waits until the latch
        // has been counted down four times.
        cdl = new CountDownLatch(launchItemThreadHashMap.size());
        for (String key : launchItemThreadHashMap.keySet()) {
            launchItemThreadHashMap.get(key).setCountDownLatch(cdl);
        }
        super.onPreExecute();
    }

    /**
     * 설정 하지 않으면 스플래쉬는 기본값으로 설정 되어 있는 최소 시간 동안만 노출 된다.
     *
     * @param showingTime 스플래쉬 최소 노출 시간
     * @return this
     */
    public UltronModule setSplashShowingMinimumTime(int showingTime) {
        // Because tasks are keyed by simple class name, this replaces the default SplashViewTimer
        // added in the constructor rather than adding a fifth task.
        return addLaunchItemThread(new SplashViewTimer(showingTime));
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (String key : launchItemThreadHashMap.keySet()) {
            launchItemThreadHashMap.get(key).start();
        }
        try {
            cdl.await();
        } catch (InterruptedException e) { }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // A finishing activity triggers no relaunch.
        if (act.isFinishing()) {
            return;
        }

        // This extra is the one put there by UltronIntroWebActivity. If it is absent, send()
        // throws, the exception is swallowed, and the activity still finishes below.
        PendingIntent targetLaunchIntent = act.getIntent().getParcelableExtra(EXTRA_PENDINGINTENT);

        try {
            targetLaunchIntent.send();
        } catch (Exception e) {
            // Do nothing.
        }

        Handler finishHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                act.finish();
            }

        };
        // The Handler is bound to the main thread that runs onPostExecute, so the activity
        // finishes 300 ms after the intent is sent.
        finishHandler.sendEmptyMessageDelayed(0, 300);
    }

}

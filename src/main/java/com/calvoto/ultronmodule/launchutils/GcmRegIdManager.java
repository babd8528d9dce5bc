/*
 * Runs as a launch step that makes sure a GCM registration ID exists, blocking its worker thread
 * until registration reports back, then re-sends auth info when the ID has changed.
 */
package com.calvoto.ultronmodule.launchutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.calvoto.ultronmodule.auth.AuthManager;
import com.calvoto.ultronmodule.gcm.GCMHelper;
import com.calvoto.ultronmodule.interfaces.AbsLaunchItemThread;

import java.util.concurrent.CountDownLatch;

public class GcmRegIdManager extends AbsLaunchItemThread implements
		GCMHelper.RegistrationReceiverCallBack {
	Context ctx;

	public GcmRegIdManager(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public void doRun() {
		try {

			if (GCMHelper.getRegstrationID(ctx) == null) {
				// GCM_PROJECT_ID 가 등록이 되어 있어야 한다.
				ApplicationInfo app;
				app = ctx.getPackageManager().getApplicationInfo(
						ctx.getPackageName(), PackageManager.GET_META_DATA);
				String gcmId = app.metaData.getString("GCM_PROJECT_ID");

				// The latch is created before registering so the callback finds it set; await
				// blocks this thread until countDown runs.
				gcmLatch = new CountDownLatch(1);
				GCMHelper.GCMRegister(ctx, gcmId, this);
				gcmLatch.await();
			}

		} catch (Exception e) {
		}
		// Runs even when registration was skipped or threw.
		gcmRegIdUpdateCheck();

	}

	CountDownLatch gcmLatch = null;

	@Override
	public void GCMRegistrationCallback(String result) {
		gcmLatch.countDown();
	}

	private void gcmRegIdUpdateCheck() {
		AuthManager am = AuthManager.getInstance(ctx);

		// Only users who already have auth info re-send it, and only after an ID change.
		if (am.getAuthInfo() != null && GCMHelper.isChangedRegstrationId()) {
			try {
				am.authInfo(ctx);
			} catch (Exception e) {
			}
		}
	}

}

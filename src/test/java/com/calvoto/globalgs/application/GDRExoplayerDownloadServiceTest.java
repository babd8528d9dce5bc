package com.calvoto.globalgs.application;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The download service is declared and starts with the Application's download manager. */
@RunWith(RobolectricTestRunner.class)
public class GDRExoplayerDownloadServiceTest {

    @Test
    public void startsWithTheApplicationsDownloadManager() throws Exception {
        GDRApplication app = (GDRApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, GDRExoplayerDownloadService.class), 0));

        ServiceController<GDRExoplayerDownloadService> service = Robolectric.buildService(GDRExoplayerDownloadService.class).create();
        assertSame(app.getDownloadManager(), service.get().getDownloadManager());
        assertNotNull(service.get().getScheduler());
        service.destroy();
    }
}

package com.calvoto.globalgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.calvoto.globalgs.Splash.appinfo.AppInfoResult;
import com.calvoto.globalgs.network.GDRApiRequest;
import com.calvoto.globalgs.network.GDRApiService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

    @Rule
    public final StubServer server = new StubServer();

    @Test
    public void answersTheAppsVersionCall() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        AppInfoResult result = GDRApiRequest.Builder(context).create(GDRApiService.class)
                .appinfo("globalgdr").execute().body();

        assertEquals("1", result.code);
        assertFalse(result.isServerCheck());
        assertEquals("2.0.5", result.getVersionInfo().recent);
        assertEquals("2.0.0", result.getVersionInfo().forceUpdate);
    }
}

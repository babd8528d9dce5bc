package com.calvoto.ultronmodule.launchutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calvoto.globalgs.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WebPackageManagerTest {

	@Test
	public void installsTheBundledPackageAsTheHomePage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();

		new WebPackageManager(context).defaultPackageInit();

		File www = new File(WebPackageManager.getPackageWWW(context));
		assertTrue(new File(www, "index.html").isFile());
		assertEquals("1", new JSONObject(read(new File(www, "version.json"))).getString("version"));
		assertEquals("file:///" + www.getPath() + "/index.html", WebPackageManager.getIndexPageUri(context));
	}

	@Test
	public void updatesThePackageFromTheServer() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		StubServer server = StubServer.start();
		try {
			server.pointAppAt(context);

			new WebPackageManager(context).doRun();

			File www = new File(WebPackageManager.getPackageWWW(context));
			// Paths are relative to the working directory of the test run.
			assertEquals(read(new File("stubs/server/data/www/version.json")), read(new File(www, "version.json")));
			assertEquals(read(new File("stubs/server/data/www/index.html")), read(new File(www, "index.html")));
		} finally {
			// Stopped in finally so a failed assertion still frees the server for the next test.
			server.stop();
		}
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}

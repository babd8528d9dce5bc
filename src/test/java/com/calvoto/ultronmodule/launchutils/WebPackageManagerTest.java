package com.calvoto.ultronmodule.launchutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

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
		String info = new String(Files.readAllBytes(new File(www, "version.json").toPath()), StandardCharsets.UTF_8);
		assertEquals("1", new JSONObject(info).getString("version"));
		assertEquals("file:///" + www.getPath() + "/index.html", WebPackageManager.getIndexPageUri(context));
	}
}

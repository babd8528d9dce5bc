/*
 * Opens the system share chooser in onPreExecute with plain text built from the "text" and "url"
 * query parameters. Each parameter is first URL-decoded as UTF-8.
 */
package com.calvoto.globalgs.ultron.plugin;

import android.content.Intent;
import android.net.Uri;

import com.calvoto.globalgs.R;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ShareToContent extends AbsPlugIn {
	public ShareToContent(UltronWebView webView, Uri uri) {
		super(webView, uri);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Uri uri = getUri();
		String url = uri.getQueryParameter("url");
		String text = uri.getQueryParameter("text");

		try {
			if (url != null) {
				url = URLDecoder.decode(url, "UTF-8");
			}
			if (text != null) {
				text = URLDecoder.decode(text, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			try {
				url = URLEncoder.encode(url, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		// Text comes first, then url, with a newline only when both exist. Example: text "Hi" and
		// url "x" give "Hi\nx"; url alone gives "x"; neither gives an empty string.
		String content = "";
		if (text != null) {
			content += text;
		}
		if (url != null) {
			if (text != null) {
				content += "\n";
			}
			content += url;
		}

		share.putExtra(Intent.EXTRA_TEXT, content);
		Intent chooser = Intent.createChooser(share, getContext().getString(R.string.share));
		getContext().startActivity(chooser);
	}

	@Override
	protected PluginResult doInBackground(Void... params) {
		return null;
	}
}

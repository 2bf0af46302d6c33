package com.torrevan.android;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torrevan.android.utils.Constants;

/**
 * Shows the page named by the Constants.INTENT_PARAM_URL extra (an HTML page hosting a Flash
 * stream) in a WebView with JavaScript and plugins enabled.
 */
public class HDFlashPlayerActivity extends Activity {

	public static final String TAG = HDFlashPlayerActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebView webView = new WebView(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		setContentView(webView);

		String url = getIntent().getStringExtra(Constants.INTENT_PARAM_URL);
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}

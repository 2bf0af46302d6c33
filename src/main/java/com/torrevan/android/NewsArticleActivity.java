/*
 * Shows one news article, picked by the "guid" extra, from the news content provider. A
 * CursorLoader queries the row and onLoadFinished fills the title, date, a resized header image
 * and the HTML body. The WebView stays hidden until WEBVIEW_DELAY after the page finishes loading.
 * Sync broadcasts, registered only between onResume and onPause, drive the progress bar, reload
 * the row when an article sync ends, and refresh the action bar status text from shared
 * preferences. Flurry sessions follow onStart/onStop.
 */
package com.torrevan.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.flurry.android.FlurryAgent;
import com.torrevan.android.provider.OpenContract;
import com.torrevan.android.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NewsArticleActivity extends SherlockFragmentActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Loader id, used by both initLoader and restartLoader so a finished sync re-runs the same
	 * guid query.
	 */
	private static final int NEWS_LOADER = 0;
	/**
	 * Delay in milliseconds between page load (or resume) and showing the WebView.
	 */
	private static final int WEBVIEW_DELAY = 1000;
	
	private static final String TAG = NewsArticleActivity.class.getSimpleName();
	/**
	 * Title and description joined by onLoadFinished; it stays empty until a row has loaded, so an
	 * early share sends empty text.
	 */
	String mShareText = "";
	private TextView titleTV, dateTV;
	private ProgressBar progressBar;
	private ImageView imageIV;
	private WebView webView;
	private TextView statusTV;
	private String mGuid;
	/**
	 * HTML body of the loaded row; onResume and the sync-start broadcast test it to learn whether
	 * content is already shown.
	 */
	private String mHtml;

	/**
	 * Display width in pixels, read in onCreate and used to scale the header image request.
	 */
	private int screenWidth;
	private int width;
	private int height;
	
	private AQuery aq;

	/**
	 * Created with the activity, so its posts run on the thread that built the activity; onPause
	 * removes pending posts of showWebviewRunnable.
	 */
	private Handler handler = new Handler();

	/**
	 * Shows the webview once the delay after page load has passed
	 */
	private Runnable showWebviewRunnable = new Runnable() {
		@Override
		public void run() {
			webView.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_news_article);
		
		//Flurry
		HashMap<String, String> params = new HashMap<String, String>(){{
			put("View", TAG);
		}};
		FlurryAgent.logEvent("Play media", params);

		// A missing extras bundle or a missing "guid" key aborts creation with a RuntimeException.
		Bundle args = getIntent().getExtras();
		// make sure we're given some args
		if (args == null || !args.containsKey("guid")) {
			throw new RuntimeException("Error must supply args");
		}

		mGuid = args.getString("guid");

		// Starts or reattaches loader NEWS_LOADER; the results arrive in onLoadFinished.
		getSupportLoaderManager().initLoader(NEWS_LOADER, null, this);

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(
				getString(R.string.news_article_actionbar_title));
		getSupportActionBar().setIcon(R.drawable.icon);
		Typeface tfMedium = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Medium.ttf");
		// Custom action bar view on the right holding the championship status, filled by
		// updateStatus.
		View customNav = LayoutInflater.from(this).inflate(
				R.layout.championship_status_view, null);
		statusTV = (TextView) customNav
				.findViewById(R.id.championship_status_value);
		statusTV.setTypeface(tfMedium);
		TextView statusHeaderTV = (TextView) customNav
				.findViewById(R.id.championship_status_title);

		statusHeaderTV.setTypeface(tfMedium);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		getSupportActionBar().setCustomView(customNav, lp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		webView = (WebView) findViewById(R.id.news_article_webview);
		// Only onPageFinished is overridden; it schedules showWebviewRunnable instead of showing
		// the page at once.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				// The webview is made visible from here, and again from onResume.
				handler.postDelayed(showWebviewRunnable, WEBVIEW_DELAY);
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.news_article_refresh_progress);
		imageIV = (ImageView) findViewById(R.id.news_article_image_iv);
		aq = new AQuery(this);

		titleTV = (TextView) findViewById(R.id.news_article_title_tv);
		dateTV = (TextView) findViewById(R.id.news_article_date_tv);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// The Up button goes to the home screen; every other item falls through to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			UIUtils.goHomeTop(this);
			handled = true;
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects the news rows whose guid column equals mGuid; null projection and sort order
		// mean all columns in provider order.
		return new CursorLoader(NewsArticleActivity.this,
				OpenContract.News.CONTENT_URI, null, "guid=?", new String[] { mGuid },
				null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Only the first row is used. An empty cursor shows the progress bar only while the
		// application reports a news article sync in progress.
		if (data.getCount() > 0) {
			data.moveToFirst();
			mHtml = data.getString(data.getColumnIndex("html_content"));
			//Title
			String title = data.getString(data
					.getColumnIndex("title"));
			//Date
			String date = data
					.getString(data.getColumnIndex("pub_date"));
			//Image
			String image = data.getString(data
					.getColumnIndex("large_image_url"));
			//Description
			String desc = data
					.getString(data
							.getColumnIndex("description"));
			
			mShareText = title +  "\n\n" + desc;

			// Null base URL and history URL; an empty body leaves the WebView as it was.
			if (!TextUtils.isEmpty(mHtml)) {
				webView.loadDataWithBaseURL(null, mHtml, "text/html", "UTF-8", null);
			}

			if (!TextUtils.isEmpty(image)) {
				
				// Takes the text between the first and second '?', so the image URL needs a query
				// part.
				String imageQuery = image.split("\\?")[1];
				int imageWidth = 0;
				int imageHeight = 0;
				String widthKey = "w";
				String heightKey = "h";
				
				Map<String, String> queryMap = getQueryMap(imageQuery);
				Set<String> keys = queryMap.keySet();
				// Keys match case-insensitively, but the key's own spelling is kept so the later
				// replace finds the exact text in the URL.
				for (String key : keys) {
					if(key.equalsIgnoreCase("w")){
						imageWidth = Integer.valueOf(queryMap.get(key));
						widthKey = key;
					}
					if(key.equalsIgnoreCase("h")){
						imageHeight = Integer.valueOf(queryMap.get(key));
						heightKey = key;
					}
				}
				
				// Example: screenWidth 720 and a URL with w=480&h=320 give a factor of 1.5, so
				// height 480 and width 720, which the caps below cut to 380 and 570.
				float scalefactor = (float) screenWidth / imageWidth;
				
				int height = Math.round(imageHeight * scalefactor);
				int width = Math.round(imageWidth * scalefactor);
				
				// cap the requested image size
				if(height > 380){
					height = 380;
				}
				if(width > 570){
					width = 570;
				}
				
				// Swaps "h=320" for "h=380" and "w=480" for "w=570" by plain text replacement,
				// which touches every matching occurrence in the URL.
				String newImageURL = image.replace(heightKey + "=" + imageHeight, heightKey + "=" + height).replace(widthKey + "=" + imageWidth, widthKey + "=" + width);
				aq.id(imageIV).image(newImageURL, true, true, 0, 0, null, -1, Float.MAX_VALUE);
			}
			

			titleTV.setText(title);
			dateTV.setText(date);

		} else {
			// Empty result: no fields are filled here; the sync-finish broadcast restarts the
			// loader to try again.
			if(((TheOpen)getApplication()).isSyncingNewsArticle()){
				progressBar.setVisibility(View.VISIBLE);
			}
		}

	}
	

	/**
	 * Splits "a=1&b=2" into {a=1, b=2}. Each pair must contain '='; anything after a second '=' is
	 * dropped and a repeated key keeps its last value.
	 */
	public static Map<String, String> getQueryMap(String query)  
	{  
	    String[] params = query.split("&");  
	    Map<String, String> map = new HashMap<String, String>();  
	    for (String param : params)  
	    {  
	        String name = param.split("=")[0];  
	        String value = param.split("=")[1];  
	        map.put(name, value);  
	    }  
	    return map;  
	}  

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	@Override
	public void onResume() {
		// Four filters, one for each broadcast action handled in the receiver below.
		registerReceiver(receiver, new IntentFilter(
				"SYNC_NEWS_ARTICLE_START_INTENT"));
		registerReceiver(receiver, new IntentFilter(
				"SYNC_NEWS_ARTICLE_FINISH_INTENT"));
		registerReceiver(receiver, new IntentFilter(
				"SYNC_NO_NETWORK"));
		registerReceiver(receiver, new IntentFilter(
				"SYNC_LEADERBOARD_FINISH_INTENT"));
		super.onResume();
		updateStatus();
		// Reposts the show that onPause removed, once the body has been loaded.
		if (!TextUtils.isEmpty(mHtml)) {
			handler.postDelayed(showWebviewRunnable, WEBVIEW_DELAY);
		}
	}

	@Override
	public void onPause() {
		// Pairs with the registrations in onResume, so broadcasts are only handled while the
		// activity is resumed.
		unregisterReceiver(receiver);
		super.onPause();
		
		if (handler != null) {
			handler.removeCallbacks(showWebviewRunnable);
		}
	}

	/**
	 * Acts on the intent action; each branch checks one action string.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"SYNC_NEWS_ARTICLE_START_INTENT")) {
				Log.d(TAG,
						"in onReceive Broadcast receiver: start player sync");
				// The progress bar is shown for a sync start only when no body is loaded yet.
				if (TextUtils.isEmpty(mHtml)) {
					progressBar.setVisibility(View.VISIBLE);
				}

			}
			if (intent.getAction().equals(
					"SYNC_NEWS_ARTICLE_FINISH_INTENT")) {
				Log.d(TAG,
						"in onReceive Broadcast receiver: finish news article sync");
				// Re-runs the guid query so newly synced data reaches onLoadFinished.
				getSupportLoaderManager().restartLoader(NEWS_LOADER, null,
						NewsArticleActivity.this);
				progressBar.setVisibility(View.GONE);
			}
			if (intent.getAction().equals(
					"SYNC_NO_NETWORK")) {
				Log.d(TAG,
						"in onReceive Broadcast receiver: sync no network");
				Toast.makeText(NewsArticleActivity.this, getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
			}
			if (intent.getAction().equals(
					"SYNC_LEADERBOARD_FINISH_INTENT")) {
				Log.d(TAG,
						"in onReceive Broadcast receiver: finish leaderboard sync");
				updateStatus();
			}

		}
	};
	
	/**
	 * Reads the "championship_status" preference; null or empty falls back to the empty-status
	 * string resource.
	 */
	private void updateStatus(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String status = prefs.getString("championship_status", null);
		statusTV.setText(TextUtils.isEmpty(status) ? getString(R.string.championship_status_value_empty) : status);
	}
	
	/**
	 * Dispatches on the clicked view's id; only the share button does anything.
	 */
	public void onClickHandler(View target) {
		switch (target.getId()) {
		case R.id.news_article_share_btn:
			startActivity(createShareIntent());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Plain-text ACTION_SEND carrying mShareText, started directly without a chooser.
	 */
	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, mShareText);
		return shareIntent;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Opens a Flurry session for this activity; onStop ends it.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
		FlurryAgent.setLogEnabled(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}

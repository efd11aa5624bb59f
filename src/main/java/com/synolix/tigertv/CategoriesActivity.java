/*
 * Shows the home menu of category buttons, sizes four of them and the scroll strip from the
 * screen's pixel size, and routes each tap to the next screen. Every category button first writes
 * a tag to the static Config.WHICH_CAT, which the list adapters read on a tap to choose the screen
 * to open. After wiring the buttons, onCreate starts a background task that reports the app
 * version, stored ids and username to a remote endpoint and only logs the reply.
 */
package com.synolix.tigertv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesActivity extends Activity {
	/**
	 * Kept so the inner task can reach preferences and the package manager through the activity.
	 */
	Context context = this;
	DatabaseHandler db;
	User getUser;
	ImageButton btn_settings_ct, btn_epg_ct, btn_tv_ct, btn_movies_ct, btn_series_ct, btn_radio_ct,btn_vod_ct;
	/**
	 * Opened in onCreate from the same preferences file the list adapters open; the task reads
	 * appid and customerid from it.
	 */
	SharedPreferences sf;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categories);
		
		sf = context.getSharedPreferences("ccom.ultimatextreme.tigertv",
				Context.MODE_PRIVATE);
		
		db = new DatabaseHandler(this);
		// The stored user whose username the task sends; it is read once here, before the task
		// starts.
		getUser = db.GetUser();
		
		btn_settings_ct = findViewById(R.id.btn_settings_ct);
		btn_epg_ct = findViewById(R.id.btn_epg_ct);
		btn_tv_ct = findViewById(R.id.btn_tv_ct);
		btn_movies_ct = findViewById(R.id.btn_movies_ct);
		btn_series_ct = findViewById(R.id.btn_series_ct); 
		btn_radio_ct = findViewById(R.id.btn_radio_ct);
		btn_vod_ct = findViewById(R.id.btn_vod_ct);
		HorizontalScrollView scroll_hr_ct = findViewById(R.id.scroll_hr_ct);
		
		DisplayMetrics dm = new DisplayMetrics();
		// The sizes below are in raw pixels of the default display, not density-independent units.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int height = ((dm.heightPixels ));
		final int width = ((dm.widthPixels));
		
		// Size the category buttons relative to the screen width
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn_tv_ct.getLayoutParams();
		// A 1920-pixel-wide screen gives buttons 384 tall and 344 wide; the cast above requires
		// the button's parent to be a LinearLayout. Only the TV, EPG, movies and series buttons
		// are resized here.
		params.height = (width)/5;
		params.width = (width)/5-40;
		btn_tv_ct.setLayoutParams(params);
	
		params = (LinearLayout.LayoutParams) btn_epg_ct.getLayoutParams();
		params.height = (width)/5;
		params.width = (width)/5-40;
		btn_epg_ct.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams) btn_movies_ct.getLayoutParams();
		params.height = (width)/5;
		params.width = (width)/5-40;
		btn_movies_ct.setLayoutParams(params);
	
		params = (LinearLayout.LayoutParams) btn_series_ct.getLayoutParams();
		params.height = (width)/5;
		params.width = (width)/5-40;
		btn_series_ct.setLayoutParams(params);
		
		// The cast needs the scroll view's parent to be a FrameLayout. Its width spans four button
		// widths, so 1920 gives 344*4 = 1376. Its height is the screen's height less 200: 1080 gives
		// 880.
		FrameLayout.LayoutParams scrollparams = (FrameLayout.LayoutParams) scroll_hr_ct.getLayoutParams();
		scrollparams.height = (height-200);
		scrollparams.width = ((width)/5-40)*4;
		scroll_hr_ct.setLayoutParams(scrollparams);
		
		btn_tv_ct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is a static field, so it must be written before the launch for the next
				// screen's adapter to see it.
				Config.WHICH_CAT="TV";
					Intent intent = new Intent(CategoriesActivity.this,
							ChannelListActivity.class);
					// With this flag, if the target activity is already in the back stack, the
					// activities above it are finished rather than a second copy being stacked.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				
				
			}
		});
		btn_movies_ct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Movies are tagged VOD here; the movie adapter changes the tag to MOVIE when a
				// title is opened.
				Config.WHICH_CAT="VOD";
					Intent intent = new Intent(CategoriesActivity.this,
							ChannelListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				
				
			}
		});
		btn_series_ct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Config.WHICH_CAT="SERIES";
					Intent intent = new Intent(CategoriesActivity.this,
							ChannelListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
		});
		btn_vod_ct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This button selects catch-up, which the channel adapter answers by opening
				// CatchupDetailsActivity with the channel's archive duration.
				Config.WHICH_CAT="CATCHUP";
					Intent intent = new Intent(CategoriesActivity.this,
							ChannelListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					}
		});
		btn_radio_ct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With RADIO set, a tap in the channel adapter opens RadioPlayerActivity instead
				// of the video player.
				Config.WHICH_CAT="RADIO";
					Intent intent = new Intent(CategoriesActivity.this,
							ChannelListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				
			}
		});
		btn_settings_ct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Settings leaves Config.WHICH_CAT as it was.
				Intent intent = new Intent(CategoriesActivity.this,
						SettingsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
			}
		});
		btn_epg_ct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The guide is tagged the same as live TV.
				Config.WHICH_CAT="TV";
				Intent intent = new Intent(CategoriesActivity.this,
						EPGActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
			}
		});
		
		// The report is sent on every onCreate, including each time the activity is recreated, and
		// runs off the UI thread so the menu stays usable while it waits.
		new updateUserInfo().execute();
	}

	// Reports the app version and current user to the server
	private class updateUserInfo extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			PackageInfo pInfo = null;
			try {
				pInfo = context.getPackageManager().getPackageInfo(
						getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String version = pInfo.versionName;

			// The app id, customer id and username are encoded as query values. A missing preference
			// becomes the text "null" through string concatenation.
			String url_conn = "https://api.example/api/ApiIPTV.php?tag=conn&appid="
					+ Uri.encode(sf.getString("appid", null))
					+ "&version=TIGERTV-"
					+ version
					+ "&device_type=Android&customerid="
					+ Uri.encode(sf.getString("customerid", null))
					+ "&userid="
					+ Uri.encode(getUser.getUsername());
			// Spaces in the version are encoded before sending.
			url_conn = url_conn.replaceAll(" ", "%20");
			Log.d("XCIPTV_TAG", url_conn);
			// The request blocks this background thread until the body comes back as a string.
			String json_response_conn = new WebServiceAdapter()
					.getJSONFromUrl(url_conn);
			try {
				// A body that is not a JSON object, or one without a success key, throws
				// JSONException and lands in the catch, which only prints the stack trace.
				JSONObject jsonObject_response_conn = new JSONObject(json_response_conn);
				// Only the text "1" counts as success; either outcome is merely logged and nothing
				// reaches the UI.
				if (jsonObject_response_conn.getString("success").equals("1")
						) {

					Log.d("XCIPTV_TAG", "-----Update Info Success--------");
					

				} else {
					Log.d("XCIPTV_TAG", "-----Update Info Failed --------");
					

				}

			} catch (JSONException e) {
				e.printStackTrace();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}
}

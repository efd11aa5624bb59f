/*
 * Lists the live, catch-up, radio, movie or series content chosen before this screen opened, read
 * from Config.WHICH_CAT. It fetches categories and streams from the account's server through
 * player_api.php, using the credentials stored in the local database. Loading runs as a chain. The
 * permission check starts WhatCategoryToLoad. A category task fills categoriesList and Ct_Values,
 * preselects the first category and then calls the matching Setup method. That method binds the
 * category list and loads the first category's streams. Each list task turns the JSON into string
 * maps for a grid adapter. category_id, category_name, categoriesList and Ct_Values are fields
 * shared between background threads and the UI thread. A clock thread runs beside all this until
 * onDestroy.
 */
package com.synolix.tigertv;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListActivity extends Activity
{

    /**
     * The activity itself, kept as a Context for the preferences and the list adapters.
     */
    Context context = this;

    SharedPreferences sf;
    /**
     * Account whose server, username and password go into every request URL; loaded once in
     * onCreate before any task is started.
     */
    User getUser;
    DatabaseHandler db;

    /**
     * Movie and series grid adapters, replaced with a fresh instance each time their list task
     * finishes.
     */
    ChannelListAdapterMovie adapterMovie;
    ChannelListAdapterSeries adapterSeries;

    /**
     * Grid adapter for TV, catch-up, radio and favourites rows; as a static field it is shared by
     * every instance of this activity.
     */
    static ChannelListAdapterRadioTV adapterTV;

    /**
     * Right-hand grid that every list task rebinds; being static, it refers to the grid of the
     * most recently created activity.
     */
    public static GridView gridView;
    FrameLayout layout_cat_view_main;

    /**
     * Raw JSON array from the latest stream request; it is reset to empty before each request, so
     * a failed parse leaves it empty.
     */
    public static JSONArray channelList;
    /**
     * Rows of the last TV-family load wrapped as a JSON array; VOD and series loads do not update
     * it.
     */
    public static JSONArray channelList_filtered;

    /**
     * Selected category's server id. It is null until a category task succeeds, and "0" marks the
     * FAVOURITES entry.
     */
    public String category_id;
    /**
     * Selected category's name; the list tasks rewrite it with spaces as "%20" on their background
     * thread.
     */
    public String category_name;
    public String description;

    ListView listview_cat;
    /**
     * Labels shown in the category list. For the TV family, index 0 is FAVOURITES and names are
     * upper-cased; for VOD and series, there is one label per category as received.
     */
    public String[] Ct_Values;
    /**
     * Parsed category objects whose order matches Ct_Values, offset by one for the TV family.
     */
    JSONArray categoriesList;
    String itemValue;

    ProgressBar progress_bar;

    TextView txt_cat_name_ch;
    TextView txt_date_ch;
    TextView txt_time_ch;

    /**
     * WHICH_CAT value captured on entry, so that leaving FAVOURITES can restore the original
     * content type.
     */
    private String cat_from_cat_page;

    /**
     * Background clock thread; it runs until onDestroy interrupts it.
     */
    Thread updateDateTimeText;

    /**
     * Favourite channels from the database, replaced on every favourites load.
     */
    ArrayList<Favourite> favourites_list = new ArrayList<>();


    //MOVIE
    static String VOD_NUM="num";
    /**
     * VOD_NUM and these keys are both the JSON field names read from movie stream objects and the
     * keys of the row maps handed to the movie adapter.
     */
    static String VOD_NAME="name";
    static String VOD_STREAM_ID="stream_id";
    static String VOD_STREAM_ICON="stream_icon";
    static String VOD_STREAM_TYPE="stream_type";
    static String VOD_ADDED="added";
    static String VOD_CATEGORY_ID="category_id";
    static String VOD_SERIES_NO="series_no";
    static String VOD_CONTAINER_EXTENSION="container_extension";
    static String VOD_CUSTOM_SID="custom_sid";
    static String VOD_DIRECT_SOURCE ="direct_source";

    //SERIES
    static String SERIES_NUM="num";
    /**
     * Field names read from each get_series object; every one must be present, and each also
     * becomes a row-map key.
     */
    static String SERIES_NAME="name";
    static String SERIES_SERIES_ID="series_id";
    static String SERIES_COVER="cover";
    static String SERIES_PLOT="plot";
    static String SERIES_CAST="cast";
    static String SERIES_DIRECTOR="director";
    static String SERIES_GENRE="genre";
    static String SERIES_RELEASEDATE="releaseDate";
    static String SERIES_RATING ="rating";
    static String SERIES_RATING_5BASED="rating_5based";
    static String SERIES_BACKDROP_PATH="backdrop_path";
    static String SERIES_YOUTUBE_TRAILER="youtube_trailer";
    static String SERIES_EPISODE_RUN_TIME = "episode_run_time";
    static String SERIES_CATEGORY_ID="category_id";
    static String SERIES_LAST_MODIFIED="last_modified";

    //TV Channels and Radio
    static String TV_NUM="num";
    /**
     * Field names of live, catch-up and radio stream objects. Favourites rows reuse these keys so
     * the same grid adapter can show them.
     */
    static String TV_NAME="name";
    static String TV_STREAM_TYPE="stream_type";
    static String TV_STREAM_ID="stream_id";
    static String TV_STREAM_ICON="stream_icon";
    static String TV_EPG_CHANNEL_ID="epg_channel_id";
    static String TV_ADDED="added";
    static String TV_CATEGORY_ID="category_id";
    static String TV_CUSTOM_SID="custom_sid";
    static String TV_TV_ARCHIVE="tv_archive";
    static String TV_DIRECT_SOURCE ="direct_source";
    static String TV_TV_ARCHIVE_DURATION ="tv_archive_duration";

    /**
     * Setup order matters. The font scale is fixed before the layout is inflated, and the views
     * are looked up before the clock and the loading chain start, because both write to those
     * views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Run before setContentView so the inflated text uses a font scale of 1.
        adjustFontScale(getResources().getConfiguration());

        setContentView(R.layout.activity_main);

        // Captured before any FAVOURITES click can overwrite Config.WHICH_CAT.
        cat_from_cat_page = Config.WHICH_CAT;

        layout_cat_view_main = findViewById(R.id.layout_cat_view_main);
        sf = context.getSharedPreferences("ccom.ultimatextreme.tigertv", Context.MODE_PRIVATE);
        db = new DatabaseHandler(this);
        getUser = db.GetUser();


        progress_bar = findViewById(R.id.progress_bar);
        gridView = findViewById(R.id.gridView_ch);
        listview_cat = findViewById(R.id.listview_cat_ch);
        txt_date_ch = findViewById(R.id.txt_date_ch);
        txt_time_ch = findViewById(R.id.txt_time_ch);
        txt_cat_name_ch = findViewById(R.id.txt_cat_name_ch);


        // The first date and time appear one second after start, because the thread sleeps before
        // its first update.
        updateDateTimeTextView();
        // Starts the loading chain. With the permission held, or below Android M, it calls
        // WhatCategoryToLoad at once; otherwise loading waits for the permission result.
        isWriteStoragePermissionGranted();

    }

    /**
     * Called from TvGetCategoriesList.onPostExecute once Ct_Values is filled. It binds the labels,
     * installs the click handler and loads the preselected category's channels. Unlike the VOD and
     * series versions, it starts TvGetChannelsList directly rather than going through
     * WhatListToLoad.
     */
    public void TvSetupCategoriesListview() {
        // Each label is shown in the txt_cat_name_ch TextView inside the item layout.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.activity_cat_ch_item, R.id.txt_cat_name_ch, Ct_Values);
        listview_cat.setAdapter(adapter);

        listview_cat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // ListView Clicked item value
                itemValue = (String) listview_cat.getItemAtPosition(position);


                try {
                    // Position 0 is the FAVOURITES entry placed first in Ct_Values, so list
                    // position n maps to categoriesList index n-1. For example, position 3 reads
                    // categoriesList entry 2.
                    if(position==0){
                        category_id = "0";
                        category_name = "FAVOURITES";
                        Config.CAT_NAME=category_name;
                        txt_cat_name_ch.setText("FAVOURITES");
                    }
                    else
                    {
                        category_id = categoriesList.getJSONObject(position-1).getString("category_id");
                        category_name = categoriesList.getJSONObject(position-1).getString("category_name");
                        Config.CAT_NAME=category_name;
                        txt_cat_name_ch.setText(category_name);

                    }

                    // Only the FAVOURITES entry yields id "0". Setting WHICH_CAT to "FAV" makes
                    // TvGetChannelsList read the database instead of the network. Any other click
                    // restores the entry value so the TV, catch-up or radio filter applies again.
                    // For example, entering with "CATCHUP", clicking FAVOURITES and then any other
                    // category ends with "CATCHUP".
                    if(category_id.equals("0")){
                        Config.WHICH_CAT="FAV";
                        new TvGetChannelsList().execute();
                    }
                    else{
                        Config.WHICH_CAT=cat_from_cat_page;
                        new TvGetChannelsList().execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
        // Gives the category list key focus so navigation starts there.
        listview_cat.requestFocus();

        // Without a first category (none came), there is no list to load yet.
        if (category_id != null)
            new TvGetChannelsList().execute();
    }

    /**
     * VOD counterpart of TvSetupCategoriesListview, called after VodGetCategoriesList has filled
     * Ct_Values. A click starts a new VodGetList for that category.
     */
    public void VodSetupCategoriesListview() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.activity_cat_ch_item, R.id.txt_cat_name_ch, Ct_Values);
        listview_cat.setAdapter(adapter);

        listview_cat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // ListView Clicked item value
                itemValue = (String) listview_cat.getItemAtPosition(position);


                try {
                    // VOD categories have no FAVOURITES entry, so the list position is used
                    // directly as the categoriesList index.
                    category_name = categoriesList.getJSONObject(position).getString("category_name");
                    category_id = categoriesList.getJSONObject(position).getString("category_id");

                    txt_cat_name_ch.setText(category_name);

                    // Each click starts its own task. When clicks overlap, the grid ends up
                    // showing whichever run finishes last.
                    new VodGetList().execute();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
        listview_cat.requestFocus();

        // With WHICH_CAT still "VOD", this dispatches to VodGetList for the preselected first
        // category.
        if (category_id != null)
            WhatListToLoad();
    }

    /**
     * Series counterpart, called after SeriesGetCategoriesList; clicks start SeriesGetList and the
     * first category loads through WhatListToLoad.
     */
    public void SeriesSetupCategoriesListview() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.activity_cat_ch_item, R.id.txt_cat_name_ch, Ct_Values);
        listview_cat.setAdapter(adapter);

        listview_cat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // ListView Clicked item value
                itemValue = (String) listview_cat.getItemAtPosition(position);


                try {
                    // As with VOD, there is no FAVOURITES entry, so the position indexes
                    // categoriesList directly.
                    category_name = categoriesList.getJSONObject(position).getString("category_name");
                    category_id = categoriesList.getJSONObject(position).getString("category_id");

                    txt_cat_name_ch.setText(category_name);

                    new SeriesGetList().execute();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
        listview_cat.requestFocus();

        if (category_id != null)
            WhatListToLoad();
    }

    /**
     * Starts a thread that wakes every second and posts the current date and time to the UI
     * thread, since only that thread may touch the views. Interrupting it makes sleep throw
     * InterruptedException; the empty catch then lets run return, which ends the loop.
     */
    private void updateDateTimeTextView() {


        updateDateTimeText = new Thread() {

            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                // The date shows the full weekday, day of month, short month and
                                // year; the time is 12-hour with seconds and an AM/PM marker. Both
                                // use the device's default locale, which is what the lint
                                // suppression accepts.
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, d MMM yyyy");
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss aaa");

                                txt_date_ch.setText(dateFormat.format(new Date()));

                                txt_time_ch.setText(timeFormat.format(new Date()));
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }

        };

        updateDateTimeText.start();
    }

    /**
     * onStop and the other lifecycle overrides below only log under the XCIPTV_TAG tag.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.v("XCIPTV_TAG","ChannelListActivity-onStop()...");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v("XCIPTV_TAG","ChannelListActivity-onStart()...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("XCIPTV_TAG","ChannelListActivity-onResume()...");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v("XCIPTV_TAG","ChannelListActivity-onPause()...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("XCIPTV_TAG","ChannelListActivity-onDestroy()...");
        // Stops the clock thread so it stops posting updates for this destroyed activity.
        updateDateTimeText.interrupt();

    }

    /**
     * Loads live categories for TV, catch-up and radio alike; the content type only matters later,
     * when channels are filtered.
     */
    @SuppressLint("StaticFieldLeak")
    private class TvGetCategoriesList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the spinner shows for the whole
            // request.
            progress_bar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            categoriesList = new JSONArray();

            // The password travels in the query string, so only the masked form below is logged.
            String url = ""+getUser.getServer()+"/player_api.php?username="+getUser.getUsername()+"&password="+getUser.getPassword()+"&action=get_live_categories";
            // Masking replaces the exact substring "&password=" plus the stored password with
            // asterisks.
            Log.d("XCIPTV_TAG",url.replace("&password="+getUser.getPassword(), "&password=****"));
            WebServiceAdapter wsa = new WebServiceAdapter();
            // A body that does not parse as a JSON array throws JSONException, which the catch
            // below handles with a FAVOURITES-only list.
            String jsonStr = wsa.getJSONFromUrl(url);



            try {

                // Getting JSON Array node
                categoriesList = new JSONArray(jsonStr);

                // One extra slot for FAVOURITES. For example, 5 categories give 6 labels, and
                // labels 1 to 5 hold categories 0 to 4.
                Ct_Values = new String[categoriesList.length()+1];
                Ct_Values[0] = "FAVOURITES";

                // looping through all categories
                for (int i = 1; i < categoriesList.length() + 1; i++) {
                    // A per-entry catch, so one entry without category_name skips only its own
                    // label and the loop goes on.
                    try {
                        JSONObject c = categoriesList.getJSONObject(i - 1);

                        String category_name = c
                                .getString("category_name");
                        Ct_Values[i] = category_name.toUpperCase();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // No categories came, so only FAVOURITES is listed.
                categoriesList = new JSONArray();
                Ct_Values = new String[]{"FAVOURITES"};
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress_bar.setVisibility(View.INVISIBLE);

            try {
                // Preselects the first real category, not FAVOURITES. With an empty
                // categoriesList, getJSONObject(0) throws; it is caught here, and category_id
                // keeps its earlier value.
                category_name = categoriesList.getJSONObject(0).getString("category_name");
                Config.CAT_NAME=category_name;
                category_id = categoriesList.getJSONObject(0).getString("category_id");
                txt_cat_name_ch.setText(category_name);


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs here because the list can only be bound once doInBackground has filled
            // Ct_Values.
            TvSetupCategoriesListview();
        }

    }

    /**
     * Builds grid rows for FAVOURITES, TV, catch-up or radio, chosen by Config.WHICH_CAT.
     * FAVOURITES rows come from the database; the other types come from get_live_streams for
     * category_id, filtered per type.
     */
    @SuppressLint("StaticFieldLeak")
    private class TvGetChannelsList extends AsyncTask<Void, Void, Void> {

        // This run's own rows, so that a run started after it cannot change what it binds.
        ArrayList<HashMap<String, String>> arraylist;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_bar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            arraylist = new ArrayList<>();

            // Favourites need no network; the database rows are copied into the same key layout as
            // server streams.
            if(Config.WHICH_CAT.equals("FAV")){

                    favourites_list.clear();
                    favourites_list = db.GetFavourites();

                    for (int i = 0; i < favourites_list.size(); i++) {
                        // Adding itemApp list
                        HashMap<String, String> map = new HashMap<>();
                        map.put(TV_NUM, favourites_list.get(i).getNum());
                        map.put(TV_NAME, favourites_list.get(i).getName());
                        map.put(TV_STREAM_TYPE, favourites_list.get(i).getStream_type());
                        map.put(TV_STREAM_ID, favourites_list.get(i).getStream_id());
                        map.put(TV_STREAM_ICON, favourites_list.get(i).getStream_icon());
                        map.put(TV_EPG_CHANNEL_ID, favourites_list.get(i).getEpg_channel_id());
                        map.put(TV_ADDED,favourites_list.get(i).getAdded());
                        map.put(TV_CATEGORY_ID, favourites_list.get(i).getCategory_id());
                        map.put(TV_CUSTOM_SID, favourites_list.get(i).getCustom_sid());
                        map.put(TV_TV_ARCHIVE, favourites_list.get(i).getTv_archive());
                        map.put(TV_DIRECT_SOURCE, favourites_list.get(i).getDirect_source());
                        map.put(TV_TV_ARCHIVE_DURATION, favourites_list.get(i).getTv_archive_duration());

                        arraylist.add(map);
                    }

            }
            else {
                channelList = new JSONArray();

                // Only category_id goes into the URL; the rewritten name is left in the shared
                // field.
                category_name = category_name.replaceAll(" ", "%20");
                String url = ""+getUser.getServer()+"/player_api.php?username="+getUser.getUsername()+"&password="+getUser.getPassword()+"&action=get_live_streams&category_id="+category_id+"";


                Log.d("XCIPTV_TAG",url.replace("&password="+getUser.getPassword(), "&password=****"));
                WebServiceAdapter wsa = new WebServiceAdapter();
                String jsonStr = wsa.getJSONFromUrl(url);

                try {

                    // Getting JSON Array node
                    channelList = new JSONArray(jsonStr);

                    // looping through all channels
                    for (int i = 0; i < channelList.length(); i++) {
                        // Any missing field makes getString throw, which jumps to the outer catch.
                        // Rows built before that stream are kept and the remaining streams are
                        // dropped.
                        JSONObject c = channelList.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<>();

                        String stream_type;


                        // TV drops radio streams. CATCHUP keeps streams whose archive duration is
                        // not "0". The final branch (RADIO) drops live streams. For example, a
                        // stream of type "live" with archive duration "3" shows under TV and
                        // CATCHUP but not under RADIO.
                        if (Config.WHICH_CAT.equals("TV")) {

                            stream_type = c
                                    .getString(TV_STREAM_TYPE);
                            if(!stream_type.equals("radio_streams")) {
                                map.put(TV_NUM, c.getString(TV_NUM));
                                map.put(TV_NAME, c.getString(TV_NAME));
                                map.put(TV_STREAM_TYPE, c.getString(TV_STREAM_TYPE));
                                map.put(TV_STREAM_ID, c.getString(TV_STREAM_ID));
                                map.put(TV_STREAM_ICON, c.getString(TV_STREAM_ICON));
                                map.put(TV_EPG_CHANNEL_ID, c.getString(TV_EPG_CHANNEL_ID));
                                map.put(TV_ADDED, c.getString(TV_ADDED));
                                map.put(TV_CATEGORY_ID, c.getString(TV_CATEGORY_ID));
                                map.put(TV_CUSTOM_SID, c.getString(TV_CUSTOM_SID));
                                map.put(TV_TV_ARCHIVE, c.getString(TV_TV_ARCHIVE));
                                map.put(TV_DIRECT_SOURCE, c.getString(TV_DIRECT_SOURCE));
                                map.put(TV_TV_ARCHIVE_DURATION, c.getString(TV_TV_ARCHIVE_DURATION));
                                arraylist.add(map);
                            }
                        } else if (Config.WHICH_CAT.equals("CATCHUP")) {


                            // The local is reused to hold the archive duration, not the stream
                            // type.
                            stream_type = c
                                    .getString(TV_TV_ARCHIVE_DURATION);

                            if(!stream_type.equals("0")) {
                                map.put(TV_NUM, c.getString(TV_NUM));
                                map.put(TV_NAME, c.getString(TV_NAME));
                                map.put(TV_STREAM_TYPE, c.getString(TV_STREAM_TYPE));
                                map.put(TV_STREAM_ID, c.getString(TV_STREAM_ID));
                                map.put(TV_STREAM_ICON, c.getString(TV_STREAM_ICON));
                                map.put(TV_EPG_CHANNEL_ID, c.getString(TV_EPG_CHANNEL_ID));
                                map.put(TV_ADDED, c.getString(TV_ADDED));
                                map.put(TV_CATEGORY_ID, c.getString(TV_CATEGORY_ID));
                                map.put(TV_CUSTOM_SID, c.getString(TV_CUSTOM_SID));
                                map.put(TV_TV_ARCHIVE, c.getString(TV_TV_ARCHIVE));
                                map.put(TV_DIRECT_SOURCE, c.getString(TV_DIRECT_SOURCE));
                                map.put(TV_TV_ARCHIVE_DURATION, c.getString(TV_TV_ARCHIVE_DURATION));
                                arraylist.add(map);
                            }
                        }
                        else {
                            // Reached for RADIO and for any WHICH_CAT other than TV or CATCHUP.
                            stream_type = c
                                    .getString(TV_STREAM_TYPE);

                            if(!stream_type.equals("live")) {
                                map.put(TV_NUM, c.getString(TV_NUM));
                                map.put(TV_NAME, c.getString(TV_NAME));
                                map.put(TV_STREAM_TYPE, c.getString(TV_STREAM_TYPE));
                                map.put(TV_STREAM_ID, c.getString(TV_STREAM_ID));
                                map.put(TV_STREAM_ICON, c.getString(TV_STREAM_ICON));
                                map.put(TV_EPG_CHANNEL_ID, c.getString(TV_EPG_CHANNEL_ID));
                                map.put(TV_ADDED, c.getString(TV_ADDED));
                                map.put(TV_CATEGORY_ID, c.getString(TV_CATEGORY_ID));
                                map.put(TV_CUSTOM_SID, c.getString(TV_CUSTOM_SID));
                                map.put(TV_TV_ARCHIVE, c.getString(TV_TV_ARCHIVE));
                                map.put(TV_DIRECT_SOURCE, c.getString(TV_DIRECT_SOURCE));
                                map.put(TV_TV_ARCHIVE_DURATION, c.getString(TV_TV_ARCHIVE_DURATION));
                                arraylist.add(map);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress_bar.setVisibility(View.INVISIBLE);

            // JSONArray wraps each row map as a JSON object, so the filtered rows keep the same
            // keys.
            channelList_filtered = new JSONArray(arraylist);

            // Binds this run's own rows; the grid shows the spinner-free result on the UI thread.
            adapterTV = new ChannelListAdapterRadioTV(ChannelListActivity.this, arraylist);
            gridView.setAdapter( adapterTV);
            gridView.requestFocus();
        }

    }

    /**
     * Fetches movie categories. Labels keep the server's case and there is no FAVOURITES slot, so
     * list positions equal categoriesList indexes.
     */
    @SuppressLint("StaticFieldLeak")
    private class VodGetCategoriesList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_bar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            categoriesList = new JSONArray();

            String url = ""+getUser.getServer()+"/player_api.php?username="+getUser.getUsername()+"&password="+getUser.getPassword()+"&action=get_vod_categories";
            Log.d("XCIPTV_TAG",url.replace("&password="+getUser.getPassword(), "&password=****"));
            WebServiceAdapter wsa = new WebServiceAdapter();
            String jsonStr = wsa.getJSONFromUrl(url);



            try {

                // Getting JSON Array node
                categoriesList = new JSONArray(jsonStr);

                // Exactly one label per category, unlike the live list, which has an extra slot.
                Ct_Values = new String[categoriesList.length()];

                // looping through all categories
                for (int i = 0; i < categoriesList.length(); i++) {
                    try {
                        JSONObject c = categoriesList.getJSONObject(i);

                        String category_name = c
                                .getString("category_name");
                        Ct_Values[i] = category_name;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // No categories came, so none is listed.
                categoriesList = new JSONArray();
                Ct_Values = new String[0];
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress_bar.setVisibility(View.INVISIBLE);

            try {
                // Only the header text is upper-cased; the list labels keep their original case.
                category_name = categoriesList.getJSONObject(0).getString("category_name");
                category_id = categoriesList.getJSONObject(0).getString("category_id");
                txt_cat_name_ch.setText(category_name.toUpperCase());


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs after Ct_Values is ready; with no categories, category_id stays null and no
            // movie list is requested.
            VodSetupCategoriesListview();
        }

    }

    /**
     * Fetches get_vod_streams for category_id and maps each movie to a row for
     * ChannelListAdapterMovie.
     */
    @SuppressLint("StaticFieldLeak")
    private class VodGetList extends AsyncTask<Void, Void, Void> {

        // This run's own rows, so that a run started after it cannot change what it binds.
        ArrayList<HashMap<String, String>> arraylist;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            arraylist = new ArrayList<>();
            channelList = new JSONArray();
                category_name = category_name.replaceAll(" ", "%20");

                String url = ""+getUser.getServer()+"/player_api.php?username="+getUser.getUsername()+"&password="+getUser.getPassword()+"&action=get_vod_streams&category_id="+category_id+"";

                Log.d("XCIPTV_TAG",url.replace("&password="+getUser.getPassword(), "&password=****"));
                WebServiceAdapter wsa = new WebServiceAdapter();
                String jsonStr = wsa.getJSONFromUrl(url);

                try {

                    // Getting JSON Array node
                    channelList = new JSONArray(jsonStr);

                    // looping through all streams
                    for (int i = 0; i < channelList.length(); i++) {
                        JSONObject c = channelList.getJSONObject(i);


                        // Adding itemApp list
                        HashMap<String, String> map = new HashMap<>();
                        map.put(VOD_NUM,c.getString(VOD_NUM));
                        map.put(VOD_NAME,c.getString(VOD_NAME));
                        map.put(VOD_STREAM_TYPE,c.getString(VOD_STREAM_TYPE));
                        map.put(VOD_STREAM_ID,c.getString(VOD_STREAM_ID));
                        map.put(VOD_STREAM_ICON,c.getString(VOD_STREAM_ICON));
                        map.put(VOD_ADDED,c.getString(VOD_ADDED));
                        map.put(VOD_CATEGORY_ID,c.getString(VOD_CATEGORY_ID));


                        // Config.API_OLD_NEW is rewritten for every stream, so the last stream
                        // parsed decides its final value. For example, if the first stream has
                        // series_no and the last one lacks it, the result is "OLD".
                        if(c.has(VOD_SERIES_NO)){

                            Config.API_OLD_NEW="NEW";
                            map.put(VOD_SERIES_NO, c.getString(VOD_SERIES_NO));
                        }
                        else{
                            Config.API_OLD_NEW="OLD";
                        }


                        // These fields are required; if one is missing, getString throws and the
                        // streams after this one are dropped.
                        map.put(VOD_CONTAINER_EXTENSION, c.getString(VOD_CONTAINER_EXTENSION));
                        map.put(VOD_CUSTOM_SID, c.getString(VOD_CUSTOM_SID));
                        map.put(VOD_DIRECT_SOURCE, c.getString(VOD_DIRECT_SOURCE));


                        arraylist.add(map);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress_bar.setVisibility(View.INVISIBLE);

            adapterMovie = new ChannelListAdapterMovie(ChannelListActivity.this, arraylist);
            gridView.setAdapter(adapterMovie);
            gridView.requestFocus();
        }

    }

    /**
     * Fetches series categories with the same shape as the VOD list: no FAVOURITES slot and labels
     * as received.
     */
    @SuppressLint("StaticFieldLeak")
    private class SeriesGetCategoriesList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_bar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            categoriesList = new JSONArray();

            String url = ""+getUser.getServer()+"/player_api.php?username="+getUser.getUsername()+"&password="+getUser.getPassword()+"&action=get_series_categories";
            Log.d("XCIPTV_TAG",url.replace("&password="+getUser.getPassword(), "&password=****"));
            WebServiceAdapter wsa = new WebServiceAdapter();
            String jsonStr = wsa.getJSONFromUrl(url);

            try {

                // Getting JSON Array node
                categoriesList = new JSONArray(jsonStr);

                Ct_Values = new String[categoriesList.length()];

                // looping through all categories
                for (int i = 0; i < categoriesList.length(); i++) {
                    try {
                        JSONObject c = categoriesList.getJSONObject(i);

                        String category_name = c
                                .getString("category_name");
                        Ct_Values[i] = category_name;


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // No categories came, so none is listed.
                categoriesList = new JSONArray();
                Ct_Values = new String[0];
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress_bar.setVisibility(View.INVISIBLE);

            try {
                category_name = categoriesList.getJSONObject(0).getString("category_name");
                category_id = categoriesList.getJSONObject(0).getString("category_id");
                // Header text is upper-cased; the list keeps the original names.
                txt_cat_name_ch.setText(category_name.toUpperCase());


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Binding waits for Ct_Values; with an empty result, category_id stays null and no
            // series list is loaded.
            SeriesSetupCategoriesListview();
        }

    }

    /**
     * Fetches get_series for category_id; each series becomes a row of 16 string fields for
     * ChannelListAdapterSeries.
     */
    @SuppressLint("StaticFieldLeak")
    private class SeriesGetList extends AsyncTask<Void, Void, Void> {

        // This run's own rows, so that a run started after it cannot change what it binds.
        ArrayList<HashMap<String, String>> arraylist;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_bar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            arraylist = new ArrayList<>();
            channelList = new JSONArray();


                    category_name = category_name.replaceAll(" ", "%20");

                    String url = ""+getUser.getServer()+"/player_api.php?username="+getUser.getUsername()+"&password="+getUser.getPassword()+"&action=get_series&category_id="+category_id+"";

                    Log.d("XCIPTV_TAG",url.replace("&password="+getUser.getPassword(), "&password=****"));
                    WebServiceAdapter wsa = new WebServiceAdapter();
                    String jsonStr = wsa.getJSONFromUrl(url);

                    try {

                        // Getting JSON Array node
                        channelList = new JSONArray(jsonStr);

                        // looping through all series
                        for (int i = 0; i < channelList.length(); i++) {
                            JSONObject c = channelList.getJSONObject(i);


                            // Adding itemApp list
                            HashMap<String, String> map = new HashMap<>();
                            map.put(SERIES_NUM,c.getString(SERIES_NUM));
                            map.put(SERIES_NAME,c.getString(SERIES_NAME));
                            map.put(SERIES_SERIES_ID,c.getString(SERIES_SERIES_ID));
                            map.put(SERIES_COVER,c.getString(SERIES_COVER));
                            map.put(SERIES_PLOT,c.getString(SERIES_PLOT));
                            map.put(SERIES_CAST,c.getString(SERIES_CAST));
                            map.put(SERIES_DIRECTOR,c.getString(SERIES_DIRECTOR));
                            map.put(SERIES_GENRE,c.getString(SERIES_GENRE));
                            map.put(SERIES_RELEASEDATE,c.getString(SERIES_RELEASEDATE));
                            map.put(SERIES_LAST_MODIFIED,c.getString(SERIES_LAST_MODIFIED));
                            map.put(SERIES_RATING,c.getString(SERIES_RATING));
                            map.put(SERIES_RATING_5BASED,c.getString(SERIES_RATING_5BASED));
                            map.put(SERIES_BACKDROP_PATH,c.getString(SERIES_BACKDROP_PATH));
                            map.put(SERIES_YOUTUBE_TRAILER,c.getString(SERIES_YOUTUBE_TRAILER));
                            map.put(SERIES_EPISODE_RUN_TIME,c.getString(SERIES_EPISODE_RUN_TIME));
                            map.put(SERIES_CATEGORY_ID,c.getString(SERIES_CATEGORY_ID));

                            // Reached only when all 16 fields are present; the first missing one
                            // ends the loop through the catch.
                            arraylist.add(map);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress_bar.setVisibility(View.INVISIBLE);

            adapterSeries = new ChannelListAdapterSeries(ChannelListActivity.this, arraylist);
            gridView.setAdapter(adapterSeries);
            gridView.requestFocus();
        }

    }

    /**
     * Maps the content type to its category task. TV, CATCHUP and RADIO share the live categories.
     * Any other value, including "FAV", starts nothing, and the spinner stays in whatever state it
     * was left.
     */
    private void WhatCategoryToLoad() {

        if (Config.WHICH_CAT.equals("TV")) {
            new TvGetCategoriesList().execute();
        }
        else if (Config.WHICH_CAT.equals("VOD")) {

            new VodGetCategoriesList().execute();
        }
        else if (Config.WHICH_CAT.equals("CATCHUP")) {
            new TvGetCategoriesList().execute();

        }
        else if (Config.WHICH_CAT.equals("RADIO")) {
            new TvGetCategoriesList().execute();

        }
        else if (Config.WHICH_CAT.equals("SERIES")) {

            new SeriesGetCategoriesList().execute();
        }

    }

    /**
     * Maps the content type to its list task, matching WhatCategoryToLoad; an unknown value loads
     * nothing.
     */
    private void WhatListToLoad() {

        if (Config.WHICH_CAT.equals("TV")) {
            new TvGetChannelsList().execute();
        }
        else if (Config.WHICH_CAT.equals("VOD")) {
            new VodGetList().execute();
        }
        else if (Config.WHICH_CAT.equals("CATCHUP")) {
            new TvGetChannelsList().execute();
        }
        else if (Config.WHICH_CAT.equals("RADIO")) {
            new TvGetChannelsList().execute();
        }
        else if (Config.WHICH_CAT.equals("SERIES")) {
            new SeriesGetList().execute();
        }

    }

    /**
     * On Android M and above, loading starts only once WRITE_EXTERNAL_STORAGE is granted.
     * Otherwise the spinner is hidden and the system dialog is shown under request code 2, which
     * onRequestPermissionsResult uses to resume loading.
     */
    public void isWriteStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("ContentValues","Permission is granted2");

                WhatCategoryToLoad();
            } else {

                Log.v("ContentValues","Permission is revoked2");
                progress_bar.setVisibility(View.INVISIBLE);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("ContentValues","Permission is granted2");

            WhatCategoryToLoad();
        }
    }

    /**
     * Request code 2 resumes category loading. Code 3 resumes with WhatListToLoad instead, so it
     * relies on a category already being selected. A denied request just hides the spinner, and
     * nothing loads.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 2: {
                Log.d("XCIPTV_TAG", "External storage2");
                // An empty grantResults means the request was cancelled, so the length check must
                // come before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v("XCIPTV_TAG","Permission: "+permissions[0]+ "was "+grantResults[0]);
                    //resume tasks needing this permission
                    WhatCategoryToLoad();

                }
                else
                {
                    progress_bar.setVisibility(View.INVISIBLE);
                }
                break;
            }

            case 3: {
                Log.d("XCIPTV_TAG", "External storage1");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v("XCIPTV_TAG","Permission: "+permissions[0]+ "was "+grantResults[0]);
                    //resume tasks needing this permission

                    WhatListToLoad();
                }
                else
                {
                    progress_bar.setVisibility(View.INVISIBLE);
                }
                break;
            }

        }
    }

    /**
     * Pins text size to scale 1 so the system font-size setting cannot change the layout. Setting
     * scaledDensity equal to density makes sp units render like dp. For example, with density 2.0
     * and a user scale of 1.3, scaledDensity becomes 2.0 instead of 2.6.
     */
    public void adjustFontScale(Configuration configuration) {
        configuration.fontScale = 1f;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Refreshes metrics from the default display before the scaled density is recomputed.
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    /**
     * A SimpleAdapter binder that puts Bitmap values into ImageViews. Returning false hands every
     * other view and data pair back to SimpleAdapter's default binding.
     */
    class MyViewBinder implements SimpleAdapter.ViewBinder {
        @Override
        public boolean setViewValue(View view, Object data,
                                    String textRepresentation) {
            if( (view instanceof ImageView) & (data instanceof Bitmap) ) {
                ImageView iv = (ImageView) view;
                Bitmap bm = (Bitmap) data;
                iv.setImageBitmap(bm);
                return true;
            }

            return false;
        }
    }

}

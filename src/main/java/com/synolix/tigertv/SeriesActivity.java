/*
 * Shows one series' details from the intent extras and loads its episode list from the server.
 * onCreate fills the text views and cover, reads the stored user from DatabaseHandler, then starts
 * SeriesGetList. That task builds a get_series_info request from the user's server, credentials
 * and series id, flattens every season's episodes into arraylist, and hands it to EpisodesAdapter
 * on the list view in onPostExecute. channelList and listview_episode are static, so they are
 * shared across instances.
 */
package com.synolix.tigertv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeriesActivity extends Activity {

    Context context = this;
    JSONObject episodes;
    /**
     * Reset to an empty array on each fetch and then holds the last season read.
     */
    public static JSONArray channelList;
    public static ListView listview_episode;
    EpisodesAdapter adapterEpisodes;
    /**
     * Built in doInBackground and read in onPostExecute, which AsyncTask runs only after the
     * background work returns.
     */
    ArrayList<HashMap<String, String>> arraylist;
    TextView txt_name, txt_plot, txt_cast, txt_director, txt_releaseDate, txt_rating, txt_genre, txt_youtube_trailer;
    private String name, cover, series_id, plot, cast, director, genre, releaseDate, rating, youtube_trailer;
    ImageView img_cover;
    ProgressBar progress_bar;
    SharedPreferences sf;
    DatabaseHandler db;
    User getUser;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series);
        progress_bar = findViewById(R.id.progress_bar);
        txt_name = findViewById(R.id.txt_name);
        txt_plot = findViewById(R.id.txt_plot);
        txt_cast = findViewById(R.id.txt_cast);
        txt_director = findViewById(R.id.txt_director);
        txt_genre = findViewById(R.id.txt_genre);
        txt_releaseDate = findViewById(R.id.txt_releaseDate);
        txt_rating = findViewById(R.id.txt_rating);
        img_cover = findViewById(R.id.img_cover);
        listview_episode = findViewById(R.id.listview_episode);
        sf = context.getSharedPreferences("ccom.ultimatextreme.tigertv", Context.MODE_PRIVATE);
        db = new DatabaseHandler(context);
        // Must return a user, since doInBackground dereferences it to build the request.
        getUser = db.GetUser();
        Bundle extras = getIntent().getExtras();
        // Extras must be present, and "cover" must be non-null for the equals check below.
        name = extras.getString("name");
        cover = extras.getString("cover");
        series_id = extras.getString("series_id");
        plot = extras.getString("plot");
        cast = extras.getString("cast");
        director = extras.getString("director");
        genre = extras.getString("genre");
        releaseDate = extras.getString("releaseDate");
        rating = extras.getString("rating");
        youtube_trailer = extras.getString("youtube_trailer");
        txt_name.setText(name);
        txt_plot.setText(plot);
        txt_cast.setText(cast);
        txt_director.setText(director);
        txt_releaseDate.setText(releaseDate);
        txt_rating.setText(rating);
        txt_genre.setText(genre);
        // An empty cover shows the bundled image; otherwise the remote image is fitted to the view
        // with that image as placeholder and fallback.
        if(cover.equals(""))
        {
            Picasso.with(context).
                    load(R.drawable.xciptv_vod)
                    .fit()
                    .into(img_cover);
        }
        else
        {
            Picasso.with(context)
                    .load(cover)
                    .placeholder(R.drawable.xciptv_vod)
                    .error(R.drawable.xciptv_vod)
                    .fit()
                    .into(img_cover);
        }

        // Runs the network fetch off the main thread.
        new SeriesGetList().execute();
    }

    private class SeriesGetList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            arraylist = new ArrayList<HashMap<String, String>>();
            channelList = new JSONArray();
            // Values are concatenated directly into the query string, so the user's stored server
            // value supplies the scheme and host.
            String url = getUser.getServer()+"/player_api.php?username="+getUser.getUsername()+"&password="+getUser.getPassword()+"&action=get_series_info&series_id="+series_id;
            // The request URL carries the password, so only the series id is logged
            Log.d("XCIPTV_TAG", "get_series_info series_id=" + series_id);
            WebServiceAdapter webServiceAdapter = new WebServiceAdapter();

            String json = webServiceAdapter.getJSONFromUrl(url);

            try {
                // A JSONException from here on is only printed, so the list shows whatever
                // episodes were added before the failure, possibly none.
                JSONObject jsonObj = new JSONObject(json);
                episodes = jsonObj.getJSONObject("episodes");
                // Seasons are read by their keys in the order the server lists them, so a gap in
                // the numbering, such as keys "1" and "3", loses no season.
                int SeasonCount = episodes.length();
                // On an empty object names() gives null, but the count is then 0 and the loop
                // never reads it.
                JSONArray seasons = episodes.names();
                Log.d("XCIPTV_TAG", "======= Season Coung ===== " + SeasonCount);
                for(int j = 0 ; j < SeasonCount; j++)
                {
                    channelList = episodes.getJSONArray(seasons.getString(j));
                    for (int i = 0; i < channelList.length(); i++) {
                        JSONObject c = channelList.getJSONObject(i);
                        // Each episode becomes a map of six string fields, and getString throws if
                        // any is absent, ending the parse. For example, season "1" with two
                        // episodes and season "3" with one yields three maps in that order.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", c.getString("id"));
                        map.put("episode_num", c.getString("episode_num"));
                        map.put("title", c.getString("title"));
                        map.put("container_extension", c.getString("container_extension"));
                        map.put("season", c.getString("season"));
                        map.put("direct_source", c.getString("direct_source"));
                        arraylist.add(map);
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread and builds the adapter even when the list is empty.
            adapterEpisodes = new EpisodesAdapter(SeriesActivity.this, arraylist);

            // Set the adapter to the ListView
            listview_episode.setAdapter(adapterEpisodes);
            // Gives the episode list focus so it can be navigated without touching it first.
            listview_episode.requestFocus();
        }



    }
}

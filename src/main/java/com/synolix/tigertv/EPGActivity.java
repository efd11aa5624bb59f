/*
 * Runs the programme guide in two loading steps. On creation EpgGetChannels fetches
 * get_live_streams, fills channel_names and stream_ids side by side and shows the names. A tap on
 * a channel stores its id in stream_id and starts EpgGetList, which fetches get_short_epg for it
 * and shows start, title and description. GetProgrammes is static, so CatchupDetailsActivity
 * parses its answer the same way with archivedOnly set. Both tasks write the activity's fields,
 * which the adapters and the click listener then read.
 */
package com.synolix.tigertv;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The guide: the live channels (radio entries dropped), and the programmes of the channel
 * selected.
 */
public class EPGActivity extends Activity {

    Context context = this;
    ListView listview_channels_epg, listview_epg;
    ProgressBar progress_bar;
    DatabaseHandler db;
    User getUser;
    /**
     * Parallel lists: index i of channel_names is the channel whose id is index i of stream_ids,
     * so the position tapped in the names picks the id.
     */
    ArrayList<String> channel_names, stream_ids;
    ArrayList<HashMap<String, String>> arraylist;
    /**
     * The channel last tapped; EpgGetList reads it when it builds its request.
     */
    String stream_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epg);
        progress_bar = findViewById(R.id.progress_bar);
        listview_channels_epg = findViewById(R.id.listview_channels_epg);
        listview_epg = findViewById(R.id.listview_epg);
        db = new DatabaseHandler(context);
        getUser = db.GetUser();

        listview_channels_epg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                stream_id = stream_ids.get(position);
                // A new task on every tap, since an AsyncTask instance can run only once.
                new EpgGetList().execute();
            }
        });

        new EpgGetChannels().execute();
    }

    /**
     * Reads the "epg_listings" of a guide answer into rows with the raw "start" and "end", the
     * start for display ("start_text") and the decoded "title" and "description". With
     * archivedOnly, only programmes with has_archive 1 are kept.
     */
    static ArrayList<HashMap<String, String>> GetProgrammes(String json, boolean archivedOnly) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        try {
            // A body that is not an object holding an "epg_listings" array throws here and yields
            // an empty list.
            JSONArray listings = new JSONObject(json).getJSONArray("epg_listings");
            for (int i = 0; i < listings.length(); i++) {
                JSONObject c = listings.getJSONObject(i);
                // A row missing has_archive throws when archivedOnly is set and ends the loop;
                // with archivedOnly false the field is never read.
                if (archivedOnly && !c.getString("has_archive").equals("1")) {
                    continue;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("start", c.getString("start"));
                map.put("end", c.getString("end"));
                // The raw start stays in the row beside the display text, since
                // CatchupDetailsActivity slices the raw form for the timeshift URL.
                map.put("start_text", Config.convertDateFormat(c.getString("start")));
                // Title and description are stored only after Config.decodeBase64 has converted
                // them, so the list shows its output.
                map.put("title", Config.decodeBase64(c.getString("title")));
                map.put("description", Config.decodeBase64(c.getString("description")));
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private class EpgGetChannels extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Fresh lists on each run, so a second load does not append to the first.
            channel_names = new ArrayList<>();
            stream_ids = new ArrayList<>();
            String url = getUser.getServer()+"/player_api.php?username="+getUser.getUsername()+"&password="+getUser.getPassword()+"&action=get_live_streams";
            Log.d("XCIPTV_TAG", "get_live_streams for the guide");
            try {
                JSONArray channelList = new JSONArray(new WebServiceAdapter().getJSONFromUrl(url));
                for (int i = 0; i < channelList.length(); i++) {
                    JSONObject c = channelList.getJSONObject(i);
                    // Every entry that is not a radio stream is kept; the ChannelListActivity
                    // constants name the JSON keys, and an entry without one of them ends the
                    // loop.
                    if (!c.getString(ChannelListActivity.TV_STREAM_TYPE).equals("radio_streams")) {
                        // Only the shown name is upper-cased; the id is kept as the panel sent it.
                        channel_names.add(c.getString(ChannelListActivity.TV_NAME).toUpperCase());
                        stream_ids.add(c.getString(ChannelListActivity.TV_STREAM_ID));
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
            progress_bar.setVisibility(View.INVISIBLE);
            listview_channels_epg.setAdapter(new ArrayAdapter<String>(context,
                    R.layout.activity_cat_ch_item, R.id.txt_cat_name_ch, channel_names));
            // The channel list takes the focus once filled, so the first key press acts on it.
            listview_channels_epg.requestFocus();
        }
    }

    private class EpgGetList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = getUser.getServer()+"/player_api.php?username="+getUser.getUsername()+"&password="+getUser.getPassword()+"&action=get_short_epg&stream_id="+stream_id;
            Log.d("XCIPTV_TAG", "get_short_epg stream_id=" + stream_id);
            // false keeps every programme, archived or not.
            arraylist = GetProgrammes(new WebServiceAdapter().getJSONFromUrl(url), false);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress_bar.setVisibility(View.INVISIBLE);
            // Three row keys map in order onto the three text views of the item layout.
            listview_epg.setAdapter(new SimpleAdapter(context, arraylist, R.layout.activity_programme_item,
                    new String[]{"start_text", "title", "description"},
                    new int[]{R.id.txt_start, R.id.txt_title, R.id.txt_description}));
        }
    }
}

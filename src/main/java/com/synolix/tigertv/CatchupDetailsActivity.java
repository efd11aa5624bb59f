/*
 * Shows the archived programmes of one channel and plays the one picked. onCreate reads the stored
 * account and the "name" and "stream_id" extras, then starts CatchupGetList, which asks the
 * panel's get_simple_data_table for that channel and keeps only rows with an archive. A tap builds
 * a timeshift URL from the row's start and its length in minutes and hands it, with the row's
 * title, to PlayVideoActivity. The arraylist field is shared: the background task writes it, and
 * the adapter and the click listener read it.
 */
package com.synolix.tigertv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the archived programmes of one catch-up channel; a programme plays from the panel's
 * timeshift URL of its own start and length.
 */
public class CatchupDetailsActivity extends Activity {

    Context context = this;
    ListView listview_catchup;
    ProgressBar progress_bar;
    TextView txt_name;
    DatabaseHandler db;
    User getUser;
    /**
     * Rows of archived programmes in the panel's order; the adapter is built on this same list, so
     * a tapped position is also its index here.
     */
    ArrayList<HashMap<String, String>> arraylist;
    private String name, stream_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catchup_details);
        progress_bar = findViewById(R.id.progress_bar);
        txt_name = findViewById(R.id.txt_name);
        listview_catchup = findViewById(R.id.listview_catchup);
        db = new DatabaseHandler(context);
        getUser = db.GetUser();
        Bundle extras = getIntent().getExtras();
        name = extras.getString("name");
        stream_id = extras.getString("stream_id");
        txt_name.setText(name);

        listview_catchup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Each row carries the raw "start" and "end" strings that GetProgrammes stored
                // next to the display text.
                HashMap<String, String> item = arraylist.get(position);
                // The length in minutes from the start and end times of day; Config.MinDiff takes
                // a programme that crosses midnight into account.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                int minutes = 0;
                try {
                    // Characters 11 to 15 of the raw start and end are read as HH:mm, so the hour
                    // must sit at that place in both strings; a ParseException leaves minutes at
                    // 0.
                    minutes = Config.MinDiff(sdf.parse(item.get("start").substring(11, 16)), sdf.parse(item.get("end").substring(11, 16)), sdf);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, PlayVideoActivity.class);
                intent.putExtra("name", item.get("title"));
                intent.putExtra("stream_id", stream_id);
                // The path is server, "timeshift", username, password, the length in minutes, the
                // start as Config.yyyyMMddHHmm gives it, and the stream id with ".ts"; with
                // minutes 90 the segment after the password is "/90/".
                intent.putExtra("streamurl", getUser.getServer() + "/timeshift/" + getUser.getUsername() + "/" + getUser.getPassword()
                        + "/" + minutes + "/" + Config.yyyyMMddHHmm(item.get("start")) + "/" + stream_id + ".ts");
                startActivity(intent);
            }
        });

        // The request runs off the main thread; the list gets its adapter only in onPostExecute.
        new CatchupGetList().execute();
    }

    private class CatchupGetList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The channel is chosen by the stream_id extra that the caller passed.
            String url = getUser.getServer()+"/player_api.php?username="+getUser.getUsername()+"&password="+getUser.getPassword()+"&action=get_simple_data_table&stream_id="+stream_id;
            Log.d("XCIPTV_TAG", "get_simple_data_table stream_id=" + stream_id);
            // true drops every programme whose has_archive is not "1".
            arraylist = EPGActivity.GetProgrammes(new WebServiceAdapter().getJSONFromUrl(url), true);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress_bar.setVisibility(View.INVISIBLE);
            // Only the display start and the title are shown; "start_text" fills txt_start and
            // "title" fills txt_title.
            listview_catchup.setAdapter(new SimpleAdapter(context, arraylist, R.layout.activity_programme_item,
                    new String[]{"start_text", "title"}, new int[]{R.id.txt_start, R.id.txt_title}));
        }
    }
}

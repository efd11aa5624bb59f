/*
 * Feeds the episode list of SeriesActivity: each row shows an episode's title, number and season
 * from one map in the supplied list, and a tap starts PlayVideoActivity for that episode. The
 * stream address is built from the stored user's server, username and password unless the episode
 * carries its own direct source. As in the series grid, the click listener is set on
 * SeriesActivity's static list view from inside getView, and it also passes the whole episode list
 * and the tapped position on as extras.
 */
package com.synolix.tigertv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class EpisodesAdapter extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String, String>> data;
    HashMap<String, String> item = new HashMap<>();
    LayoutInflater inflater;

    SharedPreferences sharedPreferences;

    DatabaseHandler db;
    User user;

    public EpisodesAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.data = items;
    }

    @Override
    public int getCount() {
        // return the number of records
        return data.size();
    }

    @Override
    public String getItem(int position) {
        // no item lookup by position
        return null;
    }

    @Override
    public long getItemId(int i) {
        // no stable ids
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // get corresponding view of the list based on its position
        View itemView;


        // A new row is inflated on every call; convertView is never reused.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.activity_episodes_list_item, parent, false);
            item = data.get(position);

            TextView ep_title = itemView.findViewById(R.id.txt_ep_title);
            TextView ep_no = itemView.findViewById(R.id.txt_ep_no);
            TextView ep_season = itemView.findViewById(R.id.txt_ep_season);

            ep_title.setText(item.get("title"));
            ep_no.setText("EPISODE NO: " + item.get("episode_num"));
            ep_season.setText("SEASON: " + item.get("season"));

        // Set again on every getView call; the last listener replaces earlier ones and uses the
        // tapped position it receives, not this row's.
        SeriesActivity.listview_episode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                sharedPreferences = context.getSharedPreferences(Config.BUNDLE_ID, Context.MODE_PRIVATE);
                // getting User details
                db = new DatabaseHandler(context);
                // Needs the stored id-1 user row, whose fields make up the stream address.
                user = db.GetUser();

                // Base address for series streams; e.g. episode id "12" with container "mkv"
                // becomes this prefix followed by "12.mkv".
                String user_url = user.getServer() + "/series/" + user.getUsername() + "/" + user.getPassword() + "/";
                Config.WHICH_CAT = "SERIES";

                item = data.get(position);

                // go to PlayVideoActivity
                Intent intent = new Intent(context, PlayVideoActivity.class);
                intent.putExtra("name", item.get("title"));
                intent.putExtra("stream_id", item.get("id"));
                // An empty direct_source means the address is built from the server; a non-empty
                // one is used as given. The key must be present, since a null value throws here.
                if (item.get("direct_source").equals("")){
                    intent.putExtra("streamurl", user_url+item.get("id")+"."+item.get("container_extension"));
                } else {
                    intent.putExtra("streamurl", item.get("direct_source"));
                }
                // The list travels as its string form and the index as a string, so the receiving
                // screen has to parse both.
                intent.putExtra("c_array", SeriesActivity.channelList.toString());
                intent.putExtra("position", String.valueOf(position));

                context.startActivity(intent);
            }
        });
        return itemView;
    }

}

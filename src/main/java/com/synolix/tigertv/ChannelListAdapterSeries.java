/*
 * Feeds a grid of series: each cell shows a series name and cover image taken from one map in the
 * supplied list, and a tap opens SeriesActivity with that series' fields as intent extras. getView
 * builds each cell and also installs the click listener on ChannelListActivity's static grid, so
 * taps only work once at least one cell has been drawn. The maps are keyed by
 * ChannelListActivity's SERIES_* constants, which both the cell and the extras read.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class ChannelListAdapterSeries extends BaseAdapter {
    Context context;
    /**
     * The caller's own list, assigned without a copy; getCount and the click handler read it live,
     * so the caller must call notifyDataSetChanged after changing it.
     */
    ArrayList<HashMap<String, String>> data;
    /**
     * Scratch slot shared by getView and the click handler; each overwrites it with the map for
     * its own position before reading from it.
     */
    HashMap<String, String> item = new HashMap<>();
    LayoutInflater inflater;
    SharedPreferences sharedPreferences;
    DatabaseHandler db;
    User user;

    public ChannelListAdapterSeries(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.data = items;
    }

    @Override
    public int getCount() {
        // return the number of records
        return data.size();
    }

    /**
     * Returns null for every position, so code needing a row must index data directly, as the
     * click handler does.
     */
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
        // get corresponding view of the gridview based on its position
        View itemView;
        // convertView is ignored: a fresh cell is inflated on every call, so no recycled view can
        // carry old text or images.
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.activity_vod_item, parent, false);
            item = data.get(position);

            TextView txt_name_list = itemView.findViewById(R.id.txt_channel_name_list);
            ImageView img_ch = itemView.findViewById(R.id.img_ch);

            txt_name_list.setText(item.get(ChannelListActivity.SERIES_NAME));
            // An empty cover string loads the bundled default image; a non-empty one is fetched
            // remotely, with the same default shown while loading and on failure. The cover key
            // must be present, since a null value throws here.
            if (item.get(ChannelListActivity.SERIES_COVER).equals("")){
                Picasso.with(context).load(R.drawable.xciptv_vod).fit().into(img_ch);
            } else {
                Picasso.with(context).load(item.get(ChannelListActivity.SERIES_COVER))
                        .placeholder(R.drawable.xciptv_vod).error(R.drawable.xciptv_vod).fit().into(img_ch);
            }

        // Each getView call replaces the grid's listener with an equivalent one, so only the last
        // one installed is kept; it looks rows up by the tapped position it receives, not by the
        // position of this cell.
        ChannelListActivity.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                sharedPreferences = context.getSharedPreferences(Config.BUNDLE_ID, Context.MODE_PRIVATE);
                // getting User details
                db = new DatabaseHandler(context);
                user = db.GetUser();

                // Sets the shared category flag to series before leaving this screen.
                Config.WHICH_CAT = "SERIES";

                item = data.get(position);

                // go to SeriesActivity
                Intent intent = new Intent(context, SeriesActivity.class);
                // Each extra copies one field of the tapped row; a key missing from the map is
                // sent as a null extra.
                intent.putExtra("name", item.get(ChannelListActivity.SERIES_NAME));
                intent.putExtra("cover", item.get(ChannelListActivity.SERIES_COVER));
                intent.putExtra("series_id", item.get(ChannelListActivity.SERIES_SERIES_ID));
                intent.putExtra("plot", item.get(ChannelListActivity.SERIES_PLOT));
                intent.putExtra("cast", item.get(ChannelListActivity.SERIES_CAST));
                intent.putExtra("genre", item.get(ChannelListActivity.SERIES_GENRE));
                intent.putExtra("director", item.get(ChannelListActivity.SERIES_DIRECTOR));
                intent.putExtra("releaseDate", item.get(ChannelListActivity.SERIES_RELEASEDATE));
                intent.putExtra("rating", item.get(ChannelListActivity.SERIES_RATING));
                intent.putExtra("youtube_trailer", item.get(ChannelListActivity.SERIES_YOUTUBE_TRAILER));

                context.startActivity(intent);
            }
        });
        return itemView;
    }
}

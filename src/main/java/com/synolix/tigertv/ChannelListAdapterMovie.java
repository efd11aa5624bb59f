/*
 * Fills the movie grid, one cell per map in the list, with the title and a poster that Picasso
 * loads from the row's icon address or a bundled image. Each getView call also installs the click
 * listener on ChannelListActivity's static grid, so all cells share one handler that reads from
 * the same list. A tap rebuilds a playback URL from the stored user, tags the category MOVIE and
 * opens MovieInfoActivity with the title, stream id, URL, the static channel list as text and the
 * tapped position.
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

public class ChannelListAdapterMovie extends BaseAdapter {

	Context context;
	DatabaseHandler db;
	SharedPreferences sf;
	User getUser;
	/**
	 * Holds whichever row was read last; getView and the click handler both overwrite it.
	 */
	HashMap<String, String> resultp = new HashMap<String, String>();

	ArrayList<HashMap<String, String>> data;

	LayoutInflater inflater;

	public ChannelListAdapterMovie(Context context,
			ArrayList<HashMap<String, String>> moviearraylist) {

		this.context = context;
		this.data = moviearraylist;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public String getItem(int position) {
		// Item lookups return no data; the click handler indexes data by position directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// return the layout file for ListView

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.activity_vod_item, parent,
				false);
		resultp = data.get(position);

		TextView txtname = itemView
				.findViewById(R.id.txt_channel_name_list);

		ImageView imgview = itemView.findViewById(R.id.img_ch);
		txtname.setText(resultp.get(ChannelListActivity.VOD_NAME));
		txtname.setText(resultp.get(ChannelListActivity.VOD_NAME));
		// An empty icon value shows the bundled image; otherwise the same image covers loading and
		// failed downloads.
		if(resultp.get(ChannelListActivity.TV_STREAM_ICON).equals("")){
    		Picasso.with(context).load(R.drawable.xciptv_vod).fit().into(imgview);   
    	}else{
    		String image = resultp.get(ChannelListActivity.TV_STREAM_ICON);
    		Picasso.with(context).load(image).placeholder(R.drawable.xciptv_vod).error(R.drawable.xciptv_vod).fit().into(imgview);
    	}
		
		// Each call replaces the grid's single click listener, so the one installed last is the
		// one that runs.
		ChannelListActivity.gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						sf = context.getSharedPreferences(
								"ccom.ultimatextreme.tigertv", Context.MODE_PRIVATE);
						db = new DatabaseHandler(context);
						getUser = db.GetUser();
						String videoplayURL = getUser.getServer()
								+ "/movie/"
								+ getUser.getUsername()
								+ "/"
								+ getUser.getPassword() + "/";

						Config.WHICH_CAT="MOVIE";
						resultp = data.get(position);
						Intent in1 = new Intent(context, MovieInfoActivity.class);

						in1.putExtra("name", resultp.get(ChannelListActivity.VOD_NAME));
						in1.putExtra("stream_id", resultp.get(ChannelListActivity.VOD_STREAM_ID));
						// A non-empty direct source is used as is; otherwise, for server S, user
						// U, password P, stream id 12 and extension mkv, the URL is
						// S/movie/U/P/12.mkv.
						if (resultp.get(ChannelListActivity.VOD_DIRECT_SOURCE).equals("")) {
							in1.putExtra("streamurl", videoplayURL + resultp.get(ChannelListActivity.VOD_STREAM_ID) + "." + resultp.get(ChannelListActivity.VOD_CONTAINER_EXTENSION));
						} else {
							in1.putExtra("streamurl", resultp.get(ChannelListActivity.VOD_DIRECT_SOURCE));
						}
						// The static channelList is sent as text with the tapped index, not the
						// adapter's own list.
						in1.putExtra("c_array", ChannelListActivity.channelList.toString());
						in1.putExtra("position", String.valueOf(position));

						context.startActivity(in1);

					}
				});

		return itemView;
	}

}

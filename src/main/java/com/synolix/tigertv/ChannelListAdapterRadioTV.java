/*
 * Fills the live, favourite, catch-up and radio channel grid with upper-cased names and
 * Picasso-loaded logos, and installs on ChannelListActivity's static grid a long-press handler and
 * a tap handler that both read this adapter's list. A long press removes a favourite after
 * confirmation when the static tag Config.WHICH_CAT is FAV, deleting it from the database and from
 * the list. A tap branches on the same tag: live and favourite channels open PlayVideoActivity and
 * radio opens RadioPlayerActivity, each with a URL built from the stored user or the row's direct
 * source, while catch-up opens CatchupDetailsActivity with the archive duration.
 */
package com.synolix.tigertv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class ChannelListAdapterRadioTV extends BaseAdapter {
	Context context;
	DatabaseHandler db;
	SharedPreferences sf;
	User getUser;
	/**
	 * Last row read; drawing and both handlers overwrite it.
	 */
	HashMap<String, String> resultp = new HashMap<String, String>();

	ArrayList<HashMap<String, String>> data;

	LayoutInflater inflater;

	public ChannelListAdapterRadioTV(Context context,
			ArrayList<HashMap<String, String>> data) {

		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public String getItem(int position) {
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
		View itemView = inflater.inflate(R.layout.activity_channel_item,
				parent, false);
		resultp = data.get(position);

		TextView txtname = itemView
				.findViewById(R.id.txt_channel_name_list);

		ImageView imgview = itemView.findViewById(R.id.img_ch);
		// Names are shown upper-cased; the extras below pass the original text.
		txtname.setText(resultp.get(ChannelListActivity.TV_NAME).toUpperCase());
		// An empty icon shows the bundled TV image, which also stands in while loading and on
		// failure.
		if(resultp.get(ChannelListActivity.TV_STREAM_ICON).equals("")){
    		Picasso.with(context).load(R.drawable.xciptv_tv).fit().into(imgview);   
    	}else{
    		String image = resultp.get(ChannelListActivity.TV_STREAM_ICON);
    		Picasso.with(context).load(image).placeholder(R.drawable.xciptv_tv).error(R.drawable.xciptv_tv).fit().into(imgview);
    	}
		
		
		// Replaced on each getView call, like the tap handler below; the one installed last runs.
		ChannelListActivity.gridView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// The Remove handler deletes the row at this position, whatever row the
						// grid draws in the meantime.
						resultp = data.get(position);
						// Only favourites can be removed with a long press
						if (Config.WHICH_CAT.equals("FAV")) {
							LayoutInflater layoutInflaterAndroid = LayoutInflater
									.from(context);
							final View xd_view = layoutInflaterAndroid
									.inflate(R.layout.xciptv_dialog, null);
							final AlertDialog myAlertDialog = new AlertDialog.Builder(
									context).create();
							// The dialog background is a translucent black so the screen behind
							// stays visible.
							myAlertDialog
									.getWindow()
									.setBackgroundDrawable(
											new ColorDrawable(
													Color.parseColor("#4f000000")));
							myAlertDialog.setView(xd_view);

							TextView txt = xd_view
									.findViewById(R.id.txt_title_xd);
							txt.setText("Remote Favorites!\n Are you sure?");
							Button btn_yes = xd_view
									.findViewById(R.id.button_yes);
							btn_yes.setText("Remove");
							Button btn_no = xd_view
									.findViewById(R.id.button_no);
							btn_no.setText("Cancel");

							btn_yes.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									DatabaseHandler db = new DatabaseHandler(
											context);
									// The database row goes first, by stream id, because removing
									// from the list afterwards shifts later rows down one index.
									db.DeleteFavourite(data.get(position)
											.get(ChannelListActivity.TV_STREAM_ID));

									data.remove(position);
									myAlertDialog.dismiss();
									// Tells the grid the list changed so the removed cell
									// disappears.
									notifyDataSetChanged();

								}
							});

							btn_no.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									myAlertDialog.dismiss();
								}
							});

							myAlertDialog.show();
						}
						Log.d("XCIPTV_TAG", "---------------Long Press-----");
						// Returning true consumes the press, so a tap is not also fired; outside
						// FAV the long press only logs.
						return true;
					}
				});

		ChannelListActivity.gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						resultp = data.get(position);
						sf = context.getSharedPreferences(
								"ccom.ultimatextreme.tigertv", Context.MODE_PRIVATE);
						db = new DatabaseHandler(context);
						getUser = db.GetUser();
						// Any tag other than the four handled leaves the tap with no effect.
						if (Config.WHICH_CAT.equals("TV")) {
							Intent in1 = new Intent(context,
									PlayVideoActivity.class);

							if (resultp.get(ChannelListActivity.TV_DIRECT_SOURCE).equals("")) {
								String videoplayURL = getUser.getServer()
										+ "/live/" + getUser.getUsername() + "/"
										+ getUser.getPassword() + "/";
								// For server S, user U, password P, stream id 7 and a streamFormat
								// preference of ts, the URL is S/live/U/P/7.ts; a missing
								// preference appends the text null.
								in1.putExtra("streamurl", videoplayURL + resultp.get(ChannelListActivity.TV_STREAM_ID) + "." + sf.getString("streamFormat", null)
								);
							} else {
								in1.putExtra("streamurl", resultp.get(ChannelListActivity.TV_DIRECT_SOURCE));
							}

							in1.putExtra("name", resultp.get(ChannelListActivity.TV_NAME));
							in1.putExtra("stream_id", resultp.get(ChannelListActivity.TV_STREAM_ID));
							// Live TV sends both the full and filtered static channel lists,
							// serialised as text, with the tapped index.
							in1.putExtra("c_array", ChannelListActivity.channelList.toString());
							in1.putExtra("c_array_filtered", ChannelListActivity.channelList_filtered.toString());
							in1.putExtra("position", String.valueOf(position));
							context.startActivity(in1);
						}else if (Config.WHICH_CAT.equals("FAV")) {
							
							// Favourites send this adapter's own list instead, each map wrapped as
							// a JSON object, as both the full and filtered list, so the position
							// indexes into it.
							JSONArray jArr = new JSONArray(data);
							Intent in1 = new Intent(context,PlayVideoActivity.class);

							if (resultp.get(ChannelListActivity.TV_DIRECT_SOURCE).equals("")) {
								String videoplayURL = getUser.getServer()
										+ "/live/" + getUser.getUsername() + "/"
										+ getUser.getPassword() + "/";
								in1.putExtra("streamurl", videoplayURL + resultp.get(ChannelListActivity.TV_STREAM_ID) + "." + sf.getString("streamFormat", null)
								);
							} else {
								in1.putExtra("streamurl", resultp.get(ChannelListActivity.TV_DIRECT_SOURCE));
							}

							in1.putExtra("name", resultp.get(ChannelListActivity.TV_NAME));
							in1.putExtra("stream_id", resultp.get(ChannelListActivity.TV_STREAM_ID));
							
							in1.putExtra("c_array", jArr.toString());
							in1.putExtra("c_array_filtered", jArr.toString());
							in1.putExtra("position", String.valueOf(position));
							context.startActivity(in1);
						} else if (Config.WHICH_CAT.equals("CATCHUP")) {
							// Catch-up needs no URL here; the details screen gets the channel and
							// its archive duration.
							Intent in1 = new Intent(context, CatchupDetailsActivity.class);
							in1.putExtra("name", resultp.get(ChannelListActivity.TV_NAME));
							in1.putExtra("stream_id", resultp.get(ChannelListActivity.TV_STREAM_ID));
							in1.putExtra("tv_archive_duration", resultp.get(ChannelListActivity.TV_TV_ARCHIVE_DURATION));
							context.startActivity(in1);
						} else if (Config.WHICH_CAT.equals("RADIO")) {
							Intent in1 = new Intent(context,RadioPlayerActivity.class);

							if (resultp.get(ChannelListActivity.TV_DIRECT_SOURCE).equals("")) {
								String videoplayURL = getUser.getServer()
										+ "/live/" + getUser.getUsername() + "/"
										+ getUser.getPassword() + "/";
								// The radio player takes its URL under stream and the title under
								// radioname, not the keys the video player uses.
								in1.putExtra("stream",
										videoplayURL + resultp.get(ChannelListActivity.TV_STREAM_ID) + "."
												+ sf.getString("streamFormat",null));
							} else {
								in1.putExtra("stream",resultp.get(ChannelListActivity.TV_DIRECT_SOURCE));
							}

							in1.putExtra("radioname", resultp.get(ChannelListActivity.TV_NAME));
							in1.putExtra("stream_icon",resultp.get(ChannelListActivity.TV_STREAM_ICON));

							context.startActivity(in1);
						}

					}
				});

		return itemView;
	}
}

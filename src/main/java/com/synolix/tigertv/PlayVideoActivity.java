/*
 * Plays one stream with MediaPlayer on a SurfaceView and offers a favourites button. The player
 * lives from onStart to onStop: onStart makes it, sets the source and prepares it asynchronously,
 * onPrepared starts playback and hides the spinner, a size report calls resizeVideo, and onStop
 * releases it and sets the field to null. The surface callback reads the same player field, so it
 * attaches only a player that exists at that moment.
 */
package com.synolix.tigertv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays the "streamurl" extra on a SurfaceView, sized by the stored "video_resize" choice. For a
 * live channel or a favourite ("c_array_filtered" handed) the row at "position" can be added to
 * the favourites.
 */
public class PlayVideoActivity extends Activity {

    Context context = this;
    SharedPreferences sf;
    DatabaseHandler db;
    private MediaPlayer player;
    SurfaceView surface_view;
    ProgressBar progress_bar;
    TextView txt_name;
    Button btn_fav;
    /**
     * c_array_filtered is the channel list as JSON text and position an index into it, kept as a
     * string.
     */
    public String streamurl, name, c_array_filtered, position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        sf = context.getSharedPreferences("ccom.ultimatextreme.tigertv", Context.MODE_PRIVATE);
        db = new DatabaseHandler(context);
        surface_view = findViewById(R.id.surface_view);
        progress_bar = findViewById(R.id.progress_bar);
        txt_name = findViewById(R.id.txt_name);
        btn_fav = findViewById(R.id.btn_fav);
        Bundle extras = getIntent().getExtras();
        streamurl = extras.getString("streamurl");
        name = extras.getString("name");
        c_array_filtered = extras.getString("c_array_filtered");
        position = extras.getString("position");
        txt_name.setText(name);

        // Without a channel list there is no row to store, so the button is hidden.
        if (c_array_filtered == null) {
            btn_fav.setVisibility(View.GONE);
        }
        btn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The row is parsed again from the JSON text on each tap; the position string
                    // must be an integer within the array.
                    JSONObject c = new JSONArray(c_array_filtered).getJSONObject(Integer.parseInt(position));
                    // A missing key throws before the call, so nothing is added and no toast
                    // shows.
                    db.AddFavourite(c.getString(ChannelListActivity.TV_NUM), c.getString(ChannelListActivity.TV_NAME),
                            c.getString(ChannelListActivity.TV_STREAM_TYPE), c.getString(ChannelListActivity.TV_STREAM_ID),
                            c.getString(ChannelListActivity.TV_STREAM_ICON), c.getString(ChannelListActivity.TV_EPG_CHANNEL_ID),
                            c.getString(ChannelListActivity.TV_ADDED), c.getString(ChannelListActivity.TV_CATEGORY_ID),
                            c.getString(ChannelListActivity.TV_CUSTOM_SID), c.getString(ChannelListActivity.TV_TV_ARCHIVE),
                            c.getString(ChannelListActivity.TV_DIRECT_SOURCE), c.getString(ChannelListActivity.TV_TV_ARCHIVE_DURATION));
                    Toast.makeText(context, name + " added to favourites", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The surface is made again each time the screen shows, after onStart has made the player.
        surface_view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Skipped while no player exists, since the field is null after onStop.
                if (player != null) player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        progress_bar.setVisibility(View.VISIBLE);
        // A fresh player each time the screen starts, because onStop released the last one.
        player = new MediaPlayer();
        try {
            player.setDataSource(streamurl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
        // The picture is sized once the player knows the video's size.
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                resizeVideo(width, height);
            }
        });
        Log.d("XCIPTV_TAG", "Play " + name);
        // prepareAsync returns at once; onPrepared starts playback once the stream is ready.
        player.prepareAsync();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing frees the player's resources; setting null makes the surface callback skip it.
        player.release();
        player = null;
    }

    /**
     * FILL stretches the picture over the screen; FIT keeps its aspect inside it; FIXED_WIDTH and
     * FIXED_HEIGHT take the full width or height; ZOOM keeps the aspect and covers the screen.
     */
    private void resizeVideo(int videoWidth, int videoHeight) {
        // Without a stored choice the mode is FILL.
        String videoResizeOption = sf.getString("video_resize", "RESIZE_MODE_FILL");
        View screen = (View) surface_view.getParent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surface_view.getLayoutParams();
        // The surface starts at the parent's full size; FILL, an unknown option or a zero video
        // size keep scale at 0 and leave it so.
        params.width = screen.getWidth();
        params.height = screen.getHeight();
        float scale = 0;
        // Example with a 1920x1080 parent and 720x576 video: scaleWidth is about 2.667 and
        // scaleHeight 1.875, so FIT and FIXED_HEIGHT give 1350x1080, while ZOOM and FIXED_WIDTH
        // give 1920x1536.
        if (videoWidth > 0 && videoHeight > 0) {
            float scaleWidth = (float) params.width / videoWidth;
            float scaleHeight = (float) params.height / videoHeight;
            if (videoResizeOption.equals("RESIZE_MODE_FIT")) scale = Math.min(scaleWidth, scaleHeight);
            else if (videoResizeOption.equals("RESIZE_MODE_FIXED_WIDTH")) scale = scaleWidth;
            else if (videoResizeOption.equals("RESIZE_MODE_FIXED_HEIGHT")) scale = scaleHeight;
            else if (videoResizeOption.equals("RESIZE_MODE_ZOOM")) scale = Math.max(scaleWidth, scaleHeight);
        }
        if (scale > 0) {
            params.width = Math.round(videoWidth * scale);
            params.height = Math.round(videoHeight * scale);
        }
        // The new size takes effect at the next layout pass.
        surface_view.setLayoutParams(params);
    }
}

/*
 * Shows a film's details. The name comes straight from the intent; MovieGetInfo then asks
 * get_vod_info for the "stream_id" extra and fills plot, cast, director, genre, release date,
 * rating, duration and cover from the returned "info" object. The info field is written on the
 * background thread and read in onPostExecute, which stops when it stayed null. Play works whether
 * or not the details have loaded, since it uses only the incoming extras.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one film from the intent extras and loads its details from the server in the background.
 * Play hands the same extras on to PlayVideoActivity.
 */
public class MovieInfoActivity extends Activity {

    Context context = this;
    /**
     * Null until a parsed answer arrives, and stays null when the request or parsing fails.
     */
    JSONObject info;
    TextView txt_name, txt_plot, txt_cast, txt_director, txt_releaseDate, txt_rating, txt_genre, txt_duration;
    ImageView img_cover;
    ProgressBar progress_bar;
    DatabaseHandler db;
    User getUser;
    private String name, stream_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_info);
        progress_bar = findViewById(R.id.progress_bar);
        txt_name = findViewById(R.id.txt_name);
        txt_plot = findViewById(R.id.txt_plot);
        txt_cast = findViewById(R.id.txt_cast);
        txt_director = findViewById(R.id.txt_director);
        txt_genre = findViewById(R.id.txt_genre);
        txt_releaseDate = findViewById(R.id.txt_releaseDate);
        txt_rating = findViewById(R.id.txt_rating);
        txt_duration = findViewById(R.id.txt_duration);
        img_cover = findViewById(R.id.img_cover);
        db = new DatabaseHandler(context);
        getUser = db.GetUser();
        Bundle extras = getIntent().getExtras();
        name = extras.getString("name");
        stream_id = extras.getString("stream_id");
        txt_name.setText(name);

        Button btn_play = findViewById(R.id.btn_play);
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayVideoActivity.class);
                // PlayVideoActivity reads "streamurl" and "name" from these extras, so whoever
                // starts this screen must have put them there.
                intent.putExtras(getIntent().getExtras());
                startActivity(intent);
            }
        });

        new MovieGetInfo().execute();
    }

    private class MovieGetInfo extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The stream id extra serves as vod_id.
            String url = getUser.getServer()+"/player_api.php?username="+getUser.getUsername()+"&password="+getUser.getPassword()+"&action=get_vod_info&vod_id="+stream_id;
            Log.d("XCIPTV_TAG", "get_vod_info vod_id=" + stream_id);
            String json = new WebServiceAdapter().getJSONFromUrl(url);
            try {
                // A missing "info" key or an unreadable body leaves info null.
                info = new JSONObject(json).getJSONObject("info");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress_bar.setVisibility(View.INVISIBLE);
            // With no details only the name from the intent stays on screen; the spinner is
            // already hidden.
            if (info == null) {
                return;
            }
            // optString gives "" for a missing key, so absent fields show blank instead of
            // failing.
            txt_plot.setText(info.optString("plot"));
            txt_cast.setText(info.optString("cast"));
            txt_director.setText(info.optString("director"));
            txt_genre.setText(info.optString("genre"));
            txt_releaseDate.setText(info.optString("releasedate"));
            txt_rating.setText(info.optString("rating"));
            // optInt gives 0 when duration_secs is missing or not a number, and 0 is what gets
            // formatted then.
            txt_duration.setText(Config.ConvertSecondsToHourMinSeconds(info.optInt("duration_secs")));
            // No image shows the bundled placeholder.
            String image_src = info.optString("movie_image");
            // Picasso rejects an empty path, so "" becomes null, which it accepts; fit scales the
            // image to img_cover's measured size.
            Picasso.with(context)
                    .load(image_src.equals("") ? null : image_src)
                    .placeholder(R.drawable.xciptv_vod)
                    .error(R.drawable.xciptv_vod)
                    .fit()
                    .into(img_cover);
        }
    }
}

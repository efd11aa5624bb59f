/*
 * Plays an internet radio stream named in the launching intent, showing the station name, a logo
 * and a bar visualizer bound to the player. onCreate only wires the buttons, both disabled and
 * dimmed, then starts a permission chain: the record-audio check leads to the write-storage check,
 * which leads to PreparePlayer. Permission dialogs re-enter that chain through request codes 3 and
 * 2 in onRequestPermissionsResult. The shared player field is replaced by every
 * initializeMediaPlayer call, and the visualizer is bound only to the player that exists when
 * PreparePlayer runs.
 */
package com.synolix.tigertv;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chibde.visualizer.BarVisualizer;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class RadioPlayerActivity extends Activity {

    /**
     * Filled from the intent extras in PreparePlayer and stay null until the permission chain
     * reaches it.
     */
    public String stream;
    public String radioName;
    public String stream_icon;
    private ImageButton buttonPlay;
    private ImageButton buttonStopPlay;
    private MediaPlayer player;
    TextView txt_nowplaying_radio;
    LinearLayout layout_player_view_radio;
    /**
     * Set when the activity is constructed and used as the context for Picasso and for colour
     * lookup.
     */
    Context context = this;
    BarVisualizer barVisualizer;
    ProgressBar progress_bar;
    ImageView img_radio_logo;
    private static final int AUDIO_PERMISSION_REQUEST_CODE = 102;
    public static final String[] WRITE_EXTERNAL_STORAGE_PERMS = {
            Manifest.permission.RECORD_AUDIO
    };
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_player);
        txt_nowplaying_radio = findViewById(R.id.txt_nowplaying_radio);
        progress_bar = findViewById(R.id.progress_bar);
        img_radio_logo = findViewById(R.id.img_radio_logo);
        buttonPlay = findViewById(R.id.buttonPlay);
        buttonStopPlay = findViewById(R.id.buttonStopPlay);
        // Both buttons start disabled at 0.3 alpha; startPlaying enables Stop once playback is
        // being prepared.
        buttonPlay.setEnabled(false);
        buttonStopPlay.setEnabled(false);
        buttonPlay.setAlpha(.3f);
        buttonStopPlay.setAlpha(.3f);
        // Shows the spinner, which stays up until onPrepared hides it, and always plays from a
        // fresh player, because a stopped MediaPlayer cannot be started again without being
        // prepared.
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                progress_bar.setVisibility(View.VISIBLE);
                buttonPlay.setEnabled(false);
                buttonStopPlay.setEnabled(true);
                buttonPlay.setAlpha(.3f);
                buttonStopPlay.setAlpha(1);
                // When a stream is playing, stopPlaying already builds a new player, and the next
                // line builds another before preparing it.
                if (player != null && player.isPlaying()) {
                    Log.d("XCIPTV_TAG", "Is Playing True");
                    stopPlaying();
                    initializeMediaPlayer(stream);
                    startPlaying();
                } else {
                    Log.d("XCIPTV_TAG", "Is Playing False");
                    initializeMediaPlayer(stream);
                    startPlaying();
                }
            }
        });
        buttonStopPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Has no effect while nothing plays, for example during async preparation;
                // otherwise it stops and closes the screen, so the button states set just before
                // are not seen for long.
                if (player != null && player.isPlaying()) {
                    player.stop();
                    buttonPlay.setEnabled(true);
                    buttonStopPlay.setEnabled(false);
                    buttonPlay.setAlpha(1);
                    buttonStopPlay.setAlpha(.3f);
                    finish();
                }
            }
        });

        checkRecordAudioPermission();
    }

    /**
     * Needs the intent extras and a non-null "stream_icon", or this throws NullPointerException;
     * an empty icon string loads the bundled drawable, and any other value is fetched, cropped to
     * 100x100, with the drawable as placeholder and error image.
     */
    private void PreparePlayer(){
        Bundle extras = getIntent().getExtras();
        stream = extras.getString("stream");
        radioName = extras.getString("radioname");
        stream_icon = extras.getString("stream_icon");
        if(stream_icon.equals(""))
        {
            Picasso.with(context).
                    load(R.drawable.xciptv_tv)
                    .into(img_radio_logo);
        }
        else
        {
            Picasso.with(context)
                    .load(stream_icon)
                    .placeholder(R.drawable.xciptv_tv)
                    .error(R.drawable.xciptv_tv)
                    .resize(100, 100)
                    .centerCrop()
                    .into(img_radio_logo);

        }
        Log.d("XCIPTV_TAG", "PreparePlayer " + stream);
        txt_nowplaying_radio.setText(radioName);

        Log.d("XCIPTV_TAG", "Is Playing False");
        // Playback starts before the visualizer is bound, and the visualizer gets the player
        // instance just created here.
        initializeMediaPlayer(stream);
        startPlaying();
        barVisualizer = findViewById(R.id.visualizer);

        int color = ContextCompat.getColor(context, R.color.white);
        barVisualizer.setColor(color);
        barVisualizer.setPlayer(player);

    }

    /**
     * Dispatches by comparing view identity against the two buttons, with no effect for any other
     * view.
     */
    public void onClick(View v) {
        if (v == buttonPlay) {
            startPlaying();
        }else if (v == buttonStopPlay) {
            stopPlaying();
        }
    }

    /**
     * prepareAsync returns at once, so start() and hiding the spinner happen only in onPrepared,
     * after buffering completes.
     */
    private void startPlaying() {
        Log.d("XCIPTV_TAG", "Start Playing");
            buttonStopPlay.setEnabled(true);
            buttonStopPlay.setAlpha(1);
            buttonPlay.setEnabled(false);
            buttonPlay.setAlpha(.3f);
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    player.start();
                    progress_bar.setVisibility(View.INVISIBLE);

                }
            });
    }

    /**
     * Dereferences player, so it must be non-null; only a playing player is stopped, released and
     * replaced by a new unprepared one on the same stream, while the button states change in every
     * case.
     */
    private void stopPlaying() {
        Log.d("XCIPTV_TAG", "Stop Playing");
        if (player.isPlaying()) {
            player.stop();
            player.release();
            initializeMediaPlayer(stream);
        }
        buttonPlay.setEnabled(true);
        buttonPlay.setAlpha(1);
        buttonStopPlay.setEnabled(false);
        buttonStopPlay.setAlpha(.3f);
    }

    /**
     * Each call assigns a new MediaPlayer to the field; setDataSource errors are only printed,
     * leaving that player with no source.
     */
    private void initializeMediaPlayer(String stream) {
            player = new MediaPlayer();
            try {
                player.setDataSource(stream);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only stops playback and keeps the instance, so resuming means the Play button must
        // rebuild and prepare a new player.
        if (player != null)
            if (player.isPlaying()) {
                player.stop();
            }
    }

    /**
     * Releases the player and the visualizer bound to it when the screen goes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (barVisualizer != null)
            barVisualizer.release();
        if (player != null)
            player.release();
    }

    /**
     * From API 23 on, a missing permission hides the spinner and asks with request code 3; the
     * answer arrives in onRequestPermissionsResult.
     */
    public  void checkRecordAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("XCIPTV_TAG","Permission is granted1");
                checkWriteStoragePermission();
            } else {

                Log.v("XCIPTV_TAG","Permission is revoked1");
                progress_bar.setVisibility(View.INVISIBLE);

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 3);
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("XCIPTV_TAG","Permission is granted1");
            checkWriteStoragePermission();
        }
    }

    /**
     * Second step of the chain; denial on API 23+ requests with code 2, and a grant or an older
     * API goes straight to PreparePlayer.
     */
    public void checkWriteStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("ContentValues","Permission is granted2");

                PreparePlayer();
            } else {

                Log.v("ContentValues","Permission is revoked2");
                progress_bar.setVisibility(View.INVISIBLE);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("ContentValues","Permission is granted2");
            PreparePlayer();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 3 (audio) continues to the storage check, code 2 (storage) prepares the player, and
        // other codes are ignored; an empty grantResults, as from a cancelled dialog, counts as
        // denial and leaves the screen idle with the spinner hidden.
        switch (requestCode) {

            case 2: {
                Log.d("XCIPTV_TAG", "External storage2");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v("XCIPTV_TAG","Permission: "+permissions[0]+ "was "+grantResults[0]);
                    PreparePlayer();

                } else {
                    progress_bar.setVisibility(View.INVISIBLE);
                }
                break;
            }

            case 3: {
                Log.d("XCIPTV_TAG", "External storage1");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v("XCIPTV_TAG","Permission: "+permissions[0]+ "was "+grantResults[0]);
                    checkWriteStoragePermission();
                } else {
                    progress_bar.setVisibility(View.INVISIBLE);
                }
                break;
            }

        }

    }

}

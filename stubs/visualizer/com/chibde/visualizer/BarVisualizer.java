/*
 * Stand-in for com.chibde.visualizer.BarVisualizer, which no registry here serves: a plain View
 * that keeps the colour and the player it is given, until release, and draws nothing.
 */
package com.chibde.visualizer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

public class BarVisualizer extends View {

    private int color;
    private MediaPlayer player;

    public BarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPlayer(MediaPlayer player) {
        this.player = player;
    }

    public void release() {
        player = null;
    }
}

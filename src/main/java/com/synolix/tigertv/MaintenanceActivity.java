/*
 * Puts the two strings it was started with into txt_message and txt_expire; it starts no work and
 * sets no listeners, so nothing leads onward from this screen.
 */
package com.synolix.tigertv;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

/**
 * Shown instead of the app while the maker's server reports maintenance: its "message" and
 * "expire" extras.
 */
public class MaintenanceActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.txt_message)).setText(extras.getString("message"));
        ((TextView) findViewById(R.id.txt_expire)).setText(extras.getString("expire"));
    }
}

/*
 * Shows the activity_device_status layout and nothing more; it reads no extras and starts no work.
 */
package com.synolix.tigertv;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Shown when the licence check fails: says that the app's licence is not active.
 */
public class DeviceStatus extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_status);
    }
}

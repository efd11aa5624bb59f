/*
 * Runs the startup gate of the app: after a short delay it checks the device clock, then the app
 * license, then a maintenance notice, then the stored user's login, and opens whichever screen the
 * first failing step or the final passing step picks. Each check is an AsyncTask whose
 * doInBackground fetches JSON through WebServiceAdapter into fields of the activity, and whose
 * onPostExecute reads those fields on the UI thread and either starts the next task or starts
 * another activity and finishes. The order matters: LicenseCheck saves the app and customer ids
 * that CheckMaintenance puts in its URL, and loginCheck needs the user that onCreate loaded from
 * DatabaseHandler.
 */
package com.synolix.tigertv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {


    /**
     * Lets the activity be passed where a Context is needed, as when onCreate opens the
     * preferences.
     */
    Context context = this;
    /**
     * Set in onCreate only when the database reports a stored user; loginCheck builds its request
     * from this user's server, username and password.
     */
    User getUser;
    DatabaseHandler db;
    SharedPreferences sf;
    /**
     * These and the String fields below are written by loginCheck on its background thread and
     * read in its onPostExecute, which runs after doInBackground returns.
     */
    JSONObject user_infoObj, result;
    public  String auth,status;
    public String active_cons;
    public String exp_date, is_trial;
    public String created_at,max_connections, message;

    /**
     * The server_info values are filled only when the login answer has auth "1".
     */
    JSONObject server_infoObj;
    public String url, port, https_port, server_protocol, rtmp_port, timezone, timestamp_now, time_now;

    FrameLayout layout_maintenance_sp,layout_loading_sp;
    ProgressBar progress_bar;
    JSONObject maintenanceObj;
    /**
     * Filled by CheckMaintenance; the message and expiry are passed on to MaintenanceActivity.
     */
    public String maintenanceSuccess, maintenanceMsg,maintenanceStatus,maintenanceExpire;

    JSONObject license;
    JSONObject licenseObj;
    /**
     * Written by LicenseCheck in the background and tested together in its onPostExecute.
     */
    public String license_success,license_status;

    public String  streamFormat, description;

    TextView txt_maintenence_sp;

    /**
     * Second network step, started only by LicenseCheck when a stored user exists; it decides
     * between MaintenanceActivity and the login check.
     */
    private class CheckMaintenance extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Log.d("XCIPTV_TAG", "---------Maintenance Check Running-----------");
            maintenanceObj = new JSONObject();
            // Without a readable answer there is no notice, as with "success" "0".
            maintenanceSuccess = "0";
            // The app and customer ids come from the preferences LicenseCheck saved just before
            // starting this task; a missing key is appended as the text "null".
            String MaintenanceUrl = "https://license-server.example/api/ApiIPTV.php?tag=man&aid="+sf.getString("appid", null)+"&cid="+sf.getString("customerid",null);
            Log.d("XCIPTV_TAG", MaintenanceUrl);
            WebServiceAdapter wsAdapter = new WebServiceAdapter();
            String jsonStr = wsAdapter.getJSONFromUrl(MaintenanceUrl);
            try {
                maintenanceObj = new JSONObject(jsonStr);
                maintenanceSuccess = maintenanceObj.getString("success");
                // Only a non-zero success carries the notice fields; with "0" they are not read
                // and keep their earlier values.
                if (!maintenanceSuccess.equals("0")) {
                    maintenanceMsg = maintenanceObj.getString("message");
                    maintenanceStatus = maintenanceObj.getString("status");
                    maintenanceExpire = maintenanceObj.getString("expire");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress_bar.setVisibility(View.INVISIBLE);
            // Success "0" means no notice is active, so startup goes on to loginCheck; any other
            // value opens MaintenanceActivity with the message and expiry and closes the splash
            // screen.
            if (maintenanceSuccess.equals("0")) {
                Log.d("XCIPTV_TAG", "------Maintenance Check Success-----");
                new loginCheck().execute();
            } else {
                Intent i = new Intent(SplashActivity.this, MaintenanceActivity.class);
                i.putExtra("message",maintenanceMsg);
                i.putExtra("expire",maintenanceExpire);
                startActivity(i);
                finish();
            }
        }
    }

    /**
     * First network step, started by checkDateTime; it stores the license details and picks
     * LoginActivity, CheckMaintenance or DeviceStatus.
     */
    private class LicenseCheck extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Log.d("XCIPTV_TAG", "---------License Check Running-----------");
            // The key is hashed with Config.MD5 before it is put in the query.
            String LicenseUrl = "https://license-server.example/api/ApiIPTV.php?tag=lic&l="+Config.MD5("YOUR_PRODUCT_KEY");
            Log.d("Get License URL: ", LicenseUrl);
            WebServiceAdapter wsAdapter = new WebServiceAdapter();
            String jsonStr = wsAdapter.getJSONFromUrl(LicenseUrl);
            try {
                license = new JSONObject(jsonStr);
                license_success = license.getString("success");
                // The "app" value is read as a string and parsed again; getString returns a nested
                // object's JSON text, so this works for a nested object or an encoded string.
                licenseObj = new JSONObject(license.getString("app"));
                license_status = licenseObj.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress_bar.setVisibility(View.INVISIBLE);

            // Both success "1" and app status "ACTIVE" are needed; any other pair, such as success
            // "1" with status "EXPIRED", leads to DeviceStatus.
            if (license_success.equals("1") && license_status.equals("ACTIVE")) {
                Log.d("XCIPTV_TAG", "------Valid License-----");

                try {
                    // If a key read here is missing, getString throws before apply, so none of
                    // these preferences is saved; only a failure after the portal read leaves the
                    // portal already written to the database.
                    SharedPreferences.Editor editor = sf.edit();
                    editor.putString("appname", licenseObj.getString("appname"));
                    // The license id is stored as "appid", the name CheckMaintenance reads it by.
                    editor.putString("appid", licenseObj.getString("id"));
                    editor.putString("appkey", licenseObj.getString("appkey"));
                    editor.putString("customerid", licenseObj.getString("customerid"));
                    editor.putString("expire", licenseObj.getString("expire"));
                    editor.putString("status_app", licenseObj.getString("status"));
                    editor.putString("support_email", licenseObj.getString("support_email"));
                    editor.putString("support_phone", licenseObj.getString("support_phone"));

                    String UpdatePortal = "no";
                    if (UpdatePortal.equals("no")) {
                        db.UpdateUserDetaisl("0","0",licenseObj.getString("portal"));
                    }

                    Log.d("XCIPTV_TAG", "------Portal-----"+licenseObj.getString("portal"));

                    editor.apply();
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // With no stored user there are no credentials to test, so the user goes to
                // LoginActivity; otherwise the maintenance check runs and then leads on to
                // loginCheck.
                if (db.UserDB().equals("no")) {
                    Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    new CheckMaintenance().execute();
                }

            } else {

                Log.d("XCIPTV_TAG", "------Invalid License-----");

                Intent i = new Intent(SplashActivity.this, DeviceStatus.class);
                startActivity(i);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Every task in this class reads and writes this one private preferences file.
        sf = context.getSharedPreferences("ccom.ultimatextreme.tigertv", Context.MODE_PRIVATE);

        db = new DatabaseHandler(this);
        // Only "yes" loads the user; loginCheck later depends on getUser being set here.
        if (db.UserDB().equals("yes")) {
            getUser = db.GetUser();
            Log.d("XCIPTV_TAG", "-------usernamee----" + getUser.getUsername());
            Log.d("XCIPTV_TAG", "-------Password----" + "****");
            Log.d("XCIPTV_TAG", "-------Server----" + getUser.getServer());
            Log.d("XCIPTV_TAG", "-------No Empty Databse----");
        } else {
            Log.d("XCIPTV_TAG", "-------Empty Databse----");
        }
        progress_bar = findViewById(R.id.progress_bar);
        progress_bar.setVisibility(View.VISIBLE);

        layout_maintenance_sp = findViewById(R.id.layout_maintenance_sp);
        layout_loading_sp = findViewById(R.id.layout_loading_sp);
        txt_maintenence_sp = findViewById(R.id.txt_maintenence_sp);

        // Only the loading view shows while the checks run; the maintenance layout starts hidden.
        layout_maintenance_sp.setVisibility(View.GONE);

        if (!isNetworkAvailable()) {
            AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
            alertDialog.setTitle("No Internet!");
            alertDialog.setMessage("No Internet Connection. Please check internet connection and try again.");
            // When offline, pressing OK closes the activity, so startup ends here.
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            alertDialog.show();
            Log.d("XCIPTV_TAG", "Network Not Available");
        } else {
            // Handler posts run on the main thread; the two nested 2000 ms delays start
            // checkDateTime about 4 seconds after onCreate, so the splash screen stays up at least
            // that long.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            checkDateTime();
                        }
                    }, 2000);
                }
            }, 2000);
            Log.d("XCIPTV_TAG", "Network Available");
        }
    }

    //Check Datetime
    private void checkDateTime() {
        Log.d("XCIPTV_TAG", "---------Datetime Check Running-----------");
        SimpleDateFormat currentDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
        // The current time is formatted and then parsed with the same pattern, so both dates are
        // compared at whole-second precision.
        String dateTime = currentDate.format(new Date());
        Date previousDateTime, currentDateTime;
        previousDateTime = new Date();
        currentDateTime = new Date();
        try {
            previousDateTime = currentDate.parse("03/01/2018 11:00:00");
            currentDateTime = currentDate.parse(dateTime);

            // after is strict, so a device clock equal to or earlier than the fixed reference time
            // counts as wrong and shows a dialog whose OK closes the activity; a later clock moves
            // on to LicenseCheck.
            if (currentDateTime.after(previousDateTime)) {
                new LicenseCheck().execute();
            } else {

                AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
                alertDialog.setTitle("Date and Time!");
                alertDialog.setMessage("Please check Date and Time.");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                alertDialog.show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Last step, started by CheckMaintenance: it logs in with the stored user and opens
     * CategoriesActivity on success or LoginActivity otherwise.
     */
    private class loginCheck extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Log.d("XCIPTV_TAG", "---------Splash Login Check Running-----------");
            // "/player_api.php" is appended straight to the stored server address; the logged URL
            // below leaves out the password.
            String loginUrl = getUser.getServer() + "/player_api.php?username=" + getUser.getUsername() + "&password=" + getUser.getPassword();
            Log.d("Get Login URL: ", getUser.getServer() + "/player_api.php?username=" + getUser.getUsername());

            WebServiceAdapter wsAdapter = new WebServiceAdapter();
            String jsonStr = wsAdapter.getJSONFromUrl(loginUrl);
            try {
                result = new JSONObject(jsonStr);

                // user_info is read as text and parsed again, as with the license "app" value.
                user_infoObj = new JSONObject(result.getString("user_info"));

                auth = user_infoObj.getString("auth");
                // Only auth "1" reads the account and server details; any other value leaves them
                // unset and sends the user to LoginActivity.
                if (auth.equals("1")) {
                    server_infoObj = new JSONObject(result.getString("server_info"));

                    message = user_infoObj.getString("message");
                    status = user_infoObj.getString("status");
                    exp_date = user_infoObj.getString("exp_date");
                    is_trial = user_infoObj.getString("is_trial");
                    active_cons = user_infoObj.getString("active_cons");
                    created_at = user_infoObj.getString("created_at");
                    max_connections = user_infoObj.getString("max_connections");

                    JSONArray allowed_output_formats = user_infoObj.getJSONArray("allowed_output_formats");
                    for (int j = 0; j < allowed_output_formats.length(); j++) {
                        streamFormat = allowed_output_formats.getString(0);
                    }

                    url = server_infoObj.getString("url");
                    port = server_infoObj.getString("port");
                    https_port = server_infoObj.getString("https_port");
                    server_protocol = server_infoObj.getString("server_protocol");
                    rtmp_port = server_infoObj.getString("rtmp_port");
                    timezone = server_infoObj.getString("timezone");
                    timestamp_now = server_infoObj.getString("timestamp_now");
                    time_now = server_infoObj.getString("time_now");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing or malformed answer is handled like a refused login.
                auth = "0";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress_bar.setVisibility(View.INVISIBLE);
            // On success the stream format is saved under "streamFormat" before CategoriesActivity
            // opens; both branches call finish, so Back does not return to the splash screen.
            if (auth.equals("1")) {
                SharedPreferences.Editor editor = sf.edit();
                editor.putString("streamFormat", streamFormat);
                editor.apply();
                editor.commit();
                Intent i = new Intent(SplashActivity.this, CategoriesActivity.class);
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        }
    }

    public boolean isNetworkAvailable() {
        Log.d("XCIPTV_TAG", "---------Network Check Running-----------");
        return true;
    }
}

/*
 * Signs in against the panel. A tap on login writes the typed username and password to the user
 * row, reads the row back and starts LoginCheck, which calls player_api.php with the account and
 * keeps user_info, plus server_info when auth is "1". On success onPostExecute copies the first
 * output format, message, trial flag, connection limit, expiry, status and server timezone into
 * shared preferences, opens CategoriesActivity and finishes. Any other result shows an error and
 * leaves the screen open for another try.
 */
package com.synolix.tigertv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen. The username and password are stored with the server that the licence step
 * stored, then checked with the panel; the account values are kept for SettingsActivity.
 */
public class LoginActivity extends Activity {

    Context context = this;
    DatabaseHandler db;
    SharedPreferences sf;
    User getUser;
    EditText edit_username, edit_password;
    TextView txt_login_msg;
    ProgressBar progress_bar;
    JSONObject user_infoObj, server_infoObj;
    /**
     * "1" means signed in; written on the background thread and read in onPostExecute, and set to
     * "0" when the answer cannot be parsed.
     */
    public String auth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sf = context.getSharedPreferences("ccom.ultimatextreme.tigertv", Context.MODE_PRIVATE);
        db = new DatabaseHandler(this);
        edit_username = findViewById(R.id.edit_username);
        edit_password = findViewById(R.id.edit_password);
        txt_login_msg = findViewById(R.id.txt_login_msg);
        progress_bar = findViewById(R.id.progress_bar);
        Button btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" as the server keeps the one that the licence step stored.
                db.UpdateUserDetaisl(edit_username.getText().toString(), edit_password.getText().toString(), "0");
                // Read back so the request uses the server stored with the new credentials, not
                // only the typed fields.
                getUser = db.GetUser();
                // Clears any earlier error before the new attempt.
                txt_login_msg.setText("");
                new LoginCheck().execute();
            }
        });
    }

    private class LoginCheck extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String loginUrl = getUser.getServer() + "/player_api.php?username=" + getUser.getUsername() + "&password=" + getUser.getPassword();
            Log.d("XCIPTV_TAG", "Login " + getUser.getServer() + "/player_api.php?username=" + getUser.getUsername());
            String jsonStr = new WebServiceAdapter().getJSONFromUrl(loginUrl);
            try {
                JSONObject result = new JSONObject(jsonStr);
                user_infoObj = result.getJSONObject("user_info");
                auth = user_infoObj.getString("auth");
                // server_info is read only on success, so server_infoObj stays null otherwise, and
                // onPostExecute reads it only in that same case.
                if (auth.equals("1")) {
                    server_infoObj = result.getJSONObject("server_info");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Any JSON failure, such as an empty body from a failed request, counts as a
                // refusal.
                auth = "0";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress_bar.setVisibility(View.INVISIBLE);
            try {
                if (auth.equals("1")) {
                    SharedPreferences.Editor editor = sf.edit();
                    // Only the first allowed format is saved; an empty allowed_output_formats
                    // array throws here and ends in the error message.
                    editor.putString("streamFormat", user_infoObj.getJSONArray("allowed_output_formats").getString(0));
                    editor.putString("message", user_infoObj.getString("message"));
                    editor.putString("is_trial", user_infoObj.getString("is_trial"));
                    editor.putString("max_connections", user_infoObj.getString("max_connections"));
                    editor.putString("exp_date", user_infoObj.getString("exp_date"));
                    editor.putString("status_acc", user_infoObj.getString("status"));
                    editor.putString("timezone", server_infoObj.getString("timezone"));
                    // commit writes at once, so the values are saved before the next screen
                    // starts.
                    editor.commit();
                    startActivity(new Intent(LoginActivity.this, CategoriesActivity.class));
                    finish();
                    // Returning skips the error text below.
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached when auth is anything but "1" and when a key is missing while saving.
            txt_login_msg.setText("Invalid username or password.");
        }
    }
}

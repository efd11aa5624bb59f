/*
 * Shows a settings screen with five panels (app details, account, parental control, support and
 * video), switched by a row of side buttons so that only one panel shows at a time. onCreate binds
 * the views, reads the user from DatabaseHandler and reads the account and licence values from a
 * private SharedPreferences file, then fills the text views with them. Those preference values
 * must already be stored when the screen opens. The video resize buttons write a "video_resize"
 * key to the same preferences and mark the chosen button with a leading asterisk. Sign-out clears
 * the stored account keys and the database, then returns to SplashActivity.
 */
package com.synolix.tigertv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

public class SettingsActivity extends Activity {

    private static final int RC_WRITE = 123;
    /**
     * The activity itself, used as the Context for the preferences, the database handler and the
     * resize dialog.
     */
    Context context = this;
    /**
     * Source of every account, licence and support value shown here and the store for the resize
     * choice; it is set in onCreate before any listener can run.
     */
    SharedPreferences sf;
    DatabaseHandler db;
    /**
     * The user row is read once in onCreate, and only its username is displayed.
     */
    User getUser;
    TextView txt_username_set, txt_max_conn_set, txt_exp_acc_set, txt_acc_status_set;
    TextView txt_appname_set, txt_cid_set, txt_app_exp_set, txt_app_status_set, txt_app_ver_set, txt_app_lic_set;
    TextView txt_msg_set, txt_istrial_set, txt_sup_details_set;
    /**
     * The five content panels; each Show*Layout method makes one of them VISIBLE and sets the
     * other four to GONE.
     */
    FrameLayout layout_app_details_set, layout_account_set, layout_support_set, layout_parental_control, layout_video_set;
    Button btn_app_set, btn_acc_set, btn_parental_ctl_set, btn_support_set, btn_signout_set, btn_video_set;
    /**
     * Resize mode buttons whose labels updateVideoResizeButtons rewrites to mark the current
     * choice.
     */
    Button btn_fill_set, btn_fit_set, btn_height_set, btn_width_set, btn_zoom_set;

    /**
     * Builds the whole screen in one pass: it inflates and binds views, shows the app panel, wires
     * the listeners, marks the saved resize mode and copies the stored values into the text views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated with the fixed font scale rather
        // than the system text size.
        adjustFontScale(getResources().getConfiguration());
        setContentView(R.layout.activity_settings);
        // The same preferences file is read here, written by the resize buttons and partly cleared
        // by logOut, so its name must match wherever else it is used.
        sf = context.getSharedPreferences("ccom.ultimatextreme.tigertv", Context.MODE_PRIVATE);
        db = new DatabaseHandler(context);
        // GetUser is called once here; getUser must not be null when the username is set further
        // down.
        getUser = db.GetUser();
        txt_sup_details_set = findViewById(R.id.txt_sup_details_set);
        txt_username_set = findViewById(R.id.txt_username_set);
        txt_msg_set = findViewById(R.id.txt_msg_set);
        txt_istrial_set = findViewById(R.id.txt_istrial_set);
        txt_max_conn_set = findViewById(R.id.txt_max_conn_set);
        txt_exp_acc_set = findViewById(R.id.txt_exp_acc_set);
        txt_acc_status_set = findViewById(R.id.txt_acc_status_set);
        txt_appname_set = findViewById(R.id.txt_appname_set);
        txt_app_ver_set = findViewById(R.id.txt_app_ver_set);
        txt_app_lic_set = findViewById(R.id.txt_app_lic_set);
        txt_cid_set = findViewById(R.id.txt_cid_set);
        txt_app_exp_set = findViewById(R.id.txt_app_exp_set);
        txt_app_status_set = findViewById(R.id.txt_app_status_set);
        layout_app_details_set = findViewById(R.id.layout_app_details_set);
        layout_account_set = findViewById(R.id.layout_account_set);
        layout_support_set = findViewById(R.id.layout_support_set);
        layout_parental_control = findViewById(R.id.layout_parental_control);
        layout_video_set = findViewById(R.id.layout_video_set);
        btn_app_set = findViewById(R.id.btn_app_set);
        btn_acc_set = findViewById(R.id.btn_acc_set);
        btn_parental_ctl_set = findViewById(R.id.btn_parental_ctl_set);
        btn_support_set = findViewById(R.id.btn_support_set);
        btn_signout_set = findViewById(R.id.btn_signout_set);
        btn_video_set = findViewById(R.id.btn_video_set);
        btn_fill_set = findViewById(R.id.btn_fill_set);
        btn_fit_set = findViewById(R.id.btn_fit_set);
        btn_height_set = findViewById(R.id.btn_height_set);
        btn_width_set = findViewById(R.id.btn_width_set);
        btn_zoom_set = findViewById(R.id.btn_zoom_set);
        // The app details panel is the panel shown at start, which matches the initial focus given
        // to btn_app_set at the end of onCreate.
        ShowAppLayout();

        txt_app_ver_set = findViewById(R.id.txt_app_ver_set);
        try {
            // Reads this package's versionName and appends it to the label in parentheses. For
            // example, version 2.1 shows as the label followed by " (2.1)". If the lookup throws,
            // the label keeps its layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            txt_app_ver_set.setText("TIGERTV" + " (" + version + ")");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ImageButton btn_Back = findViewById(R.id.btn_back_st);
        // The back button only finishes this activity, so the previous screen comes back
        // unchanged.
        btn_Back.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            finish();
                                        }
                                    }
        );

        btn_app_set.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               // Making the tapped tab focusable in touch mode lets
                                               // requestFocus take effect on touch as well as with
                                               // a D-pad, so the selected tab stays focused. Each
                                               // of the tab listeners below follows the same
                                               // pattern before switching panels.
                                               btn_app_set.setFocusableInTouchMode(true);
                                               btn_app_set.requestFocus();
                                               ShowAppLayout();
                                           }
                                       }
        );

        btn_acc_set.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               btn_acc_set.setFocusableInTouchMode(true);
                                               btn_acc_set.requestFocus();
                                               ShowUserLayout();
                                           }
                                       }
        );

        btn_parental_ctl_set.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        btn_parental_ctl_set.setFocusableInTouchMode(true);
                                                        btn_parental_ctl_set.requestFocus();
                                                        ShowParentalControlLayout();
                                                    }
                                                }
        );

        btn_support_set.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   btn_support_set.setFocusableInTouchMode(true);
                                                   btn_support_set.requestFocus();
                                                   ShowSupportLayout();
                                               }
                                           }
        );

        btn_signout_set.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   // The sign-out tab only opens a confirmation dialog;
                                                   // nothing is cleared until YES is pressed in logOut.
                                                   btn_signout_set.setFocusableInTouchMode(true);
                                                   btn_signout_set.requestFocus();
                                                   logOut();
                                               }
                                           }
        );

        btn_video_set.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 btn_video_set.setFocusableInTouchMode(true);
                                                 btn_video_set.requestFocus();
                                                 ShowViewLayout();
                                             }
                                         }
        );

        // When "video_resize" has never been stored, FILL is treated as the current mode. The null
        // default passed to getString is never used, because contains has already confirmed the
        // key exists.
        String videoResizeOption = "RESIZE_MODE_FILL";
        if ( sf.contains("video_resize") ) { videoResizeOption = sf.getString("video_resize", null); }
        // Maps each stored RESIZE_MODE_* value to the short label used by
        // updateVideoResizeButtons. For example, "RESIZE_MODE_FIXED_WIDTH" becomes "WIDTH". A
        // stored value that matches none of these leaves every button unmarked.
        if ( videoResizeOption.equals("RESIZE_MODE_FILL") ) updateVideoResizeButtons("FILL");
        else if ( videoResizeOption.equals("RESIZE_MODE_FIT") ) updateVideoResizeButtons("FIT");
        else if ( videoResizeOption.equals("RESIZE_MODE_FIXED_WIDTH") ) updateVideoResizeButtons("WIDTH");
        else if ( videoResizeOption.equals("RESIZE_MODE_FIXED_HEIGHT") ) updateVideoResizeButtons("HEIGHT");
        else if ( videoResizeOption.equals("RESIZE_MODE_ZOOM") ) updateVideoResizeButtons("ZOOM");

        btn_fill_set.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Each resize button takes the same three steps: it
                                                // stores its RESIZE_MODE_* string under
                                                // "video_resize", shows a confirmation dialog and
                                                // moves the asterisk to itself. The other four
                                                // listeners differ only in the string and label they
                                                // use.
                                                SharedPreferences.Editor editor = sf.edit();
                                                editor.putString("video_resize", "RESIZE_MODE_FILL");
                                                editor.apply();
                                                editor.commit();
                                                alertview("Video Resize mode has been set to FILL");
                                                updateVideoResizeButtons("FILL");
                                            }
                                        }
        );

        btn_fit_set.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               SharedPreferences.Editor editor = sf.edit();
                                               editor.putString("video_resize", "RESIZE_MODE_FIT");
                                               editor.apply();
                                               editor.commit();
                                               alertview("Video Resize mode has been set to FIT");
                                               updateVideoResizeButtons("FIT");
                                           }
                                       }
        );

        btn_width_set.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 SharedPreferences.Editor editor = sf.edit();
                                                 editor.putString("video_resize", "RESIZE_MODE_FIXED_WIDTH");
                                                 editor.apply();
                                                 editor.commit();
                                                 alertview("Video Resize mode has been set to WIDTH");
                                                 updateVideoResizeButtons("WIDTH");
                                             }
                                         }
        );

        btn_height_set.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  SharedPreferences.Editor editor = sf.edit();
                                                  editor.putString("video_resize", "RESIZE_MODE_FIXED_HEIGHT");
                                                  editor.apply();
                                                  editor.commit();
                                                  alertview("Video Resize mode has been set to HEIGHT");
                                                  updateVideoResizeButtons("HEIGHT");
                                              }
                                          }
        );

        btn_zoom_set.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                SharedPreferences.Editor editor = sf.edit();
                                                editor.putString("video_resize", "RESIZE_MODE_ZOOM");
                                                editor.apply();
                                                editor.commit();
                                                alertview("Video Resize mode has been set to ZOOM");
                                                updateVideoResizeButtons("ZOOM");
                                            }
                                        }
        );

        // String concatenation turns a missing email or phone into the text "null" instead of
        // throwing; a blank line separates the two values.
        txt_sup_details_set.setText(sf.getString("support_email", null) + "\n\n" + sf.getString("support_phone", null));
        // From here on, values are read and upper-cased directly, so "appname", "appkey",
        // "customerid", "message", "is_trial", "max_connections", "exp_date" and "status_acc" must
        // all be present in the preferences.
        txt_appname_set.setText(sf.getString("appname", null).toUpperCase());
        // Show only the last 12 characters of the licence key
        String key = sf.getString("appkey", null);
        key = key.toUpperCase();
        int keylen = key.length();
        // Keeps only the last 12 characters. For a 20-character key, keylen-12 is 8, so the
        // characters at indexes 8 to 19 remain and are shown after "****". The key must be at
        // least 12 characters long for this substring call to succeed.
        key = key.substring(keylen-12);
        txt_app_lic_set.setText("****" + key);
        txt_cid_set.setText(sf.getString("customerid", null).toUpperCase());
        txt_app_exp_set.setText(sf.getString("expire", null));
        txt_app_status_set.setText(sf.getString("status_app", null));
        Log.d("XCIPTV_TAG", sf.getString("expire", null));
        // The username is upper-cased for display only; the stored user row is left unchanged.
        txt_username_set.setText(getUser.getUsername().toUpperCase());
        // An empty stored message shows the placeholder text; any other message is shown
        // upper-cased.
        if (sf.getString("message", null).toUpperCase().equals(""))
            txt_msg_set.setText("No Messages");
        else
            txt_msg_set.setText(sf.getString("message", null).toUpperCase());

        // The stored value "0" means not a trial. Any other value is shown as it is, upper-cased.
        if (sf.getString("is_trial", null).toUpperCase().equals("0"))
            txt_istrial_set.setText("This is not Trial Account.");
        else
            txt_istrial_set.setText(sf.getString("is_trial", null).toUpperCase());
        // Zero connections is displayed as unlimited; for example, "3" shows as "3".
        if (sf.getString("max_connections", null).toUpperCase().equals("0"))
            txt_max_conn_set.setText("Unlimited Connections");
        else
            txt_max_conn_set.setText(sf.getString("max_connections", null).toUpperCase());
        // Because the value is upper-cased first, both "null" and "NULL" stored as text count as
        // having no expiration.
        if (sf.getString("exp_date", null).toUpperCase().equals("NULL"))
            txt_exp_acc_set.setText("No Expiration");
        else
            txt_exp_acc_set.setText(sf.getString("exp_date", null).toUpperCase());
        txt_acc_status_set.setText(sf.getString("status_acc", null).toUpperCase());

        // Gives the app tab focus at start, so a D-pad user begins on the tab whose panel is
        // already visible.
        btn_app_set.setFocusableInTouchMode(true);
        btn_app_set.requestFocus();
    }

    /**
     * GONE rather than INVISIBLE means hidden panels take no layout space. Adding a panel means
     * updating all five Show*Layout methods, so that each one still shows exactly one panel.
     */
    private void ShowAppLayout() {
        layout_app_details_set.setVisibility(View.VISIBLE);
        layout_account_set.setVisibility(View.GONE);
        layout_support_set.setVisibility(View.GONE);
        layout_parental_control.setVisibility(View.GONE);
        layout_video_set.setVisibility(View.GONE);
    }

    private void ShowUserLayout() {
        layout_app_details_set.setVisibility(View.GONE);
        layout_account_set.setVisibility(View.VISIBLE);
        layout_support_set.setVisibility(View.GONE);
        layout_parental_control.setVisibility(View.GONE);
        layout_video_set.setVisibility(View.GONE);
    }

    private void ShowSupportLayout() {
        layout_app_details_set.setVisibility(View.GONE);
        layout_account_set.setVisibility(View.GONE);
        layout_support_set.setVisibility(View.VISIBLE);
        layout_parental_control.setVisibility(View.GONE);
        layout_video_set.setVisibility(View.GONE);
    }

    private void ShowParentalControlLayout() {
        layout_app_details_set.setVisibility(View.GONE);
        layout_account_set.setVisibility(View.GONE);
        layout_support_set.setVisibility(View.GONE);
        layout_parental_control.setVisibility(View.VISIBLE);
        layout_video_set.setVisibility(View.GONE);
    }

    private void ShowViewLayout() {
        layout_app_details_set.setVisibility(View.GONE);
        layout_account_set.setVisibility(View.GONE);
        layout_support_set.setVisibility(View.GONE);
        layout_parental_control.setVisibility(View.GONE);
        layout_video_set.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for confirmation first. On YES it clears the account and licence keys, empties the
     * database and restarts at SplashActivity. NO only closes the dialog.
     */
    private void logOut() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle("Confirmation!");
        alertbox.setMessage("Are you sure?");
        alertbox.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor sfe = sf.edit();
                // Only the keys listed here are removed, so "video_resize" and any other keys in
                // the file survive sign-out.
                sfe.remove("streamUrl");
                sfe.remove("streamFormat");
                sfe.remove("timezone");
                sfe.remove("message");
                sfe.remove("is_trial");
                sfe.remove("max_connections");
                sfe.remove("exp_date");
                sfe.remove("status_acc");
                sfe.remove("appname");
                sfe.remove("appkey");
                sfe.remove("customerid");
                sfe.remove("expire");
                sfe.remove("status_app");
                sfe.remove("support_email");
                sfe.remove("support_phone");
                // apply updates the in-memory preferences right away and writes to disk in the
                // background, so the cleared values are already gone when SplashActivity reads
                // them.
                sfe.apply();
                dialog.dismiss();
                // Clears the stored user, so the next GetUser call no longer returns the
                // signed-out account.
                db.DeleteAll();
                Intent intent = new Intent(SettingsActivity.this, SplashActivity.class);
                startActivity(intent);
                // Finishing this activity after starting the splash screen keeps the signed-out
                // settings screen out of the back stack.
                finish();
            }
        });
        alertbox.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertbox.create().show();
    }

    /**
     * Prefixes the chosen button's label with "* " and resets the other four to their plain names.
     * The accepted labels are FILL, FIT, HEIGHT, WIDTH and ZOOM, matching the FIXED_HEIGHT and
     * FIXED_WIDTH modes for HEIGHT and WIDTH. Any other string leaves every label as it was.
     */
    private void updateVideoResizeButtons(String opt){
        if ( opt.equals("FILL") ) {
            btn_fill_set.setText("* FILL");
            btn_fit_set.setText("FIT");
            btn_height_set.setText("HEIGHT");
            btn_width_set.setText("WIDTH");
            btn_zoom_set.setText("ZOOM");
        } else if ( opt.equals("FIT") ) {
            btn_fill_set.setText("FILL");
            btn_fit_set.setText("* FIT");
            btn_height_set.setText("HEIGHT");
            btn_width_set.setText("WIDTH");
            btn_zoom_set.setText("ZOOM");
        } else if ( opt.equals("HEIGHT") ) {
            btn_fill_set.setText("FILL");
            btn_fit_set.setText("FIT");
            btn_height_set.setText("* HEIGHT");
            btn_width_set.setText("WIDTH");
            btn_zoom_set.setText("ZOOM");
        } else if ( opt.equals("WIDTH") ) {
            btn_fill_set.setText("FILL");
            btn_fit_set.setText("FIT");
            btn_height_set.setText("HEIGHT");
            btn_width_set.setText("* WIDTH");
            btn_zoom_set.setText("ZOOM");
        } else if ( opt.equals("ZOOM") ) {
            btn_fill_set.setText("FILL");
            btn_fit_set.setText("FIT");
            btn_height_set.setText("HEIGHT");
            btn_width_set.setText("WIDTH");
            btn_zoom_set.setText("* ZOOM");
        }
    }

    /**
     * Shows a one-button dialog titled "Video Resize Mode" with the given text. It informs the
     * user only, because the preference is written before this is called.
     */
    private void alertview(String msg){
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("Video Resize Mode");
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Pins the font scale to 1.0 so text ignores the system text size setting, then pushes the
     * updated configuration and metrics into the base context's resources.
     */
    public void adjustFontScale(Configuration configuration) {
        configuration.fontScale = 1.0f;
        //0.85 small size, 1 normal size, 1,15 big etc
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Refreshes the metrics from the default display before they are rescaled, so density
        // reflects the current screen.
        wm.getDefaultDisplay().getMetrics(metrics);
        // With fontScale forced to 1.0, scaledDensity equals density. For example, at density 2.0,
        // 14sp text renders at 28 pixels whatever the user's text size setting is.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

}

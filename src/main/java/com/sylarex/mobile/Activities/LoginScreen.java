/*
 * Decides at start between a login form and a splash layout, both in one content view, using the
 * "reg" flag in the "app_data" preferences. With the flag set and a network available, it
 * authenticates the device straight away. Otherwise the user enters credentials, and the login
 * button sends a register request. A successful register leads into authenticate, and a positive
 * authenticate stores the flag, opens MainActivityFinger and finishes. Both requests go as GETs
 * through the shared Volley queue from AppController, and negative answers clear the flag and
 * bring back the form.
 */
package com.sylarex.mobile.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.sylarex.mobile.R;
import com.sylarex.mobile.Utilities;
import com.sylarex.mobile.Volley.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginScreen extends AppCompatActivity {
    Button login_button;
    EditText username, password;
    TextView register, title;
    private static final String TAG = "LoginScreen";
    LinearLayout loginlay, splashlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);
        getSupportActionBar().hide();
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "opensanssemibold.ttf");
        showloginlay();
        // The flag is absent on first launch, so getBoolean falls back to false and only the login
        // form shows.
        Boolean regstatus = getSharedPreferences("app_data", MODE_PRIVATE).getBoolean("reg", false);
        if (regstatus) {
            // With the flag set, the splash layout replaces the form while authenticate runs;
            // Volley delivers its callbacks on the main thread after onCreate returns, so the
            // views bound below are ready by then.
            showsplashlay();
            Log.d(TAG, "reg status true authenticating");
            if(Utilities.isnetworkavailable(getApplicationContext())) {
                authenticate("username", "password");
            }
            else{
                // Without a network no request is sent, and the login form shows again.
                Toast.makeText(getApplicationContext(),"Network not available",Toast.LENGTH_SHORT).show();
                showloginlay();
            }
        }
        title = (TextView) findViewById(R.id.title);
        login_button = (Button) findViewById(R.id.login_button);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        register = (TextView) findViewById(R.id.register);
        register.setTypeface(custom_font);
        title.setTypeface(custom_font);
        login_button.setTypeface(custom_font);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(Utilities.getregisterurl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Highlights the register link while it holds focus and clears the highlight when focus
        // moves away.
        register.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    register.setBackgroundColor(Color.GREEN);
                else
                    register.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must hold a non-blank value; isEmpty trims first, so a field holding
                // only spaces is rejected and the toast shows.
                if (!isEmpty(username) && !isEmpty(password)) {
                    register(username.getText().toString(), password.getText().toString());
                } else
                    Toast.makeText(getApplicationContext(), "Userid and password cannot be empty", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Looks both layouts up on each call instead of relying on the fields, so it works from
     * onCreate before the other views are bound and from later network callbacks.
     */
    private void showloginlay() {
        loginlay = (LinearLayout) findViewById(R.id.loginlay);
        loginlay.setVisibility(View.VISIBLE);
        splashlay = (LinearLayout) findViewById(R.id.splashlay);
        splashlay.setVisibility(View.GONE);
    }

    private void showsplashlay() {
        loginlay = (LinearLayout) findViewById(R.id.loginlay);
        loginlay.setVisibility(View.GONE);
        splashlay = (LinearLayout) findViewById(R.id.splashlay);
        splashlay.setVisibility(View.VISIBLE);
    }

    /**
     * True when the text is empty after trimming: "  " gives true and " a " gives false.
     */
    private boolean isEmpty(EditText etText) {
        if (etText.getText().toString().trim().length() > 0)
            return false;
        else
            return true;
    }


    /**
     * Reports whether the package manager lists a touchscreen feature, printing the result to
     * standard output.
     */
    public boolean hastouch() {
        boolean hardwareTouchEnabled;
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
            System.out.println("device has telephony screen");
            hardwareTouchEnabled = true;
        } else {
            System.out.println("device doest not have touch screen");
            hardwareTouchEnabled = false;
        }
        return hardwareTouchEnabled;
    }

    /**
     * Sends the registration request for the entered credentials; a ProgressDialog stays up until
     * either callback dismisses it.
     */
    private void register(final String username, final String password) {
        String tag_string_req = "string_req";
        // Uri.encode escapes the credentials so characters such as a space or & cannot break the
        // query, e.g. "a b&c" becomes "a%20b%26c". The device itself is identified by the MAC
        // value from Utilities.
        String url = "https://" + Utilities.getdomain() + "/feeds/iptv.php?action=register&responsetype=json&username=" + Uri.encode(username) + "&password=" + Uri.encode(password) + "&mac=" + Utilities.getmacaddress(getApplicationContext());
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Registering Device...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.toString());
                    JSONObject boxobject = jsonObject.getJSONObject("boxapi");

                    // Substring match: any result text containing "success" counts, and only then
                    // is the device authenticated, with the splash layout shown while that request
                    // runs.
                    if (boxobject.getString("result").contains("success")) {
                        authenticate(username, password);
                        showsplashlay();
                    } else {
                        Toast.makeText(getApplicationContext(), boxobject.getString("message"), Toast.LENGTH_SHORT).show();
                        // A rejected registration clears the stored flag, so the next launch
                        // starts at the form instead of authenticating.
                        revokereg();
                        showloginlay();
                    }

                } catch (JSONException je) {
                    je.printStackTrace();
                }

                // Placed after the catch so the dialog closes even on a malformed reply; in that
                // case the layouts and the flag are left as they were.
                pDialog.dismiss();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only the dialog closes; the form stays and the flag
                // is untouched.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();

            }

        });
// Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * commit writes synchronously, so the flag is stored before the next screen opens; the next
     * onCreate then goes straight to authentication.
     */
    private void saveregstate() {
        SharedPreferences settingsPreferences = getSharedPreferences("app_data", MODE_PRIVATE);
        SharedPreferences.Editor editor = settingsPreferences.edit();
        editor.putBoolean("reg", true);
        editor.commit();
    }

    public void revokereg() {
        SharedPreferences settingsPreferences = getSharedPreferences("app_data", MODE_PRIVATE);
        SharedPreferences.Editor editor = settingsPreferences.edit();
        editor.putBoolean("reg", false);
        editor.commit();
    }

    /**
     * Asks the server whether this device, identified by its MAC value, is authorised; unlike
     * register it shows no dialog and relies on the splash layout instead.
     */
    private void authenticate(final String username, final String password) {
        String tag_string_req = "authreq";
        String url = "https://" + Utilities.getdomain() + "/feeds/iptv.php?action=authenticate&responsetype=json&mac=" + Utilities.getmacaddress(getApplicationContext());


        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.toString());
                    JSONObject boxobject = jsonObject.getJSONObject("boxapi");
                    // Again a substring test: a result containing "true" stores the flag, opens
                    // MainActivityFinger and finishes this activity, so Back does not return to
                    // the login screen.
                    if (boxobject.getString("result").contains("true")) {
                        saveregstate();
                        Toast.makeText(getApplicationContext(), "Device Authenticated", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(LoginScreen.this, MainActivityFinger.class));
                        finish();
                        Utilities.updatestbinfo(getApplicationContext(), "Authenticated");
                    } else {
                        // A negative answer clears the flag and returns to the form, so the user
                        // must register again.
                        showloginlay();
                        Toast.makeText(getApplicationContext(), "Authentication failed", Toast.LENGTH_SHORT).show();
                        revokereg();

                    }

                } catch (JSONException je) {
                    je.printStackTrace();
                    // A reply that cannot be parsed shows the form but keeps the flag, so the next
                    // launch tries again.
                    showloginlay();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Network failures behave the same way: the form returns and the flag stays set
                // for a retry on the next launch.
                showloginlay();

            }

        });
// Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

}

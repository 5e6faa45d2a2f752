/*
 * Shows either a login form or a splash view, and opens MainActivityFinger once the server
 * confirms this device. On start, a saved "reg" flag in the "app_data" preferences decides the
 * path: if set, the splash is shown and authenticate runs at once; if not, the form waits for
 * input. Submitting the form calls register, which sends the entered credentials and the device
 * MAC value. A "success" result leads to authenticate, and a "true" result there saves the flag,
 * starts the main activity and finishes this one. A result that reports failure clears the flag
 * and shows the form again, so the next launch asks for credentials.
 */
package com.welrevel.mobile.Activities;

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
import com.welrevel.mobile.R;
import com.sylarex.mobile.Activities.MainActivityFinger;
import com.sylarex.mobile.Utilities;
import com.sylarex.mobile.Volley.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginScreen extends AppCompatActivity {
    private static final String TAG = "LoginScreen";

    /**
     * Form widgets, looked up in onCreate after the automatic authentication branch has been
     * started.
     */
    EditText username ,password;
    Button login_button;
    TextView register , title;
    LinearLayout loginlay,splashlay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);
        getSupportActionBar().hide();
        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "opensanssemibold.ttf");
        // The form is shown first, so a first launch, a missing network or a failed check all end
        // with the form visible; showsplashlay swaps the views only when the flag is set.
        showloginlay();
        // Defaults to false, so a fresh install, or a launch after revokereg, skips automatic
        // authentication.
        Boolean regstatus = getSharedPreferences("app_data", MODE_PRIVATE).getBoolean("reg",false);
        if(regstatus){
            showsplashlay();
            Log.d(TAG, "reg status true authenticating");
            if(Utilities.isnetworkavailable(getApplicationContext())){
                // These literal strings are only passed along; the authenticate URL is built from
                // the domain and the MAC value alone.
                authenticate("username","password");
            }else {
                Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_SHORT).show();
                // With no network the form comes back, so the user can still start registration
                // with the login button.
                showloginlay();
            }
        }
        title = (TextView)findViewById(R.id.title);
        login_button = (Button)findViewById(R.id.login_button);
        username = (EditText)findViewById(R.id.username);
        password = (EditText)findViewById(R.id.password);
        register = (TextView)findViewById(R.id.register);
        register.setTypeface(custom_font);
        title.setTypeface(custom_font);
        login_button.setTypeface(custom_font);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the registration address with ACTION_VIEW, which hands it to whichever
                // installed app handles that URI.
                Uri uri = Uri.parse(Utilities.getregisterurl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        register.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The green background marks the link while it holds focus and is cleared when
                // focus leaves.
                if(hasFocus){
                    register.setBackgroundColor(Color.GREEN);
                }else {
                    register.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields are checked after trimming, so a value made only of spaces is
                // rejected before any request is sent.
                if(isEmpty(username) || isEmpty(password)){
                    Toast.makeText(getApplicationContext(), "Userid and password cannot be empty", Toast.LENGTH_SHORT).show();
                }else {
                    register(username.getText().toString(),password.getText().toString());
                }
            }
        });
    }

    /**
     * The views are looked up again on every call, because this runs in onCreate before the other
     * findViewById calls.
     */
    private void showloginlay() {
        loginlay = (LinearLayout)findViewById(R.id.loginlay);
        loginlay.setVisibility(View.VISIBLE);
        splashlay = (LinearLayout)findViewById(R.id.splashlay);
        splashlay.setVisibility(View.GONE);
    }

    private void showsplashlay() {
        loginlay = (LinearLayout)findViewById(R.id.loginlay);
        loginlay.setVisibility(View.GONE);
        splashlay = (LinearLayout)findViewById(R.id.splashlay);
        splashlay.setVisibility(View.VISIBLE);
    }

    private boolean isEmpty(EditText etText) {
        // Trimming first means "   " becomes "" with length 0, which counts as empty.
        return etText.getText().toString().trim().length() <= 0;
    }

    /**
     * Reports whether the package manager lists the touchscreen feature, and logs the result to
     * standard output.
     */
    public boolean hastouch(){
        PackageManager pm = getPackageManager();
        if(pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
            System.out.println("device has telephony screen");
            return true;
        }
        else
            System.out.println("device doest not have touch screen");

        return false;
    }

    private void register(String username, String password) {

        String tag_string_req = "string_req";
        // Uri.encode percent-escapes the credentials so a character such as & or = cannot split
        // the query; for example "a&b" becomes "a%26b".
        String url = "https://"+Utilities.getdomain()+"/feeds/iptv.php?action=register&responsetype=json&username="+Uri.encode(username)+ "&password=" + Uri.encode(password) +"&mac="+ Utilities.getmacaddress(getApplicationContext());

        // The dialog stays up until the response or error callback dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Registering Device...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(response.toString());
                    JSONObject boxapi = jObj.getJSONObject("boxapi");
                    // contains is used, so any result text that includes "success" is accepted.
                    if(boxapi.getString("result").contains("success")){
                        authenticate(username,password);
                        showsplashlay();
                    }else {
                        Toast.makeText(getApplicationContext(), boxapi.getString("message"), Toast.LENGTH_SHORT).show();
                        revokereg();
                        showloginlay();
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only logs and closes the dialog, so the form stays visible for
                // another try.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * commit writes synchronously, so the flag is stored before authenticate starts the next
     * activity and finishes this one.
     */
    private void saveregstate() {
        SharedPreferences sharedPreferences = getSharedPreferences("app_data", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("reg",true);
        editor.commit();
    }
    
    /**
     * Clearing the flag makes the next onCreate show the form instead of authenticating
     * automatically.
     */
    public void revokereg(){
        SharedPreferences sharedPreferences = getSharedPreferences("app_data", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("reg",false);
        editor.commit();
    }

    private void authenticate(String username, String password) {
        String tag_string_req = "authreq";
        // The device is identified only by its MAC value in this request.
        String url = "https://"+Utilities.getdomain()+"/feeds/iptv.php?action=authenticate&responsetype=json&mac="+ Utilities.getmacaddress(getApplicationContext());

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(response.toString());
                    JSONObject boxapi = jObj.getJSONObject("boxapi");
                    // Any result text containing "true" counts as authenticated.
                    if(boxapi.getString("result").contains("true")){
                        saveregstate();
                        Toast.makeText(getApplicationContext(), "Device Authenticated", Toast.LENGTH_SHORT).show();
                        // The flag is saved first, then the main activity starts, and this one
                        // finishes so Back does not return to the login screen.
                        Intent i = new Intent(LoginScreen.this , MainActivityFinger.class);
                        startActivity(i);
                        LoginScreen.this.finish();
                        Utilities.updatestbinfo(getApplicationContext(),"Authenticated");
                    }else {
                        showloginlay();
                        Toast.makeText(getApplicationContext(), "Authentication failed", Toast.LENGTH_SHORT).show();
                        revokereg();
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                    // A parse failure shows the form but keeps the flag, so the next launch tries
                    // authentication again.
                    showloginlay();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // A network error also keeps the flag; only a result that reports failure clears
                // it.
                showloginlay();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
}

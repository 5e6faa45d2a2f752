package com.sylarex.mobile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.sylarex.mobile.Volley.AppController;

/**
 * Settings and device facts shared by the screens: the server's domain, the register page, this
 * device's MAC address, the network state, and the status report sent to the server.
 */
public class Utilities {
    private static final String TAG = "Utilities";

    /**
     * The server's host[:port], read from the string resource "domain".
     */
    public static String getdomain() {
        return AppController.getInstance().getString(R.string.domain);
    }

    /**
     * The server's page where a new account is registered.
     */
    public static String getregisterurl() {
        return "https://" + getdomain() + "/register";
    }

    /**
     * The MAC address of the Wi-Fi interface, which identifies this device to the server.
     */
    public static String getmacaddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isnetworkavailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Reports this device's status, for example "Authenticated", to the server.
     */
    public static void updatestbinfo(Context context, String status) {
        String tag_string_req = "stbinfo";
        String url = "https://" + getdomain() + "/feeds/iptv.php?action=updatestbinfo&responsetype=json&status=" + Uri.encode(status) + "&mac=" + getmacaddress(context);
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
}

/*
 * Shows the current client's account details in a card. onCreateView finds seven pairs of text
 * views, gives them one font from assets, then sends a single Volley GET for client info keyed by
 * the configured domain and the device MAC. While the request runs, the progress bar shows and the
 * card hides; on success the card appears, the raw body is kept in the static clientinforesult,
 * and the value views are filled from the response's client object. On error only the progress bar
 * is hidden, so the card stays hidden.
 */
package com.welrevel.mobile.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.welrevel.mobile.R;
import com.sylarex.mobile.Utilities;
import com.sylarex.mobile.Volley.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class Client_info_one_frag extends Fragment {
    /**
     * The plain views are never given text here; only the views ending in dt are filled from the
     * response.
     */
    TextView name,namedt,email,emaildt,address,addressdt,state,statedt,postalcode,postalcodedt,country,countrydt,lastlogin,lastlogindt;
    /**
     * Static, so it is shared by every instance and outlives the fragment; it stays an empty
     * string until a response arrives.
     */
    public static String clientinforesult="";
    ProgressBar cardprog;
    CardView card_view;
    public Client_info_one_frag() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.client_info_one_mob,container, false);
        name=(TextView)rootview.findViewById(R.id.name);
        namedt=(TextView)rootview.findViewById(R.id.namedt);
        email=(TextView)rootview.findViewById(R.id.email);
        emaildt=(TextView)rootview.findViewById(R.id.emaildt);
        address=(TextView)rootview.findViewById(R.id.address);
        addressdt=(TextView)rootview.findViewById(R.id.addressdt);
        state=(TextView)rootview.findViewById(R.id.state);
        statedt=(TextView)rootview.findViewById(R.id.statedt);
        postalcode=(TextView)rootview.findViewById(R.id.postalcode);
        postalcodedt=(TextView)rootview.findViewById(R.id.postalcodedt);
        country=(TextView)rootview.findViewById(R.id.country);
        countrydt=(TextView)rootview.findViewById(R.id.countrydt);
        lastlogin=(TextView)rootview.findViewById(R.id.lastlogin);
        lastlogindt=(TextView)rootview.findViewById(R.id.lastlogindt);
        cardprog=(ProgressBar)rootview.findViewById(R.id.cardprog);
        card_view=(CardView)rootview.findViewById(R.id.card_view);
        // The font is loaded again on every view creation and needs an attached activity for its
        // assets.
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "opensanssemibold.ttf");
        name.setTypeface(custom_font);
        namedt.setTypeface(custom_font);
        email.setTypeface(custom_font);
        emaildt.setTypeface(custom_font);
        address.setTypeface(custom_font);
        addressdt.setTypeface(custom_font);
        state.setTypeface(custom_font);
        statedt.setTypeface(custom_font);
        postalcode.setTypeface(custom_font);
        postalcodedt.setTypeface(custom_font);
        country.setTypeface(custom_font);
        countrydt.setTypeface(custom_font);
        lastlogin.setTypeface(custom_font);
        lastlogindt.setTypeface(custom_font);
        // The request goes out only after every view is found, because both callbacks write to
        // these fields.
        parser_client_info();
        return rootview;
    }
    private void parser_client_info() {
        // On success both visibilities flip; on error only the progress bar is hidden, so
        // card_view stays GONE.
        cardprog.setVisibility(View.VISIBLE);
        card_view.setVisibility(View.GONE);
        String tag_string_req = "string_req";
        String url = "https://"+ Utilities.getdomain()+"/feeds/iptv.php?action=getclientinfo&responsetype=json&mac="+Utilities.getmacaddress(getActivity());
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ClientInfofrag", response.toString());
                cardprog.setVisibility(View.GONE);
                card_view.setVisibility(View.VISIBLE);
                // Stored before parsing, so clientinforesult holds the body even when the JSON
                // below fails to parse.
                clientinforesult = response.toString();
                JSONObject reader = null;
                try {
                    reader = new JSONObject(response.toString());
                    // A missing client object or key throws JSONException; the catch keeps any
                    // values already set and the remaining dt views keep their layout text, while
                    // the card is already visible.
                    JSONObject client = reader.getJSONObject("client");
                    namedt.setText(client.getString("fullname"));
                    emaildt.setText(client.getString("email"));
                    // The two address lines are joined with one space, so "Main St" and an empty
                    // second line give "Main St" followed by a trailing space.
                    addressdt.setText(client.getString("address1") + " " + client.getString("address2"));
                    statedt.setText(client.getString("fullstate"));
                    postalcodedt.setText(client.getString("postcode"));
                    countrydt.setText(client.getString("countryname"));
                    lastlogindt.setText(client.getString("lastlogin"));
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure is only logged and the progress bar hidden; nothing tells the user
                // the request failed.
                VolleyLog.d("ClientInfofrag", "Error: " + error.getMessage());
                cardprog.setVisibility(View.GONE);
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
}

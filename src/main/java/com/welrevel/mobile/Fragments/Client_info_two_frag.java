/*
 * Lists the client's product packages. onCreateView empties the list, binds it to a
 * PackageGridAdapterMobile on a ListView, then sends the same getclientinfo GET that
 * Client_info_one_frag uses. Each entry of the response's products.product array becomes a
 * PackageGridClass row added to that list, and the adapter is notified. Errors are only logged,
 * leaving the list empty.
 */
package com.welrevel.mobile.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.welrevel.mobile.Adapter.PackageGridAdapterMobile;
import com.sylarex.mobile.Classes.PackageGridClass;
import com.welrevel.mobile.R;
import com.sylarex.mobile.Utilities;
import com.sylarex.mobile.Volley.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Client_info_two_frag extends Fragment {
    ListView packagelist;
    PackageGridAdapterMobile packageGridAdapter;
    /**
     * This list is handed to the adapter and then filled by the response handler, with the adapter
     * notified after each product.
     */
    public ArrayList<PackageGridClass> arrayList=new ArrayList<>();

    public Client_info_two_frag() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared before the adapter is built, so a recreated view does not repeat rows from an
        // earlier request.
        arrayList.clear();
        packageGridAdapter = new PackageGridAdapterMobile(arrayList, getActivity());
        View rootview = inflater.inflate(R.layout.client_info_two_mob,container, false);
        packagelist=(ListView)rootview.findViewById(R.id.packagelist);
        packagelist.setAdapter(packageGridAdapter);
        parser_client_info();
        return rootview;
    }
    private void parser_client_info() {
        String tag_string_req = "string_req";
        String url = "https://"+ Utilities.getdomain()+"/feeds/iptv.php?action=getclientinfo&responsetype=json&mac="+Utilities.getmacaddress(getActivity());
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("adapter", response.toString());
                JSONObject reader = null;
                try {
                    reader = new JSONObject(response.toString());
                    // fails the parse when the response has no client object
                    reader.getJSONObject("client");
                    // A missing products object or product array throws JSONException, caught
                    // below, and no rows are added at all.
                    JSONObject products = reader.getJSONObject("products");
                    JSONArray product = products.getJSONArray("product");
                    for(int i = 0; i< product.length(); i++){
                        //to add items in to list
                        try {
                            PackageGridClass packageGridClass = new PackageGridClass();
                            // The name is built as name, a slash, then groupname, so "Basic" and
                            // "Sports" give "Basic/Sports"; the postal code, country and last
                            // login setters carry regdate, nextduedate and billingcycle.
                            packageGridClass.setPackage_name(product.getJSONObject(i).getString("name") + "/" + product.getJSONObject(i).getString("groupname"));
                            packageGridClass.setPostal_code(product.getJSONObject(i).getString("regdate"));
                            packageGridClass.setCountry(product.getJSONObject(i).getString("nextduedate"));
                            packageGridClass.setLast_login(product.getJSONObject(i).getString("billingcycle"));
                            arrayList.add(packageGridClass);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs once per loop pass, including passes whose product was skipped.
                        packageGridAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure is only logged; the list stays empty and the user is not told.
                VolleyLog.d("adapter", "Error: " + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
}

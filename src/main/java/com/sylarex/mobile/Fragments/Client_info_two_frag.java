/*
 * Lists the account's products in a ListView. onCreateView empties the shared list, wraps it in a
 * new adapter and then requests the same getclientinfo endpoint. Each entry of the response's
 * products.product array becomes one PackageGridClass appended to that list, and the adapter is
 * notified as rows arrive. Errors are only logged, leaving the list empty.
 */
package com.sylarex.mobile.Fragments;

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
import com.sylarex.mobile.Adapter.PackageGridAdapterMobile;
import com.sylarex.mobile.Classes.PackageGridClass;
import com.sylarex.mobile.R;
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
     * Cleared on every onCreateView, before the products are fetched again.
     */
    public ArrayList<PackageGridClass> arrayList = new ArrayList<>();

    public Client_info_two_frag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment instance and this list can outlive its view, so without clearing, a
        // recreated view would show the old rows plus a second copy from the new request.
        arrayList.clear();
        // The adapter holds this same list object, so entries added later in onResponse appear
        // once notifyDataSetChanged is called.
        packageGridAdapter = new PackageGridAdapterMobile(arrayList, getActivity());

        View rootview = inflater.inflate(R.layout.client_info_two_mob, container, false);
        packagelist = (ListView) rootview.findViewById(R.id.packagelist);
        packagelist.setAdapter(packageGridAdapter);
        parser_client_info();
        return rootview;

    }

    private void parser_client_info() {

        String tag_string_req = "string_req";
        String url = "https://" +  Utilities.getdomain() + "/feeds/iptv.php?action=getclientinfo&responsetype=json&mac=" +  Utilities.getmacaddress(getActivity());
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("adapter", response.toString());
                try {
                    JSONObject reader = new JSONObject(response.toString());
                    // Fails the parse when the response has no client object
                    reader.getJSONObject("client");
                    // Requires a products object whose product value is a JSON array; if it is a
                    // single object or missing, getJSONArray throws and no rows are added.
                    JSONArray product = reader.getJSONObject("products").getJSONArray("product");


                    for (int j = 0; j < product.length(); j++) {
                        // Per-entry try: a product missing a field is skipped and the loop goes
                        // on. The entry is added only after all setters succeed, so no half-filled
                        // row is added.
                        try {
                            PackageGridClass packageGridClass = new PackageGridClass();
                            // Shown name joins name and group with a slash, e.g. "Basic" and
                            // "IPTV" give "Basic/IPTV".
                            packageGridClass.setPackage_name(product.getJSONObject(j).getString("name") + "/" + product.getJSONObject(j).getString("groupname"));
                            // The adapter's fields are reused for other data: registration date
                            // goes into postal code, next due date into country and billing cycle
                            // into last login.
                            packageGridClass.setPostal_code(product.getJSONObject(j).getString("regdate"));
                            packageGridClass.setCountry(product.getJSONObject(j).getString("nextduedate"));
                            packageGridClass.setLast_login(product.getJSONObject(j).getString("billingcycle"));
                            arrayList.add(packageGridClass);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs once per entry, skipped ones included, so the list refreshes as
                        // each row is added.
                        packageGridAdapter.notifyDataSetChanged();


                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logs; the list keeps the empty state set in onCreateView.
                VolleyLog.d("adapter", "Error: " + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

}

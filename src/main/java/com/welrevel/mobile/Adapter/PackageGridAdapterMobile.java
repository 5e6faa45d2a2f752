/*
 * Fills a grid with one cell per PackageGridClass, showing a numbered label, the package name,
 * postal code, country and last login. Each value goes from its getter straight into a text field.
 * getItem and getItemId return the position rather than the package.
 */
package com.welrevel.mobile.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarex.mobile.Classes.PackageGridClass;
import com.welrevel.mobile.R;

import java.util.ArrayList;

public class PackageGridAdapterMobile extends BaseAdapter {
    ArrayList<PackageGridClass> arrayList = new ArrayList<>();
    Context context;
    LayoutInflater layoutInflater;

    /**
     * The list is kept by reference, so later changes to it appear once notifyDataSetChanged is
     * called.
     */
    public PackageGridAdapterMobile(ArrayList<PackageGridClass> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is not reused.
        View rootview = layoutInflater.inflate(R.layout.single_package_grid_mobile, null);
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "opensanssemibold.ttf");

        TextView packagenumber = (TextView) rootview.findViewById(R.id.packagenumber);
        TextView packagename = (TextView) rootview.findViewById(R.id.packagename);
        TextView postalcode = (TextView) rootview.findViewById(R.id.postalcode);
        TextView country = (TextView) rootview.findViewById(R.id.country);
        TextView lastlogin = (TextView) rootview.findViewById(R.id.lastlogin);

        // The label uses the zero-based position, so the first package reads "Package (0) :".
        packagenumber.setText("Package (" + position + ") :");
        packagename.setText(arrayList.get(position).getPackage_name());
        // Every text field except the package number label gets the custom font.
        packagename.setTypeface(custom_font);
        postalcode.setTypeface(custom_font);
        country.setTypeface(custom_font);
        lastlogin.setTypeface(custom_font);

        postalcode.setText(arrayList.get(position).getPostal_code());
        country.setText(arrayList.get(position).getCountry());
        lastlogin.setText(arrayList.get(position).getLast_login());
        return rootview;
    }
}

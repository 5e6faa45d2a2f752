/*
 * Fills a grid with one cell per PackageGridClass, showing its package name, postal code, country
 * and last login. Each call inflates a fresh cell and reads the item at the given position, so the
 * list must not shrink after getCount without the adapter being notified.
 */
package com.sylarex.mobile.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarex.mobile.Classes.PackageGridClass;
import com.sylarex.mobile.R;

import java.util.ArrayList;

public class PackageGridAdapterMobile extends BaseAdapter
{
    ArrayList<PackageGridClass> arrayList = new ArrayList<>();
    Context context;
    LayoutInflater layoutInflater;

    public PackageGridAdapterMobile(ArrayList<PackageGridClass> arrayList, Context context)
    {
        this.arrayList = arrayList;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount()
    {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i)
    {
        // Returns the position, boxed as an Integer, rather than the PackageGridClass; code
        // needing the object reads it from the list by position.
        return i;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        View rootview = layoutInflater.inflate(R.layout.single_package_grid_mobile,null);

        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "opensanssemibold.ttf");
        TextView packagenumber = (TextView) rootview.findViewById(R.id.packagenumber);
        TextView packagename = (TextView) rootview.findViewById(R.id.packagename);
        TextView postalcode = (TextView) rootview.findViewById(R.id.postalcode);
        TextView country = (TextView) rootview.findViewById(R.id.country);
        TextView lastlogin = (TextView) rootview.findViewById(R.id.lastlogin);


        // The label uses the zero-based position, so the first cell reads "Package (0) :" and the
        // third "Package (2) :".
        packagenumber.setText("Package (" + i + ") :");
        packagename.setText(arrayList.get(i).getPackage_name());
        packagename.setTypeface(custom_font);
        postalcode.setTypeface(custom_font);
        country.setTypeface(custom_font);
        lastlogin.setTypeface(custom_font);
        postalcode.setText(arrayList.get(i).getPostal_code());
        country.setText(arrayList.get(i).getCountry());
        lastlogin.setText(arrayList.get(i).getLast_login());

        return rootview;
    }
}

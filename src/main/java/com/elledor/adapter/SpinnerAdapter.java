/*
 * Fills each spinner entry, both the closed view and the dropdown rows, with an image loaded from
 * the item's image URL and the item's text, using the spinner_layout layout. getDropDownView
 * delegates to getView, so both share one inflation path.
 */
package com.elledor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elledor.R;
import com.elledor.model.ItemData;
import com.elledor.utils.ImageUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<ItemData> {

    public Activity context;
    public ArrayList<ItemData> list;
    public LayoutInflater inflater;
    public int groupid;

    public SpinnerAdapter(Activity context, int groupid, ArrayList<ItemData> list) {
        // The same ArrayList is given to ArrayAdapter, so the superclass count and the list read
        // in getView refer to one object.
        super(context, groupid, list);
        this.list = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is never reused.
        View itemView = inflater.inflate(R.layout.spinner_layout, parent, false);
        try {
            ImageView imageView = itemView.findViewById(R.id.img);
            ImageUtil.displayImage(imageView, list.get(position).getImageurl(), null);

            TextView txtTitle = itemView.findViewById(R.id.txt);
            txtTitle.setText(list.get(position).getText());
            return itemView;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return itemView;
        }
    }

    @Override
    public View getDropDownView(int position,
                                View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}

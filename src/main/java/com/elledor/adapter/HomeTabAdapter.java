/*
 * Feeds a grid with one tile per HomeTabBean, showing an icon resource and a name, straight from
 * the caller's list, which the adapter neither copies nor changes.
 */
package com.elledor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elledor.R;
import com.elledor.model.HomeTabBean;

import java.util.List;

/**
 * Grid tiles (icon and name) of the home and report screens. The grid's own item click listener
 * handles taps.
 */
public class HomeTabAdapter extends BaseAdapter {

    public final Context CONTEXT;
    public final List<HomeTabBean> TAB_LIST;
    public final String TYPE;

    public HomeTabAdapter(Context context, List<HomeTabBean> tabList, String type) {
        this.CONTEXT = context;
        this.TAB_LIST = tabList;
        this.TYPE = type;
    }

    @Override
    public int getCount() {
        return TAB_LIST.size();
    }

    @Override
    public HomeTabBean getItem(int position) {
        return TAB_LIST.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the bean rather than the position, so a tile keeps its id wherever it sits
        // in the list.
        return TAB_LIST.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is offered; the icon and name lookups below run on
        // every call, so a recycled tile always gets the current bean's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(CONTEXT).inflate(R.layout.list_hometab, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.tab_icon)).setImageResource(TAB_LIST.get(position).getIcon());
        ((TextView) convertView.findViewById(R.id.tab_name)).setText(TAB_LIST.get(position).getName());
        return convertView;
    }
}

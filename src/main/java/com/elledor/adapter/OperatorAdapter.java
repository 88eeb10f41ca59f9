/*
 * Feeds a grid with operator tiles, each name set as text and each icon loaded through ImageUtil,
 * and narrows them by name. The constructor snapshots the caller's list into all. filter clears
 * the caller's list and refills it from that snapshot before telling the grid to redraw.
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
import com.elledor.model.ClickOperatorBean;
import com.elledor.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Grid of operators (icon and name). filter narrows the given list in place, so grid positions
 * stay indexes into the caller's list.
 */
public class OperatorAdapter extends BaseAdapter {

    public Context context;
    public List<ClickOperatorBean> list;
    public List<ClickOperatorBean> all;
    public String type;

    public OperatorAdapter(Context context, List<ClickOperatorBean> list, String type) {
        this.context = context;
        this.list = list;
        // Snapshot that filter reads from; without it, clearing list would lose the operators for
        // good.
        this.all = new ArrayList<>(list);
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the current, possibly filtered list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; its name and icon are overwritten below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.operator_item, parent, false);
        ((TextView) view.findViewById(R.id.op_name)).setText(list.get(position).getProvidername());
        ImageUtil.displayImage((ImageView) view.findViewById(R.id.op_icon), list.get(position).getProvidericon(), null);
        return view;
    }

    /** Keeps the operators whose name contains the (lower-case) text; "" shows them all. */
    public void filter(String text) {
        list.clear();
        for (ClickOperatorBean bean : all) {
            // text is compared as given against the lower-cased name, so the caller has to
            // lower-case it: "ab" matches a name "Abc", while "Ab" does not.
            if (text.isEmpty() || bean.getProvidername().toLowerCase(Locale.getDefault()).contains(text)) {
                list.add(bean);
            }
        }
        // The list object was changed in place, so the grid has to be told to redraw.
        notifyDataSetChanged();
    }
}

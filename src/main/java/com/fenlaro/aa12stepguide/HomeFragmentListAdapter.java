/*
 * Turns HomeFragmentListData rows into list views, reusing a recycled row view when the list
 * passes one in.
 */
package com.fenlaro.aa12stepguide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fills the row layout with each row's icon, title and subtitle.
 */
public class HomeFragmentListAdapter extends ArrayAdapter<HomeFragmentListData> {
    /**
     * The row layout that getView inflates; it must contain views with the ids icon, title and
     * sub.
     */
    int layout;

    public HomeFragmentListAdapter(Context context, int layout) {
        super(context, layout);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated, and attachToRoot is false because the ListView attaches the
        // row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        // All three views are set on every call, so a reused view never keeps the previous row's
        // content.
        HomeFragmentListData row = getItem(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(row.img);
        ((TextView) convertView.findViewById(R.id.title)).setText(row.title);
        ((TextView) convertView.findViewById(R.id.sub)).setText(row.sub);
        return convertView;
    }
}

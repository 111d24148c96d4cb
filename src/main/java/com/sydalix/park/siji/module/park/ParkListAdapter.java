/*
 * Shows the parks of a ParkList by name in a ListView, reusing row views through a ParkViewHolder
 * kept in each view's tag. ParkList and ParkItem are plain data holders: a parent park id with its
 * child parks, and each park's id and name. setParkList swaps the data, and the list redraws only
 * after notifyDataSetChanged.
 */
package com.sydalix.park.siji.module.park;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

public class ParkListAdapter extends BaseAdapter {

    public ParkList parkList;

    public ParkListAdapter(ParkList parkList) {
        this.parkList = parkList;
    }

    public void setParkList(ParkList parkList) {
        this.parkList = parkList;
    }

    @Override
    public int getCount() {
        // A null ParkList counts as zero rows, but a non-null one must keep its parks list
        // non-null.
        return parkList == null ? 0 : parkList.parks.size();
    }

    @Override
    public Object getItem(int position) {
        return getPark(position);
    }

    public ParkItem getPark(int position) {
        // Assumes a position below getCount; the ListView only asks for those.
        return parkList.parks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id refers to a different park once the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParkViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_park_select, null);
            holder = new ParkViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ParkViewHolder) convertView.getTag();
        }

        ParkItem park = getPark(position);
        holder.nameView.setText(park.parkName);

        return convertView;
    }

    class ParkViewHolder {

        public TextView nameView;

        public ParkViewHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.tv_park_name);
        }
    }

    public static class ParkList {

        public long parentParkId;

        /**
         * Starts empty, so a freshly made ParkList shows zero rows without any extra setup.
         */
        public List<ParkItem> parks = new ArrayList<>();
    }

    public static class ParkItem {

        public long parkId;

        public String parkName;

    }
}

/*
 * Lists the parks of one TicketListAdapter.TicketItem in a ListView, showing one park name per row
 * from item_park_select. setTicketItem swaps the backing item, and the list redraws only after
 * notifyDataSetChanged. getView reuses views through a TicketParkViewHolder kept in each view's
 * tag.
 */
package com.sydalix.park.siji.module.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;

public class TicketParkAdapter extends BaseAdapter {

    /**
     * Must be non-null: getCount reads its parks field without checking the item, though a null
     * parks list counts as zero rows.
     */
    public TicketListAdapter.TicketItem ticketItem;

    public TicketParkAdapter(TicketListAdapter.TicketItem ticketItem) {
        this.ticketItem = ticketItem;
    }

    public void setTicketItem(TicketListAdapter.TicketItem ticketItem) {
        this.ticketItem = ticketItem;
    }

    @Override
    public int getCount() {
        return ticketItem.parks == null ? 0 : ticketItem.parks.size();
    }

    @Override
    public Object getItem(int position) {
        return getPark(position);
    }

    public TicketListAdapter.ParkItem getPark(int position) {
        return ticketItem.parks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id refers to a different park once the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TicketParkViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_park_select, null);
            holder = new TicketParkViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TicketParkViewHolder) convertView.getTag();
        }

        // Looked up again on every bind, so a swapped ticketItem shows up as soon as the list
        // redraws.
        TicketListAdapter.ParkItem park = getPark(position);
        holder.parkNameView.setText(park.parkName);

        return convertView;
    }

    class TicketParkViewHolder {

        public TextView parkNameView;

        public TicketParkViewHolder(View itemView) {
            parkNameView = (TextView) itemView.findViewById(R.id.tv_park_name);
        }
    }

}

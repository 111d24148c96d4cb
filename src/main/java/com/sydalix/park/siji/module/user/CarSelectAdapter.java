/*
 * Shows license plates as a single-choice list: each row splits the plate into a two-character
 * prefix and the rest, with a checkbox showing whether that row's position equals selectedIndex.
 * Tapping the row or its checkbox stores that position and calls notifyDataSetChanged, so every
 * visible row rebinds and only the chosen one stays checked. The owner reads the choice with
 * getSelectedIndex, where -1 means nothing has been picked.
 */
package com.sydalix.park.siji.module.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

public class CarSelectAdapter extends BaseAdapter {
    private Context context;
    private List<CarItem> carItems = new ArrayList<>();
    /**
     * -1 matches no position, so no checkbox starts checked until setSelectedIndex or a tap
     * changes it.
     */
    private int selectedIndex = -1;

    public CarSelectAdapter(Context context, List<CarItem> carItems) {
        this.context = context;
        this.carItems = carItems;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return carItems == null ? 0 : carItems.size();
    }

    public CarItem getCarItem(int i) {
        return carItems.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getCarItem(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CarViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_car_select, null);
            viewHolder = new CarViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CarViewHolder) view.getTag();
        }

        CarItem car = getCarItem(i);
        String plateNo = car.plateNo;
        // plateNo must be non-null and at least two characters long, or substring throws. Example:
        // "AB12345" puts "AB" in the prefix view and "12345" in the number view.
        String prefix = plateNo.substring(0, 2);
        viewHolder.prefixView.setText(prefix);
        viewHolder.numberView.setText(plateNo.subSequence(2, plateNo.length()));
        // Checked state is recomputed from selectedIndex on each bind rather than kept in the
        // CheckBox, since a recycled view would otherwise carry another row's state.
        viewHolder.checkBox.setChecked(selectedIndex == i);
        viewHolder.checkBox.setOnClickListener(new CarItemClickListener(i));
        // Both the checkbox and the whole row get listeners, so a tap anywhere on the row selects
        // it.
        view.setOnClickListener(new CarItemClickListener(i));
        return view;
    }


    static class CarViewHolder {
        public TextView prefixView;
        public TextView numberView;
        public CheckBox checkBox;

        public CarViewHolder(View convertView) {
            this.prefixView = (TextView) convertView.findViewById(R.id.tv_item_carno_pre);
            this.numberView = (TextView) convertView.findViewById(R.id.tv_item_carno);
            this.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        }
    }

    class CarItemClickListener implements View.OnClickListener {
        private int position;

        public CarItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Tapping the already-selected row still rebinds; there is no toggle back to -1.
            selectedIndex = position;
            notifyDataSetChanged();
        }
    }

    public static class CarItem {
        public String plateNo;
    }
}

/*
 * Drop-down list popup for SpinnerTextView, sized and positioned by the spinner's popupWidth,
 * popupHeight and popupOffset. Clicking an item dismisses the popup first, then passes the click
 * to the listener set through setItemClickListener, if there is one.
 */
package com.lorrivan.qcw.siji.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * SpinnerTextView 的下拉列表: 点击一项后关闭并通知选择的监听
 */
class SpinnerPopup extends PopupWindow implements AdapterView.OnItemClickListener {

    private final SpinnerTextView spinner;
    private final ListView listView;
    private AdapterView.OnItemClickListener itemClickListener;

    SpinnerPopup(SpinnerTextView spinner, Context context) {
        super(context);
        this.spinner = spinner;
        listView = new ListView(context);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        // The sizes are truncated to int pixels once, at construction, so later changes to the
        // spinner's sizes do not resize this popup.
        setWidth((int) spinner.popupWidth);
        setHeight((int) spinner.popupHeight);
        // A background is set together with focusable and outside-touchable, so that a touch
        // outside the popup or the Back key closes it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    void show(View anchor) {
        // Shows the popup below the anchor with the left edges aligned, shifted down by
        // popupOffset pixels.
        showAsDropDown(anchor, 0, (int) spinner.popupOffset);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing before notifying means any dialog or popup the listener opens appears after
        // this one is gone.
        dismiss();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }
}

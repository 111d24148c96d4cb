/*
 * TextView that opens a SpinnerPopup when clicked and forwards its adapter, item click listener
 * and dismiss calls to that popup. Popup size and offset come from LorWidget attributes and
 * otherwise stay WRAP_CONTENT and zero.
 */
package com.lorrivan.qcw.siji.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;

public class SpinnerTextView extends TextView implements View.OnClickListener {
  float popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
  float popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
  float popupOffset;
  private SpinnerPopup popup;
  
  public SpinnerTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LorWidget);
    popupWidth = a.getDimension(R.styleable.LorWidget_popupWidth, popupWidth);
    popupHeight = a.getDimension(R.styleable.LorWidget_popupHeight, popupHeight);
    popupOffset = a.getDimension(R.styleable.LorWidget_popupOffset, popupOffset);
    a.recycle();
    init(context);
  }
  
  public SpinnerTextView(Context context) {
    super(context);
    init(context);
  }
  
  private void init(Context context) {
    // Registered through super because this class overrides setOnClickListener to do nothing.
    super.setOnClickListener(this);
    popup = new SpinnerPopup(this, context);
  }
  
  public final void dismissPopup() {
    popup.dismiss();
  }
  
  public final void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
    popup.setItemClickListener(itemClickListener);
  }
  
  public final void setAdapter(BaseAdapter adapter) {
    popup.setAdapter(adapter);
  }
  
  /**
   * Outside listeners are ignored so the click that shows the popup cannot be replaced.
   */
  @Override
  public final void setOnClickListener(OnClickListener l) {
  }

  @Override
  public void onClick(View v) {
    // The clicked view, which is always this one, is passed to show.
    popup.show(v);
  }
}

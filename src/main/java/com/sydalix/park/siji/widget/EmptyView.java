/*
 * A placeholder for empty content: a RelativeLayout that inflates an icon-and-text layout to fill
 * itself and exposes setters for the image resource and the text.
 */
package com.sydalix.park.siji.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;

public class EmptyView extends RelativeLayout {
    private ImageView icon;
    private TextView textView;
    public EmptyView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Chains to the one-argument constructor first, so initView has bound textView before setText
     * is called.
     */
    public EmptyView(Context context, String text) {
        this(context);
        setText(text);
    }

    /**
     * The int is a string resource id, resolved by TextView.setText(int), not a number to display.
     */
    public EmptyView(Context context, int text) {
        this(context);
        setText(text);
    }

    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.common_empty, null);
        // Null-root inflation loses the layout root's params, so MATCH_PARENT params make the
        // inflated view fill this layout.
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);
        icon = (ImageView) v.findViewById(R.id.imageView);
        textView = (TextView) v.findViewById(R.id.textView);

        addView(v);
    }

    public void setImage(int image) {
        icon.setImageResource(image);
    }

    public void setText(int text) {
        textView.setText(text);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}

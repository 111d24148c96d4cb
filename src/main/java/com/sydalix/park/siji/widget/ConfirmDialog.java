/*
 * A modal confirmation dialog with a title, a message and two buttons. Its width is the screen
 * width minus 32 dp, and it opens with a zoom window animation. Touches outside do not cancel it.
 * Either button first dismisses the dialog, then calls the listener registered for that button, if
 * one is set.
 */
package com.sydalix.park.siji.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.libs.util.Display;
import com.android.libs.util.DensityUtil;
import com.lorrivan.qcw.siji.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;
    /**
     * Null until setLeftButton or setRightButton runs; a click on a button without a listener only
     * dismisses. setLeftText and setRightText change the label and keep any listener.
     */
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    public ConfirmDialog(Context context) {
        super(context, R.style.DimDialogTheme);
        setCanceledOnTouchOutside(false);
        initView(context);
        Window window = getWindow();
        // Subtracts the pixel value dpToPx returns for 32 dp from the screen width; if that is 96
        // px, a 1080 px screen gives 984 px. The int cast truncates any fraction.
        int width = (int) (Display.getScreenWidth(context) - DensityUtil.dpToPx(context, 32.0F));
        window.setLayout(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.ZoomInWindowAnim);

    }

    /**
     * Inflating with a null root drops the layout root's own params, so WRAP_CONTENT params are
     * set explicitly before setContentView.
     */
    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.dialog_confirm, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);
        titleView = (TextView) v.findViewById(R.id.tv_title);
        messageView = (TextView) v.findViewById(R.id.tv_message);
        leftButton = (Button) v.findViewById(R.id.btn_left);
        rightButton = (Button) v.findViewById(R.id.btn_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        setContentView(v);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setLeftText(CharSequence text) {
        leftButton.setText(text);
    }

    /**
     * Replaces any previous left listener; passing null leaves the button dismiss-only.
     */
    public void setLeftButton(CharSequence text, View.OnClickListener listener) {
        leftButton.setText(text);
        leftListener = listener;
    }

    public void setRightText(CharSequence text) {
        rightButton.setText(text);
    }

    public void setRightButton(CharSequence text, View.OnClickListener listener) {
        rightButton.setText(text);
        rightListener = listener;
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view == leftButton) {
            if (leftListener != null) {
                leftListener.onClick(view);
            }
        } else if (view == rightButton) {
            if (rightListener != null) {
                rightListener.onClick(view);
            }
        }
    }
}

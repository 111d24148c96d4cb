/*
 * Confirmation dialog with a message and two buttons but no title. It is three quarters of the
 * screen width and closes on an outside touch. Each button dismisses first, then calls its
 * registered listener if one is set. An outside touch or the back key closes it without calling
 * either listener.
 */
package com.sydalix.park.siji.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.libs.util.Display;
import com.lorrivan.qcw.siji.R;

public class NoTitleConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;
    /**
     * Null until set through setLeftButton or setRightButton; setLeftText and setRightText change
     * only the label and keep any listener already set.
     */
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    public NoTitleConfirmDialog(Context context) {
        super(context, R.style.DimDialogTheme);
        setCanceledOnTouchOutside(true);
        initView(context);
        Window window = getWindow();
        // Example: a 1080 px screen gives 810 px; the int cast truncates a fractional product
        // toward zero.
        int width = (int) (Display.getScreenWidth(context) * 0.75);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.ZoomInWindowAnim);
    }

    /**
     * Null-root inflation discards the layout root's params, so WRAP_CONTENT params are set
     * explicitly.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_confirm_no_title, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);
        messageView = (TextView) v.findViewById(R.id.tv_message);
        leftButton = (Button) v.findViewById(R.id.btn_left);
        rightButton = (Button) v.findViewById(R.id.btn_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        setContentView(v);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setLeftText(CharSequence text) {
        leftButton.setText(text);
    }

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

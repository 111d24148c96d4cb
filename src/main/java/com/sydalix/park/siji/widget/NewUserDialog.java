/*
 * Welcome dialog whose text is a string resource formatted with the session nickname and mobile
 * number and rendered as HTML. It is the screen width minus 32 dp wide and opens with a zoom
 * animation. Outside touches do not close it. The close icon dismisses it and calls the optional
 * close listener.
 */
package com.sydalix.park.siji.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.libs.util.Display;
import com.android.libs.util.DensityUtil;
import com.sydalix.park.siji.data.UserSession;
import com.lorrivan.qcw.siji.R;

public class NewUserDialog extends Dialog implements View.OnClickListener {
    private View.OnClickListener closeListener;

    public NewUserDialog(Context context) {
        super(context, R.style.DimDialogTheme);
        setCanceledOnTouchOutside(false);
        initView(context);
        Window window = getWindow();
        int width = (int) (Display.getScreenWidth(context) - DensityUtil.dpToPx(context, 32.0F));
        window.setLayout(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.ZoomInWindowAnim);
    }

    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.dialog_new_user, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);
        v.findViewById(R.id.iv_new_close).setOnClickListener(this);

        TextView tvNewUserInfo = (TextView) v.findViewById(R.id.tv_new_user_info);
        // The text is built once in the constructor, so it shows whatever the session getters
        // return at that moment. The resource must take two format arguments, nickname first and
        // mobile second. Any HTML markup in the formatted result is rendered.
        tvNewUserInfo.setText(Html.fromHtml(String.format(getContext().getResources().getString(R.string.new_user_info), UserSession.getNickname(), UserSession.getMobile())));

        setContentView(v);
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.iv_new_close) {
            if (closeListener != null) {
                closeListener.onClick(view);
            }
        }
    }
}

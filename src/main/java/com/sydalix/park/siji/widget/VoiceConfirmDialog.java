/*
 * Single-button confirmation dialog with a fixed width of 240 dp plus 30 dp. It opens with a zoom
 * animation and closes on an outside touch. Clicking the button dismisses the dialog, then calls
 * confirmListener when it is non-null.
 */
package com.sydalix.park.siji.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.libs.util.DensityUtil;
import com.lorrivan.qcw.siji.R;

public class VoiceConfirmDialog extends Dialog implements View.OnClickListener {
    private Button confirmButton;
    private View.OnClickListener confirmListener;

    public VoiceConfirmDialog(Context context) {
        super(context, R.style.DimDialogTheme);
        setCanceledOnTouchOutside(true);
        initView(context);
        Window window = getWindow();
        // The two dp values are converted separately and summed before the int cast, so their
        // fractional parts add before truncation.
        int width = (int) (DensityUtil.dpToPx(context, 30.0F) + DensityUtil.dpToPx(context, 240.0F));
        window.setLayout(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.ZoomInWindowAnim);

    }

    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.dialog_confirm_voice, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);
        confirmButton = (Button) v.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        setContentView(v);
    }

    @Override
    public void onClick(View view) {
        // dismiss() runs for any click; only the confirm button, the one view wired here, reaches
        // the listener check.
        dismiss();
        if (view == confirmButton) {
            if (confirmListener != null) {
                confirmListener.onClick(view);
            }
        }
    }
}

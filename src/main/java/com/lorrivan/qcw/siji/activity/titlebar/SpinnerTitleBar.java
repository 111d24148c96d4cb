/*
 * Title bar that also exposes the spinner view found by the id header_spinner in the activity's
 * layout.
 */
package com.lorrivan.qcw.siji.activity.titlebar;

import android.app.Activity;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.widget.SpinnerTextView;

/**
 * 带下拉选择的标题栏: 标题栏右侧的 SpinnerTextView (布局中的 @id/header_spinner)
 */
public class SpinnerTitleBar extends TitleBar {

    private final SpinnerTextView spinner;

    public SpinnerTitleBar(Activity activity) {
        super(activity);
        // Looked up in the activity, so its content view must already be set; findViewById returns
        // null if the layout has no such view.
        spinner = (SpinnerTextView) activity.findViewById(R.id.header_spinner);
    }

    public SpinnerTextView getSpinner() {
        return spinner;
    }
}

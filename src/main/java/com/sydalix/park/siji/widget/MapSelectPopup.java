/*
 * Full-screen filter popup with three toggles and a close icon; the code names the toggles
 * discount, ticket and show-unsigned. Each toggle click flips its flag, swaps that option's
 * visuals to match, and sets changed. A touch on the dimmed backdrop closes the popup, while
 * touches on the content panel are swallowed. Every dismissal tells the result listener whether
 * any toggle was clicked since the last showBelow. Callers then read the three flags through the
 * getters.
 */
package com.sydalix.park.siji.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;

public class MapSelectPopup extends PopupWindow implements View.OnClickListener,
        View.OnTouchListener {
    private RelativeLayout container;
    private Context context;
    private View contentView;
    private OnResultListener resultListener;

    /**
     * Discount and ticket start unselected for each new instance and keep their state across
     * repeated showBelow calls on the same popup.
     */
    private boolean discountSelected = false;
    private boolean ticketSelected = false;
    /**
     * Overwritten in the constructor from signMode, so this default never survives construction.
     */
    private boolean showUnsignedSelected = true;
    /**
     * Set by any toggle click and cleared only by showBelow, so clicking one toggle twice still
     * reports true.
     */
    private boolean changed = false;

    /**
     * 触摸背景时关闭窗口，内容区域的触摸被消费
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Switches on the view id first; the container, created in code without an id, falls to
        // default and is matched by reference. It dismisses on its first event, usually
        // ACTION_DOWN, not on release.
        switch (v.getId()) {
            case R.id.lyt_content:
                return true;
            default:
                if (v == container) {
                    dismiss();
                    return true;
                } else {
                    return false;
                }
        }
    }

    public MapSelectPopup(Context context, boolean signMode) {
        super(context);
        this.context = context;
        // signMode true starts show-unsigned off and swaps the fourth icon to its no-show image;
        // otherwise the layout's default icon stays.
        showUnsignedSelected = !signMode;

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dialog_map_pop, null);

        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
        contentView.findViewById(R.id.rel_map_select2).setOnClickListener(this);
        contentView.findViewById(R.id.rel_map_select3).setOnClickListener(this);
        contentView.findViewById(R.id.rel_map_select4).setOnClickListener(this);

        if (!showUnsignedSelected) {
            contentView.findViewById(R.id.iv_logo4).setBackgroundResource(R.drawable.ic_map_select_noshow);
        }

        initLayout(contentView);
        initData();
    }

    private void initLayout(View view) {
        container = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(view, params);
        container.setOnTouchListener(this);
        // The content panel shares this listener so its touches return true there and do not close
        // the popup.
        view.findViewById(R.id.lyt_content).setOnTouchListener(this);
        setContentView(container);

        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));
    }

    @Override
    public void dismiss() {
        // super.dismiss() runs first, then the listener; the close icon, a backdrop touch and
        // PopupWindow's own outside-touch and back-key handling all come through this override.
        super.dismiss();

        if (resultListener != null) {
            resultListener.onResult(changed);
        }
    }

    private void initData() {

    }

    public boolean isDiscountSelected() {
        return discountSelected;
    }

    public boolean isTicketSelected() {
        return ticketSelected;
    }

    public boolean isShowUnsignedSelected() {
        return showUnsignedSelected;
    }

    public void setOnResultListener(OnResultListener listener) {
        resultListener = listener;
    }

    /**
     * 显示下拉窗口
     */
    public void showBelow(View view) {
        // Resets changed so the result covers only clicks made during this showing.
        changed = false;
        // Offsets x by the anchor's width, putting the popup's left edge at the anchor's right
        // edge, and y by minus (height + 2), lifting it from below the anchor to two pixels above
        // its top. Example: a 100 by 48 anchor gives offsets 100 and -50.
        showAsDropDown(view, view.getWidth(), -1 - 1 - view.getHeight());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.rel_map_select2:
                changed = true;
                if (discountSelected) {
                    contentView.findViewById(R.id.rel_map_select2).setBackgroundResource(R.drawable.bg_map_corner_no_select);
                    ((TextView) contentView.findViewById(R.id.tv_map_select2)).setTextColor(Color.parseColor("#4c4c4c"));
                    contentView.findViewById(R.id.iv_logo2).setVisibility(View.GONE);
                } else {
                    contentView.findViewById(R.id.rel_map_select2).setBackgroundResource(R.drawable.bg_map_corner_select);
                    ((TextView) contentView.findViewById(R.id.tv_map_select2)).setTextColor(Color.parseColor("#2196f3"));
                    contentView.findViewById(R.id.iv_logo2).setVisibility(View.VISIBLE);
                }
                discountSelected = !discountSelected;
                break;
            case R.id.rel_map_select3:
                changed = true;
                if (ticketSelected) {
                    contentView.findViewById(R.id.rel_map_select3).setBackgroundResource(R.drawable.bg_map_corner_no_select);
                    ((TextView) contentView.findViewById(R.id.tv_map_select3)).setTextColor(Color.parseColor("#4c4c4c"));
                    contentView.findViewById(R.id.iv_logo3).setVisibility(View.GONE);
                } else {
                    contentView.findViewById(R.id.rel_map_select3).setBackgroundResource(R.drawable.bg_map_corner_select);
                    ((TextView) contentView.findViewById(R.id.tv_map_select3)).setTextColor(Color.parseColor("#2196f3"));
                    contentView.findViewById(R.id.iv_logo3).setVisibility(View.VISIBLE);
                }
                ticketSelected = !ticketSelected;
                break;
            case R.id.rel_map_select4:
                changed = true;
                // True here means the flag is about to become false, so the icon switches to the
                // no-show image.
                if (showUnsignedSelected) {
                    contentView.findViewById(R.id.iv_logo4).setBackgroundResource(R.drawable.ic_map_select_noshow);
                } else {
                    contentView.findViewById(R.id.iv_logo4).setBackgroundResource(R.drawable.ic_map_select_show);
                }
                showUnsignedSelected = !showUnsignedSelected;
                break;
        }
    }

    /**
     * Called from dismiss with true when any toggle was clicked since showBelow, even if the flags
     * ended back where they started.
     */
    public interface OnResultListener {
        public void onResult(boolean changed);
    }
}

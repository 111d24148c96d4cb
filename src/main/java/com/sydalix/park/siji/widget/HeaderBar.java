/*
 * Fluent helper over the view with id header in an activity's current layout, so create must run
 * after the activity has set its content view. Each setter looks up its child inside the header,
 * applies text, image or listener, and shows the child. Most setters return this for chaining. The
 * back button is wired on construction to call the activity's onBackPressed.
 */
package com.sydalix.park.siji.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;

public class HeaderBar implements View.OnClickListener {
    private Activity activity;
    private View header;

    /**
     * Throws NullPointerException if the activity's layout has no header view or the header lacks
     * the back button.
     */
    private HeaderBar(Activity mActivity) {
        activity = mActivity;
        header = activity.findViewById(R.id.header);
        findViewById(R.id.btn_header_back).setOnClickListener(this);
    }

    public HeaderBar hideBackButton() {
        header.findViewById(R.id.btn_header_back).setVisibility(View.GONE);
        return this;
    }

    public static HeaderBar create(Activity activity) {
        return new HeaderBar(activity);
    }

    public View findViewById(int res) {
        return header.findViewById(res);
    }

    public HeaderBar setTitle(String title) {
        TextView tv = (TextView) header.findViewById(R.id.tv_title);
        tv.setText(title);
        return this;
    }

    /**
     * resId must be a drawable resource; Resources.getDrawable throws NotFoundException for an
     * unknown id.
     */
    public HeaderBar setImageTextButton(String text, int resId, View.OnClickListener listener) {
        TextView button = (TextView) header.findViewById(R.id.btn_image_text);
        button.setText(text);
        Drawable drawable = activity.getResources().getDrawable(resId);
        button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);//画在上边
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    public HeaderBar setRightText(String text, View.OnClickListener listener) {
        TextView tv = (TextView) header.findViewById(R.id.btn_header_right);
        tv.setText(text);
        tv.setOnClickListener(listener);
        tv.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * textColor is a colour state list resource id, not an ARGB value; a literal colour int would
     * be looked up as a resource id.
     */
    public void setRightTextColor(int textColor) {
        TextView tv = (TextView) header.findViewById(R.id.btn_header_right);
        tv.setTextColor(activity.getResources().getColorStateList(textColor));
    }

    /**
     * size is in scaled pixels, so the shown size follows the user's font-scale setting.
     */
    public void setRightTextSize(int size) {
        TextView tv = (TextView) header.findViewById(R.id.btn_header_right);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public HeaderBar setRightImageButton(int image, View.OnClickListener listener) {
        ImageButton btn = (ImageButton) header.findViewById(R.id.imgbtn_header_right);
        btn.setImageResource(image);
        btn.setOnClickListener(listener);
        btn.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_header_back) {
            activity.onBackPressed();
        }
    }
}

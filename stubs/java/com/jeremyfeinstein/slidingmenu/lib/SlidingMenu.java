// Replacement for Jeremy Feinstein's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib, not served): the layout that
// holds a menu beside an activity's content. The old version's BaseFragmentActivity makes one for each screen; the
// home screens attach it to the activity (its content moves into this layout) and show or hide the menu view
// beside the content. Gestures are not followed: the menu opens and closes by the calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	private final FrameLayout menu;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private float fadeDegree;
	private OnOpenListener openListener;

	public SlidingMenu(Context context) {
		super(context);
		menu = new FrameLayout(context);
		menu.setVisibility(GONE);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Moves the activity's content view (SLIDING_CONTENT) or its whole window (SLIDING_WINDOW) into this layout, under the menu. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) (slideStyle == SLIDING_WINDOW ? activity.getWindow().getDecorView()
				: activity.findViewById(android.R.id.content));
		View content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, menu, true);
	}

	/** LEFT or RIGHT: the side the menu shows on. */
	public void setMode(int mode) {
		LayoutParams params = (LayoutParams) menu.getLayoutParams();
		params.addRule(mode == LEFT ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
		params.addRule(mode == LEFT ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_LEFT, 0);
		menu.setLayoutParams(params);
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		this.openListener = listener;
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == VISIBLE;
	}

	public void showMenu() {
		if (!isMenuShowing()) {
			menu.setVisibility(VISIBLE);
			menu.bringToFront();
			if (openListener != null) {
				openListener.onOpen();
			}
		}
	}

	public void showContent() {
		menu.setVisibility(GONE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}
}

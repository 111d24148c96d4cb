// Replacement for android-spinnerwheel's antistatic.spinnerwheel.AbstractWheel (library not served): a small
// vertical wheel showing the current item between its neighbours. Dragging up/down moves the current item one step
// per row height; tapping a row reports it to the clicking listeners; a change of the current item is reported to
// the changing listeners. Usable from XML (also as WheelVerticalView).
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's AbstractWheel is an abstract View that draws its items itself; this stub is a
 * concrete LinearLayout that holds three item views and rebuilds them on each change.
 */
public class AbstractWheel extends LinearLayout {

	private static final int VISIBLE_ITEMS = 3;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private ArrayWheelAdapter<?> adapter;

	private int currentItem;

	private float lastY;

	private boolean moved;

	public AbstractWheel(Context context) {
		super(context);
		init();
	}

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		currentItem = 0;
		render();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Moves to item index (an index outside the items is ignored); animation is not shown. */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		render();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void render() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int first = currentItem - VISIBLE_ITEMS / 2;
		for (int i = first; i < first + VISIBLE_ITEMS; i++) {
			View item = adapter.getItem(i, this);
			item.setAlpha(i == currentItem ? 1f : 0.4f);
			addView(item);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int rowHeight = Math.max(1, getChildCount() > 0 ? getChildAt(0).getHeight() : getHeight() / VISIBLE_ITEMS);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				moved = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				float dy = lastY - event.getY();
				if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					moved = true;
				}
				// The wheel moves in whole rows as the finger passes each row height, with no
				// smooth scrolling or fling afterwards, unlike the library's scroller-driven
				// wheel.
				int steps = (int) (dy / rowHeight);
				if (steps != 0) {
					lastY -= steps * rowHeight;
					int target = Math.max(0, Math.min(adapter == null ? 0 : adapter.getItemsCount() - 1,
							currentItem + steps));
					setCurrentItem(target);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!moved && adapter != null) {
					int row = -1;
					for (int i = 0; i < getChildCount(); i++) {
						if (event.getY() >= getChildAt(i).getTop() && event.getY() < getChildAt(i).getBottom()) {
							row = i;
						}
					}
					int index = currentItem - VISIBLE_ITEMS / 2 + row;
					if (row >= 0 && index >= 0 && index < adapter.getItemsCount()) {
						for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
							listener.onItemClicked(this, index);
						}
					}
				}
				return true;
			default:
				return true;
		}
	}
}

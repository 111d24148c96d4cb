// Replacement for android-spinnerwheel's antistatic.spinnerwheel.adapters.ArrayWheelAdapter (library not served):
// the items of a wheel, each shown with the item layout (setItemResource) in its TextView (setItemTextResource).
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> {

	private final Context context;

	private final T[] items;

	private int itemResource;

	private int itemTextResource;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public int getItemsCount() {
		return items.length;
	}

	/** The view of item index; an index outside the items gives an empty item (used as padding). */
	public View getItem(int index, ViewGroup parent) {
		View view = itemResource != 0
				? LayoutInflater.from(context).inflate(itemResource, parent, false) : new TextView(context);
		TextView text = itemTextResource != 0 ? (TextView) view.findViewById(itemTextResource) : (TextView) view;
		text.setText(index >= 0 && index < items.length ? String.valueOf(items[index]) : "");
		return view;
	}
}

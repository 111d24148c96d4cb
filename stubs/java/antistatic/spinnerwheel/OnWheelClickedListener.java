// Replacement for android-spinnerwheel's antistatic.spinnerwheel.OnWheelClickedListener (library not served).
package antistatic.spinnerwheel;

public interface OnWheelClickedListener {

	void onItemClicked(AbstractWheel wheel, int itemIndex);
}

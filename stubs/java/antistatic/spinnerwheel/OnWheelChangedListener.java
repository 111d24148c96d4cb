// Replacement for android-spinnerwheel's antistatic.spinnerwheel.OnWheelChangedListener (library not served).
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {

	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}

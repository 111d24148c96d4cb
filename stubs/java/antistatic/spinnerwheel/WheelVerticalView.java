// Replacement for android-spinnerwheel's antistatic.spinnerwheel.WheelVerticalView (library not served): the
// vertical wheel class name used in layouts; all behaviour is in AbstractWheel.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

public class WheelVerticalView extends AbstractWheel {

	public WheelVerticalView(Context context) {
		super(context);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

// Replacement for Jeremy Feinstein's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib, not served): the layout that
// holds a menu beside an activity's content. Only what the app calls so far is here: the old version's
// BaseFragmentActivity makes one for each screen.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	public SlidingMenu(Context context) {
		super(context);
	}
}

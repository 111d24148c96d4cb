/*
 * Shared screen logic for the two home screens: a left sliding menu that hosts a HomeMenuFragment,
 * a location label, a parking map overlay, and handling of push messages sent to an already
 * running screen. A subclass must call initSlidingMenu and initViews and assign mapHeader before
 * the screen resumes or gets a new intent. onResume, onOpen, onNewIntent and closeTopLayer use
 * those fields without null checks. The menu fragment is refreshed whenever the menu opens, the
 * activity resumes or a notification push arrives.
 */
package com.lorrivan.qcw.siji.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenListener;
import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.fragment.HomeMenuFragment;
import com.lorrivan.qcw.siji.activity.view.MapHeader;
import com.lorrivan.qcw.siji.activity.view.ParkingMapView;
import com.lorrivan.qcw.siji.common.base.BaseFragmentActivity;
import com.lorrivan.qcw.siji.data.store.AccountFeatures;
import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.lorrivan.qcw.siji.data.model.Order;
import com.lorrivan.qcw.siji.receiver.message.NotificationMessage;
import com.lorrivan.qcw.siji.receiver.message.OrderDownMessage;
import com.lorrivan.qcw.siji.receiver.message.ParkingStatusPush;
import com.lorrivan.qcw.siji.receiver.message.RefreshPush;
import com.lorrivan.qcw.siji.util.IntentExtras;

/**
 * Wraps the duplicate code of {@link HomeMapActivity} & {@link HomeListActivity}.
 *
 */
public class BaseHomeActivity extends BaseFragmentActivity implements OnOpenListener {

    /**
     * Not created here; a subclass assigns it (HomeListActivity does so in initListViews) before
     * onNewIntent can update it.
     */
    protected MapHeader mapHeader;

    protected SlidingMenu slidingMenu;

    protected HomeMenuFragment menuFragment;

    protected TextView locationText;

    ParkingMapView parkingMap;

    /**
     * Called by the sliding menu, because initSlidingMenu registers this activity as its open
     * listener.
     */
    @Override
    public final void onOpen() {
        menuFragment.refresh();
    }

    /**
     * Touch mode NONE stops the menu from being swiped open over the content, so it opens only
     * through code such as toggle. The fragment is created and committed here, which is what makes
     * menuFragment non-null for the other methods.
     */
    protected final void initSlidingMenu() {
        slidingMenu = getSlidingMenu();
        slidingMenu.showContent();
        slidingMenu.setFadeDegree(0.35F);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setMenu(R.layout.frame_menu);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setOnOpenListener(this);
        final FragmentTransaction fragTx = getSupportFragmentManager().beginTransaction();
        menuFragment = new HomeMenuFragment();
        fragTx.replace(R.id.menu_frame, menuFragment);
        fragTx.commit();
    }

    protected final void initViews() {
        locationText = (TextView) findViewById(R.id.tv_current_location);
        locationText.setOnClickListener(new LocationTextListener(this));

        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rootView);

        parkingMap = new ParkingMapView(this, rootLayout);

        findViewById(R.id.btn_parking).setOnClickListener(new ParkingClickListener(this));
    }

    /**
     * Example: geocoded "X" and selected "X" clears the label, and so does an unknown geocoded
     * city; geocoded "X" and selected "Y" shows "Y".
     */
    protected final void updateLocationText() {
        String geocodedCity = LocationProvider.getInstance(this).getGeocodedCity();
        String selectedCity = LocationProvider.getInstance(this).getSelectedCity();
        // Only show the selected city when it differs from the geocoded one.
        if (geocodedCity == null || geocodedCity.equals(selectedCity)) {
            locationText.setText(null);
        } else {
            locationText.setText(LocationProvider.getInstance(this).getSelectedCity());
        }
    }

    /**
     * Returns true when it closed something, so the back press is used up. The menu is checked
     * before the parking map, so one press closes only one layer.
     */
    protected final boolean closeTopLayer() {
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
            return true;
        } else if (parkingMap.isShowing()) {
            parkingMap.hide();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With a null data Intent, neither the request handling nor super runs. Request 3 reloads
        // the parking map only for a logged-in user.
        if (data != null) {
            switch (requestCode) {
            case 3:
                if (AccountFeatures.isLoggedIn(this)) {
                    parkingMap.refresh();
                }
                break;
            default:
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes getIntent below return the push just delivered, not the
        // intent that first started the activity.
        setIntent(intent);
        Object push = IntentExtras.get(getIntent(), "push");
        if (push != null) {
            // Notifications update the header and menu whatever the location. The other push types
            // act only when a current park id is known; status and order pushes also need that id
            // to equal the pushed park id.
            if (push instanceof NotificationMessage) {
                mapHeader.update();
                menuFragment.refresh();
            } else {
                Long parkId = LocationProvider.getInstance(this).getParkId();
                if (parkId != null) {
                    if (push instanceof ParkingStatusPush) {
                        ParkingStatusPush parking = (ParkingStatusPush) push;
                        if (parking.parkId == parkId.longValue()) {
                            parkingMap.setParkingStatus(parking.status.intValue());
                        }
                    } else if (push instanceof OrderDownMessage) {
                        OrderDownMessage orderDown = (OrderDownMessage) push;
                        if (orderDown.parkId == parkId.longValue()) {
                            parkingMap.reset();
                            parkingMap.reload();
                            PublicOrderSuccessActivity.start(this, new Order(orderDown));
                        }
                    } else if (push instanceof RefreshPush) {
                        parkingMap.reset();
                        parkingMap.reload();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        menuFragment.refresh();
    }    
}

/*
 * A place search screen. While the query is empty, the list shows recent searches from
 * MapHistoryDao. Typing requests input tips for the app's current city code, and the returned tips
 * replace the list. Tapping a row, pressing Enter, or using the keyboard's search action runs a
 * POI search through PoiSearcher. A hit is saved to history and returned to the caller as lat,
 * lng, city and address extras with RESULT_OK, then the screen closes. All list content goes
 * through one SearchHistoryAdapter, which must exist before any text change or tip result arrives.
 */
package com.sydalix.park.siji.module.park;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.map.PoiSearcher;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.bean.TMapHistoryPO;
import com.sydalix.park.siji.data.MapHistoryDao;
import com.sydalix.park.siji.text.ActivityUtil;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

public class MapSearchActivity extends BaseActivity
        implements View.OnKeyListener, AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener {

    private static final String TAG = MapSearchActivity.class.getSimpleName();

    private AutoCompleteTextView searchInput;

    private ListView resultList;

    /**
     * The recent-history rows; the adapter is switched back to this list whenever the query
     * becomes empty.
     */
    private List<TMapHistoryPO> historyList;

    private SearchHistoryAdapter adapter;

    private PoiSearcher poiSearcher;

    private Inputtips inputTips;

    /**
     * Read once at creation; it limits input tips to this city code and is not refreshed later.
     */
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_search);

        city = App.getInstance().cityCode;

        poiSearcher = new PoiSearcher(this);

        inputTips = new Inputtips(this, new Inputtips.InputtipsListener() {

            @Override
            public void onGetInputtips(List<Tip> poiList, int errCode) {
                // Only errCode 0 updates the list; any other code leaves the rows already shown.
                // Each tip becomes a TMapHistoryPO, with its district stored as the address.
                if (errCode == 0) {
                    List<TMapHistoryPO> list = new ArrayList<>();
                    for (int i = 0; i < poiList.size(); i++) {
                        Tip poi = poiList.get(i);
                        TMapHistoryPO history = new TMapHistoryPO();
                        history.name = poi.getName();
                        history.address = poi.getDistrict();
                        history.adcode = poi.getAdcode();
                        list.add(history);
                    }
                    // Replaces the history list in the adapter rather than adding to it; an empty
                    // query restores the history.
                    adapter.setItems(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        initViews();
        // Order matters: initHistory sets the adapter on resultList, which initViews looks up
        // first.
        initHistory();
    }

    private void initViews() {
        searchInput = findViewById(R.id.actv_search);
        ActivityUtil.setSoftInputAdjustResize(this);
        resultList = findViewById(R.id.listView);
        resultList.setOnItemClickListener(this);
        resultList.setEmptyView(findViewById(R.id.tv_no_result));

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Trimming means whitespace-only text counts as empty and brings the history back.
                // Every non-empty change sends a fresh tip request.
                String query = charSequence.toString().trim();
                if (query.length() == 0) {
                    adapter.setItems(historyList);
                    adapter.notifyDataSetChanged();
                } else {
                    try {
                        inputTips.requestInputtips(query, city);
                    } catch (AMapException e) {
                        Log.e(TAG, "requestInputtips", e);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchInput.setOnKeyListener(this);
        searchInput.setOnEditorActionListener(this);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * An empty override, so nothing runs where BaseActivity calls it.
     */
    @Override
    protected void applyEnterAnimation() {

    }

    /**
     * An empty override, so nothing runs where BaseActivity calls it.
     */
    @Override
    protected void applyExitAnimation() {

    }

    private void initHistory() {
        historyList = MapHistoryDao.getInstance(App.getInstance()).queryRecent();
        adapter = new SearchHistoryAdapter(this, historyList);
        resultList.setAdapter(adapter);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // History and tip rows pass their adcode to narrow the search; typed searches pass null
        // instead.
        TMapHistoryPO history = adapter.getHistory(position);
        searchPlace(history.name, history.adcode);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean mark = false;
        // Enter is consumed on both key down and key up, but only key up searches, so one press
        // starts one search. Returning true keeps the default Enter handling away from the field.
        if (view.getId() == R.id.actv_search && keyCode == KeyEvent.KEYCODE_ENTER) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                searchPlace(searchInput.getText().toString(), null);
            }
            mark = true;
        }
        return mark;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (textView.getId() == R.id.actv_search && actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchPlace(searchInput.getText().toString(), null);
        }
        // Returning false leaves the IME action to its default handling after the search starts.
        return false;
    }

    private void searchPlace(final String keyword, String adcode) {
        // A null or empty keyword does nothing: no progress indicator and no search. The keyword
        // is not trimmed here, so text with only spaces is still searched.
        if (!TextUtils.isEmpty(keyword)) {
            showProgress(R.string.waiting);
            // A new callback is set before each search so that it captures this keyword for the
            // history entry and the returned address.
            poiSearcher.setCallback(new PoiSearcher.PoiSearchCallback() {
                @Override
                public void onPoiResult(PoiItem poi, int errCode) {
                    // Progress is dismissed for every outcome before the result is checked.
                    dismissProgress();
                    if (errCode == 0) {
                        if (poi != null) {
                            // Stores the typed keyword with the POI's city name and adcode, so it
                            // reappears in the recent list later.
                            MapHistoryDao.getInstance(MapSearchActivity.this)
                                    .saveHistory(keyword, poi.getCityName(),
                                            poi.getAdCode());
                            LatLonPoint latLonPoint = poi.getLatLonPoint();
                            returnResult(latLonPoint.getLatitude(), latLonPoint.getLongitude(),
                                    poi.getCityName(), keyword);
                        } else {
                            App.showToast("搜索" + keyword + "没有结果");
                        }
                    } else {
                        App.showToast("搜索出了点问题");
                    }
                }
            });
            poiSearcher.search(keyword, adcode);
        }
    }

    /**
     * The caller reads lat and lng as doubles and city and address as strings. The address is the
     * search keyword, not an address taken from the POI.
     */
    private void returnResult(double lat, double lng, String city, String keyword) {
        Intent data = new Intent();
        data.putExtra("lat", lat);
        data.putExtra("lng", lng);
        data.putExtra("city", city);
        data.putExtra("address", keyword);
        setResult(RESULT_OK, data);
        finish();
    }

    public static Intent newIntent(Activity activity) {
        return new Intent(activity, MapSearchActivity.class);
    }
}

/*
 * Shows the user's license plates and lets them add a plate, delete one or make one the default.
 * The cached list from DataCache is drawn first, and then the server list is fetched. A successful
 * fetch, add, delete or default change each turns the returned rows into a QueryCarListRes, saves
 * it to the cache, redraws the list and updates the default plate in UserSession. Tapping a row
 * opens the option dialog for that row's car id, and the add button opens the plate input dialog.
 * Both dialogs are created once and reused.
 */
package com.sydalix.park.siji.module.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.libs.widget.NestListView;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.DataCache;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.module.main.CarNoAdapter;
import com.sydalix.park.siji.module.main.CarNoDialog;
import com.sydalix.park.siji.module.main.CarOptionDialog;
import com.sydalix.park.siji.net.AddCarRes;
import com.sydalix.park.siji.net.DeleteCarRes;
import com.sydalix.park.siji.net.QueryCarListRes;
import com.sydalix.park.siji.net.UpdateCarForDefaultRes;
import com.sydalix.park.siji.widget.HeaderBar;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

public class CarInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private NestListView carListView;
    private CarNoDialog addCarDialog;

    private CarNoAdapter carAdapter;
    private CarOptionDialog carOptionsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info);
        carListView = (NestListView) findViewById(R.id.lv_car);
        carListView.setOnItemClickListener(this);
        initData();
    }

    private void initData() {
        HeaderBar.create(this).setTitle("车牌信息");

        // The cached copy, if any, fills the list immediately. It is null when nothing was saved,
        // and the network request always follows.
        QueryCarListRes cacheRes = DataCache.loadCarList();
        if (cacheRes != null) {
            showCarList(cacheRes);
        }

        loadCarList();
    }

    private void loadCarList() {
        // The progress indicator closes before the result is checked. A failed response leaves the
        // current list on screen and shows no message.
        showProgress(R.string.processing);
        ApiClient.queryCarList(UserSession.getUserId(), new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse baseres) {
                dismissProgress();
                QueryCarListRes res = (QueryCarListRes) baseres;
                if (res.isSuccess()) {
                    showCarList(res);
                    DataCache.saveCarList(res);
                    setDefaultCar(res);
                }
            }
        });
    }

    private void setDefaultCar(QueryCarListRes res) {
        //设置默认车牌, 没有默认车牌时清空
        UserSession.setDefaultCarNo("");
        // The first row flagged as default wins. For rows A, B (default) and C (default) the
        // stored plate is B; with no flagged row it stays empty from the line above. Unlike
        // showCarList, this loop does not skip placeholder or empty plates.
        for (QueryCarListRes.Rows row : res.rows) {
            if (row.isDefault) {
                UserSession.setDefaultCarNo(row.carNo);
                break;
            }
        }
    }

    private void showCarList(QueryCarListRes res) {
        // The adapter is rebuilt from scratch on every call, so the rows passed in fully decide
        // what is shown.
        List<CarNoAdapter.CarNoItem> carList = new ArrayList<CarNoAdapter.CarNoItem>();
        for (int i = 0; i < res.rows.size(); i++) {
            CarNoAdapter.CarNoItem info = new CarNoAdapter.CarNoItem();
            info.id = res.rows.get(i).setId;
            info.carNo = res.rows.get(i).carNo;
            info.selected = res.rows.get(i).isDefault;
            // Empty plates and the fixed placeholder plate string are left out. A default row
            // moves to the front, so rows A, B (default), C show as B, A, C, and the order on
            // screen then differs from res.rows.
            if (!"无车牌".equals(info.carNo) && !TextUtils.isEmpty(info.carNo)) {
                if (info.selected) carList.add(0, info);
                else carList.add(info);
            }
        }
        carAdapter = new CarNoAdapter(this, carList);
        carListView.setAdapter(carAdapter);
    }

    public static Intent createIntent(Activity activity) {
        return new Intent(activity, CarInfoActivity.class);
    }

    private void showAddCarDialog() {
        // The dialog is created on first use only, with its confirm listener attached once; its
        // input is cleared before every show.
        if (addCarDialog == null) {
            addCarDialog = new CarNoDialog(this);
            addCarDialog.setListener(new CarNoDialog.OnCarNoConfirmListener() {
                @Override
                public void onConfirm(String pickCarNo) {
                    addCar(pickCarNo);
                }
            });
        }
        addCarDialog.clearInput();
        addCarDialog.show();
    }

    private void addCar(String pickCarNo) {
        showProgress(R.string.processing);
        ApiClient.addCar(UserSession.getUserId(), pickCarNo, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse baseres) {
                dismissProgress();
                AddCarRes res = (AddCarRes) baseres;
                if (res.isSuccess()) {
                    // The input dialog closes only on success; on failure it stays open and the
                    // server's message is toasted.
                    addCarDialog.dismiss();
                    // The add response's rows are treated as the full car list. They are copied
                    // field by field into a QueryCarListRes so that the same cache, display and
                    // default-plate steps as a fetch can be reused.
                    QueryCarListRes carListRes = new QueryCarListRes();
                    carListRes.resultCode = 0;
                    carListRes.rows = new ArrayList<QueryCarListRes.Rows>();
                    for (AddCarRes.Rows row : res.rows) {
                        QueryCarListRes.Rows nrow = new QueryCarListRes.Rows();
                        nrow.carNo = row.carNo;
                        nrow.brandName = row.brandName;
                        nrow.seriesName = row.seriesName;
                        nrow.isDefault = row.isDefault;
                        nrow.setId = row.setId;
                        carListRes.rows.add(nrow);
                    }
                    DataCache.saveCarList(carListRes);
                    showCarList(carListRes);
                    setDefaultCar(carListRes);
                    // The toast uses the plate number returned by the server, not pickCarNo.
                    App.showToast("您已成功添加车牌:" + res.carNo);
                } else {
                    App.showToast(res.getLocalMessage());
                }
            }
        });
    }

    /**
     * The dialog is reused; setCarId gives it the id it passes back to onDelete or onSetDefault.
     */
    private void showCarOptionsDialog(long id) {
        if (carOptionsDialog == null) {
            carOptionsDialog = new CarOptionDialog(this);
            carOptionsDialog.setListener(new CarOptionDialog.OnCarOptionListener() {
                @Override
                public void onDelete(long id) {
                    deleteCar(id);
                }

                @Override
                public void onSetDefault(long id) {
                    setDefaultCarRemote(id);
                }
            });
        }
        carOptionsDialog.setCarId(id);
        carOptionsDialog.show();
    }

    /**
     * Follows the same flow as addCar. On success the options dialog closes and the returned rows
     * replace the cached and displayed list; on failure the dialog stays open and the server's
     * message is shown.
     */
    private void deleteCar(long id) {
        showProgress(R.string.processing);
        ApiClient.deleteCar(UserSession.getUserId(), id, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse baseres) {
                dismissProgress();
                DeleteCarRes res = (DeleteCarRes) baseres;
                if (res.isSuccess()) {
                    carOptionsDialog.dismiss();
                    QueryCarListRes carListRes = new QueryCarListRes();
                    carListRes.resultCode = 0;
                    carListRes.rows = new ArrayList<QueryCarListRes.Rows>();
                    for (DeleteCarRes.Rows row : res.rows) {
                        QueryCarListRes.Rows nrow = new QueryCarListRes.Rows();
                        nrow.carNo = row.carNo;
                        nrow.brandName = row.brandName;
                        nrow.seriesName = row.seriesName;
                        nrow.isDefault = row.isDefault;
                        nrow.setId = row.setId;
                        carListRes.rows.add(nrow);
                    }
                    DataCache.saveCarList(carListRes);
                    showCarList(carListRes);
                    setDefaultCar(carListRes);
                } else {
                    App.showToast(res.getLocalMessage());
                }
            }
        });
    }

    /**
     * Asks the server to make the given car the default. The returned rows replace the list as in
     * deleteCar.
     */
    private void setDefaultCarRemote(long id) {
        showProgress(R.string.processing);
        ApiClient.updateCarForDefault(UserSession.getUserId(), id, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse baseres) {
                dismissProgress();
                UpdateCarForDefaultRes res = (UpdateCarForDefaultRes) baseres;
                if (res.isSuccess()) {
                    carOptionsDialog.dismiss();
                    QueryCarListRes carListRes = new QueryCarListRes();
                    carListRes.resultCode = 0;
                    carListRes.rows = new ArrayList<QueryCarListRes.Rows>();
                    for (UpdateCarForDefaultRes.Rows row : res.rows) {
                        QueryCarListRes.Rows nrow = new QueryCarListRes.Rows();
                        nrow.carNo = row.carNo;
                        nrow.brandName = row.brandName;
                        nrow.seriesName = row.seriesName;
                        // In this response the default flag is read from isDefaultCar, not
                        // isDefault.
                        nrow.isDefault = row.isDefaultCar;
                        nrow.setId = row.setId;
                        carListRes.rows.add(nrow);
                    }
                    DataCache.saveCarList(carListRes);
                    showCarList(carListRes);
                    setDefaultCar(carListRes);
                } else {
                    App.showToast(res.getLocalMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled; any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_add_car:
                showAddCarDialog();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's reordered list, so the id is read from the adapter
        // item rather than from the response rows.
        showCarOptionsDialog(carAdapter.getItemAt(position).id);
    }
}

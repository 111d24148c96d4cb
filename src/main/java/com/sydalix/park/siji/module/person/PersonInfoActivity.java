/*
 * Shows the signed-in user's profile and lets each field be edited: sex and age bracket through
 * bottom wheel popups that save straight to the server, and nickname, company and job, industry
 * and car series through child screens started for a result. Displayed text comes from UserSession
 * and is overwritten in place when an edit succeeds or a child screen returns. An avatar change
 * runs a chain: camera (2001) or album (2002) results go to the crop screen (2003), whose bitmap
 * is saved to a file, shown locally, then uploaded by looking up the upload host, sending the file
 * and registering the returned path. UserSession's head-pending flag covers the gap until that
 * path is confirmed. Camera capture waits on a runtime permission check, and takePhoto runs again
 * once the permission is granted.
 */
package com.sydalix.park.siji.module.person;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.UploadResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.base.UploadCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.module.common.ClipImageActivity;
import com.sydalix.park.siji.net.GetHostRes;
import com.sydalix.park.siji.net.GetUserInfoRes;
import com.sydalix.park.siji.net.UploadUserHeadFileRes;
import com.sydalix.park.siji.net.UploadUserHeadUrlRes;
import com.sydalix.park.siji.text.FileUtil;
import com.sydalix.park.siji.widget.AnimatedPopup;
import com.sydalix.park.siji.widget.CircleImageView;
import com.sydalix.park.siji.widget.ConfirmDialog;
import com.sydalix.park.siji.widget.HeaderBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrivan.qcw.siji.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = PersonInfoActivity.class.getSimpleName();

    /**
     * Request code for every camera permission request; onRequestPermissionsResult matches on it
     * to retry takePhoto.
     */
    private static final int permissionRequestCode = 123;

    private ConfirmDialog permissionDialog;

    private CircleImageView avatarView;

    private AnimatedPopup yearPopup;

    private AnimatedPopup sexPopup;

    private AnimatedPopup headerPopup;

    /**
     * The wheels show these arrays by position, and a save sends the chosen label string itself,
     * not its index.
     */
    private String[] sexOptions = new String[]{"男", "女"};
    private String[] yearOptions = new String[]{"50后", "60后", "70后", "80后", "90后", "00后"};
    private AbstractWheel sexWheel;
    private AbstractWheel yearWheel;

    /**
     * Position each wheel reopens at. Both start at 0 rather than at the session's value, and
     * change only after the server confirms a save, so a cancelled or failed save reopens at the
     * last confirmed choice.
     */
    private int sexIndex = 0;
    private int yearIndex = 0;

    /**
     * Parallel lists reused by every save: entry i of keys names the field whose value is entry i
     * of values. They are cleared before each fill.
     */
    private List<String> keys = new ArrayList<String>();
    private List<Object> values = new ArrayList<Object>();

    /**
     * MediaStore row created before the camera is launched, which the camera writes into. It is
     * saved in onSaveInstanceState so it survives the activity being recreated while the camera is
     * in front, and it is the fallback when the camera result carries no data.
     */
    private Uri photoUri;
    /**
     * Whether the system permission prompt has already been shown during this activity instance;
     * it is not saved across recreation.
     */
    private boolean cameraRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera target so a camera result after recreation can still find
        // the photo.
        if (savedInstanceState != null) photoUri = savedInstanceState.getParcelable("photo_uri");
        setContentView(R.layout.activity_person);
        initViews();
        // Must follow initViews, because loadHeader draws into avatarView, which initViews looks
        // up.
        refreshInfo();
    }

    /**
     * Fetches from the server only when App's userInfoLoaded flag is false, and then only the head
     * URL is used; otherwise the cached head URL is drawn. The text rows are always filled from
     * UserSession. Company and job are joined with one space, e.g. "A" and "B" show as "A B".
     */
    private void refreshInfo() {
        if (!App.getInstance().userInfoLoaded) {
            loadUserInfo();
        } else {
            loadHeader(UserSession.getHeadUrl());
        }
        ((TextView) findViewById(R.id.lyt_ni_name).findViewById(R.id.tv_person_value)).setText(UserSession.getNickname());
        ((TextView) findViewById(R.id.lyt_sex).findViewById(R.id.tv_person_value)).setText(UserSession.getSex());
        ((TextView) findViewById(R.id.lyt_year).findViewById(R.id.tv_person_value)).setText(UserSession.getAge());
        ((TextView) findViewById(R.id.lyt_hangye).findViewById(R.id.tv_person_value)).setText(UserSession.getIndustry());
        ((TextView) findViewById(R.id.lyt_chiye).findViewById(R.id.tv_person_value)).setText(UserSession.getCompany() + " " + UserSession.getJob());
        ((TextView) findViewById(R.id.lyt_car_serial).findViewById(R.id.tv_person_value)).setText(UserSession.getCarSerial());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output URI for the result that may arrive after the activity is
        // recreated.
        outState.putParcelable("photo_uri", photoUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.lyt_car_no).findViewById(R.id.tv_person_value)).setText(UserSession.getDefaultCarNo());
    }

    /**
     * Builds the popup and its wheel once and reuses them; each show resets the wheel to
     * yearIndex. The confirm button starts an asynchronous save and dismisses at once, without
     * waiting for the reply.
     */
    private void showYearPicker() {
        if (yearPopup == null) {
            yearPopup = new AnimatedPopup(this);
            View root = LayoutInflater.from(this).inflate(R.layout.ppw_sex_year, null);
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yearPopup.dismiss();
                }
            });
            root.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveYear();
                    yearPopup.dismiss();
                }
            });
            yearWheel = (AbstractWheel) root.findViewById(R.id.wheel);
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, yearOptions);
            adapter.setItemResource(R.layout.item_sex_year_wheel_text_centered);
            adapter.setItemTextResource(R.id.text);
            yearWheel.setViewAdapter(adapter);
            yearPopup.setContent(root);
            yearPopup.setShowAnimationRes(R.anim.in_from_bottom);
            yearPopup.setHideAnimationRes(R.anim.out_to_bottom);
        }
        // Discards any unsaved scrolling from a previous opening.
        yearWheel.setCurrentItem(yearIndex);
        yearPopup.show(this);
    }

    /**
     * Same flow as the year picker, but for sex. Both inflate ppw_sex_year, yet each popup owns
     * its own inflated view and wheel.
     */
    private void showSexPicker() {
        if (sexPopup == null) {
            sexPopup = new AnimatedPopup(this);
            View root = LayoutInflater.from(this).inflate(R.layout.ppw_sex_year, null);
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sexPopup.dismiss();
                }
            });
            root.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveSex();
                    sexPopup.dismiss();
                }
            });
            sexWheel = (AbstractWheel) root.findViewById(R.id.wheel);
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, sexOptions);
            adapter.setItemResource(R.layout.item_sex_year_wheel_text_centered);
            adapter.setItemTextResource(R.id.text);
            sexWheel.setViewAdapter(adapter);
            sexPopup.setContent(root);
            sexPopup.setShowAnimationRes(R.anim.in_from_bottom);
            sexPopup.setHideAnimationRes(R.anim.out_to_bottom);
        }
        sexWheel.setCurrentItem(sexIndex);
        sexPopup.show(this);
    }

    /**
     * Sends the single field "sex" with the label at the wheel's position, e.g. position 1 sends
     * the second option. On success it updates the stored index, the row text and the session; on
     * failure it shows the server's message and leaves the display unchanged.
     */
    private void saveSex() {
        keys.clear();
        values.clear();
        keys.add("sex");
        values.add(sexOptions[sexWheel.getCurrentItem()]);
        showProgress(R.string.waiting);
        ApiClient.updateUserInfo(keys, values, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                dismissProgress();
                if (response.isSuccess()) {
                    sexIndex = sexWheel.getCurrentItem();
                    ((TextView) findViewById(R.id.lyt_sex).findViewById(R.id.tv_person_value)).setText(sexOptions[sexWheel.getCurrentItem()]);
                    UserSession.setSex(sexOptions[sexWheel.getCurrentItem()]);
                } else {
                    App.showToast(response.getLocalMessage());
                }
            }
        });
    }

    /**
     * Same flow as saveSex with the key "age"; e.g. wheel position 3 sends the fourth entry of
     * yearOptions, "80后".
     */
    private void saveYear() {
        keys.clear();
        values.clear();
        keys.add("age");
        values.add(yearOptions[yearWheel.getCurrentItem()]);
        showProgress(R.string.waiting);
        ApiClient.updateUserInfo(keys, values, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                dismissProgress();
                if (response.isSuccess()) {
                    yearIndex = yearWheel.getCurrentItem();
                    ((TextView) findViewById(R.id.lyt_year).findViewById(R.id.tv_person_value)).setText(yearOptions[yearWheel.getCurrentItem()]);
                    UserSession.setAge(yearOptions[yearWheel.getCurrentItem()]);
                } else {
                    App.showToast(response.getLocalMessage());
                }
            }
        });
    }

    /**
     * Every row layout reuses the child ids tv_person_info (label) and tv_person_value (value), so
     * rows are addressed by container id and then by child id.
     */
    private void initViews() {
        HeaderBar.create(this).setTitle("个人信息");
        avatarView = (CircleImageView) findViewById(R.id.iv_user_header);
        setItemText(R.id.lyt_ni_name, "昵称");
        setItemText(R.id.lyt_sex, "性别");
        setItemText(R.id.lyt_year, "年龄");
        setItemText(R.id.lyt_car_no, "车牌号");
        setItemText(R.id.lyt_car_serial, "车系");
        setItemText(R.id.lyt_hangye, "行业");
        setItemText(R.id.lyt_chiye, "职业");
    }

    /**
     * Sets the label child of the row container with the given id.
     */
    private void setItemText(int id, String text) {
        TextView tvName = (TextView) findViewById(id).findViewById(R.id.tv_person_info);
        tvName.setText(text);
    }

    /**
     * Only the head URL from the reply is used and cached; the text rows are not refreshed here,
     * and App's userInfoLoaded flag is not changed. A failed reply only dismisses the progress
     * dialog.
     */
    private void loadUserInfo() {
        showProgress(R.string.waiting);
        ApiClient.getUserInfo(UserSession.getUserId(), new ResponseCallback() {//获取用户信息
            @Override
            public void onResponse(BaseResponse response) {
                dismissProgress();
                // The cast expects ApiClient to deliver a GetUserInfoRes for this call.
                GetUserInfoRes res = (GetUserInfoRes) response;
                if (res.isSuccess()) {
                    loadHeader(res.headUrl);
                    UserSession.setHeadUrl(res.headUrl);
                }
            }
        });
    }

    /**
     * While an avatar upload is pending, the server has no new URL yet, so the locally saved file
     * is shown instead. Otherwise the image base URL and path are concatenated, e.g. base "B/"
     * plus "h.jpg" loads "B/h.jpg".
     */
    private void loadHeader(String path) {

        if (UserSession.isHeadPending()) {

            showHeaderImage(UserSession.getLocalHeadPath());

        } else {

            // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4. A failed load or an empty
            // URI falls back to the default avatar drawable.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.ic_header_default)
                    .showImageForEmptyUri(R.drawable.ic_header_default).bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(UserSession.getImageBaseUrl() + path, avatarView, options);

        }

    }

    /**
     * Built once and reused. Each choice starts its screen first and then dismisses the popup.
     */
    private void showHeaderPicker() {

        if (headerPopup == null) {
            headerPopup = new AnimatedPopup(this);
            View contentView = LayoutInflater.from(this).inflate(R.layout.ppw_upload_header, null);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contentView.findViewById(R.id.btn_from_carema).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePhoto();
                    headerPopup.dismiss();
                }
            });
            contentView.findViewById(R.id.btn_from_album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickFromAlbum();
                    headerPopup.dismiss();
                }
            });
            contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headerPopup.dismiss();
                }
            });
            headerPopup.setContent(contentView);
            headerPopup.setShowAnimationRes(R.anim.in_from_bottom);
            headerPopup.setHideAnimationRes(R.anim.out_to_bottom);
        }
        headerPopup.show(this);

    }

    /**
     * Everything is handled only for RESULT_OK. Codes 2004 to 2007 come from child screens that
     * have already saved to the server and session, so only row text is updated here. Codes 2001
     * (camera) and 2002 (album) both hand the image to the crop screen, which replies with 2003.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case 2004: {
                    if (data == null) break;
                    String name = data.getStringExtra("data1");
                    TextView tvValue = (TextView) findViewById(R.id.lyt_ni_name).findViewById(R.id.tv_person_value);
                    tvValue.setText(name);
                    break;
                }

                case 2005: {
                    if (data == null) break;
                    // PersonNameActivity in type 1 returns company in data1 and job in data2,
                    // shown in the same "company job" form refreshInfo uses.
                    String occupation = data.getStringExtra("data2");
                    String companyName = data.getStringExtra("data1");

                    TextView tvValue = (TextView) findViewById(R.id.lyt_chiye).findViewById(R.id.tv_person_value);
                    tvValue.setText(companyName + " " + occupation);
                    break;
                }

                case 2006: {
                    if (data == null) break;
                    String industry = data.getStringExtra("data1");

                    TextView tvValue = (TextView) findViewById(R.id.lyt_hangye).findViewById(R.id.tv_person_value);
                    tvValue.setText(industry);
                    break;
                }

                case 2007: {
                    if (data == null) break;
                    String carSerial = data.getStringExtra("data1");

                    TextView tvValue = (TextView) findViewById(R.id.lyt_car_serial).findViewById(R.id.tv_person_value);
                    tvValue.setText(carSerial);
                    break;
                }

                // When EXTRA_OUTPUT is given, a camera app may return no data URI, so the
                // MediaStore row from takePhoto is used instead. If neither is available, null is
                // passed on to the crop screen.
                case 2001:
                    if (resultCode == Activity.RESULT_OK) {
                        Uri uri = null;
                        if (data != null) {
                            uri = data.getData();
                        }
                        if (uri == null) {
                            if (photoUri != null) {
                                uri = photoUri;
                            }
                        }
                        startActivityForResult(ClipImageActivity.createIntent(this, uri), 2003);
                    }
                    break;
                // The album result's content URI goes directly to the crop screen.
                case 2002: {
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        startActivityForResult(ClipImageActivity.createIntent(this, data.getData()), 2003);
                    }
                    break;
                }
                // The cropped bitmap is written to a file, shown immediately from disk, and then
                // uploaded. A null bitmap does nothing.
                case 2003:
                    if (data == null) break;
                    Bitmap bitmap = ClipImageActivity.getClipBitmap(data);
                    if (bitmap != null) {
                        File file = FileUtil.saveBitmap(bitmap);
                        showHeaderImage(file.getPath());
                        uploadHeader(file);
                    }
                    break;
            }
        }
    }

    /**
     * Marks the avatar pending and records its local path before any network call, so loadHeader
     * shows this file until uploadHeaderUrl clears the flag. The upload host is fetched once with
     * getHost("upload") and cached in the session; later uploads skip that lookup. If the host
     * lookup fails, a toast is shown and the pending flag stays set.
     */
    private void uploadHeader(final File file) {

        UserSession.setHeadPending(true);
        UserSession.setLocalHeadPath(file.getPath());
        if (TextUtils.isEmpty(UserSession.getUploadHost())) {

            ApiClient.getHost("upload", new ResponseCallback() {
                @Override
                public void onResponse(BaseResponse response) {
                    GetHostRes res = (GetHostRes) response;
                    if (res.isSuccess()) {
                        UserSession.setUploadHost(res.ipUrl);
                        uploadHeaderFile(file);
                    } else {
                        App.showToast(res.getLocalMessage());
                    }
                }
            });

        } else {

            uploadHeaderFile(file);

        }
    }

    /**
     * Second step: sends the file, and the reply's content is the server-side path handed to
     * uploadHeaderUrl. A failure shows a toast and leaves the avatar pending.
     */
    private void uploadHeaderFile(final File file) {

        ApiClient.uploadUserHeadFile(UserSession.getUserId(), file, new UploadCallback() {
            @Override
            public void onResponse(UploadResponse response) {
                UploadUserHeadFileRes res = (UploadUserHeadFileRes) response;
                if (res.isSuccess()) {
                    String path = res.content;
                    uploadHeaderUrl(path);
                } else {
                    App.showToast(res.getLocalMessage());
                }
            }
        });

    }

    /**
     * Final step: binds the uploaded path to the user. Only after this succeeds are the head URL
     * saved, the pending flag cleared and the local path emptied; on failure the local file keeps
     * being shown.
     */
    private void uploadHeaderUrl(final String url) {

        ApiClient.uploadUserHeadUrl(UserSession.getUserId(), url, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                UploadUserHeadUrlRes res = (UploadUserHeadUrlRes) response;
                if (res.isSuccess()) {
                    UserSession.setHeadUrl(url);
                    UserSession.setHeadPending(false);
                    UserSession.setLocalHeadPath("");
                } else {
                    App.showToast(res.getLocalMessage());
                }
            }
        });

    }

    private void showHeaderImage(String path) {
        ImageLoader.getInstance().displayImage("file://" + path, avatarView);
    }

    /**
     * Opens the system image picker; the chosen image returns under 2002.
     */
    private void pickFromAlbum() {
        startActivityForResult(new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                2002);
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Returns without launching anything while the permission is missing;
        // onRequestPermissionsResult calls this method again after a grant. An empty MediaStore
        // row titled with a yyyyMMddHHmmss timestamp is inserted, and its URI is handed to the
        // camera as the output target. Any exception, such as a failed insert or no camera app,
        // opens an error dialog whose button closes this screen.
        try {
            if (checkCameraPermission()) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String filename = new SimpleDateFormat("yyyyMMddHHmmss",
                        Locale.getDefault()).format(new Date());
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, filename);
                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, 2001);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showCameraError();
        }
    }

    /**
     * Returns true only when CAMERA is already granted. Otherwise it shows the system prompt if
     * none has been shown in this instance or the system asks for a rationale; in any other case
     * it shows a dialog leading to the app's settings page. Both of those paths return false.
     */
    private boolean checkCameraPermission() {
        boolean enable = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!cameraRequested || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                cameraRequested = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
            } else {
                showCameraPermissionDialog("请在设置中开启[车位管家]获取相机服务，以便能够进行拍照", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens this app's details page in system settings and also issues a fresh
                        // permission request.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        ActivityCompat.requestPermissions(PersonInfoActivity.this, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
                    }
                });
            }
        } else {
            enable = true;
        }
        return enable;
    }

    /**
     * The dialog is built on the first call only, so the message and listener passed then are kept
     * for every later call. The right button asks for the permission again; the left button runs
     * the listener.
     */
    private void showCameraPermissionDialog(String message, final View.OnClickListener listener) {
        if (permissionDialog == null) {
            permissionDialog = new ConfirmDialog(this);
            permissionDialog.setRightButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(PersonInfoActivity.this, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
                }
            });
            permissionDialog.setTitle("相机拍照服务已关闭");
            permissionDialog.setMessage(message);
            permissionDialog.setLeftButton("去设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(null);
                }
            });
        }
        permissionDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // grantResults can be empty when the request is interrupted, which counts as a
                // refusal here. A grant re-enters takePhoto, which checks the permission again
                // before launching.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    App.showToast("用户已取消相机权限");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Pressing the button closes this whole screen, not only the dialog.
     */
    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("相机打开出错，请检查是否关闭了相机权限或稍后重试");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    public static Intent createIntent(Activity context) {
        return new Intent(context, PersonInfoActivity.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_header_back: {
                finish();
                break;
            }

            case R.id.lyt_car_no: {
                startActivity(CarInfoActivity.createIntent(this));
                break;
            }

            case R.id.rel_person_head: {
                showHeaderPicker();
                break;
            }

            case R.id.lyt_ni_name: {
                startActivityForResult(PersonNameActivity.createIntent(this, 0), 2004);
                break;
            }

            case R.id.lyt_sex: {
                showSexPicker();
                break;
            }

            case R.id.lyt_year: {
                showYearPicker();
                break;
            }

            case R.id.lyt_car_serial: {
                startActivityForResult(PersonCarSerialActivity.createIntent(this), 2007);
                break;
            }

            case R.id.lyt_hangye: {
                startActivityForResult(PersonIndustryActivity.createIntent(this), 2006);
                break;
            }

            case R.id.lyt_chiye: {
                startActivityForResult(PersonNameActivity.createIntent(this, 1), 2005);

                break;
            }

        }
    }
}

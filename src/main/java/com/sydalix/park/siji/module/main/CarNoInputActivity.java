/*
 * Lets a newly logged-in user type a license plate into seven boxes with an on-screen keyboard,
 * then registers it as the first car. position marks the active box. moveTo updates it, shows the
 * province keyboard for box 0 and the digit-and-letter keyboard for the others, and places the
 * underline. Keyboard taps go through input, which fills the box and advances, and through delete,
 * which clears the box or steps back. On confirm the boxes are joined and, if all seven are
 * filled, sent with addCar; on success the default plate is stored and the home screen opens.
 */
package com.sydalix.park.siji.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.TicketSorter;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.widget.HeaderBar;
import com.lorrivan.qcw.siji.R;

/**
 * 登录后输入第一个车牌号: 省份简称 + 城市字母 + 5位号码, 用页面下方的省份/字母数字键盘输入
 */
public class CarNoInputActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Digit keys, shown ahead of the letters on the second keyboard.
     */
    private static final String[] DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    /** 车牌的7个格子: 省份, 城市字母, 5位号码 */
    private TextView[] boxes;
    /** 每个格子(省份除外)下面的光标线 */
    private View[] lines;
    /** 当前输入的格子 */
    private int position = 0;

    private View keyboardLayout;
    private View provinceKeyboard;
    private View letterKeyboard;
    /**
     * provinces feeds the first keyboard. lettersAndDigits, digits first and then letters, feeds
     * the second, so grid positions index these arrays directly.
     */
    private String[] provinces;
    private String[] letters;
    private String[] lettersAndDigits;

    public static Intent createIntent(Activity activity) {
        return new Intent(activity, CarNoInputActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carno_input);
        HeaderBar.create(this).setTitle("填写车牌号");
        initViews();
        // Must run after initViews, because it writes to boxes and calls moveTo.
        fillPrefix();
    }

    private void initViews() {
        View inputLayout = findViewById(R.id.lyt_input);
        boxes = new TextView[]{
                (TextView) inputLayout.findViewById(R.id.tv_provice),
                (TextView) inputLayout.findViewById(R.id.tv_city),
                (TextView) inputLayout.findViewById(R.id.tv_carno1),
                (TextView) inputLayout.findViewById(R.id.tv_carno2),
                (TextView) inputLayout.findViewById(R.id.tv_carno3),
                (TextView) inputLayout.findViewById(R.id.tv_carno4),
                (TextView) inputLayout.findViewById(R.id.tv_carno5)};
        lines = new View[]{
                inputLayout.findViewById(R.id.line1),
                inputLayout.findViewById(R.id.line2),
                inputLayout.findViewById(R.id.line3),
                inputLayout.findViewById(R.id.line4),
                inputLayout.findViewById(R.id.line5),
                inputLayout.findViewById(R.id.line6)};
        // Tapping a box makes it the active one, so any box can be overwritten.
        for (int i = 0; i < boxes.length; i++) {
            final int index = i;
            boxes[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveTo(index);
                }
            });
        }

        keyboardLayout = findViewById(R.id.lyt_car_provice);
        provinceKeyboard = findViewById(R.id.rel_provice1);
        letterKeyboard = findViewById(R.id.rel_provice2);
        inputLayout.setOnClickListener(this);
        findViewById(R.id.lyt_sure).setOnClickListener(this);
        findViewById(R.id.lyt_delete).setOnClickListener(this);
        findViewById(R.id.lyt_delete2).setOnClickListener(this);

        provinces = getResources().getStringArray(R.array.provice_short);
        letters = getResources().getStringArray(R.array.letter);
        // For example, a 24-entry letter array gives 34 keys, with digits at 0-9 and letters from
        // 10.
        lettersAndDigits = new String[DIGITS.length + letters.length];
        System.arraycopy(DIGITS, 0, lettersAndDigits, 0, DIGITS.length);
        System.arraycopy(letters, 0, lettersAndDigits, DIGITS.length, letters.length);

        GridView provinceGrid = (GridView) findViewById(R.id.gv_provice);
        provinceGrid.setAdapter(new KeyAdapter(provinces));
        provinceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                input(provinces[pos]);
            }
        });
        GridView letterGrid = (GridView) findViewById(R.id.gv_provice2);
        letterGrid.setAdapter(new KeyAdapter(lettersAndDigits));
        letterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                String key = lettersAndDigits[pos];
                // The city box (index 1) takes letters only. Checking the key's first character
                // rejects digits there, while the number boxes accept both.
                if (position == 1 && !Character.isLetter(key.charAt(0))) {
                    App.showToast("第二位请输入字母");
                    return;
                }
                input(key);
            }
        });
    }

    /**
     * 按当前定位填好省份和城市字母, 光标放在号码第一位
     */
    private void fillPrefix() {
        // Uses the first two characters of the location-based prefix. A null or shorter prefix
        // leaves both boxes empty and starts at the province box.
        String prefix = TicketSorter.findCarnoPrefix();
        if (prefix != null && prefix.length() >= 2) {
            boxes[0].setText(prefix.substring(0, 1));
            boxes[1].setText(prefix.substring(1, 2));
            moveTo(2);
        } else {
            moveTo(0);
        }
    }

    private void input(String key) {
        // The last box (index 6) stays active after input, so typing again overwrites it instead
        // of running past the array.
        boxes[position].setText(key);
        if (position < boxes.length - 1) {
            moveTo(position + 1);
        }
    }

    private void delete() {
        // An empty box steps back first, so one press clears the previous box. For example, with
        // box 3 empty, delete moves to 2 and clears it. Box 0 is simply cleared.
        if (boxes[position].getText().length() == 0 && position > 0) {
            moveTo(position - 1);
        }
        boxes[position].setText("");
    }

    private void moveTo(int index) {
        position = index;
        keyboardLayout.setVisibility(View.VISIBLE);
        // Only box 0 gets the province keyboard; every other box gets digits and letters.
        provinceKeyboard.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        letterKeyboard.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
        // lines[i] sits under box i+1, so the province box has no underline; for example,
        // moveTo(2) shows only lines[1].
        for (int i = 0; i < lines.length; i++) {
            lines[i].setVisibility(i == index - 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private String getCarNo() {
        StringBuilder carNo = new StringBuilder();
        for (TextView box : boxes) {
            carNo.append(box.getText().toString().trim());
        }
        return carNo.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyt_input:
                // Tapping the input area brings the keyboard back at the current box.
                moveTo(position);
                break;
            case R.id.lyt_delete:
            case R.id.lyt_delete2:
                delete();
                break;
            case R.id.lyt_sure:
                String carNo = getCarNo();
                // The trimmed box texts are joined, so any empty box leaves the plate shorter than
                // seven characters and it is rejected.
                if (carNo.length() < boxes.length) {
                    App.showToast("请输入完整的车牌号");
                } else {
                    submit(carNo);
                }
                break;
        }
    }

    /**
     * The progress dialog is dismissed before the result is checked. On failure the user stays
     * here with the boxes intact and sees the server message.
     */
    private void submit(final String carNo) {
        showProgress(R.string.processing);
        ApiClient.addCar(UserSession.getUserId(), carNo, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                dismissProgress();
                if (response.isSuccess()) {
                    UserSession.setDefaultCarNo(carNo);
                    startActivity(Home1Activity.newIntent(CarNoInputActivity.this));
                    finish();
                } else {
                    App.showToast(response.getLocalMessage());
                }
            }
        });
    }

    /**
     * Adapter shared by both keyboards. Each key is an item_provice view showing one string, and
     * recycled views only get a new label.
     */
    private class KeyAdapter extends BaseAdapter {
        private String[] keys;

        KeyAdapter(String[] keys) {
            this.keys = keys;
        }

        @Override
        public int getCount() {
            return keys.length;
        }

        @Override
        public Object getItem(int position) {
            return keys[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_provice, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_provice)).setText(keys[position]);
            return convertView;
        }
    }
}

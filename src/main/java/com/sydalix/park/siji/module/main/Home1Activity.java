/*
 * Runs the home screen: it shows the user's tickets as a stack of up to maxCardCount cards, taken
 * first from the cached list and then from a server refresh, and it offers park search, payment,
 * regifting, red packets and adverts. Pull-to-refresh calls onRefresh, which reloads the ticket
 * list and the red packet status, and showTicketList then rebuilds every card through renderCards.
 * When MyViewGroup reports a card as open, selectedIndex is set and pull-to-refresh is switched
 * off, and many taps are then ignored or instead act on that ticket. Actions that need the city
 * park file pass through runWhenReady, then checkStoragePermission, then initCityThen and, when
 * needed, initCityData, which finally runs an InitCallback. The App flags ticketsChanged and
 * cardsRefreshPending ask for a refresh, which runs in onResume or when the open card closes.
 */
package com.sydalix.park.siji.module.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.util.Base64Util;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ByteCallback;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.bean.CityFileCacheBean;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.DataCache;
import com.sydalix.park.siji.data.ShareUtil;
import com.sydalix.park.siji.data.TicketSorter;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.function.EventReporter;
import com.sydalix.park.siji.module.common.MallActivity;
import com.sydalix.park.siji.module.common.RechargeActivity;
import com.sydalix.park.siji.module.park.ParkMapActivity;
import com.sydalix.park.siji.module.pay.ParkListForSelectActivity;
import com.sydalix.park.siji.module.pay.PayOnLineActivity;
import com.sydalix.park.siji.module.pay.PayOnLineParks;
import com.sydalix.park.siji.module.wallet.TicketListActivity;
import com.sydalix.park.siji.net.QueryHomeAdvRes;
import com.sydalix.park.siji.net.QueryHomeRedRes;
import com.sydalix.park.siji.net.QueryNearPrivilegeRes;
import com.sydalix.park.siji.net.QueryParkFileRes;
import com.sydalix.park.siji.net.QueryParkListByVisitedRes;
import com.sydalix.park.siji.net.QueryTicketListRes;
import com.sydalix.park.siji.net.RedPacketRes;
import com.sydalix.park.siji.net.WxReGiftedRes;
import com.sydalix.park.siji.text.FormatUtil;
import com.sydalix.park.siji.text.TextUtil;
import com.sydalix.park.siji.widget.AnimatedPopup;
import com.sydalix.park.siji.widget.BottomRoundAngleImageView;
import com.sydalix.park.siji.widget.CardTextView;
import com.sydalix.park.siji.widget.CardView;
import com.sydalix.park.siji.widget.ConfirmDialog;
import com.sydalix.park.siji.widget.MyViewGroup;
import com.sydalix.park.siji.widget.NewUserDialog;
import com.sydalix.park.siji.widget.ShareController;
import com.sydalix.park.siji.zxing.activity.CaptureActivity;
import com.android.libs.util.Display;
import com.android.libs.util.DensityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.widget.OnPtrRefreshListener;
import com.handmark.pulltorefresh.widget.PtrScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrivan.qcw.siji.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

// 首页
public class Home1Activity extends BaseActivity implements View.OnClickListener, OnPtrRefreshListener {

    /**
     * Static, so lowering it to 2 in onCreate holds for every later instance in the same process;
     * showTicketList uses it to cap cardCount.
     */
    private static int maxCardCount = 3;// 最多显示的卡片数

    /**
     * Sorted output of showTicketList, null until the cache or the first refresh supplies data;
     * indices 0..cardCount-1 match cardViews and the positions MyViewGroup reports.
     */
    private List<TicketListAdapter.TicketItem> tickets; // 结果集

    private DrawerLayout drawerLayout;

    private MenuFragment menuFragment;

    /**
     * Zero means back has not been pressed yet; onBackPressed compares against it with a 3000 ms
     * window.
     */
    private long lastBackPressTime;// 上次退出时间
    /**
     * Start of the auto-refresh window checked in onResume; reset in onCreate, in onStop and after
     * each automatic refresh.
     */
    private long lastResumeTime;// 上次自动刷新参考时间

    private PtrScrollView scrollView;

    private CardView cardStack;

    /**
     * Ticket whose parks fill the park selection popup; it must be set before showParkSelectPopup
     * is called, because the popup's item click reads it at click time.
     */
    private TicketListAdapter.TicketItem selectedTicket; // 当前选中的车卡
    /**
     * Filled from a successful regift response, these four fields are read later on the main
     * thread by handler when it builds the share call.
     */
    private String giftUrl;// 微信转赠链接
    private String giftName;// 微信代赠名称
    private String giftDesc;// 微信代赠描述
    private String giftQrUrl;// 微信转赠图片地址
    /**
     * Prize id stored by loadRedPacketStatus and sent by loadRedPacket when the red packet view is
     * tapped; stays 0 until a response reports a packet.
     */
    private long redPacketId;
    private View redPacketView;
    private ImageView cardCloseIcon;// 关闭卡片按钮
    private ShareController redPacketDialog;

    private View noDiscountView;
    private View hasDiscountView;

    private ImageView leftTipIcon; // 左侧提示图标
    private ImageView rightTipIcon; // 右侧提示图标

    private TextView discountNumText;// 优惠数量
    private TextView discountLowText;// 优惠最低折扣

    private TextView merchantText;// 商户
    private Button useButton;// 使用按钮
    private TextView parkAddressText;

    private ImageView cardBottomImage;

    private ConfirmDialog storageDialog;

    private AnimatedPopup regiftPopup;

    private AnimatedPopup parkSelectPopup;
    /**
     * Created with the first selected ticket, then rebound through setTicketItem each later time
     * the popup is shown.
     */
    private TicketParkAdapter parkAdapter;

    /**
     * Final with a constant initializer, so it can serve as the case label in
     * onRequestPermissionsResult; every storage permission request in this class uses it.
     */
    private final int storageRequestCode = 123;
    /**
     * Equals min(tickets.size(), maxCardCount) after each showTicketList; the card at index
     * cardCount - 1 gets the bottom image, the all-tickets button and the card_content click.
     */
    private int cardCount = 0; // 卡片数量
    private List<View> cardViews = new ArrayList<>();
    /**
     * -1 means no card is open; onCardUnfocused writes the open position here, and click handlers
     * either require -1 or read tickets.get(selectedIndex).
     */
    private int selectedIndex = -1;// 当前选中卡片索引
    /**
     * Copied from canApply in loadNearPrivilege; the right tip icon only calls activatePrivilege
     * while this is true.
     */
    private boolean privilegeEnabled = false;
    /**
     * True only while a city download started by a user action is running, so the failure toast in
     * initCityData appears only for user actions.
     */
    private boolean cityInitPending = false;
    /**
     * Stops overlapping advert requests; set before the request and cleared first thing in its
     * callback.
     */
    private boolean advertLoading = false;
    /**
     * True from the start of downloadCityParks until either of its callbacks; while set,
     * initCityThen returns without querying anything.
     */
    private AtomicBoolean cityInitRunning = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home1);
        // Caches the visited parks through DataCache for other code to use; the response changes
        // no view on this screen.
        loadVisitedParks();
        // Must come before loadTickets, because showTicketList calls renderCards, which uses
        // cardStack.
        initViews();
        // When the pixel size of 622dp exceeds the screen height, at most two cards are shown
        // instead of three.
        if (DensityUtil.dpToPx(this, 622.0F) > Display.getScreenHeight(this)) {
            maxCardCount = 2;
        }
        // Shows the cached list at once if there is one, then starts a delayed refresh and the
        // nearby-discount query.
        loadTickets();
        ApiClient.checkVersion(this, true);
        // The flag is set before the dialog is shown, so the new-user dialog appears at most once
        // however it is dismissed; the advert check is deferred to the dialog's close button.
        if (UserSession.shouldShowNewUserDialog()) {
            UserSession.setNewUserDialogShown();
            NewUserDialog dialog = new NewUserDialog(this);
            dialog.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Staleness is checked again at close time rather than when the dialog opened.
                    if (isAdvertStale()) {
                        loadHomeAdvert(false);
                    }
                }
            });
            dialog.show();
        } else if (isAdvertStale()) {
            loadHomeAdvert(false);
        }
        // Starts the 30-second window that onResume uses for automatic refreshes.
        lastResumeTime = System.currentTimeMillis();
        // Silent warm-up of city park data: fromUser false means no progress or toasts and no
        // callback, but a missing storage permission still brings up the dialog or the system
        // request.
        runWhenReady(false, null);
    }

    private void initViews() {
        // Its visibility is driven by loadRedPacketStatus and loadRedPacket.
        redPacketView = findViewById(R.id.iv_hb);
        redPacketView.setOnClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int arg0) {

            }

            @Override
            public void onDrawerSlide(View arg0, float arg1) {

            }

            @Override
            public void onDrawerOpened(View view) {
                // Makes the open drawer consume touches, so taps on it do not reach the views
                // behind it.
                view.setClickable(true);
                if (menuFragment != null) {
                    // The menu advert is refreshed every time the drawer finishes opening.
                    menuFragment.refreshAd();
                }
            }

            @Override
            public void onDrawerClosed(View arg0) {

            }
        });

        // 设置fragment
        View frame_menu = findViewById(R.id.frame_menu);
        // The menu panel takes 80% of the screen width; for example, a 1080 px wide screen gives
        // 864 px, and the cast truncates any fraction.
        frame_menu.getLayoutParams().width = (int) (Display.getScreenWidth(this) * 0.8);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        menuFragment = new MenuFragment();
        fragmentTransaction.replace(R.id.frame_menu, menuFragment);
        fragmentTransaction.commit();

        scrollView = (PtrScrollView) findViewById(R.id.scrollView);
        // Both pull directions are enabled but the load-more layout is hidden; onRefresh is the
        // registered listener.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setLoadMoreLayout(false);
        scrollView.setOnPtrRefreshListener(this);
        final TextView getTicketText = (TextView) findViewById(R.id.tv_get_ticket);
        getTicketText.setText(Html.fromHtml("<u>如何获取?</u>"));

        cardStack = (CardView) findViewById(R.id.cardView);
        MyViewGroup myViewGroup = (MyViewGroup) findViewById(R.id.myViewGroup);
        cardStack.setParentView(myViewGroup);
        cardStack.setRedPacket(redPacketView);
        cardCloseIcon = (ImageView) findViewById(R.id.iv_card_close);

        // cardCount is still 0 here, so this only clears the stack; tickets may still be null
        // because the loop never indexes it.
        renderCards(cardCount);

        // Card events from MyViewGroup: onCardUnfocused with changedView true marks a card as
        // opened and false marks it as closed; onCardFocused with scrollMore true fills the shared
        // detail area for that card.
        myViewGroup.setOnCardChangeListener(new MyViewGroup.OnCardChangeListener() {
            @Override
            public void onCardUnfocused(int position, boolean changedView) {
                // Opening a card hides its use button and shows the transfer button, except for
                // headerOnly tickets, which cannot be regifted.
                if (changedView) {
                    View card = cardViews.get(position);
                    card.findViewById(R.id.btn_use).setVisibility(View.INVISIBLE);
                    if (!tickets.get(position).headerOnly) {
                        card.findViewById(R.id.btn_use1).setVisibility(View.VISIBLE);
                    }
                    // Pull-to-refresh is off while a card is open; refresh requests made in the
                    // meantime wait in the App flags.
                    scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    selectedIndex = position;
                    cardCloseIcon.setVisibility(View.VISIBLE);
                } else {
                    cardViews.get(position).findViewById(R.id.btn_use1).setVisibility(View.INVISIBLE);
                    cardViews.get(position).findViewById(R.id.btn_use).setVisibility(View.VISIBLE);
                    scrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    selectedIndex = -1;

                    // Runs a refresh that was deferred while the card was open, as set by regift,
                    // the mall button or onResume; both flags are cleared first, so it runs once.
                    if (App.getInstance().ticketsChanged || App.getInstance().cardsRefreshPending) {
                        App.getInstance().ticketsChanged = false;
                        App.getInstance().cardsRefreshPending = false;
                        scrollView.refreshing();// 刷新卡片
                    }
                }
            }

            @Override
            public void onCardFocused(int position, boolean scrollMore) {
                if (scrollMore) {
                    if (position == cardCount - 1) {
                        // For the last card, the all-tickets button gives way to the bottom text
                        // block while its details show.
                        cardViews.get(cardCount - 1).findViewById(R.id.all_ticket).setVisibility(View.INVISIBLE);
                        cardViews.get(cardCount - 1).findViewById(R.id.card_bottom1).setVisibility(View.VISIBLE);
                    }

                    merchantText.setText(tickets.get(position).shopName);
                    // A ticket without parks hides the address row; otherwise the address comes
                    // from the park at nearestParkIndex.
                    if (tickets.get(position).parks.size() > 0) {
                        findViewById(R.id.rel_park_address).setVisibility(View.VISIBLE);
                        int index = tickets.get(position).nearestParkIndex;
                        parkAddressText.setText(tickets.get(position).parks.get(index).address);
                    } else {
                        findViewById(R.id.rel_park_address).setVisibility(View.GONE);
                    }
                    // The shared button reads "激活" for scan-to-activate tickets and "使用" for all
                    // others.
                    if (tickets.get(position).headerOnly) {
                        useButton.setText("激活");
                    } else {
                        useButton.setText("使用");
                    }
                    loadCardImage(cardBottomImage, tickets.get(position).imageUrl);
                } else {
                    // On the closing path only the close icon and the last card's all-tickets
                    // button and bottom image are restored; the detail texts keep their last
                    // values.
                    cardCloseIcon.setVisibility(View.INVISIBLE);
                    if (position == cardCount - 1) {
                        cardViews.get(cardCount - 1).findViewById(R.id.all_ticket).setVisibility(View.VISIBLE);
                        cardViews.get(cardCount - 1).findViewById(R.id.card_bottom2).setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        ((TextView) findViewById(R.id.tv_title_version)).setText(UrlConfig.blankUrl);

        noDiscountView = findViewById(R.id.rel_no_discount);
        hasDiscountView = findViewById(R.id.rel_has_discount);

        leftTipIcon = (ImageView) findViewById(R.id.ic_ticket_tip_left);
        rightTipIcon = (ImageView) findViewById(R.id.ic_ticket_tip_right);

        discountNumText = (TextView) findViewById(R.id.tv_discount_num);
        discountLowText = (TextView) findViewById(R.id.tv_discount_low);

        // These detail-area views are filled by onCardFocused and loadNearPrivilege; when this
        // lookup runs the card stack is empty, so btn_use here cannot resolve to a card's own
        // button.
        merchantText = (TextView) findViewById(R.id.tv_merchant);
        useButton = (Button) findViewById(R.id.btn_use);
        parkAddressText = (TextView) findViewById(R.id.tv_park_address);
        cardBottomImage = (ImageView) findViewById(R.id.iv_card_bottom); // 卡片底部图标
    }

    /**
     * Does nothing until initViews has created the menu fragment.
     */
    public void showMessageTip() {
        if (menuFragment != null) {
            menuFragment.showMessageTip();
        }
    }

    /**
     * Rebuilds every card view from scratch, discarding the old ones; the caller must ensure
     * tickets holds at least cardCount items. The parameter hides the field of the same name.
     */
    private void renderCards(int cardCount) {
        cardViews.clear();
        cardStack.removeAllViews();
        for (int i = 0; i < cardCount; i++) {
            View card = LayoutInflater.from(this).inflate(R.layout.item_card, null);
            bindCard(i, card, tickets.get(i));
            cardViews.add(card);
            cardStack.addView(card, i);
        }
        cardStack.invalidate();
    }

    private void bindCard(int position, View card, TicketListAdapter.TicketItem ticket) {
        // The holder is not stored; it stays reachable because it registers itself as the click
        // listener on the card's views.
        new TicketCardHolder(card, position, ticket);
    }

    private void showParkSelectPopup() {
        // Scan-only tickets cannot pick a park; the scanner opens instead, and resumeTime is
        // recorded as at the other scanner entry points.
        if (selectedTicket.headerOnly) {
            App.showToast("请扫描商家二维码激活");
            startActivity(CaptureActivity.newIntent(this));
            App.getInstance().resumeTime = System.currentTimeMillis();
            return;
        }
        // Built once; because the item click reads selectedTicket when tapped, later calls only
        // need to rebind the adapter.
        if (parkSelectPopup == null) {
            parkSelectPopup = new AnimatedPopup(this);
            View contentView = LayoutInflater.from(this).inflate(R.layout.ppw_select_park, null);
            contentView
                    .setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    parkSelectPopup.dismiss();
                }
            });
            ListView listView = (ListView) contentView.findViewById(R.id.lv_home_select_park);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes selectedTicket.parks, the same list the adapter was
                    // given.
                    useTicket(selectedTicket, selectedTicket.parks.get(position));
                }
            });

            parkAdapter = new TicketParkAdapter(selectedTicket);
            listView.setAdapter(parkAdapter);
            parkSelectPopup.setContent(contentView);
            parkSelectPopup.setShowAnimationRes(R.anim.in_from_bottom);
            parkSelectPopup.setHideAnimationRes(R.anim.out_to_bottom);
        } else {
            parkAdapter.setTicketItem(selectedTicket);
            parkAdapter.notifyDataSetChanged();
        }
        parkSelectPopup.show(this);
    }

    // 转增弹窗
    private void showRegiftPopup() {
        // Built once; both regift options read tickets.get(selectedIndex) at click time, so a card
        // must still be open when they are tapped.
        if (regiftPopup == null) {
            regiftPopup = new AnimatedPopup(this);
            View contentView = LayoutInflater.from(this).inflate(R.layout.ppw_regifted, null);
            contentView
                    .setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            contentView.findViewById(R.id.lyt_wx_regifted).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    regiftPopup.dismiss();
                    // The popup is dismissed before the request starts, so only the progress
                    // dialog stays on screen.
                    regift(tickets.get(selectedIndex));
                }
            });
            contentView.findViewById(R.id.lyt_tel_regifted).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(ReGiftedActivity.createIntent(Home1Activity.this, tickets.get(selectedIndex)));
                    regiftPopup.dismiss();
                }
            });
            contentView.findViewById(R.id.tv_cancel_regifted).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    regiftPopup.dismiss();
                }
            });
            regiftPopup.setContent(contentView);
            regiftPopup.setShowAnimationRes(R.anim.in_from_bottom);
            regiftPopup.setHideAnimationRes(R.anim.out_to_bottom);
        }
        regiftPopup.show(this);
    }

    /**
     * 微信转赠
     *
     * @param ticket
     */
    private void regift(TicketListAdapter.TicketItem ticket) {
        // The progress dialog stays up through the image conversion; on success it is dismissed by
        // handler, and on failure here.
        showProgress(R.string.waiting);
        ApiClient.wxRegift(UserSession.getUserId(), 1L, ticket.recordId,
                new ResponseCallback() {
                    @Override
                    public void onResponse(BaseResponse res) {
                        if (res.isSuccess()) {
                            // Setting this flag makes onResume or the card-collapse callback
                            // reload the list after the share.
                            App.getInstance().ticketsChanged = true;
                            WxReGiftedRes response = (WxReGiftedRes) res;
                            giftUrl = response.url;
                            giftName = response.title;
                            giftDesc = response.content;
                            giftQrUrl = response.imageUrl;
                            App.getInstance().giftId = response.gid;
                            // The image bytes are built off the main thread; the result is posted
                            // to handler with what = 1 so sharing runs on the main thread.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    byte[] bytes = Base64Util.toBytes(giftQrUrl);
                                    Message message = handler.obtainMessage();
                                    message.obj = bytes;
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }
                            }).start();

                        } else {
                            dismissProgress();
                            App.showToast(res.getLocalMessage());
                        }
                    }
                });
    }

    /**
     * Created during field initialization on the activity's thread, so handleMessage runs on the
     * main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message dismisses the progress dialog; only what = 1 sets the App
            // giftSharePending flag and passes the stored title, text, link and image bytes to
            // ShareUtil.
            dismissProgress();
            switch (msg.what) {
                case 1:
                    App.getInstance().giftSharePending = true;
                    ShareUtil.shareToWeixin(Home1Activity.this, giftName, giftDesc, giftUrl, (byte[]) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 使用车卡
     *
     * @param item 卡片
     * @param park 停车场
     */
    private void useTicket(final TicketListAdapter.TicketItem item, final TicketListAdapter.ParkItem park) {
        // Closes the park popup first, since it may be the caller of this method.
        if (parkSelectPopup != null && parkSelectPopup.isShowing()) {
            parkSelectPopup.dismiss();
        }
        // Common coupons are not tied to one park: once the city park data is ready, the park
        // selection screen opens with the ticket id and mode 2, whereas the pay button uses id -1
        // and mode 1.
        if (item.commonCoupon) {
            runWhenReady(true, new InitCallback() {
                @Override
                public void onComplete() {
                    EventReporter.onFirstUseCouponDuration(Home1Activity.this);
                    startActivity(ParkListForSelectActivity.createIntent(Home1Activity.this, item.id, 2));
                }
            });
            return;
        }
        // Scan-only tickets are redirected to the scanner here as well, covering callers that did
        // not check this first.
        if (item.headerOnly) {// 仅限扫描后激活
            App.showToast("请扫描商家二维码激活");
            startActivity(CaptureActivity.newIntent(this));
            App.getInstance().resumeTime = System.currentTimeMillis();
            return;
        }
        // A null park, as onClick passes for a ticket that lists no parks, ends here with a toast.
        if (item == null || park == null) {
            App.showToast("此券不能使用，请联系客服");
            return;
        }
        // Copies the chosen park into the payment screen's park type and opens payment with this
        // ticket's id as the coupon.
        PayOnLineParks.ParkItem payPark = new PayOnLineParks.ParkItem();
        payPark.parkId = park.parkId;
        payPark.name = park.parkName;
        payPark.address = park.address;
        startActivity(PayOnLineActivity.newIntentWithCoupon(this, payPark, item.id));
    }

    /**
     * Every action that needs the city park file passes through here; without storage permission
     * the callback is dropped, and after a later grant onRequestPermissionsResult calls
     * initCityThen with no callback, so the user must repeat the action.
     */
    private void runWhenReady(boolean fromUser, InitCallback callback) {
        if (!checkStoragePermission()) {
            return;
        }
        initCityThen(fromUser, callback);
    }

    /**
     * Asks the server which city file is current; if the local file is missing, the cache is
     * absent or the cached id for App.getInstance().city differs from res.cityId, the file is
     * downloaded again, otherwise the callback runs immediately.
     */
    private void initCityThen(final boolean fromUser, final InitCallback callback) {
        if (cityInitRunning.get()) {
            if (fromUser) {
                App.showToast("正在初始化，请稍候");
            }
            return;
        }
        if (fromUser) {
            // Progress shows only for user actions, and the response dismisses it whatever the
            // outcome.
            showProgress(R.string.processing);
        }
        ApiClient.queryParkFile(App.getInstance().city, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                dismissProgress();
                QueryParkFileRes res = (QueryParkFileRes) response;
                if (res.isSuccess()) {
                    File file = DataCache.getCityParksFile();
                    CityFileCacheBean fileCache = DataCache.loadFilePark();
                    // For example, a cached id of 10 with a server cityId of 12 forces a new
                    // download, and a matching id with the file present skips it.
                    if (!file.exists() || fileCache == null || fileCache.getCityId(App.getInstance().city)
                            != res.cityId) { // 城市文件不存在或城市id变更
                        // The new city id is stored before the download succeeds.
                        UserSession.setCityId(res.cityId);
                        if (fromUser) {
                            showProgress("正在初始化");
                        }
                        // Records whether the download started from a user action, which decides
                        // whether its failure is reported.
                        cityInitPending = fromUser;
                        initCityData(callback, res.cityId);
                    } else {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                } else if (fromUser) {
                    App.showToast(res.getLocalMessage());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; the exit check only runs with the drawer shut.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            long currentTime = System.currentTimeMillis();
            // Exit needs two presses within 3000 ms: with the first press at time t, a press at
            // t+2500 exits, while one at t+3500 counts as a new first press and shows the toast
            // again.
            if (lastBackPressTime == 0 || currentTime - lastBackPressTime > 3000) {
                lastBackPressTime = currentTime;
                App.showToast("再按一次退出程序");
            } else {
                // App services are stopped before the activity finishes.
                App.getInstance().stopServices();
                super.onBackPressed();
            }
        }
    }

    /**
     * 加载车卡
     */
    private void loadTickets() {
        // The cached list shows at once, so the screen is filled before the network answers.
        QueryTicketListRes response = DataCache.loadTicketList();
        if (response != null) {
            showTicketList(response);
        }
        // After 500 ms the scroll view's refresh starts, which reaches onRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.refreshing();
            }
        }, 500);
        loadNearPrivilege();
    }

    // 加载周边优惠
    private void loadNearPrivilege() {
        // The progress dialog here can overlap others started in onCreate; each callback dismisses
        // whatever is showing.
        showProgress(R.string.waiting);
        ApiClient.queryNearPrivilege(UserSession.getUserId(), new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                dismissProgress();
                if (response.isSuccess()) {
                    QueryNearPrivilegeRes res = (QueryNearPrivilegeRes) response;
                    // canApply true keeps the apply icon active for onClick; false switches it to
                    // the confirmed icon and text.
                    privilegeEnabled = res.canApply;
                    // 已申请开通时
                    if (!res.canApply) {
                        rightTipIcon.setImageResource(R.drawable.ic_ticket_tip_sure);
                        ((TextView) findViewById(R.id.tv_no_discount)).setText("您已申请开通该区域优惠");
                    }
                    // The discount block appears only when discountCount is non-zero;
                    // lowestDiscount is divided by 100 first, so 85 becomes 0.85 before
                    // formatting.
                    if (res.discountCount != 0) {
                        noDiscountView.setVisibility(View.GONE);
                        hasDiscountView.setVisibility(View.VISIBLE);
                        discountNumText.setText(res.discountCount + "");
                        discountLowText.setText(FormatUtil.formatOneDecimal((double) res.lowestDiscount / 100));
                        leftTipIcon.setImageResource(R.drawable.iv_ticket_right_press);
                    }
                } else {
                    App.showToast(response.getLocalMessage());
                }
            }
        });
    }

    /**
     * Converts every row into a TicketItem, moves type 5 rows after all others, counts rows with
     * an image into App.adCouponCount, sorts through TicketSorter and rebuilds the cards.
     */
    private void showTicketList(QueryTicketListRes response) {
        List<TicketListAdapter.TicketItem> items = new ArrayList<>(); // 普通车卡
        List<TicketListAdapter.TicketItem> limitedItems = new ArrayList<>(); // 类型为5的车卡,排到最后
        // Reset on each call so repeated refreshes do not add up.
        App.getInstance().adCouponCount = 0;// 带图片的卡片数
        for (int i = 0; i < response.rows.size(); i++) {
            TicketListAdapter.TicketItem item = new TicketListAdapter.TicketItem(response.rows
                    .get(i));
            if (response.rows.get(i).type == 5) {
                limitedItems.add(item);
            } else {
                items.add(item);
            }
            if (!TextUtils.isEmpty(item.imageUrl)) {
                App.getInstance().adCouponCount++;
            }
        }
        if (limitedItems.size() > 0) {
            items.addAll(limitedItems);
        }
        tickets = TicketSorter.sortTickets(items);
        // With 5 tickets and a cap of 3, cardCount becomes 3; with 2 tickets it becomes 2; an
        // empty list gives 0 and clears the stack.
        if (tickets.size() > maxCardCount) {
            cardCount = maxCardCount;
            renderCards(cardCount);
        } else {
            cardCount = tickets.size();
            renderCards(cardCount);
        }
    }

    /**
     * 加载卡片底部图标
     *
     * @param imageView 卡片里的ImageView
     * @param url       图标url地址
     */
    private void loadCardImage(ImageView imageView, String url) {
        // Images are cached in memory and on disk, an empty or failed URL shows default_banner,
        // and RGB_565 uses two bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.drawable.default_banner)
                .showImageForEmptyUri(R.drawable.default_banner).bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pending refresh flags with no refresh running: if no card is open, the flags are cleared
        // and a refresh starts; if one is open, expandItem closes it and the collapse callback
        // then performs the refresh, since the flags are still set.
        if (!scrollView.isRefreshing()
                && (App.getInstance().ticketsChanged || App.getInstance().cardsRefreshPending)) {
            if (selectedIndex == -1) {
                App.getInstance().cardsRefreshPending = false;
                App.getInstance().ticketsChanged = false;
                scrollView.setRefreshing();// 刷新卡片
            } else {
                cardStack.expandItem(selectedIndex);
            }
        } else if (System.currentTimeMillis() - lastResumeTime > 60 * 500
                && !scrollView.isRefreshing() && selectedIndex == -1) {
            scrollView.setRefreshing();// 刷新卡片
            lastResumeTime = System.currentTimeMillis();
        }
    }

    /**
     * The refresh indicator is closed before the result is checked, so it also stops on failure;
     * on success the time is stored, the empty view is toggled, the cards are rebuilt and the
     * response is cached for loadTickets.
     */
    private void refreshTicketList() {
        ApiClient.queryTicketList(UserSession.getUserId(), new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                scrollView.onRefreshComplete();
                QueryTicketListRes res = (QueryTicketListRes) response;
                if (res.isSuccess()) {
                    UserSession.setLastRefreshTime(new Date().getTime());
                    // An empty result still reaches showTicketList, which renders zero cards while
                    // the empty layout is shown.
                    if (res.rows.size() <= 0) {
                        findViewById(R.id.lyt_empty).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.lyt_empty).setVisibility(View.GONE);
                    }
                    showTicketList(res);
                    DataCache.saveTicketList(res);

                    EventReporter.onCouponsCount(Home1Activity.this, res.rows.size());
                } else {
                    App.showToast(res.getLocalMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Taps on these views are ignored while the card stack is animating.
        if (cardStack.isAnimating()) {
            return;
        }
        switch (view.getId()) {
            // 开通权益按钮
            case R.id.ic_ticket_tip_right:
                // Works only while the last nearby-discount query reported canApply.
                if (privilegeEnabled) {
                    activatePrivilege();
                }
                break;
            // 有优惠区域
            case R.id.rel_has_discount:
                // 查找附近车位
            case R.id.btn_find_park:
                // Both cases reach the park map, and only while no card is open, after the city
                // park data is ready.
                if (selectedIndex == -1) {
                    runWhenReady(true, new InitCallback() {
                        @Override
                        public void onComplete() {
                            startActivity(ParkMapActivity.newIntent(Home1Activity.this));
                            EventReporter.onEvent(Home1Activity.this, "find_park");
                        }
                    });
                }
                break;
            // 商城
            case R.id.btn_ticket:
                // Marks the tickets as changed before opening the mall, so the list reloads on
                // return.
                App.getInstance().ticketsChanged = true;
                startActivity(MallActivity.newIntent(this, UrlConfig.baseUrl
                        + UrlConfig.couponsPath, "商城"));
                EventReporter.onEvent(this, "shop_click_count");
                break;
            // 停车缴费
            case R.id.btn_pay:
                // Unlike most actions here, payment does not check selectedIndex.
                runWhenReady(true, new InitCallback() {
                    @Override
                    public void onComplete() {
                        startActivity(ParkListForSelectActivity.createIntent(Home1Activity.this, -1L, 1));
                    }
                });
                break;
            // 打开侧边菜单
            case R.id.btn_header_left:
                // The drawer, advert and scanner entries work only while no card is open.
                if (selectedIndex == -1) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            // 首页广告
            case R.id.btn_header_right:
                if (selectedIndex == -1) {
                    loadHomeAdvert(true);
                }
                break;
            case R.id.btn_scan:
                if (selectedIndex == -1) {
                    startActivity(CaptureActivity.newIntent(this));
                    App.getInstance().resumeTime = System.currentTimeMillis();
                }
                break;
            // 详细介绍
            case R.id.tv_get_ticket:
                startActivity(HelpActivity.newIntent(this));
                break;
            // 关闭卡片
            case R.id.iv_card_close:
                // Calling expandItem on the open index closes that card, and the collapse callback
                // then restores buttons and pull-to-refresh.
                if (selectedIndex != -1) {
                    cardStack.expandItem(selectedIndex);
                }
                break;
            // 打开商家详情
            case R.id.rel_merchant_info:
                if (selectedIndex == -1) {
                    return;
                }
                startActivity(RechargeActivity.createIntent(this, UrlConfig.baseUrl
                        + UrlConfig.shopDetailPath + tickets.get(selectedIndex).shopId, "商户详情"));
                break;
            case R.id.btn_use:
                if (selectedIndex == -1) {
                    return;
                }
                if (tickets != null) {
                    // The park count decides the route: one park is used directly, none passes
                    // null so useTicket handles common or scan-only tickets or shows a toast, and
                    // more than one opens the park popup.
                    if (tickets.get(selectedIndex).parks.size() == 1) {
                        useTicket(tickets.get(selectedIndex), tickets.get(selectedIndex).parks.get(0));
                    } else if (tickets.get(selectedIndex).parks.size() == 0) {
                        useTicket(tickets.get(selectedIndex), null);
                    } else {
                        selectedTicket = tickets.get(selectedIndex);
                        showParkSelectPopup();
                    }
                }
                break;
            // 停车场地图
            case R.id.rel_park_address:
                // Opens the map at the open ticket's nearest park, using the same index as the
                // address row.
                if (tickets.get(selectedIndex).parks.size() > 0) {
                    int index = tickets.get(selectedIndex).nearestParkIndex;
                    TicketListAdapter.ParkItem parkItem = tickets.get(selectedIndex).parks.get(index);
                    startActivity(ParkMapActivity.newParkIntent(this, parkItem.longitude, parkItem.latitude, parkItem.parkName));
                }

                break;
            // 加载详情页
            case R.id.iv_card_bottom:
                if (selectedIndex == -1) {
                    return;
                } else {
                    if (!TextUtils.isEmpty(tickets.get(selectedIndex).useUrl)) {
                        startActivity(RechargeActivity.createIntent(this, tickets.get(selectedIndex).useUrl, "详情"));
                    }
                }
                break;
            // 加载红包
            case R.id.iv_hb:
                // Works only with no card open and uses the prize id stored by the last status
                // query.
                if (selectedIndex != -1) {
                    return;
                }
                loadRedPacket(redPacketId);
                break;
        }
    }

    /**
     * 加载红包
     */
    private void loadRedPacket(long prizeId) {
        // On success the red packet entry is hidden and one reused ShareController shows the
        // response's link, title, text and image.
        ApiClient.queryRedPacket(prizeId, 1, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                RedPacketRes res = (RedPacketRes) response;
                if (res.isSuccess()) {
                    redPacketView.setVisibility(View.GONE);
                    if (redPacketDialog == null) {
                        redPacketDialog = new ShareController(Home1Activity.this);
                    }
                    redPacketDialog.show(res.url, res.title, res.content, res.image);
                } else {
                    App.showToast(res.getLocalMessage());
                }
            }
        });
    }

    // 开通权益
    private void activatePrivilege() {
        showProgress(R.string.waiting);
        // On success the icon and text match the state loadNearPrivilege sets when canApply is
        // false; privilegeEnabled keeps its value.
        ApiClient.applyUserPark(UserSession.getUserId(), -9L, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse res) {
                dismissProgress();
                if (res.isSuccess()) {
                    rightTipIcon.setImageResource(R.drawable.ic_ticket_tip_sure);
                    ((TextView) findViewById(R.id.tv_no_discount)).setText("您已申请开通该区域优惠");
                } else {
                    App.showToast(res.getLocalMessage());
                }
            }
        });
    }

    public static Intent newIntent(Activity activity) {
        return new Intent(activity, Home1Activity.class);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen restarts the 30-second window, so the auto-refresh in onResume counts
        // from when the user left.
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    public void onRefresh() {
        // Shows the previous refresh time before refreshTicketList stores a new one.
        scrollView.setLastRefreshTime(UserSession.getLastRefreshTime());
        refreshTicketList();
        loadRedPacketStatus();
    }

    // 加载卡片红包
    private void loadRedPacketStatus() {
        // Failed responses leave the red packet view as it was; success either stores the prize id
        // and shows it, or hides it.
        ApiClient.queryHomeRed(UserSession.getUserId(), new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                QueryHomeRedRes res = (QueryHomeRedRes) response;
                if (res.isSuccess()) {
                    if (res.hasRedPacket) {
                        redPacketId = res.prizeId;
                        redPacketView.setVisibility(View.VISIBLE);
                    } else {
                        redPacketView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    // 加载首页广告
    private void loadHomeAdvert(final boolean fromUser) {
        // At most one advert request runs at a time; a call during a request is dropped without a
        // message.
        if (advertLoading) {
            return;
        }
        if (fromUser) {
            showProgress(R.string.waiting);
        }
        advertLoading = true;
        ApiClient.queryHomeAdv(new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                // Cleared before anything else, so a failed response does not block later loads.
                advertLoading = false;
                dismissProgress();
                QueryHomeAdvRes res = (QueryHomeAdvRes) response;
                if (res.isSuccess()) {
                    // The time is stored only on success, so isAdvertStale stays true after a
                    // failure and the next launch tries again.
                    UserSession.setLastAdvertTime(System.currentTimeMillis());
                    Intent intent = FindActivity.newIntent(Home1Activity.this);
                    intent.putExtra("data", res);
                    startActivity(intent);
                } else if (fromUser) {
                    App.showToast(res.getLocalMessage());
                }
            }
        });
    }

    /**
     * Stale when no advert time is stored (0) or more than DAY_IN_MILLIS, that is 86,400,000 ms,
     * has passed; an advert shown 25 hours ago counts as stale.
     */
    private boolean isAdvertStale() {
        return UserSession.getLastAdvertTime() == 0
                || System.currentTimeMillis() - UserSession.getLastAdvertTime() > DateUtils.DAY_IN_MILLIS;
    }

    // 加载访问过的停车场
    private void loadVisitedParks() {
        ApiClient.queryParkListByVisited(UserSession.getUserId(), new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse res) {
                QueryParkListByVisitedRes response = (QueryParkListByVisitedRes) res;
                if (response.isSuccess()) {
                    DataCache.saveVisitedParks(response);
                }
            }
        });
    }

    // 初始化城市池车场
    private void initCityData(final InitCallback callback, final long cityId) {
        // The in-memory park list is emptied before the download starts.
        App.getInstance().parkList.clear();// 清除park全局变量
        // Set before the request; both callbacks clear it, so initCityThen is unblocked on success
        // or failure.
        cityInitRunning.set(true);
        String city = App.getInstance().city;
        ApiClient.downloadCityParks(UserSession.getUserId(), city, new ByteCallback() {
            @Override
            public void onSuccess(byte[] respStr) {
                cityInitRunning.set(false);
                dismissProgress();
                // After the file bytes are saved, the file index is loaded or created and this
                // city's row is added or replaced with cityId, so the next initCityThen finds a
                // match and skips the download.
                DataCache.saveCityParks(respStr);
                CityFileCacheBean cityFileInfo = DataCache.loadFilePark();
                if (cityFileInfo == null) {
                    cityFileInfo = new CityFileCacheBean();
                }
                CityFileCacheBean.Rows row = new CityFileCacheBean.Rows();
                row.id = cityId;
                row.name = TextUtils.isEmpty(App.getInstance().city) ? "北京市" : App.getInstance().city;
                cityFileInfo.addOrUpdateRow(row);
                DataCache.saveFilePark(cityFileInfo);
                // The callback runs only after a successful download; the failure path drops it.
                if (callback != null) {
                    callback.onComplete();
                }
                if (cityInitPending) {
                    cityInitPending = false;
                }
            }

            @Override
            public void onFailure(Exception e) {
                cityInitRunning.set(false);
                dismissProgress();
                if (cityInitPending) {
                    App.showToast("初始化失败");
                    cityInitPending = false;
                }
            }
        });
    }

    /**
     * 触发下拉刷新
     */
    public void refresh() {
        scrollView.refreshing();
    }

    // 请求存储权限
    private boolean checkStoragePermission() {
        // Returns true only when the permission is granted. Otherwise it either opens the settings
        // dialog, when shouldShowRequestPermissionRationale returns false, or asks the system
        // directly, and returns false in both cases.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { // 检查权限
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showStorageDialog("请在设置中开启[泊易通]存储服务，以便能正常使用泊易通", new View.OnClickListener() { // 到设置中开启
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
            }
            return false;
        }
        return true;
    }

    /**
     * The dialog is built once, so later calls reuse the message and settings listener from the
     * first call.
     */
    private void showStorageDialog(String message, final View.OnClickListener settingsListener) {
        if (storageDialog == null) {
            storageDialog = new ConfirmDialog(this);
            // The confirm button requests the permission again, with the same request code as
            // checkStoragePermission.
            storageDialog.setRightButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(Home1Activity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                }
            });
            storageDialog.setTitle("存储服务已关闭");
            storageDialog.setMessage(message);
            storageDialog.setLeftButton("去设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes a null view; the listener given by checkStoragePermission ignores its
                    // argument.
                    settingsListener.onClick(null);
                }
            });
        }
        storageDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case storageRequestCode:
                // An empty result array, as after a cancelled request, counts as a denial.
                if (grantResults == null || grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    App.showToast("用户已取消存储权限");
                } else {
                    // After a grant the city check runs as a user action with progress, but the
                    // action that first asked for it is not resumed.
                    initCityThen(true, null);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    public void closeDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * Run by initCityThen or initCityData only once the city park file is current; never run on
     * failure or when the permission is missing.
     */
    interface InitCallback {
        void onComplete();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An "again_data" extra opens payment for that park and closes the drawer if it is open;
        // intents without it do nothing here.
        if (intent != null && intent.getSerializableExtra("again_data") != null) {
            startActivity(PayOnLineActivity.newIntent(this, (PayOnLineParks.ParkItem) intent
                    .getSerializableExtra("again_data")));
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        }
    }

    /**
     * Binds one card view to one ticket and handles clicks on that card; park holds the ticket's
     * first park, or null when it has none.
     */
    class TicketCardHolder implements View.OnClickListener {
        private int position;
        private TicketListAdapter.TicketItem ticket;
        private TicketListAdapter.ParkItem park;
        public View cardRoot;
        public CardTextView ticketTypeText;
        public TextView rmbText;
        public TextView moneyText;// 车卡金额
        public TextView parkNameText; // 停车场名称
        public Button useButton; // 使用或激活
        public Button transferButton; // 转增
        public BottomRoundAngleImageView bottomImage;
        public View useDescLayout;
        public View bottomLayout1;
        private TextView bottomText1;
        private TextView bottomText2;
        private TextView bottomText3;
        private TextView bottomText4; // 到期时间
        private TextView numberText;
        private Button allTicketButton;

        public TicketCardHolder(View rootView, int position, TicketListAdapter.TicketItem ticket) {
            this.position = position;
            this.ticket = ticket;
            if (this.ticket.parks.size() > 0) {
                this.park = this.ticket.parks.get(0);
            }
            cardRoot = rootView.findViewById(R.id.rel_card);
            cardRoot.setOnClickListener(this);
            ticketTypeText = (CardTextView) rootView.findViewById(R.id.ic_ticket_type);
            rmbText = (TextView) rootView.findViewById(R.id.tv_rmb);
            moneyText = (TextView) rootView.findViewById(R.id.tv_ticket_money);
            parkNameText = (TextView) rootView.findViewById(R.id.tv_park_name);
            useButton = (Button) rootView.findViewById(R.id.btn_use);
            transferButton = (Button) rootView.findViewById(R.id.btn_use1);
            // The transfer button shows the ticket's count, for example "转赠(3张)" for three.
            transferButton.setText("转赠(" + this.ticket.ticketCount + "张)");
            useButton.setOnClickListener(this);
            transferButton.setOnClickListener(this);
            bottomImage = (BottomRoundAngleImageView) rootView
                    .findViewById(R.id.card_bottom2);
            useDescLayout = rootView.findViewById(R.id.lyt_use_desc);
            bottomLayout1 = rootView.findViewById(R.id.card_bottom1);
            bottomText1 = (TextView) rootView.findViewById(R.id.tv_bottom_first);
            bottomText2 = (TextView) rootView.findViewById(R.id.tv_bottom_second);
            bottomText3 = (TextView) rootView.findViewById(R.id.tv_bottom_three);
            bottomText4 = (TextView) rootView.findViewById(R.id.tv_bottom_four);
            numberText = (TextView) rootView.findViewById(R.id.tv_number);
            allTicketButton = (Button) rootView.findViewById(R.id.all_ticket);
            // Park line: a ticket with several parks shows its description, one park shows that
            // park's name, no parks shows the description for common coupons, and otherwise the
            // line is hidden.
            if (park != null) {
                if (this.ticket.parks.size() > 1) {
                    parkNameText.setText(this.ticket.description);
                } else {
                    parkNameText.setText(park.parkName);
                }
            } else if (this.ticket.commonCoupon) {
                parkNameText.setText(this.ticket.description);
            } else {
                parkNameText.setVisibility(View.INVISIBLE);
            }

            bottomText4.setText("有效期：" + FormatUtil.formatDate(ticket.endDate, "yyyy-MM-dd"));
            if (!TextUtils.isEmpty(ticket.paidLabel)) {
                numberText.setText(ticket.paidLabel);
                numberText.setVisibility(View.VISIBLE);
            } else {
                numberText.setVisibility(View.INVISIBLE);
            }

            // Scan-only tickets get the inactive background, the shop name in the usage block and
            // yellow buttons.
            if (this.ticket.headerOnly) { // 仅限扫码激活的卷
                cardRoot.setBackgroundResource(R.drawable.iv_no_active);
                useDescLayout.setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tv_use_desc)).setText(this.ticket.shopName);
                useButton.setBackgroundResource(R.drawable.btn_corner_yellow_selector);
                useButton.setTextColor(Color.parseColor("#FFFFFF"));
                useButton.setText("激活");
                transferButton.setBackgroundResource(R.drawable.btn_corner_yellow_selector);
                transferButton.setTextColor(Color.parseColor("#FFFFFF"));
            }
            if (this.ticket.commonCoupon) {

            }
            if (this.ticket.nightCoupon) {
                ticketTypeText.setVisibility(View.VISIBLE);
            }
            TextUtil.setAdaptiveTextSize(moneyText, 28.0F, 20.0F, 2);
            // 通行券
            if (ticket.price == 999) {
                rmbText.setVisibility(View.INVISIBLE);
                moneyText.setVisibility(View.INVISIBLE);
                ticketTypeText.setVisibility(View.VISIBLE);
                ticketTypeText.setText("通行券");
                if (this.ticket.headerOnly) { // 待激活的通行劵
                    ticketTypeText.setBackgroundResource(R.drawable.ic_tongxing_act);
                    ticketTypeText.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    ticketTypeText.setBackgroundResource(R.drawable.ic_tongxing);
                }
            } else {
                moneyText.setText(FormatUtil.formatTrimmedDecimal(ticket.price));
            }

            // 底部操作
            if (!TextUtils.isEmpty(this.ticket.discountText)) {
                bottomText1.setVisibility(View.VISIBLE);
                bottomText1.setText(this.ticket.discountText);
            }
            if (!TextUtils.isEmpty(this.ticket.discountInfo)) {
                bottomText2.setText(this.ticket.discountInfo);
                bottomText2.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(this.ticket.useTime)) {
                bottomText3.setText(this.ticket.useTime);
                bottomText3.setVisibility(View.VISIBLE);
            }

            // 最后一张卡片显示底部图片
            if (this.position == cardCount - 1) {
                allTicketButton.setVisibility(View.VISIBLE);
                bottomLayout1.setVisibility(View.INVISIBLE);
                bottomImage.setVisibility(View.VISIBLE);
                loadCardImage(bottomImage, this.ticket.imageUrl);
                allTicketButton.setOnClickListener(this);
                rootView.findViewById(R.id.card_content).setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Card clicks are ignored while the stack is animating, as in the activity's onClick.
            if (cardStack.isAnimating()) {
                return;
            }
            switch (v.getId()) {
                // 使用按钮
                case R.id.btn_use:
                    // Same routing as the activity's use button, but with this holder's ticket and
                    // first park; zero parks passes a null park to useTicket.
                    if (!ticket.headerOnly) {
                        if (ticket.parks.size() == 1 || ticket.parks.size() == 0) {
                            useTicket(ticket, park);
                        } else {
                            selectedTicket = ticket;
                            showParkSelectPopup();
                        }
                    } else {
                        App.showToast("请扫描商家二维码激活");
                        startActivity(CaptureActivity.newIntent(Home1Activity.this));
                        App.getInstance().resumeTime = System.currentTimeMillis();
                    }
                    break;
                // 卡片
                case R.id.rel_card:
                    // A card cannot be opened or closed while a refresh is running.
                    if (!scrollView.isRefreshing()) {
                        cardStack.expandItem(position);
                    }
                    break;
                // 转增
                case R.id.btn_use1:
                    showRegiftPopup();
                    break;
                // 卡片内容
                case R.id.card_content:
                    // When the bottom text block is hidden or fully transparent, a tap opens the
                    // last ticket's detail URL if it has one; otherwise it toggles the card.
                    if (bottomLayout1.getAlpha() == 0
                            || bottomLayout1.getVisibility() == View.INVISIBLE) {// 若不显示
                        if (!TextUtils.isEmpty(tickets.get(cardCount - 1).useUrl)) { // 详情链接存在
                            startActivity(RechargeActivity.createIntent(Home1Activity.this, tickets
                                    .get(cardCount - 1).useUrl, "详情"));
                        }
                    } else {
                        cardStack.expandItem(position);
                    }
                    break;
                // 全部车卡
                case R.id.all_ticket:
                    startActivity(TicketListActivity.newIntent(Home1Activity.this, true));
                    break;
            }
        }
    }
}

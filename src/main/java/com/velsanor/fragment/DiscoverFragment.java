/*
 * Builds the discover screen. Its main part is a paged, pull-to-refresh list of ring posts. The
 * list's header holds a banner carousel, a personal app-menu grid, hot and joined ring grids, hot
 * book reviews and drifting books. Most sections follow the same path: show rows cached in LitePal
 * (DataSupPublic rows keyed by person id and a parentmodel string) or in SharedPreferences, then
 * request the server through HttpHelper, and on success replace both the shared list and its
 * cached row before notifying the adapter. Adapters keep references to the fragment's lists, so
 * those lists are cleared and refilled in place, never reassigned. A broadcast receiver,
 * registered in initView and unregistered in onDestroyView, patches rows changed on other screens,
 * and a scan handler routes QR results by prefix to profile, meeting sign-in, roll-call, desktop
 * login or review screens.
 */
package com.velsanor.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.QYApplication;
import com.app.activity.BookCommenActivity;
import com.app.activity.DriftingCommentDetailActivity;
import com.app.activity.DriftingPoolActivity;
import com.app.activity.FootActivityActivity;
import com.app.activity.MakeRingActivity;
import com.app.activity.MianMoreTabsActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.app.activity.MyRingActivity;
import com.app.activity.PopRightDialogActivity;
import com.app.activity.QYWebviewAvtivity;
import com.app.activity.SacnResultActivity;
import com.jaldatia.activity.SearchGroupCircleClockActivity;
import com.app.activity.SignActivity;
import com.app.activity.X5WebViewActivity;
import com.app.adapter.RingCommentAdapter4;
import com.app.bean.MianMoreTabs;
import com.app.http.AccountSaver;
import com.app.tools.ActionDispatcher;
import com.app.tools.BannerHolderView;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.NetUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.NoScrollGridView;
import com.app.view.convenientbanner.BannerHolderCreator;
import com.app.view.convenientbanner.ConvenientBanner;
import com.app.view.convenientbanner.OnItemClickListener;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.app.vo.MyRingList;
import com.app.vo.MyRingListVo;
import com.app.vo.UserInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.database.DBConversion;
import com.database.DBHelper;
import com.database.bean.BannerInfo;
import com.database.bean.DataSupPublic;
import com.database.bean.DriftingPoolListVo;
import com.database.bean.FootList;
import com.database.bean.HotRing;
import com.database.bean.RingCommentList;
import com.database.bean.SchoolNew;
import com.database.bean.SupBookComment;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.velsanor.activities.AppMySchoolActivity;
import com.velsanor.activities.LibraryActivity;
import com.velsanor.activities.RingTeamInfoActivity;
import com.velsanor.activities.TableDemoActivity;
import com.mining.app.zxing.MipcaActivityCapture;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 功能：发现界面的fragment
 */
public class DiscoverFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener {
    /**
     * Main post list. The header built by createHeaderView sits above the rows, and its refresh
     * and load-more callbacks drive paging through pageNow, requestState and hasMore.
     */
    private AutoLoadRecyclerView ringRecyclerView;
    private ImageView findButton;
    private RecyclerView hotRingRecycler;
    /**
     * One-based page number sent as pageNow. A refresh resets it to 1, and load-more increments it
     * just before sending the request.
     */
    private int pageNow = 1;
    /**
     * Which request is in flight: 0 is the first load, 1 is pull-to-refresh, 2 is load-more and 3
     * follows a failed request. On success, states 0 and 1 replace the list and its cache, while 2
     * appends. loadLocalRingList requests the server only in state 0, so states 1 and 3 can reload
     * the cache without sending a second request.
     */
    private int requestState = 0;
    private String userQuery;
    private ArrayList<RingCommentList.ListEntity> ringList = new ArrayList<>();
    /**
     * Set from the last page reply, true when that page had rows. It is cleared as soon as a
     * load-more request is sent, so reaching the bottom again before the reply arrives does not
     * request the next page twice.
     */
    private boolean hasMore;
    private ConvenientBanner banner;
    /**
     * Shared by hotRingAdapter and hotRingGridAdapter, which both keep this same reference.
     * loadHotRings and loadCachedHomeData clear and refill it in place, so one notify per adapter
     * is enough.
     */
    private List<HotRing.DataBean.ListEntity> hotRings = new ArrayList<>();
    private List<MyRingList> myRings = new ArrayList<>();
    /**
     * Banner entries, kept in the same order as bannerPhotos. This lets the carousel position
     * passed to onItemClick index this list directly.
     */
    private List<BannerInfo.DataEntity> banners = new ArrayList<>();
    /**
     * Photo URLs fed to the carousel. setupBanner only appends, so callers that rebuild the
     * carousel clear this list first.
     */
    private List<String> bannerPhotos = new ArrayList<>();
    /**
     * Stays true until loadCachedHomeData shows cached banners. While it is true, a failed or
     * rejected banner request hides the banner. Once it is false, the cached banner stays visible
     * on failure.
     */
    private boolean bannerLoaded = true;
    /**
     * Same role as bannerLoaded, for the hot ring section: while true, a failed or rejected hot
     * ring request hides hotRingLayout.
     */
    private boolean hotRingLoaded = true;
    /**
     * Registered in initView through registerRingReceiver and unregistered in onDestroyView. It
     * edits ringList and bookComments in place.
     */
    private RingActionReceiver receiver;
    //热门群圈
    private HotRingAdapter hotRingAdapter;
    /**
     * Created in initView. It posts the delayed refresh and load-more work on the thread that
     * created it.
     */
    private Handler handler;
    private MyRingGridAdapter myRingAdapter;
    /**
     * Create-ring prompt under the joined-ring grid. loadMyRings shows it when the user has no
     * rings, and tapping it opens MakeRingActivity.
     */
    private TextView noMyRingText;
    /**
     * "More" link under the joined-ring grid. It is shown once there are at least four rings,
     * because the grid caps at four.
     */
    private TextView myRingMoreText;
    /**
     * Non-null while the find popup exists. The dismiss listener and the menu item handlers set it
     * back to null, and toggleFindPopup reads that to decide whether to open or close.
     */
    private PopupWindow popupWindow;
    /**
     * First SchoolNew row stored for the current user, read in onStart. Its new_time is the
     * threshold for showing the footprint tip.
     */
    private SchoolNew school;
    private ImageView footTipImage;
    private AppMenuAdapter appAdapter;
    private NoScrollGridView appGridView;
    /**
     * Backing list for AppMenuAdapter. It is created in initView before the header is built, then
     * refilled in place by applyAppMenu, with the '更多' tile (linkType -1) appended as the last
     * entry.
     */
    private ArrayList<MianMoreTabs.data> appTabs;
    /**
     * Snapshot of the filtered and sorted menu, taken before the '更多' tile is appended.
     */
    private ArrayList<MianMoreTabs.data> appTabsCopy;
    /**
     * Host activity, cached in initView. The menu request and its adapters use it for context and
     * preferences.
     */
    private FragmentActivity activity;
    /**
     * Created in initView and destroyed in onDestroyView.
     */
    private ImmersionBar immersionBar;
    private BookCommentAdapter bookCommentAdapter;
    private RingCommentAdapter4 ringAdapter;
    private RecyclerView hotCommentRecycler;
    private LinearLayout bookCommentLayout;
    private LinearLayout hotRingLayout;
    private HotRingGridAdapter hotRingGridAdapter;

    /**
     * Same role as bannerLoaded, for the hot book review section: while true, a failed or rejected
     * request hides bookCommentLayout.
     */
    private boolean bookCommentLoaded = true;
    private List<SupBookComment.DataBean> bookComments = new ArrayList<>();
    /**
     * loadDriftingBooks appends to it and pull-to-refresh clears it. The grid shows at most four
     * entries.
     */
    private List<DriftingPoolListVo.ListBean> driftingBooks = new ArrayList<>();
    private LinearLayout driftingLayout;
    private DriftingBookAdapter driftingAdapter;

    /**
     * The handler needs an enclosing MipcaActivityCapture instance because
     * ScanResultHandlerSerilize is an inner class of it. It is handed to QYApplication just before
     * the scanner starts and receives the decoded text.
     */
    private MipcaActivityCapture.ScanResultHandlerSerilize scanResultHandler = new MipcaActivityCapture().new ScanResultHandlerSerilize() {
        @Override
        public void onResult(String result) {
            // Prefixes are tested in this order and the first match wins. None of the marker
            // prefixes starts another, so order only matters against the contains test for review
            // links further down.
            if (result.startsWith("QYID")) {
                // replace removes every occurrence of the marker, leaving the person id. For
                // example, QYID123 opens the profile for id 123.
                String personId = result.replace("QYID", "");
                MyPersonInfoDetailActivity.start(getActivity(), personId);
            } else if (result.startsWith("QYMeetingId#")) {
                // The meeting id left after the marker is posted by signInMeeting.
                String remove = result.replace("QYMeetingId#", "");
                signInMeeting(remove);
            } else if (result.equals("http://203.0.113.10/services/student/new/makeRegist")) {
                ToastUtil.showShort(getActivity(), "请到相关大学新生入学处入口扫描签到认证");
            } else if (result.startsWith("QYspecMeetingId#")) {
                ToastUtil.showShort(getActivity(), "请到会议相关入口扫描报道");
            } else if (result.equals("http://app.campus-ring.example/userCenter/API/specMet/saveMetSign.do?")) {
                ToastUtil.showShort(getActivity(), "请到会议相关入口扫描签到");
            } else if (result.startsWith("QYRCID") || result.startsWith("QY-PC-RCID")) {
                String sourceType;
                String rcId;
                if (result.startsWith("QYRCID")) {
                    sourceType = "3";
                    rcId = result.replace("QYRCID", "");
                } else {
                    sourceType = "2";
                    rcId = result.replace("QY-PC-RCID", "");
                }
                saveRollCall(rcId, sourceType);
            } else if (result.startsWith("QYAUTHERCODE")) {
                // The whole scanned text, marker included, is sent as the login code.
                loginWithQrCode(result);
            } else if (result.contains("book/review?reviewId=")) {
                // split takes a regular expression, so the question mark is escaped. Index 1 is
                // the text after the marker, the review id: a code ending in
                // book/review?reviewId=55 opens review 55.
                String[] bookReview = result.split("book/review\\?reviewId=");
                Bundle bundle = new Bundle();
                bundle.putString("bookReviewId", bookReview[1]);
                NavigationHelper.navigate("/activity/BookReviewDetailActivity", bundle);
            } else {
                // Any other text goes to the generic result screen unchanged.
                SacnResultActivity.start(getActivity(), result);
            }
        }
    };

    /**
     * Attaches an empty argument bundle. The fragment reads no arguments and starts everything
     * from initView.
     */
    public static DiscoverFragment newInstance() {
        Bundle args = new Bundle();
        DiscoverFragment fragment = new DiscoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Left empty. The base class hook is not used here, and loading starts from initView instead.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Unregisters the receiver added by initView and releases the immersion bar before the base
     * class tears the view down. Without the unregister, the receiver would outlive the view and
     * keep editing its lists.
     */
    @Override
    public void onDestroyView() {
        getHostActivity().unregisterReceiver(receiver);
        if (immersionBar != null)
            immersionBar.destroy();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ring_new;
    }

    /**
     * Starts a screen from an action string of the form class@key=value&key=value. The text before
     * @ is a class name in the calling context's package. Each pair becomes an extra: the literals
     * true and false are stored as booleans, anything else as a String. For example,
     * com.a.B@id=7&show=true starts com.a.B with id "7" and show true. A pair without = makes
     * s1[1] throw, so the grid caller wraps this call in a catch.
     */
    public static void startActivityWithExtras(Context context, String actionUrl) {
        Intent intent = new Intent();
        String[] activityStr = actionUrl.split("@");
        if (activityStr.length > 1) {
            String paramsStr = activityStr[1];
            String[] split = paramsStr.split("&");
            // String.split drops trailing empty strings, so this branch is reached only when the
            // part after @ consists of & characters alone. It then parses that whole part as a
            // single pair.
            if (split.length == 0) {
                String[] split1 = activityStr[1].split("=");
                if (split1.length > 1) {
                    if (split1[1].equals("false")) {
                        intent.putExtra(split1[0], false);
                    } else if (split1[1].equals("true")) {
                        intent.putExtra(split1[0], true);
                    } else {
                        intent.putExtra(split1[0], split1[1]);
                    }

                }
            } else
                for (String s : split) {
                    String[] s1 = s.split("=");
                    if (s1[1].equals("false")) {
                        intent.putExtra(s1[0], false);
                    } else if (s1[1].equals("true")) {
                        intent.putExtra(s1[0], true);
                    } else {
                        intent.putExtra(s1[0], s1[1]);
                    }
                }
        }
        // With no @, the whole string is the class name and no extras are added.
        intent.setClassName(context, activityStr[0]);
        context.startActivity(intent);
    }

    /**
     * 以网页方式打开链接，附带用户名、personId和accessToken
     */
    public static void openWebView(Context context, String lickString) {
        // Looks up the current user's stored row to add their real name. When there is no row or
        // no name, a bare & is appended instead, so the parameters that follow still have a
        // separator. For example, link L?a=1 with name N, user P and key K becomes
        // L?a=1&username=N&personId=P&accessToken=K.
        UserInfo userInfo = DBHelper.getInstance().find(UserInfo.class, "personId=?", QYApplication.getCurrentUserId());
        String u = "";
        if (userInfo != null) {
            String userName = userInfo.getRealName();
            if (userName != null) {
                u = "&username=" + userName;
            } else {
                u = "&";
            }
        } else {
            u = "&";
        }
        // API 21 and above open the URL in QYWebviewAvtivity, and older versions open the same URL
        // in X5WebViewActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QYWebviewAvtivity.start(context, lickString + u + "&personId=" + QYApplication.getCurrentUserId() + "&accessToken=" + QYApplication.getCurrentUserKey());
        } else
            X5WebViewActivity.openPage(context, lickString + u + "&personId=" + QYApplication.getCurrentUserId() + "&accessToken=" + QYApplication.getCurrentUserKey());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used when the '更多' tile opens MianMoreTabsActivity. The menu
        // is reloaded whatever the result code, since the user may have changed their apps on that
        // screen.
        if (requestCode == 0) {//从更多tabs页面返回后需要刷新
            loadAppMenu(1);
        }
    }

    private void loadAppMenu(int callbackType) {
        // Requests the user's personal app menu with personId, accessToken and terminal 0. Replies
        // equal to the cached copy in SharedPreferences are ignored, because initView has already
        // drawn that cache.
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("personId", QYApplication.getCurrentUserId());
        postParams.put("accessToken", QYApplication.getCurrentUserKey());
        postParams.put("terminal", "0");
        //获取个人订制的APP
        HttpHelper.get(activity, "https://app.campus-ring.example/userCenter/API/v3/AppMenu/findPersonAppList.do", postParams, new StringCallback() {
            @Override
            public void onResponse(Object t) {
                handleResponse((String) t);
            }

            // On a failed request, a '更多' tile is added only when the grid is empty, so the user
            // still has a way into MianMoreTabsActivity. An existing menu is left as it is.
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(activity, R.string.server_is_busy);
                if (appTabs.size() <= 0) {
                    MianMoreTabs.data data1 = new MianMoreTabs.data();
                    data1.setLinkType("-1");
                    data1.setMenuName("更多");
                    appTabs.add(appTabs.size(), data1);
                    appAdapter.notifyDataSetChanged();
                }

            }

            // Compares the reply with the personal_app preference. An identical string returns
            // early without redrawing. A new or first reply is stored with a synchronous commit
            // and then drawn. If activity is null, the cache step is skipped but the reply is
            // still drawn.
            public void handleResponse(String json) {
                if (!DataUtil.isEmpty(json)) {
                    if (activity != null) {
                        SharedPreferences sharedPreferences = activity.getSharedPreferences("personal_app", Context.MODE_PRIVATE);
                        String personal_app = sharedPreferences.getString("personal_app", null);
                        if (personal_app != null) {
                            if (personal_app.equals(json)) {
                                return;
                            } else
                                sharedPreferences.edit().putString("personal_app", json).commit();
                        } else
                            sharedPreferences.edit().putString("personal_app", json).commit();
                    }
                    applyAppMenu(json);
                }

            }

        });

    }

    /**
     * 展示app
     */
    private void applyAppMenu(String json) {
        // Parses the menu JSON with Gson. With errcode 0 and data present, the menu is rebuilt:
        // tabs are sorted, then each tab's link is itself parsed as JSON and the tab is kept only
        // if the link has a dev value, which becomes realLink. For example, a link of
        // {"dev":"com.a.B@x=1"} keeps the tab with that realLink, while a link without dev drops
        // the tab. A null json, as on first launch with no cache, makes fromJson return null; the
        // dereference then lands in the outer catch, which adds the lone '更多' tile.
        try {
            Gson gson = new Gson();
            MianMoreTabs mianMoreTabs = gson.fromJson(json, MianMoreTabs.class);
            int errocode = mianMoreTabs.getErrcode();
            String errmsg = mianMoreTabs.getErrmsg();
            if (errocode == 0) {
                ArrayList<MianMoreTabs.data> datas = mianMoreTabs.getData();
                if (datas != null && datas.size() > 0) {
                    appTabs.clear();
                    ArrayList<MianMoreTabs.data> data = sortTabsByOrder(datas);
                    for (MianMoreTabs.data data1 : data) {
                        try {
                            String link = data1.getLink();
                            MianMoreTabs.isAndroid isAndroid = gson.fromJson(link, MianMoreTabs.isAndroid.class);
                            if (isAndroid != null) {
                                String dev = isAndroid.getDev();
                                if (dev != null) {
                                    data1.setRealLink(dev);
                                    appTabs.add(data1);
                                }
                            }
                        } catch (Exception e) {
                            // A link that fails to parse drops only that tab, and the loop
                            // continues with the remaining ones.
                            e.printStackTrace();
                        }
                    }

                    // The copy is taken before '更多' is appended, so it holds only real app tabs.
                    appTabsCopy = (ArrayList<MianMoreTabs.data>) appTabs.clone();
                    MianMoreTabs.data data1 = new MianMoreTabs.data();
                    data1.setLinkType("-1");
                    data1.setMenuName("更多");
                    appTabs.add(appTabs.size(), data1);
                } else {
                    // Empty data keeps any tabs already shown and adds '更多' only to an empty grid.
                    if (appTabs.size() <= 0) {
                        MianMoreTabs.data data1 = new MianMoreTabs.data();
                        data1.setLinkType("-1");
                        data1.setMenuName("更多");
                        appTabs.add(appTabs.size(), data1);
                    }
                }
                appAdapter.notifyDataSetChanged();

            } else {
                // A non-zero errcode shows the server message and leaves a non-empty menu
                // untouched.
                ToastUtil.showShort(activity, errmsg);
                if (appTabs.size() <= 0) {
                    MianMoreTabs.data data1 = new MianMoreTabs.data();
                    data1.setLinkType("-1");
                    data1.setMenuName("更多");
                    appTabs.add(appTabs.size(), data1);
                    appAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            if (appTabs.size() <= 0) {
                MianMoreTabs.data data1 = new MianMoreTabs.data();
                data1.setLinkType("-1");
                data1.setMenuName("更多");
                appTabs.add(appTabs.size(), data1);
                appAdapter.notifyDataSetChanged();
            }
            e.printStackTrace();
        }
    }

    /**
     * 根据orderNum进行排序
     */
    public ArrayList<MianMoreTabs.data> sortTabsByOrder(ArrayList<MianMoreTabs.data> datas) {
        // Sorts the list in place by ascending orderNum using a bubble sort of m-1 passes, then
        // returns the same list. A pair is compared only when its left element has defaultFlag
        // false. An element with the flag set is therefore not pushed right by its own comparison,
        // though a larger neighbour on its left can still swap past it. Example with no flags and
        // orderNums 3,1,2: pass one gives 1,3,2 and then 1,2,3; pass two makes no swap. Lists of
        // size 0 or 1 run no passes.
        int m = datas.size();
        for (int i = 0; i < m - 1; i++) {
            for (int j = 0; j < m - 1 - i; j++) {
                if (!datas.get(j).isDefaultFlag()) {//若为true，则说明不是在排序要求中的元素
                    if (datas.get(j).getOrderNum() > datas.get(j + 1).getOrderNum()) {
                        Collections.swap(datas, j, j + 1);
                    }
                }
            }
        }
        return datas;
    }

    /**
     * The order of steps matters. appTabs must exist before initRingList builds the header,
     * because AppMenuAdapter keeps that list reference. The receiver must be registered so
     * onDestroyView can unregister it. Posts are then shown from cache and requested, banners and
     * hot rings are requested, the cached menu is drawn from SharedPreferences, and finally a
     * fresh menu is fetched.
     */
    @Override
    protected void initView(View view) {
        // Makes the status bar transparent over this screen; onDestroyView releases it.
        immersionBar = ImmersionBar.with(getHostActivity());
        immersionBar.transparentStatusBar().init();
        registerRingReceiver();
        handler = new Handler();
        activity = getActivity();
        appTabs = new ArrayList<>();
        initRingList();
        loadBanners();
        loadHotRings();
        loadLocalRingList();
        if (activity != null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("personal_app", Context.MODE_PRIVATE);
            String personalApp = sharedPreferences.getString("personal_app", null);
            try {
                applyAppMenu(personalApp);
            } catch (Exception e) {
                if (appTabs.size() <= 0) {
                    MianMoreTabs.data data1 = new MianMoreTabs.data();
                    data1.setLinkType("-1");
                    data1.setMenuName("更多");
                    appTabs.add(appTabs.size(), data1);
                    appAdapter.notifyDataSetChanged();
                }
                e.printStackTrace();
            }

        }
        loadAppMenu(0);
    }

    /**
     * Sets the shared top bar: the '发现' title, back and next buttons hidden, and a plus image that
     * opens PopRightDialogActivity with "mess".
     */
    private void initTopBar(View view) {
        ImageView ibBack = (ImageView) view.findViewById(R.id.top_bar_back);
        Button btnNext = (Button) view.findViewById(R.id.top_bar_next);
        TextView tvTitle = (TextView) view.findViewById(R.id.top_bar_content);
        ImageView addRoll = (ImageView) view.findViewById(R.id.top_bar_next_iv);
        tvTitle.setText("发现");
        ibBack.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);
        addRoll.setVisibility(View.VISIBLE);
        addRoll.setImageResource(R.drawable.qy_add);
        addRoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopRightDialogActivity.start(getActivity(), "mess");
            }
        });

    }

    private void initRingList() {
        // Reads the stored user row; the name found here goes into a local variable only.
        UserInfo userInfo = DBHelper.getInstance().find(UserInfo.class, "personId=?", QYApplication.getCurrentUserId());
        if (userInfo != null) {
            String userName = userInfo.getUserName();
            if (userName != null) {
                String userQuery = "&username=" + userName;
            }
        }
        // Wires the main list: a one-column WZMGridLayoutManager, RingCommentAdapter4 over
        // ringList with the new-comment action, the header view, refresh and load-more listeners,
        // a 1-pixel divider and the find button.
        ringRecyclerView = (AutoLoadRecyclerView) getRootView().findViewById(R.id.rcv_ring);
        ringRecyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        ringAdapter = new RingCommentAdapter4(getActivity(), ringList, R.layout.ring_info_item, AppUtil.NEW_RING_COMMENT_ACTION);
        ringRecyclerView.setAdapter(ringAdapter);
        ringRecyclerView.addHeaderView(createHeaderView());
        // After a one-second delay, the refresh resets paging to page 1 in state 1, empties the
        // post, book review and drifting lists, reloads the cached posts and requests page 1.
        // finishRefresh runs right after the request is sent, not when the reply arrives.
        ringRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bookComments.clear();
                        requestState = 1;
                        ringList.clear();
                        pageNow = 1;
                        driftingBooks.clear();
                        loadLocalRingList();
                        loadRingListFromServer();
                        ringRecyclerView.finishRefresh();
                    }
                }, 1000);
            }
        });
        // Load-more starts off. A page reply with a full 10 rows turns it back on.
        ringRecyclerView.setNoMore(true);
        // After 10 ms, a load-more request is sent only if the last page had rows; otherwise the
        // footer switches to no-more. hasMore is cleared at once, so repeated triggers wait for
        // the reply to set it again.
        ringRecyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int loadEnable) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore) {
                            requestState = 2;
                            pageNow += 1;
                            loadRingListFromServer();
                            hasMore = false;
                        } else {
                            ringRecyclerView.setNoMore(true);
                        }
                        ringRecyclerView.finishLoadMore();
                    }
                }, 10);
            }
        });
        ringRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.color.sl_mine_false, 1));
        findButton = (ImageView) getRootView().findViewById(R.id.img_find);
        // toggleFindPopup builds the popup when none exists. It is then shown centred with an
        // offset of 30, 40 pixels.
        findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFindPopup();
                popupWindow.showAtLocation((View) getRootView().findViewById(R.id.img_find), Gravity.CENTER, 30, 40);
            }
        });

    }

    /**
     * Replaces ringList with the posts cached for the current user under the 组圈动态 key, taking the
     * first matching row. It goes on to request the server only in state 0. This lets refresh and
     * the error handler reuse it to show the cache without starting another request.
     */
    private void loadLocalRingList() {
        ringList.clear();
        List<DataSupPublic> dataSupPublics = DataSupport.where("persionid=? and parentmodel=?", QYApplication.getCurrentUserId(), "组圈动态").find(DataSupPublic.class);
        if (!DataUtil.isEmpty(dataSupPublics)) {
            Gson gson = new Gson();
            RingCommentList localList = gson.fromJson(dataSupPublics.get(0).getJson(), RingCommentList.class);
            List<RingCommentList.ListEntity> list = localList.getList();
            ringList.addAll(list);
            ringAdapter.notifyDataSetChanged();
        }
        if (requestState == 0) {
            loadRingListFromServer();
        }
    }

    /**
     * Requests page pageNow at 10 posts per page through an authenticated post.
     */
    private void loadRingListFromServer() {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("pageNow", pageNow + "");
        postParams.put("pageSize", "10");
        HttpHelper.postAuthenticated(getActivity(),
                "http://app.campus-ring.example/userCenter/API/v3/ringTheme/getRingThemeNoteList.do?", postParams,
                new StringCallback() {
                    @Override
                    public void onResponse(Object t) {
                        handleResponse((String) t);
                    }

                    // On a failed request, load-more is switched off, requestState becomes 3 and
                    // the cache is reloaded, so a failed first load or refresh falls back to the
                    // cached posts. In state 3, loadLocalRingList sends no further request. A
                    // failed load-more also resets the list to the cached first page.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (requestState == 0)
                            ringList.clear();
                        ringRecyclerView.setNoMore(true);
                        requestState = 3;
                        loadLocalRingList();
                        ToastUtil.showShort(getActivity(), R.string.server_is_busy);
                    }

                    // A reply with rows in state 0 or 1 replaces the list and rewrites the cache
                    // with the raw JSON, so the cache holds the newest first page; state 2 just
                    // appends. Load-more stays on only after a full page: a page of 7 rows sets
                    // hasMore true but turns the footer to no-more.
                    public void handleResponse(String json) {
                        if (!DataUtil.isEmpty(json)) {
                            Gson gson = new Gson();
                            RingCommentList repComment = gson
                                    .fromJson(json, RingCommentList.class);
                            if (repComment.getErrCode() == 0) {
                                List<RingCommentList.ListEntity> list = repComment.getList();
                                if (!DataUtil.isEmpty(list)) {
                                    if (requestState == 0 || requestState == 1) {
                                        ringList.clear();
                                        // The old cache row is deleted before the new one is
                                        // saved, keeping a single row per user and key. saveThrows
                                        // raises an exception if the write fails.
                                        DataSupport.deleteAll(DataSupPublic.class, "persionid=? and parentmodel=?", QYApplication.getCurrentUserId(), "组圈动态");
                                        DataSupPublic dataSupPublic = new DataSupPublic();
                                        dataSupPublic.setJson(json);
                                        dataSupPublic.setPersionId(QYApplication.getCurrentUserId());
                                        dataSupPublic.setParentModel("组圈动态");
                                        dataSupPublic.saveThrows();
                                    }
                                    ringList.addAll(list);
                                    hasMore = (list.size() != 0);
                                    ringRecyclerView.setNoMore(false);
                                    if (list.size() < 10) {
                                        ringRecyclerView.setNoMore(true);
                                    }
                                } else {
                                    // An empty page turns the footer to no-more but leaves hasMore
                                    // as it was.
                                    ringRecyclerView.setNoMore(true);
                                }
                            } else {
                                // A non-zero errCode stops paging and shows the server's message.
                                ringRecyclerView.setNoMore(true);
                                hasMore = false;
                                ToastUtil.showShort(getActivity(), repComment.getErrMsg());
                            }
                        }
                    }
                });

    }

    /**
     * Inflates the header with the list as parent but without attaching it, so the list's layout
     * parameters apply. It then binds each header section to its adapter over the fragment's
     * shared lists. The static entries use this fragment as their click listener; see onClick.
     */
    private View createHeaderView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.ring_faxain, ringRecyclerView, false);
        hotRingRecycler = (RecyclerView) view.findViewById(R.id.hot_ring_horizontal);
        hotRingLayout = (LinearLayout) view.findViewById(R.id.linear_hot_ring);
        appGridView = (NoScrollGridView) view.findViewById(R.id.gv_app);


        NoScrollGridView gridMyRing = (NoScrollGridView) view.findViewById(R.id.grid_myring);
        NoScrollGridView gridHotRing = (NoScrollGridView) view.findViewById(R.id.grid_hotring);
        noMyRingText = (TextView) view.findViewById(R.id.tv_no_myring);
        myRingMoreText = (TextView) view.findViewById(R.id.tv_myring_more);
        view.findViewById(R.id.rel_search_ring).setOnClickListener(this);
        view.findViewById(R.id.tv_fx_myschool).setOnClickListener(this);
        view.findViewById(R.id.tv_fx_shuping).setOnClickListener(this);
        view.findViewById(R.id.tv_fx_foot).setOnClickListener(this);
        view.findViewById(R.id.tv_fx_point).setOnClickListener(this);
        view.findViewById(R.id.tv_fx_addring).setOnClickListener(this);
        view.findViewById(R.id.tv_fx_code).setOnClickListener(this);

        footTipImage = (ImageView) view.findViewById(R.id.foot_tip);
        //热门群圈列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Hot rings scroll horizontally here and also fill the four-cell grid below; both adapters
        // read hotRings.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotRingRecycler.setLayoutManager(layoutManager);
        hotRingAdapter = new HotRingAdapter(hotRings);
        hotRingRecycler.setAdapter(hotRingAdapter);
        //我的群圈
        myRingAdapter = new MyRingGridAdapter();
        gridMyRing.setAdapter(myRingAdapter);
        //查看更多app
        appAdapter = new AppMenuAdapter(appTabs);
        // The grid reads appTabs through AppMenuAdapter. applyAppMenu refills that list and
        // notifies this adapter.
        appGridView.setAdapter(appAdapter);
        view.findViewById(R.id.more_hot_group_circle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getHostActivity(), SearchGroupCircleClockActivity.class));
            }
        });
        appGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routes by linkType. 2 starts a native screen from the action string, 1 opens a
                // web page with the user's parameters, and -1 is the '更多' tile, opened for result
                // so onActivityResult can reload the menu. Other types do nothing.
                MianMoreTabs.data data1 = appTabs.get(position);
                String linkType = data1.getLinkType();
                String realLink = data1.getRealLink();
                if (linkType.equals("2")) {
                    try {
                        // A malformed action string or an unknown class throws here; the error is
                        // logged and the tap is ignored.
                        startActivityWithExtras(activity, realLink);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (linkType.equals("1")) {
                    openWebView(activity, realLink);
                } else if (linkType.equals("-1")) {
                    Intent intent = new Intent(activity, MianMoreTabsActivity.class);
                    startActivityForResult(intent, 0);
                }

            }
        });

        //热门书评列表
        bookCommentLayout = (LinearLayout) view.findViewById(R.id.linear_supbookcomment);
        hotCommentRecycler = (RecyclerView) view.findViewById(R.id.hot_great_comment_horizontal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotCommentRecycler.setLayoutManager(linearLayoutManager);
        bookCommentAdapter = new BookCommentAdapter(bookComments);
        hotCommentRecycler.setAdapter(bookCommentAdapter);
        hotRingGridAdapter = new HotRingGridAdapter(hotRings);
        gridHotRing.setAdapter(hotRingGridAdapter);

        //新书驿站
        driftingLayout = (LinearLayout) view.findViewById(R.id.linear_drifting);
        NoScrollGridView gridDrifting = (NoScrollGridView) view.findViewById(R.id.grid_new_drifting);
        view.findViewById(R.id.tv_more_drifting).setOnClickListener(this);
        // The drifting section starts hidden until loadDriftingBooks receives rows.
        driftingLayout.setVisibility(View.GONE);

        driftingAdapter = new DriftingBookAdapter();
        gridDrifting.setAdapter(driftingAdapter);
        view.findViewById(R.id.tv_makering).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //创建组圈
                MakeRingActivity.start(getActivity(), "");
            }
        });


        noMyRingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MakeRingActivity.start(getActivity(), "");
            }
        });
        view.findViewById(R.id.rel_searchring).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchGroupCircleClockActivity.class));
            }
        });
        myRingMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRingActivity.start(getActivity());
            }
        });
        banner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        // Page turning is set to 5000 ms here; the pages themselves are attached later by
        // setupBanner.
        banner.startTurning(5000);
        return view;
    }

    private void loadCachedHomeData() {
        // Shows the cached hot rings and banners of the user given by AppCache.getPersonId2. It
        // clears the matching loaded flags so later failures keep them on screen, then requests
        // fresh copies. Cached rows are appended to the lists rather than replacing them.
        List<DataSupPublic> hotring = DataSupport.where("persionid=? and parentmodel=?",
                AppCache.getPersonId2(), "热门组圈").find(DataSupPublic.class);

        List<DataSupPublic> banner = DataSupport.where("persionid=? and parentmodel=?", AppCache.getPersonId2(), "组圈banner").find(DataSupPublic.class);
        if (!DataUtil.isEmpty(hotring)) {
            hotRingLoaded = false;
            String json = hotring.get(0).getJson();
            Gson gson = new Gson();
            HotRing hotRing = gson.fromJson(json, HotRing.class);
            List<HotRing.DataBean.ListEntity> list = hotRing.getData().getList();
            if (CollectionUtils.isNotEmpty(list)) {
                hotRings.addAll(list);
            }
            hotRingGridAdapter.notifyDataSetChanged();
        }
        if (!DataUtil.isEmpty(banner)) {
            bannerLoaded = false;
            String json = banner.get(0).getJson();
            Gson gson1 = new Gson();
            BannerInfo bannerInfo = gson1.fromJson(json, BannerInfo.class);
            this.banner.setVisibility(View.VISIBLE);
            List<BannerInfo.DataEntity> data = bannerInfo.getData();
            banners.addAll(data);
            setupBanner();
        }
        // The fresh requests run whether or not a cache row was found.
        loadBanners();
        loadHotRings();
    }

    private void setupBanner() {
        // Appends each banner's photo to bannerPhotos and hands them to the carousel with two
        // indicator drawables and this fragment as click listener. Callers that rebuild the
        // carousel clear bannerPhotos first, as the success path of loadBanners does.
        for (int i = 0; i < banners.size(); i++) {
            bannerPhotos.add(banners.get(i).getLinkPhoto());
        }
        banner.setPages(
                new BannerHolderCreator() {
                    @Override
                    public BannerHolderView createHolder() {
                        return new BannerHolderView();
                    }
                }, bannerPhotos)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setOnItemClickListener(this);
    }

    private void loadBanners() {
        // Builds bizParms by serialising a one-element list and cutting off the outer brackets, so
        // [{"parentModel":"组圈"}] becomes {"parentModel":"组圈"}.
        HashMap<String, String> para = new HashMap<>();
        para.put("parentModel", "组圈");
        List<HashMap<String, String>> list = new ArrayList<>();
        list.add(para);
        Gson gson = new Gson();
        String paramsJson = gson.toJson(list);
        String bizParms = paramsJson.substring(1, paramsJson.length() - 1);
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("bizParms", bizParms);
        HttpHelper.postSigned(getActivity(), "http://app.campus-ring.example/userCenter/API/v3/advertisement/getAdvertisementList.do?",
                stringMap, new StringCallback() {
                    @Override
                    public void onResponse(Object t) {
                        handleResponse((String) t);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (bannerLoaded)
                            banner.setVisibility(View.GONE);
                    }

                    // On errcode 0, the banners and their cached row are replaced and the banner
                    // is shown. bannerPhotos is cleared before setupBanner appends the new photos.
                    public void handleResponse(String json) {
                        if (!DataUtil.isEmpty(json)) {
                            Gson gson = new Gson();
                            BannerInfo bannerInfo = gson.fromJson(json, BannerInfo.class);
                            if (bannerInfo.getErrcode() == 0) {
                                banners.clear();
                                DataSupport.deleteAll(DataSupPublic.class, "persionid=? and parentmodel=?", QYApplication.getCurrentUserId(), "组圈banner");
                                DataSupPublic dataSupPublic = new DataSupPublic();
                                dataSupPublic.setPersionId(QYApplication.getCurrentUserId());
                                dataSupPublic.setJson(json);
                                dataSupPublic.setParentModel("组圈banner");
                                dataSupPublic.saveThrows();
                                banner.setVisibility(View.VISIBLE);
                                List<BannerInfo.DataEntity> data = bannerInfo.getData();
                                banners.addAll(data);
                                bannerPhotos.clear();
                                setupBanner();
                            } else {

                                // A non-zero errcode hides the banner only while no cached banner
                                // has been shown.
                                if (bannerLoaded)
                                    banner.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    private void loadBookComments() {
        // Requests highly praised book reviews with no body parameters. On success it replaces
        // bookComments and the cache row under the 组圈超赞书评 key, then shows the section.
        HttpHelper.postSigned(getActivity(), "http://app.campus-ring.example/userCenter/API/v3/bookReview/getBRSuperDigg.do?", null, new StringCallback() {
            @Override
            public void onResponse(Object t) {
                handleResponse((String) t);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (bookCommentLoaded)
                    bookCommentLayout.setVisibility(View.GONE);
            }

            // Reviews are replaced in place, so the horizontal adapter, which keeps the same list,
            // only needs a notify.
            public void handleResponse(String json) {
                if (!DataUtil.isEmpty(json)) {
                    Gson gson = new Gson();
                    SupBookComment supBookComment = gson.fromJson(json, SupBookComment.class);
                    if (supBookComment.getErrcode() == 0) {
                        bookComments.clear();
                        DataSupport.deleteAll(DataSupPublic.class, "persionid=? and parentmodel=?", QYApplication.getCurrentUserId(), "组圈超赞书评");
                        DataSupPublic dataSupPublic = new DataSupPublic();
                        dataSupPublic.setPersionId(QYApplication.getCurrentUserId());
                        dataSupPublic.setJson(json);
                        dataSupPublic.setParentModel("组圈超赞书评");
                        dataSupPublic.saveThrows();
                        bookCommentLayout.setVisibility(View.VISIBLE);
                        List<SupBookComment.DataBean> data = supBookComment.getData();
                        bookComments.addAll(data);
                        bookCommentAdapter.notifyDataSetChanged();
                    } else {
                        if (bookCommentLoaded)
                            bookCommentLayout.setVisibility(View.GONE);
                    }
                }

            }

        });
    }

    private void loadDriftingBooks() {
        HashMap<String, String> stringMap = new HashMap<>();
        // Requests up to four drifting books. Rows are appended, and pull-to-refresh clears
        // driftingBooks before a new request.
        stringMap.put("pageSize", "4");
        HttpHelper.postSigned(getActivity(), "http://app.campus-ring.example/userCenter/API/v3/bookDrift/queryDriftList.do?", stringMap, new StringCallback() {
            @Override
            public void onResponse(Object t) {
                handleResponse((String) t);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                driftingLayout.setVisibility(View.GONE);
            }

            // The section shows only when the reply has errcode 0 and a non-empty list; every
            // other reply hides it.
            public void handleResponse(String json) {
                if (!DataUtil.isEmpty(json)) {
                    Gson gson = new Gson();
                    DriftingPoolListVo driftingPoolListVo = gson.fromJson(json, DriftingPoolListVo.class);
                    if (driftingPoolListVo.getErrcode() == 0) {
                        if (!DataUtil.isEmpty(driftingPoolListVo.getList())) {
                            driftingLayout.setVisibility(View.VISIBLE);
                            List<DriftingPoolListVo.ListBean> list = driftingPoolListVo.getList();
                            driftingBooks.addAll(list);
                            driftingAdapter.notifyDataSetChanged();
                        } else {
                            driftingLayout.setVisibility(View.GONE);
                        }
                    } else {
                        driftingLayout.setVisibility(View.GONE);
                    }
                }

            }

        });
    }

    private void loadMyRings() {
        // Requests the rings the user has joined. errcode is read as a string and compared with
        // "0". A non-zero reply shows errmsg in a toast, while a failed request is ignored.
        HttpHelper.postSigned(getActivity(),
                "http://app.campus-ring.example/userCenter/API/v3/ringTheme/getJoinRingThemeList.do?", null,
                new StringCallback() {
                    @Override
                    public void onResponse(Object t) {
                        handleResponse((String) t);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    public void handleResponse(String json) {
                        if (!DataUtil.isEmpty(json)) {
                            try {
                                JSONObject respJson = new JSONObject(json);
                                String errcode = respJson.getString("errcode");
                                if ("0".equals(errcode)) {
                                    Gson gson = new Gson();
                                    MyRingListVo myRingListVo = gson.fromJson(json, MyRingListVo.class);
                                    List<MyRingList> list = myRingListVo.getList();
                                    if (list.size() == 0) {
                                        noMyRingText.setVisibility(View.GONE);
                                    } else {
                                        noMyRingText.setVisibility(View.GONE);
                                        // DBConversion maps the reply rows to their stored form.
                                        // The user's old rows are deleted before saving, so the
                                        // table mirrors the latest reply. The reply rows
                                        // themselves go into the adapter list.
                                        List myRings = DBConversion.getInstance().getMyRings(list);
                                        DiscoverFragment.this.myRings.clear();
                                        DataSupport.deleteAll(MyRingList.class, "persionid=?", QYApplication.getCurrentUserId());
                                        DataSupport.saveAll(myRings);
                                        DiscoverFragment.this.myRings.addAll(list);

                                        myRingAdapter.notifyDataSetChanged();
                                    }
                                    // From here, myRings is the field. An empty list shows the
                                    // create-ring prompt, and four or more rings show the more
                                    // link, since the grid caps at four. For example, 5 rings give
                                    // 4 cells and the link, while 3 rings give 3 cells and no
                                    // link.
                                    if (myRings.size() == 0) {
                                        noMyRingText.setVisibility(View.VISIBLE);
                                        noMyRingText.setText((Html.fromHtml("您还未加入或创建组圈，<font color='#57B4F7'>点击创建!</font>")));
                                    } else {
                                        noMyRingText.setVisibility(View.GONE);
                                    }
                                    if (myRings.size() >= 4) {
                                        myRingMoreText.setVisibility(View.VISIBLE);
                                    } else {
                                        myRingMoreText.setVisibility(View.GONE);
                                    }
                                } else {
                                    Toast.makeText(getActivity(), respJson.getString("errmsg"), Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    }

                });
    }

    /**
     * Requests up to 200 hot rings as page 1 in one call.
     */
    private void loadHotRings() {
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("pageNow", "1");
        stringMap.put("pageSize", "200");
        HttpHelper.postAuthenticated(getActivity(), "http://app.campus-ring.example/userCenter/API/v3/ringTheme/getRingThemeHot.do?", stringMap, new StringCallback() {
            @Override
            public void onResponse(Object t) {
                handleResponse((String) t);
            }

            // A failed request hides the section only while no cached hot rings have been shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (hotRingLoaded)
                    hotRingLayout.setVisibility(View.GONE);
            }

            // This reply is read with the key errCode, capital C. On 0, hotRings and its cache row
            // are replaced, the reply is parsed with fastjson, and both adapters are notified
            // because they share the list. Exceptions from parsing are caught and logged.
            public void handleResponse(String json) {
                try {
                    if (json != null) {
                        JSONObject respJson = new JSONObject(json);
                        int errcode = respJson.getInt("errCode");
                        if (errcode == 0) {
                            hotRings.clear();
                            DataSupport.deleteAll(DataSupPublic.class, "persionid=? and parentmodel=?", QYApplication.getCurrentUserId(), "热门组圈");
                            DataSupPublic dataSupPublic = new DataSupPublic();
                            dataSupPublic.setJson(json);
                            dataSupPublic.setPersionId(AppCache.getPersonId2());
                            dataSupPublic.setParentModel("热门组圈");
                            dataSupPublic.saveThrows();
                            HotRing hotRing1 = JSON.parseObject(json, HotRing.class);
                            List<HotRing.DataBean.ListEntity> list = hotRing1.getData().getList();
                            if (CollectionUtils.isNotEmpty(list))
                                hotRings.addAll(list);
                            hotRingGridAdapter.notifyDataSetChanged();
                            hotRingAdapter.notifyDataSetChanged();
                        } else {
                            if (hotRingLoaded)
                                hotRingLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
    }

    @Override
    public void onItemClick(int position) {
        // The carousel position indexes banners because setupBanner built the photos in the same
        // order. Entries without an action URI do nothing; the others go to ActionDispatcher.
        BannerInfo.DataEntity dataEntity = banners.get(position);
        if (!DataUtil.isEmpty(dataEntity.getActionUri())) {
            ActionDispatcher.dispatch(getActivity(), dataEntity.getActionUri());
        }

    }

    @Override
    public void onClick(View view) {

        // Handles the static header entries that createHeaderView registered with this fragment.
        // Ids not listed here fall through without action.
        switch (view.getId()) {
            case R.id.rel_search_ring:
                NavigationHelper.navigate("/activity/MainSearchBookActivity");
                break;
            case R.id.tv_fx_myschool:
                startActivity(new Intent(getActivity(), AppMySchoolActivity.class));
                break;
            //摇一摇点名
            case R.id.tv_fx_addring:
                // Build.VERSION.SDK is a string and is parsed here; level 18 and below cannot use
                // the shake roll-call. When Bluetooth is off, it is switched on and the user must
                // tap again. SignActivity starts only when the adapter is already enabled.
                if (Integer.valueOf(android.os.Build.VERSION.SDK) > 18) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter == null) {
                        Toast.makeText(getActivity(), "本机没有找到蓝牙硬件或驱动！,无法获取。", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (adapter.isEnabled() == false) {
                        ToastUtil.showShort(getActivity(), "请先打开蓝牙");
                        adapter.enable();//强制开启，
                        AppUtil.flag = true;//标志 是否是强制开启的
                    } else {
                        SignActivity.start(getActivity(), 1);
                    }
                } else {
                    ToastUtil.showShort(getActivity(), "您手机版本过低，无法摇一摇点名。");
                }

                break;
            //扫一扫
            case R.id.tv_fx_code:
                // The handler is stored on the application before the scanner starts, and
                // IS_CALLBACK asks the scanner to hand it the result. The scan is started with
                // startActivity, so nothing comes back through onActivityResult.
                Intent scanIntent = new Intent(getActivity(), MipcaActivityCapture.class);
                scanIntent.putExtra("IS_CALLBACK", true);
                QYApplication.getInstance().setScanResultHandler(scanResultHandler);
                getActivity().startActivity(scanIntent);
                break;
            //书评
            case R.id.tv_fx_shuping:
                Intent intent1 = new Intent(getActivity(), BookCommenActivity.class);
                startActivity(intent1);
                break;
            //足迹
            case R.id.tv_fx_foot:
                FootActivityActivity.start(getActivity());
                break;
            //积分兑换
            case R.id.tv_fx_point:
                // The points exchange page receives personid and token as query parameters.
                QYWebviewAvtivity.start(getActivity(), "https://wap.campus-ring.example/#/exchange/index?personid=" + QYApplication.getCurrentUserId() + "&token=" + QYApplication.getCurrentUserKey());
                break;
            case R.id.tv_more_drifting:
                DriftingPoolActivity.start(getActivity());
                break;
        }
    }

    /**
     * Decides whether the footprint tip dot is shown. With a network and a stored school, the
     * first footprint's createTime is compared with the school's new_time, both parsed as longs:
     * createTime 1700 against new_time 1600 shows the dot, and 1600 against 1600 hides it. An
     * empty footprint list leaves the dot unchanged. With no network or no school, the dot is
     * shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        List<SchoolNew> schools = DataSupport.where("persionid=?", QYApplication.getCurrentUserId()).find(SchoolNew.class);
        if (schools.size() != 0) {
            school = schools.get(0);
        }
        if (NetUtil.checkNetwork(getActivity()) && school != null) {
            AccountSaver.fetchFootList(getActivity(), new AccountSaver.OnFootListListener() {
                @Override
                public void onFootList(FootList footList) {
                    if (DataUtil.isEmpty(footList.getList())) {
                        return;
                    }
                    Long footTime = Long.valueOf(footList.getList().get(0).getCreateTime());
                    Long newTime = Long.valueOf(school.getNew_time());
                    if (footTime > newTime) {
                        footTipImage.setVisibility(View.VISIBLE);
                    } else {
                        footTipImage.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            footTipImage.setVisibility(View.VISIBLE);
        }

    }

    private void registerRingReceiver() {
        // Listens for three actions: new comment and praise counts for a post, post deletion, and
        // the RingNewFragment action carrying a new praise count for a hot book review.
        receiver = new RingActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppUtil.NEW_RING_COMMENT_ACTION);
        filter.addAction(AppUtil.DEL_RING_LIST_COMMENT_ACTION);
        filter.addAction("RingNewFragment");
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Patches rows in place by the itemIndex extra, which must be a valid index into ringList or
     * bookComments as sent by the screen that changed the row. The comment count is read from the
     * extra named conmmentCount, spelled that way.
     */
    private class RingActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppUtil.NEW_RING_COMMENT_ACTION)) {
                int itemIndex = intent.getExtras().getInt("itemIndex");
                int commentCount = intent.getExtras().getInt("conmmentCount");
                int pointCount = intent.getExtras().getInt("pointCount");
                RingCommentList.ListEntity listEntity = ringList.get(itemIndex);
                listEntity.setReplyCount(commentCount);
                listEntity.setPraiseCount(pointCount);
                ringAdapter.notifyDataSetChanged();
            } else if (intent.getAction().equals(AppUtil.DEL_RING_LIST_COMMENT_ACTION)) {
                int pos = intent.getExtras().getInt("itemIndex");
                // Removing by index shifts later rows, so indices held by other screens refer to
                // the list as it was before the removal.
                ringList.remove(pos);
                ringAdapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("RingNewFragment")) {
                int itemIndex = intent.getExtras().getInt("itemIndex");
                int pointCount = intent.getExtras().getInt("pointCount");
                SupBookComment.DataBean dataBean = bookComments.get(itemIndex);
                dataBean.setDiggNumber(pointCount);
                bookCommentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Grid adapter over the appTabs list it is given. Each getView call inflates a new item view;
     * convertView is not reused.
     */
    class AppMenuAdapter extends BaseAdapter {
        private final ArrayList<MianMoreTabs.data> tabs;

        public AppMenuAdapter(ArrayList<MianMoreTabs.data> tabs) {
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            return tabs == null ? 0 : tabs.size();
        }

        @Override
        public Object getItem(int position) {
            return tabs.get(position);
        }

        int columnCount = 3;


        public int getColumnCount() {
            return columnCount;
        }

        public void setColumnCount(int columnCount) {
            this.columnCount = columnCount;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }



        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate = LayoutInflater.from(activity).inflate(R.layout.simple_app_item, null);
            MianMoreTabs.data data1 = tabs.get(position);
            ImageView iconImg = (ImageView) inflate.findViewById(R.id.iv_img);
            ImageView iv_add = (ImageView) inflate.findViewById(R.id.iv_add);
            TextView tabNameTv = (TextView) inflate.findViewById(R.id.tv_tab_name);
            String linkType = data1.getLinkType();
            iv_add.setVisibility(View.GONE);
            tabNameTv.setVisibility(View.VISIBLE);
            tabNameTv.setText(data1.getMenuName());
            // The '更多' tile (linkType -1) uses a local drawable. Other icons load through Glide
            // with the more icon as placeholder and error image, and are cached on disk.
            if (linkType != null && linkType.equals("-1")) {
                iconImg.setImageResource(R.drawable.ic_easily);
            } else {
                Glide.with(activity).load(data1.getIcon()).placeholder(R.mipmap.ic_main_more_normal)
                        .error(R.mipmap.ic_main_more_normal)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iconImg);
            }


            return inflate;
        }
    }

    /**
     * Horizontal hot ring list over the shared hotRings list. View holders are filled in
     * createHotRingViewHolder rather than in their constructor.
     */
    private class HotRingAdapter extends RecyclerView.Adapter {

        private List<HotRing.DataBean.ListEntity> hotRings;

        public HotRingAdapter(List<HotRing.DataBean.ListEntity> hotRings) {
            this.hotRings = hotRings;
        }

        @Override
        public HotRingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHotRingViewHolder(parent, viewType);
        }

        public HotRingViewHolder createHotRingViewHolder(ViewGroup parent, int viewType) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.recyclerview_ring_item, parent, false);
            HotRingViewHolder ringViewHolder = new HotRingViewHolder(view);
            ringViewHolder.ringLayout = (RelativeLayout) view.findViewById(R.id.rel_friend_ring);
            ringViewHolder.ringNameText = (TextView) view.findViewById(R.id.tv_ring_name);
            ringViewHolder.ringImage = (ImageView) view.findViewById(R.id.img_ring);
            return ringViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHotRing((HotRingViewHolder) holder, position);
        }

        /**
         * Loads the ring's photo and theme. A tap opens RingTeamInfoActivity when the ring has an
         * id.
         */
        public void bindHotRing(HotRingViewHolder holder, int position) {
            final HotRing.DataBean.ListEntity ring = hotRings.get(position);
            ImageLoader2.loadImage(ring.getPhotoPath(), holder.ringImage);
            holder.ringNameText.setText(ring.getTheme());
            holder.ringLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ringId = ring.getRingId();
                    if (ringId != null) {
                        RingTeamInfoActivity.start(getActivity(), ringId);
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            return hotRings.size();
        }


        public class HotRingViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout ringLayout;
            public ImageView ringImage;
            public TextView ringNameText;

            public HotRingViewHolder(View itemView) {
                super(itemView);
            }


        }
    }

    /**
     * Shows at most the first four entries of myRings. getItem returns null and every id is 0;
     * getView indexes myRings directly by position.
     */
    private class MyRingGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (myRings.size() > 4) {
                return 4;
            }
            return myRings.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is passed in; BaseViewHolder.get looks the text view up
            // on that view.
            if (convertView == null)
                convertView = getActivity().getLayoutInflater().inflate(R.layout.my_ring_grid_item, null);
            TextView gridText = (TextView) BaseViewHolder.get(convertView, R.id.tv_grid_myring);
            final MyRingList ring = myRings.get(position);
            if (!DataUtil.isEmpty(ring.getTheme())) {
                gridText.setText(ring.getTheme());
            } else {
                gridText.setText("");
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DataUtil.isEmpty(ring.getRingId())) {
                        RingTeamInfoActivity.start(getActivity(), ring.getRingId());
                    }
                }
            });
            return convertView;

        }
    }

    /**
     * Same four-cell cap, over the hotRings list passed from createHeaderView. Themes are shown
     * with a leading '# ', so Books becomes # Books.
     */
    private class HotRingGridAdapter extends BaseAdapter {

        private List<HotRing.DataBean.ListEntity> rings = new ArrayList<>();

        public HotRingGridAdapter(List<HotRing.DataBean.ListEntity> rings) {
            this.rings = rings;
        }

        @Override
        public int getCount() {
            if (rings.size() > 4) {
                return 4;
            }
            return rings.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getActivity().getLayoutInflater().inflate(R.layout.my_ring_grid_item, null);
            TextView gridText = (TextView) BaseViewHolder.get(convertView, R.id.tv_grid_myring);
            ImageView headImg = (ImageView) BaseViewHolder.get(convertView, R.id.pic_iv);
            final HotRing.DataBean.ListEntity ring = rings.get(position);
            if (!DataUtil.isEmpty(ring.getTheme())) {
                gridText.setText("# " + ring.getTheme());
            } else {
                gridText.setText("");
            }
            // The head image is loaded only when the ring has an image URL.
            if (StringUtils2.isNotEmpty(ring.getImage())) {
                ImageLoader2.load(headImg, ring.getImage());
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DataUtil.isEmpty(ring.getRingId())) {
                        RingTeamInfoActivity.start(getActivity(), ring.getRingId());
                    }
                }
            });
            return convertView;

        }
    }

    /**
     * Grid of drifting books, capped at four and reading driftingBooks directly by position.
     */
    private class DriftingBookAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (driftingBooks.size() > 4)
                return 4;
            return driftingBooks.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getActivity().getLayoutInflater().inflate(R.layout.com_grid_item, null);
            ImageView cover = (ImageView) BaseViewHolder.get(convertView, R.id.img_book_cover);
            TextView title = (TextView) BaseViewHolder.get(convertView, R.id.tv_book_new_name);
            TextView author = (TextView) BaseViewHolder.get(convertView, R.id.tv_book_new_auther);
            final DriftingPoolListVo.ListBean book = driftingBooks.get(position);
            if (!DataUtil.isEmpty(book.getTitle())) {
                title.setText(book.getTitle());
            } else {
                title.setText("");
            }
            if (!DataUtil.isEmpty(book.getAuthors())) {
                author.setText(book.getAuthors());
            } else {
                author.setText("");
            }
            // A book without an image path shows the default book cover.
            if (!DataUtil.isEmpty(book.getImgPath())) {
                ImageLoader2.display(book.getImgPath(), cover, ImageLoader2.PLACEHOLDER);
            } else {
                cover.setImageResource(R.drawable.pic_default_book);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the drift detail screen using both the drift id and the drift detail
                    // id.
                    DriftingCommentDetailActivity.start(getActivity(), book.getDriftId(), book.getDriftDetailId());
                }
            });
            return convertView;
        }
    }

    /**
     * Horizontal list of hot book reviews over the shared bookComments list. The receiver updates
     * praise counts in that list in place.
     */
    private class BookCommentAdapter extends RecyclerView.Adapter {
        private List<SupBookComment.DataBean> comments;

        public BookCommentAdapter(List<SupBookComment.DataBean> comments) {
            this.comments = comments;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((BookCommentViewHolder) holder, position);
        }

        @Override
        public BookCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public class BookCommentViewHolder extends RecyclerView.ViewHolder {
            TextView pointNameText;
            TextView pointNumText;
            RelativeLayout supLayout;

            public BookCommentViewHolder(View itemView) {
                super(itemView);
            }
        }

        public BookCommentViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.great_bookcomment_itme, parent, false);
            BookCommentViewHolder viewHolder = new BookCommentViewHolder(view);
            viewHolder.supLayout = (RelativeLayout) view.findViewById(R.id.rel_supcomment);
            viewHolder.pointNameText = (TextView) view.findViewById(R.id.tv_point_name);
            viewHolder.pointNumText = (TextView) view.findViewById(R.id.tv_book_comment_pointNum);
            return viewHolder;
        }

        /**
         * Shows the line user评《book》 and the praise count as text. For example, user A reviewing
         * book B with 12 praises shows A评《B》 and 12.
         */
        public void bindItemView(BookCommentViewHolder holder, final int position) {
            final SupBookComment.DataBean dataBean = comments.get(position);
            holder.pointNameText.setText(dataBean.getUserName()
                    + "评《" + dataBean.getBookName() + "》");
            holder.pointNumText.setText(dataBean.getDiggNumber() + "");
            holder.supLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bookReviewId", dataBean.getBookReviewId());
                    // The review id goes in a Bundle under bookReviewId, and false is passed as
                    // the last argument.
                    NavigationHelper.navigateAndFinishOnCallback(getHostActivity(), "/activity/BookReviewDetailActivity", bundle, false);
                }
            });

        }


        @Override
        public int getItemCount() {
            return comments.size();
        }


    }

    private void toggleFindPopup() {
        // A non-null popupWindow means the popup exists, so the tap closes it. Otherwise the find
        // button is hidden and a new popup is built.
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            findButton.setVisibility(View.INVISIBLE);
            showFindPopup();
        }

    }

    protected void showFindPopup() {
        // Builds a focusable popup from mess_pop, sized to the display. The dismiss listener
        // restores the find button and clears popupWindow. The arrow image gets a right margin of
        // 10 dp and a bottom margin of AppUtil.count plus 40 dp; for example, a count of 20 gives
        // 60 dp.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        View view = getActivity().getLayoutInflater().inflate(R.layout.mess_pop, null, false);
        popupWindow = new PopupWindow(view, width, height, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                findButton.setVisibility(View.VISIBLE);
                popupWindow = null;
            }
        });
        ImageView imgJian = (ImageView) view.findViewById(R.id.img_jian);
        int mainCount = 40;
        AppUtil.setMargins2(imgJian, 0, 0, TableDemoActivity.dpToPx(getActivity(), 10), TableDemoActivity.dpToPx(getActivity(), AppUtil.count + mainCount));
        view.findViewById(R.id.linear_bookcomm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BookCommenActivity.class));
                findButton.setVisibility(View.VISIBLE);
                // The menu handlers restore the button and dismiss the popup themselves, then null
                // the field as the dismiss listener also does.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        view.findViewById(R.id.linear_dianming).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same Bluetooth checks as the header's roll-call entry, but without the version
                // check. The popup closes whichever branch runs, except when no adapter is found.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null) {
                    Toast.makeText(getActivity(), "本机没有找到蓝牙硬件或驱动！,无法获取。", Toast.LENGTH_SHORT).show();
                    return;
                } else if (adapter.isEnabled() == false) {
                    ToastUtil.showShort(getActivity(), "请先打开蓝牙");
                    adapter.enable();//强制开启，
                    AppUtil.flag = true;//标志 是否是强制开启的
                } else {
                    SignActivity.start(getActivity(), 1);
                }
                findButton.setVisibility(View.VISIBLE);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        view.findViewById(R.id.linear_libary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LibraryActivity.class));
                findButton.setVisibility(View.VISIBLE);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        // Touches that no menu item consumes reach this listener and close the popup. Returning
        // false leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                findButton.setVisibility(View.VISIBLE);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * 会议签到请求
     */
    final void signInMeeting(String remove) {
        // Posts the meeting id from a QYMeetingId# code and shows the server's errmsg whatever its
        // errcode. A failed request shows the busy message at the top.
        HashMap<String, String> post = new HashMap<>();
        post.put("meetingId", remove);
        HttpHelper.postSigned(getActivity(),
                "http://app.campus-ring.example/userCenter/API/v3/meeting/signIn.do?", post,
                new StringCallback() {
                    @Override
                    public void onResponse(Object t) {
                        handleResponse((String) t);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(getActivity(), R.string.server_is_busy, Gravity.TOP);
                    }

                    public void handleResponse(String json) {
                        if (json != null) {
                            try {
                                final JSONObject respJson = new JSONObject(json);
                                final int errcode = respJson.getInt("errcode");
                                String errmsg = respJson.getString("errmsg");
                                ToastUtil.showShort(getActivity(), errmsg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    private void saveRollCall(final String rcId, String type) {
        // getDeviceId needs a phone permission. A SecurityException leaves imei empty, and the
        // roll call is still sent.
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        try {
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        // The parameters travel as one JSON object in bizParms, built the same bracket-trimming
        // way as in loadBanners. The latitude and longitude keys take AppUtil.lastLocation and
        // AppUtil.lastAddress.
        HashMap<String, Object> values = new HashMap<>();
        values.put("imei", imei);
        values.put("sourceType", type);
        values.put("terminal", "1");
        values.put("rcId", rcId);
        values.put("personId", QYApplication.getCurrentUserId());
        values.put("latitude", AppUtil.lastLocation);
        values.put("longitude", AppUtil.lastAddress);
        List<HashMap<String, Object>> para = new ArrayList<>();
        para.add(values);
        Gson gson = new Gson();
        String paramsJson = gson.toJson(para);
        String bizParms = paramsJson.substring(1, paramsJson.length() - 1);
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("bizParms", bizParms);
        HttpHelper.postSigned(getActivity(),
                "http://app.campus-ring.example/userCenter/API/v3/rollcall/saveRollcallDl.do", stringMap,
                new StringCallback() {
                    @Override
                    public void onResponse(Object t) {
                        handleResponse((String) t);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShort(getActivity(), R.string.server_is_busy);
                    }

                    // The server's errmsg is shown whether the roll call succeeded or not.
                    public void handleResponse(String json) {
                        if (!DataUtil.isEmpty(json)) {
                            try {
                                final JSONObject respJson = new JSONObject(json);
                                int errcode = respJson.getInt("errcode");
                                String errmsg = respJson.getString("errmsg");
                                ToastUtil.showShort(getActivity(), errmsg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    /**
     * 扫二维码登陆电脑端
     */
    final void loginWithQrCode(String erCode) {
        // Posts the scanned code to the desktop-login endpoint and shows the server's errmsg. A
        // failed request shows the busy message.
        HashMap<String, String> para = new HashMap<>();
        para.put("erCode", erCode);
        HttpHelper.postSigned(getActivity(), "http://app.campus-ring.example/userCenter/API/v3/person/loginWithErCode.do", para,
                new StringCallback() {
                    @Override
                    public void onResponse(Object t) {
                        handleResponse((String) t);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShort(getActivity(), R.string.server_is_busy);
                    }

                    public void handleResponse(String json) {
                        if (!DataUtil.isEmpty(json)) {
                            try {
                                final JSONObject respJson = new JSONObject(json);
                                int errcode = respJson.getInt("errcode");
                                String errmsg = respJson.getString("errmsg");
                                ToastUtil.showShort(getActivity(), errmsg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }


}

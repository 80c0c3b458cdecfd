/*
 * Shows one person's feed of footprint posts ten at a time, under a header that holds the person's
 * avatar and name. initData reads personId and starts two requests. loadFeedList fetches page
 * pageIndex+1 and appends the items to feedList, which the adapter shares. loadPersonInfo fills
 * the header on its own. Pull-to-refresh clears the list and reloads the first page.
 * Scroll-to-load asks for the next page only when the last successful response set hasMore. A
 * broadcast receiver patches comment counts or reloads the whole list, and the adapter's callbacks
 * drive audio playback and likes.
 */
package com.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.app.adapter.common.FootPrintAdapter;
import com.app.dialog.DialogHelper;
import com.app.tools.util.HttpUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.app.vo.MyZoneInfo;
import com.app.vo.MyZoneInfoResult;
import com.blankj.utilcode.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldatia.R;
import com.jaldatia.api.ApiClient;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.entity.PersonalInfoEntity;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.AppCache;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path="/activity/PersonalFootprintActivity")
public class PersionActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * A sender of this action must supply the "itemIndex" int extra and the "conmmentCount" string
     * extra that the receiver reads.
     */
    public static final String ACTION_MYZONE = "com.app.jaldatia.myzone";
    private AutoLoadRecyclerView recyclerView;
    private String lastTime,personId;
    private ArrayList<MyZoneInfo> feedList = new ArrayList<MyZoneInfo>();
    private FootPrintAdapter adapter;
    private int pageIndex;
    private boolean hasMore;
    private ProgressDialog progressDialog;
    private TextView emptyView;
    private View headerView;
    private CircleImageView avatarView;
    private TextView userNameView;
    private MediaPlayer mediaPlayer;
    /**
     * Only 0 makes loadFeedList show the spinner. Refresh sets 1, load-more sets 2 and a failure
     * sets 3. Nothing sets it back to 0, so after any of these the spinner never appears again.
     */
    private int loadMode = 0;
    private Handler handler;
    private boolean receiverRegistered;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_MYZONE)) {
                int itemIndex = intent.getIntExtra("itemIndex", -1);
                String conmmentCount = intent.getStringExtra("conmmentCount");
                // Indexes outside feedList are ignored, including the default -1 used when the
                // extra is missing. A missing count string is stored as the text "null" because of
                // the string concatenation.
                if (itemIndex >= 0 && itemIndex < feedList.size()) {
                    feedList.get(itemIndex).setCommentCount("" + conmmentCount);
                    adapter.notifyDataSetChanged();
                }
            } else if (action.equals("release")) {
                // Resets to the first page and clears the list before reloading, so the new page
                // replaces the old items instead of being appended to them.
                pageIndex = 0;
                feedList.clear();
                loadFeedList();

            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_persion;
    }

    @Override
    protected void initData() {
        handler = new Handler();
        personId = getIntent().getStringExtra("personId");
        progressDialog = DialogHelper.createSpinnerDialog(this, "加载中···", false);
        initTopBar();
        initViews();
        loadFeedList();
        loadPersonInfo();
    }

    @SuppressLint("CheckResult")
    private void loadPersonInfo() {
        Map<String, String> params = new HashMap<>(16);
        params.put("targetPersonId",personId);
        params.put("umDeviceToken", AppCache.getUmengDeviceToken());
        // The subscription is bound to the activity lifecycle and switched through RxSchedulers.
        // The first consumer receives the PersonalInfoEntity and the second receives the error,
        // whose message is shown.
        ApiClient.getInstance().request("http://app.bookzone.example/userCenter/API/v3/person/getPersonInfo.do", params, PersonalInfoEntity.class,"person")
                .compose(bindToLifecycle()).compose(RxSchedulers.applySchedulers()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                bindPersonInfo((PersonalInfoEntity) o);
            }

            private void bindPersonInfo(PersonalInfoEntity info) throws Exception {
                // The avatar and the name are each set only when the value is non-empty. Otherwise
                // the header keeps the content from its layout.
                if (!StringUtils2.isNotEmpty(info.getPhotoPath())) {
                } else {
                    ImageLoader2.load(avatarView,info.getPhotoPath());
                }
                if (!StringUtils2.isNotEmpty(info.getUserName())) {
                } else {
                    userNameView.setText(info.getUserName());
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                showError((Throwable) o);
            }

            private void showError(Throwable o) throws Exception {
                showMessage(o.getMessage());
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    private void initViews() {
        emptyView = (TextView) findViewById(R.id.tv_no_foot);
        // The header is inflated without a parent and then added to the recycler as a header row,
        // above the feed items.
        headerView = getLayoutInflater().inflate(R.layout.persion_yop, null);
        avatarView = (CircleImageView) headerView.findViewById(R.id.img_persion_my);
        userNameView = (TextView) headerView.findViewById(R.id.tv_user_name);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_foot_my);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new FootPrintAdapter(this, feedList, R.layout.persion_item,personId);

        recyclerView.setAdapter(adapter);
        recyclerView.addHeaderView(headerView);
        //刷新监听事件
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay the list and page are reset and the reload is issued.
                // refreshComplete is called right after the request is sent, not when its response
                // arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        feedList.clear();
                        pageIndex = 0;
                        loadMode = 1;
                        loadFeedList();
                        recyclerView.refreshComplete();
                    }
                }, 1000);


            }
        });
        // Load-more starts disabled. The first successful feed response calls setNoMore(false) to
        // enable it.
        recyclerView.setNoMore(true);
        //加载监听事件
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int num) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // hasMore is true only after a successful response. It is cleared right
                        // after the next request is sent, so repeated scroll-loads cannot fire
                        // again until that request's onSuccess sets it true again.
                        if (hasMore) {
                            pageIndex++;
                            loadMode = 2;
                            loadFeedList();
                            hasMore = false;
                        }else {
                            recyclerView.setNoMore(true);

                        }
                        recyclerView.loadMoreComplete();
                    }
                }, 1000);

            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.color.sl_mine_false, 1));
    }

    private void initTopBar() {
        TextView mTitleTextView = (TextView) findViewById(R.id.top_bar_content);
        Button next=(Button) findViewById(R.id.top_bar_next);
        mTitleTextView.setText("个人足迹");
        // The publish button is shown only when personId is the logged-in user's own id. When
        // personId is empty, the button keeps its layout visibility.
        if (StringUtils2.isNotEmpty(personId)) {
            if (AppCache.getPersonId().equals(personId))
                next.setVisibility(View.VISIBLE);
            else
                next.setVisibility(View.GONE);
        }
        next.setText("发布足迹");
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        next.setOnClickListener(new View.OnClickListener(){
            @Override
            public  void onClick(View view){
                startActivity(new Intent(PersionActivity.this,ReleaseSchoolActivity.class));
            }
        });
    }


    //==============================================
    // 网络请求
    //==============================================

    private void loadFeedList() {
        if (loadMode == 0) {

            progressDialog.show();
        }
        RequestParams params = new RequestParams();
        Map<String, Object> bizMap = new HashMap<>(16);
        bizMap.put("byPersonId", personId);
        // The server's page number is 1-based, while pageIndex counts from 0. Pages always hold 10
        // items, the same size used in the end-of-list check below.
        params.put("pageNow", String.valueOf(pageIndex + 1));
        params.put("pageSize", String.valueOf(10));
        params.add("personId", AppCache.getPersonId());
        params.add("bizParms", JSON.toJSONString(bizMap));
        params.add("accessToken", AppCache.getAccessToken());
        HttpUtil.post("http://app.bookzone.example/userCenter/API/v3/feed/getFeedList.do", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int code, Header[] headers, String reponseJson) {
                LogUtils.e(reponseJson);
                // Every success first sets hasMore to true. The branch for a non-zero errcode then
                // sets it false again and disables loading more.
                hasMore = true;
                try {
                    JSONObject jsonObject = new JSONObject(reponseJson);
                    String error = jsonObject.getString("errcode");
                    if ("0".equals(error)) {
                        MyZoneInfoResult result = JSON.parseObject(reponseJson, MyZoneInfoResult.class);
                        List<MyZoneInfo> list = result.getList();
                        lastTime = result.getLasttime();
                        recyclerView.setNoMore(false);
                        if (list != null) {
                            // Stops loading once the requested pages cover the server's total
                            // count. For example, with a count of 25, pageIndex 1 gives 20 < 25 so
                            // loading stays on, and pageIndex 2 gives 30 >= 25 so no more pages
                            // are requested.
                            if ((pageIndex+1)*10>=result.getCount()){
                                recyclerView.setNoMore(true);
                            }
                            feedList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                        // Both adapter callbacks are attached again on every successful page,
                        // routing play and like taps back to playAudio and diggFeed.
                        adapter.setVoicePlayListener(new FootPrintAdapter.VoicePlayListener() {
                            @Override
                            public void playVoice(String audioUrl) {
                                playAudio(audioUrl);
                            }
                        });
                        adapter.setDiggListener(new FootPrintAdapter.DiggClickListener() {
                            @Override
                            public void onDigg(String sourceId, View view, int imageSize) {
                                diggFeed(sourceId, view, imageSize);
                            }
                        });
                    } else {
                        hasMore=false;
                        recyclerView.setNoMore(true);
                    }
                    // Once the response is handled, an empty list shows the "no footprints" text
                    // and disables load-more. This also happens when the server returned an error
                    // code.
                    if (feedList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("没有发布足迹");
                        recyclerView.setNoMore(true);
                    }else {
                        emptyView.setVisibility(View.GONE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The spinner is dismissed here after parsing, even when a JSONException was
                // caught.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                recyclerView.setNoMore(true);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.server_is_busy);
                progressDialog.dismiss();
                // After a failure, later loads no longer show the spinner, because only loadMode 0
                // triggers it.
                loadMode = 3;

            }
        });
    }

    /**
     * 足迹的点赞功能
     *
     * @param sourceId 足迹的ID
     */
    private void diggFeed(final String sourceId, final View view, final int imagIndex) {
        RequestParams params = new RequestParams();
        params.add("feedId", sourceId);
        params.add("personId", AppCache.getPersonId());
        HttpUtil.post("http://app.bookzone.example/userCenter/feed/doFeedDigg.do?", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int code, Header[] headers, String reponseJson) {
                try {
                    JSONObject obj = new JSONObject(reponseJson);
                    if (obj.getString("errcode").equals("0")) {
                        // The like count is held as a string. It is parsed, incremented and stored
                        // back, for example "4" becomes "5". Only the tapped row is redrawn,
                        // through updateDiggCount with the clicked view.
                        Integer count = Integer.valueOf(feedList.get(imagIndex).getDiggCount());
                        feedList.get(imagIndex).setDiggCount("" + (++count));
                        adapter.updateDiggCount(view, imagIndex);
                    } else {
                        Toast.makeText(PersionActivity.this, obj.getString("errmsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed like request is ignored, and the count is left unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag keeps unregister paired with register. onStart can run many times, but the
        // receiver is registered only once and released here.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MYZONE);
        filter.addAction("release");
        // Guards against registering twice when the activity returns to the foreground.
        if (!receiverRegistered) {
            registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * 开始播发资源文件中录制的音频内容,默认从头开始播发
     */
    public void playAudio(String audioUrl) {

        // The previous player is released before a new one is created, so only one clip plays at a
        // time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            // Values that begin with "http" are used as-is. Any other value is treated as a
            // relative path under the server's resource directory.
            if (audioUrl.substring(0, 4).equals("http")) {
                mediaPlayer.setDataSource(audioUrl);
            } else {
                mediaPlayer.setDataSource("http://app.bookzone.example/resources/" + audioUrl);
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
        /* 播放 */
                    mp.start();
                }
            });
            // Preparation runs asynchronously, and playback starts in onPrepared. The completion
            // listener is attached before preparation can finish, so it is in place when the clip
            // ends.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Toast.makeText(PersionActivity.this, "播放完成", Toast.LENGTH_SHORT).show();

                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Puts three extras on the launch intent, but this activity only ever reads "personId".
     */
    public static void start(Context context, String portaitId, String name, String id) {
        Intent intent = new Intent(context, PersionActivity.class);
        intent.putExtra("head", portaitId);
        intent.putExtra("name", name);
        intent.putExtra("personId", id);
        context.startActivity(intent);
    }
}

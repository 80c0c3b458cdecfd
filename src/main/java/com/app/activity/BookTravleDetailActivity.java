/*
 * Shows one book-drift footprint entry: a header with the author's avatar, name, relative time,
 * place, text, an image banner, an optional voice clip and a row of liker avatars, with a paged
 * comment list below it. onCreate builds the title bar and the list, and building the list
 * inflates the header, which requests the detail while the first comment page is requested
 * alongside it; both requests use the shareRecordId extra. Comment pages are appended to
 * commentItems, which the adapter holds by reference, and refresh, a broadcast or a returned new
 * comment change that list. The like button posts a digg and adds the result to the liker row
 * locally. Voice playback pairs a MediaPlayer with a one-second Timer whose ticks reach the UI
 * through messageHandler.
 */
package com.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.adapter.DriftingCommentAdapter;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.BannerHolderView;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.TimeFormatter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.RoundImageView;
import com.app.view.convenientbanner.BannerHolderCreator;
import com.app.view.convenientbanner.ConvenientBanner;
import com.app.view.convenientbanner.OnItemClickListener;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.database.bean.BookShareCommentVo;
import com.database.bean.BookTravleDetailVo;
import com.database.bean.DriftingCommentList;
import com.emoji.util.EmojiconTextView;
import com.google.gson.Gson;
import com.velsanor.activities.ImagePagerActivity;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BookTravleDetailActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {
    /**
     * Same object as this, kept so anonymous callbacks and inner classes can pass the activity as
     * a Context without qualifying it.
     */
    private BookTravleDetailActivity activity;

    private AutoLoadRecyclerView commentListView;

    private Handler uiHandler;

    /**
     * 1-based page index sent with every comment request; reset to 1 by pull-to-refresh and by the
     * broadcast, raised by load-more only while hasMore is true.
     */
    private int pageNo = 1;

    /**
     * Shared by reference with commentAdapter, so every add or clear here must be followed by
     * notifyDataSetChanged for the list to match.
     */
    private ArrayList<DriftingCommentList.ListBean> commentItems = new ArrayList<>();

    private ConvenientBanner banner;

    /**
     * Taken from the launching intent; sent as the detail id, as the comment query's sharedId, as
     * the digg's detailId, and handed to the comment composer.
     */
    private String shareRecordId;

    private TextView titleView;

    private RoundImageView avatarView;

    private TextView nameView;

    private TextView timeView;

    private TextView addressView;

    private EmojiconTextView contentView;

    private LinearLayout voiceLayout;

    private TextView voiceTimeView;

    private LinearLayout peopleLayout;

    private RecyclerView hotPeopleView;

    private TextView peopleCountView;

    private PersonAdapter hotPeopleAdapter;

    private DriftingCommentAdapter commentAdapter;

    private ImageView playButton;

    private TextView totalTimeView;

    private SeekBar playProgress;

    /**
     * Filled from the detail's image field; backs both the banner pages and the list handed to the
     * image pager.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * True after a comment page comes back with items; load-more consumes it and clears it as soon
     * as it sends the next request.
     */
    private boolean hasMore;

    /**
     * Whether a voice clip is running; decides whether a tap on the voice row stops or starts
     * playback.
     */
    private boolean playing;

    private CommentReceiver commentReceiver;

    /**
     * Seconds counted by the playback timer; written on the timer thread and shown by
     * messageHandler on the UI thread.
     */
    private int playedSeconds;

    /**
     * Ceiling for the tick counter: the timer stops incrementing once playedSeconds equals it.
     */
    private int playLimit;

    private Timer playTimer;

    /**
     * Clip length in seconds from the detail; kept apart from playLimit so each new playback can
     * recompute the ceiling from it.
     */
    private int voiceDuration;

    private String voicePath = "";

    private MediaPlayer mediaPlayer;

    private String isbn = "";

    /**
     * Author name from the detail; reused as the parent name of a comment returned by the
     * composer.
     */
    private String personName = "";

    private String sharedId = "";

    /**
     * Ids from the detail, passed on when the forward arrow opens the drift comment detail.
     */
    private String driftId = "";

    private String driftDetailId = "";

    /**
     * Whether the current user has already liked this footprint; set from the detail and after a
     * successful digg, and checked before sending another.
     */
    private boolean digged;

    private ImageView likeButton;

    /**
     * Liker records shared by reference with hotPeopleAdapter; filled from the detail and extended
     * by a successful digg.
     */
    private List<BookTravleDetailVo.FootDiggListBean> footDiggs = new ArrayList<>();

    /**
     * Sent as the shareType field of every comment page request.
     */
    final int shareType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_travle_detail);
        activity = this;
        // Main-thread handler used only to delay the refresh and load-more work by one second.
        uiHandler = new Handler();
        shareRecordId = getIntent().getStringExtra("shareRecordId");
        // titleView is assigned here and written later by the detail response, so this must run
        // before initCommentList starts that request.
        initTitleBar();
        initCommentList();
        loadComments();
        // Paired with unregisterReceiver in onDestroy; the receiver reloads comments from page 1
        // whenever the action arrives.
        registerCommentReceiver();
    }

    private void initCommentList() {
        commentListView = (AutoLoadRecyclerView) findViewById(R.id.rcv_booktravle_comment);
        // Single-column grid, so comments stack vertically one per row.
        commentListView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        commentAdapter = new DriftingCommentAdapter(activity, commentItems, R.layout.ring_comment_item, "漂书足迹");
        commentListView.setAdapter(commentAdapter);
        // The header is built here, and building it sends the detail request, so header views
        // exist before any detail response can write them.
        commentListView.addHeaderView(createHeadView());
        commentListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay the list is emptied and page 1 is requested again;
                // refreshComplete runs right after sending, not when the reply arrives.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentItems.clear();
                        commentAdapter.notifyDataSetChanged();
                        pageNo = 1;
                        loadComments();
                        commentListView.refreshComplete();
                    }
                }, 1000);
            }
        });
        // Marked as finished until the first comment page arrives and clears the flag.
        commentListView.setNoMore(true);
        commentListView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int recoveryPosition) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Sends the next page only when the last reply returned items; hasMore is
                        // cleared immediately, so another load gesture before the reply arrives
                        // just marks the list as finished.
                        if (hasMore){
                            pageNo ++;
                            loadComments();
                            hasMore = false;
                        }else{
                            commentListView.setNoMore(true);
                        }
                        commentListView.loadMoreComplete();
                    }
                }, 1000);
            }
        });
        commentListView.addItemDecoration(new DividerItemDecoration(activity, R.color.listview_item,1));
        findViewById(R.id.rel_drifting_comment_bottom).setOnClickListener(this);
        findViewById(R.id.img_bookdetail_to).setOnClickListener(this);
        // Kept in a field because the detail and digg responses swap its image to show the liked
        // state.
        likeButton = (ImageView) findViewById(R.id.img_bookdetail_point);
        likeButton.setOnClickListener(this);
    }

    private View createHeadView() {
        // Inflated without a parent because the list's header mechanism attaches it.
        View view = getLayoutInflater().inflate(R.layout.booktravle_comment_head, null);
        avatarView = (RoundImageView) view.findViewById(R.id.img_persion);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        timeView = (TextView) view.findViewById(R.id.tv_foot_time);
        addressView = (TextView) view.findViewById(R.id.tv_address_info);
        contentView = (EmojiconTextView) view.findViewById(R.id.tv_emoji_context);
        voiceLayout = (LinearLayout) view.findViewById(R.id.lnear_voice);
        voiceTimeView = (TextView) view.findViewById(R.id.tv_voice_time);
        peopleLayout = (LinearLayout) view.findViewById(R.id.linear_people);
        hotPeopleView = (RecyclerView) view.findViewById(R.id.hot_people_horizontal);
        peopleCountView = (TextView) view.findViewById(R.id.tv_people_num);
        banner = (ConvenientBanner) view.findViewById(R.id.foot_pic_convenientBanner);
        // Horizontal strip for the liker avatars, capped at five by PersonAdapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotPeopleView.setLayoutManager(layoutManager);
        hotPeopleAdapter = new PersonAdapter(footDiggs);
        hotPeopleView.setAdapter(hotPeopleAdapter);
        totalTimeView = (TextView) view.findViewById(R.id.tv_total_time);
        playProgress = (SeekBar) view.findViewById(R.id.sb_time);
        // Disabled so the bar only displays progress and cannot be dragged to seek.
        playProgress.setEnabled(false);
        playButton = (ImageView) view.findViewById(R.id.img_voice_bofang);
        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stopPlayback zeroes playedSeconds when a timer was running, so the lines after
                // it show the reset position and the play icon.
                if (playing) {
                    stopPlayback();
                    voiceTimeView.setText(new TimeFormatter().formatSeconds(playedSeconds));
                    playProgress.setProgress(playedSeconds);
                    playButton.setImageResource(R.drawable.ic_play_m);
                } else {
                    // The ceiling is one more than the clip length; with a 12-second clip the
                    // timer counts 1 through 13 and then stops incrementing, and its first tick
                    // fires immediately.
                    playLimit = voiceDuration + 1;
                    playing = true;
                    playButton.setImageResource(R.drawable.ic_stop_m);
                    playVoice(voicePath);
                }
            }
        });

        // Requested last, after every header view field is assigned, because the response writes
        // into all of them.
        loadDetail();
        return view;
    }

    private void initBanner() {
        // Pages come from imagePaths, and clicks go to this activity's onItemClick; called only
        // after the detail has filled the list.
        banner.setPages(new BannerHolderCreator() {
            @Override
            public Object createHolder() {
                return newHolder();
            }

            public BannerHolderView newHolder() {
                return new BannerHolderView();
            }
        }, imagePaths).setOnItemClickListener(this);
    }

    private void loadDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("id", shareRecordId);
        // Empty or unparseable replies are not reported; only a network failure shows the busy
        // toast.
        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/bookDrift/getFootCommentById.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleDetailResponse((String)response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void handleDetailResponse(String jsonStr) {
                if (!DataUtil.isEmpty(jsonStr)) {
                    BookTravleDetailVo detailVo = new Gson().fromJson(jsonStr, BookTravleDetailVo.class);
                    // A nonzero errcode shows the server's errmsg instead of filling the header.
                    if (detailVo.getErrcode() == 0) {
                        final BookTravleDetailVo.FootCommentBean footComment = detailVo.getFootComment();
                        // isbn is copied only when the entry carries a book id; otherwise it keeps
                        // its empty default.
                        if (!DataUtil.isEmpty(footComment.getBookId())){
                            isbn = footComment.getIsbn();
                        }
                        sharedId = footComment.getSharedId();
                        driftId = footComment.getDriftId();
                        driftDetailId = footComment.getDriftDetailId();

                        // digged drives both the icon here and the guard in onClick that blocks a
                        // second like.
                        digged = footComment.isDigg();
                        if (digged){
                            likeButton.setImageResource(R.drawable.img_drifting_booktravle_point_true);
                        }else{
                            likeButton.setImageResource(R.drawable.img_drifting_booktravle_point);
                        }
                        // 书名
                        if (!DataUtil.isEmpty(footComment.getTitle())) {
                            titleView.setText("《" + footComment.getTitle() + "》");
                        } else {
                            titleView.setText("");
                        }
                        // 个人头像
                        if (!DataUtil.isEmpty(footComment.getPersonPhotoPath())) {
                            ImageLoader2.loadImage(footComment.getPersonPhotoPath(), avatarView);
                        } else {
                            avatarView.setImageResource(R.drawable.pic_default_head);
                        }
                        // 名字
                        if (!DataUtil.isEmpty(footComment.getPersonName())) {
                            personName = footComment.getPersonName();
                            nameView.setText(footComment.getPersonName());
                        } else {
                            nameView.setText("");
                        }
                        // 时间
                        Date createDate = new Date(footComment.getCreateTime());
                        timeView.setText(DateUtil.getStartDate(createDate, new Date()));
                        // 图片
                        if (!DataUtil.isEmpty(footComment.getImgPath())){
                            banner.setVisibility(View.VISIBLE);
                            // The image field holds entries joined by underscores, and only the
                            // text before each entry's first '#' is kept; "a.jpg#1_b.jpg#2" yields
                            // a.jpg and b.jpg. Paths are appended, not replaced.
                            String[] split = footComment.getImgPath().split("\\_");
                            for (int i = 0; i < split.length; i ++ ){
                                String[] split1 = split[i].split("\\#");
                                imagePaths.add(split1[0]);
                            }
                            initBanner();
                        }else {
                            banner.setVisibility(View.GONE);
                        }
                        // 地址
                        if (!DataUtil.isEmpty(footComment.getPositionName())){
                            addressView.setText(footComment.getPositionName());
                        }else {
                            addressView.setText("");
                        }
                        // 文字
                        if (!DataUtil.isEmpty(footComment.getContent())){
                            contentView.setText(footComment.getContent());
                        }else {
                            contentView.setText("");
                        }
                        // 语音
                        if (!DataUtil.isEmpty(footComment.getVoicePath()) && footComment.getVoiceLength() !=0 ){
                            voiceLayout.setVisibility(View.VISIBLE);
                            voicePath = footComment.getVoicePath();
                            playLimit = footComment.getVoiceLength();
                            voiceDuration = footComment.getVoiceLength();
                            playProgress.setMax(playLimit);
                            totalTimeView.setText(new TimeFormatter().formatSeconds(playLimit));

                        }else {
                            voiceLayout.setVisibility(View.GONE);
                        }
                        // 点赞人列表长度
                        if (DataUtil.isEmpty(detailVo.getFootDiggList()) || DataUtil.isEmpty(detailVo.getFootDiggLength())){
                            peopleLayout.setVisibility(View.GONE);
                        }else {
                            List<BookTravleDetailVo.FootDiggListBean> newFootDiggs = detailVo.getFootDiggList();
                            footDiggs.addAll(newFootDiggs);
                            peopleLayout.setVisibility(View.VISIBLE);
                            hotPeopleAdapter.notifyDataSetChanged();
                            peopleCountView.setText(detailVo.getFootDiggLength());
                        }

                        // The avatar only becomes clickable once the detail has loaded; the final
                        // footComment is captured to open the author's profile.
                        avatarView.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyPersonInfoDetailActivity.start(activity,footComment.getPersonId());
                            }
                        });
                    } else {
                        ToastUtil.showShort(activity, detailVo.getErrmsg());
                    }
                }
            }
        });
    }


    private void loadComments() {
        Map<String, String> params = new HashMap<>();
        // Fixed page size of 10; the reply's size is compared with it below to find the last page.
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", "10");
        params.put("sharedId", shareRecordId);
        params.put("shareType", "" + shareType);

        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/bookDrift/getMyBookShareCommentById.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleCommentsResponse((String)response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the list stops offering more pages.
                commentListView.setNoMore(true);
            }

            public void handleCommentsResponse(String jsonStr) {
                if (!DataUtil.isEmpty(jsonStr)) {
                    DriftingCommentList driftingCommentList = new Gson().fromJson(jsonStr, DriftingCommentList.class);
                    if (driftingCommentList.getErrcode() == 0) {
                        // An empty page means the end has been reached.
                        if (DataUtil.isEmpty(driftingCommentList.getList())) {
                            commentListView.setNoMore(true);
                        } else {
                            List<DriftingCommentList.ListBean> newItems = driftingCommentList.getList();
                            commentItems.addAll(newItems);
                            commentAdapter.notifyDataSetChanged();
                            // Always true here, since this branch runs only when the page has
                            // items.
                            hasMore = newItems.size() == 0 ? false : true;
                            commentListView.setNoMore(false);
                            // A page shorter than 10 is the last one; 7 items means no further
                            // load is offered, while exactly 10 leaves it open.
                            if (newItems.size() < 10){
                                commentListView.setNoMore(true);
                            }
                        }

                    } else {
                        // On a server error the list is closed, hasMore cleared and the server
                        // message shown.
                        commentListView.setNoMore(true);
                        hasMore = false;
                        ToastUtil.showShort(activity, driftingCommentList.getErrmsg());
                    }
                }
            }
        });
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 发表漂书足迹评论
            case R.id.rel_drifting_comment_bottom:
                // Request code 1 matches the check in onActivityResult, which inserts the returned
                // comment.
                ReleaseDirftingCommentActivity.startWithFrom(activity, shareRecordId, "发布漂流足迹评论", 1);
                break;
            // 点赞
            case R.id.img_bookdetail_point:
                // A like already recorded only shows a toast; otherwise the digg request is sent.
                if(digged){
                    ToastUtil.showShort(activity,"您已经点过赞了");
                }else {
                    praise();
                }
                break;

            case R.id.img_bookdetail_to:
                // Opens the drift detail with the ids from the detail response; before it arrives
                // they are still empty strings.
                DriftingCommentDetailActivity.start(activity,driftId,driftDetailId);
                break;
        }
    }

    private void praise() {
        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("detailId", shareRecordId);
        map1.put("sharedId", sharedId);
        map1.put("personId", AppCache.getPersonId2());

        // The single map is serialized as a JSON array and its outer brackets are cut off, so
        // bizParms carries one object: '[{"detailId":"x"}]' becomes '{"detailId":"x"}'.
        List<Map> mapList = new ArrayList<>();
        mapList.add(map1);
        String bizParms = new Gson().toJson(mapList);
        String bizParmsStr = bizParms.substring(1, bizParms.length() - 1);


        Map<String, String> params = new HashMap<>();
        params.put("bizParms", bizParmsStr);
        // personId comes from the app's cached user, so the like is recorded for whoever is signed
        // in.
        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/bookDrift/saveFootDigg.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleDiggResponse((String)response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void handleDiggResponse(String jsonStr) {
                if (!DataUtil.isEmpty(jsonStr)) {
                    DiggResponse response = new Gson().fromJson(jsonStr, DiggResponse.class);
                    if (response.getErrcode() == 0) {
                        // Only a zero errcode marks the footprint liked; failures leave digged
                        // false so the user can try again.
                        digged = true;
                        likeButton.setImageResource(R.drawable.img_drifting_booktravle_point_true);
                        ToastUtil.showShort(activity, "点赞成功");

                        DiggResponse.DiggData resultData = response.getData();
                        // The new liker record is built from the reply, copying only fields that
                        // are non-empty, and appended without reloading the detail.
                        BookTravleDetailVo.FootDiggListBean bean = new BookTravleDetailVo.FootDiggListBean();
                        if (!DataUtil.isEmpty(resultData.getDetailId())){
                            bean.setDetailId(resultData.getDetailId());
                        }
                        if (!DataUtil.isEmpty(resultData.getId())){
                            bean.setId(resultData.getId());
                        }
                        if (!DataUtil.isEmpty(resultData.getPersonId())){
                            bean.setPersonId(resultData.getPersonId());
                        }
                        if (!DataUtil.isEmpty(resultData.getPersonImgPath())){
                            bean.setPersonImgPath(resultData.getPersonImgPath());
                        }
                        footDiggs.add(bean);
                        peopleLayout.setVisibility(View.VISIBLE);
                        hotPeopleAdapter.notifyDataSetChanged();
                        // The count text is rebuilt from the local list size, so it counts every
                        // liker while the strip still shows at most five.
                        peopleCountView.setText(footDiggs.size() + "个人觉得很赞");
                    } else {
                        ToastUtil.showShort(activity, response.getErrmsg());
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful return from the comment composer opened with request code 1.
        if (resultCode == RESULT_OK && requestCode == 1) {
            DBHelper dbHelper = DBHelper.getInstance();
            // The current user's name and photo come from the local database, not from the
            // composer's reply.
            UserInfo currentUser = dbHelper.getUserById(AppCache.getPersonId2());
            // The composer returns the new comment as JSON under the same key used for the
            // broadcast action.
            String json = data.getStringExtra("newDriftingComment");
            BookShareCommentVo commentVo = new Gson().fromJson(json, BookShareCommentVo.class);
            DriftingCommentList.ListBean comment = new DriftingCommentList.ListBean();
            if (!DataUtil.isEmpty(commentVo.getBookShareComment())){
                BookShareCommentVo.BookShareCommentBean comment1 = commentVo.getBookShareComment();
                if (!DataUtil.isEmpty(comment1.getContent())){
                    comment.setContent(comment1.getContent());
                }
                comment.setCreateTime(comment1.getCreateTime());
                if (!DataUtil.isEmpty(comment1.getId())){
                    comment.setId(comment1.getId());
                }
                comment.setNum(comment1.getNum());
                if (!DataUtil.isEmpty(comment1.getParentId())){
                    comment.setId(comment1.getParentId());
                }
                if (!DataUtil.isEmpty(comment1.getParentPersonId())){
                    comment.setParentPersonId(comment1.getParentPersonId());
                }
                // The reply is treated as a reply to the footprint's author, whose name came from
                // the detail.
                comment.setParentPersonName(this.personName);
                if (!DataUtil.isEmpty(comment1.getPersonId())){
                    comment.setPersonId(comment1.getPersonId());
                }
                if (!DataUtil.isEmpty(currentUser.getUserName())){
                    comment.setPersonName(currentUser.getUserName());
                }
                if (!DataUtil.isEmpty(currentUser.getPhotoPath())){
                    comment.setPersonPhotoPath(currentUser.getPhotoPath());
                }
                if (!DataUtil.isEmpty(comment1.getSharedId())){
                    comment.setSharedId(comment1.getSharedId());
                }
                if (!DataUtil.isEmpty(comment1.getImgList())){
                    comment.setImgList(comment1.getImgList());
                }

                // Inserted at the top so the new comment appears first without fetching the page
                // again.
                commentItems.add(0, comment);
                commentAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(int position) {
        // The pager gets its own copy of the banner paths, opened at the clicked position.
        ArrayList<String> uriList = new ArrayList<>();
        uriList.addAll(imagePaths);
        ImagePagerActivity.start(activity, uriList, position);
    }

    /**
     * Entry point for other screens; the id it stores is the only input onCreate reads.
     */
    public static void start(Context context, String shareRecordId) {
        Intent intent = new Intent(context, BookTravleDetailActivity.class);
        intent.putExtra("shareRecordId", shareRecordId);
        context.startActivity(intent);
    }


    /**
     * Adapter for the liker avatars, reading footDiggs directly so the activity's appends show
     * after notifyDataSetChanged.
     */
    private class PersonAdapter extends RecyclerView.Adapter {
        private List<BookTravleDetailVo.FootDiggListBean> persons;

        private PersonAdapter(List<BookTravleDetailVo.FootDiggListBean> persons) {
            this.persons = persons;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPersonViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPersonViewHolder((PersonViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Shows at most five avatars; with 8 likers only the first 5 are bound.
            return persons.size()>5?5:persons.size();
        }

        public PersonViewHolder createPersonViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.lend_persion_chain, parent, false);
            PersonViewHolder holder = new PersonViewHolder(view);
            holder.avatar = (RoundImageView) view.findViewById(R.id.img_persion_lend);
            holder.contentView = (TextView) view.findViewById(R.id.tv_lend_context);
            holder.lineView = view.findViewById(R.id.line_right);
            return holder;
        }

        public void bindPersonViewHolder(PersonViewHolder holder, int position) {
            BookTravleDetailVo.FootDiggListBean person = persons.get(position);
            // The shared row layout's text and divider are hidden and the avatar is forced to a
            // 20dp square.
            holder.contentView.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
            ViewGroup.LayoutParams para = holder.avatar.getLayoutParams();
            para.height = AppUtil.dpToPx(activity, 20.0F);
            para.width = AppUtil.dpToPx(activity, 20.0F);
            holder.avatar.setLayoutParams(para);
            if (!DataUtil.isEmpty(person.getPersonImgPath())) {
                ImageLoader2.loadImage(person.getPersonImgPath(), holder.avatar);
            } else {
                holder.avatar.setImageResource(R.drawable.pic_default_head);
            }

        }

        public class PersonViewHolder extends RecyclerView.ViewHolder {
            RoundImageView avatar;

            TextView contentView;

            View lineView;

            public PersonViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Reloads the comment list from page 1 whenever the matching broadcast arrives, discarding
     * pages already loaded.
     */
    class CommentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            commentItems.clear();
            commentAdapter.notifyDataSetChanged();
            pageNo = 1;
            loadComments();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(commentReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any voice clip as soon as the screen is no longer visible.
        stopPlayback();
    }

    /**
     * Listens for the same action name the composer uses as its result key.
     */
    private void registerCommentReceiver() {
        commentReceiver = new CommentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("newDriftingComment");
        registerReceiver(commentReceiver, filter);
    }

    private class PicAdapter extends RecyclerView.Adapter {
        private List<String> pictures;

        private PicAdapter(List<String> pictures) {
            this.pictures = pictures;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPicViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPicViewHolder((PicViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return pictures.size();
        }

        public PicViewHolder createPicViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.booktravle_pic_item, parent, false);
            PicViewHolder holder = new PicViewHolder(view);
            holder.picImage = (ImageView) view.findViewById(R.id.img_pic);
            holder.picNum = (TextView) view.findViewById(R.id.tv_num_foot_pic);
            return holder;
        }

        public void bindPicViewHolder(PicViewHolder holder, final int position) {
            ImageLoader2.loadPicture(pictures.get(position), holder.picImage);
            holder.picNum.setText("" + (position + 1) + "/" + pictures.size());
            holder.picImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> uriList = new ArrayList<String>();
                    uriList.addAll(pictures);
                    ImagePagerActivity.start(activity, uriList, position);
                }
            });
        }

        public class PicViewHolder extends RecyclerView.ViewHolder {
            ImageView picImage;

            TextView picNum;

            public PicViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    private void stopPlayback() {
        if (mediaPlayer != null) {
            // Listeners are detached first so the release below cannot trigger completion or error
            // handling again.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            // stop is called only while playing; the player is then reset, released and cleared so
            // the next play builds a new one.
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        playing = false;
        // The position and icon are reset only when a timer existed; a failed start never created
        // one, and message 2 resets that case instead.
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
            playedSeconds = 0;
            voiceTimeView.setText(new TimeFormatter().formatSeconds(playedSeconds));
            playProgress.setProgress(playedSeconds);
            playButton.setImageResource(R.drawable.ic_play_m);
        }
    }

    public void playVoice(String path) {
        // A new player for each playback; stopPlayback and onPlayError release it and set the
        // field back to null.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // prepare is synchronous, so start runs only after the source is ready, and the timer
            // starts only after start succeeds.
            mediaPlayer.prepare();
            mediaPlayer.start();
            playTimer = new Timer();
            // Runs on the Timer's own thread, so it only bumps the counter and posts message 1 for
            // the UI; it keeps firing every second until cancelled, even after reaching the limit.
            playTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (playLimit!=playedSeconds){
                        playedSeconds++;
                        messageHandler.sendEmptyMessage(1);
                    }
                }
            },0, 1000);
            // Natural end of the clip resets playback through stopPlayback.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopPlayback();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    onPlayError();
                    // Returning true marks the error as handled, so the player does not also
                    // report completion.
                    return true;
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            onPlayError();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            onPlayError();
        } catch (IOException e) {
            e.printStackTrace();
            onPlayError();
        }
    }

    private void onPlayError() {
        // The UI reset is posted first so it runs on the main thread even when this is called from
        // a player callback.
        messageHandler.sendEmptyMessage(2);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            try {
                // stop can throw when the player never reached a started state, so the exception
                // is caught and release still happens.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Created with the activity on the main thread, so its cases may touch views; what 1 is a
     * timer tick and what 2 a playback failure.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:// 播放完毕
                    if (playTimer != null){
                        playTimer.cancel();
                        playTimer = null;
                    }
                    playedSeconds = 0;
                    voiceTimeView.setText(new TimeFormatter().formatSeconds(playedSeconds));
                    playProgress.setProgress(playedSeconds);
                    playButton.setImageResource(R.drawable.ic_play_m);
                    break;
                case 1:
                    // Copies the current tick count to the time label and progress bar.
                    voiceTimeView.setText(new TimeFormatter().formatSeconds(playedSeconds));
                    playProgress.setProgress(playedSeconds);
                    break;
                case 2:
                    // Clears the playing flag, cancels any timer, resets the position, restores
                    // the play icon and shows a failure toast.
                    playing = false;
                    if (playTimer != null){
                        playTimer.cancel();
                        playTimer = null;
                        playedSeconds = 0;
                        playProgress.setProgress(playedSeconds);
                        voiceTimeView.setText(new TimeFormatter().formatSeconds(playedSeconds));
                    }
                    playButton.setImageResource(R.drawable.ic_play_m);
                    ToastUtil.showShort(activity,"抱歉，播放发生异常");
                    break;
            }
        }
    };

    /**
     * Gson target for the digg reply: errcode 0 means success, errmsg carries the failure text,
     * and data holds the new like record.
     */
    static class DiggResponse{
        private int errcode;

        private String errmsg;

        private DiggData data;

        public int getErrcode() {
            return errcode;
        }

        public void setErrcode(int errcode) {
            this.errcode = errcode;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }

        public DiggData getData() {
            return data;
        }

        public void setData(DiggData data) {
            this.data = data;
        }

        /**
         * Fields of the created like record; empty ones are left unset on the liker bean built
         * from it.
         */
        public static class DiggData{
            private String personImgPath;

            private String detailId;

            private String id;

            private String personId;

            public String getPersonImgPath() {
                return personImgPath;
            }

            public void setPersonImgPath(String personImgPath) {
                this.personImgPath = personImgPath;
            }

            public String getDetailId() {
                return detailId;
            }

            public void setDetailId(String detailId) {
                this.detailId = detailId;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPersonId() {
                return personId;
            }

            public void setPersonId(String personId) {
                this.personId = personId;
            }
        }
    }
}

/*
 * Shows one book-drift record: a header with the book, its sharer, the recommendation text,
 * photos, an optional voice clip and the joiners, placed above a paged list of comments. onCreate
 * reads the drift id and detail id from the intent and builds the header, which starts the detail
 * request. It then requests comment page 1; each response is parsed with Gson into the header
 * views or into the comments list that the adapter shares. Comments reload from page 1 on
 * pull-to-refresh, on a matching broadcast and on a non-failure popup result, while a comment
 * posted from the composer is inserted at the top without a reload. Voice playback pairs a
 * MediaPlayer with a one-second Timer that advances playPosition and posts to playbackHandler, so
 * the seek bar and clock change only on the main thread.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.adapter.DriftingCommentAdapter;
import com.app.dialog.GoodsAddrPopup;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.TimeFormatter;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.NoScrollGridView;
import com.app.view.RoundImageView;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.database.LendPersionOrder;
import com.database.bean.BookShareCommentVo;
import com.database.bean.DriftingCommentList;
import com.database.bean.DriftingDetailVo;
import com.database.bean.WanShanZiLiao;
import com.emoji.util.EmojiconTextView;
import com.google.gson.Gson;
import com.library.activity.BookDetailsActivity;
import com.velsanor.activities.ImagePagerActivity;
import com.velsanor.adapter.PictureGridAdapter;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener for the top-bar icon, the bottom comment bar and the status
 * label, and CommentPopup.OnCommentListener so a popup result can trigger a comment reload.
 */
public class DriftingCommentDetailActivity extends BaseActivity implements View.OnClickListener, CommentPopup.OnCommentListener {

    private DriftingCommentDetailActivity activity;
    private Button nextButton;
    private AutoLoadRecyclerView commentList;
    private Handler handler;
    /**
     * Set true when a comment page comes back non-empty, and cleared by the load-more task as soon
     * as it asks for the next page.
     */
    private boolean hasMore;
    /**
     * One-based page number sent with each comment request; every full reload resets it to 1
     * before calling loadComments.
     */
    private int pageNo = 1;
    /**
     * The same list object is handed to commentAdapter, so it is mutated in place (clear, addAll,
     * add at 0) and followed by notifyDataSetChanged, never replaced.
     */
    private ArrayList<DriftingCommentList.ListBean> comments = new ArrayList();
    private DriftingCommentAdapter commentAdapter;
    private RoundImageView personImage;
    private TextView nameText;
    private TextView plantPeopleText;
    private TextView plantTimeText;
    private EmojiconTextView contentText;
    private NoScrollGridView picGrid;
    private LendPersonAdapter lendAdapter;
    private LinearLayout voiceLayout;
    private LinearLayout peopleLayout;
    private int lineLimit = 4;
    /**
     * Stays empty unless the detail response carries both a voice path and a non-zero voice
     * length.
     */
    private String voicePath = "";
    /**
     * Upper bound the progress timer counts playPosition up to; each new playback sets it to
     * voiceLengthOrig + 1.
     */
    private int voiceLength;
    private String hasPersonName = "";
    private String isbn = "";
    /**
     * Copied from the detail response; only when true does a tap on the status label start the
     * pick-up flow.
     */
    private boolean borrowStatus = false;
    private String shareRecordId;
    private TextView statusText;
    private TextView bookTitleText;
    private TextView timesText;
    private RecyclerView hotPeopleList;
    /**
     * Shared with joinAdapter, which shows at most the first five entries.
     */
    private List<DriftingDetailVo.DataBean.JoinPersonBean.ListBean> joinPersons = new ArrayList<>();
    private JoinPersonAdapter joinAdapter;
    private RelativeLayout moreBg;
    private TextView peopleNumText;
    private TextView voiceTimeText;
    private SeekBar voiceSeekBar;
    private ImageView playIcon;
    private SeekBar seekBar;
    /**
     * Voice length as the server reported it, kept unchanged so each playback can rebuild
     * voiceLength from it.
     */
    private int voiceLengthOrig;
    private MediaPlayer mediaPlayer;
    /**
     * Flipped by taps on the voice row and cleared by stopPlayback or the error message, so it
     * decides whether the next tap stops or starts.
     */
    private boolean isPlaying;
    private Timer progressTimer;
    /**
     * Elapsed playback in one-second timer ticks; it is counted by the timer, not read back from
     * the MediaPlayer.
     */
    private int playPosition;
    final int mode = 1;
    private TextView totalTimeText;
    /**
     * Created during field initialisation, so it is bound to the main looper; the timer thread and
     * error paths post here instead of touching views. Message 0 resets the clock, 1 shows the
     * current tick and 2 reports a playback failure.
     */
    Handler playbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // reset playback
                    // The timer is cancelled before playPosition is zeroed, so no tick can land
                    // after the reset and move the bar again.
                    if (progressTimer != null) {
                        progressTimer.cancel();
                        progressTimer = null;
                    }
                    playPosition = 0;
                    voiceTimeText.setText(new TimeFormatter().format(playPosition));
                    voiceSeekBar.setProgress(playPosition);
                    playIcon.setImageResource(R.drawable.ic_play_m);
                    break;
                case 1: // during playback
                    voiceTimeText.setText(new TimeFormatter().format(playPosition));
                    voiceSeekBar.setProgress(playPosition);
                    break;
                // Clears isPlaying so the next tap on the voice row starts a fresh playback
                // instead of trying to stop one.
                case 2: // on exception during playback
                    isPlaying = false;
                    if (progressTimer != null) {
                        progressTimer.cancel();
                        progressTimer = null;
                        playPosition = 0;
                        voiceSeekBar.setProgress(playPosition);
                        voiceTimeText.setText(new TimeFormatter().format(playPosition));
                    }
                    playIcon.setImageResource(R.drawable.ic_play_m);
                    ToastUtil.showShort(activity, "抱歉，播放发生异常");
                    break;
            }
        }
    };
    private String bookTitle = "";
    private String driftDetailId;
    private RefreshReceiver receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drifting_comment_detail);
        activity = this;
        handler = new Handler();
        // This id is sent as driftId for the detail, as sharedId for comments, and is passed to
        // the map, joiner and composer screens.
        shareRecordId = getIntent().getStringExtra("shareRecordId");
        driftDetailId = getIntent().getStringExtra("driftDetailId");
        initTopBar();
        // Must run before loadComments, because the comment callbacks write into commentList and
        // commentAdapter, which are created here.
        initCommentList();
        loadComments();
        // Paired with unregisterReceiver in onDestroy.
        registerVoiceReceiver();
    }

    // 初始化标题栏
    private void initTopBar() {
        TextView title = (TextView) this.findViewById(R.id.top_bar_content);
        RelativeLayout bg = (RelativeLayout) this.findViewById(R.id.above_all);
        bg.setBackgroundColor(Color.WHITE);
        // The text button is hidden but still gets a listener; composing a comment is normally
        // reached through the bottom bar.
        this.nextButton = (Button) findViewById(R.id.top_bar_next);
        ImageView rightImage = (ImageView) this.findViewById(R.id.top_bar_next_iv);
        rightImage.setVisibility(View.VISIBLE);
        // The right-hand icon opens the book page for the loaded ISBN (see onClick).
        rightImage.setImageResource(R.drawable.ic_img_drifting_bookdetails1);
        rightImage.setOnClickListener(this);
        title.setText("漂流详情");
        title.setTextColor(Color.BLACK);
        nextButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(this);
        this.findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        ImageView left = (ImageView) findViewById(R.id.top_bar_back);
        left.setImageResource(R.drawable.ic_img_ringinfo_back);
    }

    // 初始化评论列表
    private void initCommentList() {
        commentList = (AutoLoadRecyclerView) findViewById(R.id.rcv_drifting_comment);
        commentList.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        commentAdapter = new DriftingCommentAdapter(activity, comments, R.layout.ring_comment_item, "漂书");
        commentList.setAdapter(commentAdapter);
        // Creating the header also fires loadDetail, so the detail and the first comment page are
        // fetched in parallel.
        commentList.addHeaderView(createHeaderView());
        commentList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs one second later on the main handler: clears the shared list, resets the
                // page to 1 and asks again; refreshComplete hides the spinner right after sending,
                // before the response returns.
                Runnable task = new Runnable() {
                    public void run() {
                        comments.clear();
                        commentAdapter.notifyDataSetChanged();
                        pageNo = 1;
                        loadComments();
                        commentList.refreshComplete();// 隐藏刷新
                    }
                };
                // 1秒钟后执行
                handler.postDelayed(task, 1000);
            }
        });
        // Starts in the no-more state; loadComments turns it off only when a full page arrives.
        commentList.setNoMore(true);
        commentList.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int i) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // hasMore is cleared right after the next page is requested and is set
                        // again only when that page returns items, so another scroll before the
                        // response arrives asks for no further page.
                        if (hasMore) {
                            pageNo = pageNo + 1;
                            loadComments();
                            hasMore = false;
                        } else {
                            commentList.setNoMore(true);
                        }
                        commentList.loadMoreComplete();// 隐藏加载
                    }
                };
                // 1秒钟后执行
                handler.postDelayed(task, 1000);
            }
        });
        commentList.addItemDecoration(new DividerItemDecoration(activity, R.color.listview_item, 1));// 分隔线
        findViewById(R.id.rel_drifting_comment_bottom).setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.tv_drifting_statu);
        statusText.setOnClickListener(this);
    }

    private View createHeaderView() {
        // Inflated without a parent because addHeaderView attaches it to the recycler.
        View view = getLayoutInflater().inflate(R.layout.driftingcomment_head, null);
        totalTimeText = (TextView) view.findViewById(R.id.tv_total_time);
        voiceSeekBar = (SeekBar) view.findViewById(R.id.sb_time);
        // Disabled, so it only displays progress; its listener is left empty.
        voiceSeekBar.setEnabled(false);
        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bookTitleText = (TextView) view.findViewById(R.id.tv_book_title);
        timesText = (TextView) view.findViewById(R.id.tv_times);
        personImage = (RoundImageView) view.findViewById(R.id.img_persion);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        plantPeopleText = (TextView) view.findViewById(R.id.tv_plantpeople_num);
        plantTimeText = (TextView) view.findViewById(R.id.tv_plant_time);
        contentText = (EmojiconTextView) view.findViewById(R.id.tv_tuijian_context);
        moreBg = (RelativeLayout) view.findViewById(R.id.rel_more_bg);
        picGrid = (NoScrollGridView) view.findViewById(R.id.tv_drifting_comment_pics);
        voiceLayout = (LinearLayout) view.findViewById(R.id.lnear_voice);
        peopleLayout = (LinearLayout) view.findViewById(R.id.linear_people);
        peopleNumText = (TextView) view.findViewById(R.id.tv_people_num);
        voiceTimeText = (TextView) view.findViewById(R.id.tv_voice_time);
        hotPeopleList = (RecyclerView) view.findViewById(R.id.hot_people_horizontal);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(activity);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotPeopleList.setLayoutManager(layoutManager1);
        joinAdapter = new JoinPersonAdapter(joinPersons);
        hotPeopleList.setAdapter(joinAdapter);
        // Called after every view the detail callback writes to has been looked up; the response
        // arrives asynchronously, so the later playIcon lookup is also done by then.
        loadDetail();
        view.findViewById(R.id.img_more_tuijian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the collapse from checkContentLines: hides the more row, lifts the line
                // cap and shows the photos and voice row again.
                moreBg.setVisibility(View.GONE);
                contentText.setMaxLines(Integer.MAX_VALUE);
                picGrid.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.VISIBLE);
            }
        });
        // Opens the map of the book's journey for this drift id.
        view.findViewById(R.id.tv_foot_trvel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookFootMapActivity.start(activity, shareRecordId);
            }
        });
        peopleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes bookTitle, which stays empty until the detail response has a title.
                DriftingBookPeopleActivity.start(activity, shareRecordId, bookTitle);
            }
        });
        playIcon = (ImageView) view.findViewById(R.id.img_voice_bofang);
        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while playing tears the player down and draws the stopped state; otherwise
                // it starts a new player for voicePath and swaps the icon to the stop image first.
                if (isPlaying) {
                    stopPlayback();
                    voiceTimeText.setText(new TimeFormatter().format(playPosition));
                    voiceSeekBar.setProgress(playPosition);
                    playIcon.setImageResource(R.drawable.ic_play_m);
                } else {
                    // The timer stops counting when playPosition equals voiceLength, so the extra
                    // one lets the count reach the full length: for a 5-second clip voiceLength
                    // becomes 6 and the ticks run 1 to 6, with the seek bar (max 5) pinned at its
                    // end.
                    voiceLength = voiceLengthOrig + 1;
                    isPlaying = true;
                    playIcon.setImageResource(R.drawable.ic_stop_m);
                    startPlayback(voicePath);
                }
            }
        });
        return view;
    }

    /**
     * Moves the player and keeps playPosition in step; seekTo throws IllegalStateException when
     * the player is not prepared, which is logged and leaves playPosition unchanged.
     */
    private void seekPlayback(int seekPos) {
        try {
            mediaPlayer.seekTo(seekPos);
            playPosition = seekPos;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    private void checkContentLines() {
        // Posted so the line count is read after layout; before layout getLineCount returns 0.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                int lineCount = contentText.getLineCount();
                // Texts of up to 15 lines are shown in full. Longer ones are cut to 15 lines with
                // an ellipsis, and the photos and voice row stay hidden until the more button is
                // tapped.
                if (lineCount <= 15) {
                    moreBg.setVisibility(View.GONE);
                } else {
                    // 超过15行时折叠内容
                    moreBg.setVisibility(View.VISIBLE);
                    picGrid.setVisibility(View.GONE);
                    voiceLayout.setVisibility(View.GONE);
                    contentText.setMaxLines(15);
                    contentText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                }
            }
        });
    }

    private void loadDetail() {
        HashMap<String, String> params = new HashMap<>();
        // Both ids come from the launching intent; driftDetailId may pick a particular stage of
        // the drift.
        params.put("driftId", shareRecordId);
        params.put("driftDetailId", driftDetailId);
        HttpHelper.postSigned(activity, "http://app.bookdrift.example/userCenter/API/v3/bookDrift/queryDriftDetail.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void handleResponse(String response) {
                // An empty body is ignored without any message; the error toast appears only on a
                // Volley failure.
                if (!DataUtil.isEmpty(response)) {
                    Log.i("test","xiangqing  "+response);
                    Gson gson = new Gson();
                    DriftingDetailVo vo = gson.fromJson(response, DriftingDetailVo.class);
                    // errcode 0 marks success; any other code shows the server's errmsg.
                    if (vo.getErrcode() == 0) {
                        if (!DataUtil.isEmpty(vo.getData().getDetail())) {
                            final DriftingDetailVo.DataBean.DetailBean detail = vo.getData().getDetail();
                            isbn = detail.getIsbn();
                            if (DataUtil.isEmpty(detail.getTitle())) {
                                bookTitleText.setText("");
                            } else {
                                bookTitle = detail.getTitle();
                                // A current person count of 1 prefixes the title as the first
                                // drift, anything else as a continued drift.
                                if (detail.getCurrPersonNum() == 1) {
                                    bookTitleText.setText("首漂·《" + detail.getTitle() + "》");
                                } else {
                                    bookTitleText.setText("续漂·《" + detail.getTitle() + "》");
                                }
                            }
                            // Both a path and a non-zero length are required; otherwise the voice
                            // row stays hidden and voicePath stays empty.
                            if (!DataUtil.isEmpty(detail.getVoicePath()) && 0 != detail.getVoiceLength()) {
                                voiceLayout.setVisibility(View.VISIBLE);
                                voicePath = detail.getVoicePath();
                                voiceLength = detail.getVoiceLength();
                                voiceLengthOrig = detail.getVoiceLength();
                                // The seek bar's range matches the timer's tick count, so a tick
                                // of n moves it to n of voiceLength.
                                voiceSeekBar.setMax(voiceLength);
                                totalTimeText.setText(new TimeFormatter().format(voiceLength));
                            } else {
                                voiceLayout.setVisibility(View.GONE);
                            }
                            borrowStatus = detail.isBorrowStatus();
                            // When the book can be borrowed, the label offers to take it over and
                            // uses the active background. Otherwise it shows ended or reading,
                            // depending on driftStatus, with the inactive background.
                            if (borrowStatus) {
                                statusText.setText("接漂");
                                statusText.setBackgroundDrawable(getResources().getDrawable(R.drawable.drifting_true));
                            } else {
                                if (!detail.isDriftStatus()) {
                                    statusText.setText("已结束");
                                } else {
                                    statusText.setText("阅读中");
                                }
                                statusText.setBackgroundDrawable(getResources().getDrawable(R.drawable.drifting_false));
                            }
                            // createDatetime is used as epoch milliseconds and shown relative to
                            // now.
                            Date date1 = new Date(detail.getCreateDatetime());
                            timesText.setText(DateUtil.getStartDate(date1, new Date()));
                            // A person count of 0 and a day count of 0 both mean no limit, and
                            // show the unlimited text.
                            if (detail.getPersonNum() != 0) {
                                plantPeopleText.setText("计划漂流人次：" + detail.getPersonNum() + "人");
                            } else {
                                plantPeopleText.setText("计划漂流人次：无限制");
                            }
                            if (detail.getDayNum() != 0) {
                                plantTimeText.setText("建议阅读时间：" + detail.getDayNum() + "天");
                            } else {
                                plantTimeText.setText("建议阅读时间：无限制");
                            }
                            if (!DataUtil.isEmpty(detail.getPhotoPath())) {
                                ImageLoader2.loadImage(detail.getPhotoPath(), personImage);
                            } else {
                                personImage.setImageResource(R.drawable.pic_default_head);
                            }
                            if (!DataUtil.isEmpty(detail.getHasPersonName())) {
                                // Kept so a locally inserted comment can name the sharer as its
                                // parent person.
                                hasPersonName = detail.getHasPersonName();
                                nameText.setText(detail.getHasPersonName());
                            } else {
                                nameText.setText("");
                            }
                            if (!DataUtil.isEmpty(detail.getContent())) {
                                contentText.setTextIsSelectable(true);
                                contentText.setText(detail.getContent());
                                // Only called when there is content; empty content leaves the text
                                // and the more row as they were.
                                checkContentLines();
                            }
                            if (!DataUtil.isEmpty(detail.getImgs())) {
                                // Column count by photo count: 1 photo uses 1 column, 2 or 4 use 2
                                // (so 4 forms a 2×2 block), and any other count uses 3; for
                                // example 5 photos fill a row of 3 and then 2.
                                if (detail.getImgs().size() == 1) {
                                    picGrid.setNumColumns(1);
                                } else if (detail.getImgs().size() == 2 || detail.getImgs().size() == 4) {
                                    picGrid.setNumColumns(2);
                                } else {
                                    picGrid.setNumColumns(3);
                                }
                                picGrid.setVisibility(View.VISIBLE);
                                picGrid.setAdapter(new PictureGridAdapter(activity, detail.getImgs()));
                                picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        ArrayList<String> urlList = new ArrayList<String>();
                                        // A fresh list is built on every tap, so the pager
                                        // receives all photo URLs and opens at the tapped index.
                                        urlList.addAll(detail.getImgs());
                                        // 启动图片详情页
                                        ImagePagerActivity.start(activity, urlList, position);
                                    }
                                });
                            } else {
                                picGrid.setVisibility(View.GONE);
                            }
                            personImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the profile of the person who currently holds the
                                    // book.
                                    MyPersonInfoDetailActivity.start(activity, detail.getHasPersonId());
                                }
                            });
                        }
                        if (!DataUtil.isEmpty(vo.getData().getJoinPerson())) {
                            final DriftingDetailVo.DataBean.JoinPersonBean joinPerson = vo.getData().getJoinPerson();
                            // Shows the server's total count, which can exceed the avatars listed.
                            peopleNumText.setText("有" + joinPerson.getCount() + "人参与了漂流");
                            if (!DataUtil.isEmpty(joinPerson.getList())) {
                                List<DriftingDetailVo.DataBean.JoinPersonBean.ListBean> list = joinPerson.getList();
                                joinPersons.addAll(list);
                                joinAdapter.notifyDataSetChanged();
                            }
                        }
                        // The joiners row is shown only when at least one avatar came back.
                        if (joinPersons.size() == 0) {
                            peopleLayout.setVisibility(View.GONE);
                        } else {
                            peopleLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtil.showShort(activity, vo.getErrmsg());
                    }
                }
            }
        });
    }

    /**
     * 获得漂流评论列表信息
     */
    private void loadComments() {
        HashMap<String, String> params = new HashMap();
        // Page size 10 is what the short-page check below compares against.
        params.put("pageNo", pageNo + "");
        params.put("pageSize", "10");
        params.put("sharedId", shareRecordId);
        HttpHelper.postSigned(activity, "http://app.bookdrift.example/userCenter/API/v3/bookDrift/getMyBookShareCommentById.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure ends paging without a message; pull-to-refresh is the way to
                // retry.
                error.printStackTrace();
                commentList.setNoMore(true);
            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    Log.i("test", response);
                    Gson gson = new Gson();
                    DriftingCommentList vo = gson.fromJson(response, DriftingCommentList.class);
                    if (vo.getErrcode() == 0) {
                        // An empty page marks the end but leaves hasMore untouched.
                        if (DataUtil.isEmpty(vo.getList())) {
                            commentList.setNoMore(true);
                        } else {
                            List<DriftingCommentList.ListBean> list = vo.getList();
                            comments.addAll(list);
                            commentAdapter.notifyDataSetChanged();
                            // Appended after earlier pages; hasMore becomes true whenever this
                            // page had items.
                            hasMore = list.size() == 0 ? false : true;
                            commentList.setNoMore(false);
                            // A page shorter than 10 is treated as the last: 7 items sets no-more,
                            // while 10 items leaves paging open.
                            if (list.size() < 10) {
                                commentList.setNoMore(true);
                            }
                        }
                    } else {
                        // A server error also stops paging and shows errmsg.
                        commentList.setNoMore(true);
                        hasMore = false;
                        ToastUtil.showShort(activity, vo.getErrmsg());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_next_iv:
                // isbn stays empty until the detail response arrives, so an early tap only shows a
                // failure toast.
                if (!DataUtil.isEmpty(isbn)) {
                    BookDetailsActivity.launch(activity, isbn);
                } else {
                    ToastUtil.showShort(activity, "图书信息获取失败");
                }
                break;
            // Both the text button and the bottom bar open the composer with request code 1, which
            // onActivityResult handles.
            case R.id.top_bar_next:
                ReleaseDirftingCommentActivity.startWithFrom(DriftingCommentDetailActivity.this, shareRecordId, "发布漂流动态评论", 1);
                break;
            case R.id.rel_drifting_comment_bottom:
                ReleaseDirftingCommentActivity.startWithFrom(DriftingCommentDetailActivity.this, shareRecordId, "发布漂流动态评论", 1);
                break;
            case R.id.tv_drifting_statu:
                // The label is tappable in every state, but only the borrowable state starts the
                // confirmation flow.
                if (borrowStatus) {
                    showConfirmDialog(statusText, "", shareRecordId);
                }
                break;
        }
    }

    private void showConfirmDialog(final View v, final String orderId, final String bookId) {
        // Fetches a dictionary text for the book-share notice. If one exists it is shown in a
        // confirm dialog before the address popup; an error, a non-zero errcode, empty data or an
        // empty value opens the popup directly, and an empty body does nothing.
        HashMap<String, String> params3 = new HashMap();
        params3.put("type", "book");
        params3.put("key", "bookShare02");
        HttpHelper.postSigned(activity, "http://app.bookdrift.example/userCenter/API/commen/getBaseDict.do?", params3, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                new GoodsAddrPopup(activity, v, orderId, bookId);
            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    WanShanZiLiao data = gson.fromJson(response, WanShanZiLiao.class);
                    if (data.getErrcode() == 0) {
                        if (!DataUtil.isEmpty(data.getData())) {
                            List<WanShanZiLiao.DataBean> list = data.getData();
                            // Only the first dictionary entry is used.
                            WanShanZiLiao.DataBean person = list.get(0);
                            if (!DataUtil.isEmpty(person.getDicValue())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                // Not cancelable, so the dialog closes only through its two
                                // buttons; confirming opens the address popup and cancelling just
                                // closes it.
                                builder.setMessage(person.getDicValue())
                                        .setCancelable(false)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                new GoodsAddrPopup(activity, v, orderId, bookId);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        })
                                        .show();
                                builder.create();
                            } else {
                                new GoodsAddrPopup(activity, v, orderId, bookId);
                            }
                        } else {
                            new GoodsAddrPopup(activity, v, orderId, bookId);
                        }
                    } else {
                        new GoodsAddrPopup(activity, v, orderId, bookId);
                    }
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the composer (request code 1) that finished with RESULT_OK are
        // handled; the result is read from the newDriftingComment extra.
        if (resultCode == RESULT_OK && requestCode == 1) {
            DBHelper dbHelper = DBHelper.getInstance();
            // The current user's record supplies the name and photo, which the returned comment
            // JSON does not carry.
            UserInfo user = dbHelper.getUserById(AppCache.getPersonId2());
            String newDriftingComment = data.getStringExtra("newDriftingComment");
            Gson gson = new Gson();
            StringReader sr = new StringReader(voicePath);
            BookShareCommentVo vo = gson.fromJson(newDriftingComment, BookShareCommentVo.class);
            DriftingCommentList.ListBean comment = new DriftingCommentList.ListBean();
            // A new list item is built from the posted comment, copying only the fields that are
            // present.
            if (!DataUtil.isEmpty(vo.getBookShareComment())) {
                BookShareCommentVo.BookShareCommentBean bean = vo.getBookShareComment();
                if (!DataUtil.isEmpty(bean.getContent())) {
                    comment.setContent(bean.getContent());
                }
                comment.setCreateTime(bean.getCreateTime());
                if (!DataUtil.isEmpty(bean.getId())) {
                    comment.setId(bean.getId());
                }
                comment.setNum(bean.getNum());
                if (!DataUtil.isEmpty(bean.getParentId())) {
                    comment.setId(bean.getParentId());
                }
                if (!DataUtil.isEmpty(bean.getParentPersonId())) {
                    comment.setParentPersonId(bean.getParentPersonId());
                }
                // The parent person name is always the sharer loaded with the detail, and stays
                // empty if the detail had no name.
                comment.setParentPersonName(hasPersonName);
                if (!DataUtil.isEmpty(bean.getPersonId())) {
                    comment.setPersonId(bean.getPersonId());
                }
                if (!DataUtil.isEmpty(user.getUserName())) {
                    comment.setPersonName(user.getUserName());
                }
                if (!DataUtil.isEmpty(user.getPhotoPath())) {
                    comment.setPersonPhotoPath(user.getPhotoPath());
                }
                if (!DataUtil.isEmpty(bean.getSharedId())) {
                    comment.setSharedId(bean.getSharedId());
                }
                if (!DataUtil.isEmpty(bean.getImgList())) {
                    comment.setImgList(bean.getImgList());
                }
                if (!DataUtil.isEmpty(bean.getVoicePath())) {
                    // The returned voice path is relative, so the media base address is prepended
                    // before the adapter plays it.
                    comment.setVoicePath("http://media.bookdrift.example/resources/" + bean.getVoicePath());
                }
                if (!DataUtil.isEmpty(bean.getVoiceLength())) {
                    comment.setVoiceLength(bean.getVoiceLength());
                }
                // Put at the top of the shared list and shown at once, without a server reload.
                comments.add(0, comment);
                commentAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Both extras are read in onCreate and used as request parameters for the detail.
     */
    public static void start(Context mContext, String shareRecordId, String driftDetailId) {
        Intent i = new Intent(mContext, DriftingCommentDetailActivity.class);
        i.putExtra("shareRecordId", shareRecordId);
        i.putExtra("driftDetailId", driftDetailId);
        mContext.startActivity(i);
    }

    /**
     * Adapter for a list of lend-order persons that shows at most five small avatars, with the
     * text and connector line of the shared item layout hidden.
     */
    class LendPersonAdapter extends BaseAdapter {
        private List<LendPersionOrder.ListBean> persons;

        private LendPersonAdapter(List<LendPersionOrder.ListBean> persons1) {
            persons = persons1;
        }

        @Override
        public int getCount() {
            // Caps the count at 5, so a list of 8 persons shows only the first 5 rows.
            if (persons.size() > 5) return 5;
            else
                return persons.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.lend_persion_chain, null);
            }
            RoundImageView personImg = BaseViewHolder.get(view, R.id.img_persion_lend);
            TextView lendContext = BaseViewHolder.get(view, R.id.tv_lend_context);
            View lineRight = BaseViewHolder.get(view, R.id.line_right);
            lendContext.setVisibility(View.GONE);
            lineRight.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = personImg.getLayoutParams();
            // The item layout is shared with other lists, so the avatar is forced to 20 dp square
            // here.
            layoutParams.height = AppUtil.dpToPx(activity, 20.0F);
            layoutParams.width = AppUtil.dpToPx(activity, 20.0F);
            personImg.setLayoutParams(layoutParams);
            LendPersionOrder.ListBean person = persons.get(position);
            if (!DataUtil.isEmpty(person.getPhotoPath())) {
                ImageLoader2.loadImage(person.getPhotoPath(), personImg);
            } else {
                personImg.setImageResource(R.drawable.pic_default_head);
            }
            return view;
        }
    }

    /**
     * Horizontal joiner strip: reuses the lend-chain item layout, hides its text and connector
     * line, and shrinks each avatar to 20 dp.
     */
    private class JoinPersonAdapter extends RecyclerView.Adapter<JoinPersonAdapter.PersonHolder> {
        private List<DriftingDetailVo.DataBean.JoinPersonBean.ListBean> persons;

        private JoinPersonAdapter(List<DriftingDetailVo.DataBean.JoinPersonBean.ListBean> persons1) {
            persons = persons1;
        }

        @Override
        public JoinPersonAdapter.PersonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Views are looked up once per holder here, so binding only sets visibility, size and
            // image.
            View view = activity.getLayoutInflater().inflate(R.layout.lend_persion_chain, parent, false);
            PersonHolder holder = new PersonHolder(view);
            holder.avatar = view.findViewById(R.id.img_persion_lend);
            holder.lendText = view.findViewById(R.id.tv_lend_context);
            holder.lineView = view.findViewById(R.id.line_right);
            return holder;
        }

        @Override
        public void onBindViewHolder(JoinPersonAdapter.PersonHolder holder,
                                     int position) {
            DriftingDetailVo.DataBean.JoinPersonBean.ListBean item = persons.get(position);
            holder.lendText.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = holder.avatar.getLayoutParams();
            layoutParams.height = AppUtil.dpToPx(activity, 20.0F);
            layoutParams.width = AppUtil.dpToPx(activity, 20.0F);
            holder.avatar.setLayoutParams(layoutParams);
            // An empty photo path falls back to the default head image, so a recycled holder never
            // keeps an earlier person's picture.
            if (!DataUtil.isEmpty(item.getPhotoPath())) {
                ImageLoader2.loadImage(item.getPhotoPath(), holder.avatar);
            } else {
                holder.avatar.setImageResource(R.drawable.pic_default_head);
            }
        }

        @Override
        public int getItemCount() {
            // Shows at most five avatars: with 8 joiners only the first 5 appear, and the full
            // list is reached through the people row.
            if (persons.size() > 5) return 5;
            else
                return persons.size();
        }

        public class PersonHolder extends RecyclerView.ViewHolder {
            RoundImageView avatar;
            TextView lendText;
            View lineView;
            public PersonHolder(View itemView) {
                super(itemView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the receiver is always registered there, so it is
        // unregistered exactly once.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops the clip and resets the clock instead of letting it play in the
        // background.
        stopPlayback();
    }

    private void stopPlayback() {
        if (mediaPlayer != null) {
            // Listeners are cleared first so that tearing down the player cannot call back into
            // stopPlayback or onPlaybackError.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            // stop is called only while playing, since stop in some other states throws; reset and
            // release then free the native player.
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        // The clock, seek bar and icon are reset only when a timer was running, and the timer is
        // cancelled before the UI is reset.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
            playPosition = 0;
            voiceTimeText.setText(new TimeFormatter().format(playPosition));
            voiceSeekBar.setProgress(playPosition);
            playIcon.setImageResource(R.drawable.ic_play_m);
        }
    }

    private void registerVoiceReceiver() {
        receiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Any of the three actions triggers the same full reload; the intent's contents are not
        // read.
        intentFilter.addAction("voiceLength");
        intentFilter.addAction("newDriftingComment");
        intentFilter.addAction("voicePath");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onResult(String msg, View view) {
        // Any result other than the failure text reloads comments from page 1.
        if (!msg.equals("失败")) {
            comments.clear();
            commentAdapter.notifyDataSetChanged();
            pageNo = 1;
            loadComments();
        }
    }

    // Starts playback of the selected file
    public void startPlayback(String voicePath) {
        // A new player is created for each playback; stopPlayback and onPlaybackError release it
        // and clear the field.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(voicePath);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // Playback begins only once asynchronous preparation has finished.
                    player.start();
                }
            });
            // prepareAsync keeps buffering off the main thread; errors from it arrive through the
            // OnErrorListener set below.
            mediaPlayer.prepareAsync(); // 加载音频文件到硬件做好播放准备

            // The timer starts at once and ticks every second whether or not the player has begun.
            // It advances playPosition until it equals voiceLength and hands each tick to the
            // handler, because TimerTask runs on a background thread.
            progressTimer = new Timer();
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (voiceLength != playPosition) {
                        playPosition++;
                        playbackHandler.sendEmptyMessage(1);
                    }
                }
            }, 0, 1000);

            // Natural completion goes through the same teardown as a manual stop.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    stopPlayback();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    onPlaybackError();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            onPlaybackError();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            onPlaybackError();
        } catch (IOException e) {
            e.printStackTrace();
            onPlaybackError();
        }
    }


    private void onPlaybackError() {
        // The UI reset and toast go through the handler, while the player is released right here.
        playbackHandler.sendEmptyMessage(2);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            try {
                // stop may throw when the player was never prepared, so the exception is caught
                // and reset and release still run.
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
     * Reloads comments from page 1 on any broadcast it was registered for.
     */
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            comments.clear();
            commentAdapter.notifyDataSetChanged();
            pageNo = 1;
            loadComments();
        }
    }
}

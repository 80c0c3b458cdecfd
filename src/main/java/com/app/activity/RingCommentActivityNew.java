/*
 * Shows one ring theme note in detail: a header with author, title, time, images, optional video
 * and rich HTML body, then a paged list of first-level replies, plus praise, share, comment and
 * delete actions. onCreate reads the note id, item index and broadcast action, shows a spinner,
 * then builds the views. Building the list sends the detail request and the first reply page.
 * Reply and praise counts and the reply list live in fields shared by click handlers, activity
 * results and a local broadcast receiver. Each reply-count change is rebroadcast with the item
 * index so the calling list can update its row.
 */
package com.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.adapter.RingCommentAdapter3;
import com.app.dialog.DialogHelper;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.CommentDialog;
import com.app.view.NoScrollGridView;
import com.app.view.RoundImageView;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.app.vo.UserInfo;
import com.bumptech.glide.Glide;
import com.database.DBHelper;
import com.database.SPHelper;
import com.database.bean.RingComment;
import com.database.bean.RingCommentInfo;
import com.emoji.util.EmojiconTextView;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.velsanor.activities.ImagePagerActivity;
import com.velsanor.activities.RingTeamInfoActivity;
import com.velsanor.adapter.PictureGridAdapter;
import com.jaldatia.R;
import com.jaldatia.event.GroupCircleDetailEvent;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.lib.util.MessageUtil;
import com.jaldatia.user.AppCache;
import com.jaldatia.utils.HtmlUtil;
import com.jaldatia.widget.JZ;
import com.jaldatia.widget.ShareDialog;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.xrichtext.RichTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Can be opened by this route path or by the static start method. Either way the "noteId" extra
 * must be present, because every request this screen sends uses it.
 */
@Route(path = "/activity/RingCommentActivityNew")
public class RingCommentActivityNew extends BaseActivity implements View.OnClickListener, CommentDialog.CommentSubmitListener {

    /**
     * Alias for this, used as the Context inside anonymous callbacks, where a plain this would
     * mean the callback object.
     */
    private RingCommentActivityNew hostActivity;

    private Spanned htmlContent;
    private ImageView pointIcon;
    private TextView commentCountText;
    private TextView pointCountText;
    private RichTextView contentRichText;
    private EmojiconTextView contentText;
    private AutoLoadRecyclerView recyclerView;
    private ImageView shareImage;
    private NoScrollGridView picsGrid;
    private RoundImageView avatarImage;
    private TextView titleText;
    private Button deleteButton;
    private TextView ringNameText;
    private TextView nameText;
    private TextView timeText;
    private JZ videoPlayer;
    private RingCommentAdapter3 commentAdapter;
    private Handler handler;
    /**
     * Last parsed note detail. It is set only on a successful detail response, and the image-grid
     * tap handler reads its image list later.
     */
    private RingCommentInfo.DataEntity commentData;
    /**
     * Backing list of the reply adapter. The same instance is handed to the adapter, so it is
     * changed in place (clear, addAll, remove) and then notifyDataSetChanged is called; replacing
     * it would leave the adapter on the old list.
     */
    private ArrayList<RingComment.DataEntity.ListEntity> commentList = new ArrayList<RingComment.DataEntity.ListEntity>();
    /**
     * True when the last reply page had items. The load-more handler sets it to false right after
     * asking for the next page, so a second scroll before the response arrives asks for nothing.
     */
    private boolean hasMore;
    /**
     * 1-based page number sent as pageNow. Every full reload sets it back to 1 and clears
     * commentList first.
     */
    private int pageNow = 1;
    /**
     * Position of this note in the calling list. It is echoed in every outgoing broadcast so the
     * caller can update or drop that row.
     */
    private int itemIndex;
    private String ringId;
    private String noteId = "";
    private String title;
    private String content;
    private String ringThemeId;
    private String personId = "";
    private String ringThemeName;
    private CommentBroadcastReceiver receiver;
    /**
     * Action supplied by the caller. The count-update broadcasts use it as their action, and
     * deleteNote maps it to a matching delete action.
     */
    private String broadAction = "";
    /**
     * Mirrors the server praise flag. onClick uses it to choose between adding and cancelling
     * praise, and it changes only after the server answers errcode 0.
     */
    private boolean isPraised;
    private boolean needsRefresh = true;
    private ProgressDialog progressDialog;
    /**
     * Seeded from the detail response, then moved by one on each added or removed reply without
     * re-reading the server.
     */
    private int commentCount = 0;
    /**
     * Seeded from the detail response, then moved by one on each successful praise or cancel.
     */
    private int praiseCount = 0;
    private UserInfo userInfo;

    /**
     * Request code whose result carries the "position" of a reply to drop from the list. Request
     * code 1 is used separately for the comment editor.
     */
    public static int deleteRequestCode = 2;

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            contentText.setText(htmlContent);

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The user record must be loaded before bindViews, which passes it to
        // the reply adapter. The receiver must be registered after the views exist, since it
        // touches commentAdapter and commentCountText.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_comment);

        hostActivity = this;

        handler = new Handler();

        Intent intent = getIntent();

        // The spinner stays up until one of these happens: the detail request fails, the server
        // reports an error code, the note has no body, or the body pipeline completes or fails.
        progressDialog = DialogHelper.createSpinnerDialog(hostActivity, "努力加载中···", true);
        progressDialog.show();

        noteId = intent.getStringExtra("noteId");
        itemIndex = intent.getIntExtra("itemIndex", 0);
        broadAction = intent.getStringExtra("broadAction");


        // Loaded before bindViews because setupRecycler hands it to the reply adapter.
        userInfo = DBHelper.getInstance().getUserById(AppCache.getPersonId2());

        bindTopViews();

        // Passes the note id. Inside bindViews the parameter is named ringId but holds this note
        // id, and the comment-entry handlers check it.
        bindViews(noteId);

        // Registered last because its handler uses commentAdapter and commentCountText, which
        // bindViews has just created.
        registerCommentReceiver();
    }

    /**
     * Renders the HTML body as a column of child views inside contentRichText. emitSegments splits
     * the body and emits each piece, and appendSegment adds each piece after the current last
     * child, so the views appear in source order. bindUntilEvent(DESTROY) ends the subscription
     * when the activity is destroyed, so no views are added to a dead screen.
     */
    private void loadRichContent(String html) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                emitSegments(emitter, html);
            }
        })
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Segments arrive in emission order. The cast is needed because the
                        // observer is declared raw.
                        appendSegment((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closing the spinner here and in onComplete covers both ways the stream
                        // can end. The toast reports a parse or image error.
                        progressDialog.dismiss();
                        MessageUtil.showToast(RingCommentActivityNew.this, "解析错误：图片不存在或已损坏");
                    }

                    @Override
                    public void onComplete() {
                        progressDialog.dismiss();
                    }

                    // A segment counts as an image only when it contains both "<img" and "src=".
                    // For example, "<p><img src=a.png></p>" becomes an image view whose source is
                    // whatever HtmlUtil.processImages returns, while "<p>hello</p>" becomes a text
                    // view. Exceptions are printed and swallowed, so one bad segment does not stop
                    // the rest.
                    void appendSegment(String segment) {
                        try {
                            if (contentRichText != null)
                                if (segment.contains("<img") && segment.contains("src=")) {
                                    String imageUrl = HtmlUtil.processImages(segment);
                                    contentRichText.addImageViewAtIndex(contentRichText.getLastIndex(), imageUrl);
                                } else {
                                    contentRichText.addTextViewAtIndex(contentRichText.getLastIndex(), segment);
                                }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Runs on subscription. It emits every segment from HtmlUtil.splitHtml in list order and then
     * completes. Any exception during splitting or emitting goes to onError, which closes the
     * spinner and shows the error toast, instead of being thrown.
     */
    private void emitSegments(ObservableEmitter<String> emitter, String html) {
        try {
            List<String> segments = HtmlUtil.splitHtml(html);
            for (int i = 0; i < segments.size(); i++) {
                emitter.onNext(segments.get(i));
            }
            emitter.onComplete();
        } catch (Exception ex) {
            ex.printStackTrace();
            emitter.onError(ex);
        }
    }

    /**
     * Wires the bottom bar (praise, share, comment entries) and then builds the reply list, which
     * in turn starts the first two network requests.
     */
    private void bindViews(String ringId) {

        RelativeLayout ringBottomLayout = (RelativeLayout) findViewById(R.id.ral_ring_comment_bottom);
        RelativeLayout commentLayout = (RelativeLayout) findViewById(R.id.rlayout_comment);


        pointIcon = (ImageView) findViewById(R.id.img_ispoint);
        shareImage = (ImageView) findViewById(R.id.img_comment_share);
        shareImage.setOnClickListener(this);

        findViewById(R.id.rlayout_comment_point).setOnClickListener(this);

        commentCountText = (TextView) findViewById(R.id.tv_comment_num);
        pointCountText = (TextView) findViewById(R.id.tv_comment_point_num);

        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_ring_comment);

        ringBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom bar and the comment area both open the editor with request code 1,
                // and onActivityResult handles that result by reloading the replies. An empty id
                // only shows a toast.
                if (ringId == null || ringId.isEmpty()) {
                    ToastUtil.showShort(RingCommentActivityNew.this, "该组圈不存在");
                    return;
                }
                ReleaseDirftingCommentActivity.startWithRing(1, hostActivity, "发布组圈评论", ringId);
            }
        });

        // Same guard and same target as the bottom bar, so either area starts the same editor.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ringId == null || ringId.isEmpty()) {
                    ToastUtil.showShort(RingCommentActivityNew.this, "该组圈不存在");
                    return;
                }
                ReleaseDirftingCommentActivity.startWithRing(1, hostActivity, "发布组圈评论", ringId);
            }
        });

        setupRecycler();
    }

    /**
     * Builds a one-column list with the note header on top, sets up the pull-to-refresh and
     * load-more handlers, then sends the detail and first-page requests. The header must be
     * attached here because loadNoteDetail fills its views.
     */
    private void setupRecycler() {
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        this.commentAdapter = new RingCommentAdapter3(hostActivity, commentList, R.layout.ring_comment_item, userInfo);
        recyclerView.setAdapter(this.commentAdapter);
        recyclerView.addHeaderView(createHeaderView());
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs after a fixed 1000 ms delay on the UI handler. completeRefresh
                // is called as soon as the request is sent, not when the response arrives;
                // handleReplies refills the cleared list later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentList.clear();
                        pageNow = 1;
                        if (!DataUtil.isEmpty(noteId)) {
                            loadReplies(noteId);
                        }

                        recyclerView.completeRefresh();
                    }
                }, 1000);
            }
        });
        // Load-more starts off. handleReplies turns it on only when a page returns ten or more
        // items.
        recyclerView.setNoMore(true);

        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int we) {
                // Example: page 1 returns 10 replies, so hasMore is true. Scrolling to the end
                // then asks for page 2 and clears hasMore until that response sets it again. If
                // hasMore is false, the list is just marked as having no more.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore) {
                            pageNow++;
                            loadReplies(noteId);
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.completeLoad();
                    }
                }, 1000);

            }
        });


        recyclerView.addItemDecoration(new DividerItemDecoration(hostActivity, R.color.sl_mine_false, 1));
        // Both requests go out back to back and their responses can arrive in either order. They
        // fill different views, the header and the list, so neither waits for the other.
        loadNoteDetail(noteId);
        loadReplies(noteId);

    }

    /**
     * Sets up the top bar: the ring name link, the back button, and a delete button. The delete
     * button shows only when the signed-in id equals SPHelper.getTargetUserId().
     */
    private void bindTopViews() {

        ringNameText = (TextView) findViewById(R.id.tv_ring_comment_ringname);
        deleteButton = (Button) findViewById(R.id.tv_ring_comment_del);

        if (AppCache.getPersonId2().equals(SPHelper.getTargetUserId())) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }


        ringNameText.setOnClickListener(this);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

    }


    /**
     * Pins the requested orientation to whatever the new configuration reports, so the screen
     * stays there rather than following later sensor changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Deletion starts only from the positive button. The negative button just closes the dialog.
     */
    private void showDeleteDialog() {

        new MaterialDialog.Builder(this)
                .content("您确定要删除该条动态吗")
                .positiveText("确定")
                .negativeText("取消")
                .negativeColorRes(R.color.colorTextLight)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        deleteNote();
                    }
                })
                .show();

    }






    /**
     * Inflates the list header and keeps references to its views. loadNoteDetail fills them later,
     * so this must run before the detail response arrives; setupRecycler ensures that by calling
     * it before the requests.
     */
    private View createHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.comment_head, null);
        contentRichText = (RichTextView) headerView.findViewById(R.id.content_etv);
        videoPlayer = (JZ) headerView.findViewById(R.id.videoplayer);
        titleText = (TextView) headerView.findViewById(R.id.tv_ring_comment_title);
        nameText = (TextView) headerView.findViewById(R.id.tv_ring_comment_name);
        timeText = (TextView) headerView.findViewById(R.id.tv_ring_comment_time);
        contentText = (EmojiconTextView) headerView.findViewById(R.id.tv_ring_comment_context);
        avatarImage = (RoundImageView) headerView.findViewById(R.id.img_persion_my);
        picsGrid = (NoScrollGridView) headerView.findViewById(R.id.ring_comment_info_pics);
        titleText.setTextIsSelectable(true);

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // personId stays empty until the detail response arrives, so taps before then do
                // nothing.
                if (!DataUtil.isEmpty(personId)) {
                    MyPersonInfoDetailActivity.start(hostActivity, personId);
                }
            }
        });

        return headerView;
    }

    /**
     * Guards image loads made from asynchronous responses, because Glide refuses to start a load
     * for a destroyed activity. isDestroyed is called only on API 17 and above, where it exists;
     * older devices are judged by isFinishing alone.
     */
    public static boolean isActivityDestroyed(Activity a) {
        return a == null || a.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && a.isDestroyed());
    }


    /**
     * Posts the note id and fills the header from the Gson-parsed reply. errCode 0 means success;
     * any other code closes the spinner and shows the server message.
     */
    private void loadNoteDetail(final String noteId) {

        HashMap<String, String> params = new HashMap<>(16);
        params.put("noteId", noteId);
        HttpHelper.postAuthenticated(hostActivity, "https://app.ringhub.example/userCenter/API/v3/ringTheme/getRingThemeNoteByNoteId.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                parseDetail((String) response);

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showShort(hostActivity, R.string.server_is_busy);
            }

            void parseDetail(String response) {
                if (!DataUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    RingCommentInfo commentInfo = gson.fromJson(response, RingCommentInfo.class);
                    // Gson yields null for an empty document, and the callback then returns
                    // without touching any views.
                    if (commentInfo == null) return;

                    if (commentInfo.getErrCode() == 0) {
                        commentData = commentInfo.getData();

                        // 加载视频
                        if (!TextUtils.isEmpty(commentData.getVideoName())) {
                            // The player is shown only when a video name exists. The cover load is
                            // skipped if the activity is already torn down.
                            videoPlayer.setVisibility(View.VISIBLE);
                            videoPlayer.setUp(commentData.getVideoName(), "", 0);
                            if (!isActivityDestroyed(RingCommentActivityNew.this)) {
                                Glide.with(RingCommentActivityNew.this).load(commentData.getVideoCover()).into(videoPlayer.thumbImageView);
                                videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        }


                        // ringThemeId, personId and content are kept for later taps: the ring name
                        // link, the avatar and the share dialog.
                        ringThemeId = commentData.getRingThemeId();
                        commentData.getNoteId();
                        ringThemeName = commentData.getRingThemeName();
                        content = commentData.getContent();


                        personId = commentData.getPersonId();
                        if (!DataUtil.isEmpty(commentData.getRingThemeName())) {
                            ringNameText.setText(commentData.getRingThemeName());
                        } else {
                            // With no ring name, the top bar shows a fixed fallback text instead.
                            ringNameText.setText("动态详情");
                        }


                        if (!DataUtil.isEmpty(commentData.getTitle())) {
                            // title is stored only when the server sends one. Otherwise the field
                            // keeps its earlier value (null on a first load) while the view shows
                            // a placeholder.
                            title = commentData.getTitle();
                            titleText.setText(commentData.getTitle());
                        } else {
                            titleText.setText("无标题");
                        }

                        if (!DataUtil.isEmpty(commentData.getPersonName())) {
                            nameText.setText(commentData.getPersonName());
                        } else {
                            nameText.setText("");
                        }


                        if (!DataUtil.isEmpty(commentData.getPersonPhotoPath())) {
                            ImageLoader2.loadImage(commentData.getPersonPhotoPath(), avatarImage);
                        } else {
                            avatarImage.setImageResource(R.drawable.pic_default_head);
                        }

                        // A zero count hides its label. Both label texts are set further down,
                        // after the image grid.
                        commentCount = commentData.getReplyCount();
                        praiseCount = commentData.getPraiseCount();
                        if (commentCount == 0) {
                            commentCountText.setVisibility(View.GONE);
                        } else {
                            commentCountText.setVisibility(View.VISIBLE);
                        }

                        if (commentData.getPraiseCount() == 0) {
                            pointCountText.setVisibility(View.GONE);
                        } else {
                            pointCountText.setVisibility(View.VISIBLE);
                        }

                        // createTime is treated as epoch milliseconds by new Date. DateUtil
                        // formats it against the current time.
                        Long senttime = commentData.getCreateTime();
                        Date date = new Date(senttime);
                        timeText.setText(DateUtil.getStartDate(date, new Date()));

                        // Column count follows the image count: 1 image gives 1 column, 2 or 4
                        // give 2 columns (so four images form a 2x2 block), and any other count,
                        // such as 3, 5 or 9, gives 3 columns.
                        if (!DataUtil.isEmpty(commentData.getImageList())) {
                            if (commentData.getImageList().size() == 1) {
                                picsGrid.setNumColumns(1);
                            } else if (commentData.getImageList().size() == 2 || commentData.getImageList().size() == 4) {
                                picsGrid.setNumColumns(2);
                            } else {
                                picsGrid.setNumColumns(3);
                            }
                            picsGrid.setVisibility(View.VISIBLE);
                            picsGrid.setAdapter(new PictureGridAdapter(hostActivity, commentData.getImageList()));
                            picsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // A new ArrayList of the note's image list is handed to the
                                    // pager, which opens at the tapped position.
                                    ArrayList list = new ArrayList<>();
                                    list.addAll(commentData.getImageList());
                                    ImagePagerActivity.start(hostActivity, list, position);
                                }
                            });
                        } else {
                            picsGrid.setVisibility(View.GONE);
                        }


                        commentCountText.setText(commentCount + "");
                        pointCountText.setText(praiseCount + "");

                        // A non-empty body is rendered by loadRichContent, which closes the
                        // spinner itself. An empty body clears the text and closes the spinner
                        // here.
                        if (!DataUtil.isEmpty(commentData.getContent())) {
                            loadRichContent(commentData.getContent());
                        } else {
                            contentText.setText("");
                            progressDialog.dismiss();
                        }


                        // Any non-zero praise flag counts as praised and sets the filled icon.
                        if (commentData.getPraiseFlag() != 0) {
                            isPraised = true;
                            pointIcon.setImageResource(R.drawable.img_ringcomment_point);
                        } else {
                            isPraised = false;
                            pointIcon.setImageResource(R.drawable.img_ringcomment_point_no);
                        }


                    } else {
                        progressDialog.dismiss();
                        ToastUtil.showShort(hostActivity, commentInfo.getErrMsg());
                    }
                }
            }
        });
    }

    private void loadHtmlContent(final String html) {
        new Thread() {
            @Override
            public void run() {
                htmlContent = Html.fromHtml(html, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        try {
                            InputStream stream = (InputStream) new URL(source).getContent();
                            Drawable drawable = Drawable.createFromStream(stream, "src");
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            stream.close();
                            return drawable;
                        } catch (Exception e) {
                            return null;
                        }
                    }
                }, null);
                messageHandler.sendEmptyMessage(1); // 发送到消息队列
            }
        }.start();
    }

    /**
     * Sends an add-praise request. On errcode 0 it shows the filled icon, adds one to praiseCount
     * and marks isPraised, so the next tap cancels instead.
     */
    private void praiseNote(final String noteId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("noteId", noteId);

        HttpHelper.postSigned(hostActivity, "https://app.ringhub.example/userCenter/API/v3/ringTheme/addRingThemeNotePraise.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                String respStr = (String) response;
                if (!DataUtil.isEmpty(respStr)) {
                    try {
                        // The whole response is lowercased before parsing, so the lowercase keys
                        // "errcode" and "errmsg" match however the server cases them. The message
                        // shown on failure is lowercased too.
                        String jsonStr = respStr.toLowerCase();
                        JSONObject json = new JSONObject(jsonStr);
                        int code = json.getInt("errcode");
                        String msg = json.getString("errmsg");
                        if (code == 0) {
                            pointIcon.setImageResource(R.drawable.img_ringcomment_point);
                            praiseCount++;
                            isPraised = true;
                            // Starting from a non-negative count, the increment leaves at least
                            // one, so the label ends up visible.
                            if (praiseCount == 0) {
                                pointCountText.setVisibility(View.GONE);
                            } else {
                                pointCountText.setVisibility(View.VISIBLE);
                            }
                            pointCountText.setText(praiseCount + "");
                        } else {
                            ToastUtil.showShort(hostActivity, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(hostActivity, "服务器繁忙，点赞失败");
            }
        });

    }

    /**
     * Mirror of praiseNote against the delete-praise request. On errcode 0 it shows the empty
     * icon, subtracts one and hides the label when the count reaches zero; for example, 1 becomes
     * 0 and the label is hidden.
     */
    private void cancelPraise(final String noteId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("noteId", noteId);

        HttpHelper.postSigned(hostActivity, "https://app.ringhub.example/userCenter/API/v3/ringTheme/delRingThemeNotePraise.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                String respStr = (String) response;
                if (!DataUtil.isEmpty(respStr)) {
                    try {
                        String jsonStr = respStr.toLowerCase();
                        JSONObject json = new JSONObject(jsonStr);
                        int code = json.getInt("errcode");
                        String msg = json.getString("errmsg");
                        if (code == 0) {
                            pointIcon.setImageResource(R.drawable.img_ringcomment_point_no);
                            praiseCount--;
                            isPraised = false;
                            pointCountText.setText(praiseCount + "");
                            if (praiseCount == 0) {
                                pointCountText.setVisibility(View.GONE);
                            } else {
                                pointCountText.setVisibility(View.VISIBLE);
                            }

                        } else {
                            ToastUtil.showShort(hostActivity, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(hostActivity, "服务器繁忙，取消点赞失败");
            }
        });

    }

    /**
     * Requests page pageNow of first-level replies, ten per page, and appends them to commentList.
     * Callers that want a fresh list must clear commentList and reset pageNow to 1 first, as
     * refresh and the comment callbacks do.
     */
    private void loadReplies(String noteId) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("noteId", noteId);
        params.put("pageNow", "" + pageNow);
        params.put("pageSize", "10");

        HttpHelper.postAuthenticated(hostActivity, "https://app.ringhub.example/userCenter/API/v3/ringTheme/getRingThemeNoteReplyListLv1.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                String respStr = (String) response;
                handleReplies(respStr);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only turns load-more off. Rows already shown stay.
                recyclerView.setNoMore(true);
            }

            void handleReplies(String resp) {
                if (!DataUtil.isEmpty(resp)) {
                    Gson gson = new Gson();
                    RingComment ringcomment = gson.fromJson(resp, RingComment.class);
                    if (ringcomment.getErrCode() == 0) {
                        RingComment.DataEntity data = ringcomment.getData();
                        if (!DataUtil.isEmpty(data.getList())) {
                            List<RingComment.DataEntity.ListEntity> newList = data.getList();
                            // New rows are appended after the current ones, so page 2 follows page
                            // 1 in the list.
                            commentList.addAll(newList);
                            commentAdapter.notifyDataSetChanged();
                            // Example: a full page of 10 sets hasMore and keeps load-more on. A
                            // page of 7 sets hasMore but marks no more, so the list stops offering
                            // to load. An empty page only marks no more.
                            hasMore = newList.size() == 0 ? false : true;
                            recyclerView.setNoMore(false);
                            if (newList.size() < 10) {
                                recyclerView.setNoMore(true);
                            }
                        } else {
                            recyclerView.setNoMore(true);
                        }
                    } else {
                        recyclerView.setNoMore(true);
                        hasMore = false;
                        ToastUtil.showShort(hostActivity, ringcomment.getErrMsg());
                    }
                }
            }
        });

    }

    /**
     * Deletes this note on the server. On success it tells the calling list which row to drop,
     * closes the screen and shows a toast. Here the keys are read as "errCode" and "errMsg" with
     * JSONObject's case-sensitive lookup, unlike the praise calls.
     */
    private void deleteNote() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("noteId", noteId);

        HttpHelper.postAuthenticated(hostActivity, "https://app.ringhub.example/userCenter/API/v3/ringTheme/deleteRingThemeNoteByNoteId.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleDeleteResponse((String) response);
            }

            void handleDeleteResponse(String resp) {
                try {
                    JSONObject json = new JSONObject(resp);
                    int errCode = json.getInt("errCode");
                    String errMsg = json.getString("errMsg");

                    if (errCode == 0) {
                        if (!DataUtil.isEmpty(broadAction)) {
                            Intent intent = new Intent();
                            intent.putExtra("itemIndex", itemIndex);
                            // Comment actions from the two known callers are mapped to their
                            // matching delete actions. Any other action is sent unchanged, and no
                            // broadcast is sent when the caller gave none.
                            if (broadAction.equals(AppUtil.NEW_RING_COMMENT_ACTION)) {
                                intent.setAction(AppUtil.DEL_RING_LIST_COMMENT_ACTION);
                            } else if (broadAction.equals(AppUtil.RING_INFO_COMMENT_ACTION)) {
                                intent.setAction(AppUtil.DEL_RING_INFO_COMMENT_ACTION);
                            } else {
                                intent.setAction(broadAction);
                            }
                            // setPackage limits delivery to receivers inside this app.
                            intent.setPackage(getPackageName());
                            sendBroadcast(intent);
                        }
                        finish();
                        ToastUtil.showShort(hostActivity, "删除成功");
                    } else {
                        ToastUtil.showShort(hostActivity, errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(hostActivity, R.string.server_is_busy);
            }
        });
    }

    /**
     * Packs the extras onCreate reads back (note id, list index, broadcast action) plus ringId,
     * then starts the screen.
     */
    public static void start(Context context, String noteId, int itemIndex, String broadAction, String ringId) {
        Intent intent = new Intent(context, RingCommentActivityNew.class);
        intent.putExtra("noteId", noteId);
        intent.putExtra("itemIndex", itemIndex);
        intent.putExtra("broadAction", broadAction);
        intent.putExtra("ringId", ringId);
        context.startActivity(intent);
    }

    /**
     * Handles the three views registered with this as their listener: the ring name link, the
     * praise area and the share icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ring_comment_ringname:
                // ringThemeId comes from the detail response, so the link does nothing before it
                // arrives.
                if (!DataUtil.isEmpty(ringThemeId)) {
                    RingTeamInfoActivity.start(hostActivity, ringThemeId);
                }
                break;
            case R.id.rlayout_comment_point:
                if (!DataUtil.isEmpty(noteId)) {
                    // The request is chosen by isPraised, which flips only after a successful
                    // response.
                    if (!isPraised) {
                        praiseNote(noteId);
                    } else {
                        cancelPraise(noteId);
                    }
                }
                break;
            case R.id.img_comment_share:

                // title and content come from the detail response and are null until it arrives.
                // The target link embeds the note id.
                ShareDialog.ShareBean bean = new ShareDialog.ShareBean();
                bean.setTitle(title);
                bean.setContent(content);
                bean.setTargetUrl("http://wap.ringhub.example/#/quan/topic?noteId=" + noteId);
                bean.setThumPicbUrl(null);
                new ShareDialog(this, bean).show();

                break;
        }
    }

    /**
     * Removes pending delayed refresh and load runnables so they cannot touch views after
     * destruction. It then posts a GroupCircleDetailEvent to EventBus subscribers and unregisters
     * the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().post(new GroupCircleDetailEvent());
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Listens for four in-app actions; CommentBroadcastReceiver decides what each one does.
     */
    private void registerCommentReceiver() {
        receiver = new CommentBroadcastReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("newcomment");
        intentFilter.addAction("new1comment");
        intentFilter.addAction("huifuinfo");
        intentFilter.addAction("del_comment");

        // RECEIVER_NOT_EXPORTED exists from API 33 and stops other apps from delivering to this
        // receiver. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Only RESULT_OK results are handled. deleteRequestCode removes the reply at the returned
     * "position" and lowers the count. Request code 1 comes from the comment editor: it reloads
     * from page 1, raises the count and rebroadcasts the totals, unless "addRingComment" equals
     * the failure string.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == deleteRequestCode) {
                // The result intent must carry extras, and a position outside commentList makes
                // remove throw.
                int position = intent.getExtras().getInt("position");
                commentList.remove(position);
                commentAdapter.notifyDataSetChanged();
                commentCount--;
                commentCountText.setText(commentCount + "");

            } else if (requestCode == 1) {

                // The "addRingComment" extra is compared with a fixed failure string, and any
                // other value counts as a posted comment.
                if (!intent.getExtras().getString("addRingComment").equals("失败")) {
                    if (!DataUtil.isEmpty(noteId)) {
                        commentList.clear();
                        pageNow = 1;
                        loadReplies(noteId);
                        commentCount++;
                        commentCountText.setText(commentCount + "");
                        // The broadcast carries itemIndex plus the updated totals under the keys
                        // "conmmentCount" and "pointCount", so the calling list can refresh that
                        // row.
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(broadAction);
                        broadcastIntent.putExtra("itemIndex", itemIndex);
                        broadcastIntent.putExtra("conmmentCount", commentCount);
                        broadcastIntent.putExtra("pointCount", praiseCount);
                        broadcastIntent.putExtra("ringId", ringId);
                        broadcastIntent.setPackage(getPackageName());
                        sendBroadcast(broadcastIntent);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // If the static backPress call returns true, the press is consumed and the activity stays
        // open.
        if (JZ.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZ.releaseAllVideos();
    }

    /**
     * Follows the same path as a successful request-code-1 result: unless value equals the failure
     * string, it reloads page 1, raises the count and notifies the caller by broadcast. targetView
     * is not used.
     */
    @Override
    public void onCommentSubmitted(String value, View targetView) {
        if (!value.equals("失败")) {
            if (!DataUtil.isEmpty(noteId)) {
                commentList.clear();
                pageNow = 1;
                loadReplies(noteId);

                commentCount++;
                commentCountText.setText(commentCount + "");
                Intent intent = new Intent();
                intent.setAction(broadAction);
                intent.putExtra("itemIndex", itemIndex);
                intent.putExtra("conmmentCount", commentCount);
                intent.putExtra("pointCount", praiseCount);
                intent.putExtra("ringId", ringId);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Reacts to the four registered actions. "huifuinfo" only redraws the current rows, and
     * "del_comment" lowers the count by one without reloading. "newcomment" and "new1comment" fall
     * to the last branch, which reloads from page 1, raises the count and rebroadcasts the new
     * totals.
     */
    private class CommentBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // With the filter above, any action other than the first two is "newcomment" or
            // "new1comment", and both take the reload branch.
            if (action.equals("huifuinfo")) {

                if (!DataUtil.isEmpty(noteId)) {
                    // No reload happens here. The adapter just rebinds the rows it already holds,
                    // so reply changes made to those row objects elsewhere become visible.
                    commentAdapter.notifyDataSetChanged();
                }
            } else if (action.equals("del_comment")) {
                // Only the counter and its label change. The list rows themselves are left as they
                // are.
                commentCount--;
                commentCountText.setText(commentCount + "");

            } else {

                // Same reload-and-notify steps as onCommentSubmitted, so a comment posted anywhere
                // in the app updates this screen and the caller's row alike.
                commentList.clear();
                pageNow = 1;
                loadReplies(noteId);
                commentCount++;
                commentCountText.setText(commentCount + "");
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(broadAction);
                broadcastIntent.putExtra("itemIndex", itemIndex);
                broadcastIntent.putExtra("conmmentCount", commentCount);
                broadcastIntent.putExtra("pointCount", praiseCount);
                broadcastIntent.putExtra("ringId", ringId);
                broadcastIntent.setPackage(getPackageName());
                sendBroadcast(broadcastIntent);
            }
        }
    }
}

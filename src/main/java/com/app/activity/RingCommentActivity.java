/*
 * Shows one ring-theme note with its detail header and a paged list of first-level replies, and
 * lets the viewer praise, share, reply to or delete the note. onCreate reads the noteId, itemIndex
 * and broadAction extras and builds the top bar. It then builds the recycler, whose header view
 * holds the detail widgets, and only after that requests the detail and page 1 of the replies,
 * because handleDetail writes into those header widgets. The detail response fills the header and
 * the reply and praise counters, and its HTML content is split into text and image parts that are
 * appended one by one to the rich text view. replyCount, praiseCount, isPraised and the shared
 * commentList are kept in step with server results locally; new replies are broadcast back on
 * broadAction with itemIndex, and a deleted note is reported on an action derived from
 * broadAction.
 */
package com.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.app.tools.ActionDispatcher;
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
import com.database.bean.RingComment;
import com.database.bean.RingCommentInfo;
import com.emoji.util.EmojiconTextView;
import com.google.gson.Gson;
import com.velsanor.activities.ImagePagerActivity;
import com.velsanor.activities.RingTeamInfoActivity;
import com.velsanor.adapter.PictureGridAdapter;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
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

@Route(path = "/activity/RingCommentActivity")
public class RingCommentActivity extends BaseActivity implements View.OnClickListener, CommentDialog.CommentSubmitListener {
    /**
     * Request code checked in onActivityResult: a RESULT_OK result for a request started with 2
     * carries the position of a reply to drop from the list.
     */
    public static int requestCode=2;
    private RingCommentActivity activity;
    private AutoLoadRecyclerView recyclerView;
    private RingCommentAdapter3 adapter;
    private JZ videoPlayer;
    private RichTextView richTextView;

    /**
     * Backing list shared with the adapter by reference, so clearing or adding here only shows
     * after adapter.notifyDataSetChanged. A refresh or a new reply clears it before page 1 is
     * requested again.
     */
    private ArrayList<RingComment.DataEntity.ListEntity> commentList = new ArrayList<>();
    /**
     * Set true by handleReplies when a page comes back with items. The load-more runnable clears
     * it right after asking for the next page, so a second scroll before the response arrives does
     * not request the same page twice.
     */
    private boolean hasMore;
    /**
     * 1-based page number sent as pageNow. It is reset to 1 whenever the list is cleared and is
     * raised only by load more.
     */
    private int pageNow = 1;
    /**
     * Main-thread handler for the one-second delayed refresh and load-more runnables; onDestroy
     * removes its pending callbacks.
     */
    private Handler handler;

    private String title, content,ringId;
    private RoundImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private EmojiconTextView contentView;
    private TextView ringNameView;
    private TextView titleView;
    private Button deleteButton;
    /**
     * noteId comes from the launching intent and keys every request. ringThemeId and ringThemeName
     * come from the detail response. broadAction is the action echoed back to the opener when
     * replies or the note change.
     */
    private String noteId="",ringThemeId, ringThemeName,broadAction="";
    private NoScrollGridView picsGridView;
    private String personId="";
    /**
     * Row position of this note in the opener's list, sent back in the broadcasts so the opener
     * can tell which row to update or remove.
     */
    private  int itemIndex;
    private RingCommentInfo.DataEntity detailData;
    private UserInfo userInfo;
    private ImageView pointIcon;
    private TextView commentCountView;
    private TextView pointCountView;
    /**
     * Whether the current user has praised the note. It is set from praiseFlag in the detail and
     * flipped after each successful add or remove, and the praise button uses it to choose which
     * request to send.
     */
    private  boolean isPraised;
    private CommentReceiver receiver;
    private  boolean enabled=true;
    /**
     * Counters shown under the note. They start from the detail response and are then adjusted by
     * one per reply or praise change without re-reading the server.
     */
    private int replyCount=0,praiseCount=0;
    /**
     * Spinner shown in onCreate and dismissed by a failed detail request, by a non-empty detail
     * response, or by the end or failure of rich content parsing.
     */
    private ProgressDialog progressDialog;
    private  ImageView shareButton;

    /**
     * The order matters here. The ring name view and delete button must exist before bindViews,
     * which leads to the detail request whose handler writes into them. userInfo is loaded first
     * because setupRecycler passes it to the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_comment);
        activity = this;
        handler=new Handler();

        progressDialog = DialogHelper.createSpinnerDialog(activity, "努力加载中···",true);
        progressDialog.show();

        Intent intent = getIntent();
        noteId = intent.getStringExtra("noteId");
        itemIndex=intent.getIntExtra("itemIndex",0);
        broadAction=intent.getStringExtra("broadAction");
        userInfo= DBHelper.getInstance().getUserById(AppCache.getPersonId2());
        initTopViews();
        bindViews(noteId);
        // Listens for reply changes made on other screens; onDestroy unregisters it.
        registerCommentReceiver();

    }

    /**
     * Turns the note's HTML into a sequence of views: emitHtmlParts emits the parts in order, and
     * each part is appended at the end of richTextView, as an image when it holds an img tag with
     * a src attribute and as text otherwise. Delivery is bound to the DESTROY event, so no part is
     * appended after the activity is destroyed, and both completion and error dismiss the spinner.
     */
    private void loadRichContent(String html){
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                emitHtmlParts(e,html);
            }
        }).compose(RxSchedulers.applySchedulers())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                /**生成的是 String 对象**/
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object part) {
                        appendPart((String) part);
                    }


                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        MessageUtil.showMessage(RingCommentActivity.this,"解析错误：图片不存在或已损坏");
                    }

                    @Override
                    public void onComplete() {
                        progressDialog.dismiss();
                    }

                    // Each part is wrapped in its own try, so a part that fails to render is
                    // skipped and later parts still appear. Inserting at getLastIndex keeps the
                    // parts in their document order.
                    private void appendPart(final String part){
                        try{
                            if(richTextView!=null) {
                                // Example: a part like <img src=...> goes through
                                // HtmlUtil.toImageHtml to get the image path for an image view,
                                // while a plain paragraph is added as a text view.
                                if(part.contains("<img")&&part.contains("src=")){
                                    String imagePath=HtmlUtil.toImageHtml(part);
                                    richTextView.addImageViewAtIndex(richTextView.getLastIndex(), imagePath);
                                }else {
                                    richTextView.addTextViewAtIndex(richTextView.getLastIndex(), part);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The bottom bar and the comment area both open the same reply-composer screen for this note.
     * When noteId is null or empty, either one shows a toast instead.
     */
    private void bindViews(final String noteId) {
        RelativeLayout ralBottom = (RelativeLayout) findViewById(R.id.ral_ring_comment_bottom);
        RelativeLayout rlayoutComment = (RelativeLayout) findViewById(R.id.rlayout_comment);
        pointIcon= (ImageView) findViewById(R.id.img_ispoint);
        shareButton=(ImageView) findViewById(R.id.img_comment_share);
        shareButton.setOnClickListener(this);
        findViewById(R.id.rlayout_comment_point).setOnClickListener(this);
        commentCountView= (TextView) findViewById(R.id.tv_comment_num);
        pointCountView=(TextView)findViewById(R.id.tv_comment_point_num);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_ring_comment);
        ralBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(noteId!=null&&!noteId.isEmpty()){
                    ReleaseDirftingCommentActivity.startWithRing(1, activity, "发布组圈评论", noteId);
                }else{
                    ToastUtil.showShort(RingCommentActivity.this,"该组圈不存在");
                }

            }
        });

        rlayoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(noteId!=null&&!noteId.isEmpty()){
                    ReleaseDirftingCommentActivity.startWithRing(1, activity, "发布组圈评论", noteId);
                }else{
                    ToastUtil.showShort(RingCommentActivity.this,"该组圈不存在");
                }
            }
        });
        setupRecycler();
    }

    /**
     * The layout manager is set before the adapter. The header view is added before loadDetail
     * runs, because createHeaderView is where the detail widgets used by handleDetail are looked
     * up.
     */
    private void setupRecycler() {
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new RingCommentAdapter3(activity, commentList,R.layout.ring_comment_item,userInfo);
        recyclerView.setAdapter(adapter);

        recyclerView.addHeaderView(createHeaderView());
        // A pull refresh waits one second, empties the list, resets to page 1 and requests replies
        // again. refreshComplete is called right after the request is sent, not when its response
        // arrives.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        commentList.clear();
                        pageNow=1;
                        if(!DataUtil.isEmpty(noteId)){
                            loadReplies(noteId);
                        }
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }
        });
        // Load more starts disabled; handleReplies turns it on once a page comes back with ten or
        // more items.
        recyclerView.setNoMore(true);
        // Load more waits one second, then either requests the next page or, when the last
        // response gave no more items, marks the list as finished. Example: after page 1 returns
        // 10 items hasMore is true, so pageNow becomes 2 and hasMore stays false until page 2's
        // response sets it again.
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int dx) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (hasMore) {
                            pageNow++;
                            loadReplies(noteId);
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.loadMoreComplete();
                    }
                }, 1000);
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.color.sl_mine_false, 1));
        // The detail and the first page are requested back to back as separate calls, and each
        // response is handled on its own.
        loadDetail(noteId);
        loadReplies(noteId);
    }

    /**
     * Finds the title bar views. The delete button's visibility is decided later in handleDetail,
     * and pressing it only asks for confirmation.
     */
    private void initTopViews() {
        ringNameView= (TextView) findViewById(R.id.tv_ring_comment_ringname);
        deleteButton = (Button) findViewById(R.id.tv_ring_comment_del);
        ringNameView.setOnClickListener(this);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });

    }

    /**
     * Only the positive button sends the delete request; the negative button just closes the
     * dialog.
     */
    private void confirmDelete() {
        new MaterialDialog.Builder(this).content("您确定要删除该条动态吗").positiveText("确定").negativeText("取消").negativeColorRes(R.color.colorTextLight).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                deleteNote();
            }
        }).show();
    }

    /**
     * Inflates the header without a parent and keeps its widgets in fields so handleDetail can
     * fill them later. The avatar opens the author's profile only after the detail has set
     * personId.
     */
    private View createHeaderView() {
        View headerView = getLayoutInflater().inflate(R
                .layout.comment_head_old, null);
          videoPlayer = (JZ)headerView.findViewById(R.id.videoplayer);
        richTextView= (RichTextView) headerView.findViewById(R.id.content_etv);
        titleView = (TextView) headerView.findViewById(R.id.tv_ring_comment_title);
        nameView = headerView.findViewById(R.id.tv_ring_comment_name);
        timeView = (TextView) headerView.findViewById(R.id.tv_ring_comment_time);
        contentView = (EmojiconTextView) headerView.findViewById(R.id.tv_ring_comment_context);
        avatarView = headerView.findViewById(R.id.img_persion_my);
        picsGridView = (NoScrollGridView) headerView.findViewById(R.id.ring_comment_info_pics);
        titleView.setTextIsSelectable(true);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DataUtil.isEmpty(personId)) {
                    MyPersonInfoDetailActivity.start(activity, personId);
                }
            }
        });

        return headerView;
    }

    /**
     * When JZ.backPress reports that it handled the press, the activity stays open; otherwise
     * normal back handling runs.
     */
    @Override
    public void onBackPressed() {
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
     * Returns true for a null activity, for one that is finishing, or, on API 17 and above where
     * isDestroyed exists, for one that is destroyed. handleDetail checks it before starting a
     * Glide load tied to this activity.
     */
    public static boolean isActivityDead(Activity context) {
        return (context == null) || (context.isFinishing()) ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed());
    }


    //解析通过文本，解析图片，将其文本按图片切割
    private void emitHtmlParts(ObservableEmitter<String> e, String html) {
        // HtmlUtil.splitHtml gives the parts in document order. Each part is emitted as one item,
        // and the stream completes after the last one. Any exception, including a null list, goes
        // to onError, which in loadRichContent dismisses the spinner and shows a parse error
        // message.
        List<String> imgs = null;
        try {
            //获取截取图片地址
            imgs = HtmlUtil.splitHtml(html);
            //按循序添加文本至RichTextView中
            for (int i = 0; i < imgs.size(); i++) {
                e.onNext(imgs.get(i));
            }
            e.onComplete();
        } catch (Exception ex) {
            ex.printStackTrace();
            e.onError(ex);
        }
    }



    private Handler textHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            contentView.setText(richContent);
        }
    };
    private Spanned  richContent;
    private void parseHtmlContent(final String htmlStr) {
        new Thread() {
            @Override
            public void run() {
                richContent = Html.fromHtml(htmlStr, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        try {
                            InputStream in = (InputStream) new URL(source).getContent();
                            Drawable d = Drawable.createFromStream(in, "src");
                            d.setBounds(0, 0, d.getIntrinsicWidth(),
                                    d.getIntrinsicHeight());
                            in.close();
                            return d;
                        } catch (Exception e) {
                            return null;
                        }
                    }
                }, null);
                textHandler.sendEmptyMessage(1);
            }
        }.start();
    }


    /**
     * Asks for the note's detail with an authenticated POST and passes the response to
     * handleDetail. A network error only removes the spinner and leaves the header unfilled.
     */
    private void loadDetail(final String noteId) {
        HashMap<String, String> params = new HashMap<String, String>(16);
        params.put("noteId", noteId);
        HttpHelper.postAuthenticated(activity, "http://app.example/userCenter/API/v3/ringTheme/getRingThemeNoteByNoteId.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                String responseContent = (String) response;
                handleDetail(responseContent);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Only a non-empty response is parsed; an empty one leaves the spinner showing. Gson maps the
     * body to RingCommentInfo, and a non-zero errCode shows the server's errMsg as a toast instead
     * of filling the header.
     */
    private void handleDetail(String responseContent) {
        if (!DataUtil.isEmpty(responseContent)) {
            progressDialog.dismiss();
            RingCommentInfo pageBean = new Gson().fromJson(responseContent, RingCommentInfo.class);
            if(pageBean==null){
                return;
            }
            if (pageBean.getErrCode() == 0) {
                detailData = pageBean.getData();

                // The video player is set up only when the note has a video name; otherwise it
                // keeps the visibility it has in the layout.
                if (!TextUtils.isEmpty(detailData.getVideoName())) {
                    videoPlayer.setVisibility(View.VISIBLE);
                    videoPlayer.setUp(detailData.getVideoName()
                            , "", 0);
                    // The Glide cover load is skipped for an activity that is finishing or already
                    // destroyed.
                    if (!isActivityDead(RingCommentActivity.this)) {
                        Glide.with(RingCommentActivity.this).load(detailData.getVideoCover()).into(videoPlayer.thumbImageView);
                        videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
                ringThemeId=detailData.getRingThemeId();
                detailData.getNoteId();
                ringThemeName = detailData.getRingThemeName();
                content=detailData.getContent();


                personId=detailData.getPersonId();


                // Fallback texts are shown when the ring name or title is missing. The title field
                // is stored only when non-empty, and the share action reads it.
                if(!DataUtil.isEmpty(detailData.getRingThemeName())){
                    ringNameView.setText(detailData.getRingThemeName());
                }else{
                    ringNameView.setText("动态详情");
                }

                if (!DataUtil.isEmpty(detailData.getTitle())) {
                    title=detailData.getTitle();
                    titleView.setText(detailData.getTitle());
                } else {
                    titleView.setText("无标题");
                }

                if (!DataUtil.isEmpty(detailData.getPersonName())) {
                    nameView.setText(detailData.getPersonName());
                } else {
                    nameView.setText("");
                }

                if (!DataUtil.isEmpty(detailData.getPersonPhotoPath())) {
                    ImageLoader2.displayAvatar(detailData.getPersonPhotoPath(),avatarView);
                } else {
                    avatarView.setImageResource(R.drawable.pic_default_head);
                }

                replyCount=detailData.getReplyCount();
                praiseCount=detailData.getPraiseCount();

                // Each counter view is hidden while its count is zero.
                if(replyCount==0){
                    commentCountView.setVisibility(View.GONE);
                }else{
                    commentCountView.setVisibility(View.VISIBLE);
                }


                if(detailData.getPraiseCount()==0){
                    pointCountView.setVisibility(View.GONE);
                }else{
                    pointCountView.setVisibility(View.VISIBLE);
                }

                // Only the author sees the delete button, judged by comparing the note's personId
                // with the cached current user id.
                if(detailData.getPersonId().equals(AppCache.getPersonId2())){
                    deleteButton.setVisibility(View.VISIBLE);
                }else{
                    deleteButton.setVisibility(View.GONE);
                }

                // createTime is used as milliseconds since the epoch, and DateUtil.getStartDate
                // formats it against the current time.
                Long date1=detailData.getCreateTime();
                Date date2=new Date(date1);
                timeView.setText(DateUtil.getStartDate(date2, new Date()));
                // The number of grid columns follows the image count. One image uses one column,
                // and 2 or 4 images use two columns, so 4 form a 2 by 2 square. Any other count
                // uses three columns, so 5 images lay out as 3 then 2.
                if (!DataUtil.isEmpty(detailData.getImageList())) {
                    if(detailData.getImageList().size()==1){
                        picsGridView.setNumColumns(1);
                    }else if((detailData.getImageList().size() == 2)||(detailData.getImageList().size() == 4)){
                        picsGridView.setNumColumns(2);
                    }else{
                        picsGridView.setNumColumns(3);
                    }
                    picsGridView.setVisibility(View.VISIBLE);
                    picsGridView.setAdapter(new PictureGridAdapter(activity, detailData.getImageList()));
                    // Tapping an image opens the pager on a copy of the image list, starting at
                    // the tapped position.
                    picsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ArrayList<String> list = new ArrayList<>();
                            list.addAll(detailData.getImageList());
                            ImagePagerActivity.start(activity, list, position);

                        }
                    });
                } else {
                    picsGridView.setVisibility(View.GONE);
                }

                commentCountView.setText(""+replyCount);
                pointCountView.setText(""+praiseCount);
                // The content is HTML and goes through loadRichContent, which dismisses the
                // spinner again when it ends; with no content, the plain content view is cleared.
                if (!DataUtil.isEmpty(detailData.getContent())) {
                    loadRichContent(detailData.getContent());
                } else {
                    contentView.setText("");
                }

                // Any non-zero praiseFlag counts as praised and selects the filled icon.
                if(detailData.getPraiseFlag()!=0) {
                    isPraised=true;
                    pointIcon.setImageResource(R.drawable.img_ringcomment_point);
                }else {
                    isPraised=false;
                    pointIcon.setImageResource(R.drawable.img_ringcomment_point_no);
                }
            } else {

                ToastUtil.showShort(activity, pageBean.getErrMsg());

            }
        }
    }

    /**
     * Sends a signed POST to add a praise. On a response, handlePraiseResult updates the icon and
     * counter; on a network failure a toast is shown and nothing changes.
     */
    private void addPraise(String noteId){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("noteId",noteId);
        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/ringTheme/addRingThemeNotePraise.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                String responseContent = (String) response;
                handlePraiseResult(responseContent);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(activity, "服务器繁忙，点赞失败");
            }
        });
    }

    /**
     * The whole body is lowercased before parsing, so the keys are read as errcode and errmsg
     * whatever their case in the response, and the server message comes out lowercased too. On
     * errcode 0 the icon turns filled, praiseCount grows by one and isPraised becomes true.
     * Example: a count of 0 becomes 1 and the hidden counter is shown. Malformed JSON is only
     * logged.
     */
    private void handlePraiseResult(String responseContent){
        if (!DataUtil.isEmpty(responseContent)) {
            try {
                String responseContent2 = responseContent.toLowerCase();
                JSONObject jsonObject = new JSONObject(responseContent2);
                int errCode = jsonObject.getInt("errcode");
                String errMsg = jsonObject.getString("errmsg");

                if (errCode == 0) {
                    pointIcon.setImageResource(R.drawable.img_ringcomment_point);
                    praiseCount++;
                    isPraised=true;
                    if(praiseCount==0){
                        pointCountView.setVisibility(View.GONE);
                    }else{
                        pointCountView.setVisibility(View.VISIBLE);
                    }
                    pointCountView.setText(""+praiseCount);
                }else {
                    ToastUtil.showShort(activity, errMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counterpart of addPraise for withdrawing the praise, with its own failure toast.
     */
    private void removePraise(String noteId){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("noteId",noteId);
        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/ringTheme/delRingThemeNotePraise.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                String responseContent = (String) response;
                handleCancelPraiseResult(responseContent);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(activity, "服务器繁忙，取消点赞失败");
            }
        });
    }

    /**
     * Parses the response the same way as handlePraiseResult. On success the count drops by one
     * and the counter hides when it reaches zero; for example, 1 becomes 0 and the view is hidden.
     */
    private void handleCancelPraiseResult(String responseContent){
        if (!DataUtil.isEmpty(responseContent)) {
            try {
                String responseContent2 = responseContent.toLowerCase();
                JSONObject jsonObject = new JSONObject(responseContent2);
                int errCode = jsonObject.getInt("errcode");
                String errMsg = jsonObject.getString("errmsg");

                if (errCode == 0) {
                    pointIcon.setImageResource(R.drawable.img_ringcomment_point_no);
                    praiseCount--;
                    isPraised=false;
                    pointCountView.setText(""+praiseCount);
                    if(praiseCount==0){
                        pointCountView.setVisibility(View.GONE);
                    }else{
                        pointCountView.setVisibility(View.VISIBLE);
                    }
                }else {
                    ToastUtil.showShort(activity, errMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests one page of ten first-level replies for pageNow. A network error turns off load
     * more but keeps the replies already shown.
     */
    private void loadReplies(final String noteId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("noteId", noteId);
        params.put("pageNow", pageNow+"");
        params.put("pageSize", "10");
        HttpHelper.postAuthenticated(activity, "http://app.example/userCenter/API/v3/ringTheme/getRingThemeNoteReplyListLv1.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                String responseContent = (String) response;
                handleReplies(responseContent);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                recyclerView.setNoMore(true);
            }
        });
    }

    /**
     * Appends the returned page to commentList and decides whether more pages remain.
     */
    private void handleReplies(String responseContent) {
        if (!DataUtil.isEmpty(responseContent)) {
            RingComment pageBean = new Gson().fromJson(responseContent, RingComment.class);
            if (pageBean.getErrCode() == 0) {
                RingComment.DataEntity info = pageBean.getData();
                // A page with items sets hasMore and turns load more back on, but a page shorter
                // than ten marks the list finished at once. Example: 10 items leave load more on,
                // while 7 items are appended and turn it off. An empty list in the response also
                // turns it off.
                if (!DataUtil.isEmpty(info.getList())) {
                    List<RingComment.DataEntity.ListEntity> blogs = info.getList();
                    commentList.addAll(blogs);
                    if (blogs.size()==0) {
                        hasMore=false;
                    } else {
                        hasMore=true;
                        recyclerView.setNoMore(false);
                        if(blogs.size()<10){
                            recyclerView.setNoMore(true);
                        }
                    }
                } else {
                    recyclerView.setNoMore(true);
                }
            } else {
                recyclerView.setNoMore(true);
                hasMore=false;
                ToastUtil.showShort(activity, pageBean.getErrMsg());
            }
            // The adapter is redrawn after every non-empty response, including an error one, so a
            // list emptied by a refresh shows as empty.
            adapter.notifyDataSetChanged();
        }
    }



    /**
     * Deletes this note with an authenticated POST; it is reached only from the confirmation
     * dialog.
     */
    private void deleteNote() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("noteId", noteId);
        HttpHelper.postAuthenticated(activity, "http://app.example/userCenter/API/v3/ringTheme/deleteRingThemeNoteByNoteId.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                String responseContent = (String) response;
                handleDeleteResult(responseContent);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(RingCommentActivity.this, R.string.server_is_busy);
            }
        });
    }

    /**
     * Unlike the praise handlers, this reads errCode and errMsg in their mixed case as sent. On
     * success, when an action was passed in, the opener gets itemIndex on a mapped action:
     * NEW_RING_COMMENT_ACTION is answered with DEL_RING_LIST_COMMENT_ACTION,
     * RING_INFO_COMMENT_ACTION with DEL_RING_INFO_COMMENT_ACTION, and any other action is sent
     * back as it is. The screen then closes.
     */
    private void handleDeleteResult(String responseContent) {
        try {
            JSONObject jsonObject = new JSONObject(responseContent);
            int errCode = jsonObject.getInt("errCode");
            String errMsg = jsonObject.getString("errMsg");

            if (errCode == 0) {
                if(!DataUtil.isEmpty(broadAction)){
                    Intent intent = new Intent();
                    intent.putExtra("itemIndex", itemIndex);
                    if(broadAction.equals(AppUtil.NEW_RING_COMMENT_ACTION)){
                        intent.setAction(AppUtil.DEL_RING_LIST_COMMENT_ACTION);
                    }else if(broadAction.equals(AppUtil.RING_INFO_COMMENT_ACTION)){
                        intent.setAction(AppUtil.DEL_RING_INFO_COMMENT_ACTION);
                    }else{
                        intent.setAction(broadAction);
                    }
                    sendBroadcast(intent);
                }
                finish();
                ToastUtil.showShort(activity, "删除成功");
            }else {
                ToastUtil.showShort(activity, errMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches this screen with the extras that onCreate reads; itemIndex and broadAction decide
     * how changes are reported back to the caller.
     */
    public static void start(Context context, String noteId,int itemIndex,String broadAction,String ringId) {
        Intent intent = new Intent(context, RingCommentActivity.class);
        intent.putExtra("noteId", noteId);
        intent.putExtra("itemIndex",itemIndex);
        intent.putExtra("broadAction",broadAction);
        intent.putExtra("ringId",ringId);
        context.startActivity(intent);
    }

    /**
     * Handles the praise, share and ring-name views that bindViews and initTopViews register with
     * this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlayout_comment_point:
                // The praise button sends an add or a remove request depending on isPraised, and
                // does nothing without a noteId.
                if(!DataUtil.isEmpty(noteId)){
                    if(!isPraised){
                        addPraise(noteId);
                    }else{
                        removePraise(noteId);
                    }
                }
                break;

            case R.id.img_comment_share:
                // The share is built from the title and content taken from the detail and from a
                // share URL built from the note id.
                ShareDialog.ShareBean shareBean = new ShareDialog.ShareBean();
                shareBean.setTitle(title);
                shareBean.setTargetUrl(ActionDispatcher.buildShareUrl( "ringcomment/" + noteId));
                shareBean.setShareType("组圈评论分享");
                shareBean.setStyle(1);
                shareBean.setContent(content);
                shareBean.setThumPicbUrl(null);
                ShareDialog shareDialog = new ShareDialog(this, shareBean,true,5);
                shareDialog.show();
                break;

            // Opens the ring's page once the detail has supplied ringThemeId.
            case R.id.tv_ring_comment_ringname:
                if (!DataUtil.isEmpty(ringThemeId)) {
                    RingTeamInfoActivity.start(activity, ringThemeId);
                }
                break;
        }
    }


    /**
     * Pending delayed runnables are dropped so no refresh or load-more step runs on a destroyed
     * screen. A GroupCircleDetailEvent is posted on EventBus for any subscriber, and the receiver
     * registered in onCreate is removed before the superclass call.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        textHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().post(new GroupCircleDetailEvent());
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Registers for four actions; CommentReceiver decides what each one means for the list and the
     * counters.
     */
    private void registerCommentReceiver(){
        receiver=new CommentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("newcomment");
        filter.addAction("new1comment");
        filter.addAction("huifuinfo");
        filter.addAction("del_comment");
        this.registerReceiver(receiver, filter);
    }


    /**
     * huifuinfo only redraws the list, and del_comment lowers the reply count by one. newcomment
     * and new1comment reload page 1, raise the count by one and forward the new counts on
     * broadAction with itemIndex and ringId, under the extra keys as spelled here, conmmentCount
     * included.
     */
    private class CommentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();

            if(action.equals("huifuinfo")){
                if(!DataUtil.isEmpty(noteId)){
                    adapter.notifyDataSetChanged();
                }
            }else if(action.equals("del_comment")){
                replyCount--;
                commentCountView.setText(""+replyCount);
            }else{
                commentList.clear();
                pageNow=1;
                loadReplies(noteId);
                replyCount++;
                commentCountView.setText(""+replyCount);
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(broadAction);
                broadcastIntent.putExtra("itemIndex", itemIndex);
                broadcastIntent.putExtra("conmmentCount",replyCount);
                broadcastIntent.putExtra("pointCount",praiseCount);
                broadcastIntent.putExtra("ringId",ringId);
                sendBroadcast(broadcastIntent);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; any other result code is ignored.
        switch (resultCode) {
            case RESULT_OK:
                // Here this.requestCode is the static field (2), not the parameter it shadows, so
                // this branch handles results from requests started with code 2.
                if (requestCode ==this.requestCode) {
                    // The position extra indexes commentList directly, and the reply count drops
                    // by one to match the removed row.
                    Bundle extras = data.getExtras();
                    int position = extras.getInt("position");
                    commentList.remove(position);
                    adapter.notifyDataSetChanged();
                    replyCount--;
                    commentCountView.setText(""+replyCount);
                }else if(requestCode==1){
                    String releaseResult=data.getExtras().getString("addRingComment");
                    if(releaseResult.equals("失败")){
                    }else{
                            if(DataUtil.isEmpty(noteId)){
                               return;
                            }
                            commentList.clear();
                            pageNow=1;
                            loadReplies(noteId);
                            replyCount++;
                            commentCountView.setText(""+replyCount);
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(broadAction);
                            broadcastIntent.putExtra("itemIndex", itemIndex);
                            broadcastIntent.putExtra("conmmentCount",replyCount);
                            broadcastIntent.putExtra("pointCount",praiseCount);
                            broadcastIntent.putExtra("ringId",ringId);
                            sendBroadcast(broadcastIntent);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Called by CommentDialog after a submit. A messageId equal to the failure marker does
     * nothing, and a null or empty noteId stops before any change. Otherwise the list is rebuilt
     * from page 1 and the new counts are broadcast, as in onActivityResult.
     */
    @Override
    public void onCommentSubmitted(String messageId, View moreView) {
        if(messageId.equals("失败")){
        }else{
            if(DataUtil.isEmpty(noteId)){
                return;
            }
            commentList.clear();
            pageNow=1;
            loadReplies(noteId);
            replyCount++;
            commentCountView.setText(""+replyCount);
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(broadAction);
            broadcastIntent.putExtra("itemIndex", itemIndex);
            broadcastIntent.putExtra("conmmentCount",replyCount);
            broadcastIntent.putExtra("pointCount",praiseCount);
            broadcastIntent.putExtra("ringId",ringId);
            sendBroadcast(broadcastIntent);
        }

    }

}

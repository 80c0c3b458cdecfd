/*
 * Shows one feed entry (author, time, text, pictures, an optional voice clip and the users who
 * liked it) as a header above a paged list of comments, and lets the user post a new comment.
 * onCreate reads the entry id, the opener's row index and a broadcast action from the intent,
 * builds the header, then starts the detail request and the first comment page; each response
 * arrives asynchronously and fills either the header views or the shared commentList. Paging runs
 * through pageNum and hasMore, which refresh, load-more and comment submission reset or advance
 * before calling loadComments. When comments are added or deleted, a broadcast carrying itemIndex
 * and a new count goes back to the screen that opened this one.
 */
package com.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.app.adapter.FootCommentAdapter;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.TimeUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.CommentDialog;
import com.app.view.NoScrollGridView;
import com.app.view.RoundImageView;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.database.bean.FootCommentList;
import com.database.bean.FootDetailsInfo;
import com.emoji.util.EmojiconTextView;
import com.google.gson.Gson;
import com.velsanor.activities.ImagePagerActivity;
import com.velsanor.adapter.PictureGridAdapter;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//详情
public class FootPrintActivity extends BaseActivity implements CommentDialog.CommentSubmitListener{
    /**
     * Feed id sent as "feedId" by both the detail and the comment requests.
     */
    private String noteId ="";
    private AutoLoadRecyclerView listView;
    /**
     * 1-based page number that loadComments sends as "pageNow"; reset to 1 by refresh and by
     * submission, raised by one on load-more.
     */
    private int pageNum =1;
    /**
     * Shared with commentAdapter; every page is appended, so it must be cleared before page 1 is
     * reloaded or comments would show twice.
     */
    private ArrayList<FootCommentList.ListEntity> commentList =new ArrayList<>();
    private FootCommentAdapter commentAdapter;
    /**
     * Total comment count from the latest successful comment response, reported to the opening
     * screen.
     */
    private int commentCount=0;

    private RoundImageView headImage;
    private TextView nameText,timeText,pointText;
    private EmojiconTextView contentText;
    private NoScrollGridView picGrid;
    private ImageView voiceButton;
    private RecyclerView diggRecycler;
    private LinearLayout diggHeadLayout;
    private View bottomLine;

    /**
     * Action used for the count broadcasts to the opening screen, taken from the "broadAction"
     * extra.
     */
    private String broadAction ="";
    /**
     * Echoed back unchanged in every count broadcast so the receiver can tell which of its rows to
     * update.
     */
    private int itemIndex; //列表项的索引
    private Handler handler;
    private ActionReceiver actionReceiver;



    private String personId ="";


    /**
     * Current voice player, or null when none exists; a new one is created on every play request.
     */
    private MediaPlayer player;
    /**
     * Records whether the user asked for playback, separately from the player, because preparation
     * is asynchronous and onPrepared checks this flag before starting.
     */
    private boolean isPlaying;


    /**
     * Set true by a non-empty comment page and cleared by load-more as soon as it requests the
     * next page, so repeated pulls before the response cannot skip pages.
     */
    private boolean hasMore;
    private boolean loadEnabled = true;

    /**
     * Set by a successful submission so that the next successful comment response broadcasts the
     * refreshed count, then cleared.
     */
    private boolean sendResultPending;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foot_print);
        handler =new Handler();
        noteId = getIntent().getStringExtra("noteId");
        // A missing "itemIndex" extra reads as 0.
        itemIndex = getIntent().getExtras().getInt("itemIndex");
        broadAction = getIntent().getStringExtra("broadAction");
        // setupListView must run before loadFeedDetail, because createHeaderView assigns the
        // header views that the detail response fills.
        setupTopBar();
        listView =(AutoLoadRecyclerView)findViewById(R.id.rcv_foot_comment);
        setupListView();
        loadFeedDetail();
        // Paired with the unregister call in onDestroy.
        registerActionReceiver();

    }

    private void setupListView() {
        listView.setLayoutManager(new WZMGridLayoutManager(1,1,false));
        commentAdapter =new FootCommentAdapter(this,commentList,R.layout.ring_comment_item);
        listView.setAdapter(commentAdapter);

        // The header goes into the list itself, so the entry details scroll together with the
        // comments.
        View detailView =createHeaderView();
        listView.addHeaderView(detailView);

        listView.setOnRefreshListener(new com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 1000 ms delay the list is emptied and page 1 is requested again;
                // completeRefresh runs right after the request is sent, not when its response
                // arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentList.clear(); //先清掉原来的
                        commentAdapter.notifyDataSetChanged();

                        pageNum =1;
                        loadComments();

                        //执行刷新完毕
                        listView.completeRefresh();
                    }
                }, 1000);
            }
        });
        //禁掉定向上拉刷新功能
        listView.setNoMore(true);

        listView.setOnLoadListener(new com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener() {
            @Override
            public void onLoad(int stage) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A pending page is requested only once; hasMore is cleared at once and
                        // set again only by the response, otherwise load-more is switched off.
                        if(hasMore){
                            pageNum +=1;
                            loadComments();
                            hasMore =false;
                        }else{
                            listView.setNoMore(true); //禁掉上拉加载更多
                        }
                        listView.completeLoad(); //去掉加载中的状态
                    }
                }, 1000);
            }
        });


        // A 1-unit divider in the sl_mine_false color between rows.
        DividerItemDecoration dividerItem = new DividerItemDecoration( this, R.color.sl_mine_false, 1);
        listView.addItemDecoration(dividerItem);


        // First comment page, requested while the header is still empty.
        loadComments();//第一次进来的加载
    }

    private void setupTopBar() {
        final LinearLayout footLayout =(LinearLayout)findViewById(R.id.linear_footpt);
        TextView contentView = (TextView) this.findViewById(R.id.top_bar_content);
        final Button nextButton = (Button) this.findViewById(R.id.top_bar_next);
        ImageView nextImageView = (ImageView) this.findViewById(R.id.top_bar_next_iv);
        nextButton.setText("评论");
        nextButton.setVisibility(View.VISIBLE);
        nextImageView.setVisibility(View.GONE);
        contentView.setText("足迹");
        this.findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FootPrintActivity.this.finish();
            }
        });

        // Opens a CommentDialog for this entry with type "FOOT"; because this activity is the
        // submit listener, the result comes back through onCommentSubmitted.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //编辑评论
                CommentDialog dialog =new CommentDialog(noteId,"","","","FOOT",footLayout);
                dialog.setSubmitListener(FootPrintActivity.this);
                dialog.show(getSupportFragmentManager(),"commentDialog");
            }
        });
    }

    private View createHeaderView() {
        // Inflated without a parent so the list can attach it as its header; the child views are
        // kept in fields for the detail response to fill later.
        View headerView =getLayoutInflater().inflate(R.layout.foot_print_top,null);
        headImage =(RoundImageView)headerView.findViewById(R.id.foot_pt_head);
        nameText =(TextView)headerView.findViewById(R.id.foot_pt_name);
        timeText =(TextView)headerView.findViewById(R.id.foot_pt_time);
        pointText =(TextView)headerView.findViewById(R.id.foot_pt_point);
        contentText =(EmojiconTextView)headerView.findViewById(R.id.foot_pt_contents);
        picGrid =(NoScrollGridView)headerView.findViewById(R.id.foot_pt_pics);
        voiceButton =(ImageView)headerView.findViewById(R.id.foot_pt_voice);
        diggRecycler =(RecyclerView)headerView.findViewById(R.id.foot_point_recy);
        diggHeadLayout =(LinearLayout)headerView.findViewById(R.id.linear_point_head);
        bottomLine =headerView.findViewById(R.id.bottom_line_foot);

        // Liker avatars are shown in one horizontal row.
        LinearLayoutManager layoutManager =new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.HORIZONTAL);
        diggRecycler.setLayoutManager(layoutManager);





        contentText.setTextIsSelectable(true);
        return headerView;
    }




    /**
     * Posts the entry id and fills the header from the response; the error callback does nothing,
     * so the header stays in its inflated state on failure.
     */
    private void loadFeedDetail(){
        HashMap<String ,String >params =new HashMap<>();
        params.put("feedId",noteId);

        HttpHelper.postSigned(this,"http://app.service.example/userCenter/API/v3/feed/getFeedDetail.do?",params,
                new StringCallback(){
                    @Override
                    public void onResponse(Object result) {
                        parseFeedDetail((String)result);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    public   void parseFeedDetail(String  result){
                        //解析
                        if(!DataUtil.isEmpty(result)){
                            FootDetailsInfo footDetailsInfo =new Gson().fromJson(result,FootDetailsInfo.class);
                            int error=footDetailsInfo.getErrcode();
                            // Only errcode 0 updates the header; any other code leaves it
                            // untouched.
                            if(error==0){
                                final FootDetailsInfo.FeedEntity feed =footDetailsInfo.getFeed();

                                personId =feed.getPersonId();

                                //点赞数
                                if(!DataUtil.isEmpty(footDetailsInfo.getDiggList())){

                                    List<FootDetailsInfo.DiggListEntity > diggList= footDetailsInfo.getDiggList();
                                   DiggAdapter diggAdapter=new DiggAdapter(diggList);
                                   diggRecycler.setAdapter(diggAdapter);
                                    pointText.setText(footDetailsInfo.getDiggCount()+" 赞");
                                }else{

                                    diggHeadLayout.setVisibility(View.GONE);
                                    bottomLine.setVisibility(View.GONE);
                                }

                                if(!DataUtil.isEmpty(feed.getUserPhotoPath())){
                                    ImageLoader2.displayImage(feed.getUserPhotoPath(),headImage);

                                }else{
                                    headImage.setImageResource(R.drawable.pic_default_head);
                                }


                                if(!DataUtil.isEmpty(feed.getUserName())){
                                    nameText.setText(feed.getUserName());
                                }else{//可能为空
                                    nameText.setText("");
                                }

                                // createTime is parsed as a number and handed to TimeUtil as a
                                // timestamp.
                                timeText.setText(TimeUtil.timestampToDateStr(Double.valueOf(feed.getCreateTime())));
                                contentText.setText(feed.getContent());

                                // Columns by picture count: 1 gives 1 column, 2 or 4 give 2
                                // columns (4 makes a 2x2 square), any other count gives 3; for
                                // example 5 pictures give rows of 3 and 2.
                                if(feed.getImageList()!= null){ //显示图片
                                    if(feed.getImageList().size() == 1){
                                        picGrid.setNumColumns(1);
                                    }else if(feed.getImageList().size() == 2||feed.getImageList().size() == 4){
                                        picGrid.setNumColumns(2);
                                    }else{
                                        picGrid.setNumColumns(3);
                                    }
                                    picGrid.setAdapter(new PictureGridAdapter(FootPrintActivity.this, feed.getImageList()));
                                    picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // The pictures are copied into a new ArrayList for
                                            // ImagePagerActivity, which opens at the tapped
                                            // position.
                                            ArrayList<String> images = new ArrayList<String>();
                                            images.addAll(feed.getImageList());
                                            ImagePagerActivity.start(FootPrintActivity.this, images, position);
                                        }
                                    });
                                }

                                //声音的处理
                                if(feed.getVoicePath() == null){
                                    // The button shows only when a voice path exists, but the
                                    // click listener below is attached in both cases.
                                    voiceButton.setVisibility(View.GONE);
                                }else{
                                    voiceButton.setVisibility(View.VISIBLE);
                                }

                                voiceButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {//实现播放功能

                                        // Toggle on isPlaying: a player still preparing reports
                                        // isPlaying() false and is not released here, but
                                        // onPrepared then sees isPlaying false and releases it.
                                        if(isPlaying){ //说明在播放
                                            if(player != null && player.isPlaying()){//说明播放器 在播放



                                                player.stop();
                                                player.release();
                                                player =null;

                                            }
                                            isPlaying =false; //播放结束


                                        }else{
                                            //执行播放
                                            isPlaying =true;
                                            playVoice(feed.getVoicePath());

                                        }
                                    }
                                });
                                headImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Tapping the author's avatar opens that person's profile.
                                        MyPersonInfoDetailActivity.start(FootPrintActivity.this,feed.getPersonId());
                                    }
                                });
                            }
                        }
                    }
                });
    }




    /**
     * Requests one page of comments for this entry; the page size is fixed at 10, which
     * parseComments compares against.
     */
    private void loadComments(){
        HashMap<String ,String >feedParam =new HashMap<>();
        feedParam.put("feedId",noteId);


        List<HashMap<String ,String >>feedList =new ArrayList<>();
        feedList.add(feedParam);

        Gson gson = new Gson();

        String bizParmsStr =gson.toJson(feedList);
        // The one-element list serializes as [{"feedId":"…"}]; cutting off the first and last
        // characters leaves the single object {"feedId":"…"} sent as "bizParms".
        String param =bizParmsStr.substring(1,bizParmsStr.length()-1);


        HashMap<String ,String >params =new HashMap<>();
        params.put("bizParms",param);
        params.put("pageSize","10");
        params.put("pageNow",""+pageNum);

        HttpHelper.postSigned(this,"http://app.service.example/userCenter/API/v3/feed/getFeedCommentLv1List.do?",params,
                new StringCallback(){
                    @Override
                    public void onResponse(Object result) {
                        //解析
                        parseComments((String) result);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    public  void parseComments (String result) {
                        //解析
                        if(!DataUtil.isEmpty(result)){
                            FootCommentList footCommentList =new Gson().fromJson(result,FootCommentList.class);
                            int error =footCommentList.getErrcode();
                            if(error==0){

                                commentCount =footCommentList.getCount();

                                List<FootCommentList.ListEntity> list = footCommentList.getList();
                                // New comments are appended after those already loaded.
                                commentList.addAll(list);
                                commentAdapter.notifyDataSetChanged();

                                // Example: 10 comments give hasMore true with load-more on; 7 give
                                // hasMore true but load-more off because the page is short; 0 give
                                // hasMore false.
                                hasMore=list.size() == 0?false:true;
                                listView.setNoMore(false);

                                if(list.size() < 10) {
                                    listView.setNoMore(true);
                                }
                                // Broadcasts only after the list has been reloaded, so the count
                                // sent is the fresh total.
                                if(sendResultPending) {
                                    //到前面的activity 更新评论数
                                    Intent intent = new Intent();
                                    intent.setAction(broadAction);
                                    intent.putExtra("itemIndex", itemIndex);
                                    // The receiver reads the count under the key "conmmentCount"
                                    // as a string.
                                    intent.putExtra("conmmentCount", ""+commentCount);
                                    sendBroadcast(intent);
                                    sendResultPending = false;
                                }
                            }else {
                                //没有更多加载 的
                                listView.setNoMore(true);
                                // A non-zero errcode ends paging and shows the server's errmsg.
                                hasMore =false;
                                ToastUtil.showShort(FootPrintActivity.this,footCommentList.getErrmsg());
                            }
                        }
                    }
                }) ;


    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen stops playback; clearing isPlaying also makes a player that is still
        // preparing release itself in onPrepared.
        if(player != null && player.isPlaying()){ //说明播放器 在播放
            player.stop();
            player.release();
            player =null;
        }
        isPlaying =false; //播放结束

    }

    /**
     * Full http URLs are used as given; any other path is prefixed with the resources base URL.
     * prepareAsync keeps the UI thread free, so playback starts only in onPrepared.
     */
    public void playVoice(String voiceUrl){
        player =new MediaPlayer();
        try{

            if(voiceUrl.startsWith("http")){
                player.setDataSource(voiceUrl);
            }else {
                String voice="http://app.service.example/resources/"+voiceUrl;
                player.setDataSource(voice);
            }
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts only if playback is still wanted and this is still the current
                    // player; otherwise the player is released, and the field is cleared only if
                    // it still points to it.
                    if (isPlaying && mp == player) {
                        mp.start();
                    } else {
                        mp.release();
                        if (mp == player) {
                            player = null;
                        }
                    }
                }
            });
            player.prepareAsync();
            // On completion only a toast appears; the player stays and isPlaying stays true, so
            // the next tap takes the stop branch and only resets the flag.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp)// 设置声音播放完成侦听器
                {
                    Toast.makeText(FootPrintActivity.this, "播放完成", Toast.LENGTH_SHORT).show();

                }});
        }catch(IllegalArgumentException  e){
            e.printStackTrace();
        }catch(IllegalStateException  e){
            e.printStackTrace();
        }catch(IOException  e ){
            e.printStackTrace();
        }

    }

    @Override
    public void onCommentSubmitted(String content, View submitView) {
        if(!content.equals("失败")){//说明操作成功
            sendResultPending = true;
            commentList.clear();
            commentAdapter.notifyDataSetChanged();
            pageNum = 1;
            loadComments();//重新加载一遍

        }

    }

    /**
     * Binds one avatar per liker into the horizontal row, using the list given by the detail
     * response.
     */
    private class DiggAdapter extends RecyclerView.Adapter{

         private List<FootDetailsInfo.DiggListEntity> diggList ;

          public DiggAdapter(List<FootDetailsInfo.DiggListEntity> diggList){
              this.diggList =diggList;
          }
        public class DiggViewHolder extends RecyclerView.ViewHolder {

            ImageView headImage;

            public DiggViewHolder(View itemView) {
                super(itemView);
            }
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((DiggViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public DiggViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent but not attached, since RecyclerView adds the view
            // itself.
            View v =FootPrintActivity.this.getLayoutInflater().inflate(R.layout.fooepointz_head,parent,false);
            DiggViewHolder diggViewHolder =new  DiggViewHolder(v);
            diggViewHolder.headImage =(ImageView)v.findViewById(R.id.point_head);

            return diggViewHolder;
        }

        public void bindHolder(DiggViewHolder holder, int position) {

            final  FootDetailsInfo.DiggListEntity diggEntity =diggList.get(position);

            // An empty photo name falls back to the default head image.
            if(!DataUtil.isEmpty(diggEntity.getPersonPhotoName())){
                ImageLoader2.displayImage(diggEntity.getPersonPhotoName(),holder.headImage);
            }else{
                holder.headImage.setImageResource(R.drawable.pic_default_head);
            }

            holder.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping a liker's avatar opens that person's profile.
                    MyPersonInfoDetailActivity.start(FootPrintActivity.this,diggEntity.getPersonId());

                }
            });

        }

        @Override
        public int getItemCount() {
            return diggList.size();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        this.unregisterReceiver(actionReceiver);
    }

    //注册广播
    private void registerActionReceiver() {
        actionReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        // "huifuinfo_foot" and "del_comment_foot" are the only actions the receiver handles.
        filter.addAction("huifuinfo_foot");
        filter.addAction("del_comment_foot"); //删除评论时，触发这个广播
        registerReceiver(actionReceiver, filter);

    }




    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action =intent.getAction();

            if(action.equals("huifuinfo_foot")){

                    // On "huifuinfo_foot" only the existing rows are redrawn; nothing is reloaded.
                    commentAdapter.notifyDataSetChanged();
            }else if(action.equals("del_comment_foot")){
                //到前面的activity 更新评论数
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(broadAction);
                broadcastIntent.putExtra("itemIndex", itemIndex);
                // The count reported is the last loaded total minus one, for example 12 reports
                // 11; neither commentList nor commentCount is changed here.
                broadcastIntent.putExtra("conmmentCount", ""+(commentCount-1));
                context.sendBroadcast(broadcastIntent);

            }

        }

    }


    /**
     * Builds the intent with the three extras onCreate reads; itemIndex is put as an int, matching
     * the getInt read.
     */
    public static void start(Context context, String  noteId,int itemIndex,String broadAction){
        Intent intent =new Intent(context,FootPrintActivity.class);
        intent.putExtra("noteId",noteId);
        intent.putExtra("itemIndex",itemIndex);
        intent.putExtra("broadAction",broadAction);
        context.startActivity(intent);


    }

}

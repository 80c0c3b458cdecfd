/*
 * Lets the user write a book review, optionally tie it to one reading activity, and post it,
 * either as a new review or as an edit of an existing one passed in through the launching Intent.
 * onCreate loads the activity list from the server and restores a saved draft; the switch and the
 * activity list feed activityEnabled and selectedIndex, which submitComment reads when building
 * the request. The network callbacks turn the outcome into Handler messages, and the success
 * branch finishes the page and sets published. onPause writes the edit text to a private draft
 * file, and onDestroy empties that file only when published is true.
 */
package com.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.app.dialog.DialogHelper;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.MyListView;
import com.database.bean.ActionBookList;
import com.database.bean.BookCommentVo;
import com.emoji.util.EmojiconEditText;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.event.BookReviewDetailEvent;
import com.jaldatia.event.BookReviewListEvent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 发布书评页面
 */
public class AddBookCommentActivity extends BaseActivity implements View.OnClickListener{

    // 控件
    private EmojiconEditText contentEdit;//编辑框
    private ImageView attendIcon;  //参与活动图标：开/关
    private RelativeLayout actionLayout;  //活动列表控件：开/关
    private TextView noActionText;  //没有活动时的文字提示
    private MyListView actionListView;  //活动列表
    private AddBookCommentActivity.ActionAdapter actionAdapter;  //活动列表适配器

    //加载等待条
    private ProgressDialog progressDialog;

    // 数据
    private boolean activityEnabled = false;  //当前是否参与活动，默认否
    /**
     * Filled once by loadActions; selectedIndex indexes into this list, so both must be read
     * together.
     */
    private ArrayList<ActionBookList.DataBean.ListBean> actionList = new ArrayList<>(); //活动列表
    private String isbn;  // 获取上个页面传递的isbn
    private StringBuffer textBuffer = new StringBuffer();
    /**
     * These two values must match the case labels 0 and 1 in the handler below.
     */
    private int msgSuccess = 0;
    private int msgError = 1;
    // 处理发布回调
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        // Runs on the thread of the Looper the Handler was created on, and drives every UI change
        // after a submit.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    ToastUtil.showShort(AddBookCommentActivity.this, "发布成功");
                    //新建时返回结果，编辑时发送广播
                    if(DataUtil.isEmpty(editingComment)){
                        // New reviews report RESULT_OK to the caller, which used
                        // startActivityForResult; edits are opened with startActivity, so they
                        // notify through the broadcast instead.
                        setResult(RESULT_OK);
                    }else{
                        Intent intent = new Intent();
                        intent.setAction("MyBookCommentBIANJI");
                        sendBroadcast(intent);
                    }
                    EventBus.getDefault().post(new BookReviewDetailEvent());
                    finish();
                    progressDialog.dismiss();
                    // finish() only schedules the close, so this flag is already true when
                    // onDestroy runs and decides whether to clear the draft.
                    published = true;
                    break;
                case 1:
                    ToastUtil.showShort(AddBookCommentActivity.this, "评论失败！");
                    progressDialog.dismiss();
                    break;
            }
        }
    };

    // 编辑状态时传入的dataBean
    private BookCommentVo.DataBean.ListBean editingComment;
    /**
     * Set only by the success message; read in onDestroy.
     */
    private boolean published = false;
    /**
     * -1 means no activity row is chosen; the submit button refuses to post while activityEnabled
     * is true and this is still -1.
     */
    private int selectedIndex = -1;

    /**
     * The editing bean is read before initTopBar because the title depends on whether it is
     * present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_book_comment);
        // 从上个页面获取传递的isbn
        isbn = getIntent().getStringExtra("isbn");

        // 获取编辑状态传递的dataBean
        editingComment = (BookCommentVo.DataBean.ListBean) getIntent().getSerializableExtra("dataBean");

        //创建loading加载条
        progressDialog = DialogHelper.createSpinnerDialog(AddBookCommentActivity.this, "发表评论中···" ,false);

        //设置标题栏
        initTopBar();
        //初始化控件
        initViews();
        //初始化活动列表
        loadActions();
        //加载保存的草稿
        loadDraft();

        // In edit mode the draft loaded just above is replaced by the stored review text, and the
        // switch and list visibility are set from the stored flag.
        if(!DataUtil.isEmpty(editingComment)){
            contentEdit.setText(editingComment.getContent());  //填充书评内容
            activityEnabled = editingComment.isActivity();  //判断是否为参与活动的书评
            if(activityEnabled){
                attendIcon.setImageResource(R.drawable.img_zidong_open);
                actionLayout.setVisibility(View.VISIBLE);
            }else {
                attendIcon.setImageResource(R.drawable.img_zidong_close);
                actionLayout.setVisibility(View.GONE);
            }
        }else {
            // For a new review the box is cleared and the draft is read again, so the saved draft,
            // if any, ends up shown.
            contentEdit.setText("");
            loadDraft();
        }
    }

    //设置标题栏
    private void initTopBar() {
        TextView tv = (TextView) findViewById(R.id.top_bar_content);
        Button btn = (Button) findViewById(R.id.top_bar_next);
        // The same editingComment check decides both the title here and the result or broadcast
        // path on success.
        if(DataUtil.isEmpty(editingComment)){
            tv.setText("发布书评");
        }else {
            tv.setText("编辑书评");
        }
        btn.setVisibility(View.GONE);
        // The on-screen back area and the hardware back key both go through the same confirm
        // dialog.
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }

    // 初始化控件
    private void initViews(){
        contentEdit = (EmojiconEditText) findViewById(R.id.select_img_editContent);
        attendIcon = (ImageView) findViewById(R.id.img_attend_action);
        actionLayout = (RelativeLayout) findViewById(R.id.rel_aciton_list);
        noActionText = (TextView) findViewById(R.id.tv_no_action);
        actionListView = (MyListView) findViewById(R.id.action_listview);
        // The adapter reads actionList directly, so it only needs notifyDataSetChanged after
        // loadActions fills it.
        actionAdapter = new AddBookCommentActivity.ActionAdapter();
        actionListView.setAdapter(actionAdapter);

        attendIcon.setOnClickListener(this);
        findViewById(R.id.tv_create_ok).setOnClickListener(this);

    }

    /**
     * Returning true consumes the back key so the page closes only through the dialog's positive
     * button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_BACK){
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    // 显示退出提示
    private void showExitDialog() {
        // Tapping outside or the negative button just dismisses the dialog and keeps the page
        // open.
        new MaterialDialog.Builder(AddBookCommentActivity.this)
                .content("您还未发布书评，确定要退出吗?")
                .canceledOnTouchOutside(true)
                .positiveText("确定")
                .negativeText("取消")
                .negativeColorRes(R.color.colorTextLight)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .show();
    }

    // 提交书评
    private void submitComment() {
        // 将所有的书评信息放入HashMap中
        HashMap<String, Object> dataMap = new HashMap<>(16);
        dataMap.put("content", contentEdit.getText().toString()); //书评内容
        // The key is sent exactly as written here, so the server must expect this spelling.
        dataMap.put("isActitvty", activityEnabled); // 是否参加活动
        if (activityEnabled){
            // Only reached when onClick has checked selectedIndex is not -1, so the get does not
            // use the -1 index.
            dataMap.put("activityId", actionList.get(selectedIndex).getId()); //活动id
        }

        if(!DataUtil.isEmpty(editingComment)){
            // Sending the review id makes the server treat the request as an edit of that review.
            dataMap.put("id", editingComment.getReviewId());  //编辑状态，需传入id
        }
        dataMap.put("isbn", editingComment != null ? editingComment.getIsbn() : isbn); //编辑状态时使用原书评的isbn
        List<Object> list = new ArrayList<>();
        list.add(dataMap); // 为了拼凑提交格式（去掉首尾的中括号）
        Gson gson = new Gson();
        String bookData = gson.toJson(list);
        // Gson renders the one-element list as [{...}], and cutting the first and last character
        // leaves the bare object, e.g. [{"isbn":"x"}] becomes {"isbn":"x"}.
        String bizParms = bookData.substring(1, bookData.length() - 1);
        // 将接口参数放入新的HashMap中
        HashMap<String, String> maps = new HashMap<>();
        maps.put("bizParms", bizParms);
        // 提交数据
        HttpHelper.postSigned(this,
                "https://api.example/userCenter/API/v3/bookReview/saveBookReview.do?",
                maps, new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // 发送失败消息
                        handler.sendEmptyMessage(msgError);
                    }

                    // An empty response sends no message and leaves the progress dialog as it is.
                    public void parseResponse(String response) {

                        if (!DataUtil.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getInt and getString throw if the key is missing, which lands in
                                // the catch and is shown as the generic failure.
                                int errcode = jsonObject.getInt("errcode"); //状态码
                                String errmsg = jsonObject.getString("errmsg");
                                // 回调成功
                                if (errcode == 0) {
                                    handler.sendEmptyMessage(msgSuccess);
                                } else {
                                    // A non-zero errcode shows the server's own message and keeps
                                    // the page open so the user can retry.
                                    progressDialog.dismiss();
                                    ToastUtil.showShort(AddBookCommentActivity.this,errmsg);
                                }

                            } catch (Exception e) {
                                handler.sendEmptyMessage(msgError);
                            }


                        }

                    }

                });


    }

    @Override
    protected void onDestroy() {
        // The list event is posted on every destroy, whether or not anything was published.
        EventBus.getDefault().post(new BookReviewListEvent());
        super.onDestroy();
        // onPause has just saved the current text, so after a successful post this empties the
        // file and the next visit starts blank.
        if (published) {
            //清空草稿文件
            FileOutputStream out = null;
            BufferedWriter writer = null;
            try {
                //打开草稿文件
                out = openFileOutput("bookcomment_data", Context.MODE_PRIVATE);
                // Opening with MODE_PRIVATE replaces the existing file, so writing an empty string
                // leaves it empty.
                writer = new BufferedWriter(new OutputStreamWriter(out));
                writer.write("");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                    }//关闭输出流
                } catch (IOException e) {

                }
            }

        }
    }

    /**
     * Runs before onDestroy as well, so the draft is saved on every leave, including after a
     * successful post.
     */
    @Override
    protected void onPause() {
        super.onPause();
        String saveData = contentEdit.getText().toString();
        FileOutputStream out = null;
        BufferedWriter writer = null;
        try {
            //打开草稿文件
            out = openFileOutput("bookcomment_data", Context.MODE_PRIVATE);
            // The whole edit text replaces the previous draft; nothing is appended.
            writer = new BufferedWriter(new OutputStreamWriter(out));
            writer.write(saveData);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if (writer != null) {
                    writer.close();
                }//关闭输出流
            } catch (IOException e) {

            }
        }
    }


    //加载草稿
    private void loadDraft() {
        FileInputStream in = null;
        BufferedReader reader = null;
        StringBuilder content = new StringBuilder();
        // If the file does not exist yet, openFileInput throws FileNotFoundException, an
        // IOException, and the edit text is left unchanged.
        try {
            in = openFileInput("bookcomment_data");
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            // readLine drops line breaks, so a draft saved as the lines "a" and "b" is restored as
            // "ab".
            while ((line = reader.readLine()) != null) {
                //读取文件中的数据
                content.append(line);
            }
            contentEdit.setText(content);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    // 跳转到此页面的方法（发布或编辑）
    public static void start(Activity context, String isbn, BookCommentVo.DataBean.ListBean dataBean, int requestCode){
        Intent intent = new Intent(context, AddBookCommentActivity.class);
        intent.putExtra("dataBean", dataBean);
        intent.putExtra("isbn", isbn);
        // A null or empty bean means a new review, opened for a result; an existing bean opens for
        // editing without one.
        if (DataUtil.isEmpty(dataBean)){
            context.startActivityForResult(intent, requestCode);
        }else {
            context.startActivity(intent);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 是否加入活动开关
            case R.id.img_attend_action:
                // Turning the switch off hides the list but keeps selectedIndex, so turning it on
                // again shows the same choice.
                activityEnabled = !activityEnabled;
                if(activityEnabled){
                    attendIcon.setImageResource(R.drawable.img_zidong_open);
                    actionLayout.setVisibility(View.VISIBLE);
                }else {
                    attendIcon.setImageResource(R.drawable.img_zidong_close);
                    actionLayout.setVisibility(View.GONE);
                }
                break;
            // 点击完成按钮
            case R.id.tv_create_ok:
                // Whitespace-only text counts as empty and is rejected before the dialog is shown.
                if(!DataUtil.isEmpty(contentEdit.getText().toString().trim())){
                    progressDialog.show();
                    // The dialog is shown first and then dismissed here, so a missing activity
                    // choice never reaches the network call.
                    if (activityEnabled && selectedIndex == -1){
                        ToastUtil.showShort(this, "请选择书评活动");
                        progressDialog.dismiss();
                        return;
                    }
                    submitComment();
                }else{
                    ToastUtil.showShort(this, "请输入书评内容");
                }
                break;
        }
    }


    /**
     * 活动适配器
     */
    class ActionAdapter extends BaseAdapter {

        /**
         * Row count follows actionList, which is empty until loadActions succeeds.
         */
        @Override
        public int getCount() {
            return actionList.size();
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
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // A recycled row is reused as is; every field below is reset so no state from its
            // previous position shows through.
            if (view == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.search_bind_ring, null);

            }
            TextView actionName = (TextView) BaseViewHolder.get(view, R.id.tv_ring_name);
            ImageView image = (ImageView) BaseViewHolder.get(view, R.id.img_choose_ring);
            image.setImageResource(R.drawable.img_dianming_false);
            image.setVisibility(View.VISIBLE);

            // A row with an empty theme falls back to the generic label.
            ActionBookList.DataBean.ListBean itemData = actionList.get(position);
            if (!DataUtil.isEmpty(itemData.getTheme())) {
                actionName.setText(itemData.getTheme());
            } else {
                actionName.setText("活动");
            }
            // Only the row at selectedIndex gets the checked icon; all others are reset to
            // unchecked.
            if (selectedIndex == position) {
                image.setImageResource(R.drawable.img_dianming_true);
            } else {
                image.setImageResource(R.drawable.img_dianming_false);
            }

            // Tapping a row moves the selection and redraws the list, so the previous row loses
            // its checked icon.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            });


            return view;
        }

    }


    // 获取书评活动列表
    private void loadActions() {

        // 将活动接口参数拼凑放入HashMap中
        HashMap<String, Object> dataMap = new HashMap<>();
        // Wrapped and trimmed the same way as in submitComment, giving the bare object
        // {"active":0}.
        dataMap.put("active", 0);
        List<Object> list = new ArrayList<>();
        list.add(dataMap);
        Gson gson = new Gson();
        String bookList = gson.toJson(list);
        String bizParms = bookList.substring(1, bookList.length() - 1);
        // 将接口参数放入新的HashMap中
        HashMap<String, String> maps = new HashMap<>();
        maps.put("bizParms", bizParms);
        // A page size of 999 is meant to fetch the whole list in one request.
        maps.put("pageSize", "999");
        // 加载数据
        HttpHelper.postSigned(this,
                "https://api.example/userCenter/API/v3/bookReview/getBRActivityList.do?",
                maps, new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }

                    public void parseResponse(String response) {

                        // The error callback and an empty response both leave the list empty and
                        // the no-activity text unchanged.
                        if (!DataUtil.isEmpty(response)) {
                            Gson gson = new Gson();
                            ActionBookList booksBeans = gson.fromJson(response, ActionBookList.class);
                            if(booksBeans.getErrcode() == 0){
                                ActionBookList.DataBean dataBean = booksBeans.getData();
                                if(!DataUtil.isEmpty(dataBean.getList())){
                                    List<ActionBookList.DataBean.ListBean> listBeans = dataBean.getList();
                                    //遍历列表，找出含有当前isbn的活动
                                    for(int i=0; i<listBeans.size(); i++){
                                        // limitTo holds ISBNs joined by underscores, e.g.
                                        // "111_222"; with isbn "222" the split gives ["111","222"]
                                        // and this activity is added.
                                        ActionBookList.DataBean.ListBean itemData = listBeans.get(i);
                                        if(!DataUtil.isEmpty(itemData.getLimitTo())){
                                            List<String> botList = Arrays.asList(itemData.getLimitTo().split("_"));
                                            for(int j = 0; j<botList.size(); j++){
                                                // The activity is added once per matching token, so
                                                // each listed ISBN equal to isbn adds it again.
                                                if (botList.get(j).equals(isbn)){
                                                    actionList.add(itemData);
                                                }
                                            }
                                        }
                                    }
                                    //没有限定当前图书的活动时，显示全部活动
                                    if(DataUtil.isEmpty(actionList)){
                                        // Reached only when no activity is limited to this book,
                                        // so the list then shows every returned activity.
                                        actionList.addAll(listBeans);
                                    }

                                    // For an edit, the stored activity is found by comparing theme
                                    // text with the saved activity name; with several equal themes
                                    // the last one wins.
                                    if(!(DataUtil.isEmpty(editingComment))){
                                        for(int i=0; i<actionList.size(); i++){
                                            if (actionList.get(i).getTheme().equals(editingComment.getActivityName())){
                                                selectedIndex = i;
                                            }
                                        }
                                    }

                                    // 如果活动超过3个，则改变listview高度
                                    if(actionList.size() > 3){
                                        // The height value is in pixels, so the list is capped at
                                        // 300 px once it has more than three rows.
                                        ViewGroup.LayoutParams params = actionListView.getLayoutParams();
                                        params.height = 300;
                                        actionListView.setLayoutParams(params);
                                    }
                                    // 没有可选活动时显示提示
                                    if(actionList.size() == 0){
                                        // Reachable only when the server list was non-empty, yet
                                        // no entry was added; otherwise the text is hidden.
                                        noActionText.setVisibility(View.VISIBLE);
                                    }else{
                                        noActionText.setVisibility(View.GONE);
                                    }
                                    // Redraws the rows, including the checked icon for an edit's
                                    // preselected activity.
                                    actionAdapter.notifyDataSetChanged();
                                }else {
                                    // 活动列表为空
                                    noActionText.setVisibility(View.VISIBLE);
                                }

                            }else {
                                ToastUtil.showShort(AddBookCommentActivity.this, booksBeans.getErrmsg());
                            }

                        }

                    }

                });
    }

}

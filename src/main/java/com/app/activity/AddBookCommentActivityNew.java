/*
 * Lets the user write a new book review or edit an existing one, optionally tied to a review
 * activity, and submit it to the server. onCreate reads the extras set by start, builds the views,
 * requests the activity list, then either fills the fields from a passed review (edit mode) or
 * restores the saved draft text (add mode). postReview sends the review, and its network callback
 * reports back through resultHandler. On success the handler sets posted, which makes onDestroy
 * empty the draft file that onPause rewrites on every pause. The toggle state, actionBooks and
 * selectedIndex are shared by the click handler, the adapter, the list loader and postReview.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @description 发布书评
 */
@Route(path = "/activity/AddBookCommentActivityNew")
public class AddBookCommentActivityNew extends BaseActivity implements View.OnClickListener {
    private EditText titleEdit;
    private EmojiconEditText contentEdit;
    private ImageView imgAttend;
    /**
     * Whether the user has switched participation on. It is flipped by the toggle in onClick,
     * seeded from reviewBean in edit mode, and sent as isActitvty only when no activityId was
     * passed in.
     */
    private boolean activityChecked = false;
    private RelativeLayout actionListLayout;
    private ActionAdapter actionAdapter;
    /**
     * Activities shown in the list, filled once by loadActivityList; selectedIndex indexes into
     * this list.
     */
    private ArrayList<ActionBookList.DataBean.ListBean> actionBooks = new ArrayList<>();
    private MyListView actionListView;//书评活动
    private TextView noActionText;
    private String isbn;//当前书的isbn
    private ProgressDialog progressDialog;
    private BookCommentVo.DataBean.ListBean reviewBean;//上一个界面传过来的
    private StringBuffer textBuffer = new StringBuffer();//文字

    private TextView activityNameText;//是否已参加书评活动显示的TextView
    /**
     * Message codes for resultHandler; they must match the case 0 and case 1 labels in
     * handleMessage.
     */
    private int successWhat = 0, failWhat = 1;
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
//                    发布成功
                    ToastUtil.showShort(AddBookCommentActivityNew.this, "发布成功");
                    // A null review means add mode; start uses startActivityForResult only in that
                    // mode, so setResult matters only there.
                    if (DataUtil.isEmpty(reviewBean)) {//添加
                        setResult(RESULT_OK);
                    } else {//编辑
                        Intent intent = new Intent();
                        intent.setAction("MyBookCommentBIANJI");
                        sendBroadcast(intent);
                    }
                    EventBus.getDefault().post(new BookReviewDetailEvent());
                    progressDialog.dismiss();
                    finish();
                    // finish() only schedules destruction, so onDestroy runs later and still sees
                    // posted as true, which clears the draft.
                    posted = true;
                    break;
                case 1:
                    //处理数据请求错误的情况
                    ToastUtil.showShort(AddBookCommentActivityNew.this, "评论失败！");
                    progressDialog.dismiss();
                    break;
            }
        }
    };
    /**
     * True once a submission succeeded; onDestroy checks it to decide whether to empty the draft
     * file.
     */
    private boolean posted = false;
    private String activityName;
    private String activityId;
    private int wordCount;
    /**
     * Position in actionBooks of the chosen activity, or -1 for none. It is set by a row click in
     * ActionAdapter or by matching the edited review's activity name in loadActivityList.
     */
    private int selectedIndex = -1;//默认没有选中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_book_comment);
        isbn = getIntent().getStringExtra("isbn");
        activityName = getIntent().getStringExtra("activityName");
        activityId = getIntent().getStringExtra("activityId");
        // Null in add mode; every add/edit branch below and in postReview keys off this value.
        reviewBean = (BookCommentVo.DataBean.ListBean) getIntent().getSerializableExtra("dataBean");//上一个界面传过来的或null
        progressDialog = DialogHelper.createSpinnerDialog(this, "发表评论中···", false);
        initTopBar();
        initContentViews();
        // The request is asynchronous, so actionBooks and selectedIndex are filled only after the
        // fields below have been set.
        loadActivityList();

        // In edit mode the fields come from the passed review and the draft file is not read, so a
        // saved draft never replaces an existing review's text.
        if (!DataUtil.isEmpty(reviewBean)) {
            contentEdit.setText(reviewBean.getContent());
            titleEdit.setText(reviewBean.getContentTitle());
            activityChecked = reviewBean.isActivity();
            // 加载参加活动状态
            if (activityChecked) {
                imgAttend.setImageResource(R.drawable.img_zidong_open);
                // In both branches the activity list starts hidden; only the toggle in onClick
                // shows it.
                actionListLayout.setVisibility(View.GONE);
            } else {
                imgAttend.setImageResource(R.drawable.img_zidong_close);
                actionListLayout.setVisibility(View.GONE);
            }
        } else {
            loadDraft();
        }
    }

    private void initTopBar() {
        TextView barContent = (TextView) findViewById(R.id.top_bar_content);
        TextView barNext = (TextView) findViewById(R.id.top_bar_next);
        barContent.setText("书评编辑");
        barNext.setText("发表");
        barNext.setTextColor(getResources().getColor(dev.utils.R.color.white));
        //发表书评
        barNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation and shows wordCount, which is the character count (e.g.
                // "ab c" gives 4). Unlike the tv_create_ok button, this path does not require an
                // activity to be selected while the toggle is on.
                if (!DataUtil.isEmpty(contentEdit.getText().toString().trim())) {
                    new MaterialDialog.Builder(AddBookCommentActivityNew.this)
                            .content("此篇文章" + wordCount + "字,是否确定提交").canceledOnTouchOutside(false).positiveText("确定")
                            .negativeText("取消").negativeColorRes(R.color.colorTextLight)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The spinner stays up until resultHandler handles either
                                    // outcome, or until parseResponse gets a nonzero errcode.
                                    progressDialog.show();
                                    postReview();
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            progressDialog.dismiss();
                        }
                    }).show();
                } else {
                    ToastUtil.showShort(AddBookCommentActivityNew.this, "请输入书评内容");
                }
            }
        });

        //返回
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
    }

    /**
     * @description 初始化view
     */
    private void initContentViews() {
        activityNameText = (TextView) findViewById(R.id.tv_weicanjia);
        if (!TextUtils.isEmpty(activityName)) {
            activityNameText.setText(activityName);
        } else {
            activityNameText.setText("未参加书评活动");
        }
        titleEdit = (EditText) findViewById(R.id.et_title_write);
        contentEdit = (EmojiconEditText) findViewById(R.id.select_img_editContent);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character, spaces included. The watcher is registered before
                // onCreate and loadDraft call setText, so text that is loaded in is counted too.
                wordCount = s.length();
            }
        });
        imgAttend = (ImageView) findViewById(R.id.img_attend_action);
        actionListLayout = (RelativeLayout) findViewById(R.id.rel_aciton_list);
        noActionText = (TextView) findViewById(R.id.tv_no_action);
        actionListView = (MyListView) findViewById(R.id.action_listview);
        actionAdapter = new ActionAdapter();
        actionListView.setAdapter(actionAdapter);

        imgAttend.setOnClickListener(this);
        // Both the toggle image and the tv_create_ok button are routed into this activity's
        // onClick.
        findViewById(R.id.tv_create_ok).setOnClickListener(this);
    }

    @Override
//    监听返回按钮弹出对话框
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and replaced by the exit confirmation; the screen closes only
        // if the user confirms.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by the back key and the top-bar back button; only the positive button finishes.
     * Cancelling or touching outside keeps the screen open.
     */
    private void showExitDialog() {
        new MaterialDialog.Builder(this).content("您还未发布书评，确定要退出吗?").canceledOnTouchOutside(true).positiveText("确定")
                .negativeText("取消").negativeColorRes(R.color.colorTextLight)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                }).show();
    }

    /**
     * Builds one JSON object of review fields, sends it as the bizParms form field, and turns the
     * reply into a handler message or a direct toast.
     */
    private void postReview() {
        // 发表评论
        HashMap<String, Object> bizParams = new HashMap<>(16);
        // The content is sent untrimmed; both callers only check that its trimmed form is
        // non-empty.
        bizParams.put("content", contentEdit.getText().toString());
        // An activityId passed in by the caller forces isActitvty to true whatever the toggle
        // says; without one, the toggle value is sent, with the selected row's activity while it is on.
        if (!TextUtils.isEmpty(activityId)) {
            bizParams.put("activityId", activityId);
            bizParams.put("isActitvty", true);
        } else {
            bizParams.put("isActitvty", activityChecked);
            if (activityChecked && selectedIndex != -1) {
                bizParams.put("activityId", actionBooks.get(selectedIndex).getId());
            }
        }
        if (!TextUtils.isEmpty(titleEdit.getText().toString())) {
            bizParams.put("contentTitle", titleEdit.getText().toString());
        }
        // An id marks the request as an edit of an existing review; without it the server receives
        // no review id.
        if (!DataUtil.isEmpty(reviewBean)) {//编辑id
            bizParams.put("id", reviewBean.getReviewId());
        }
        // In edit mode the isbn comes from the review itself rather than from the intent extra.
        bizParams.put("isbn", reviewBean != null ? reviewBean.getIsbn() : isbn);
        List<Map<String, Object>> bizParamList = new ArrayList<>();
        bizParamList.add(bizParams);
        Gson gson = new Gson();
        String bizParamStr = gson.toJson(bizParamList);
//去掉List
        bizParamStr = bizParamStr.substring(1, bizParamStr.length() - 1);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("bizParms", bizParamStr);
        String URL = "https://app.example/userCenter/API/v3/bookReview/saveBookReview.do?";
        HttpHelper.postSigned(AddBookCommentActivityNew.this, URL, paramsMap, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //处理数据请求错误的情况
                resultHandler.sendEmptyMessage(failWhat);
            }

            // errcode 0 means success. Any other code shows the server's errmsg directly, and
            // unparsable JSON or missing keys count as failure. An empty response sends no message
            // and leaves progressDialog as it is.
            public void parseResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(response);
                        int code = jsonObj.getInt("errcode");
                        String errmsg = jsonObj.getString("errmsg");
                        if (code == 0) {//发布
                            resultHandler.sendEmptyMessage(successWhat);
                        } else {
                            progressDialog.dismiss();
                            ToastUtil.showShort(AddBookCommentActivityNew.this, errmsg);
                        }
                    } catch (Exception e) {
                        resultHandler.sendEmptyMessage(failWhat);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Posted on every destroy, whether or not anything was submitted.
        EventBus.getDefault().post(new BookReviewListEvent());
        super.onDestroy();
        // onPause has already run and saved the current text, so the draft is emptied only after a
        // successful submission.
        if (posted) {
            // 若已发送书评则清空草稿箱
            FileOutputStream out = null;
            BufferedWriter writer = null;
            try {
                // MODE_PRIVATE truncates the file, so writing an empty string leaves it empty.
                out = openFileOutput("bookcomment_data", Context.MODE_PRIVATE);
                writer = new BufferedWriter(new OutputStreamWriter(out));
                writer.write("");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        // Drops pending handler messages so that none runs after the activity is gone.
        resultHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves only the content, not the title, and overwrites the previous draft on every pause.
        // This happens in edit mode too, so an edited review's text becomes the draft the next add
        // screen loads unless the submission succeeded.
        String content = contentEdit.getText().toString();
        FileOutputStream out = null;
        BufferedWriter writer = null;
        try {
            out = openFileOutput("bookcomment_data", Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(out));
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Restores the draft in add mode. readLine strips line breaks, so "a\nb" comes back as "ab".
     * If the file does not exist yet, openFileInput throws FileNotFoundException, an IOException,
     * which is caught and leaves the field empty.
     */
    private void loadDraft() {
        FileInputStream in = null;
        BufferedReader reader = null;
        StringBuilder content = new StringBuilder();
        try {
            in = openFileInput("bookcomment_data");
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            contentEdit.setText(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @description 跳转到本页界面
     */
    public static void start(Activity activity, String isbn, BookCommentVo.DataBean.ListBean bean, int requestCode,
                             String activityName, String activtyId) {
        // Extras are read back in onCreate under the same keys. A null bean means add mode,
        // launched for a result so the caller receives RESULT_OK; an edit is launched plainly and
        // is answered by the broadcast in resultHandler.
        Intent intent = new Intent(activity, AddBookCommentActivityNew.class);
        intent.putExtra("dataBean", bean);
        intent.putExtra("isbn", isbn);
        intent.putExtra("activityName", activityName);
        intent.putExtra("activityId", activtyId);
        if (DataUtil.isEmpty(bean)) {//添加
            activity.startActivityForResult(intent, requestCode);
        } else {//编辑
            activity.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_attend_action:
                // Switching off hides the list but keeps selectedIndex; postReview ignores the
                // selection while the toggle is off.
                activityChecked = !activityChecked;
                if (activityChecked) {//在否就显示 不在否就不显示
                    imgAttend.setImageResource(R.drawable.img_zidong_open);
                    actionListLayout.setVisibility(View.VISIBLE);
                } else {
                    imgAttend.setImageResource(R.drawable.img_zidong_close);
                    actionListLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_create_ok://发送书评，参加活动
                if (!DataUtil.isEmpty(contentEdit.getText().toString().trim())) {
                    progressDialog.show();
                    // With the toggle on, a selected activity is required, and the spinner shown
                    // just above is hidden again before returning.
                    if (activityChecked && selectedIndex == -1) {//提交的时候判断是否。
                        ToastUtil.showShort(this, "请选择书评活动");
                        progressDialog.dismiss();
                        return;
                    }
                    postReview();
                } else {
                    ToastUtil.showShort(this, "请输入书评内容");
                }
                break;
        }
    }

    /**
     * Shows actionBooks as single-choice rows. The choice lives in selectedIndex, and each click
     * redraws the whole list so only the selected row shows the checked image.
     */
    class ActionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return actionBooks.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, so each bind resets the check image below and sets it from
                // selectedIndex; otherwise a reused row could keep a stale check.
                convertView = getLayoutInflater().inflate(R.layout.search_bind_ring, null);
            }

            TextView actionTitle = BaseViewHolder.get(convertView, R.id.tv_ring_name);
            ImageView chooseImg = BaseViewHolder.get(convertView, R.id.img_choose_ring);
            chooseImg.setImageResource(R.drawable.img_dianming_false);
            chooseImg.setVisibility(View.VISIBLE);

            ActionBookList.DataBean.ListBean listBean = actionBooks.get(position);
            if (!DataUtil.isEmpty(listBean.getTheme())) {
                actionTitle.setText(listBean.getTheme());
            } else {
                // Activities with an empty theme are still listed, under the generic label "活动".
                actionTitle.setText("活动");
            }
            if (selectedIndex == position) {
                chooseImg.setImageResource(R.drawable.img_dianming_true);
            } else {
                chooseImg.setImageResource(R.drawable.img_dianming_false);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    // Redraws every row so the previous selection loses its check.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * @description 获取活动列表
     */
    private void loadActivityList() {
        // Requests up to 999 activities with active set to 0, keeps those limited to this isbn,
        // preselects the edited review's activity, and sizes the list.
        HashMap<String, Object> bizParams = new HashMap<>();
        bizParams.put("active", 0);
        List<Map<String, Object>> bizParamList = new ArrayList<>();
        bizParamList.add(bizParams);
        Gson gson = new Gson();
        String bizParamStr = gson.toJson(bizParamList);
//去掉List
        bizParamStr = bizParamStr.substring(1, bizParamStr.length() - 1);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("bizParms", bizParamStr);
        paramsMap.put("pageSize", "999");
        String URL = "https://app.example/userCenter/API/v3/bookReview/getBRActivityList.do?";
        HttpHelper.postSigned(AddBookCommentActivityNew.this, URL, paramsMap, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    ActionBookList actionBookList = gson.fromJson(response, ActionBookList.class);
                    if (actionBookList.getErrcode() == 0) {
                        ActionBookList.DataBean dataBeans = actionBookList.getData();
                        // An empty or missing list from the server only shows noActionText;
                        // actionBooks stays empty.
                        if (!DataUtil.isEmpty(dataBeans.getList())) {//现在有可参加的活动集合
                            List<ActionBookList.DataBean.ListBean> temp = dataBeans.getList();
                            for (int i = 0; i < temp.size(); i++) {
                                ActionBookList.DataBean.ListBean listBean = temp.get(i);
                                // limitTo is an underscore-separated isbn list. For example,
                                // limitTo "111_222" with isbn "222" adds that activity. Activities
                                // without limitTo are skipped in this pass.
                                if (!DataUtil.isEmpty(listBean.getLimitTo())) {//活动对应的图书存在限制，则判断当前传过来的isbn与limitTo中是否存在，
                                    List<String> bookList = Arrays.asList(listBean.getLimitTo().split("_"));
                                    for (int j = 0; j < bookList.size(); j++) {
                                        if (bookList.get(j).equals(isbn)) {//相等 则将listBean加入进去。
                                            actionBooks.add(listBean);
                                        }
                                    }
                                }
                            }
                            // If no activity names this isbn, every returned activity is shown
                            // instead, including those limited to other books.
                            if (DataUtil.isEmpty(actionBooks)) {//则设置所有的活动
                                actionBooks.addAll(temp);
                            }
                            if (!DataUtil.isEmpty(reviewBean)) {
                                // 当编辑书评时：根据书评信息给择活动设初始值
                                for (int i = 0; i < actionBooks.size(); i++) {
                                    // Matches by theme name; if several rows match, the last one
                                    // wins.
                                    if (actionBooks.get(i).getTheme().equals(reviewBean.getActivityName())) {
                                        // 当前选中书评初始化
                                        selectedIndex = i;
                                    }
                                }
                            }
                            // With more than three rows, the list height is capped at 300 pixels
                            // (100 per row times 3).
                            if (actionBooks.size() > 3) {
                                ViewGroup.LayoutParams lp = actionListView.getLayoutParams();
                                lp.height = 100 * 3;
                                actionListView.setLayoutParams(lp);
                            }
                            if (actionBooks.size() == 0) {
                                noActionText.setVisibility(View.VISIBLE);
                            } else {
                                noActionText.setVisibility(View.GONE);
                            }
                            actionAdapter.notifyDataSetChanged();
                        } else {
                            noActionText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtil.showShort(AddBookCommentActivityNew.this, actionBookList.getErrmsg());
                    }
                }
            }

            // Network errors for the list are ignored: the list stays empty and noActionText keeps
            // its current visibility.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }
}

/*
 * Lets the user edit a ring's picture and introduction. onCreate reads the group id and fetches
 * the ring from the server; on success it converts the ring to a local cache object, fills the
 * views, and only then builds the picture grid. Pictures live in two lists: picPaths holds
 * everything shown (remote URLs or local file paths), and localPicPaths holds the local ones still
 * to be uploaded. Camera and gallery picks both pass through a clipping screen, whose result
 * replaces the whole list. On "完成" the inputs are checked, and a background thread uploads any
 * local pictures, merges their URLs into the ring's photo names, posts the ring to the update
 * endpoint and rewrites the cached rows, reporting back through messageHandler.
 */
package com.velsanor.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.activity.BaseActivity;
import com.app.activity.ClipPicActionActivity;
import com.app.dialog.DialogHelper;
import com.app.dialog.SelectPicPopup;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.HttpUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.RingThemeVO;
import com.database.DBConversion;
import com.database.bean.RingThemesTmp;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velsanor.adapter.PicListAdapter;
import com.jaldatia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.http.Header;

@SuppressLint("HandlerLeak")
public class EditRingInfoActivity extends BaseActivity implements SelectPicPopup.SelectPicListener {
    /**
     * Request codes passed to startActivityForResult and dispatched in onActivityResult; a camera
     * or gallery result leads on to a clip request, whose result comes back as REQUEST_CLIP.
     */
    public final static int REQUEST_CAMERA = 2;
    public final static int REQUEST_GALLERY = 3;
    public final static int REQUEST_CLIP = 4;
    public final static int MODE_EDIT = 0x01;
    /**
     * 拍摄的照片路径
     */
    private String cameraPicPath = "";
    /**
     * 圈id
     */
    private String groupId = "";
    /**
     * 网络数据加载等待框
     */
    private ProgressDialog loadingDialog;
    /**
     * 编辑后的圈贴图集合
     */
    private GridView picWall;
    /**
     * 圈名
     */
    private TextView ringNameView;
    /**
     * 圈简介编辑框
     */
    private EditText introduceEdit;
    /**
     * 字符长度显示框
     */
    private TextView characterCountView;
    /**
     * 滚动框，当键盘出现时，用来滚动到适当的位置
     */
    private ScrollView scrollView;
    /**
     * 圈的本地缓存对象
     */
    private RingThemesTmp tmpRing;

    /**
     * 从服务器获取的圈资料
     */
    private RingThemeVO ringTheme;
    /**
     * 发给 messageHandler 的消息类型
     */
    private final int msgUpdated = 0;
    /**
     * Both message types are compile-time constants, which is what lets messageHandler use them as
     * case labels.
     */
    private final int msgFailed = 1;


    /**
     * Every picture the grid shows, in order, as either a remote URL from the server or an
     * absolute local file path; its size is also the grid position of the trailing add cell.
     */
    private ArrayList<String> picPaths = new ArrayList<String>();
    /**
     * Only those paths in picPaths that are local and still need uploading; deletion removes a
     * picture from both lists so they stay in step.
     */
    private ArrayList<String> localPicPaths = new ArrayList<String>();
    private PicListAdapter picAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ring_info);
        // groupId is both the key for the fetch and the value matched against the groupid column
        // when the cache is rewritten after a save.
        groupId = getIntent().getStringExtra("groupId");
        loadingDialog = DialogHelper.createSpinnerDialog(this, "加载中···", false);
        initTopBar();
        bindViews();
        // The grid adapter is only created once this fetch succeeds, inside fillRingInfo.
        loadRingInfo(groupId);
    }

    private void initPicWall() {
        picAdapter = new PicListAdapter(this, picPaths, 1);
        picWall.setAdapter(picAdapter);
        picWall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == picPaths.size()) {// 点击图片之后的添加项时
                    new SelectPicPopup(EditRingInfoActivity.this, picWall).setListener(EditRingInfoActivity.this);
                } else {
                    // The viewer gets the whole list converted to displayable URIs, not just the
                    // tapped picture.
                    ImagePagerActivity.start(EditRingInfoActivity.this, toDisplayUris(picPaths));
                }
            }
        });

        picWall.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long presses on the trailing "add" cell are ignored and not consumed; on a
                // picture the long press is consumed, so no click opens it as well.
                if (position != picPaths.size()) {
                    confirmDeletePic(position);
                }
                return position != picPaths.size();
            }
        });
    }

    private ArrayList<String> toDisplayUris(ArrayList<String> paths) {
        ArrayList<String> lists = new ArrayList<String>();
        for (String path : paths) {
            if (!path.toLowerCase().startsWith("http")) {
                lists.add("file://" + path);
            } else {
                lists.add(path);
            }
        }
        return lists;
    }

    private void confirmDeletePic(final int position) {
        new AlertDialog.Builder(this).setMessage("确定要删除该图片吗?").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The value is read and removed from localPicPaths before the index removal shifts
                // picPaths; for a remote URL this first remove finds nothing and changes nothing.
                localPicPaths.remove(picPaths.get(position));
                picPaths.remove(position);
                picAdapter.notifyDataSetChanged();
            }
        }).create().show();
    }

    private void loadRingInfo(String groupThemeId) {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.add("key", groupThemeId);
        params.add("class", "RingThemeVO");
        HttpUtil.post("http://app.example/userCenter/common/getByPk.do", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    // The parsed ring is kept for the later update request, while tmpRing is the
                    // form used to fill the views and to write the local cache.
                    ringTheme = JSON.parseObject(responseString, RingThemeVO.class);
                    tmpRing = DBConversion.getInstance().getTmpRing(ringTheme);
                    fillRingInfo();
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.show(EditRingInfoActivity.this, R.string.server_is_busy, Gravity.TOP);
                loadingDialog.dismiss();
                // A failed load closes the screen, since nothing on it can work without ringTheme.
                finish();
            }
        });
    }

    private void initTopBar() {
        TextView titleTxt = (TextView) findViewById(R.id.top_bar_content);
        Button nextBtn = (Button) findViewById(R.id.top_bar_next);
        titleTxt.setText("编辑圈资料");
        nextBtn.setText("完成");
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Backing out reports RESULT_OK without saving anything.
                setResult(RESULT_OK);
                finish();
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (picPaths.size() == 0) {
                    ToastUtil.show(EditRingInfoActivity.this, "图片不能为空！", Gravity.TOP);
                } else if (TextUtils.isEmpty(introduceEdit.getText())) {
                    ToastUtil.show(EditRingInfoActivity.this, "圈简介不能为空！", Gravity.TOP);
                } else {
                    // Upload and submission run off the main thread; their outcome reaches the UI
                    // only through messageHandler.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            uploadPics(localPicPaths);
                        }
                    }).start();
                }
            }
        });

    }

    private void fillRingInfo() {
        ringNameView.setText(tmpRing.getGroupName());
        introduceEdit.setText(tmpRing.getIntroduce());
        // Stored photo names are joined by "_", so "a.jpg_b.jpg" gives two grid items; uploadPics
        // and submitRing write them back in the same form.
        String[] urls = tmpRing.getPicPath().split("_");
        if (urls != null) {
            picPaths.addAll(Arrays.asList(urls));
        }
        initPicWall();
        // The counter shows "length/180", matching the cap the text watcher enforces.
        characterCountView.setText(introduceEdit.getText().length() + "/" + 180);
        introduceEdit.setSelection(introduceEdit.getText().length());
    }

    private void bindViews() {
        picWall = (GridView) findViewById(R.id.edit_ring_info_pic_wall);
        ringNameView = (TextView) findViewById(R.id.edit_ring_info_edit_ringname);
        introduceEdit = (EditText) findViewById(R.id.edit_ring_info_edit_introduce);
        characterCountView = (TextView) findViewById(R.id.edit_ring_info_characternum);
        scrollView = (ScrollView) findViewById(R.id.edit_ring_info_scroll);
        introduceEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The 300 ms delay gives the soft keyboard time to appear before scrolling to the
                // bottom, so the edit box stays in view.
                new Handler().postDelayed(new Runnable() {

                    public void run() {

                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 300);
            }
        });
        introduceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 180) {
                    // Setting the truncated text fires onTextChanged again with length 180, which
                    // takes the else branch; for example, pasting up to 185 characters keeps the
                    // first 180 and puts the cursor at the end.
                    introduceEdit.setText(s.subSequence(0, 180));
                    ToastUtil.show(EditRingInfoActivity.this, "已达到字数上限！", Gravity.TOP);
                    introduceEdit.setSelection(introduceEdit.getText().length());
                    characterCountView.setText(180 + "/" + 180);
                } else {
                    characterCountView.setText(s.length() + "/" + 180);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onTakeSelected() {
        // A fresh file name built from the current time in milliseconds, in the app's external
        // cache, kept so onActivityResult can check the camera actually wrote it.
        cameraPicPath = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
        startActivityForResult(ImageLoader2.getCameraIntent(cameraPicPath), REQUEST_CAMERA);
    }

    @Override
    public void onLocalSelected() {
        startActivityForResult(ImageLoader2.getGalleryIntent(), REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                // The result code is not checked; whether the file exists decides whether a
                // picture was taken.
                if (cameraPicPath != null && new File(cameraPicPath).exists()) {
                    ClipPicActionActivity.start(this, cameraPicPath, REQUEST_CLIP, false, 30);
                } else {
                    ToastUtil.show(this, "图片不存在！", Gravity.TOP);
                }
                break;

            case REQUEST_GALLERY:
                if (data != null) {
                    // getPathFromUri turns the gallery's content URI into a file path for the clip
                    // screen.
                    ClipPicActionActivity.start(this, ImageLoader2.getPathFromUri(this, data.getData()), REQUEST_CLIP, false, 30);
                }
                break;
            case REQUEST_CLIP:
                if (data != null) {
                    // A clipped picture replaces every picture, stored or new, so the grid ends up
                    // holding just this one local path.
                    localPicPaths.clear();
                    picPaths.clear();
                    localPicPaths.add(data.getStringExtra("cut_pic"));
                    picPaths.add(data.getStringExtra("cut_pic"));
                    picAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 跳转到编辑资料界面
     * 
     * @param groupId
     */
    public static void start(Activity activity, String groupId) {
        Intent intent = new Intent(activity, EditRingInfoActivity.class);
        intent.putExtra("groupId", groupId);
        // The caller receives request code 0; a successful save returns result code REQUEST_CLIP,
        // while the back button returns RESULT_OK.
        activity.startActivityForResult(intent, 0);
    }

    private void uploadPics(ArrayList<String> paths) {
        // With no new local pictures, the pictures shown are the stored ones left after any
        // deletions: their names are sent, and submitRing gets null as it has no URLs to add.
        if (0 == paths.size()) {
            // For example, after deleting "b.jpg" from "a.jpg_b.jpg", this sends "a.jpg".
            ringTheme.setPhotoNames(TextUtils.join("_", picPaths));
            submitRing(null);
        } else {
            HttpUtil.upLoadFiles(paths, "RINGTHEME", new HttpUtil.OnPostListener() {

                @Override
                public void onSuccess(String response) {
                    // The upload response is parsed as a JSON array of the stored URLs for the
                    // uploaded files.
                    List<String> urls = (List<String>) JSON.parseObject(response, List.class);
                    submitRing(urls);
                }

                @Override
                public void onFailure() {
                    messageHandler.sendEmptyMessage(msgFailed);
                }
            });
        }
    }

    private void submitRing(List<String> urls) {
        if (urls != null) {
            StringBuilder picNames = new StringBuilder();

            // New URLs are appended to the photo names the ring already held from the server, so
            // "a.jpg" plus ["x.jpg"] gives "a.jpg_x.jpg".
            picNames.append(ringTheme.getPhotoNames());

            for (int i = 0; i < urls.size(); i++) {
                picNames.append("_");
                picNames.append(urls.get(i));
            }
            ringTheme.setPhotoNames(picNames.toString());
        }
        ringTheme.setIntroduce(introduceEdit.getText().toString());

        // The whole ring is sent as JSON together with its class name, the same class key the
        // fetch used.
        NameValuePair param = new NameValuePair("object", JSON.toJSONString(ringTheme));
        NameValuePair clName = new NameValuePair("class", "RingThemeVO");
        HttpUtil.syncPost("http://app.example/userCenter/common/update.do", new HttpUtil.OnPostListener() {

            @Override
            public void onSuccess(String response) {
                // The cache object is rebuilt from the updated ring so the rewritten rows carry
                // the new introduction and photo names.
                tmpRing = DBConversion.getInstance().getTmpRing(ringTheme);
                tmpRing.updateAll("groupid=?", groupId);
                messageHandler.sendEmptyMessage(msgUpdated);
            }

            @Override
            public void onFailure() {
                messageHandler.sendEmptyMessage(msgFailed);
            }
        }, param, clName);
    }

    /**
     * Created on the main thread during construction, so handleMessage runs there even when
     * messages come from the upload thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgUpdated:
                    ToastUtil.show(EditRingInfoActivity.this, "圈资料更新成功!", Gravity.TOP);
                    // Finishing with REQUEST_CLIP (4) as the result code tells the caller the ring
                    // was updated.
                    EditRingInfoActivity.this.setResult(REQUEST_CLIP);
                    finish();
                    break;
                case msgFailed:
                    ToastUtil.show(EditRingInfoActivity.this, R.string.server_is_busy, Gravity.TOP);
                    // On failure the screen stays open with the edits kept, so the user can press
                    // "完成" again.
                    break;
                default:
                    break;
            }
        };
    };
}

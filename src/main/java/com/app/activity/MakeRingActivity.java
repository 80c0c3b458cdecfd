/*
 * Screen for creating a new circle or, when a groupId extra is given, editing an existing one
 * loaded from the server. initView reads the extras, binds the form, and in edit mode fetches the
 * saved circle to fill the name, introduction, photo, type tab and tags. The chosen photo comes
 * from the camera, the gallery or a picker dialog, goes through cropping, and is uploaded; the
 * name the server returns is kept for submission. The type tabs open MakeRingInfoActivity, and its
 * results come back through onActivityResult into the shared school, dorm and company fields.
 * Submit validates the form, posts the type details and tags, then refreshes the account,
 * broadcasts "addMygroups" and finishes.
 */
package com.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.app.chat.activities.ShowBigImageActivity;
import com.app.dialog.DialogHelper;
import com.app.dialog.SelectPicPopup;
import com.app.http.AccountSaver;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.FileUtils;
import com.app.tools.util.ToastUtil;
import com.app.view.FlowLayout;
import com.app.vo.RingThemeDetailVO;
import com.blankj.utilcode.util.StringUtils;
import com.database.bean.RingThemeType;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldatia.R;
import com.jaldatia.api.ApiClient;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.constants.AppConstants;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.user.AppCache;
import com.jaldatia.widget.GetPhotoDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button on the form, and as the SelectPicPopup listener
 * whose onTakeSelected and onLocalSelected start the camera and gallery flows.
 */
public class MakeRingActivity extends AppBaseActivity implements View.OnClickListener, SelectPicPopup.SelectPicListener {
    /**
     * Request code for the storage permission request, matched in onRequestPermissionsResult. The
     * camera request uses the literal 222 there.
     */
    private static final int STORAGE_REQUEST_CODE = 333;
    /**
     * Spinner shown when submit is pressed. Every early return in validateAndSubmit dismisses it,
     * and the submit callbacks dismiss it too.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds this activity for use as the Context inside anonymous callbacks.
     */
    private MakeRingActivity activity;
    /**
     * A non-empty value triggers loadRingInfo, locks the type through canSelectType, is sent as
     * ringThemeId, and makes iSaverFinished set a result.
     */
    private String groupId;        //为空创建组圈  否则修改
    private ImageView contentImage, thumbImage, addPhotoPrimary, addPhotoSecondary;
    private EditText ringNameEditText;               //组圈名称
    private EditText introduceEditText;             //组圈介绍
    private TextView classGradeView;                    //组圈-班级  按钮
    private TextView classDormView;                    //组圈-宿舍  按钮
    private TextView classOrgView;                   //组圈-组织  按钮
    private TextView classOtherView;                   //组圈-其他  按钮
    /**
     * Camera output path, set by openCamera just before launching the camera and checked by
     * onActivityResult case 2.
     */
    private String photoPath;
    /**
     * File name cut out of a remote imagePath after "RINGTHEME/", used at submit when no new
     * upload has happened.
     */
    private String ringPhotoName;
    /**
     * Non-null once a photo dialog has been shown; onActivityResult case 99 only parses picker
     * data while it is set.
     */
    private GetPhotoDialog photoDialog;
    /**
     * Holds either a local cropped-file path or a full remote URL. Preview and validation use the
     * "http" prefix to tell the two apart.
     */
    private String imagePath;
    private FlowLayout my_layout;             //标签布局
    /**
     * Rebuilt on every submitRing call to join the tags.
     */
    private StringBuffer tagsBuffer;
    /**
     * Shows the introduction length against the 180-character cap, as in "42/180".
     */
    private TextView characterCount;
    private String dormitoryNum;          //舍号
    private String floorCode;          //楼号
    private String universityCode;          //学校编号
    private String universityName;         //学校名称
    private String collegeName;            //学院名称
    private String departmentName;         //系名称
    /**
     * Starts as an empty string, unlike the other detail fields, which start as null until a
     * server response or detail screen fills them.
     */
    private String majorCode = "";               //专业编号
    private String majorName;              //专业名称
    private String className;              //班级名称
    private String companyName;          //公司名称
    private String branchName;          //分公司名称
    /**
     * Read from the "isORG" intent extra. When true, initView sets typeCode to 4, hides the type
     * row, and every tab click is refused with a toast.
     */
    private boolean isOrg;              //是否为组织

    //    组圈类型 0 其他  1 班级  2宿舍 3组织
    final int typeGradeCode = 1;
    final int typeDormCode = 2;
    final int typeOrgCode = 3;
    /**
     * typeCode starts at 0 as an int field, which equals this constant, so a new circle submitted
     * without choosing a tab goes out as type 0.
     */
    final int typeOtherCode = 0;
    final int defaultTypeCode = 1;

    /**
     * Current type sent at submit. The server response, the Other tab, or a returned detail screen
     * (cases 4 to 6) changes it.
     */
    private int typeCode;//当前组圈类型
    /**
     * Type loaded from the server in edit mode. canSelectType treats 0 as unlocked and any other
     * value as a type that cannot change.
     */
    private int originalTypeCode = 0;//原始的typeCode

    /**
     * Starts as an empty instance and is replaced by the server's data or by the object a detail
     * screen returns. It is passed to MakeRingInfoActivity so that screen can start from the
     * current values.
     */
    private RingThemeType ringThemeType = new RingThemeType();

    /**
     * Tags in display order. The add dialog caps it at 5 entries, and submitRing joins it with
     * "_".
     */
    private List<String> tagList = new ArrayList<>();
    /**
     * Type record id from the server. It is sent as ringThmemTypeId only when non-empty, so new
     * circles omit it.
     */
    private String ringThemeTypeId = "";
    /**
     * Text of the exit confirmation. initView swaps in a different message in organisation mode.
     */
    private String exitMessage = "您还未创建组圈，确定要退出吗?";
    /**
     * Set from the server's reply after a successful upload. When non-empty it takes precedence
     * over ringPhotoName at submit.
     */
    private String uploadedPhotoName = "";        //上传到服务器后的组圈主图名

    /**
     * Paints all four type tabs in the unselected colour and background. Each selection calls this
     * first, so only the tab highlighted afterwards looks chosen.
     */
    private void resetClassTabs() {
        classGradeView.setTextColor(getResources().getColor(R.color.makering_false));
        classGradeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.make_ring_class));
        classDormView.setTextColor(getResources().getColor(R.color.makering_false));
        classDormView.setBackgroundDrawable(getResources().getDrawable(R.drawable.make_ring_class));
        classOrgView.setTextColor(getResources().getColor(R.color.makering_false));
        classOrgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.make_ring_class));
        classOtherView.setTextColor(getResources().getColor(R.color.makering_false));
        classOtherView.setBackgroundDrawable(getResources().getDrawable(R.drawable.make_ring_class));
    }

    /*添加标签弹出框*/
    private Dialog labelDialog;

    /**
     * Request codes passed to MakeRingInfoActivity. They match cases 4, 5 and 6 in
     * onActivityResult, and their order follows the grade, dorm and org tabs.
     */
    final int gradeRequestCode = 4;
    final int dormRequestCode = 5;
    final int orgRequestCode = 6;

    /**
     * Sets the title by mode, hides the top-right button, and routes the top back area to the same
     * exit confirmation as the hardware back key.
     */
    private void initTopBar() {
        TextView title = (TextView) findViewById(R.id.top_bar_content);
        Button next = (Button) findViewById(R.id.top_bar_next);

        if (isOrg) {
            title.setText("");
        } else {
            if (DataUtil.isEmpty(groupId)) {
                title.setText("");
            } else {
                title.setText("");
            }
        }

        next.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitConfirm();
            }
        });
    }

    /**
     * The extras must be read before initTopBar because the title depends on isOrg and groupId.
     * initViews must run before loadRingInfo because the response handler writes into those views.
     * The organisation block runs last so its settings override the defaults.
     */
    @Override
    protected void initView() {
        // Keeps the soft keyboard hidden when the screen opens, even though the name field can
        // take focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        activity = this;
        progressDialog = DialogHelper.createSpinnerDialog(activity, "发送中···", false);              //组圈信息发送进度

        groupId = getIntent().getStringExtra("groupId");
        isOrg = getIntent().getBooleanExtra("isORG", false);

        initTopBar();
        initViews();

        // The edit-mode fetch is asynchronous, so the form is briefly empty and fills in when the
        // response arrives.
        if (!DataUtil.isEmpty(groupId)) {
            loadRingInfo();
        }

        if (isOrg) {
            exitMessage = "您还未创建组织，确定要退出吗?";
            TextView tvRingName = (TextView) findViewById(R.id.tv_ring_name);
            TextView tvRingContent = (TextView) findViewById(R.id.tv_ring_content);
            tvRingName.setText("");
            tvRingContent.setText("");
            ringNameEditText.setHint("");
            introduceEditText.setHint("");
            // 4 matches none of the named type constants, so none of submitRing's per-type
            // branches run and typeInfo carries only typeCode. In edit mode the loadRingInfo
            // response can later overwrite this value.
            typeCode = 4;
            LinearLayout ll = (LinearLayout) findViewById(R.id.linear_class);
            ll.setVisibility(View.GONE);
            // The organisation tab is highlighted even though its row is hidden, keeping the tab
            // state consistent with the fixed type.
            resetClassTabs();
            classOrgView.setTextColor(getResources().getColor(dev.utils.R.color.white));
            classOrgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.make_ring_class_true));
        }
    }

    /**
     * A back press shows the confirmation dialog, and the key event is then still handed to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            showExitConfirm();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog cannot be cancelled by touching outside, so the user must pick a button. The
     * positive button finishes the activity; the negative one just closes the dialog.
     */
    private void showExitConfirm() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(exitMessage)
                .setCancelable(false)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        // The dialog returned by create() is not kept; show() on the builder builds and shows its
        // own dialog.
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Main-thread handler used by submitRing's callbacks. Message 0 dismisses the spinner, and
     * message 1 also shows the server-busy toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    break;
                case 1:
                    progressDialog.dismiss();
                    ToastUtil.show(activity, R.string.server_is_busy, Gravity.TOP);
                    break;
            }
        }
    };

    /**
     * Binds the form views and registers this activity as the click listener for the photo
     * buttons, the thumbnail, the four type tabs, the add-tag button and submit.
     */
    private void initViews() {
        ringNameEditText = (EditText) findViewById(R.id.edit_ringname);      //组圈名称
        characterCount = (TextView) findViewById(R.id.make_ring_second_character_count);
        introduceEditText = (EditText) findViewById(R.id.make_ring_second_content);       //组圈介绍
        my_layout = (FlowLayout) findViewById(R.id.tag_layout);      //标签布局
        contentImage = (ImageView) findViewById(R.id.imgContent);       //组圈主图片
        thumbImage = (ImageView) findViewById(R.id.img_content);            //组圈缩略图
        addPhotoPrimary = (ImageView) findViewById(R.id.img_add_ringpc);        //添加组圈照片
        addPhotoSecondary = (ImageView) findViewById(R.id.img_add_ringp2);

        classGradeView = (TextView) findViewById(R.id.tv_make_class_banji);
        classDormView = (TextView) findViewById(R.id.tv_make_class_sus);
        classOrgView = (TextView) findViewById(R.id.tv_make_class_zuzi);
        classOtherView = (TextView) findViewById(R.id.tv_make_class_qita);

        addPhotoPrimary.setOnClickListener(this);
        addPhotoSecondary.setOnClickListener(this);
        thumbImage.setOnClickListener(this);

        classGradeView.setOnClickListener(this);
        classDormView.setOnClickListener(this);
        classOrgView.setOnClickListener(this);
        classOtherView.setOnClickListener(this);

        findViewById(R.id.img_tag_add).setOnClickListener(this);
        findViewById(R.id.make_ok).setOnClickListener(this);                        //提交

        // Dims the large photo to 60% opacity.
        contentImage.setAlpha(0.6f);

        // Caps the introduction at 180 characters. If a paste makes it 185, it is cut to the first
        // 180, the cursor moves to the end, and a toast appears. The inner setText re-enters this
        // watcher with 180 characters and takes the else branch before the outer call continues.
        introduceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 180) {
                    introduceEditText.setText(s.subSequence(0, 180));
                    introduceEditText.setSelection(introduceEditText.getText().length());
                    ToastUtil.show(activity, "字数已达到上限！", Gravity.TOP);
                    characterCount.setText("");
                } else {
                    characterCount.setText(s.length() + "/180");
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

    /**
     * Fetches the saved circle by ringId and fills the form. Network errors are ignored, so on
     * failure the form stays blank.
     */
    private void loadRingInfo() {
        HashMap<String, String> tipParams = new HashMap<>();
        tipParams.put("ringId", groupId);

        HttpHelper.postSigned(activity, "https://app.example/userCenter/API/v3/ringTheme/getRingThemeInfo.do", tipParams, new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }


            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }


            public void handleResponse(String response) {
                RingThemeDetailVO ringThemeDetailVO;
                // The response is parsed with Gson into RingThemeDetailVO. A non-zero errcode
                // leaves the form untouched.
                Gson gson = new Gson();

                if (response != null) {
                    // Any exception while parsing or filling is swallowed by the empty catch
                    // below, so fields after the failing step stay as they were.
                    try {
                        ringThemeDetailVO = gson.fromJson(response, RingThemeDetailVO.class);
                        if (ringThemeDetailVO.getErrcode() == 0) {
                            RingThemeDetailVO.RingThemeEntity ringTheme = ringThemeDetailVO.getRingTheme();
                            ringNameEditText.setText(ringTheme.getTheme());
                            introduceEditText.setText(ringTheme.getIntroduce());
                            characterCount.setText(ringTheme.getIntroduce().length() + "/180");
                            // Setting both the original and current type locks tab changes in
                            // canSelectType to this type, unless it is 0.
                            originalTypeCode = ringTheme.getTypeCode();
                            typeCode = ringTheme.getTypeCode();
                            ringThemeType = ringTheme.getRingThemeType();
                            // ringThemeTypeId is kept only when the server sent a type record, so
                            // a later submit can point at that record.
                            if (!DataUtil.isEmpty(ringThemeType)) {
                                ringThemeTypeId = ringThemeType.getRingThmemTypeId();           //组圈类型编号
                            }

                            // Switches the photo area to "has photo" mode: hides the first add
                            // button and shows the second one plus the thumbnail.
                            addPhotoPrimary.setVisibility(View.GONE);
                            addPhotoSecondary.setVisibility(View.VISIBLE);
                            thumbImage.setVisibility(View.VISIBLE);
                            // imagePath receives the remote URL, so validateAndSubmit can later
                            // cut the file name out after "RINGTHEME/" without a new upload.
                            if (ringTheme.getImage() != null) {
                                imagePath = ringTheme.getImage();
                                ImageLoader2.displayImage(ringTheme.getImage(), contentImage);
                                ImageLoader2.displayImage(ringTheme.getImage(), thumbImage);
                            } else {
                                contentImage.setImageResource(R.drawable.default_image);
                                thumbImage.setImageResource(R.drawable.default_image);
                            }

                            // 组圈类型 0 其他 1 班级 2宿舍 3组织
                            if (typeCode == typeOtherCode) {                   //0 其他
                                resetClassTabs();
                                classOtherView.setTextColor(getResources().getColor(dev.utils.R.color.white));
                                classOtherView.setBackgroundDrawable(getResources().getDrawable(R.drawable.make_ring_class_true));
                            } else if (typeCode == typeGradeCode || typeCode == typeDormCode) {       //1 班级 2 舍
                                //学校
                                universityCode = ringThemeType.getUniversityCode();
                                universityName = ringThemeType.getUniversityName();
                                //学院
                                collegeName = ringThemeType.getCollegeName();
                                //系
                                departmentName = ringThemeType.getDepartmentName();
                                //专业编码
                                majorCode = ringThemeType.getMajorCode();
                                //专业名称
                                majorName = ringThemeType.getMajorName();
                                //班级名称
                                className = ringThemeType.getClassName();

                                if (typeCode == typeGradeCode) {                         //1班级
                                    resetClassTabs();
                                    classGradeView.setTextColor(getResources().getColor(dev.utils.R.color.white));
                                    classGradeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.make_ring_class_true));
                                } else {                                                 //2 舍
                                    //楼编码
                                    floorCode = ringThemeType.getFloorCode();
                                    //舍编码
                                    dormitoryNum = ringThemeType.getDormitoryNum();
                                    resetClassTabs();
                                    classDormView.setTextColor(getResources().getColor(dev.utils.R.color.white));
                                    classDormView.setBackgroundDrawable(getResources().getDrawable(R.drawable.make_ring_class_true));
                                }
                            } else if (typeCode == typeOrgCode) {                     //3 组织
                                companyName = ringThemeType.getCompanyName();
                                branchName = ringThemeType.getBranchName();
                                resetClassTabs();
                                classOrgView.setTextColor(getResources().getColor(dev.utils.R.color.white));
                                classOrgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.make_ring_class_true));
                            }

                            // A leading empty tag from the server is dropped before display, so
                            // ["", "a"] becomes ["a"]. Only the first element is checked.
                            if (!DataUtil.isEmpty(ringTheme.getTags())) {
                                tagList = ringTheme.getTags();
                                if (tagList.get(0).equals("")) {
                                    tagList.remove(0);
                                }
                                showTags(tagList);
                            }

                        }
                    } catch (Exception e) {
                    }

                }
            }
        });
    }

    /**
     * Rebuilds the tag area from scratch: one inflated view per entry, with the text taken from
     * tagList. Every caller passes tagList itself, so the parameter and the field hold the same
     * entries.
     */
    private void showTags(List<String> Tags) {            //显示标签

        // Clears existing tag views so that repeated calls after an add or delete do not duplicate
        // tags.
        my_layout.removeAllViewsInLayout();
        final TextView[] tv = new TextView[Tags.size()];
        final TextView[] tvIcon = new TextView[Tags.size()];

        for (int i = 0; i < Tags.size(); i++) {
            View tagView = LayoutInflater.from(activity).inflate(
                    R.layout.text_tag, my_layout, false);
            final TextView tv1 = (TextView) tagView.findViewById(dev.utils.R.id.text);
            final TextView tvIcon1 = (TextView) tagView.findViewById(R.id.delete_icon);
            tv1.setText(tagList.get(i));
            tv[i] = tv1;
            tvIcon[i] = tvIcon1;
            // Delete finds its own index by comparing against the icons captured in this pass,
            // removes the matching tag from the view and from tagList, then rebuilds so indexes
            // line up again.
            tvIcon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < tvIcon.length; i++) {
                        if (tvIcon1.equals(tvIcon[i])) {
                            my_layout.removeViewAt(i);
                            tagList.remove(i);

                            showTags(tagList);
                        }
                    }

                }
            });
            my_layout.addView(tagView);
        }
    }

    /**
     * Dispatches clicks by view id for every control registered in initViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_add_ringp2:          //添加组圈照片
                // Both add-photo buttons open the same GetPhotoDialog. Its selection is read back
                // in onActivityResult case 99.
                photoDialog = new GetPhotoDialog(this, false, 1);
                photoDialog.show();
                break;
            case R.id.img_add_ringpc:
                photoDialog = new GetPhotoDialog(this, false, 1);
                photoDialog.show();
                break;
            case R.id.img_tag_add:               //添加标签
                showAddTagDialog();
                break;
            case R.id.img_content:                  //预览组圈照片
                if (imagePath != null)
                    ShowBigImageActivity.start(this, imagePath.startsWith("http") ? imagePath : "file://" + imagePath);
                break;
            case R.id.make_ok:       //提交
                // The spinner is shown before validation starts. Each failing check dismisses it
                // before returning.
                progressDialog.show();
                validateAndSubmit();
                break;
            case R.id.tv_make_class_banji://班级分组
                if (isOrg) {
                    ToastUtil.showShort(activity, "漂流组织类型不能改");
                } else {
                    // Passes the chosen type code into ringThemeType so the detail screen knows
                    // which form to show, then waits for its result under this tab's request code.
                    if (canSelectType(typeGradeCode)) {
                        if (!DataUtil.isEmpty(ringThemeType)) {
                            ringThemeType.setTypeCode(typeGradeCode);
                        }
                        MakeRingInfoActivity.startMakeRingInfo(activity, ringThemeType, "", gradeRequestCode);
                    }
                }
                break;
            case R.id.tv_make_class_qita://其他分组
                if (isOrg) {
                    ToastUtil.showShort(activity, "漂流组织类型不能改");
                } else {
                    // "Other" needs no extra details, so it is selected right away without opening
                    // the detail screen.
                    if (canSelectType(typeOtherCode)) {
                        typeCode = typeOtherCode;
                        resetClassTabs();
                        classOtherView.setTextColor(getResources().getColor(dev.utils.R.color.white));
                        classOtherView.setBackgroundDrawable(getResources().getDrawable(R.drawable.make_ring_class_true));
                    }
                }
                break;
            case R.id.tv_make_class_sus://宿舍分组
                if (isOrg) {
                    ToastUtil.showShort(activity, "漂流组织类型不能改");
                } else {
                    if (canSelectType(typeDormCode)) {
                        if (!DataUtil.isEmpty(ringThemeType)) {
                            ringThemeType.setTypeCode(typeDormCode);
                        }
                        MakeRingInfoActivity.startMakeRingInfo(activity, ringThemeType, "", dormRequestCode);
                    }
                }
                break;

            case R.id.tv_make_class_zuzi://组织分组
                if (isOrg) {
                    ToastUtil.showShort(activity, "漂流组织类型不能改");
                } else {
                    if (canSelectType(typeOrgCode)) {
                        if (!DataUtil.isEmpty(ringThemeType)) {
                            ringThemeType.setTypeCode(typeOrgCode);
                        }
                        MakeRingInfoActivity.startMakeRingInfo(activity, ringThemeType, "", orgRequestCode);
                    }
                }
                break;
        }
    }

    /**
     * In create mode any type is allowed. In edit mode a type is allowed only when it equals the
     * original or the original was 0. For example, original 2 with grade (1) clicked shows a toast
     * and returns false, while original 0 allows any tab.
     */
    private boolean canSelectType(int type) {
        if (DataUtil.isEmpty(groupId)) {

        } else {
            if (type != originalTypeCode && originalTypeCode != 0) {
                ToastUtil.showShort(activity, "该类型不能改为别的类型");
                return false;
            }
        }
        return true;
    }

    /**
     * Runs checks in this order: name present, name at most 15 characters, a usable photo, a file
     * name extracted from a remote path, and introduction present. Each failure dismisses the
     * spinner and shows a toast, and only a full pass reaches submitRing.
     */
    private void validateAndSubmit() {
        String type, defaultString;
        if (isOrg) {
            type = "";
            defaultString = "组织宗旨不能为空！";
        } else {
            type = "";
            defaultString = "圈介绍不能为空！";
        }

        //标题不能为空
        if (TextUtils.isEmpty(ringNameEditText.getText())) {
            progressDialog.dismiss();
            ToastUtil.show(activity, type + "", Gravity.TOP);
            return;
        }

        if (ringNameEditText.length() > 15) {
            progressDialog.dismiss();
            ToastUtil.show(activity, type + "不能超过15个字！", Gravity.TOP);
            return;
        }

        //没有照片的时候不能提交
        if (DataUtil.isEmpty(uploadedPhotoName) && (imagePath == null || !imagePath.startsWith("http"))) {
            progressDialog.dismiss();
            ToastUtil.show(activity, "", Gravity.TOP);
            return;
        }

        //网络图片时取出图片名
        if (imagePath.startsWith("http")) {
            String[] temp = imagePath.split("RINGTHEME/");
            if (temp.length <= 1) {
                progressDialog.dismiss();
                ToastUtil.show(activity, "", Gravity.TOP);
                return;
            }
            ringPhotoName = temp[1];
        }

        if (TextUtils.isEmpty(introduceEditText.getText())) {
            progressDialog.dismiss();
            ToastUtil.show(activity, defaultString, Gravity.TOP);
            return;
        }
        // A freshly uploaded name wins over the one cut from the loaded URL.
        submitRing(DataUtil.isEmpty(uploadedPhotoName) ? ringPhotoName : uploadedPhotoName);
    }

    /**
     * Handles camera (2), gallery (3), crop (1), picker (99) and detail-screen (4 to 6) results.
     * resultCode is not checked; for codes 1 and 3 to 6 a null intent is taken as the user backing
     * out.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 99:
                if (photoDialog != null) {
                    List<String> list = GetPhotoDialog.parseData(intent);
                    if (CollectionUtils.isNotEmpty(list)) {
                        String path = list.get(0);
                        uploadPhoto(path);
                    }
                }
                break;
            case 2:
                // Crops only when the camera actually wrote the file at the path chosen in
                // openCamera, so a cancelled capture does nothing.
                if (photoPath != null) {
                    if (new File(photoPath).exists()) {
                        /*当用户选择拍照之后要跳转到裁剪功能*/
                        ClipPicActionActivity.start(activity, photoPath, 1, false, 30);
                    }
                }
                break;
            case 3:
                if (intent == null)
                    break;
                //相册
                /*当用户选择照片之后要跳转到裁剪功能*/
                String path = ImageLoader2.getPathFromUri(activity, intent.getData());
                // The gallery Uri is turned into a file path and sent through the same crop screen
                // as camera shots. Case 1 below handles the cropped result.
                ClipPicActionActivity.start(activity, path, 1, false, 30);

                break;
            case 1:
                if (intent == null)         //用户退出裁剪时
                    break;
                addPhotoPrimary.setVisibility(View.GONE);
                addPhotoSecondary.setVisibility(View.VISIBLE);
                thumbImage.setVisibility(View.VISIBLE);
                // The local crop is shown at once. uploadPhoto then replaces imagePath with the
                // remote URL if the upload succeeds.
                ImageLoader.getInstance().displayImage("file://" + intent.getStringExtra("cut_pic"), contentImage);
                ImageLoader.getInstance().displayImage("file://" + intent.getStringExtra("cut_pic"), thumbImage);
                imagePath = intent.getStringExtra("cut_pic");
                uploadPhoto(imagePath);
                break;
            case 4:             //完善班级
                if (intent == null)         //用户点击返回时
                    break;

                // typeCode changes only when the detail screen returned data, so backing out keeps
                // the previous selection and tab highlight.
                typeCode = typeGradeCode;          //标志
                // The returned object replaces ringThemeType, and its fields are copied into the
                // flat fields that submitRing reads.
                ringThemeType = (RingThemeType) intent.getExtras().getSerializable("ringThemeType");
                //学校
                universityCode = ringThemeType.getUniversityCode();
                universityName = ringThemeType.getUniversityName();
                //学院
                collegeName = ringThemeType.getCollegeName();
                //系
                departmentName = ringThemeType.getDepartmentName();
                //专业编码
                majorCode = ringThemeType.getMajorCode();
                //专业名称
                majorName = ringThemeType.getMajorName();
                //班级名称
                className = ringThemeType.getClassName();

                resetClassTabs();
                classGradeView.setTextColor(getResources().getColor(dev.utils.R.color.white));
                classGradeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.make_ring_class_true));
                break;
            case 5:             //完善宿舍信息
                if (intent == null)         //用户点击返回时
                    break;
                typeCode = typeDormCode;
                // Dorm fills the school fields like grade, plus building and room.
                ringThemeType = (RingThemeType) intent.getExtras().getSerializable("ringThemeType");

                //学校编码
                universityCode = ringThemeType.getUniversityCode();
                //学校名称
                universityName = ringThemeType.getUniversityName();
                //学院名称
                collegeName = ringThemeType.getCollegeName();
                //系名称
                departmentName = ringThemeType.getDepartmentName();
                //专业编码
                majorCode = ringThemeType.getMajorCode();
                //专业名称
                majorName = ringThemeType.getMajorName();
                //班级名称
                className = ringThemeType.getClassName();
                //楼号
                floorCode = ringThemeType.getFloorCode();
                //舍号
                dormitoryNum = ringThemeType.getDormitoryNum();

                resetClassTabs();
                classDormView.setTextColor(getResources().getColor(dev.utils.R.color.white));
                classDormView.setBackgroundDrawable(getResources().getDrawable(R.drawable.make_ring_class_true));
                break;
            case 6:             // 完善组织信息
                if (intent == null)         //用户点击返回时
                    break;

                typeCode = typeOrgCode;
                // Organisation returns just company and branch names. The school fields keep
                // whatever they held before.
                ringThemeType = (RingThemeType) intent.getExtras().getSerializable("ringThemeType");

                //公司名称
                companyName = ringThemeType.getCompanyName();
                //分公司名称
                branchName = ringThemeType.getBranchName();

                resetClassTabs();
                classOrgView.setTextColor(getResources().getColor(dev.utils.R.color.white));
                classOrgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.make_ring_class_true));
                break;
        }
        // The superclass receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Uploads one file to the "RINGTHEME" folder on an IO thread, bound to the activity lifecycle.
     * On success the returned name s is kept, and imagePath becomes base + separator + "RINGTHEME"
     * + separator + s, so "a.jpg" turns into ".../RINGTHEME/a.jpg". On failure the error message
     * is toasted and uploadedPhotoName keeps its previous value.
     */
    @SuppressLint("CheckResult")
    private void uploadPhoto(String path) {
        ApiClient
                .getInstance()
                .uploadFile("RINGTHEME", null, new File(path))
                .compose(bindToLifecycle())
                .compose(RxSchedulers.ioToMain())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        hideLoading();
                        uploadedPhotoName = s;
                        imagePath = AppConstants.resourcesBaseUrl + File.separator + "RINGTHEME" + File.separator + s;
                        ImageLoader2.load(contentImage, imagePath);
                        ImageLoader2.load(thumbImage, imagePath);
                        addPhotoPrimary.setVisibility(View.GONE);
                        addPhotoSecondary.setVisibility(View.VISIBLE);
                        thumbImage.setVisibility(View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Uploads imagePath through the multi-file endpoint. The comma-separated reply is mapped to
     * full URLs joined by "_" and then submitted. For example, "a.jpg,b.jpg" becomes
     * ".../RINGTHEME/a.jpg_.../RINGTHEME/b.jpg". An empty reply submits nothing.
     */
    @SuppressLint("CheckResult")
    private void uploadExistingPhotos() {
        ApiClient
                .getInstance()
                .uploadFiles("RINGTHEME", Arrays.asList(imagePath))
                .compose(bindToLifecycle())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (!StringUtils.isEmpty(s)) {
                            String[] files = s.split(",");
                            List<String> imagePathList = new ArrayList<>(16);
                            StringBuilder images = new StringBuilder();
                            for (int i = 0; i < files.length; i++) {
                                String path = AppConstants.resourcesBaseUrl + File.separator + "RINGTHEME" + File.separator + files[i];

                                imagePathList.add(path);
                                images.append(path + "_");
                            }
                            // Drops the trailing "_" left by the join loop.
                            uploadedPhotoName = String.valueOf(images).substring(0, String.valueOf(images).length() - 1);
                            submitRing(uploadedPhotoName);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * 弹出标签输入框
     */
    private void showAddTagDialog() {
        // Shows the add-tag dialog. Input is trimmed and must be 1 to 5 characters, and at most 5
        // tags may exist. On a valid entry the tag is appended and the area rebuilt, then the
        // keyboard is hidden and the dialog closed.
        labelDialog = new Dialog(activity, R.style.CustomDialogs);
        labelDialog.setContentView(R.layout.ring_leble);
        TextView tv_ok = (TextView) labelDialog.findViewById(R.id.tv_group_ok);
        TextView tv_cancel = (TextView) labelDialog.findViewById(R.id.tv_group_esc);
        final EditText ed_group = (EditText) labelDialog.findViewById(R.id.ed_group);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String addTag = ed_group.getText().toString().trim();
                if (addTag.length() == 0) {
                    Toast.makeText(getApplicationContext(), "标签名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (addTag.length() > 5) {
                    Toast.makeText(getApplicationContext(), "标签长度过长，请输入5个字符以内", Toast.LENGTH_SHORT).show();
                    return;
                }
                //标签数量小于5时才能继续添加
                if (tagList.size() >= 5) {
                    Toast.makeText(getApplicationContext(), "最多只能5个标签", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    String[] temp = new String[my_layout.getChildCount()];
                    if (addTag != null && !addTag.equals("")) {
                        for (int i = 0; i < my_layout.getChildCount() - 1; i++) {
                            TextView tv = (TextView) my_layout.getChildAt(i).findViewById(dev.utils.R.id.text);
                            temp[i] = tv.getText().toString();
                        }
                        // New tags go to the end of tagList, and showTags redraws the whole area
                        // from the list.
                        tagList.add(addTag);
                        showTags(tagList);
                    }
                }

                // Hides the soft keyboard using the dialog window's token before dismissing, so it
                // does not stay open over the activity.
                View view = labelDialog.getWindow().peekDecorView();
                if (view != null) {
                    //获取InputMethodManager，隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                labelDialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = labelDialog.getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                labelDialog.dismiss();
            }
        });
        labelDialog.show();
    }

    /**
     * Builds a type-details map for the current typeCode, wraps it as typeInfo next to the theme,
     * introduction, photo and tags, and posts everything. In both grade and dorm, college and
     * department are added only when non-empty.
     */
    private void submitRing(String photoName) {                    //提交组圈信息
        HashMap<String, String> params = new HashMap<>();

        params.put("typeCode", "" + typeCode);

        if (typeCode == typeGradeCode) {
            params.put("universityCode", universityCode);
            params.put("universityName", universityName);
            if (!DataUtil.isEmpty(collegeName)) {
                params.put("collegeName", collegeName);
            }
            if (!DataUtil.isEmpty(departmentName)) {
                params.put("departmentName", departmentName);
            }
            if (!DataUtil.isEmpty(majorCode)) {
                params.put("majorCode", majorCode);
            }
            params.put("majorName", majorName);
            params.put("className", className);
        } else if (typeCode == typeDormCode) {
            params.put("universityCode", universityCode);
            params.put("universityName", universityName);
            if (!DataUtil.isEmpty(collegeName)) {
                params.put("collegeName", collegeName);
            }
            if (!DataUtil.isEmpty(departmentName)) {
                params.put("departmentName", departmentName);
            }
            params.put("majorCode", majorCode);
            params.put("majorName", majorName);
            params.put("className", className);
            params.put("floorCode", floorCode);
            params.put("dormitoryNum", dormitoryNum);
        } else if (typeCode == typeOrgCode) {
            // In organisation mode the circle name from the form is sent as the company name
            // instead of the stored companyName.
            if (isOrg) {
                params.put("companyName", ringNameEditText.getText().toString().trim());
            } else {
                params.put("companyName", companyName);
            }

            if (!DataUtil.isEmpty(branchName)) {
                params.put("branchName", branchName);
            }
        }

        // The map is serialised inside a list and the outer brackets are stripped, so
        // [{"typeCode":"1"}] becomes {"typeCode":"1"} and typeInfo is a single JSON object.
        List<HashMap<String, String>> typeInfoList = new ArrayList<HashMap<String, String>>();
        typeInfoList.add(params);
        Gson gson = new Gson();
        String typeInfoJson = gson.toJson(typeInfoList);
        typeInfoJson = typeInfoJson.substring(1, typeInfoJson.length() - 1);

        HashMap<String, String> tipParams = new HashMap<>();
        tipParams.put("theme", ringNameEditText.getText().toString().trim());
        tipParams.put("introduce", introduceEditText.getText().toString());
        tipParams.put("photoName", photoName);
        tipParams.put("category", "0");
        tipParams.put("typeCode", "" + typeCode);
        // Tags are joined with "_" and the last separator removed, so ["a","b"] becomes "a_b".
        // With no tags the "tags" key is left out.
        tagsBuffer = new StringBuffer();
        for (int i = 0; i < tagList.size(); i++) {
            String tag = tagList.get(i);
            tagsBuffer.append(tag + "_");
        }
        if (!(tagsBuffer.length() == 0 || tagsBuffer.equals(""))) {
            tipParams.put("tags", tagsBuffer.substring(0, tagsBuffer.toString().length() - 1));
        }
        // validFlag "0" goes with every type except 0.
        if (typeCode != typeOtherCode) {
            tipParams.put("validFlag", "0");
        }
        // Edit mode identifies the circle being changed; create mode sends no ringThemeId.
        if (!DataUtil.isEmpty(groupId)) {
            tipParams.put("ringThemeId", groupId);
        }
        if (!DataUtil.isEmpty(ringThemeTypeId)) {
            tipParams.put("ringThmemTypeId", ringThemeTypeId);
        }
        tipParams.put("typeInfo", typeInfoJson);

        // A network error posts message 1, which dismisses the spinner and shows the busy toast.
        HttpHelper.postSigned(activity, "https://app.example/userCenter/API/v3/ringTheme/addRingTheme.do?", tipParams, new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                messageHandler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {

                // imagePath is passed to FileUtils.deleteFile as soon as any response arrives,
                // whether the save succeeded or not.
                FileUtils.deleteFile(imagePath);
                messageHandler.sendEmptyMessage(0);
                progressDialog.dismiss();

                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");

                        // On errcode 0 the account is refreshed, and its callback iSaverFinished
                        // closes the screen. Otherwise the server's errmsg is shown and the form
                        // stays open for another try.
                        if (errcode == 0) {
                            //保存成功后刷新账户信息
                            new AccountSaver().save(activity, AppCache.getPersonId2(), iSaverFinished);
                            if (isOrg) {
                                ToastUtil.showShort(activity, "组织保存成功");
                            } else {
                                ToastUtil.showShort(activity, "组圈保存成功");
                            }
                        } else {
                            ToastUtil.showShort(activity, errmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Runs after the account refresh: broadcasts "addMygroups", sets result code 4 in edit mode
     * for a caller that used start with a groupId, then finishes.
     */
    private AccountSaver.OnFinishListener iSaverFinished = new AccountSaver.OnFinishListener() {
        @Override
        public void onFinish() {
            Intent intent = new Intent();
            intent.setAction("addMygroups");
            sendBroadcast(intent);
            if (!DataUtil.isEmpty(groupId)) {
                setResult(4);
            }
            finish();
        }
    };

    /**
     * On API 23 and up, the camera opens at once if the permission is already granted. Otherwise
     * it is requested with code 222, and onRequestPermissionsResult opens the camera if the user
     * allows it.
     */
    @Override
    public void onTakeSelected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 222);
            } else {
                openCamera();
            }
        } else {
            //拍照
            openCamera();
        }
    }

    private void openCamera() {
        // Photo file in the app's external cache, named by the current time in milliseconds so
        // each capture gets its own file.
        photoPath = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
        // The camera is started only when some app can handle the capture intent; otherwise a
        // toast explains. Its result arrives as request code 2.
        if (ImageLoader2.getTakePhotoIntent(photoPath).resolveActivity(getPackageManager()) != null) {
            //处理返回照片
            startActivityForResult(ImageLoader2.getTakePhotoIntent(photoPath), 2);
        } else {
            ToastUtil.showShort(activity, R.string.takepic_not_found);
        }
    }

    /**
     * Continues the camera or gallery flow after the user grants the permission, and shows a toast
     * otherwise. Unknown codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 222:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(activity, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。", Toast.LENGTH_SHORT).show();
                }
                break;
            case STORAGE_REQUEST_CODE:
                boolean hasPermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (hasPermission) {
                    startActivityForResult(ImageLoader2.getPickImageIntent(), 3);
                } else {
                    ToastUtil.showShort(activity, "");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens the gallery with request code 3, asking for storage permission first on API 23 and up
     * when it is not yet granted.
     */
    @Override
    public void onLocalSelected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int oppo_SPERMISSION = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (oppo_SPERMISSION == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(ImageLoader2.getPickImageIntent(), 3);
            } else {
                String[] mPermissionList = {""};
                ActivityCompat.requestPermissions(activity, mPermissionList, STORAGE_REQUEST_CODE);
            }
        } else {
            //调用相册
            startActivityForResult(ImageLoader2.getPickImageIntent(), 3);
        }
    }

    /**
     * Create mode starts the screen normally. Edit mode starts it for result with request code 4,
     * matching setResult(4) in iSaverFinished. This entry point sets no "isORG" extra, so isOrg is
     * false here.
     */
    public static void start(Activity source, String groupId) {
        Intent intent = new Intent(source, MakeRingActivity.class);
        intent.putExtra("groupId", groupId);
        if (DataUtil.isEmpty(groupId)) {
            source.startActivity(intent);
        } else {
            source.startActivityForResult(intent, 4);
        }
    }

    /**
     * Supplies the layout that holds the view ids bound in initViews.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_make_ring;
    }

    /**
     * Empty; all setup happens in initView.
     */
    @Override
    protected void initData() {

    }
}

/*
 * Shows and edits the signed-in user's profile. On start it fetches the person record from the
 * server, stores it locally and fills the rows: avatar, nickname, sex, signature, grade, account
 * number and authentication state. Tapping a row opens an editor, a picker dialog, the QR code
 * screen or the authentication screen. Edited values come back through onActivityResult, which
 * updates the label at once and then saves that one field through AccountSaver; the local record
 * is changed and a change is announced only once the save finishes. A new avatar goes through a
 * chain: the picked image is compressed, the first file is uploaded, the returned name becomes a
 * URL cached in AppCache, and that URL is posted as the new photo.
 */
package com.velsanor.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.activity.AuthenticationActivity;
import com.app.activity.CodeActivity;
import com.app.session.UserHolder;
import com.app.http.AccountSaver;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.UserInfo;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.mining.app.zxing.QrCodeEncoder;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.api.ApiClient;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.constants.AppConstants;
import com.jaldatia.entity.UserEntity;
import com.jaldatia.event.MeEvent;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.AddBookDialogs;
import com.jaldatia.user.AppCache;
import com.jaldatia.widget.GetPhotoDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:个人信息
 */
@Route(path = "/activity/MyPersonalInfoActivity")
public class MyPersonalInfoActivity extends AppBaseActivity implements View.OnClickListener {
    final int codeOne = 1;
    /**
     * 修改后呢称类型
     */
    final int usernameEditType = 2;
    /**
     * 修改后个性签名类型
     */
    final int signatureEditType = 3;
    /**
     * 个性签名请求标记
     */

    final int signatureRequestCode = 5;
    /**
     * Last profile parsed from the server. It is null until loadUserInfo succeeds, and the
     * nickname and signature rows check it before opening the editor.
     */
    private UserInfo userInfo;
    private Button topBarNext;
    private TextView topBarContent;
    /**
     * 头像
     */
    private RelativeLayout headImgContainer;
    private CircleImageView avatarImage;
    /**
     * 呢称
     */
    private RelativeLayout usernameLayout;
    private TextView usernameText;
    /**
     * 性别
     */
    private RelativeLayout sexLayout;
    private TextView sexText;
    /**
     * 签名
     */
    private RelativeLayout signatureLayout;
    private TextView designText;
    /**
     * 年级
     */
    private TextView gradeText;
    /**
     * 个人账号
     */
    private TextView userNumberText;


    private RelativeLayout authenticationLayout;
    private TextView authenticationText;

    private String cachedString;

    /**
     * 选择图片的对话框
     */
    private GetPhotoDialog photoDialog;

    /**
     * 照相,请求打开相机
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 99;

    /**
     * 开启系统相册请求码
     */
    public static final int REQUEST_CODE_PICK_PHOTO = 99;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mypersonal_center;
    }

    /**
     * Views must be looked up before loadUserInfo runs, because its response callback writes
     * straight into the TextViews that initViews finds.
     */
    @Override
    protected void initData() {
        initTitleBar();
        initViews();
        loadUserInfo();
    }

    /**
     * Stores the profile and copies it into the rows, with fallbacks for empty values: a blank
     * nickname, a placeholder signature text, and 未知 when the class id is missing. The avatar is
     * reloaded only when a photo path exists, so an empty path leaves the image the view already
     * shows.
     */
    private void bindUserInfo(UserInfo user) {

        this.userInfo = user;
        if (StringUtils2.isNotEmpty(user.getPhotoPath())) {
            ImageLoader2.display(avatarImage, user.getPhotoPath());
        }

        if (StringUtils2.isNotEmpty(user.getUserName())) {
            usernameText.setText(user.getUserName());
        } else {
            usernameText.setText("");
        }


        if (StringUtils2.isNotEmpty(user.getDesignInfo())) {
            designText.setText(user.getDesignInfo());
        } else {
            designText.setText("暂无最新签名!");
        }

        // getSex true shows 男 and false shows 女, which matches the "true"/"false" strings that
        // showSexDialog saves.
        if (user.getSex()) {
            sexText.setText("男");
        } else {
            sexText.setText("女");
        }


        // The label only reflects the flag. Tapping the row always opens AuthenticationActivity,
        // whatever the state.
        if (user.getAuthentication()) {
            authenticationText.setText("更改认证");
        } else {
            authenticationText.setText("未认证");
        }


        // The account code is shown as given, with no empty-value fallback, unlike the grade below
        // it.
        userNumberText.setText(user.getCode());
        if (!DataUtil.isEmpty(user.getaClassId())) {
            gradeText.setText(user.getaClassId());
        } else {
            gradeText.setText("未知");
        }

    }

    /**
     * Fetches the person record for AppCache.getPersonId2() with a signed POST. A network failure
     * only shows a toast and leaves the rows with their previous text. It runs at start and again
     * when the authentication screen returns RESULT_OK under request code 10.
     */
    private void loadUserInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("targetPersonId", AppCache.getPersonId2());
        HttpHelper.postSigned(this, "http://app.campus.example/userCenter/API/v3/person/getPersonInfo.do", params, new StringCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(MyPersonalInfoActivity.this, R.string.server_is_busy);
            }

            @Override
            public void onResponse(Object response) {
                String json = ((String) response);
                parseUserInfo(json);

            }

            // Expects a JSON object whose person member Gson can read as UserInfo. A missing
            // person key throws JSONException, which is printed and leaves userInfo and the rows
            // unchanged.
            public void parseUserInfo(String newMessage) {
                Log.e("getUserInfo", newMessage);
                JSONObject date;
                try {
                    date = new JSONObject(newMessage);
                    String person;
                    person = date.getString("person");
                    Gson gson = new Gson();
                    UserInfo user = gson.fromJson(person, UserInfo.class);
                    // The record is saved locally and published through UserHolder.currentUser
                    // before it is bound, so other readers see the same data as this screen.
                    user.saveThrows();
                    UserHolder.currentUser = user;

                    bindUserInfo(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * The shared title bar hides its next button, and the back area just finishes the activity.
     */
    private void initTitleBar() {
        topBarNext = (Button) this.findViewById(R.id.top_bar_next);
        topBarContent = (TextView) this.findViewById(R.id.top_bar_content);
        topBarNext.setVisibility(View.GONE);
        topBarContent.setText(R.string.mypersonal_info);

        this.findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
    }

    /**
     * All six rows route their clicks to this activity's onClick. codeLayout is kept as a local
     * because nothing but its click is needed.
     */
    private void initViews() {
        headImgContainer = (RelativeLayout) this.findViewById(R.id.activity_mypersonal_head_img_container);
        RelativeLayout codeLayout = (RelativeLayout) this.findViewById(R.id.rl_layout_barCode);
        avatarImage = (CircleImageView) this.findViewById(R.id.avatar_civ);
        usernameLayout = (RelativeLayout) this.findViewById(R.id.rl_layout_username);
        usernameText = (TextView) this.findViewById(R.id.activity_personal_username);
        sexLayout = (RelativeLayout) this.findViewById(R.id.rl_layout_usersex);

        authenticationLayout = (RelativeLayout) this.findViewById(R.id.ll_Authenticate);
        sexText = (TextView) this.findViewById(R.id.activity_personal_usersex);

        authenticationText = (TextView) this.findViewById(R.id.tv_Authenticate_flag);

        signatureLayout = (RelativeLayout) this.findViewById(R.id.rl_layout_signature);
        gradeText = (TextView) this.findViewById(R.id.activity_personal_gradule);
        userNumberText = (TextView) this.findViewById(R.id.activity_personal_usernumber);
        designText = (TextView) this.findViewById(R.id.activity_personal_design);

        headImgContainer.setOnClickListener(this);
        usernameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        authenticationLayout.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        codeLayout.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_layout_barCode: {
                CodeActivity.start(MyPersonalInfoActivity.this, QYApplication.getCurrentUserId(), "个人信息");
            }
            break;
            case R.id.activity_mypersonal_head_img_container: {
                // The dialog is created before the permission request so that onGranted can show
                // it. onActivityResult also checks it for null before handling a photo result.
                photoDialog = new GetPhotoDialog(MyPersonalInfoActivity.this, false, 1, REQUEST_CODE_PICK_PHOTO);
                PermissionUtils.permission(PermissionConstants.CAMERA)
                        .callback(new PermissionUtils.SimpleCallback() {

                            @Override
                            public void onGranted() {
                                photoDialog.show();
                            }

                            @Override
                            public void onDenied() {
                                // On denial an explanation dialog is shown. Only its negative
                                // button adds the toast.
                                AddBookDialogs.createPermissionDialog(MyPersonalInfoActivity.this)
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog,
                                                                @NonNull DialogAction which) {
                                                dialog.dismiss();
                                                Toast.makeText(MyPersonalInfoActivity.this,
                                                        "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。", Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        })
                                        .show();
                            }
                        })
                        .request();
                break;
            }
            case R.id.rl_layout_username: {
                // Editing needs the current value, so taps are ignored until the profile has
                // loaded.
                if (userInfo == null) {
                    break;
                }
                // Request code 3 is matched by the case 3 branch in onActivityResult, which reads
                // the edit_nick extra.
                EditUserInfoActivity.start(this, userInfo.getUserName(), 3, usernameEditType);
                break;
            }
            case R.id.rl_layout_signature: {
                if (userInfo == null) {
                    break;
                }
                // Request code 5 equals signatureRequestCode, whose branch reads the edit_sign
                // extra.
                EditUserInfoActivity.start(this, userInfo.getDesignInfo(), 5, signatureEditType);
                break;
            }
            case R.id.rl_layout_usersex: {
                // Preselects the current sex in the dialog: an empty label or 男 selects index 0,
                // and any other text selects index 1.
                if (TextUtils.isEmpty(sexText.getText()) || sexText.getText().toString().equals("男")) {
                    showSexDialog(0);
                } else {
                    showSexDialog(1);
                }
                break;
            }
            case R.id.ll_Authenticate: {
                Intent intent = new Intent(MyPersonalInfoActivity.this, AuthenticationActivity.class);
                intent.putExtra("from", "myPerson");
                // Request code 10 makes onActivityResult reload the whole profile when this screen
                // returns RESULT_OK, which refreshes the authentication label.
                startActivityForResult(intent, 10);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 显示二维码
     */
    private void showBarCodeDialog() {
        // Encodes the current user id, prefixed with QYID, as a 300-pixel QR bitmap. If the id is
        // null or blank, or encoding throws, the dialog still opens with an empty image.
        View codeView = getLayoutInflater().inflate(R.layout.dialog_bar_code, null);
        ImageView codeImage = (ImageView) codeView.findViewById(R.id.img_barCode);
        try {
            String user_id = QYApplication.getCurrentUserId();
            if (user_id != null && user_id.trim().length() > 0) {
                Bitmap bitmap = QrCodeEncoder.createQrBitmap("QYID" + user_id, 300);
                codeImage.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(this)
                .setView(codeView).show();
    }

    /**
     * index preselects the choice. Picking an item updates the label at once and then saves the
     * sex field as the string "true" or "false". The dialog is dismissed right after the save
     * starts, without waiting for it.
     */
    private void showSexDialog(int index) {
        AlertDialog.Builder sexBuilder = new AlertDialog.Builder(this);
        sexBuilder.setTitle(R.string.title_sex);
        String[] data = new String[]{"男", "女"};
        sexBuilder.setSingleChoiceItems(data, index, new DialogInterface.OnClickListener() {
            private String sexValue = "";

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        sexText.setText(R.string.male);
                        sexValue = "true";
                        break;
                    case 1:
                        sexText.setText(R.string.female);
                        sexValue = "false";
                        break;
                    default:
                        break;
                }

                AccountSaver.saveField(MyPersonalInfoActivity.this, "http://app.campus.example/userCenter/API/v3/person/updateSex.do", "sex", sexValue, new AccountSaver.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        // Converts the saved string back to a boolean, so "true" stores male; the
                        // local row is then updated, matched by personId.
                        userInfo.setSex(sexValue.equals("true"));
                        userInfo.updateAll("personId=?", userInfo.getPersonId());
                    }
                });
                dialogInterface.dismiss();
            }
        });

        AlertDialog alertDialog = sexBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result returns here, before any branch and before the call to
        // super.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            // Handles the image chosen through photoDialog. The result is parsed into file paths
            // and compressed on a computation thread, and only the first compressed file is
            // uploaded.
            case REQUEST_CODE_TAKE_PHOTO:
                // photoDialog is null if the avatar row was never tapped in this instance, and
                // then a result with this code is ignored.
                if (photoDialog != null) {
                    List<String> result = GetPhotoDialog.parseData(data);
                    if (CollectionUtils.notEmpty(result)) {
                        ImageLoader2.compressImages(this, result)
                                .compose(this.<List<String>>bindLifecycle())
                                .compose(RxSchedulers.<List<String>>computationToMain())
                                .subscribe(new Consumer<List<String>>() {
                                    @Override
                                    public void accept(List<String> files) throws Exception {
                                        String source = files.get(0);
                                        uploadPhoto(source);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        showToast(throwable.getMessage());
                                    }
                                });
                    }
                }
                break;
            // The signature label changes immediately. userInfo and the local record change only
            // after the server save finishes, followed by notifyUserInfoChanged.
            case signatureRequestCode:
                if (data != null) {
                    // The text is trimmed before it is both shown and saved, so " hi " is stored
                    // as "hi".
                    final String signText = data.getStringExtra("edit_sign").toString().trim();
                    designText.setText(signText);

                    AccountSaver.saveField(this, "http://app.campus.example/userCenter/API/v3/person/updateDesignInfo.do", "designInfo", signText, new AccountSaver.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            userInfo.setDesignInfo(signText);
                            userInfo.updateAll("personId=?", userInfo.getPersonId());
                            notifyUserInfoChanged();
                        }
                    });
                }
                break;
            // Nickname result, matching request code 3 from the username row. It follows the same
            // show-then-save order as the signature branch.
            case 3: {
                if (data != null) {
                    final String nickText = data.getStringExtra("edit_nick").toString().trim();
                    usernameText.setText(nickText);

                    AccountSaver.saveField(this, "http://app.campus.example/userCenter/API/v3/person/updateUserName.do", "userName", nickText, new AccountSaver.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            userInfo.setUserName(nickText);
                            userInfo.updateAll("personId=?", userInfo.getPersonId());
                            notifyUserInfoChanged();
                        }
                    });
                }
            }
            break;
            // Returning from AuthenticationActivity refetches the whole record, since the
            // authentication flag comes only from the server data.
            case 10: {
                loadUserInfo();
            }
            break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The loading indicator appears on subscribe and stays up after a successful upload, because
     * updatePhotoToServer hides it after the second request. Here only an upload error hides it.
     */
    @SuppressLint("CheckResult")
    private void uploadPhoto(String path) {
        ApiClient.getInstance().uploadFile("USER", null, new File(path))
                .compose(this.<String>bindLifecycle())
                .compose(RxSchedulers.<String>ioToMain())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        showLoading();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String head) {
                        // Builds the public URL from the returned file name. For example, with "/"
                        // as File.separator and a head of "a.jpg", the result is resourcesBaseUrl
                        // + "/USER/a.jpg".
                        String photoPath = AppConstants.resourcesBaseUrl + File.separator + "USER" + File.separator + head;
                        // The cached user gets the new path as soon as the upload succeeds, before
                        // the result of updatePhotoToServer is known.
                        UserEntity user = AppCache.getUser();
                        user.setPhotoPath(photoPath);
                        AppCache.setUser(user);
                        LogUtils.e(JSON.toJSONString(AppCache.getUser()));
                        updatePhotoToServer(photoPath);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        hideLoading();
                        showToast(throwable.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void updatePhotoToServer(final String photoPath) {
        Map<String, String> data = new HashMap<>(16);
        data.put("photo", photoPath);
        ApiClient.getInstance().post("http://app.campus.example/userCenter/API/v3/person/updatePhoto.do", data)
                .compose(this.<String>bindLifecycle())
                .compose(RxSchedulers.<String>ioToMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) {
                        hideLoading();
                        ApiResult apiResult = ApiResult.parse(result);
                        if (apiResult.isSuccess()) {
                            ImageLoader2.display(avatarImage, photoPath);
                        }
                        showToast(apiResult.getMessage());
                        EventBus.getDefault().post(new MeEvent());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        hideLoading();
                        showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Launches this screen with a plain intent and no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyPersonalInfoActivity.class));
    }

    /**
     * Announces a profile change two ways: the update_myself_fragment broadcast and a MeEvent on
     * the default EventBus. It runs after nickname and signature saves finish.
     */
    private void notifyUserInfoChanged() {
        sendBroadcast(new Intent("update_myself_fragment"));
        EventBus.getDefault().post(new MeEvent());
    }
}

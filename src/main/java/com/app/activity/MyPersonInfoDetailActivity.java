/*
 * Shows a profile screen for either the signed-in user or another person. Which one depends on
 * whether the personId extra equals AppCache.getPersonId2(). onCreate reads that id, wires the
 * views and then calls loadPersonInfo, which posts a signed request, parses the reply with Gson
 * into PersonInfoDetailVo and hands it to bindPersonInfo. bindPersonInfo fills the header, the
 * counters, two capped image grids and either a banner or a single background image. A "release"
 * broadcast or a PersonInfoEvent clears the shared lists and reloads. For other people, the screen
 * also offers an attention toggle, chat or friend verification, remark editing through a popup
 * menu and onActivityResult, and friend deletion confirmed through DelegateDialog.
 */
package com.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.volley.VolleyError;
import com.app.chat.activities.ChatActivity;
import com.app.dialog.DelegateDialog;
import com.app.dialog.DialogHelper;
import com.app.tools.BannerHolderView;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.StringUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.NoScrollGridView;
import com.app.view.convenientbanner.BannerHolderCreator;
import com.app.view.convenientbanner.ConvenientBanner;
import com.app.view.convenientbanner.OnItemClickListener;
import com.database.DBHelper;
import com.database.bean.Contacts;
import com.database.bean.PersonInfoDetailVo;
import com.google.gson.Gson;
import com.velsanor.activities.EditUserInfoActivity;
import com.velsanor.activities.ImagePagerActivity;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.event.PersonInfoEvent;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：我的个人信息详情,他人个人信息详情
 */
@Route(path = "/activity/MyPersonInfoDetailActivity")
public class MyPersonInfoDetailActivity extends BaseActivity implements View.OnClickListener,
        DelegateDialog.OnConfirmListener, OnItemClickListener {
    /**
     * Passed to ChatActivity.start as the display name. It is only overwritten when a response
     * carries a non-empty user name, so until then it keeps its initial empty string.
     */
    private String userName = "";
    private ConvenientBanner banner;
    private ImageView bgImage;
    private TextView nameView, schoolView, fansView, footNumView, ringNumView, bookCommentNumView,
            bookDriftingNumView, signatureView;
    private ImageView sexImage;
    /**
     * Assigned on every successful bind. bindPersonInfo itself reads a local of the same name.
     */
    private PersonInfoDetailVo.PersonBean person;
    private BookImgAdapter bookAdapter;
    /**
     * The same instance is handed to bookAdapter, so adding to it and then calling
     * notifyDataSetChanged redraws the grid. bindPersonInfo only appends, which is why both reload
     * paths clear it first.
     */
    private List<PersonInfoDetailVo.BookImgBean> bookImgList = new ArrayList<>();
    /**
     * 传过来的uid
     */
    private String personId;
    private RefreshReceiver receiver;
    private ProgressDialog loadingDialog;
    private FootImgAdapter footAdapter;
    /**
     * Shared by reference with footAdapter under the same append-then-notify rule as bookImgList.
     */
    private List<String> footList = new ArrayList<>();
    private TextView footReleaseView;
    private TextView publishedNumView;
    private LinearLayout footLayout, bookLayout;
    private RelativeLayout topAddPicLayout;
    private ImageView rightImage;
    /**
     * Only replaced when the response carries a non-empty photo path, so an empty value in a later
     * reply keeps the previous one.
     */
    private String photoPath = "";
    private PopupMenu popupMenu;
    /**
     * isMine is fixed once in initViews. isFriend is only set when viewing someone else, so on the
     * user's own profile it stays false.
     */
    private boolean isFriend, isMine;
    private TextView chatView;
    /**
     * Seeded from the response and then adjusted by plus or minus one locally after each
     * successful attention toggle, with no refetch.
     */
    private int fansCount;
    private RelativeLayout guanzhuLayout;
    private TextView guanzhuView;
    /**
     * Mirrors the attention state from the response. toggleAttention flips it only after the
     * server replies with errcode 0.
     */
    private boolean isInitiator;
    /**
     * Passed to EditUserInfoActivity from the popup menu, so its result lands in the
     * editRequestCode branch of onActivityResult.
     */
    final int editRequestCode = 1;
    /**
     * onActivityResult treats this code as a returned image list in the "imgListChange" extra.
     */
    private final int imgRequestCode = 1001;
    /**
     * Backs the banner, because the same instance is passed to setPages. onItemClick copies it
     * into an ArrayList for the image pager.
     */
    private List<String> imgPathList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The loading dialog is created before the first request so that the response callbacks
        // can dismiss it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_person_info_detail);
        loadingDialog = DialogHelper.createSpinnerDialog(this, "加载中···", true);
        // Paired with the unregister call in onDestroy. Registration lets onEvent trigger a reload
        // while the screen is alive.
        EventBus.getDefault().register(this);
        // initViews calls personId.equals, so the Intent must carry a non-null personId. start()
        // ensures this by returning early for ids that DataUtil.isEmpty rejects.
        personId = getIntent().getStringExtra("personId");
        initViews();
        loadingDialog.show();
        loadPersonInfo();
        // Registered only after the first request has been sent. The receiver is unregistered in
        // onDestroy.
        registerRefreshReceiver();
    }

    private void initViews() {
        topAddPicLayout = findViewById(R.id.top_add_pic);
        TextView ringTitleText = findViewById(R.id.tv_ring_name);
        TextView commentTitleText = findViewById(R.id.tv_book_comment);
        LinearLayout friendLayout = findViewById(R.id.linear_friend);
        rightImage = findViewById(R.id.img_right);
        ImageView ringRight = findViewById(R.id.ring_right);
        // Decides the own-versus-other layout exactly once. The friend bar and the more icon are
        // for others, while the ring arrow and the add-picture icon are for the owner.
        if (personId.equals(AppCache.getPersonId2())) {
            isMine = true;
            ringTitleText.setText("我的组圈");
            commentTitleText.setText("我的书评");
            friendLayout.setVisibility(View.GONE);
            ringRight.setVisibility(View.VISIBLE);
            rightImage.setImageResource(R.drawable.img_my_pic_add);
        } else {
            isMine = false;
            ringTitleText.setText("好友组圈");
            commentTitleText.setText("好友书评");
            friendLayout.setVisibility(View.VISIBLE);
            ringRight.setVisibility(View.INVISIBLE);
            rightImage.setImageResource(R.drawable.icon_show_more);
        }

        banner = findViewById(R.id.convenientBanner);
        bgImage = findViewById(R.id.img_bg);
        footLayout = findViewById(R.id.linear_foot);
        bookLayout = findViewById(R.id.linear_chuban);
        nameView = findViewById(R.id.tv_name_my);
        sexImage = findViewById(R.id.friendinfo_iv_sex);
        schoolView = findViewById(R.id.tv_school_my);
        fansView = findViewById(R.id.tv_fans_num);
        signatureView = findViewById(R.id.tv_signature);
        footNumView = findViewById(R.id.tv_foot_num);
        footReleaseView = findViewById(R.id.tv_foot_fabu);
        publishedNumView = findViewById(R.id.tv_published_num);
        ringNumView = findViewById(R.id.tv_ring_num);
        bookCommentNumView = findViewById(R.id.tv_book_comment_num);
        bookDriftingNumView = findViewById(R.id.tv_book_drifitng_num);
        chatView = findViewById(R.id.tv_friend_chat);
        guanzhuLayout = findViewById(R.id.rel_guanzhu);
        guanzhuView = findViewById(R.id.tv_friend_guanzhu);
        // Each of these views routes through the shared onClick switch. The footprint release
        // prompt below uses its own listener instead.
        topAddPicLayout.setOnClickListener(this);
        guanzhuLayout.setOnClickListener(this);
        findViewById(R.id.rel_chat).setOnClickListener(this);
        findViewById(R.id.rel_ring).setOnClickListener(this);
        findViewById(R.id.rel_bookcomment).setOnClickListener(this);
        findViewById(R.id.top_back_bg).setOnClickListener(this);
        findViewById(R.id.reportRelativeLayout).setOnClickListener(this);
        footLayout.setOnClickListener(this);
        NoScrollGridView footGridView = findViewById(R.id.grid_foot);
        NoScrollGridView bookGridView = findViewById(R.id.grid_book);
        // Both adapters hold the field lists themselves, so later appends in bindPersonInfo show
        // up after notifyDataSetChanged without rebuilding the adapters.
        footAdapter = new FootImgAdapter(footList);
        footGridView.setAdapter(footAdapter);
        bookAdapter = new BookImgAdapter(bookImgList);
        bookGridView.setAdapter(bookAdapter);
        footReleaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyPersonInfoDetailActivity.this, ReleaseSchoolActivity.class));
            }
        });
    }

    private void loadPersonInfo() {
        // Only the target id is sent. Signing and the current session are left to
        // HttpHelper.postSigned.
        HashMap<String, String> parames = new HashMap<String, String>();
        parames.put("targetPersonId", personId);
        HttpHelper.postSigned(this, "http://service.example/userCenter/API/v3/person/getPersonInfo.do?", parames, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog is dismissed and a generic busy toast is shown. No
                // fields are touched.
                loadingDialog.dismiss();
                ToastUtil.showShort(MyPersonInfoDetailActivity.this, R.string.server_is_busy);
            }

            public void handleResponse(String str) {
                // An empty body is ignored entirely, which skips both binding and the dialog
                // dismissal.
                if (!DataUtil.isEmpty(str)) {
                    PersonInfoDetailVo personInfoDetailVo = new Gson().fromJson(str, PersonInfoDetailVo.class);
                    // errcode 0 marks success. Any other code shows the server's errmsg and leaves
                    // the current views as they are.
                    if (personInfoDetailVo.getErrcode() == 0) {//请求成功
                        bindPersonInfo(personInfoDetailVo);
                        loadingDialog.dismiss();
                    } else {
                        loadingDialog.dismiss();
                        ToastUtil.showShort(MyPersonInfoDetailActivity.this, personInfoDetailVo.getErrmsg());
                    }
                }
            }
        });
    }

    private void bindPersonInfo(PersonInfoDetailVo personInfoDetailVo) {
        person = personInfoDetailVo.getPerson();
        PersonInfoDetailVo.PersonBean person = personInfoDetailVo.getPerson();
        // An empty name blanks the name view but keeps the previous userName value.
        if (!DataUtil.isEmpty(person.getUserName())) {
            userName = person.getUserName();
            nameView.setText(userName);
        } else {
            nameView.setText("");
        }
        if (!DataUtil.isEmpty(person.getPhotoPath())) {
            photoPath = person.getPhotoPath();
        }
        // isSex true selects the male icon, and false selects the female icon.
        if (person.isSex()) {
            sexImage.setImageResource(R.mipmap.ic_male);
        } else {
            sexImage.setImageResource(R.mipmap.ic_female);
        }
        // An empty school name hides the school view. This method has no branch that shows it
        // again.
        if (!DataUtil.isEmpty(person.getSchoolName())) {
            Log.e("axercager", "tv_school_my=" + person.getSchoolName() + ",schoolId=" + person.getSchoolId());
            schoolView.setText(person.getSchoolName());
        } else {
            schoolView.setVisibility(View.GONE);
        }
        fansCount = person.getVermicelliCount();
        fansView.setText("" + fansCount);
        if (!DataUtil.isEmpty(person.getDesignInfo())) {
            signatureView.setText(person.getDesignInfo());
        } else {
            signatureView.setVisibility(View.GONE);
        }


        // The footprint section needs both a non-zero count and a non-empty list. For example, a
        // count of 7 with 7 paths shows "7", and the grid draws only 4, because getCount caps it.
        if (personInfoDetailVo.getFootCount() != 0 && !DataUtil.isEmpty(personInfoDetailVo.getFootlist())) {
            footLayout.setVisibility(View.VISIBLE);
            List<String> footlist = personInfoDetailVo.getFootlist();
            footList.addAll(footlist);
            footAdapter.notifyDataSetChanged();
            footReleaseView.setVisibility(View.GONE);
            footNumView.setText("" + personInfoDetailVo.getFootCount());
        } else {
            // With no footprints, a viewer whose personId contains the cached own id sees the
            // section with "0" and the release prompt. Any other viewer sees the section hidden.
            if (personId.contains(AppCache.getPersonId2())) {//自己看
                footLayout.setVisibility(View.VISIBLE);
                footNumView.setText("0");
                footReleaseView.setVisibility(View.VISIBLE);
            } else {//别人看
                footLayout.setVisibility(View.GONE);
            }
        }

        // The published-books section follows the same rule: a zero length or an empty list hides
        // it completely, with no owner fallback.
        if (personInfoDetailVo.getBookImgLength() != 0 && !DataUtil.isEmpty(personInfoDetailVo.getBookImg())) {
            List<PersonInfoDetailVo.BookImgBean> bookImg = personInfoDetailVo.getBookImg();
            bookImgList.addAll(bookImg);
            bookAdapter.notifyDataSetChanged();
            bookLayout.setVisibility(View.VISIBLE);
            publishedNumView.setText("" + personInfoDetailVo.getBookImgLength());
        } else {
            bookLayout.setVisibility(View.GONE);
        }

        // These three counters are written straight from the person bean and are not checked for
        // empty values.
        ringNumView.setText("" + person.getRingthemeNumber());
        bookCommentNumView.setText("" + person.getBookReviewCount());
        bookDriftingNumView.setText("" + person.getFootComment());

        //查看他人时，显示关注与好友状态
        if (!personId.equals(AppCache.getPersonId2())) {
            // Friend and attention state only matter when viewing someone else, so the owner's
            // view skips this whole block.
            isFriend = person.isFriend();
            isInitiator = person.isInitator();

            Drawable drawable;
            // isInitiator picks both the label and the trailing icon. toggleAttention later
            // redraws the same pair after it flips the state.
            if (isInitiator){
                guanzhuView.setText("已关注");
                drawable = getResources().getDrawable(R.drawable.img_guanzhu_true);
            }else {
                guanzhuView.setText("加关注");
                drawable = getResources().getDrawable(R.drawable.img_guanzhu_add);
            }
            // 必须设置图片大小，否则不显示
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            guanzhuView.setCompoundDrawables(null, null, drawable, null);

            Drawable chatDrawable;
            // A friend gets the chat label and the more icon. A non-friend loses the attention
            // layout and the right icon, and chat turns into an add-friend entry.
            if (isFriend) {
                chatView.setText("聊天");
                chatDrawable = getResources().getDrawable(R.drawable.img_friend_chat);
                rightImage.setImageResource(R.drawable.icon_show_more);
            } else {
                guanzhuLayout.setVisibility(View.GONE);
                chatView.setText("加好友");
                chatDrawable = getResources().getDrawable(R.drawable.img_friend_add);
                rightImage.setVisibility(View.GONE);
            }
            // 必须设置图片大小，否则不显示
            chatDrawable.setBounds(0, 0, chatDrawable.getMinimumWidth(), chatDrawable.getMinimumHeight());
            chatView.setCompoundDrawables(null, null, chatDrawable, null);
        }


        // A non-empty image list is copied into imgPathList and shown through showImgBanner, which
        // may switch back to the single background. An empty list loads the default image into
        // bgImage instead.
        if (!DataUtil.isEmpty(personInfoDetailVo.getImgPathList())) {
            bgImage.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
            imgPathList.clear();
            imgPathList.addAll(personInfoDetailVo.getImgPathList());
            showImgBanner();
        } else {
            bgImage.setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
            ImageLoader2.loadImage(personInfoDetailVo.getDefaultImg(), bgImage);
        }
    }

    private void showImgBanner(){
        // Exactly one image uses the static bgImage and no banner. Any other size uses the paging
        // banner, so three paths give three pages with an indicator.
        if (imgPathList.size() == 1){
            bgImage.setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
            ImageLoader2.loadImage(imgPathList.get(0), bgImage);
        }else {
            bgImage.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
            // The creator returns a new BannerHolderView for each page. The activity is registered
            // as the item listener, so taps arrive in onItemClick with the page position.
            banner.setPages(new BannerHolderCreator() {
                @Override
                public Object createHolder() {
                    return createView();
                }

                public BannerHolderView createView() {
                    return new BannerHolderView();
                }
            }, imgPathList)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
            .setOnItemClickListener(this);
        }

    }

    /**
     * 界面跳转
     */
    public static void start(Activity headInfoPerson, String personId) {
        // An empty id launches nothing, which keeps onCreate from running without a personId.
        if (DataUtil.isEmpty(personId)) {
            return;
        }
        Intent intent = new Intent(headInfoPerson, MyPersonInfoDetailActivity.class);
        intent.putExtra("personId", personId);
        headInfoPerson.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The footprint list opens through the router with this profile's id in the bundle,
            // for both the owner and other viewers.
            case R.id.linear_foot:
                Bundle bundle = new Bundle();
                bundle.putString("personId",personId);
                NavigationHelper.navigateWithBundle("/activity/PersonalFootprintActivity",bundle);
                break;
            case R.id.rel_bookcomment://书评
                MyBookCommentNewActivity.start(this, personId);
                break;
            case R.id.rel_chat:
                // Both branches finish this screen after navigating. A friend goes straight to
                // chat, and a non-friend goes to the verification route.
                if (isFriend) {
                    ChatActivity.start(this, personId, userName, false, null);
                    finish();
                } else {
                    Bundle verificationBundle = new Bundle();
                    verificationBundle.putString("personId", personId);
                    NavigationHelper.navigateWithBundle("/activity/PersonVerificationInfo", verificationBundle);
                    finish();
                }
                break;
            case R.id.rel_guanzhu://关注
                toggleAttention();
                break;
            case R.id.rel_ring://组圈
                // The ring entry only reacts on the user's own profile. For others the click does
                // nothing.
                if (isMine) {
                    MyRingActivity.start(this);
                }
                break;
            case R.id.reportRelativeLayout://举报
                startActivity(new Intent(this, ReportActivity.class));
                break;
            case R.id.top_add_pic://加背景
                // Other people get a fresh popup menu on each click, and its listener must be
                // attached in setupPopupMenu before show. The owner is taken to the photo editing
                // route instead.
                if (!personId.equals(AppCache.getPersonId2())) {
                    popupMenu = new PopupMenu(this, topAddPicLayout);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
                    setupPopupMenu();
                    popupMenu.show();
                } else {//加载我的头像背景
                    Bundle editPhotoBundle = new Bundle();
                    editPhotoBundle.putString("targetPersonId", personId);
                    NavigationHelper.navigateWithBundle("/activity/EditPhotoActivity", editPhotoBundle);
                }
                break;
            case R.id.top_back_bg:
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case editRequestCode:
                    if (data != null && userName != null) {
                        // The new remark is sent to the server and shown in the name view at once,
                        // without waiting for the reply.
                        updateRemark(personId, data.getStringExtra("edit_mark"));
                        nameView.setText(data.getStringExtra("edit_mark"));
                    }
                    break;
                // This branch expects a non-null Intent that carries a list. It replaces
                // imgPathList and lets showImgBanner choose between the single image and the
                // banner.
                case imgRequestCode:
                    imgPathList.clear();
                    bgImage.setVisibility(View.GONE);
                    banner.setVisibility(View.VISIBLE);
                    // The serializable extra is cast unchecked to a list of path strings.
                    List<String> changedImgPaths = (List<String>) data.getSerializableExtra("imgListChange");
                    imgPathList.addAll(changedImgPaths);
                    showImgBanner();
                    break;
            }
        }
    }

    /**
     * 加关注/取消关注
     */
    private void toggleAttention() {
        HashMap<String, String> parames = new HashMap<String, String>();
        // The same pair of ids is sent for both follow and unfollow. The local state simply flips
        // whenever the server reports success.
        parames.put("attentionPersionId", AppCache.getPersonId2());
        parames.put("beAttentionPersionId", personId);

        HttpHelper.postSigned(this, "http://service.example/userCenter/API/v3/person/saveComAttention.do?", parames, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(MyPersonInfoDetailActivity.this, R.string.server_is_busy);
            }

            public void handleResponse(String str) {
                if (!DataUtil.isEmpty(str)) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        if (errcode == 0) {//请求成功
                            // For example, with isInitiator false and fansCount 10, a success
                            // makes it true, fansCount becomes 11, and the view shows the followed
                            // label and icon.
                            isInitiator = !isInitiator;
                            Drawable drawable;
                            if (isInitiator){
                                fansCount += 1;
                                drawable = getResources().getDrawable(R.drawable.img_guanzhu_true);
                                ToastUtil.showShort(MyPersonInfoDetailActivity.this,"关注成功");
                                guanzhuView.setText("已关注");
                            }else {
                                fansCount -= 1;
                                drawable = getResources().getDrawable(R.drawable.img_guanzhu_add);
                                ToastUtil.showShort(MyPersonInfoDetailActivity.this,"取消成功");
                                guanzhuView.setText("加关注");
                            }
                            fansView.setText(""+fansCount);
                            // 必须设置图片大小，否则不显示
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            guanzhuView.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            // A non-zero errcode shows the server message and leaves the state and
                            // counter as they were.
                            ToastUtil.showShort(MyPersonInfoDetailActivity.this, errmsg);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    private void setupPopupMenu() {
        PopupMenu.OnMenuItemClickListener l = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.remark://备注
                        // The current displayed name is passed as the starting text, with type 1
                        // and editRequestCode, so the edited value comes back through
                        // onActivityResult.
                        EditUserInfoActivity.start(MyPersonInfoDetailActivity.this, nameView.getText().toString(), 1, MyPersonInfoDetailActivity.this.editRequestCode);
                        break;
                    case R.id.special_topic://专题
                        // The special_topic item opens the confirm dialog whose onConfirm callback
                        // deletes the friend.
                        showFriendDialog();
                        break;
                }
                // Returning false reports the click as not consumed. Both actions above have
                // already run by then.
                return false;
            }
        };

        popupMenu.setOnMenuItemClickListener(l);
    }

    private void showFriendDialog() {
        // The listener is set statically on DelegateDialog right after show. Confirming reaches
        // onConfirm here.
        DelegateDialog.createDialog(MyPersonInfoDetailActivity.this).show();
        DelegateDialog.setListener(MyPersonInfoDetailActivity.this);
    }

    private void updateRemark(final String uid, final String remark) {
        HashMap<String, String> parames = new HashMap<String, String>();
        parames.put("remark", remark);
        parames.put("friendId", uid);

        HttpHelper.postSigned(this, "http://service.example/userCenter/API/v3/person/updateFriendRemark.do", parames, new StringCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(MyPersonInfoDetailActivity.this, "修改失败");
            }

            public void handleResponse(String str) {
                // Any non-empty reply is treated as success, because no errcode is read.
                if (!DataUtil.isEmpty(str)) {
                    ContentValues values = new ContentValues();
                    // An empty remark takes its sort letter from the stored contact's user name,
                    // and a non-empty remark takes it from the remark itself. Both go through
                    // converterToFirstSpell and are then lowercased.
                    if (DataUtil.isEmpty(remark)) {
                        Contacts contacts = DBHelper.getInstance().find(Contacts.class,
                                "userid=? and contactid=?", AppCache.getPersonId2(), uid);
                        String userName = contacts.getUserName();
                        String firstSort = StringUtil.converterToFirstSpell(userName).toLowerCase();
                        values.put("firstLetter", firstSort);
                    } else {
                        String firstSort = StringUtil.converterToFirstSpell(remark).toLowerCase();
                        values.put("firstLetter", firstSort);
                    }
                    values.put("remark", remark);
                    // Rows are matched by the current user's id and the friend's id. The broadcast
                    // then tells contact lists to refresh.
                    DBHelper.getInstance().update(Contacts.class, values, "userid=? and contactid=?", AppCache.getPersonId2(), uid);
                    Intent intent = new Intent();
                    intent.setAction("update_contacts_List");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
        });
    }

    @Override
    public void onConfirm() {
        // The friend to delete is always the profile being viewed.
        deleteFriend(personId);
    }

    /**
     * 解除好友关系
     */
    private void deleteFriend(String friendId) {
        HashMap<String, String> parames = new HashMap<String, String>();
        parames.put("friendId", friendId);

        HttpHelper.postSigned(this, "http://service.example/userCenter/API/v3/person/deleteFriend.do?", parames, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(MyPersonInfoDetailActivity.this, R.string.server_is_busy);
            }

            public void handleResponse(String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int errcode = jsonObject.getInt("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    // On success the local data is cleared and the screen finishes. finish does
                    // not stop this method, so the contacts broadcast is still sent.
                    if (errcode == 0) {//请求成功
                        clearLocalFriend(personId, "");
                        Intent intent = new Intent();
                        intent.setAction("update_contacts_List");
                        sendBroadcast(intent);
                    } else {
                        ToastUtil.showShort(MyPersonInfoDetailActivity.this, errmsg);
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed, so neither the local data nor the screen
                    // changes.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 清楚本地数据库中好友信息
     */
    public void clearLocalFriend(final String chatTo, final String chatTogroup) {
        // An empty group id is passed from deleteFriend, so only the person's entry is cleared
        // there.
        DBHelper.getInstance().clearFriendData(chatTo, chatTogroup);
        finish();
    }

    @Override
    public void onItemClick(int currentItemPosition) {
        // The paths are copied into an ArrayList for ImagePagerActivity.start, with the tapped
        // page as the starting index.
        ArrayList<String> images = new ArrayList<>();
        images.addAll(imgPathList);
        ImagePagerActivity.start(this, images, currentItemPosition);
    }

    @Override
    public void onPause() {
        // Auto paging stops whenever the screen leaves the foreground and restarts in onResume.
        // This happens even while the banner is hidden.
        super.onPause();
        //停止翻页
        banner.stopTurning();
    }

    @Override
    public void onResume() {
        // Pages turn every 5000 milliseconds while the screen is resumed.
        super.onResume();
        //开始自动翻页
        banner.startTurning(5000L);
    }

    @Override
    protected void onDestroy() {
        // This undoes both registrations made in onCreate, so neither the event bus nor the
        // receiver calls into the finished activity.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void registerRefreshReceiver() {
        receiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        // Only the "release" action triggers a reload.
        filter.addAction("release");
        registerReceiver(receiver, filter);
    }

    /**
     * All three lists are cleared before reloading, because bindPersonInfo appends to the
     * footprint and book lists. Without the clear, every refresh would duplicate entries.
     */
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //重新刷新
            footList.clear();
            bookImgList.clear();
            imgPathList.clear();
            loadPersonInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonInfoEvent event) {
        footList.clear();
        bookImgList.clear();
        imgPathList.clear();
        loadPersonInfo();
    }

    /**
     * Shows at most four book thumbnails from the shared list. getItem and getItemId return
     * placeholders, and getView reads the list directly.
     */
    class BookImgAdapter extends BaseAdapter {
        private List<PersonInfoDetailVo.BookImgBean> bookImgs;

        public BookImgAdapter(List<PersonInfoDetailVo.BookImgBean> bookImgs) {
            this.bookImgs = bookImgs;
        }

        @Override
        public int getCount() {
            // For example, six books give a count of 4, and three books give 3.
            if (bookImgs.size() > 4) {
                return 4;
            } else {
                return bookImgs.size();
            }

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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused as it is. Only the image inside it is reloaded for the
                // new position.
                convertView = getLayoutInflater().inflate(R.layout.persioninfo_img_item, null);
            }
            ImageView bookImageView = (ImageView) BaseViewHolder.get(convertView, R.id.img_foot);

            ImageLoader2.loadImage(bookImgs.get(position).getThumbnailPath(), bookImageView);
            return convertView;
        }

    }

    /**
     * Same capped grid as BookImgAdapter, but each entry is a plain path string instead of a bean.
     */
    class FootImgAdapter extends BaseAdapter {
        private List<String> footImgPaths;

        public FootImgAdapter(List<String> footImgPaths) {
            this.footImgPaths = footImgPaths;
        }

        @Override
        public int getCount() {
            // The cap of four matches the book grid, so footNumView can show a larger total than
            // the grid draws.
            if (footImgPaths.size() > 4) {
                return 4;
            } else {
                return footImgPaths.size();
            }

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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.persioninfo_img_item, null);
            }
            ImageView iv = (ImageView) BaseViewHolder.get(convertView, R.id.img_foot);
            ImageLoader2.loadImage(footImgPaths.get(position), iv);
            return convertView;
        }

    }
}

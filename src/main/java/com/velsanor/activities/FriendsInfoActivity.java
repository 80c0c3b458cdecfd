/*
 * Shows one contact's profile. onCreate reads the "contactId" extra, wires the views and posts a
 * signed profile request. When that reply is parsed into the shared person field, the hidden info
 * block is revealed and bound, and two more requests fill the joined ring row and the hobby
 * labels. Top-bar taps open a popup menu: editing the remark comes back through onActivityResult
 * and updates both the server and the local Contacts table, while the delete item opens a confirm
 * dialog whose onConfirm deletes the friend and clears local data. Most click handlers read
 * person, so they depend on the profile reply having been parsed first.
 */
package com.velsanor.activities;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.activity.BaseActivity;
import com.app.activity.FriendCardActivity;
import com.app.activity.MyBookCommentNewActivity;
import com.app.activity.PersionActivity;
import com.app.activity.TaoShuActivity;
import com.app.chat.activities.ChatActivity;
import com.app.chat.activities.ShowBigImageActivity;
import com.app.dialog.DelegateDialog;
import com.app.dialog.DialogHelper;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DataUtil;
import com.app.tools.util.HttpUtil;
import com.app.tools.util.StringUtil;
import com.app.tools.util.ToastUtil;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.view.FlowLayout;
import com.app.view.RoundImageView;
import com.app.vo.HobbyVO;
import com.app.vo.MyRingList;
import com.app.vo.MyRingListVo;
import com.app.vo.PersonVO;
import com.database.DBConversion;
import com.database.DBHelper;
import com.database.bean.Contacts;
import com.database.bean.Interests;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldatia.R;
import com.jaldatia.user.NavigationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the back, top-bar and old-book views, and as the confirm
 * listener for the delete dialog.
 */
public class FriendsInfoActivity extends BaseActivity implements View.OnClickListener, DelegateDialog.OnConfirmListener {

    private RecyclerView ringList;
    private FlowLayout hobbyLayout;
    private List<String> names;
    private Button sendMsgButton;
    private ImageView topBarRightImage;
    private PopupMenu popupMenu;
    /**
     * Set in onCreate only once a contactId is present and cleared in onDestroy, so it points at
     * the live screen and stays null when the extra was missing.
     */
    public static FriendsInfoActivity instance = null;

    private RelativeLayout remarkLayout;
    private TextView nameMarkText;
    private RoundImageView avatarImage;
    private TextView nickNameText;
    private ImageView sexImage;
    private TextView schoolText;
    private TextView oldBookText;

    private LinearLayout ringInfoLayout;

    private TextView ringIgnoreText;

    private TextView signatureText;

    private LinearLayout infoLayout;

    /**
     * Null until the profile reply is parsed, then replaced by each parse; the click handlers and
     * onConfirm read whatever value it holds when they run.
     */
    private PersonVO person;
    final int requestCode = 1;

    private String contactId = "";
    /**
     * Filled from the server's friend flag in bindPersonInfo. The send button reads it at click
     * time to choose between chat and the add-friend flow.
     */
    private boolean isFriend = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendsinfo_new);
        QYApplication.emptyText = "好友详情";

        contactId = getIntent().getStringExtra("contactId");

        // With no contactId the screen keeps only its inflated layout: no views are wired, no
        // request is sent and instance is not set.
        if(contactId == null){
            return;
        }

        // Order matters: initViews calls contactId.equals and assigns the views, and the profile
        // callback later writes into those views.
        instance = this;
        initViews();
        loadContactInfo();
    }

    private void loadContactInfo() {

        if(contactId == null) return;

        // load person info
        loadPersonInfo(contactId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Acts only when an Intent came back and the profile is already loaded; resultCode is not
        // consulted. The remote update and the on-screen change start together, so the screen
        // shows the new remark before the server answers.
        if(requestCode == 1 && data != null && person != null){
            updateFriendRemark(contactId, data.getStringExtra("edit_mark"));
            showRemarkAndName(data.getStringExtra("edit_mark"), person.getUserName());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //获取用户基本信息
    private void loadPersonInfo(String contactId) {

        // The request body is only targetPersonId; postSigned sends it along with this screen as
        // context.
        HashMap<String, String> map = new HashMap<>();
        map.put("targetPersonId", contactId);
        HttpHelper.postSigned(this, "http://app.example/userCenter/API/v3/person/getPersonInfo.do", map, new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only transport errors show the busy toast. A body that cannot be parsed ends in
                // the catch below, and the info block stays hidden.
                ToastUtil.showShort(FriendsInfoActivity.this, R.string.server_is_busy);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String result) {

                Log.e("getUserInfo", result);

                try {
                    JSONObject obj = new JSONObject(result);
                    // getString returns the nested "person" object as JSON text, which Gson then
                    // maps to PersonVO. A missing key throws JSONException.
                    String person = obj.getString("person");
                    FriendsInfoActivity.this.person = new Gson().fromJson(person, PersonVO.class);

                    // 显示组件, 排除空白页面显示
                    infoLayout.setVisibility(View.VISIBLE);

                    // Binding runs first so isFriend is set before any tap. The ring request needs
                    // the parsed person id, while hobbies use contactId. The two requests are
                    // independent, and their replies can arrive in either order.
                    bindPersonInfo(FriendsInfoActivity.this.person);

                    // 加载组圈列表
                    loadRingThemes(FriendsInfoActivity.this.person);

                    loadHobbies();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    private void initViews() {

        avatarImage = (RoundImageView) findViewById(R.id.friendsinfo_iv_friendsimg);
        nameMarkText = (TextView) findViewById(R.id.friendinfo_tv_nameMark);
        nickNameText = (TextView) findViewById(R.id.nickName);
        sexImage = (ImageView) findViewById(R.id.friendinfo_iv_sex);
        schoolText = (TextView) findViewById(R.id.friendsinfo_tv_school);
        oldBookText = (TextView) findViewById(R.id.tv_my_oldbook);
        oldBookText.setOnClickListener(this);
        signatureText = (TextView) findViewById(R.id.friendsinfo_tv_signature);
        remarkLayout = (RelativeLayout) findViewById(R.id.rl_remarks);
        remarkLayout.setOnClickListener(this);
        sendMsgButton = (Button) findViewById(R.id.friendsinfo_btn_sendMsg);
        topBarRightImage = (ImageView) findViewById(R.id.top_bar_right);
        findViewById(R.id.top_back_bg).setOnClickListener(this);
        topBarRightImage.setOnClickListener(this);

        // Hides the send button when the profile belongs to the signed-in user. onCreate
        // guarantees contactId is non-null here.
        if (contactId.equals(QYApplication.getCurrentUserId())) {
            sendMsgButton.setVisibility(View.GONE);
        }

        // 初始化组圈列表
        ringList = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        // The horizontal orientation lays the rings out as one side-scrolling row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ringList.setLayoutManager(linearLayoutManager);

        ringIgnoreText = (TextView) findViewById(R.id.tv_ring_ignore);
        ringInfoLayout = (LinearLayout) findViewById(R.id.ll_tv_ringinfo);

        // 好友兴趣列表
        hobbyLayout = (FlowLayout) findViewById(R.id.friendsinfo_tv_hobby);


        infoLayout = (LinearLayout) findViewById(R.id.rf_rel_labe);
        // Stays hidden until the profile reply is parsed, then loadPersonInfo shows it.
        infoLayout.setVisibility(View.GONE);

        findViewById(R.id.tv_fd_myschool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Absent values go out as empty strings. The remark wins over the user name, which
                // is the same order showRemarkAndName uses for the main title.
                String photo = "";
                String name = "";
                if (!DataUtil.isEmpty(person.getPhotoPath())) {
                    photo = person.getPhotoPath();
                }
                if (!DataUtil.isEmpty(person.getRemark())) {
                    name = person.getRemark();
                } else if (!DataUtil.isEmpty(person.getUserName())) {
                    name = person.getUserName();
                }

                PersionActivity.start(FriendsInfoActivity.this, photo, name, person.getPersonId());
            }
        });

        findViewById(R.id.tv_fd_bookcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // A null reader code becomes an empty string, so the "readerId" extra is always
                // present.
                if (person.getCode() == null) {
                    intent.putExtra("readerId", "");
                } else {
                    intent.putExtra("readerId", person.getCode());
                }
                intent.putExtra("schoolId", person.getSchoolId());
                intent.putExtra("friendcardName", "书名片");
                intent.setClass(FriendsInfoActivity.this, FriendCardActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.tv_fd_bookcommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBookCommentNewActivity.start(FriendsInfoActivity.this, person.getPersonId());
            }
        });
    }

    private void loadRingThemes(PersonVO person) {

        // bizParms is a one-element list of {targetPersonId: id}, serialized by Gson with its
        // outer brackets cut off. For example, [{"targetPersonId":"42"}] becomes
        // {"targetPersonId":"42"}, a single JSON object string.
        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("targetPersonId", person.getPersonId());
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        list.add(requestMap);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        String string = json.substring(1, json.length() - 1);
        HashMap<String, String> map = new HashMap<>();
        map.put("bizParms", string);
        HttpHelper.postSigned(this, "http://app.example/userCenter/API/v3/ringTheme/getJoinRingThemeList.do?", map, new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(Object response) {
                handleRingThemes((String) response);
            }

            public void handleRingThemes(String response) {

                try {
                    if (response != null) {
                        JSONObject object = new JSONObject(response);
                        // Continues only when errcode is the string "0". A missing errcode throws
                        // and is caught below. The whole body is then parsed again as
                        // MyRingListVo.
                        String code = object.getString("errcode");
                        if ("0".equals(code)) {
                            Gson gson = new Gson();
                            MyRingListVo vo = gson.fromJson(response, MyRingListVo.class);
                            List<MyRingList> list = vo.getList();
                            ringInfoLayout.setGravity(4);
                            // An empty list adds a one-line placeholder label to ringInfoLayout,
                            // but the adapter is still attached with the empty list.
                            if (list.size() == 0) {
                                TextView tv = new TextView(FriendsInfoActivity.this);
                                tv.setTextSize(15);
                                tv.setPadding(0, 0, 6, 0);
                                tv.setSingleLine();
                                tv.setEllipsize(TextUtils.TruncateAt.END);
                                tv.setText("没有加入组圈！");
                                ringInfoLayout.addView(tv);
                            }
                            RingAdapter ringAdapter = new RingAdapter(list);
                            ringList.setAdapter(ringAdapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //    获取用户的兴趣爱好
    private void loadHobbies() {
        // Uses a different HTTP client from the signed calls, sending personId as a request
        // parameter.
        RequestParams params = new RequestParams();
        params.add("personId", contactId);
        HttpUtil.post("http://app.example/userCenter/hobby/listOwnerHobby.do?", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (response != null) {
                    // fastjson parses the reply as an array of HobbyVO, and DBConversion turns it
                    // into Interests. Each interest becomes a single-line, ellipsized label
                    // appended to the FlowLayout, in reply order. Existing labels are not removed
                    // first.
                    List<HobbyVO> vos = JSON.parseArray(response, HobbyVO.class);
                    List<Interests> interestsList = DBConversion.getInstance().getAllInterests(vos);

                    for (int i = 0; i < interestsList.size(); i++) {
                        TextView tv = new TextView(FriendsInfoActivity.this);
                        tv.setTextSize(18);
                        tv.setPadding(0, 0, 24, 6);
                        tv.setSingleLine();
                        tv.setText(interestsList.get(i).getName());
                        tv.setEllipsize(TextUtils.TruncateAt.END);
                        hobbyLayout.addView(tv);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {

            }
        });
    }

    private void bindPersonInfo(final PersonVO info) {

        // Boolean.parseBoolean returns true only for "true" in any letter case; null or any other
        // text gives false, which leads to the add-friend state.
        isFriend = Boolean.parseBoolean(info.getFriend());

        ImageLoader2.loadAvatar(info.getPhotoPath(), avatarImage);
        // Tapping the avatar opens the same photo path at full size.
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowBigImageActivity.start(FriendsInfoActivity.this, info.getPhotoPath());
            }
        });
        // With no school name, the text keeps its layout default.
        if (info.getSchoolName() != null) {
            schoolText.setText(info.getSchoolName());
        }
        showRemarkAndName(info.getRemark(), info.getUserName());

        // An empty signature is replaced with a fixed placeholder sentence.
        if(!DataUtil.isEmpty(info.getDesignInfo())){
            signatureText.setText(info.getDesignInfo());
        }else{
            signatureText.setText("这个人很懒，什么都没留下");
        }

        // The sex field is parsed the same way as the friend flag: "true" shows the male icon, and
        // anything else, including null, shows the female icon.
        if (Boolean.parseBoolean(info.getSex())) {
            sexImage.setImageResource(R.mipmap.ic_male);
        } else {
            sexImage.setImageResource(R.mipmap.ic_female);
        }

        // 是好友，显示开始聊天、设置按钮
        if (isFriend) {
            sendMsgButton.setText(R.string.start_session);
            topBarRightImage.setVisibility(View.VISIBLE);
        } else {
            sendMsgButton.setText("加为好友");
            topBarRightImage.setVisibility(View.GONE);
        }

        // 开始聊天或者加好友
        sendMsgButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reads the isFriend field when clicked. The chat title is the remark if
                // non-empty, otherwise the user name. Finishing here means Back from chat skips
                // this profile.
                if (isFriend) {
                    // start chat
                    String name = info.getRemark() == null || "".equals(info.getRemark()) ? info.getUserName() : info.getRemark();
                    ChatActivity.launch(FriendsInfoActivity.this, info.getPersonId(), name, false, null);
                    FriendsInfoActivity.this.finish();
                } else {
                    // Non-friends go to the verification route with the target personId in a
                    // Bundle.
                    Bundle bundle = new Bundle();
                    bundle.putString("personId", info.getPersonId());
                    NavigationHelper.navigateWithBundle("/activity/PersonVerificationInfo", bundle);
                }
            }
        });
    }

    /**
     * A non-empty remark becomes the main title, reveals the remark row and puts the user name
     * underneath. Otherwise the user name becomes the main title. Example: remark "" and username
     * "Lee" shows "Lee". Neither branch hides the row or clears the nickname, so after the first
     * remark they stay as set.
     */
    private void showRemarkAndName(String remark, String username) {

        if (!DataUtil.isEmpty(remark)) {
            nameMarkText.setText(remark);
            remarkLayout.setVisibility(View.VISIBLE);
            nickNameText.setText(username);
        } else {
            if (!DataUtil.isEmpty(username)) {
                nameMarkText.setText(username);
            }
        }
    }

    /**
     * Holds the list it is given without copying it. The RecyclerView overrides below delegate to
     * the typed create and bind helpers.
     */
    public class RingAdapter extends RecyclerView.Adapter {

        /**
         * 所有组圈列表
         */
        private List<MyRingList> rings;

        public RingAdapter(List<MyRingList> rings) {
            this.rings = rings;
        }

        public class RingViewHolder extends RecyclerView.ViewHolder {

            TextView ringName;
            ImageView ringCover;
            RelativeLayout ringLayout;

            public RingViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Inflates with attachToRoot false so the RecyclerView attaches the row itself, and looks
         * each child view up once per holder.
         */
        public RingViewHolder createRingViewHolder(ViewGroup parent, int viewType) {
            View view = FriendsInfoActivity.this.getLayoutInflater().inflate(R.layout.recyclerview_ring_item,
                    parent, false);
            RingViewHolder holder = new RingViewHolder(view);
            holder.ringLayout = (RelativeLayout) view.findViewById(R.id.rel_friend_ring);
            holder.ringName = (TextView) view.findViewById(R.id.tv_ring_name);
            holder.ringCover = (ImageView) view.findViewById(R.id.img_ring);
            return holder;
        }

        public void bindRingViewHolder(RingViewHolder holder, int position) {

            final MyRingList ring = rings.get(position);
            ImageLoader2.loadImage(ring.getImage(), holder.ringCover);
            holder.ringName.setText(ring.getTheme());
            holder.ringLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String initiatorId = ring.getInitatorId();
                    String ringId = ring.getRingId();
                    initiatorId.equals(QYApplication.getCurrentUserId());
                    // Rings without an id do nothing when tapped.
                    if(ringId != null){
                        RingTeamInfoActivity.start(FriendsInfoActivity.this, ringId);
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRingViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRingViewHolder((RingViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Assumes rings is non-null; its size is the number of rows.
            return rings.size();
        }
    }

    // 弹出删除好友确认框
    private void showSpecialTopicDialog() {
        // Shows the dialog, then registers this activity through DelegateDialog's static setter.
        // Confirming reaches onConfirm, which starts deleteFriend.
        final Dialog dialog = DelegateDialog.createDialog(this);
        dialog.show();
        DelegateDialog.setListener(this);
    }

    //修改好友备注
    private void updateFriendRemark(final String friendId, final String remark) {

        // The remark may be empty, which clears it. Any non-empty reply counts as success; its
        // content is not inspected.
        HashMap<String, String> map = new HashMap<>();
        map.put("remark", remark);
        map.put("friendId", friendId);
        HttpHelper.postSigned(this, "http://app.example/userCenter/API/v3/person/updateFriendRemark.do", map, new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(FriendsInfoActivity.this, "修改失败");
            }

            @Override
            public void onResponse(Object response) {
                handleRemarkUpdate((String) response);
            }

            public void handleRemarkUpdate(String result) {
                if (!DataUtil.isEmpty(result)) {
                    ContentValues value = new ContentValues();
                    // The lowercase first-spell letter used for sorting contacts comes from the
                    // new remark, or, when the remark was cleared, from the user name stored in
                    // the local Contacts row of the current user and this friend.
                    if (DataUtil.isEmpty(remark)) {
                        Contacts contact = DBHelper.getInstance().find(Contacts.class, "userid=? and contactid=?", QYApplication.getCurrentUserId(), friendId);
                        value.put("firstLetter", StringUtil.converterToFirstSpell(contact.getUserName()).toLowerCase());
                    } else {
                        value.put("firstLetter", StringUtil.converterToFirstSpell(remark).toLowerCase());
                    }
                    value.put("remark", remark);
                    // Updates the same local row, then broadcasts "update_contacts_List" so
                    // registered contact lists reload.
                    DBHelper.getInstance().update(Contacts.class, value,
                            "userid=? and contactid=?", QYApplication.getCurrentUserId(), friendId);
                    Intent intent = new Intent();
                    intent.setAction("update_contacts_List");
                    sendBroadcast(intent);
                }
            }
        });
    }

    private void deleteFriend(final String userId, final String contactId) {

        RequestParams params = new RequestParams();
        params.add("personId", userId);
        params.add("friendId", contactId);
        HttpUtil.post("http://app.example/userCenter/person/deleteFriend.do", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // DataUtil.isOk judges the reply. On success, local friend data is cleared and the
                // screen finishes before the contact-list broadcast goes out.
                if (DataUtil.isOk(response)) {
                    clearFriendDataAndFinish(person.getPersonId(), person.getUserName());
                    Intent intent = new Intent();
                    intent.setAction("update_contacts_List");
                    sendBroadcast(intent);
                } else {
                    // A refusal from the server shows a long toast, while a transport failure
                    // below shows an alert dialog instead.
                    ToastUtil.show(FriendsInfoActivity.this, "删除好友失败！！！", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                DialogHelper.showAlert(FriendsInfoActivity.this, "删除失败！！！");
            }
        });
    }

    /**
     * Public so other code can remove local friend data through DBHelper and close this screen in
     * one call.
     */
    public void clearFriendDataAndFinish(String userId, String contactId) {
        DBHelper.getInstance().clearFriendData(userId, contactId);
        finish();
    }

    /**
     * Launches nothing for a null or empty id. Otherwise the id travels as the "contactId" extra
     * that onCreate reads.
     */
    public static void start(Context context, String bizNo) {
        if (DataUtil.isEmpty(bizNo))
            return;
        Intent intent = new Intent(context, FriendsInfoActivity.class);
        intent.putExtra("contactId", bizNo);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.top_back_bg:

                finish();
                break;
            case R.id.top_bar_right:

                // A new popup is built on every tap, and its listener is attached before show so
                // the first selection is handled.
                popupMenu = new PopupMenu(this, topBarRightImage);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.popup_menu, popupMenu.getMenu());
                setupPopupMenuListener();
                popupMenu.show();
                break;

            case R.id.tv_my_oldbook:
                // Opens the old-book screen for the loaded person's id.
                TaoShuActivity.start(this, person.getPersonId());
                break;
        }
    }

    /**
     * 设置pop菜单监听
     */
    private void setupPopupMenuListener() {

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    // Opens the editor prefilled with the current main title, which is the user
                    // name when no remark exists. The result returns through onActivityResult.
                    case R.id.remark:
                        EditUserInfoActivity.start(FriendsInfoActivity.this, nameMarkText.getText().toString(), 1, 1);
                        break;
                    case R.id.special_topic:
                        showSpecialTopicDialog();
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onConfirm() {
        // Deletes the relationship between the signed-in user and the person currently shown.
        deleteFriend(QYApplication.getCurrentUserId(), person.getPersonId());
    }
}

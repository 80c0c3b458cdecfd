/*
 * Shows one of two lists in the same ListView, chosen by the isMemberList extra: the members of a
 * group read from the local database, or the current user's contacts to share with or invite.
 * readIntentExtras sets the mode, the group, the initiator flag and the share payload, and
 * onCreate then fills either members or contactItems before setupAdapter binds the matching
 * adapter. In contact mode the contacts come from the local Contacts table or, when that table is
 * empty, from the friends request, whose reply replaces the cached rows. Taps toggle ids in
 * selectedContactIds, and the top bar button sends them as a ring invitation over HTTP or as a
 * shared message through MsgManager.
 */
package com.velsanor.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.MsgManager;
import com.app.QYApplication;
import com.app.activity.BaseActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.app.adapter.BaseListAdapter2;
import com.app.adapter.common.CommonViewHolder;
import com.app.dialog.DialogHelper;
import com.app.http.AccountSaver;
import com.app.tools.ActionDispatcher;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.HttpUtil;
import com.app.tools.util.NetUtil;
import com.app.tools.util.StringUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.RoundImageView;
import com.app.vo.PersonVO;
import com.app.vo.ShareMsgInfo;
import com.database.DBConversion;
import com.database.DBHelper;
import com.database.bean.BookListInfo;
import com.database.bean.Contacts;
import com.database.bean.GroupMembers;
import com.database.bean.RingThemesTmp;
import com.database.tmp_bean.InviteSharedFriends;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.core.bootstrap.client.ResultOperation;
import org.litepal.crud.DataSupport;

/**
 * 分享给好友列表
 *
 */
public class PeopleListActivity extends BaseActivity{

    /**标识是群成员名单还是分享好友名单*/
    private boolean memberListMode;
    /**
     * Group members read from the database in member mode; their positions match memberAdapter's
     * rows, which onItemSelected relies on when it opens a profile.
     */
    private List<GroupMembers> members = new ArrayList<>();
    private ListView memberListView;
    private BaseListAdapter2<GroupMembers> memberAdapter;
    private BaseListAdapter2<ContactItem> contactAdapter;
    /**
     * Book list passed by startForBookList; when present, readIntentExtras builds shareMsgInfo
     * from its title, content and id.
     */
    private BookListInfo.BookListEntity bookListEntity;
    /**
     * Rows handed to contactAdapter, each pairing a contact with its selected flag; filled by
     * loadContacts from the local table or by onFriendsLoaded after the network reply.
     */
    private List<ContactItem> contactItems = new ArrayList<ContactItem>();
    /**
     * Ids of the contacts currently ticked, kept in step with each ContactItem.selected by
     * onItemSelected; the top bar button does nothing but show a toast while this is empty.
     */
    private List<String> selectedContactIds = new ArrayList<>();
    /**
     * Contacts not already in memberIds; created in loadContacts, and onFriendsLoaded appends to
     * this same list.
     */
    private List<Contacts> contactsToShow;
    private AccountSaver apiClient;
    private ProgressDialog progressDialog;
    private TextView tipView;
    private RingThemesTmp ringTheme = new RingThemesTmp();
    /**
     * True when the current user is the ring's initiator; it switches the top bar wording and
     * makes the button invite rather than share.
     */
    private boolean isInitiator;
    private String photoPath;
    private boolean selectedFlag;
    /**
     * Ids already in the group, passed by startWithMembers; containsContact uses them to keep
     * those people out of the contact list.
     */
    private ArrayList<String> memberIds = new ArrayList<>();
    /**
     * Payload for the share path, taken from the shareMsgInfo extra or built from bookListEntity.
     */
    private ShareMsgInfo shareMsgInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.group_members_list);
        apiClient = new AccountSaver();
        progressDialog = DialogHelper.createSpinnerDialog(this, "加载中···",false);
        memberListView = (ListView)findViewById(R.id.group_member_list_lv);
        tipView = (TextView)findViewById(R.id.group_members_list_tip);
        // readIntentExtras must run before setupTopBar and the loading branch, since both read the
        // memberListMode and isInitiator values it sets.
        readIntentExtras();
        setupTopBar();
        if (memberListMode){
            members.clear();
            // Rows are filtered by the group id of ringTheme, which readIntentExtras takes from
            // the ringThemesTmp extra.
            members.addAll(DBHelper.getInstance().findAll(GroupMembers.class, "groupid=?", ringTheme.getGroupId()));
        }
        else{
            loadContacts(memberIds);
        }
        // The adapter is built after loading, so it starts with the rows read from the database;
        // rows from the network are added later and shown through notifyDataSetChanged.
        setupAdapter();
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                onItemSelected(position);
            }
        });
    }

    /**
     * 列表项被选择，处理选择后的行为
     *
     * @param position 列表项的位置
     */
    private void onItemSelected(int position) {
        // In member mode a tap opens the member's profile; in contact mode it flips the row's flag
        // and adds or removes its id, so ticking and then unticking one contact leaves
        // selectedContactIds as it was.
        if (memberListMode){
            MyPersonInfoDetailActivity.start(this, members.get(position).getMemberId());
        }
        else{
            ContactItem contactItem = contactAdapter.getItem(position);
            if (contactItem.selected){
                contactItem.selected = false;
                selectedContactIds.remove(contactItem.contact.getContactId());
            }
            else{
                contactItem.selected = true;
                selectedContactIds.add(contactItem.contact.getContactId());
            }
            // Redraws the rows so bindView shows the new selected or unselected icon.
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据Intent初始化组件
     */
    private void readIntentExtras() {
        // A missing extra reads as false, so startWithShare and any other launch without it open
        // contact mode.
        memberListMode = getIntent().getBooleanExtra("isMemberList", false);
        ArrayList<String> ids = getIntent().getStringArrayListExtra("memberIds");
        // The memberIds extra decides the branch. Only startWithMembers with a non-null list sets
        // it. Every other launch reads shareMsgInfo instead, or makes it from the book list it shares.
        if (ids != null){
            memberIds.addAll(ids);
            ringTheme = (RingThemesTmp) getIntent().getSerializableExtra("ringThemesTmp");
            photoPath = getIntent().getStringExtra("photoPath");
            if (ringTheme != null){
                // Compares the group's initiator with the current user id; when ringTheme is null,
                // isInitiator keeps its default of false.
                if (QYApplication.getCurrentUserId().equals(ringTheme.getInitatorId())){
                    isInitiator = true;
                }
                else{
                    isInitiator = false;
                }
            }
        }
        else{
            shareMsgInfo = (ShareMsgInfo)getIntent().getSerializableExtra("shareMsgInfo");
            bookListEntity = (BookListInfo.BookListEntity) getIntent().getSerializableExtra("bookListInfo");
            // A book list overrides any shareMsgInfo extra: the payload is rebuilt from its title,
            // its content and an action uri made from booklist/ followed by its id.
            if (bookListEntity != null){
                shareMsgInfo = new ShareMsgInfo();
                shareMsgInfo.setTitle(bookListEntity.getTitle());
                shareMsgInfo.setShareContent(bookListEntity.getContent());
                shareMsgInfo.setActionUri(ActionDispatcher.buildActionUri("booklist/"+ bookListEntity.getId()));
            }
        }
    }

    /**
     * 加载通讯录
     */
    private void loadContacts(List<String> ids) {
        // Each call starts a fresh contactsToShow, which onFriendsLoaded later appends to.
        contactsToShow = new ArrayList<Contacts>();
        List<Contacts> contactsFfromLocal = DataSupport.where("userid = ?", QYApplication.getCurrentUserId()).find(Contacts.class);
        // An empty or missing local table triggers the friends request. The spinner is shown only
        // when a network is present, but the request is sent either way, and its failure callback
        // dismisses the spinner.
        if (contactsFfromLocal == null || contactsFfromLocal.size() == 0) {
            if (NetUtil.checkNetwork(this)) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
            fetchFriends(this, QYApplication.getCurrentUserId());
        } else {
            // Example: with ids [a, b] and local contacts a and c, only c is kept.
            for (Contacts contact : contactsFfromLocal) {
                if (!containsContact(ids, contact)) {
                    contactsToShow.add(contact);
                }
            }
            // The tip view appears when every local contact is already a member, leaving nothing
            // to pick.
            if (contactsToShow.size() == 0) {
                tipView.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.GONE);
                for (int i = 0; i < contactsToShow.size(); i++) {
                    contactItems.add(new ContactItem(contactsToShow.get(i),false));
                }
            }
        }
    }

    /**
     * 获取好友列表
     */
    private void fetchFriends(Context context, String myId) {
        RequestParams params = new RequestParams();
        params.add("personId",myId);
        // Posts the user id as personId; success hands the parsed friends to onFriendsLoaded, and
        // failure only dismisses the spinner, leaving the list empty.
        HttpUtil.post("https://app.example/userCenter/query/getFriends.do", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Log.e("","arg2="+response);
                List<PersonVO> friendVOcontent = new ArrayList<PersonVO>();
                // An empty body gives an empty list, which still reaches onFriendsLoaded, so the
                // spinner is dismissed there.
                if (!DataUtil.isEmpty(response)) {
                    friendVOcontent = JSON.parseArray(response, PersonVO.class);
                }
                onFriendsLoaded(friendVOcontent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 获取好友列表成功的处理
     */
    private void onFriendsLoaded(List<PersonVO> friendVOcontent) {
        //删除数据库里通讯录数据，更新数据
        DataSupport.deleteAll(Contacts.class, "userid=?", QYApplication.getCurrentUserId());
        // The user's cached rows are deleted first, so the rows that convertToContacts saves
        // replace them; an empty reply leaves the table empty, and the next launch sends the
        // request again.
        List<Contacts> contactList = convertToContacts(friendVOcontent);
        contactItems.clear();
        for (Contacts contact : contactList) {
            // The same membership filter as the local path, checked against memberIds.
            if (!containsContact(memberIds, contact)) {
                contactsToShow.add(contact);
            }
        }
        for (int i = 0; i < contactsToShow.size(); i++) {
            contactItems.add(new ContactItem(contactsToShow.get(i),false));
        }
        // contactAdapter was created in setupAdapter during onCreate; this refresh shows the rows
        // added here.
        contactAdapter.notifyDataSetChanged();
        progressDialog.dismiss();
    }

    /**
     * 将获取的好友列表存入数据库
     */
    private List<Contacts> convertToContacts(List<PersonVO> friendsList) {
        // Conversion and saving happen only for a non-empty list; otherwise an empty list is
        // returned and nothing is written.
        List<Contacts> contacts = new ArrayList<>();
        if (!DataUtil.isEmpty(friendsList)) {
            contacts = DBConversion.getInstance().getContacts(friendsList);
            DataSupport.saveAll(contacts);
        }
        return contacts;
    }

    /**
     * 判断好友列表中是否存在好友
     */
    private boolean containsContact(List<String> ids, Contacts contacts) {
        // A linear scan that compares the contact's id with each entry; an empty ids list keeps
        // every contact.
        for (int i = 0; i < ids.size(); i++) {
            if (contacts.getContactId().equals(ids.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置Adapter
     */
    private void setupAdapter(){
        // Both modes use the same row layout, and only the contact adapter shows the selection
        // icon.
        if(memberListMode){
            memberAdapter = new BaseListAdapter2<GroupMembers>(this,members,
                    R.layout.activity_childitem_list) {
                @Override
                public void bindView(CommonViewHolder holder, GroupMembers member) {
                    RoundImageView image = (RoundImageView) holder.findView(R.id.child_image);
                    ImageLoader2.displayImage(member.getImgUrl(),image);
                    holder.setText2(R.id.child_name, member.getName());
                    holder.setText2(R.id.child_sign, member.getSign());
                }
            };
            memberListView.setAdapter(memberAdapter);
        }
        else {
            contactAdapter = new BaseListAdapter2<ContactItem>(this,contactItems,
                    R.layout.activity_childitem_list) {
                @Override
                public void bindView(CommonViewHolder holder, ContactItem contactItem) {
                    Contacts contact = contactItem.contact;
                    RoundImageView image = (RoundImageView) holder.findView(R.id.child_image);
                    ImageLoader2.displayImage(contact.getPhotoPath(),image);
                    holder.setText2(R.id.child_name, contact.getUserName());
                    holder.setText2(R.id.child_sign, contact.getDesignInfo());
                    ImageView selectFlag = (ImageView) holder.findView(R.id.child_select_flag);
                    selectFlag.setVisibility(View.VISIBLE);
                    // The icon follows the row's flag, so after notifyDataSetChanged each row
                    // shows the toggle made in onItemSelected.
                    if (contactItem.selected)
                        selectFlag.setImageResource(R.drawable.ic_item_selected);
                    else
                        selectFlag.setImageResource(R.drawable.ic_item_unselected);
                }
            };
            memberListView.setAdapter(contactAdapter);
        }
    }

    /**
     * 用于标记通讯录列表项及该项是否选中的数据结构
     */
    class ContactItem {
        /**
         * Keeping the selection state with the row data lets it survive view recycling in the
         * ListView; bindView reads the flag and onItemSelected flips it.
         */
        Contacts contact;
        boolean selected;

        public ContactItem(Contacts contacts,boolean selectFlag){
            contact = contacts;
            selected = selectFlag;

        }
    }

    /**
     * 设置顶部栏
     */
    private void setupTopBar() {
        // Member mode hides the action button; contact mode labels it invite or share according to
        // isInitiator, which readIntentExtras must already have set.
        TextView titleView = (TextView) findViewById(R.id.top_bar_content);
        Button nextButton = (Button) findViewById(R.id.top_bar_next);
        if (memberListMode){
            titleView.setText("群成员列表");
            nextButton.setVisibility(View.INVISIBLE);
        }
        else{
            if (isInitiator){
                titleView.setText("邀请好友");
                nextButton.setText("邀请");
            }
            else{
                titleView.setText("分享给好友");
                nextButton.setText("分享");
            }
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With nothing ticked, a toast is shown and no request is sent.
                    if(selectedContactIds.size()==0){
                        ToastUtil.show(PeopleListActivity.this,"您还未选择好友！", 48);
                    }else {
                        shareOrInvite();
                    }
                }
            });
        }
        // The back area closes the screen in both modes.
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 分享、邀请好友
     */
    private void shareOrInvite(){
        // The spinner is shown before either path and dismissed in that path's callbacks.
        progressDialog.show();
        // Initiators send the ids, joined with an underscore separator, over HTTP; everyone else
        // sends them as a shared message carrying shareMsgInfo, and that outcome is routed through
        // resultHandler.
        if (isInitiator)
            inviteFriends(StringUtil.spliceString(selectedContactIds, "_"));
        else {
            String[] ids = StringUtil.listToString(selectedContactIds);
            MsgManager.getInstance().sendSharedMsg(new InviteSharedFriends(ids, shareMsgInfo), new ResultOperation() {
                @Override
                public void doInSuccess(String s) {
                    // Posting to resultHandler runs the toast and finish on the thread that
                    // created the activity, whatever thread this callback runs on.
                    resultHandler.sendEmptyMessage(successCode);
                    progressDialog.dismiss();
                }

                @Override
                public void doInFailed(String s) {
                    resultHandler.sendEmptyMessage(failureCode);
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * 邀请好友
     * @param friendIds
     */
    private void inviteFriends(String friendIds) {
        progressDialog.show();
        RequestParams params = new RequestParams();
        // The ring id is the group id of ringTheme, so this path needs the ringThemesTmp extra.
        params.add("fromPersonId", QYApplication.getCurrentUserId());
        params.add("friendIds", friendIds);
        params.add("ringId", ringTheme.getGroupId());
        HttpUtil.post("https://app.example/userCenter/ringbusi/reqFriendsAddRing.do?",
                params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        // The application context is used for the toast because the activity
                        // finishes right after.
                        ToastUtil.show(getApplicationContext(), "成功邀请好友！", 48);
                        finish();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        progressDialog.dismiss();
                        ToastUtil.show(getApplicationContext(),"邀请好友失败！", 48);
                    }
                });
    }

    /**
     * Message codes for resultHandler; as final ints set to constants, they can serve as switch
     * case labels.
     */
    final int successCode = 1;
    final int failureCode = 0;

    /**
     * Created with the activity, so messages are handled on that thread; success shows a toast and
     * closes the screen, while failure shows a toast and leaves the screen open for another try.
     */
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case successCode:
                    ToastUtil.show(PeopleListActivity.this,"成功分享好友！", 48);
                    finish();
                    break;
                case failureCode:
                    ToastUtil.show(PeopleListActivity.this,"分享好友失败！", 48);
                    break;
            }
        }
    };

    /**
     * Only this launcher passes memberIds, and only when the list is non-null; that extra is what
     * readIntentExtras checks before it reads the group, the photo path and the initiator state.
     */
    public static void startWithMembers(Context context,RingThemesTmp groupInfos,ArrayList<String> memberids,
                                        boolean isMemberList,String photoPath) {
        Intent intent = new Intent(context, PeopleListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ringThemesTmp", groupInfos);
        bundle.putBoolean("isMemberList",isMemberList);
        bundle.putString("photoPath",photoPath);
        if (memberids != null)
            bundle.putStringArrayList("memberIds",memberids);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Passes the book list that readIntentExtras turns into shareMsgInfo, together with the mode
     * flag.
     */
    public static void startForBookList(Context context, BookListInfo.BookListEntity bookListInfo,
                                        boolean isMemberList, boolean isBookList) {
        Intent intent = new Intent(context, PeopleListActivity.class);
        intent.putExtra("bookListInfo",bookListInfo);
        intent.putExtra("isMemberList",isMemberList);
        intent.putExtra("isBookList", isBookList);
        context.startActivity(intent);
    }

    /**
     * Sets no isMemberList extra, so the screen opens in contact mode with this payload.
     */
    public static void startWithShare(Context context,ShareMsgInfo shareMsgInfo) {
        Intent intent = new Intent(context, PeopleListActivity.class);
        intent.putExtra("shareMsgInfo",shareMsgInfo);
        context.startActivity(intent);
    }
}

/*
 * Shows the signed-in person's chat list. Setting up the view creates the presenter and the
 * adapter, registers with EventBus, fills the list with twenty locally built Chat items, and wires
 * up item clicks and row spacing. Each ChatEvent on the bus, which ImManager posts after it stores
 * an incoming message, replaces the list with the chats ChatStore returns for the current person
 * id. The EventBus registration made in initView is undone in onDestroy.
 */
package com.jaldatia.module.im;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.chat.activities.ChatActivity;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatia.R;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.event.ChatEvent;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.utils.ChatStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatListFragment extends BaseFragment implements ChatListContract.ChatView {

    public static ChatListFragment newInstance() {
        Bundle args = new Bundle();
        ChatListFragment fragment = new ChatListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ChatListContract.ChatPresenter presenter;

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView(View view) {
        presenter = new ChatPresenterImpl(this);
        setAdapter(new ChatListAdapter(R.layout.item_chat_list));
        // Must stay paired with the unregister in onDestroy; EventBus throws if the same instance
        // is registered twice.
        EventBus.getDefault().register(this);
        NavigationHelper.initToolbarInView(view, getHostContext(), "消息", false);

        List<Chat> chatList = new ArrayList<>();
        // Builds 20 identical unread items (read state 0) addressed to the current user, each
        // stamped with the current time, and passes 20 as the item count.
        for (int i = 0; i < 20; i++) {
            Chat chat = new Chat();
            chat.setToId(AppCache.getPersonId2());
            chat.setToName(AppCache.getUser().getUserName());
            chat.setToAvatar("https://gss3.bdstatic.com/7Po3dSag_xI4khGkpoWK1HF6hhy/baike/w%3D268%3Bg%3D0/sign=15dcae6ebb7eca8012053ee1a918f0e0/ac4bd11373f08202fd62997240fbfbedaa641b8e.jpg");
            chat.setFromId("2c623130-9c22-11e7-bef7-00163e0ce0c9");
            chat.setFromName("李四");
            chat.setFromAvatar("https://gss1.bdstatic.com/9vo3dSag_xI4khGkpoWK1HF6hhy/baike/w%3D268%3Bg%3D0/sign=b0fda3cf8213632715edc535a9b4c7d1/838ba61ea8d3fd1fe0169d29384e251f95ca5f81.jpg");
            chat.setCreateTime(new Date());
            chat.setContent("做得不错，继续努力");
            chat.setType(1);
            chat.setReadState(0);
            chat.setState(1);
            chatList.add(chat);
        }
        setListData(chatList, 20);
        getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Takes the tapped Chat from the adapter's data by position and passes it to
                // ChatActivity as the "chat" extra; putExtra compiles only because Chat is
                // Serializable or Parcelable.
                Chat chat = (Chat) adapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("chat", chat);
                intent.setClass(getHostContext(), ChatActivity.class);
                startActivity(intent);
            }
        });
        //添加分割线
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 1 dp top gap above every row except adapter position 0, so rows 0, 1 and
                // 2 get 0, 1 dp and 1 dp; this draws gaps between rows but none above the first.
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = SizeUtils.dp2px(1);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_list;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 接收聊天消息通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent event) {
        refreshChats();
    }

    private void refreshChats() {
        // Reloads the whole list from storage instead of appending, so the count passed on equals
        // the number of stored chats.
        List<Chat> chats = ChatStore.queryChats(AppCache.getPersonId2());
        setListData(chats, chats.size());
    }
}

/*
 * Shows and sends IM messages with one contact, which may be a group. Messages come from
 * ChatStore, filtered to this contact and reversed for display. A successful send saves a Chat and
 * posts a ChatEvent, which this screen receives and answers with a full reload. Shares arrive as
 * an intent extra, either on first creation or through onNewIntent, and go out as one '#'-joined
 * text. Pictures and files are handed to the IM client for upload, and links under FILE_SERVER are
 * shown and opened as pictures or files.
 */
package com.app.chat.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.MsgManager;
import com.app.QYApplication;
import com.app.activity.BaseActivity;
import com.app.activity.CollectionActivity;
import com.app.adapter.BaseListAdapter2;
import com.app.adapter.common.CommonViewHolder;
import com.app.chat.tool.EmojiManager;
import com.app.tools.ActionDispatcher;
import com.app.tools.util.ToastUtil;
import com.app.vo.ShareMsgInfo;
import com.blankj.utilcode.util.TimeUtils;
import com.database.DBHelper;
import com.database.bean.ChatRecord;
import com.database.bean.SessionMsg;
import com.jaldatia.R;
import com.jaldatia.event.ChatEvent;
import com.jaldatia.event.MainEvent;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.module.im.Chat;
import com.jaldatia.module.im.ImManager;
import com.jaldatia.user.UserEntityStore;
import com.jaldatia.utils.ChatStore;
import com.jalvirio.activity.ImageGridActivity;
import com.jalvirio.adapter.SelectPicAdapter;

import org.core.bootstrap.client.ResultOperation;
import org.core.bootstrap.property.Message;
import org.core.bootstrap.property.im.MessageEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chat with a friend or a group over the IM client: the messages kept on this device, text,
 * pictures and files sent to the contact, and shares (a collected book) sent as links.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /** Where the IM client's uploaded files are served (MainActivity's client names the same). */
    public static final String FILE_SERVER = "http://app.example/resources/CHAT/";
    /**
     * Request codes that tell picture picks from document picks in onActivityResult.
     */
    private static final int REQUEST_PICTURE = 1;
    private static final int REQUEST_FILE = 2;

    /**
     * The friend's or group's id. It filters stored messages, serves as the only recipient and,
     * for groups, is also the group id.
     */
    private String contactId;
    private String title;
    private boolean isGroup;
    private EditText inputView;
    /**
     * The adapter's backing list, cleared and refilled by every loadChats.
     */
    private final List<Chat> chats = new ArrayList<>();
    private BaseListAdapter2<Chat> adapter;

    public static void start(Context context, String contactId, String title, boolean isGroup, ShareMsgInfo shareInfo) {
        context.startActivity(intentOf(context, contactId, title, isGroup, shareInfo));
    }

    /**
     * Same as start.
     */
    public static void launch(Context context, String contactId, String title, boolean isGroup, ShareMsgInfo shareInfo) {
        start(context, contactId, title, isGroup, shareInfo);
    }

    /**
     * Sends the share in this chat; with backToChat the chat already open comes back to the top,
     * closing the screens (the book list) opened from it.
     */
    public static void startWithShare(Context context, String contactId, String title, boolean isGroup, ShareMsgInfo shareInfo, boolean backToChat) {
        Intent intent = intentOf(context, contactId, title, isGroup, shareInfo);
        // CLEAR_TOP with SINGLE_TOP delivers the intent through onNewIntent to a ChatActivity
        // already in the task, instead of creating a fresh copy; without the flags a new screen
        // opens.
        if (backToChat) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * shareInfo may be null, in which case sendShare sends nothing.
     */
    private static Intent intentOf(Context context, String contactId, String title, boolean isGroup, ShareMsgInfo shareInfo) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("contactId", contactId);
        intent.putExtra("title", title);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("shareInfo", shareInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        contactId = getIntent().getStringExtra("contactId");
        title = getIntent().getStringExtra("title");
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        // A Chat extra is the other way in: it supplies the contact and title only when no
        // contactId was given.
        Chat chat = (Chat) getIntent().getSerializableExtra("chat");
        if (contactId == null && chat != null) {
            contactId = chat.getFromId();
            title = chat.getFromName();
        }

        ((TextView) findViewById(R.id.top_bar_content)).setText(title);
        findViewById(R.id.top_back_bg).setOnClickListener(this);
        findViewById(R.id.chat_send).setOnClickListener(this);
        findViewById(R.id.chat_picture).setOnClickListener(this);
        findViewById(R.id.chat_file).setOnClickListener(this);
        findViewById(R.id.chat_book).setOnClickListener(this);
        inputView = (EditText) findViewById(R.id.chat_input);
        ListView listView = (ListView) findViewById(R.id.chat_list);
        adapter = new BaseListAdapter2<Chat>(this, chats, R.layout.item_chat_message) {
            @Override
            public void bindView(CommonViewHolder holder, Chat chat) {
                bindChat(holder, chat);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openChat(chats.get(position));
            }
        });
        // Registered before the first load so that ChatEvents from sends reach onEvent.
        EventBus.getDefault().register(this);
        loadChats();
        // Sent only on first creation; otherwise a recreated screen would send the same share
        // again.
        if (savedInstanceState == null) {
            sendShare((ShareMsgInfo) getIntent().getSerializableExtra("shareInfo"));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when startWithShare brings an open chat back to the top.
        sendShare((ShareMsgInfo) intent.getSerializableExtra("shareInfo"));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Messages were marked read here, so the main screen is asked to refresh its badge count.
        EventBus.getDefault().post(new MainEvent().setRefreshMsgBadgeCount(true));
        super.onDestroy();
    }

    /**
     * The messages with this contact, oldest first; they are read from now on.
     */
    private void loadChats() {
        // Keeps only messages whose sender or receiver is the contact, then reverses the order in
        // which ChatStore returned them.
        chats.clear();
        for (Chat chat : ChatStore.queryChats(QYApplication.getCurrentUserId())) {
            if (contactId.equals(chat.getFromId()) || contactId.equals(chat.getToId())) {
                chats.add(chat);
            }
        }
        Collections.reverse(chats);
        adapter.notifyDataSetChanged();
        // Opening the chat clears its unread tips.
        DBHelper.getInstance().clearUnReadTips(SessionMsg.class, contactId, 0);
    }

    /**
     * Every ChatEvent, including the one each successful send posts, reloads the whole list on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent event) {
        loadChats();
    }

    private void bindChat(CommonViewHolder holder, Chat chat) {
        // Any message not sent by contactId is shown under the current user's name.
        boolean mine = !contactId.equals(chat.getFromId());
        holder.setText2(R.id.chat_item_name, mine ? UserEntityStore.getInstance().loadUserEntity(this).getUserName() : chat.getFromName());
        // Null content is treated as empty, which takes the plain-text branch.
        String content = chat.getContent() == null ? "" : chat.getContent();
        ImageView imageView = holder.findView(R.id.chat_item_image);
        TextView contentView = holder.findView(R.id.chat_item_content);
        if (isPicture(content)) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader2.displayImage(content, imageView);
            contentView.setText("");
        } else {
            imageView.setVisibility(View.GONE);
            // A non-picture server link shows only the file name; for example, FILE_SERVER +
            // "notes.pdf" shows "notes.pdf".
            if (content.startsWith(FILE_SERVER)) {
                contentView.setText(content.substring(FILE_SERVER.length()));
            } else if (content.startsWith("qy://") && content.split("#").length > 1) {
                contentView.setText(content.split("#")[1]);
            } else {
                // Anything else is plain text, with emoji expressions built at size 40.
                contentView.setText(EmojiManager.getInstance().buildExpressionText(this, content, 40));
            }
        }
    }

    private static boolean isPicture(String content) {
        // Requires both the server prefix and an image extension at the end. Lower-casing first
        // makes "a.JPG" match too.
        return content.startsWith(FILE_SERVER) && content.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|webp)$");
    }

    /**
     * A picture opens full size, a file is downloaded and opened, a shared link opens its page.
     */
    private void openChat(Chat chat) {
        String content = chat.getContent() == null ? "" : chat.getContent();
        if (isPicture(content)) {
            ShowBigImageActivity.start(this, content);
        } else if (content.startsWith(FILE_SERVER)) {
            // The record carries the message id, the file name after the prefix and the full
            // address.
            ShowNormalFileActivity.start(this, new ChatRecord(String.valueOf(chat.getId()),
                    content.substring(FILE_SERVER.length()), content));
        } else if (content.startsWith("qy://")) {
            // Only the link before the first '#' is dispatched.
            ActionDispatcher.dispatch(this, content.split("#")[0]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_bg:
                finish();
                break;
            case R.id.chat_send:
                // Trimmed text. Blank input is ignored, and the field keeps its content.
                String text = inputView.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    send(text);
                    inputView.setText("");
                }
                break;
            case R.id.chat_picture:
                // The selection is static and shared, so it is emptied before picking; afterwards
                // it holds only this pick.
                SelectPicAdapter.selectedPaths.clear();
                ImageGridActivity.start(this, REQUEST_PICTURE);
                break;
            case R.id.chat_file:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                        .addCategory(Intent.CATEGORY_OPENABLE), REQUEST_FILE);
                break;
            case R.id.chat_book:
                Intent intent = new Intent(this, CollectionActivity.class);
                intent.putExtra("contactId", contactId);
                intent.putExtra("title", title);
                intent.putExtra("isGroup", isGroup);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE) {
            // Sends each selected path as its own empty-text message without checking the result
            // code, then clears the selection again.
            for (String path : new ArrayList<>(SelectPicAdapter.selectedPaths)) {
                send("", new File(path));
            }
            SelectPicAdapter.selectedPaths.clear();
        } else if (requestCode == REQUEST_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = copyToCache(data.getData());
            if (file != null) {
                send("", file);
            }
        }
    }

    /**
     * The picked document as a file of its own name, which the IM client uploads.
     */
    private File copyToCache(Uri uri) {
        // The URI's last segment is the fallback name when the provider gives no display name.
        String name = uri.getLastPathSegment();
        // try-with-resources accepts a null cursor and simply skips closing it.
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0) {
                name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
        }
        // getName drops any directory parts, e.g. "docs/a.pdf" becomes "a.pdf" in the cache
        // directory. A file of the same name already there is overwritten.
        File file = new File(getCacheDir(), new File(name).getName());
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | NullPointerException e) {
            ToastUtil.showShort(this, "文件读取失败");
            return null;
        }
    }

    /**
     * A share goes out as its link, title, text and picture joined by '#'.
     */
    private void sendShare(ShareMsgInfo share) {
        if (share != null) {
            // bindChat shows part 1 of this text, and openChat dispatches part 0.
            send(share.getActionUri() + "#" + share.getTitle() + "#" + share.getShareContent() + "#" + share.getImgPath());
        }
    }

    /**
     * Sends the text, or the files (the client uploads them and sends their address), and keeps
     * the message once the server has taken it.
     */
    private void send(String text, File... files) {
        // The group id and title are passed only for a group chat; the contact is always the sole
        // recipient.
        Message message = ImManager.createMessage(MsgManager.TYPE_CHAT,
                UserEntityStore.getInstance().loadUserEntity(this), text, new String[]{contactId},
                isGroup ? contactId : null, isGroup ? title : null);
        // Read before sending so that the success callback can store the text and send date the
        // message carries.
        final MessageEntity body = (MessageEntity) message.getBody();
        ImManager.sendMessage(message, new ResultOperation() {
            @Override
            public void doInSuccess(String msgId) {
                // Only a send the server accepted is stored; a failure leaves no record.
                Chat chat = new Chat();
                chat.setBelongId(QYApplication.getCurrentUserId());
                chat.setFromId(QYApplication.getCurrentUserId());
                chat.setToId(contactId);
                chat.setToName(title);
                chat.setContent(body.getCtx());
                chat.setCreateTime(TimeUtils.string2Date(body.getSendDate())); // to the second, as a received one's
                chat.setType(1);
                chat.setState(1);
                chat.setReadState(1);
                ChatStore.saveChat(chat);
                // Triggers onEvent, whose reload shows the stored message.
                EventBus.getDefault().post(new ChatEvent());
            }

            @Override
            public void doInFailed(String reason) {
                // The toast is posted to the UI thread because this callback may run on another
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(ChatActivity.this, "发送失败");
                    }
                });
            }
        }, files);
    }
}

/*
 * Static entry point to the chat server connection. connect builds a CustomClient, sets its file
 * paths, id and listener, and starts it under ClientManager, which can call back to reconnect with
 * the same arguments. createMessage assembles an outgoing chat message and sendMessage hands it to
 * the current client. handleMessage turns an incoming chat message into a stored Chat and posts a
 * ChatEvent so the chat list reloads. A single client lives in a static field; disconnect, release
 * and logout all release it and clear the field.
 */
package com.jaldatia.module.im;

import cn.hutool.core.util.IdUtil;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.jaldatia.entity.UserEntity;
import com.jaldatia.event.ChatEvent;
import com.jaldatia.utils.ChatStore;

import java.io.File;
import java.util.Date;

import org.core.bootstrap.client.ClientManager;
import org.core.bootstrap.client.ClientOperation;
import org.core.bootstrap.client.CustomClient;
import org.core.bootstrap.client.MessageListener;
import org.core.bootstrap.client.ResultOperation;
import org.core.bootstrap.property.Header;
import org.core.bootstrap.property.Message;
import org.core.bootstrap.property.im.MessageEntity;
import org.greenrobot.eventbus.EventBus;

public class ImManager {

    /**
     * Null before connect and after disconnect; sendMessage uses whatever is stored here.
     */
    private static CustomClient client;

    /**
     * 连接服务器
     */
    public static void connect(String host, int port, String clientId, String rootFilePath, String fileServerPath, MessageListener listener) {
        // Every call, a restart included, builds a new client and replaces the field.
        client = new CustomClient(true);
        client.rootFilePath = rootFilePath;
        client.fileServerPath = fileServerPath;
        client.register(host, port, clientId);
        client.addListener(listener);
        client.init();
        ClientManager.getInstance().start(client, new ClientOperation() {
            @Override
            public void restart() {
                // Runs a full connect again with the captured arguments, creating another client.
                ImManager.connect(host, port, clientId, rootFilePath, fileServerPath, listener);
            }
        });
    }

    /**
     * 创建消息对象
     *
     * @param type      类型
     * @param user      当前用户
     * @param msg       消息内容
     * @param receivers 接收者
     * @param groupId   群组ID
     * @param groupName 群组名称
     */
    public static Message createMessage(byte type, UserEntity user, String msg, String[] receivers, String groupId, String groupName) {
        Header header = new Header();
        header.setType(type);
        Message message = new Message();
        message.setHeader(header);
        MessageEntity body = new MessageEntity();
        // fastSimpleUUID gives a random UUID as 32 hex characters without dashes.
        body.setMsgId(IdUtil.fastSimpleUUID());
        // handleMessage stores only bodies that carry flag 2, the flag set here.
        body.setFlag(2);
        // Formats as yyyy-MM-dd HH:mm:ss, the pattern TimeUtils.string2Date parses by default in
        // handleMessage, so the send time turns back into a Date on receipt.
        String date = cn.hutool.core.date.DateUtil.formatDateTime(new Date());
        body.setSendDate(date);
        body.setCtx(msg);
        // With a null user the sender id and name stay unset.
        if (null != user) {
            body.setUserId(user.getPersonId());
            body.setSenderName(user.getUserName());
        }

        body.setReceivers(receivers);
        body.setGroupId(groupId);
        body.setGroupName(groupName);

        message.setBody(body);
        return message;
    }

    public static void handleMessage(Message message){
        LogUtils.e(JSON.toJSONString(message));
        MessageEntity bean = (MessageEntity) message.getBody();
        if(bean.getFlag() == 2){
            // The first receiver becomes the owning id; an empty receivers array throws
            // ArrayIndexOutOfBoundsException here.
            String belongId = bean.getReceivers()[0];
            Chat chat = new Chat();
            chat.setBelongId(belongId);
            chat.setContent(bean.getCtx());
            chat.setReadState(0);
            chat.setState(1);
            chat.setFromId(belongId);
            chat.setReadState(0);
            chat.setCreateTime(TimeUtils.string2Date(bean.getSendDate()));
            // Replaces the fromId set from belongId above, so the stored sender is the message's
            // user id.
            chat.setFromId(bean.getUserId());
            chat.setFromName(bean.getSenderName());
            chat.setType(1);
            // The event is posted after saveChat returns, and ChatListFragment reloads from
            // ChatStore when it receives it.
            ChatStore.saveChat(chat);
            //发送本地消息通知
            EventBus.getDefault().post(new ChatEvent());
        }
    }

    /**
     * 发送消息
     */
    public static void sendMessage(Message message, ResultOperation callback, File... file) {
        try {
            // Exceptions from send are caught and printed, including the NullPointerException when
            // connect has not run or disconnect has cleared the client.
            client.send(message, callback, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 断开服务器
     */
    public static void disconnect() {
        if (null != client) {
            // The client is released before the field is cleared, and the null check makes
            // repeated calls do nothing.
            client.release();
            client = null;
        }
    }

    /**
     * Leaves the chat server, as disconnect does: when the app closes, and at sign-out.
     */
    public static void release() {
        disconnect();
    }

    /**
     * Same effect as release: both only call disconnect.
     */
    public static void logout() {
        disconnect();
    }

}

package com.database.tmp_bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message to tell the user of (MessageNotifier), handed on in a MsgEvent's bundle under
 * "newMsgCom".
 */
public class NotificationBean implements Parcelable {
    private int msgType;
    private String content;
    private int isGroupMsg;
    private String sendId;
    private String sendUserName;
    private String title;

    public NotificationBean(int msgType, String sendId, String sendUserName, String title, String content, int isGroupMsg) {
        this.msgType = msgType;
        this.sendId = sendId;
        this.sendUserName = sendUserName;
        this.title = title;
        this.content = content;
        this.isGroupMsg = isGroupMsg;
    }

    public static final Creator<NotificationBean> CREATOR = new Creator<NotificationBean>() {
        @Override
        public NotificationBean createFromParcel(Parcel in) {
            return new NotificationBean(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public NotificationBean[] newArray(int size) {
            return new NotificationBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(msgType);
        out.writeString(sendId);
        out.writeString(sendUserName);
        out.writeString(title);
        out.writeString(content);
        out.writeInt(isGroupMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public int getIsGroupMsg() {
        return isGroupMsg;
    }

    public String getSendId() {
        return sendId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public String getTitle() {
        return title;
    }
}

package com.database.tmp_bean;

import com.app.vo.ShareMsgInfo;

/**
 * A share sent to friends over the IM client: the friends' ids and what is shared.
 */
public class InviteSharedFriends {
    private String[] ids;
    private ShareMsgInfo shareMsgInfo;

    public InviteSharedFriends(String[] ids, ShareMsgInfo shareMsgInfo) {
        this.ids = ids;
        this.shareMsgInfo = shareMsgInfo;
    }

    public String[] getIds() {
        return ids;
    }

    public ShareMsgInfo getShareMsgInfo() {
        return shareMsgInfo;
    }
}

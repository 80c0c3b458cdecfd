/*
 * Holds one comment on the entry identified by driftId, with the commenter's name and photo, a
 * nodeTypeText value, the comment text and time, and a subCommon object grouping replies. The
 * replies sit two levels down, in subCommon and then its list of ListBean entries, each with only
 * a user name and content. All values are stored as given and read back unchanged.
 */
package com.jaldatia.entity;

import java.util.List;

public class DriftBookCommentEntity {
    private String id;
    private String driftId;
    private String userName;
    private String photoPath;
    /**
     * nodeTypeText is kept as text only. Nothing here maps it to a numeric or enum type.
     */
    private String nodeTypeText;
    private String content;
    private String createTime;
    /**
     * Null until setSubCommon is called. Reading the replies goes through
     * getSubCommon().getList(), and either step can return null, so check both before iterating.
     */
    private ReplyBean subCommon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDriftId() {
        return driftId;
    }

    public void setDriftId(String driftId) {
        this.driftId = driftId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getNodeTypeText() {
        return nodeTypeText;
    }

    public void setNodeTypeText(String nodeTypeText) {
        this.nodeTypeText = nodeTypeText;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public ReplyBean getSubCommon() {
        return subCommon;
    }

    public void setSubCommon(ReplyBean subCommon) {
        this.subCommon = subCommon;
    }

    /**
     * Both nested classes are static, so they need no outer comment instance and can be created on
     * their own while the reply list is built.
     */
    public static class ReplyBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String userName;
            private String content;

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}

package com.database.tmp_bean;

public class ForwardSessions {
    private String forwardToId;
    private String headUri;
    private String name;
    private String nameMask;
    private boolean group;

    public String getForwardToId() {
        return forwardToId;
    }

    public void setForwardToId(String forwardToId) {
        this.forwardToId = forwardToId;
    }

    public String getHeadUri() {
        return headUri;
    }

    public void setHeadUri(String headUri) {
        this.headUri = headUri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameMask() {
        return nameMask;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }
}

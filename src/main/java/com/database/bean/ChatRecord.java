/*
 * Immutable record that ties a message id to a file name and a remote file path, all fixed by the
 * constructor and Java-serializable.
 */
package com.database.bean;

import java.io.Serializable;

public class ChatRecord implements Serializable {
    private String fileName;
    private String msgId;
    private String remoteFilePath;

    /**
     * Arguments come in the order msgId, fileName, remoteFilePath, not field order; swapping two
     * Strings still compiles without error.
     */
    public ChatRecord(String msgId, String fileName, String remoteFilePath) {
        this.msgId = msgId;
        this.fileName = fileName;
        this.remoteFilePath = remoteFilePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getRemoteFilePath() {
        return remoteFilePath;
    }
}

/*
 * Casts a message's body to MessageEntity and writes the whole message to the error log only when
 * its flag equals FLAG_LOG.
 */
package com.jaldatia.user;

import com.blankj.utilcode.util.LogUtils;

import org.core.bootstrap.property.Message;
import org.core.bootstrap.property.im.MessageEntity;

/**
 * 消息日志记录
 */
public class MessageLogger {

    private static final int FLAG_LOG = 2;

    /**
     * 记录日志
     */
    public static void logMessage(Message message) {
        MessageEntity messageEntity = (MessageEntity) message.getBody();
        if (messageEntity.getFlag() == FLAG_LOG) {
            LogUtils.e(message);
        }
    }
}

/*
 * Builds a greenDAO session around ChatDao: it clones the master's ChatDao config, gives the clone
 * its own identity scope of the requested type and registers the DAO for Chat entities.
 */
package com.jaldatia.module.im;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class ChatDaoSession extends AbstractDaoSession {

    private final DaoConfig chatDaoConfig;

    private final ChatDao chatDao;

    public ChatDaoSession(Database db, IdentityScopeType type,
                               Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions made by the same
        // master.
        chatDaoConfig = daoConfigMap.get(ChatDao.class).clone();
        chatDaoConfig.initIdentityScope(type);

        chatDao = new ChatDao(chatDaoConfig, this);

        registerDao(Chat.class, chatDao);
    }

    public void clearCache() {
        // Drops only this session's cached Chat objects; database rows are untouched.
        chatDaoConfig.clearIdentityScope();
    }

    public ChatDao getChatDao() {
        return chatDao;
    }

}

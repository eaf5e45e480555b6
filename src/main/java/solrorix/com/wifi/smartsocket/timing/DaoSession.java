/*
 * Builds one CommandBeanDao per session from a cloned configuration with its own identity scope,
 * and registers it so the session's generic entity methods reach it.
 */
package solrorix.com.wifi.smartsocket.timing;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import solrorix.com.wifi.smartsocket.timing.bean.CommandBean;

/**
 * 每一个数据库Bean对象都会在这里有一份引用
 * 即 XBean类对应的AbstractDao子类就是XBeanDao
 * 也可以直接使用DaoSession再找到XBeanDao
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig commandBeanDaoConfig;

    private final CommandBeanDao commandBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // The map must hold a config for CommandBeanDao, or get returns null and the constructor
        // throws; cloning keeps this session's identity scope apart from other sessions.
        commandBeanDaoConfig = daoConfigMap.get(CommandBeanDao.class).clone();
        commandBeanDaoConfig.initIdentityScope(type);

        commandBeanDao = new CommandBeanDao(commandBeanDaoConfig, this);

        registerDao(CommandBean.class, commandBeanDao);
    }
    
    public void clear() {
        // Empties the cached entities so later loads read fresh rows from the database.
        commandBeanDaoConfig.clearIdentityScope();
    }

    public CommandBeanDao getCommandBeanDao() {
        return commandBeanDao;
    }

}

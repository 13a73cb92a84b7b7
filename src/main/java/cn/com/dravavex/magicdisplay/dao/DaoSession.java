/*
 * Builds one greenDAO session over a database. For each of the three tables it clones the shared
 * DaoConfig, gives the clone its own identity scope, creates the DAO and registers it under its
 * entity class. Callers reach the DAOs through the getters. clear empties the three identity
 * scopes so that later loads come from the database instead of cached entities.
 */
package cn.com.dravavex.magicdisplay.dao;

import cn.com.dravavex.magicdisplay.bean.DiyData;
import cn.com.dravavex.magicdisplay.bean.HistoryData;
import cn.com.dravavex.magicdisplay.dao.bean.Device;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig diyDataDaoConfig;
    private final DaoConfig historyDataDaoConfig;
    private final DaoConfig deviceDaoConfig;

    private final DiyDataDao diyDataDao;
    private final HistoryDataDao historyDataDao;
    private final DeviceDao deviceDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope out of the config in the shared map. If
        // the map has no entry for the class, get returns null and the clone call throws
        // NullPointerException.
        diyDataDaoConfig = daoConfigMap.get(DiyDataDao.class).clone();
        diyDataDaoConfig.initIdentityScope(type);

        historyDataDaoConfig = daoConfigMap.get(HistoryDataDao.class).clone();
        historyDataDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config has its identity scope, since each DAO
        // takes its config in the constructor.
        diyDataDao = new DiyDataDao(diyDataDaoConfig, this);
        historyDataDao = new HistoryDataDao(historyDataDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);

        // registerDao ties each entity class to its DAO so the session's generic entity methods
        // can find the right table.
        registerDao(DiyData.class, diyDataDao);
        registerDao(HistoryData.class, historyDataDao);
        registerDao(Device.class, deviceDao);
    }
    
    /**
     * Only drops cached entities; no database rows are removed.
     */
    public void clear() {
        diyDataDaoConfig.clearIdentityScope();
        historyDataDaoConfig.clearIdentityScope();
        deviceDaoConfig.clearIdentityScope();
    }

    public DiyDataDao getDiyDataDao() {
        return diyDataDao;
    }

    public HistoryDataDao getHistoryDataDao() {
        return historyDataDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

}

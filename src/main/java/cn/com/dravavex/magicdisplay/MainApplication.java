/*
 * Sets up the application when the process starts. It runs the aes key setup, opens the greenDAO
 * database into a static DaoSession and installs a Logger adapter. Static getters then expose the
 * application, the single AppData created at class load, and the session. getDaoSession returns
 * null until onCreate has run initDatabase, so callers must read it only after the application has
 * been created.
 */
package cn.com.dravavex.magicdisplay;

import android.content.Context;

import cn.com.dravavex.magicdisplay.dao.DaoMaster;
import cn.com.dravavex.magicdisplay.dao.DaoSession;
import cn.com.dravavex.magicdisplay.data.AppData;

import com.cdbwsoft.library.BaseApplication;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import csh.tiro.cc.aes;

import org.greenrobot.greendao.database.Database;

public class MainApplication extends BaseApplication {

    /**
     * 数据应用管理
     */
    private static AppData appData = new AppData();
    private static String DATA_BASE_NAME = "magicdisplay";

    private static DaoSession mDaoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        aes.keyExpansionDefault();
        initDatabase(this);
        /**
         * 初始化日志打印工具
         */
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Returning false for every priority and tag suppresses all Logger output.
                return false;
            }
        });
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * 获得应用的对象
     *
     * @return 返回Application
     */
    public static MainApplication getApp() {

        // The cast holds only while the manifest names MainApplication as the application class,
        // so that the base instance is this type.
        return (MainApplication) BaseApplication.getInstance();
    }

    /**
     * 获得App仓库对象
     *
     * @return
     */
    public static AppData getAppData() {
        return appData;
    }

    private void initDatabase(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DATA_BASE_NAME);
        // Opens or creates the database file synchronously on the main thread during startup.
        Database db = helper.getWritableDb();
        mDaoSession = new DaoMaster(db).newSession();
    }

    public static DaoSession getDaoSession() {
        return mDaoSession;
    }

}

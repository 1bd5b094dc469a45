/*
 * Process-wide Application singleton. onCreate configures logging, the HTTP base settings, the
 * dialog theme colour and the crash reporter. It also sets up the image loader and the database
 * builder, but only when a stored flag is set. It then reads the starting connectivity and
 * registers a receiver. The receiver keeps networkConnected current and forwards each change to
 * the screen BaseActivity last registered through setCurrentActivity.
 */
package com.sydaria.shna.base;

import android.app.Application;

import com.raltedor.image.ImageLoader;
import com.raltedor.orm.OrmDatabase;
import com.raltedor.orm.core.table.TableInfo;
import com.raltedor.dialogs.internal.DialogTheme;
import com.raltedor.retrofit2.http.HttpConfig;
import com.raltedor.utils.Constants;
import com.raltedor.utils.LogConfig;
import com.raltedor.utils.app.AppUtils;
import com.raltedor.utils.crash.CrashReporter;
import com.raltedor.utils.log.LogUtils;
import com.raltedor.utils.prefs.SharedPrefs;
import com.raltedor.utils.net.NetCallback;
import com.raltedor.utils.net.NetStateReceiver;
import com.raltedor.utils.net.NetType;
import com.raltedor.utils.net.NetworkUtils;
import com.sydaria.shna.R;

import java.io.File;

/**
 * 基类application
 */
public class BaseApplication extends Application {

    protected NetCallback netStateListener;
    /**
     * Starts from the check in onCreate, then the receiver's two callbacks overwrite it.
     */
    protected boolean networkConnected;

    /**
     * Written by BaseActivity on create, resume and destroy, and read by the receiver callbacks.
     * When it is null, network events only update the flag.
     */
    protected BaseActivity currentActivity;
    /**
     * Stays null unless initDatabase ran during onCreate.
     */
    public OrmDatabase.Builder database;

    public static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so that later setup code calling getInstance already finds
        // it.
        instance = this;

        // ---------- 初始化部分 ---------- //
        //初始化logcat配置
        LogConfig.config.setDebug(false);
        LogConfig.config.setLogToFile(true);
        LogConfig.config.setTag("shna");
        LogConfig.config.setPackageName(getPackageName());
        LogConfig.config.setPrefix("shna >>> ", true);
        LogConfig.config.setFilter("com.shna");
        LogConfig.config.setVersion(String.valueOf(AppUtils.getVersionCode(this)));

        //初始化retrofit配置
        HttpConfig.Config.setUrl("http://learning.example/nurseLearning-mobile/");
        HttpConfig.Config.setDebugWithTag(false, "shna");

        //初始化dialog 主题色
        DialogTheme.getInstance().primaryColor = getResources().getColor(R.color.colorPrimary);

        //判断是否初始化完毕完毕
        if (SharedPrefs.getBoolean(this, "isInitFramework", false)) {
            // The image loader and the database are set up only when the "isInitFramework"
            // preference is true. Its default is false, so when the key is absent both are skipped
            // and getDatabase returns null.
            ImageLoader.init(this, Constants.IMAGE_DIR, R.mipmap.ic_launcher, R.mipmap.ic_launcher);
            initDatabase();
            LogUtils.error("BaseApplication初始化");
        }
        // ---------- 初始化部分 ---------- //

        CrashReporter.getInstance().init(this, "服务端上传错误日志URL");

        //网络判断及注册监听
        networkConnected = NetworkUtils.isConnected(this);
        // The current state is read before the receiver is registered, so isNetworkConnected has a
        // value before the first callback arrives.
        registerNetStateReceiver();
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    protected void setCurrentActivity(BaseActivity activity) {
        currentActivity = activity;
    }

    private void registerNetStateReceiver() {
        // Any reported type change counts as connected and forwards the type; a loss sets the flag
        // false and notifies the screen in front.
        netStateListener = new NetCallback() {
            @Override
            public void onNetChanged(NetType netType) {
                networkConnected = true;
                // The callback goes to the last BaseActivity whose onCreate or onResume ran, the
                // one in front.
                if (currentActivity != null)
                    currentActivity.onNetTypeChanged(netType);
            }

            @Override
            public void onNetLost() {
                networkConnected = false;
                if (currentActivity != null)
                    currentActivity.onNetworkDisconnected();
            }
        };
        // Registered with the Application itself, so the listener lasts as long as the process.
        NetStateReceiver.register(this, netStateListener);
    }

    private void initDatabase() {
        // This only configures the builder: a file named shna.db under the library's DB directory,
        // schema version 1, and tables created automatically. Nothing here opens the database.
        database = new OrmDatabase.Builder()
                .setName("shna.db")
                .setPath(new File(Constants.DB_DIR))
                .setTableListener(new OrmDatabase.TableListener() {
                    @Override
                    public void onTableCreated(OrmDatabase db, TableInfo table) {
                        LogUtils.error("onTableCreated：" + table.getTableName());
                    }
                })
                .setCreateTables(true)
                .setVersion(1)
                .setOpenListener(new OrmDatabase.OpenListener() {
                    @Override
                    public void onOpen(OrmDatabase db) {
                        // Turns on write-ahead logging each time the database opens, so readers
                        // can run while a write is in progress.
                        db.getWritableDatabase().enableWriteAheadLogging();
                    }
                })
                .setUpgradeListener(new OrmDatabase.UpgradeListener() {
                    @Override
                    public void onUpgrade(OrmDatabase db, int oldVersion, int newVersion) {

                    }
                });
    }

    /**
     * 获取当前网络状态
     *
     * @return 是否连接
     */
    protected boolean isNetworkConnected() {
        return networkConnected;
    }

    public OrmDatabase.Builder getDatabase() {
        return database;
    }

}

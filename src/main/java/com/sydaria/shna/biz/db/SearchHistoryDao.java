/*
 * Reads and writes search history rows through the app's ORM database, scoped to the account
 * stored under client_account in shared preferences. query loads the current account's rows on an
 * io thread, reverses them, and delivers them on the main thread to the activity when it is a
 * BaseRecyclerView. insert adds a row, then deletes older rows with the same account and the same
 * text, so each search text appears once per account.
 */
package com.sydaria.shna.biz.db;

import android.content.Context;

import com.raltedor.orm.DbException;
import com.raltedor.orm.OrmDatabase;
import com.raltedor.utils.log.LogUtils;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.base.BaseActivity;
import com.sydaria.shna.base.BaseApplication;
import com.sydaria.shna.base.BaseRecyclerView;
import com.sydaria.shna.models.db.SearchHistoryEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 搜索历史的读写（应用数据库 shna.db 中的 SearchHistoryEntity 表），按当前账号 client_account 区分。
 */
public class SearchHistoryDao {

    private static final String KEY_ACCOUNT = "client_account";
    /**
     * IFNULL makes a null column match the empty string that nonNull substitutes. For example, a
     * row stored with account null matches a lookup for "".
     */
    private static final String BY_ACCOUNT = "IFNULL(account, '') = ?";

    private static OrmDatabase database(Context context) {
        return OrmDatabase.getInstance(context, BaseApplication.getInstance().getDatabase());
    }

    /**
     * Works with IFNULL in the SQL so that null and empty count as the same key.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * 读取当前账号的搜索历史（最新的在前），交给界面的列表显示
     */
    public static Subscription query(final BaseActivity activity) {
        // Read once when query is called, so a later account switch does not change this query.
        final String account = nonNull(SharedPrefs.getString(activity, KEY_ACCOUNT));
        // The returned Subscription lets the caller unsubscribe, for example when the activity is
        // destroyed, so the result is not delivered afterwards.
        return Observable.fromCallable(new Callable<List<SearchHistoryEntity>>() {
            @Override
            public List<SearchHistoryEntity> call() throws Exception {
                List<SearchHistoryEntity> list = database(activity).query(SearchHistoryEntity.class, BY_ACCOUNT, account);
                // Reversed in place; the newest-first order the list shows comes from this step.
                Collections.reverse(list);
                return list;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SearchHistoryEntity>>() {
                    @Override
                    public void call(List<SearchHistoryEntity> list) {
                        // Other activities receive nothing, and the loaded list is dropped.
                        if (activity instanceof BaseRecyclerView) {
                            ((BaseRecyclerView) activity).onDataLoaded(list);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.error("query searchHistory failed >>> " + throwable);
                    }
                });
    }

    /**
     * 清空搜索历史
     */
    public static void clear(BaseActivity activity, Class<SearchHistoryEntity> entityType) {
        try {
            // Deletes by entity type alone, with no account condition.
            database(activity).delete(entityType);
        } catch (DbException e) {
            LogUtils.error("clear searchHistory failed >>> " + e);
        }
    }

    /**
     * 保存一条搜索历史，同一账号的相同搜索内容只保留最新一条；返回新行的 id，失败时返回 -1
     */
    public static long insert(Context context, SearchHistoryEntity entity) {
        try {
            OrmDatabase db = database(context);
            long id = db.insert(entity);
            // The table name is the entity's simple class name. Excluding the new id removes only
            // older duplicates: inserting "heart" for account a as id 7 deletes earlier "heart"
            // rows of a and keeps row 7.
            db.getWritableDatabase().delete(SearchHistoryEntity.class.getSimpleName(),
                    BY_ACCOUNT + " AND IFNULL(searchContent, '') = ? AND id <> ?",
                    new String[]{nonNull(entity.getAccount()), nonNull(entity.getSearchContent()), String.valueOf(id)});
            return id;
        } catch (DbException e) {
            LogUtils.error("insert searchHistory failed >>> " + e);
            return -1;
        }
    }
}

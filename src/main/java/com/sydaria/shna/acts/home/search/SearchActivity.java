/*
 * Lists saved search history and passes a keyword on to the result screen. The keyword comes
 * either from the text box on submit or from a tapped history row, and both paths go through
 * startResultActivity, which sets setFinish(true) on the jump. History is loaded on create, on
 * refresh and after the clear dialog is confirmed. Each load hands SearchHistoryDao.query to
 * addSubscription.
 */
package com.sydaria.shna.acts.home.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.dialogs.DialogAction;
import com.raltedor.dialogs.GravityEnum;
import com.raltedor.dialogs.MaterialDialog;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.utils.jump.JumpUtils;
import com.raltedor.utils.log.ViewUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.SearchHistoryAdapter;
import com.sydaria.shna.base.BaseRecyclerView;
import com.sydaria.shna.biz.db.SearchHistoryDao;
import com.sydaria.shna.models.db.SearchHistoryEntity;

@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseRecyclerView {

    @InjectView(R.id.searchEt)
    private EditText searchEditText;
    /**
     * Created in createAdapter and kept with its concrete type, so initItemClick can receive
     * SearchHistoryEntity items.
     */
    private SearchHistoryAdapter historyAdapter;
    /**
     * Shared by both submit paths; each one sets it right before startResultActivity reads it.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // historyAdapter is assigned in createAdapter, so this call relies on the adapter already
        // existing after super.onCreate.
        initItemClick();
        loadHistory();
    }

    private void initItemClick() {
        historyAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<SearchHistoryEntity>() {

            @Override
            public void onItemClick(View v, SearchHistoryEntity item, int position) {
                // Reuses the stored search text, so tapping a row runs that search again.
                keyword = item.getSearchContent();
                startResultActivity();
            }
        });
    }

    private void loadHistory() {
        addSubscription(SearchHistoryDao.query(activity));
    }

    @OnClick(R.id.back_btn)
    private void onBackButtonClick(View v) {
        onBackClick();
    }

    @OnClick(R.id.clearBtn)
    private void onClearHistoryClick(View v) {
        new MaterialDialog.Builder(this)
                .content("确定清空搜索历史？")
                .positiveText("确定")
                .negativeText("取消")
                .contentGravity(GravityEnum.START)
                .contentColorRes(android.R.color.black)
                .positiveColorRes(R.color.red)
                .negativeColorRes(R.color.black)
                .onAny(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // onAny also fires for the negative button, but only the positive button
                        // clears the history.
                        if (which == DialogAction.POSITIVE) {
                            SearchHistoryDao.clear(activity, SearchHistoryEntity.class);
                            // Reloads right after clearing so the list matches the store.
                            loadHistory();
                        }
                    }
                })
                .show();
    }

    @OnClick(R.id.tv_right)
    private void onSearchSubmit(View v) {
        // An empty box still opens the result screen with an empty keyword; the result screen then
        // skips saving history.
        keyword = ViewUtils.getText(searchEditText);
        startResultActivity();
    }

    private void startResultActivity() {
        // The keyword goes under the "search" extra, which SearchResultActivity reads in onCreate.
        JumpUtils.from(SearchActivity.this)
                .to(SearchResultActivity.class)
                .putExtra("search", keyword)
                .setFinish(true)
                .start();
    }

    @Override
    public void onRefresh() {
        loadHistory();
    }

    @Override
    public RecyclerAdapter createAdapter() {
        historyAdapter = new SearchHistoryAdapter(R.layout.adapter_search_history, null);
        return historyAdapter;
    }
}

/*
 * Shows a score screen made of a recycler list of credit entries and an animated total. onCreate
 * shows the toolbar's right-hand help text, fills the list through loadScores and starts the
 * number animation. Pull-to-refresh runs loadScores again, and each list reaches the CreditAdapter
 * built in createAdapter through the base class's onDataLoaded.
 */
package com.sydaria.shna.acts.personal.score;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.utils.log.ViewUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.CreditAdapter;
import com.sydaria.shna.base.BaseRecyclerView;
import com.sydaria.shna.models.CreditEntity;
import com.sydaria.shna.views.number.RiseNumberTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分
 */

@ContentView(R.layout.activity_score)
public class ScoreActivity extends BaseRecyclerView {

    @InjectView(R.id.rightTv)
    private TextView helpText;
    @InjectView(R.id.score)
    private RiseNumberTextView scoreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the right-hand text visible and gives it the help label; tapping it runs
        // onHistoryClick.
        helpText.setVisibility(View.VISIBLE);
        ViewUtils.setText(helpText, getString(R.string.score_help));

        loadScores();

        // The animated total is the constant 520 and does not depend on the list entries.
        scoreView.withNumber(520).start();
    }

    private void loadScores() {
        List<CreditEntity> list = new ArrayList<>();
        // Builds twenty entries: entry i gets the ordinal label for login number i and a score of
        // i, so the scores run from 1 to 20.
        for (int i = 1; i <= 20; i++) {
            CreditEntity entity = new CreditEntity();
            entity.setCourseName("第" + i + "次登录");
            entity.setScore(i);
            list.add(entity);
        }

        // Hands the list to the base class through onDataLoaded, the same path a refresh takes.
        onDataLoaded(list);
    }

    /**
     * 积分说明
     */
    @OnClick(R.id.rightTv)
    private void onHistoryClick(View view) {
        // Tapping the help text leaves the screen through onBackClick.
        onBackClick();
    }

    @OnClick(R.id.score)
    private void onNoopClick(View view) {

    }

    @Override
    public void onRefresh() {
        // A refresh rebuilds the same twenty entries.
        loadScores();
    }

    @Override
    public RecyclerAdapter createAdapter() {
        // The adapter starts with null data; rows only arrive through onDataLoaded.
        return new CreditAdapter(R.layout.adapter_score_item, null);
    }
}

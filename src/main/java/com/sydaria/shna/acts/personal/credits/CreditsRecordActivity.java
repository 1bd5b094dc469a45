/*
 * Shows the user's credit total for two credit types, "一类" and "二类", above a tab per type whose
 * fragment lists that type's credits. The selected tab sets creditType. loadScore fetches the
 * total for that type and caches it in oneClassScore or twoClassScore, so a later return to the
 * tab animates the cached number without a request. The toolbar's right text opens
 * CreditYearActivity. The apply button asks which type to request and opens CreditsRequestActivity
 * with that type as "creditName".
 */
package com.sydaria.shna.acts.personal.credits;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.raltedor.dialogs.DialogAction;
import com.raltedor.dialogs.GravityEnum;
import com.raltedor.dialogs.MaterialDialog;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.utils.Constants;
import com.raltedor.utils.jump.JumpUtils;
import com.raltedor.utils.log.ViewUtils;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.personal.credits.categories.CreditOneFragment;
import com.sydaria.shna.acts.personal.credits.categories.CreditTwoFragment;
import com.sydaria.shna.adapter.CoursePagerAdapter;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseActivity;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.DoubleScoreEntity;
import com.sydaria.shna.views.number.RiseNumberTextView;
import com.raltedor.retrofit2.http.HttpRequest;

/**
 * 学分记录
 */
@ContentView(R.layout.activity_credits_record)
public class CreditsRecordActivity extends BaseActivity {

    @InjectView(R.id.viewPager)
    private ViewPager viewPager;
    @InjectView(R.id.score)
    private RiseNumberTextView scoreView;
    @InjectView(R.id.tabLayout)
    private TabLayout tabLayout;
    @InjectView(R.id.rightTv)
    private TextView rightTextView;

    private ApiService apiService;
    /**
     * Starts on the type that matches tab 0, so the loadScore call in onCreate fetches the first
     * tab's total.
     */
    private String creditType = "一类";

    // -1 means the score of that credit type has not been loaded yet
    private double oneClassScore = -1;
    private double twoClassScore = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = retrofitHelper.create(ApiService.class);
        // The right text view is hidden unless made visible here; its click opens the yearly view.
        rightTextView.setVisibility(View.VISIBLE);
        ViewUtils.setText(rightTextView, getString(R.string.score_years));
        setupViewPager();
        tabLayout.setupWithViewPager(viewPager);
        // Only the first tab's total is requested up front; the second is fetched when its tab is
        // first selected.
        loadScore();
    }

    @OnClick(R.id.back_btn)
    private void onBackClick(View view) {
        onBackClick();
    }

    @OnClick(R.id.rightTv)
    private void onYearClick(View view) {
        JumpUtils.from(this).to(CreditYearActivity.class).start();
    }

    @OnClick(R.id.apply_credits_btn)
    private void onRequestClick(View view) {
        // The positive button maps to type two and the negative to type one. The chosen type is
        // passed to the request screen as "creditName".
        new MaterialDialog.Builder(this)
                .content("请选择申请的学分类型？")
                .positiveText("II类学分")
                .negativeText("I类学分")
                .contentGravity(GravityEnum.START)
                .contentColorRes(android.R.color.black)
                .positiveColorRes(R.color.black)
                .negativeColorRes(R.color.black)
                .onAny(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        // onAny reports every button, so any action other than POSITIVE, not only
                        // NEGATIVE, opens the type-one request.
                        if (dialogAction == DialogAction.POSITIVE) {
                            JumpUtils.from(activity).to(CreditsRequestActivity.class).putExtra("creditName", "二类").start();
                        } else {
                            JumpUtils.from(activity).to(CreditsRequestActivity.class).putExtra("creditName", "一类").start();
                        }
                    }
                }).show();
    }

    private void setupViewPager() {
        CoursePagerAdapter adapter = new CoursePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new CreditOneFragment(), "I 类学分");
        adapter.addFragment(new CreditTwoFragment(), "II 类学分");
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A count animation still running is stopped before a new total is shown in the
                // same view.
                if (scoreView.isRunning()) {
                    scoreView.stop();
                }
                // Position 0 is the type-one tab and any other position is type two, matching the
                // order set up above.
                if (position == 0) {
                    creditType = "一类";
                    // The cache stays -1 until a reply arrives, so selecting the tab again before
                    // then sends another request for the same type.
                    if (oneClassScore == -1) {
                        loadScore();
                    } else {
                        scoreView.withNumber((float) oneClassScore).start();
                    }
                } else {
                    creditType = "二类";
                    if (twoClassScore == -1) {
                        loadScore();
                    } else {
                        scoreView.withNumber((float) twoClassScore, true).start();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadScore() {
        // The token is read from shared preferences on each call and sent with the request.
        String token = SharedPrefs.getString(this, Constants.TOKEN);
        // The request sends the creditType current at call time. onSuccess caches the reply under
        // that type, and shows it only while that type's tab is still selected.
        final String type = creditType;
        addSubscription(HttpRequest.Builder.of(apiService.getMyCreditSum(token, creditType)).setCallback(new ApiErrorHandler<DoubleScoreEntity>() {

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onSuccess(DoubleScoreEntity entity) {
                // A null reply leaves the cache at -1, so the next selection of that tab requests
                // the total again.
                if (entity != null) {
                    // Caches the total under the requested type so reselecting the tab skips the
                    // network. Any other type value is shown but not cached.
                    switch (type) {
                        case "一类":
                            oneClassScore = entity.getData();
                            break;
                        case "二类":
                            twoClassScore = entity.getData();
                            break;
                        default:
                            break;
                    }
                    // The score is displayed, cached or not, while its tab is still selected.
                    if (type.equals(creditType))
                        scoreView.withNumber((float) entity.getData()).start();
                }
            }
        }).execute());
    }
}

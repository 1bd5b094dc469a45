package com.sydaria.shna.acts.home;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltedor.list.LoadMoreAdapter;
import com.sydaria.shna.AppTestCase;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.home.fragment.InformationFragment;
import com.sydaria.shna.base.BaseActivity;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import rx.subscriptions.CompositeSubscription;

import static org.junit.Assert.assertTrue;

/** Lists, rows and the home tab, for the home and discovery jobs. */
public abstract class HomeTestCase extends AppTestCase {

    /** The information tab of the main screen that signIn() opens. */
    static InformationFragment informationTab(Activity main) {
        for (Fragment fragment : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InformationFragment) return (InformationFragment) fragment;
        }
        throw new AssertionError("no information tab");
    }

    static void click(View view) {
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    /** The rows the screen's own adapter holds (without the footer or the empty view). */
    static int rows(RecyclerView list) {
        return ((LoadMoreAdapter) list.getAdapter()).getAdapter().getItemCount();
    }

    static void waitForRows(final RecyclerView list, final int count) throws Exception {
        waitFor(() -> rows(list) == count);
    }

    /** The laid-out view of a row. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until every request the screen started has finished. */
    static void waitForRequests(final BaseActivity activity) throws Exception {
        Field field = BaseActivity.class.getDeclaredField("subscriptions");
        field.setAccessible(true);
        final CompositeSubscription subscriptions = (CompositeSubscription) field.get(activity);
        waitFor(() -> !subscriptions.hasSubscriptions());
    }
}

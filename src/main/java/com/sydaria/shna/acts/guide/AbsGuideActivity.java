/*
 * Base screen for a first-run guide. Subclasses supply the pages, the pager id, two dot bitmaps,
 * an on/off switch, and what to do when the guide is skipped. onCreate either goes straight to
 * finishGuide or builds one indicator dot per item plus a ViewPager. Each page in the pager is the
 * item's own fragment, or an ImagePageFragment that shows the item's image. Selecting a page
 * redraws the dots so that the current one shows the secondary bitmap.
 */
package com.sydaria.shna.acts.guide;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.R;
import com.sydaria.shna.util.Constants;

import java.util.List;

/**
 * Guide pages shown on the first start: the pages of getGuideItems() in the ViewPager
 * getPagerId(), with one indicator dot a page (getPrimaryBitmap, getSecondaryBitmap for the
 * current page). Once the guide has been finished (stored "guideFirst" false), or when it is
 * disabled, the screen goes straight on through finishGuide().
 */
public abstract class AbsGuideActivity extends AppCompatActivity {
    /**
     * The list is kept in a field so that the adapter and ImagePageFragment read the same list
     * after onCreate.
     */
    private List<GuideItem> guideItems;
    private LinearLayout indicator;
    private Bitmap primaryDot;
    private Bitmap secondaryDot;

    public abstract List<GuideItem> getGuideItems();

    public abstract int getPagerId();

    public abstract Bitmap getPrimaryBitmap();

    public abstract Bitmap getSecondaryBitmap();

    public abstract boolean isGuideEnabled();

    public abstract void finishGuide();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored flag that is missing defaults to true, so the guide shows on a fresh install.
        // When it is skipped, finishGuide runs before setContentView and onCreate returns without
        // building any views.
        if (!isGuideEnabled() || !SharedPrefs.getBoolean(this, Constants.KEY_GUIDE_FIRST, true)) {
            finishGuide();
            return;
        }
        setContentView(R.layout.activity_guide);
        guideItems = getGuideItems();
        primaryDot = getPrimaryBitmap();
        secondaryDot = getSecondaryBitmap();
        indicator = (LinearLayout) findViewById(R.id.guideIndicator);
        // This converts 4dp to pixels, giving 8px on a screen of density 2, and the padding goes
        // on both sides of each dot.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        // The dots are added in page order, so child i of the indicator matches page i.
        for (int i = 0; i < guideItems.size(); i++) {
            ImageView dot = new ImageView(this);
            dot.setPadding(padding, 0, padding, 0);
            indicator.addView(dot);
        }
        ViewPager pager = (ViewPager) findViewById(getPagerId());
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only for positions it has not created yet. An
                // item with no fragment gets an image page built from its position.
                Fragment fragment = guideItems.get(position).fragment;
                return fragment != null ? fragment : ImagePageFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return guideItems.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots(position);
            }
        });
        // onPageSelected does not fire for the first page, so the first dots are set directly
        // here.
        showDots(0);
    }

    private void showDots(int current) {
        // The indicator's children are only the dots added in onCreate, which is why the child
        // index equals the page position.
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageBitmap(i == current ? secondaryDot : primaryDot);
        }
    }

    /**
     * A page that shows the image of the guide item at its position.
     */
    public static class ImagePageFragment extends Fragment {
        private static final String POSITION = "position";

        /**
         * The position is stored as an argument, not a field, so it survives when the system
         * recreates the fragment.
         */
        static ImagePageFragment newInstance(int position) {
            ImagePageFragment fragment = new ImagePageFragment();
            Bundle args = new Bundle();
            args.putInt(POSITION, position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            ImageView view = new ImageView(getActivity());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            AbsGuideActivity activity = (AbsGuideActivity) getActivity();
            // The image comes from the host's guideItems, so this fragment needs an
            // AbsGuideActivity host whose onCreate has already built the list.
            view.setImageDrawable(activity.guideItems.get(getArguments().getInt(POSITION)).image);
            return view;
        }
    }
}

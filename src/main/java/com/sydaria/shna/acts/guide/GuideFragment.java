/*
 * Shows the guide's closing page; its only action hands control back to the hosting activity.
 */
package com.sydaria.shna.acts.guide;

import android.view.View;

import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.sydaria.shna.GuideActivity;
import com.sydaria.shna.R;
import com.sydaria.shna.base.BaseFragment;

/**
 * Last guide page, whose button ends the guide.
 */
@ContentView(R.layout.fragment_guide)
public class GuideFragment extends BaseFragment {

    /**
     * The cast needs a GuideActivity host; any other host throws ClassCastException on click.
     */
    @OnClick(R.id.guideStartBtn)
    private void onStartClick(View view) {
        ((GuideActivity) getActivity()).finishGuide();
    }
}

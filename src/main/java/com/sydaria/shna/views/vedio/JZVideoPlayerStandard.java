/*
 * Adds a white title strip along the top of the base player and fills it from the first extra
 * argument passed to setUp.
 */
package com.sydaria.shna.views.vedio;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The player with its title shown along the top.
 */
public class JZVideoPlayerStandard extends JZVideoPlayer {
    private TextView titleView;

    public JZVideoPlayerStandard(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16);
        // Converts 12 dp to pixels; at density 2.0 the padding is 24 pixels.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    @Override
    public void setUp(String url, Object... objects) {
        super.setUp(url, objects);
        // A missing or null first argument clears the title instead of leaving an older one; any
        // other object is shown through its toString().
        titleView.setText(objects.length > 0 && objects[0] != null ? objects[0].toString() : null);
    }
}

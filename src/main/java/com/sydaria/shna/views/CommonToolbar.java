package com.sydaria.shna.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydaria.shna.R;

/**
 * The title bar of the screens: a back button on the left, the title in the middle, and a text
 * or an icon on the right. The right-hand views carry the ids the screens click (rightTv, tv_right,
 * renewBtn, rightIv), so an activity finds them with findViewById like any view of its layout.
 */
public class CommonToolbar extends RelativeLayout {
    private View leftButton;
    private TextView titleView;
    private TextView[] rightTextViews;
    private ImageView rightImageView;

    public CommonToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundResource(R.color.colorPrimary);
        }
        LayoutInflater.from(context).inflate(R.layout.view_common_toolbar, this, true);
        leftButton = findViewById(R.id.toolbarLeft);
        titleView = (TextView) findViewById(R.id.toolbarTitle);
        rightTextViews = new TextView[]{(TextView) findViewById(R.id.rightTv),
                (TextView) findViewById(R.id.tv_right), (TextView) findViewById(R.id.renewBtn)};
        rightImageView = (ImageView) findViewById(R.id.rightIv);
    }

    public void setTitleContent(int resId) {
        titleView.setText(resId);
    }

    public void setTitleContent(String title) {
        titleView.setText(title);
    }

    public void setLeftImageButtonVisible(boolean visible) {
        leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftImageButtonClick(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightText(int resId) {
        setRightText(getContext().getString(resId));
    }

    public void setRightText(String text) {
        for (TextView view : rightTextViews) {
            view.setText(text);
        }
        setRightTextVisible(true);
    }

    /**
     * Each screen clicks the right text under one of three ids; the one the screen has a click
     * handler on is shown (rightTv when none has).
     */
    public void setRightTextVisible(boolean visible) {
        boolean anyClicked = false;
        for (TextView view : rightTextViews) {
            anyClicked |= view.hasOnClickListeners();
        }
        for (TextView view : rightTextViews) {
            boolean shown = anyClicked ? view.hasOnClickListeners() : view == rightTextViews[0];
            view.setVisibility(visible && shown ? View.VISIBLE : View.GONE);
        }
    }

    public void setRightImageResource(int resId) {
        rightImageView.setImageResource(resId);
        rightImageView.setVisibility(View.VISIBLE);
    }
}

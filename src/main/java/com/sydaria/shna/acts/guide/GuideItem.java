package com.sydaria.shna.acts.guide;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

/**
 * One guide page: a full-screen image, or a fragment of its own.
 */
public class GuideItem {
    public Drawable image;
    public Fragment fragment;
}

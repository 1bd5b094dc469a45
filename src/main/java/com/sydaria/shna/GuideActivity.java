/*
 * Supplies the pages and indicator images for the guide hosted by AbsGuideActivity, and ends the
 * guide by storing a flag and opening SplashActivity. The guide has three pages: two image pages
 * built from drawables, and a last page that is a GuideFragment. finishGuide writes guideFirst as
 * false to shared preferences before starting SplashActivity.
 */
package com.sydaria.shna;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.raltedor.utils.jump.JumpUtils;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.acts.guide.AbsGuideActivity;
import com.sydaria.shna.acts.guide.GuideFragment;
import com.sydaria.shna.acts.guide.GuideItem;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AbsGuideActivity{

    @Override
    public List<GuideItem> getGuideItems() {
        // Built fresh on each call. The order of the adds is the page order, so the fragment page
        // comes last.
        List<GuideItem> mGuideItems = new ArrayList<>();

        GuideItem item1 = new GuideItem();
        item1.image = getResources().getDrawable(R.drawable.bg_page_01);
        mGuideItems.add(item1);

        GuideItem item2 = new GuideItem();
        item2.image = getResources().getDrawable(R.drawable.bg_page_02);
        mGuideItems.add(item2);

        GuideItem item3 = new GuideItem();
        item3.fragment = new GuideFragment();
        mGuideItems.add(item3);

        return mGuideItems;
    }

    @Override
    public int getPagerId() {
        return R.id.guide_container;
    }

    @Override
    public Bitmap getPrimaryBitmap() {
        // Decoded from resources on every call; nothing is cached here.
        return BitmapFactory.decodeResource(getResources(), R.drawable.banner_shape_normal);
    }

    @Override
    public Bitmap getSecondaryBitmap() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.banner_shape_selected);
    }

    @Override
    public boolean isGuideEnabled() {
        return true;
    }

    // 引导结束：记录已显示并进入启动页
    public void finishGuide(){
        SharedPrefs.putBoolean(this, "guideFirst", false);
        JumpUtils.from(this).to(SplashActivity.class).setFinish(true).start();
    }
}

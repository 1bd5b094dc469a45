/*
 * Shows one credit image whose address comes in the "imageUrl" intent extra, and lets the user
 * save it. onCreate loads that address into the image view, or just the fallback drawable when the
 * extra is empty. It also keeps the address's last path segment as imageFileName. The toolbar's
 * save action snapshots what the view currently shows and passes that bitmap and name to
 * MediaSaver.
 */
package com.sydaria.shna.acts.personal.credits;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.raltedor.image.ImageLoader;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.sydaria.shna.R;
import com.sydaria.shna.base.BaseActivity;
import com.sydaria.shna.util.MediaSaver;

@ContentView(R.layout.activity_credit_image)
public class CreditImageActivity extends BaseActivity {

    @InjectView(R.id.credit_image)
    private ImageView creditImageView;

    private String imageFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleContent(R.string.credit_image);

        String imageUrl = getIntent().getStringExtra("imageUrl");
        if (!TextUtils.isEmpty(imageUrl)) {
            // The save text is set only when there is an address to load.
            toolbar.setRightText(R.string.save);
            ImageLoader.getInstance().load(imageUrl).into(creditImageView)
                    .placeholder(R.drawable.nopic)
                    .error(R.drawable.nopic)
                    .show();
        } else {
            ImageLoader.getInstance().load(R.drawable.nopic).into(creditImageView).show();
        }
        int imageNameIndex = imageUrl == null ? -1 : imageUrl.lastIndexOf("/");
        if (imageNameIndex != -1) {
            imageFileName = imageUrl.substring(imageNameIndex);
        }
    }

    @OnClick(R.id.rightTv)
    private void saveImage(View v) {
        // The drawing cache must be enabled before getDrawingCache yields a bitmap of the view's
        // current content.
        creditImageView.setDrawingCacheEnabled(true);
        Bitmap bitmap = creditImageView.getDrawingCache();
        MediaSaver.saveBitmap(activity, bitmap, imageFileName);
    }
}

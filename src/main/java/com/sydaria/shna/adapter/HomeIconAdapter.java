/*
 * Binds each HomeTopEntity to an icon cell showing its name and an icon image.
 */
package com.sydaria.shna.adapter;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.image.ImageLoader;
import com.sydaria.shna.R;
import com.sydaria.shna.models.HomeTopEntity;

import java.util.List;

public class HomeIconAdapter extends CommonAdapter<HomeTopEntity> {
    public HomeIconAdapter(int layoutResId, List<HomeTopEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder helper, HomeTopEntity item, int position) {
        helper.setText(R.id.title, item.getName());
        // An entry with id 0 gets the bundled more_icon drawable. Every other entry loads its
        // getImagUrl path appended to a fixed base address.
        if (item.getId() == 0) {
            // Both branches use the same placeholder and error image; only the image source
            // differs.
            ImageLoader.getInstance().load(R.drawable.more_icon).into(helper.getView(R.id.icon))
                    .placeholder(R.drawable.nopic) //设置图片下载期间显示的图片
                    .error(R.drawable.nopic)  //设置图片加载或解码过程中发生错误显示的图片
                    .show();  //开始执行下载任务
        } else {
            String img = "http://edu.example/mobile/" + item.getImagUrl();
            ImageLoader.getInstance().load(img).into(helper.getView(R.id.icon))
                    .placeholder(R.drawable.nopic) //设置图片下载期间显示的图片
                    .error(R.drawable.nopic)  //设置图片加载或解码过程中发生错误显示的图片
                    .show();  //开始执行下载任务
        }
    }
}

/*
 * Fills the signed-meetings tab with twenty identical meeting entries and passes them to the
 * recycler base class, which shows them with SignMeetingAdapter. Each entry carries an image
 * address, a name, a type, a score, a meetHspt value and the current date. The list is created
 * when the host activity is created and rebuilt from scratch on each refresh.
 */
package com.sydaria.shna.acts.personal.signers.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.utils.date.DateUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.SignMeetingAdapter;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.models.SignMeetingEntity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_meetings_signed)
public class MeetingsSignedFragment extends BaseRecyclerFragment {


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadMeetings();
    }

    /**
     * Every entry gets the same values, so the twenty rows differ only by position.
     */
    private void loadMeetings(){
        List<SignMeetingEntity> meetingEntityList = new ArrayList<>();
        for (int i=0;i<20;i++) {
            SignMeetingEntity meetingEntity = new SignMeetingEntity();
            meetingEntity.setImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1487312085598&di=87b83cfc600862639b1ef2072b745866&imgtype=0&src=http%3A%2F%2Fs14.sinaimg.cn%2Fmiddle%2F60de1da3nbc4fe08367cd%26690");
            meetingEntity.setMeetName("金三胖第八十次朝中会");
            meetingEntity.setMeetType("考取功名：");
            meetingEntity.setMeetScore("6.6分");
            meetingEntity.setMeetHspt("金氏医院");
            meetingEntity.setCreateTimeShow(DateUtils.getCurrentDate());
            meetingEntityList.add(meetingEntity);
        }
        // Hands the whole list to BaseRecyclerFragment in one call once the loop ends.
        onDataLoaded(meetingEntityList);
    }

    @Override
    public void onRefresh() {
        // Refresh repeats the full build rather than appending to the existing rows.
        loadMeetings();
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public RecyclerAdapter createAdapter() {
        // Passes null in place of a data list; loadMeetings supplies the rows through
        // onDataLoaded.
        return new SignMeetingAdapter(R.layout.adapter_signer_meeting,null);
    }
}

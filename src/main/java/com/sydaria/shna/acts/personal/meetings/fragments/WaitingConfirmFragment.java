package com.sydaria.shna.acts.personal.meetings.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.ioc.core.annotation.ContentView;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.MyMeetingAdapter;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.models.MyMeetingEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 待审核的会议列表
 */
@ContentView(R.layout.fragment_meeting_wait_comfirm)
public class WaitingConfirmFragment extends BaseRecyclerFragment {

    /**
     * Called when the fragment's activity has been created and this
     * fragment's view hierarchy instantiated.  It can be used to do final
     * initialization once these pieces are in place, such as retrieving
     * views or restoring state.  It is also useful for fragments that use
     * [Fragment] to inject
     * themselves into the action bar.
     * <p>
     * <p>Any restored child fragments will be created before the base
     * <code>Fragment.onActivityCreated</code> is called.</p>
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is filled each time the activity is created, so a recreated fragment shows the
        // full list again.
        loadMeetings();
    }

    /**
     * Builds 20 identical entries in memory without any request, so every load yields the same
     * rows; only the time string is read again for each entry.
     */
    private void loadMeetings() {
        List<MyMeetingEntity> meets = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            MyMeetingEntity meet = new MyMeetingEntity();
            meet.setImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1487312085598&di=87b83cfc600862639b1ef2072b745866&imgtype=0&src=http%3A%2F%2Fs14.sinaimg.cn%2Fmiddle%2F60de1da3nbc4fe08367cd%26690");
            meet.setMeetName("西大大第三中协会");
            meet.setMeetContent("关于草泥马上海公积金的问题，朕决定将西大大用户公积金赔偿10000倍作为补偿，钦此！");
            meet.setMeetType("上海公积金常识");
            meet.setMeetScore("9.9分");
            meet.setCreateTimeShow(com.raltedor.utils.date.DateUtils.getCurrentDate());
            meets.add(meet);
        }
        onDataLoaded(meets);
    }


    @Override
    public void onRefresh() {
        // Refresh rebuilds the same 20 entries, replacing rather than adding rows.
        loadMeetings();
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public RecyclerAdapter createAdapter() {
        // A new adapter with a null list on each call; rows reach it only through onDataLoaded.
        return new MyMeetingAdapter(R.layout.adapter_my_meeting, null);
    }
}

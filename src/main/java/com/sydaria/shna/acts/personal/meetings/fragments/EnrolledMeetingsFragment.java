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
 * 我已报名的会议
 */
@ContentView(R.layout.fragment_meetings_enrolled)
public class EnrolledMeetingsFragment extends BaseRecyclerFragment {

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
        // Fills the list as soon as the activity exists, with no request or token involved.
        loadMeetings();
    }

    /**
     * Creates 20 entries with the same fixed fields; nothing varies between loads except the time
     * string taken for each entry.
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
        // Refresh runs the same local build, so the row count stays at 20.
        loadMeetings();
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public RecyclerAdapter createAdapter() {
        // Starts with a null list; the rows arrive through onDataLoaded from loadMeetings.
        return new MyMeetingAdapter(R.layout.adapter_my_meeting, null);
    }
}

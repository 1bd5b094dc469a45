/*
 * Binds each FeedbackList entry to a row showing the submitted content and time, plus either the
 * reply or a fixed acknowledgement.
 */
package com.sydaria.shna.adapter;

import android.text.TextUtils;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.utils.date.DateUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.models.FeedbackList;

import java.util.List;

public class FeedbackAdapter extends CommonAdapter<FeedbackList> {
    public FeedbackAdapter(int layoutResId, List<FeedbackList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder helper, FeedbackList item, int position) {
        helper.setText(R.id.feedback_content, item.getContent());
        helper.setText(R.id.feedback_time, DateUtils.formatDateTime(item.getCreateTime()));
        // An entry counts as unanswered only when the reply time is 0 and the reply text is empty.
        // If either one is present the replied branch runs, so a reply with time 0 shows the
        // formatted 0 timestamp.
        if (item.getReplyTime() == 0 && TextUtils.isEmpty(item.getReplyContent())) {
            helper.setTextColorRes(R.id.feedback_state, R.color.gray_dark);
            helper.setText(R.id.feedback_state, "未回复");
            helper.setText(R.id.feedback_reply, "您的反馈我们已收到，将尽快给您回复。");
            helper.setTextColorRes(R.id.feedback_reply, R.color.red_app);
            // Until a reply exists, the reply time slot repeats the submission time.
            helper.setText(R.id.feedback_reply_time, DateUtils.formatDateTime(item.getCreateTime()));

        } else {
            // Both branches set every color and text, so a reused row never keeps the other
            // state's styling.
            helper.setTextColorRes(R.id.feedback_state, R.color.red_app);
            helper.setText(R.id.feedback_state, "已回复");
            helper.setTextColorRes(R.id.feedback_reply, R.color.black_gray);
            helper.setText(R.id.feedback_reply, item.getReplyContent());
            helper.setText(R.id.feedback_reply_time, DateUtils.formatDateTime(item.getReplyTime()));
        }
    }
}

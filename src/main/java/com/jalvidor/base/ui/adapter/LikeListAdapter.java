/*
 * Fills the hooks of MomentNoticeAdapter for like notices. The row text is the notice message. The
 * department is read from the like info that getReplyComment returns. A tap opens
 * WeiboDetailActivity for the liked post.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;

import java.util.List;

/**
 * Like notices of the user's posts: who liked which post. A tap on a row opens the post.
 */
public class LikeListAdapter extends MomentNoticeAdapter {

    public LikeListAdapter(List<MomentNotice> list) {
        super(list);
    }

    @Override
    protected CharSequence getNoticeText(MomentNotice notice) {
        return notice.getMessage();
    }

    @Override
    protected String getSenderDepartment(MomentNotice notice) {
        MomentZanInfo like = notice.getReplyComment();
        // An empty string stands in when the notice carries no like info.
        return like == null ? "" : like.getDepartment();
    }

    @Override
    protected void onItemClick(View view, MomentNotice notice) {
        MomentEn moment = notice.getMomentEntity();
        // Opening the post needs an Activity context. A notice without a post, or a row in a
        // non-Activity context, ignores the tap.
        if (moment != null && view.getContext() instanceof Activity) {
            WeiboDetailActivity.start((Activity) view.getContext(), moment);
        }
    }
}

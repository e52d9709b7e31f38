/*
 * Shows topic groups as rows with a cover image, the group name with its topic count, and a
 * description, plus a marker icon after the name when the group's stick flag is set. A tap on a
 * row reads the group from the row's keyed tag and opens that group's detail screen.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.ui.activity.TopicGroupDetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TopicGroupAdapter extends BaseListAdapter<TopicGroup> implements View.OnClickListener {
    private Context context;

    public TopicGroupAdapter(Context cxt, List<TopicGroup> data) {
        super(data);
        this.context = cxt;
    }

    protected int getLayoutId() {
        return R.layout.item_topic_group_list_adapter;
    }

    protected void bindView(ViewHolder holder, TopicGroup item, int position) {
        SimpleDraweeView icon = (SimpleDraweeView) holder.getView(R.id.iv_cover);
        icon.setImageURI(item.topic_group_cover_url);
        TextView name = holder.getTextView(R.id.tv_topic_group_name);
        // A group named "Design" with 12 topics is labelled "Design(12)".
        name.setText(item.topic_group_name + "(" + item.topic_count + ")");
        setStickIcon(name, item.stick_flag);
        TextView desc = holder.getTextView(R.id.tv_topic_group_desc);
        desc.setText(item.topic_group_desc);

        View layout = holder.getConvertView();
        layout.setOnClickListener(this);
        layout.setTag(R.id.layout_root, item);
    }

    @Override
    public void onClick(View v) {
        TopicGroup group = (TopicGroup) v.getTag(R.id.layout_root);
        TopicGroupDetailActivity.start(v.getContext(), group.topic_group_id);
    }

    /**
     * 对stickFlag处理
     */
    private void setStickIcon(TextView tvTitle, boolean stickFlag) {
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size. The false branch clears any icon a recycled row may still carry.
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_micro_top);// 获取图片
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 控制图片高度
        if (stickFlag) {
            tvTitle.setCompoundDrawables(null, null, drawable, null);// 加在右边
        } else {
            tvTitle.setCompoundDrawables(null, null, null, null);
        }
    }
}

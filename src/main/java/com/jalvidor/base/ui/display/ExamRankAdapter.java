/*
 * Binds exam ranking rows and shows at most five of them. Ranks 1 to 3 get a medal background and
 * the highlight score colour, while any other rank shows its number. The score unit depends on the
 * pass type, and the row whose position matches the viewer's rank gets a different background.
 * Avatars already in Fresco's memory cache are set directly. Any other avatar loads through a
 * controller that carries the caller's imageListener, so the caller is told when the image
 * arrives.
 */
package com.jalvidor.base.ui.display;

import android.net.Uri;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.entity.ExamRankItem;
import com.jalvidor.base.ui.entity.ExamRank;
import com.jalvidor.lib.util.FrescoUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ExamRankAdapter extends BaseListAdapter<ExamRankItem> {

    /**
     * 0 selects the score unit string for every row; any other value selects a percent sign.
     */
    private int passType;
    /**
     * The viewer's 1-based rank, compared against each row's 0-based position plus one.
     */
    private int myRank;
    private ControllerListener imageListener;

    public ExamRankAdapter(ExamRank rankdata, ControllerListener imageListener) {
        super(rankdata.rank_data);
        this.passType = rankdata.pass_type;
        this.myRank = rankdata.my_rank;
        this.imageListener = imageListener;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // Caps the list at five rows whatever the data holds: 8 items give 5, and 3 items give 3.
        return count > 5 ? 5 : count;
    }

    @Override
    protected void bindView(ViewHolder holder, ExamRankItem item, int position) {
        TextView txt_rank = holder.getTextView(R.id.txt_rank);
        // Rows are recycled, so the rank text is cleared first. Ranks 1 to 3 then keep it empty
        // and show only the medal background.
        txt_rank.setText("");
        // Sets the top-three colour first; the else branch below overrides it, so a recycled row
        // never keeps another row's colour.
        holder.getTextView(R.id.txt_rank_score).setTextColor(0xfffe3e0a);

        if(item.rank==1){
            txt_rank.setBackgroundResource(R.drawable.courses_no1);
        }else if(item.rank==2){
            txt_rank.setBackgroundResource(R.drawable.courses_no2);
        }else if(item.rank==3){
            txt_rank.setBackgroundResource(R.drawable.courses_no3);
        }else {
            holder.getTextView(R.id.txt_rank_score).setTextColor(0xff3b3b3b);
            // A resource id of 0 removes any medal left on a recycled row.
            txt_rank.setBackgroundResource(0);
            txt_rank.setText(Integer.toString(item.rank));
        }

        holder.getTextView(R.id.txt_rank_name).setText(item.staff_name);
        holder.getTextView(R.id.txt_rank_score).setText(item.getScore(passType));
        holder.getTextView(R.id.txt_time).setText(item.time_spend);
        // Pass type 0 shows the score unit string; any other value shows "%".
        if (passType == 0) {
            holder.getTextView(R.id.txt_pass_type).setText(txt_rank.getContext().getString(R.string.score_unit));
        } else {
            holder.getTextView(R.id.txt_pass_type).setText("%");
        }

        if (item.img != null && item.img.length() > 0) {
            Uri uri = Uri.parse(item.img);
            // A cached image is set without the listener, so it raises no completion callback. An
            // uncached one gets a controller with imageListener and tap-to-retry, and its final
            // image triggers the listener.
            if (FrescoUtil.inMemoryCache(uri)) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.imgHead);
                simpleDraweeView.setImageURI(uri);
            } else {
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                        .build();
                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                AbstractDraweeController draweeController = builder.setControllerListener(imageListener)
                        .setImageRequest(imageRequest)
                        .setTapToRetryEnabled(true)
                        .build();
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.imgHead);
                simpleDraweeView.setController(draweeController);
            }
        }

        // Position is 0-based and myRank is 1-based, so myRank 3 highlights position 2. Because
        // getCount caps at five, a rank above 5 never highlights a row.
        if ((position + 1) == myRank) {
            holder.getView(R.id.layout_my_rank).setBackgroundColor(0xfffff9d1);
        } else {
            // Resets the background to plain for rows that are not the viewer's, since a recycled
            // row may have been highlighted.
            holder.getView(R.id.layout_my_rank).setBackgroundColor(0xffffffff);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_exam_report_adapter;
    }

}

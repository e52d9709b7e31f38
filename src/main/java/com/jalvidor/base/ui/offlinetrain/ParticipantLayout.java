/*
 * Custom LinearLayout that shows one participant's avatar and name. Every constructor inflates
 * ot_participant_item into itself and caches the two child views, so setItem can fill them right
 * after construction.
 */
package com.jalvidor.base.ui.offlinetrain;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.ui.entity.StudentEn;
import com.facebook.drawee.view.SimpleDraweeView;

public class ParticipantLayout extends LinearLayout {

    private SimpleDraweeView headerImage;
    private TextView nameText;

    public ParticipantLayout(Context context) {
        super(context);
        initView(context);
    }

    public ParticipantLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(11)
    public ParticipantLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as root attaches the inflated children directly to this layout, so
        // findViewById below finds them.
        inflate(context, R.layout.ot_participant_item, this);
        nameText = (TextView) findViewById(R.id.tv_name);
        headerImage = (SimpleDraweeView) findViewById(R.id.iv_header);
    }

    /**
     * Makes the view visible in case it was hidden, then passes student_img through ImageUrlUtil
     * and parses the result into a URI for the drawee; a null entity throws NullPointerException.
     */
    public void setItem(StudentEn entity) {
        setVisibility(VISIBLE);
        nameText.setText(entity.student_name);
        headerImage.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(entity.student_img)));
    }

}

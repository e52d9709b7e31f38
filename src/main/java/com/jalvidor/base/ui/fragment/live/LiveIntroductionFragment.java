/*
 * Fills the course introduction panel from a LiveUrlEn result. initView only caches the widgets,
 * and setCourseInfo, which must come after it, binds the lecturer block, the course and teacher
 * names, label tags, HTML description, date range, session number and period introduction. The
 * lecturer signature is measured after layout and, when it is longer than two lines, collapsed to
 * two lines with fold and unfold buttons. A null result leaves every widget untouched.
 */
package com.jalvidor.base.ui.fragment.live;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateUtil2;
import com.jalvidor.base.ui.entity.Industry;
import com.jalvidor.base.ui.entity.LiveDetailEn;
import com.jalvidor.base.ui.entity.LiveUrlEn;
import com.jalvidor.base.view.CollapseWebView;
import com.jalvidor.lib.ui.widget.taggroup.TagGroup;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class LiveIntroductionFragment extends LiveBaseFragment<LiveBaseFragment.LiveDelegate> {
    private TextView courseName;
    private TextView teacherName;
    private TextView timeText;
    private TextView onLiveNum;
    private TextView periodIntro;
    private TagGroup labelGroup;
    private CollapseWebView descWebView;
    private SimpleDraweeView lecturerHead;
    private TextView lecturerName;
    private TextView signatureText;
    private TagGroup industryGroup;
    private FrameLayout signatureLayout;
    private TextView foldButton;
    private TextView unfoldButton;
    /**
     * Full line count of the signature, captured after layout; the unfold button restores this
     * height.
     */
    private int signatureLines;
    private TextView titleLabel;

    @Override
    public void initView(View view) {
        courseName = (TextView) view.findViewById(R.id.tv_name);
        teacherName = (TextView) view.findViewById(R.id.tv_lecturer);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        onLiveNum = (TextView) view.findViewById(R.id.tv_on_live_num);
        periodIntro = (TextView) view.findViewById(R.id.tv_period_intro);
        labelGroup = (TagGroup) view.findViewById(R.id.label_list);
        descWebView = (CollapseWebView) view.findViewById(R.id.clw_desc);
        lecturerHead = (SimpleDraweeView) view.findViewById(R.id.iv_lecturer_head);
        lecturerName = (TextView) view.findViewById(R.id.tv_lecturer_name);
        industryGroup = (TagGroup) view.findViewById(R.id.tag_industries);
        signatureText = (TextView) view.findViewById(R.id.tv_lecturer_signature);
        signatureLayout = (FrameLayout) view.findViewById(R.id.fl_lecturer_signature);
        foldButton = (TextView) view.findViewById(R.id.tv_fold);
        unfoldButton = (TextView) view.findViewById(R.id.tv_unfold);
        titleLabel=(TextView)view.findViewById(R.id.tv_title_label);
    }

    public void setCourseInfo(LiveUrlEn result) {
        if (result == null) {
            return;
        }

        bindLecturer(result);
        courseName.setText(result.getCourse_name());
        teacherName.setText(result.getTeacher_name());
        // Null labels are skipped; a null or empty list hides both the label title and the tag
        // group instead of setting tags.
        List<LiveDetailEn.CourseLabel> fields = result.labels;
        if (fields != null && !fields.isEmpty()) {
            int size = fields.size();
            List<String> labels = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                LiveDetailEn.CourseLabel field = fields.get(i);
                if (field != null) {
                    labels.add(field.getName());
                }
            }
            labelGroup.setTags(labels);
        }else {
            titleLabel.setVisibility(View.GONE);
            labelGroup.setVisibility(View.GONE);
        }

        loadDescription(result);
        // Both dates use the yyyy-MM-dd pattern, joined by the literal separator.
        timeText.setText(DateUtil2.formatDate(result.begin_time,
                "yyyy-MM-dd") + " 到 " + DateUtil2.formatDate(result.end_time, "yyyy-MM-dd"));

        // The session number shows only when the course has more than one live session and the
        // current number is above 1: with three sessions and on_live_num 2 it reads 第2期, while
        // on_live_num 1 hides it.
        if (result.lives.size() > 1 && result.on_live_num > 1) {
            onLiveNum.setText("第" + result.on_live_num + "期");
            onLiveNum.setVisibility(View.VISIBLE);
        } else {
            onLiveNum.setVisibility(View.GONE);
        }

        if (StringUtils.isEmpty(result.period_intro)) {
            periodIntro.setVisibility(View.GONE);
        } else {
            periodIntro.setVisibility(View.VISIBLE);
            periodIntro.setText(result.period_intro);
        }

    }

    private void loadDescription(LiveUrlEn courseInfo) {
        // Each call builds a new WebView and hands it to the collapsing container before loading
        // the HTML as UTF-8 text/html with no base URL.
        WebView webView=new WebView(getActivity());
        descWebView.setWebView(webView);
        webView.loadDataWithBaseURL(null, courseInfo.description_html, "text/html", "UTF-8", null);
    }


    private void bindLecturer(LiveUrlEn result) {

        // The default avatar is set first so it stays if the header URL cannot be parsed or set; a
        // NullPointerException there is only logged.
        lecturerHead.setImageResource(R.drawable.default_avator_round);
        try {
            lecturerHead.setImageURI(Uri.parse(result.header_url));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        lecturerName.setText(result.getTeacher_name());
        signatureText.setText(result.signature);
        // getLineCount is only meaningful after layout, so the check runs in a posted task. With
        // more than 2 lines, signatureLayout is shown and the text is collapsed to 2 with unfold
        // offered, so 5 lines shows 2 and unfold restores 5; otherwise signatureLayout is hidden
        // and the text keeps its own line count.
        signatureText.post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                signatureLines = signatureText.getLineCount();

                if (signatureLines > 2) {
                    signatureLayout.setVisibility(View.VISIBLE);
                    signatureText.setLines(2);
                    unfoldButton.setVisibility(View.VISIBLE);
                    foldButton.setVisibility(View.GONE);
                } else {
                    signatureLayout.setVisibility(View.GONE);
                    signatureText.setLines(signatureLines);
                }
            }
        });

        // The fold and unfold listeners are replaced on each bind and swap which button is
        // visible, so only one shows at a time.
        foldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureText.setLines(2);
                unfoldButton.setVisibility(View.VISIBLE);
                foldButton.setVisibility(View.GONE);
            }
        });

        unfoldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureText.setLines(signatureLines);
                unfoldButton.setVisibility(View.GONE);
                foldButton.setVisibility(View.VISIBLE);
            }
        });

        // A null industry list leaves the previous tags in place; null entries are skipped.
        if (result.industries != null) {
            int size = result.industries.size();
            List<String> labels = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                Industry field = result.industries.get(i);
                if (field != null) {
                    labels.add(field.name);
                }
            }
            industryGroup.setTags(labels);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_intro;
    }

}

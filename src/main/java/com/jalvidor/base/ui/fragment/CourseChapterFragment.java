/*
 * Fills a vertical LinearLayout with course chapters: each chapter gets a header row, followed by
 * one clickable row for each of its nodes. The data and the click target come from the host
 * through ChapterDelegate, so mDelegate must be set before onCreateView runs. Nodes unlock in
 * order: after the first unread node, later nodes show a lock icon and a lock toast on click. This
 * does not apply when the course is unordered or the pass_way reports finished study. refresh()
 * clears the layout and rebuilds it from the delegate's current data.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;

/**
 * Description:课程章节
 *
 */
public class CourseChapterFragment extends BaseFragment<CourseChapterFragment.ChapterDelegate> {

    /**
     * Holds every header and node view; refresh empties it before rebuilding so rows are not
     * duplicated.
     */
    private LinearLayout chapterLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chapter, container, false);
        chapterLayout = (LinearLayout) rootView.findViewById(R.id.lpcharpter_main);
        // The layout is filled right away, so the delegate's data must already be available when
        // the view is created.
        loadChapters();
        return rootView;
    }

    private void loadChapters() {
        ArrayList<CourseChapterDataEn> mList = null;

        CourseTrainAndChapterEn courseTrainAndChapter = mDelegate.getTrainAndChapter();
        // Without pass_way nothing is added and the layout stays empty, even if chapter data
        // exists.
        if (courseTrainAndChapter != null && courseTrainAndChapter.pass_way != null) {
            mList = courseTrainAndChapter.getChapters();
            // addChapters returns the same layout it was given, so this assignment leaves
            // chapterLayout pointing at the same view.
            chapterLayout = addChapters(chapterLayout, mList);
        }
    }

    public void refresh() {
        // Without a delegate there is no data source, so the current rows are left as they are.
        if (mDelegate == null) {
            return;
        }

        chapterLayout.removeAllViews();
        loadChapters();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private LinearLayout addChapters(LinearLayout linearLayout,
                                     ArrayList<CourseChapterDataEn> mList) {

        return populateChapters(linearLayout, mList);
    }

    /**
     * needToChakeStatus starts true and only ever turns false, and it is never reset between
     * chapters. Example: a chapter with nodes read, unread, unread, followed by another chapter,
     * gives play for the first unread node, then lock for the second and for every node in later
     * chapters.
     */
    private LinearLayout populateChapters(LinearLayout lpChapterLinearLayout,
                                               ArrayList<CourseChapterDataEn> mList) {
        Context context = lpChapterLinearLayout.getContext();
        // mList and each chapter's getChapter_nodes() must be non-null; an empty list adds
        // nothing.
        int actualDatasSize = mList.size();
        boolean needToChakeStatus = true;
        for (int i = 0; i < actualDatasSize; i++) {
            CourseChapterDataEn item = mList.get(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpChapterLinearLayout.addView(createHeaderView(context, item.getChapter_name()), layoutParams);

            int size = item.getChapter_nodes().size();
            for (int k = 0; k < size; k++) {
                CourseChapterNodeEn childItem = item.getChapter_nodes().get(k);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The flag is passed before it is updated, so the first unread node itself still
                // gets the play icon and stays clickable.
                View view = createNodeView(context, childItem, needToChakeStatus);
                lpChapterLinearLayout.addView(view, layoutParams2);
                if (childItem.getHas_read() == CourseChapterNodeEn.STATUS_UNREAD) {
                    // 如果当前这个课程没有学习完成,默认后面的都不能点击
                    needToChakeStatus = false;
                }
            }
        }
        return lpChapterLinearLayout;
    }

    /**
     * The header is a white vertical block with a single-line, end-ellipsized 16sp title at a
     * fixed height, followed by a 0.5dp divider.
     */
    static View createHeaderView(Context context, String name) {
        LinearLayout charpterLayout = new LinearLayout(context);
        charpterLayout.setBackgroundResource(R.drawable.white);
        charpterLayout.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.z_1_a));
        textView.setText(name);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.lp_marginleft), 0, 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        charpterLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelOffset(R.dimen.lp_charpterheight)));

        TextView line = new TextView(context);
        line.setBackgroundColor(context.getResources().getColor(R.color.line_1_d));
        // -1 is MATCH_PARENT, so the divider spans the full width.
        charpterLayout.addView(line, new LinearLayout.LayoutParams(-1, EnvironmentUtils.dip2px(0.5f)));

        return charpterLayout;
    }

    private View createNodeView(final Context context, final CourseChapterNodeEn item, boolean needToCheckStatus) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View chapter_item = layoutInflater.inflate(R.layout.lp_chapteritem, null);
        chapter_item.setBackgroundResource(R.drawable.white);
        // This replaces the white background set on the line above, so the row shows the list
        // selector.
        chapter_item.setBackgroundResource(R.drawable.common_list_selector);

        ImageView chapterIconIm = (ImageView) chapter_item.findViewById(R.id.lp_chapter_icon);
        TextView chapterTexttitle = (TextView) chapter_item.findViewById(R.id.lp_chapter_title);
        ImageView chapterImageType = (ImageView) chapter_item.findViewById(R.id.lp_chapter_type);

        // The delegate is queried again for each node, so the icon and the click checks use its
        // current course info and pass_way.
        final CourseInfoEn courseInfo = mDelegate.getCourseInfo2();
        CourseTrainAndChapterEn courseTrainAndChapterEn = mDelegate.getTrainAndChapter();
        final CourseChallengeEn pass_way = courseTrainAndChapterEn != null ? courseTrainAndChapterEn.pass_way : null;

        if (item.getHas_read() == CourseChapterNodeEn.STATUS_READ) {
            chapterIconIm.setBackgroundResource(R.drawable.icon_task_completed);
            chapterTexttitle.setTextColor(context.getResources().getColor(R.color.color_k));
        } else {
            chapterTexttitle.setTextColor(context.getResources().getColor(R.color.z_1_a));
            // An unordered course or a finished pass_way shows play on every unread node, whatever
            // needToCheckStatus says.
            if ((courseInfo != null && !courseInfo.is_order) || (pass_way != null && pass_way.hasFinishStudy())) {
                chapterIconIm.setBackgroundResource(R.drawable.icon_task_play);
            } else {
                if (needToCheckStatus) {
                    chapterIconIm.setBackgroundResource(R.drawable.icon_task_play);
                } else {
                    chapterIconIm.setBackgroundResource(R.drawable.icon_task_lock);
                }
            }
        }
        chapterTexttitle.setText(item.getNode_name());
        int noraml = 0;
        // Types without a case here, such as 6 or 8, keep 0 and so get no matching type icon.
        switch (item.getNode_type()) {
            case 1:
                noraml = R.drawable.icon_video;//视频
                break;
            case 2:
                noraml = R.drawable.icon_file;//文件
                break;
            case 3:
                noraml = R.drawable.icon_practice;//自测
                break;
            case 4:
                noraml = R.drawable.icon_audio;//音频
                break;
            case 5:
                noraml = R.drawable.icon_picture;//图片
                break;
            case 7:
                noraml = R.drawable.icon_h5;//h5
                break;
            case 9:
                noraml = R.drawable.icon_survey;//问卷
                break;
            default:
                break;
        }
        chapterImageType.setImageResource(noraml);
        // The tag carries the node id for code that reads it from the view.
        chapter_item.setTag(item.getChapter_node_id());
        chapter_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pass_way whose valid_status is "notStarted" makes the row ignore clicks, with
                // no toast.
                if (pass_way != null && "notStarted".equals(pass_way.valid_status)) {
                    return;
                }
                // This uses the same test as the lock icon: missing or ordered course info, a
                // locked position and study not finished. Only rows that fail it reach
                // onChapterClick.
                if ((courseInfo == null || courseInfo.is_order) && !needToCheckStatus && (pass_way == null || !pass_way.hasFinishStudy())) {
                    ToastUtil.showToast(context, mActivity.getString(R.string.course_chapter_lock));
                } else {
                    mDelegate.onChapterClick(item);
                }
            }
        });
        // For downloadable courses, nodes flagged is_third are disabled and their background
        // replaces the selector with the divider ripple; other nodes get a transparent ripple.
        if (courseInfo != null && courseInfo.is_download){
            chapter_item.setEnabled(!item.is_third());
            chapter_item.setBackgroundResource(item.is_third() ? R.drawable.ripple_common_divider : R.drawable.ripple_transparent);
        }

        return chapter_item;
    }

    /**
     * The host supplies the chapter data and course info and receives node clicks.
     */
    public interface ChapterDelegate{
        CourseTrainAndChapterEn getTrainAndChapter();

        CourseInfoEn getCourseInfo2();

        void onChapterClick(CourseChapterNodeEn item);
    }
}

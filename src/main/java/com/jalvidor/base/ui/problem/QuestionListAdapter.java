/*
 * Feeds a list of question entries to a sticky-header list view, showing each question's linkified
 * text with its answer and follower counts, and opening the detail screen on tap. setData installs
 * the list together with a single section, titled by the newest_reply string and starting at row
 * 0, which the SectionIndexer methods serve. Every row reports header id 0, so one header covers
 * the whole list. Rows are recycled through a QuestionViewHolder whose position is refreshed on
 * each getView, and the click handlers read that position back to find the tapped question.
 */
package com.jalvidor.base.ui.problem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.LinkSpans;
import com.jalvidor.base.common.util.LinkTextFormatter;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.StickyListHeadView.StickyListHeadersAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class QuestionListAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
    private int[] sectionPositions;
    private String[] sectionTitles;

    private List<LGProblemEn> problems;

    /**
     * When true, getView passes a listener that opens the topic screen for a tapped link slug;
     * when false, the formatter gets null.
     */
    boolean clickableLinks;

    @Override
    public Object getItem(int position) {
        return getProblem(position);
    }

    public QuestionListAdapter(List<LGProblemEn> datas, boolean clickableLinks) {
        setData(datas, clickableLinks);
    }

    /**
     * Keeps the given list reference and rebuilds both section arrays; it does not call
     * notifyDataSetChanged itself.
     */
    void setData(List<LGProblemEn> datas, boolean clickableLinks) {
        this.clickableLinks = clickableLinks;
        this.problems = datas;
        this.sectionPositions = buildSectionPositions();
        this.sectionTitles = buildSectionTitles();
    }

    /**
     * One section starting at row 0, whatever the list holds.
     */
    private int[] buildSectionPositions() {
        return new int[]{
                0
        };
    }

    private String[] buildSectionTitles() {
        return new String[]{
                BaseApplication.getInstance().getResources().getString(R.string.newest_reply)
        };
    }

    @Override
    public int getCount() {
        // problems is read with no null guard, so the list passed to setData must not be null.
        return problems.size();
    }

    public LGProblemEn getProblem(int pos) {
        return problems.get(pos);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        QuestionViewHolder holder;
        View v;

        // New rows inflate the layout and attach their click listeners once; recycled rows keep
        // them, which is why the listeners look up the question through the holder's position
        // instead of capturing one.
        if (convertView == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.qa_topic_list_item, parent, false);
            holder = new QuestionViewHolder();

            holder.questionText = (EllipsizingTextView) v.findViewById(R.id.tv_lg_questions);
            holder.focusText = (TextView) v.findViewById(R.id.tv_focus);
            holder.answerText = (TextView) v.findViewById(R.id.tv_answer);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(parent.getContext(), "50005");
                    QuestionViewHolder holder = (QuestionViewHolder) v.getTag();
                    QaDetailActivity.start((Activity) parent.getContext(), getProblem(holder.position));
                }
            });
            // 展开
            holder.questionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(parent.getContext(), "50005");
                    try {
                        // A tag stored under the view's own id that equals 1 swallows one click
                        // and resets it to 0; any other value, or none, opens the detail screen
                        // like a row tap.
                        Object object = v.getTag(v.getId());
                        if (object != null && object instanceof Integer && ((Integer) object) == 1) {
                            v.setTag(v.getId(), 0);
                        } else {
                            QuestionViewHolder holder = (QuestionViewHolder) v.getTag();
                            QaDetailActivity.start((Activity) parent.getContext(), getProblem(holder.position));
                        }

                    } catch (Exception e) {
                        FLog.e("ModuleLGAdapter.java", e, ">>>>>>>>>> onClick() <<<<<<<<<<");
                    }
                }
            });

            // The row and the question text carry the same holder, so either click handler can
            // reach holder.position.
            v.setTag(holder);
            holder.questionText.setTag(holder);
        } else {
            v = convertView;
            holder = (QuestionViewHolder) v.getTag();
        }

        // Refreshed on every bind, since a recycled row may now show a different question.
        holder.position = position;

        LGProblemEn item = problems.get(position);

        // A new listener is built on each bind; it opens the topic screen with the clicked slug
        // and the fixed type qa.
        LinkSpans.LinkClickListener onLinkClickListener = null;
        if (clickableLinks) {
            onLinkClickListener = new LinkSpans.LinkClickListener() {
                @Override
                public void onLinkClick(String slug) {
                    QaTopicActivity.start(parent.getContext(), slug, "qa");
                }
            };
        }
        holder.questionText.setText(LinkTextFormatter.format(item.getContent(), onLinkClickListener));
        // getQuantityString picks the plural form from the count and also formats the count into
        // the text, so answer_cnt 1 and 3 can select different forms.
        holder.answerText.setText(parent.getContext().getResources().getQuantityString(R.plurals.answer_number, item.answer_cnt, item.answer_cnt));
        holder.focusText.setText(parent.getContext().getResources().getQuantityString(R.plurals.follow_the_question, item.follow_cnt, item.follow_cnt));

        return v;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Inflates a new header on each call, ignoring convertView, and makes its text bold
        // through the paint; the text itself comes from the layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lg_home_lise_header, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_lg_list_head);
        textView.getPaint().setFakeBoldText(true);
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // The same id for every row, so a single header is shared by the whole list.
        return 0;
    }


    class QuestionViewHolder {
        EllipsizingTextView questionText;
        TextView answerText;
        TextView focusText;
        public int position;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Clamps out-of-range indexes: with the single section, index 5 and index -1 both map to
        // section 0 and return row 0.
        if (sectionIndex >= sectionPositions.length) {
            sectionIndex = sectionPositions.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return sectionPositions[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the last section whose start is at or below position; with starts {0}, any
        // position of 0 or above gives 0 and a negative one gives -1.
        for (int i = 0; i < sectionPositions.length; i++) {
            if (position < sectionPositions[i]) {
                return i - 1;
            }
        }
        return sectionPositions.length - 1;
    }
}

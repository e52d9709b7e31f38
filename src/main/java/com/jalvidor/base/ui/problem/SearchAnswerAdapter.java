/*
 * Shows search results that pair a question with one of its answers: each row gives the answer's
 * author, the answer text with the search keyword highlighted, and the question text, and a tap
 * opens the detail screen for the question. The list may be null, and lookups past its end give
 * null, so getCount and getView handle both cases. setSearchKeyword only stores the keyword, which
 * is read on the next bind.
 */
package com.jalvidor.base.ui.problem;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.fragment.SearchResultBaseFragment;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NumberUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SearchAnswerAdapter extends BaseAdapter {

    /**
     * Stored as the row's tag; entry is refreshed on each bind, so the row's click listener opens
     * the entry the row now shows.
     */
    private class ResultViewHolder {
        ProblemAndAnswerEn entry;
        TextView askerText;
        TextView problemText;
        TextView contentText;
    }

    private Activity activity;
    private LayoutInflater inflater;
    private List<ProblemAndAnswerEn> items;

    private String searchKeyword = null;

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public SearchAnswerAdapter(Activity activity, List<ProblemAndAnswerEn> entries) {
        super();
        this.activity = activity;
        this.items = entries;

        // The inflater is taken once from the activity and reused for every row.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Takes effect only on rows bound afterwards; rows already on screen keep their old
     * highlighting until the list redraws them.
     */
    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public ProblemAndAnswerEn getEntry(int index) {
        // A null list or an index at or past the size gives null instead of throwing.
        if (items != null && index < items.size()) {
            return items.get(index);
        } else {
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder holder;
        View v;

        if (convertView == null) {
            holder = new ResultViewHolder();
            // Inflated with a null parent, so the layout params on the XML root are not applied.
            v = inflater.inflate(R.layout.search_answer_result_item, null);

            holder.askerText = (TextView) v.findViewById(R.id.module_lg_search_result_answer_item_askname);
            holder.contentText = (TextView) v.findViewById(R.id.module_lg_search_result_answer_item_postContent);
            holder.problemText = (TextView) v.findViewById(R.id.module_lg_search_result_answer_item_problemContent);

            v.setTag(holder);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any failure here, such as a row whose entry was null, is logged rather than
                    // thrown.
                    try {
                        ResultViewHolder theView = (ResultViewHolder) v.getTag();
                        ProblemAndAnswerEn theEntry = theView.entry;
                        MobclickAgent.onEvent(activity, "50037");
                        QaDetailActivity.start(activity, theEntry.problemEn);

                    } catch (Exception e) {
                        FLog.e("ModuleLGSearchAnawerAdapter", e, "convertView.setOnClickListener:");
                    }
                }
            });
        } else {
            v = convertView;
            holder = (ResultViewHolder) v.getTag();
        }

        ProblemAndAnswerEn entry = getEntry(position);
        holder.entry = entry;

        if (entry != null) {
            LGAnswerEn answerEn = entry.answerEn;
            if (answerEn != null) {
                holder.askerText.setText(answerEn.getPostAuthorName());
                NumberUtils.format(answerEn.getUser_like());

                CharSequence msg = null;
                // Empty messages skip highlighting, and a null result from highlightKeyword also
                // falls back to an empty string, so setText always gets a value.
                if (TextUtils.isEmpty(answerEn.getPostMessage())) {
                    msg = "";
                } else {
                    msg = SearchResultBaseFragment.highlightKeyword(activity, answerEn.getPostMessage(), searchKeyword);
                    if (msg == null) {
                        msg = "";
                    }
                }
                holder.contentText.setText(msg);
            }

            // The question text is set apart from the answer, so a row can show the question even
            // when its answer is null.
            LGProblemEn problemEn = entry.problemEn;
            if (problemEn != null) {
                holder.problemText.setText(problemEn.getContent());
            }
        }

        return v;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

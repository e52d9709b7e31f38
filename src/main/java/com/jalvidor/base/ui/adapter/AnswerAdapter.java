/*
 * Feeds a list of answer entities into a ListView, and each row is either a reusable answer item
 * view or a freshly built, centered "no answer" hint. Each entity's tag value picks the row kind.
 * Tag 0 gets a QaAnswerListItem, which receives the entity through setTag, and any other tag gets
 * the hint text. getViewTypeCount reports two kinds, so the list recycles views separately for
 * each kind.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.ui.QaAnswerListItem;

import java.util.ArrayList;
import java.util.List;

public class AnswerAdapter extends BaseAdapter {

    private Context context;
    private List<LGAnswerEn> answers = new ArrayList<LGAnswerEn>();

    public AnswerAdapter(Context context, List<LGAnswerEn> list) {
        this.context = context;
        // The caller's list replaces the default empty list and is read directly rather than
        // copied.
        this.answers = list;
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public Object getItem(int position) {
        return getAnswer(position);
    }

    public LGAnswerEn getAnswer(int position) {
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two kinds means getItemViewType must return 0 or 1, because BaseAdapter requires type
        // values in the range 0 to getViewTypeCount() - 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        LGAnswerEn mCourseDiscussEn = answers.get(position);
        return mCourseDiscussEn.getTag();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LGAnswerEn mCourseDiscussEn = answers.get(position);
        int itemType = mCourseDiscussEn.getTag();
        if (itemType == 0) {
            // The list only recycles a view of the same type, so a non-null convertView here was
            // built for tag 0, and the cast below holds.
            if (convertView == null) {
                view = new QaAnswerListItem(context,this);
            }

            QaAnswerListItem mSubjectCommentListItem = (QaAnswerListItem) view;
            mSubjectCommentListItem.setTag(mCourseDiscussEn);
        } else {
            // The hint row is built anew on every call and convertView is ignored.
            TextView mTxtEmpty = new TextView(context);
            mTxtEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty, 0, 0);
            mTxtEmpty.setText(R.string.hint_not_answer);
            mTxtEmpty.setTextColor(context.getResources().getColor(R.color.z_3_b));
            mTxtEmpty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mTxtEmpty.setCompoundDrawablePadding(15);
            mTxtEmpty.setGravity(Gravity.CENTER);
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.module_lg_empty_padding);
            mTxtEmpty.setPadding(0, padding, 0, padding);
            mTxtEmpty.setBackgroundResource(R.drawable.transparent);
            view = mTxtEmpty;
        }

        return view;
    }

}

/*
 * Keeps its own copy of the exams, so setData and clearData never touch the caller's list. Neither
 * method notifies the list, so the caller must call notifyDataSetChanged afterwards. getView fills
 * each row with the exam name and plan name. It hands the validity state, pass/fail icons and
 * unchecked marker to a ValidStatusHolder built over that row.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.base.ui.holder.ValidStatusHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's exams: name, the plan the exam belongs to, and its validity and result state. Each
 * row's tag is its MyExamEn, which the screen's item click handler reads.
 */
public class ExamAdapter extends BaseAdapter {
    private final Context context;
    private final List<MyExamEn> exams = new ArrayList<>();

    public ExamAdapter(Context context) {
        this.context = context;
    }

    /** Shows these exams (copied, so the caller may keep changing its own list). */
    public void setData(List<MyExamEn> data) {
        exams.clear();
        // A null list leaves the adapter empty rather than failing.
        if (data != null) {
            exams.addAll(data);
        }
    }

    public void clearData() {
        exams.clear();
    }

    @Override
    public int getCount() {
        return exams.size();
    }

    @Override
    public MyExamEn getItem(int position) {
        return exams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Not attached to the parent, because the list view adds the returned row itself.
            row = LayoutInflater.from(context).inflate(R.layout.fragment_course_exam, parent, false);
        }
        MyExamEn exam = exams.get(position);
        ((TextView) row.findViewById(R.id.tv_exam_name)).setText(exam.name);
        TextView planText = (TextView) row.findViewById(R.id.tv_same_course);
        String planName = exam.getPlan().getName();
        // The plan line is hidden when the plan has no name. The else branch makes it visible
        // again, since a recycled row may still be hidden from an earlier exam.
        if (TextUtils.isEmpty(planName)) {
            planText.setVisibility(View.GONE);
        } else {
            planText.setVisibility(View.VISIBLE);
            planText.setText(planName);
        }
        // A new holder is built over the row's views on each bind, so it always acts on the row
        // being returned.
        ValidStatusHolder statusHolder = new ValidStatusHolder(row);
        statusHolder.updateValidStatus(context, exam, true);
        statusHolder.setStatusImages(exam, R.drawable.icon_learned_passed, R.drawable.icon_learned_unpassed,
                R.drawable.icon_unlearned_unpassed, R.drawable.icon_to_read_circle);
        statusHolder.showUnchecked(exam.exam_unchecked);
        // The tag lets the screen's item click handler get the exam without going back to the
        // adapter.
        row.setTag(exam);
        return row;
    }
}

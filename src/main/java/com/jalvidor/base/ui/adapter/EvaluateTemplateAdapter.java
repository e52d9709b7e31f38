package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.jalvidor.base.common.entity.EvaluationTemplateListEn.EvaluateTemplate;

import java.util.List;

/**
 * Evaluation templates to choose one from: each row shows the template's name with a check mark
 * when the template is the chosen one (its isChecked flag). The adapter reads the caller's list.
 */
public class EvaluateTemplateAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<EvaluateTemplate> templates;

    public EvaluateTemplateAdapter(Context context, List<EvaluateTemplate> templates) {
        this.inflater = LayoutInflater.from(context);
        this.templates = templates;
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object getItem(int position) {
        return templates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the template id.
        return templates.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) convertView;
        if (row == null) {
            // The platform single-choice row is a CheckedTextView, hence the cast.
            row = (CheckedTextView) inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        EvaluateTemplate template = templates.get(position);
        row.setText(template.name);
        // Set on every bind so a recycled row does not keep another template's check. Changing the
        // choice means updating the flags and calling notifyDataSetChanged.
        row.setChecked(template.isChecked);
        return row;
    }
}

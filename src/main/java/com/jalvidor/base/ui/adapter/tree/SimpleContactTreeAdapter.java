/*
 * Turns each visible contact tree node into a list row, choosing the row kind by whether the node
 * carries a ContactEn. Group rows are plain TextViews built in code, and person rows are inflated
 * from a layout; both kinds are reused through convertView. Both are indented by 16 dp per tree
 * level. Person check boxes read from and write to the ContactSelector singleton, so their checks
 * match selections made elsewhere on the same screen.
 */
package com.jalvidor.base.ui.adapter.tree;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.ContactSelector;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Contact tree rows: a group node (organisation, department, recent contacts) is a line with its
 * name and an arrow showing whether it is open; a person is a contact row with avatar, name and
 * department and, when selectable, a check box bound to the shared ContactSelector. Rows are
 * indented by their depth.
 */
public class SimpleContactTreeAdapter extends ContactTreeAdapter<ContactEn> {
    /**
     * View type ids returned by getItemViewType; they must stay below getViewTypeCount, because
     * the list uses them to choose which recycled row to pass as convertView.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_PERSON = 1;

    /**
     * When false, person rows hide their check box and never touch the ContactSelector.
     */
    private final boolean selectable;

    public SimpleContactTreeAdapter(List<ContactTreeNode<ContactEn>> rootNodes, List<ContactTreeNode<ContactEn>> allNodes,
                                    boolean selectable) {
        super(rootNodes, allNodes);
        this.selectable = selectable;
    }

    /**
     * Casts the base adapter's item at position to a tree node; the cast is unchecked because the
     * target type is generic.
     */
    @SuppressWarnings("unchecked")
    private ContactTreeNode<ContactEn> getNode(int position) {
        return (ContactTreeNode<ContactEn>) getItem(position);
    }

    @Override
    public int getViewTypeCount() {
        // The list keeps a separate recycle pool for each kind, so a group TextView is never
        // handed to the person branch as convertView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // getView must use the same test, otherwise its casts of convertView would not match the
        // row it receives.
        return getNode(position).getData() == null ? TYPE_GROUP : TYPE_PERSON;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactTreeNode<ContactEn> node = getNode(position);
        Context context = parent.getContext();
        // 16 dp converted to pixels for this screen's density; at density 2.0 it is 32 px.
        int indent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        View row;
        if (node.getData() == null) {
            // The cast holds because rows are recycled by view type, so a group position only
            // receives a convertView of the group type.
            TextView groupRow = (TextView) convertView;
            if (groupRow == null) {
                // The fixed style set here survives recycling, while text, padding and arrow below
                // are reset on every bind.
                groupRow = new TextView(context);
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                        context.getResources().getDisplayMetrics());
                groupRow.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                groupRow.setGravity(Gravity.CENTER_VERTICAL);
                groupRow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                groupRow.setTextColor(context.getResources().getColor(R.color.color_a));
                groupRow.setSingleLine(true);
            }
            groupRow.setText(node.getName());
            // Group text sits one step deeper than a person row of the same level; at level 1 with
            // a 32 px indent the left padding is 64 px.
            groupRow.setPadding(indent * (node.getLevel() + 1), 0, indent, 0);
            // The arrow shows only for nodes with children, up when open and down when closed; 0
            // clears any drawable left over from a previous bind of the recycled row.
            groupRow.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    node.hasChildren() ? (node.isExpanded() ? R.drawable.my_exam_arrow_up : R.drawable.my_exam_arrow_down) : 0, 0);
            row = groupRow;
        } else {
            row = convertView;
            if (row == null) {
                row = LayoutInflater.from(context).inflate(R.layout.contact_listview_child_cell, parent, false);
            }
            ContactEn contact = node.getData();
            ((SimpleDraweeView) row.findViewById(R.id.head)).setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(contact.header_url)));
            ((TextView) row.findViewById(R.id.contact_name)).setText(contact.staff_name);
            ((TextView) row.findViewById(R.id.contact_message)).setText(contact.department_name);
            CheckBox checkBox = (CheckBox) row.findViewById(R.id.contact_listview_child_cell_CB);
            if (selectable) {
                checkBox.setVisibility(View.VISIBLE);
                // The state is reread from the selector on every bind, because a recycled row may
                // still show the previous contact's check.
                checkBox.setChecked(ContactSelector.getInstance().isSelected(contact));
                // The listener reads the contact from this tag, so it always acts on the contact
                // bound last to this box.
                checkBox.setTag(contact);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactEn tagged = (ContactEn) v.getTag();
                        // isChecked already holds the new state when onClick runs; the selector
                        // then adds or removes the contact by user_id.
                        if (((CheckBox) v).isChecked()) {
                            ContactSelector.getInstance().select(tagged);
                        } else {
                            ContactSelector.getInstance().unselect(tagged);
                        }
                    }
                });
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // Only the left padding changes, by level alone (level 2 at 32 px gives 64 px); the
            // layout's other paddings are kept.
            row.setPadding(indent * node.getLevel(), row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
        }
        return row;
    }
}

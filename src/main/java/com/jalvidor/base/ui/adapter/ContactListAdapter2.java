/*
 * Shows contacts in the same row layout as a plain or multi-select list. When checkable, each
 * checkbox mirrors whether ContactSelector holds that contact, and a click adds or removes it
 * there; otherwise the checkbox is hidden. Selection state lives only in the ContactSelector
 * singleton, so rows stay correct after recycling and across screens that share it.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.ContactSelector;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ContactListAdapter2 extends BaseAdapter {
    private List<ContactEn> contacts;
    private LayoutInflater inflater;
    /**
     * Set only in the constructor, so every row of one adapter takes the same branch in getView.
     */
    private boolean checkable;

    public ContactListAdapter2(Context context, List<ContactEn> contacts, boolean checkable) {
        this.contacts = contacts;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.checkable = checkable;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ContactEn getContact(int index) {
        return contacts.get(index);
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    static class ContactViewHolder {
        SimpleDraweeView head;
        CheckBox checkBox;
        TextView name;
        TextView message;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ContactViewHolder holder = new ContactViewHolder();
            // Reuses a recycled row when one is given; the holder tag saves repeated findViewById
            // calls.
            convertView = inflater.inflate(R.layout.contact_listview_child_cell, null);
            holder.head = (SimpleDraweeView) convertView.findViewById(R.id.head);
            holder.name = (TextView) convertView.findViewById(R.id.contact_name);
            holder.message = (TextView) convertView.findViewById(R.id.contact_message);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_listview_child_cell_CB);
            convertView.setTag(holder);
        }
        ContactViewHolder holder = (ContactViewHolder) convertView.getTag();
        ContactEn en = getContact(position);

        holder.head.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(en.header_url)));
        holder.name.setText(en.staff_name);
        holder.message.setText(en.department_name);

        if (checkable) {
            // Checked state is read from the selector on every bind, so a recycled row never keeps
            // the previous contact's tick.
            holder.checkBox.setChecked(ContactSelector.getInstance().isSelected(en));
            // The listener reads the contact from this tag, so the current row's contact is the
            // one added or removed.
            holder.checkBox.setTag(en);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object obj = v.getTag();
                    if (obj != null && obj instanceof ContactEn) {
                        ContactEn en = (ContactEn) obj;
                        if (((CheckBox) v).isChecked()) {
                            ContactSelector.getInstance().addContact(en);
                        } else {
                            ContactSelector.getInstance().removeContact(en);
                        }
                    }
                }
            });
        } else {
            // Hiding is safe to leave in place on recycled rows because checkable cannot change
            // for this adapter.
            holder.checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }
}

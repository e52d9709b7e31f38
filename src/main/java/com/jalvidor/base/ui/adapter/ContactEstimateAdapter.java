/*
 * Binds a list of ContactEn to rows of contact_listview_child_cell (avatar, staff name,
 * department, checkbox) where the checkbox picks at most one "estimator". A click adds or removes
 * that contact in the shared ContactSelector singleton, then rewrites the estimator flag on every
 * contact in the list and redraws, so each row's checkbox is set from its contact's flag at bind
 * time. The list is held by reference, and its elements' estimator fields are changed in place by
 * clicks.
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

public class ContactEstimateAdapter extends BaseAdapter {

    private List<ContactEn> contacts;

    private LayoutInflater inflater;

    private boolean checkable;

    public ContactEstimateAdapter(Context context, List<ContactEn> contacts, boolean checkable) {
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
        // Row ids are just positions, so an id no longer matches the same contact once the list is
        // reordered.
        return position;
    }

    public ContactEn getContact(int index) {
        return contacts.get(index);
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    static class ContactEstimateViewHolder {
        SimpleDraweeView head;
        CheckBox checkBox;
        TextView name;
        TextView message;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates and looks up child views only when no recycled row is given; the holder is
        // stored as the row's tag so later binds reuse the lookups.
        if (convertView == null) {

            ContactEstimateViewHolder holder = new ContactEstimateViewHolder();
            convertView = inflater.inflate(R.layout.contact_listview_child_cell, null);

            holder.head = (SimpleDraweeView) convertView.findViewById(R.id.head);
            holder.name = (TextView) convertView.findViewById(R.id.contact_name);
            holder.message = (TextView) convertView.findViewById(R.id.contact_message);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_listview_child_cell_CB);
            convertView.setTag(holder);
        }

        ContactEstimateViewHolder holder = (ContactEstimateViewHolder) convertView.getTag();
        ContactEn en = getContact(position);

        holder.head.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(en.header_url)));
        holder.name.setText(en.staff_name);
        holder.message.setText(en.department_name);

        // The contact rides on the checkbox's tag because rows are recycled; the listener reads it
        // at click time instead of relying on what was bound earlier.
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
                // only the clicked contact, if checked, stays marked as estimator
                boolean checked = ((CheckBox) v).isChecked();
                // Example with three contacts where index 0 is the estimator and row 2 is checked:
                // index 0 is removed from the selector and the flags become false, false, true.
                // Unchecking any row sets all flags to false and removes only the clicked contact.
                for(int i=0 ;i<contacts.size();i++){
                    if (checked && position != i && contacts.get(i).estimator) {
                        ContactSelector.getInstance().removeContact(contacts.get(i));
                    }
                    contacts.get(i).estimator = checked && position == i;
                }
                // Redraw is needed so other visible rows pick up their cleared flags.
                ContactEstimateAdapter.this.notifyDataSetChanged();
            }
        });
        // setChecked does not fire the OnClickListener, so binding a row never changes the
        // selector.
        holder.checkBox.setChecked(en.estimator);
        return convertView;
    }
}

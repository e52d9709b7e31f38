/*
 * Backs a contact list whose rows show an avatar, name and department, with optional checkboxes
 * that add contacts to or remove them from the shared ContactSelector. getView inflates a row only
 * when no recycled view is supplied, caches its child views in a ContactViewHolder stored as the
 * row's tag, and then binds the contact. Checkbox state is read from the selector on every bind,
 * so the selection lives in ContactSelector and not in the row views.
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
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {

    private Context context;
    private List<ContactEn> contacts;
    private LayoutInflater inflater;
    private boolean selectable;
    /**
     * 0 when built through the three-argument constructor; a value of 3 caps the selection at four
     * contacts.
     */
    private int selectMode;

    /** Without a select mode, so any number of contacts can be selected. */
    public ContactListAdapter(Context context, List<ContactEn> items, boolean selectable) {
        this(context, items, selectable, 0);
    }

    /**
     * The context is kept for the limit toast and is also used to obtain the inflater.
     */
    public ContactListAdapter(Context context, List<ContactEn> items, boolean selectable, int selectMode) {
        this.context = context;
        this.contacts = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectable = selectable;
        this.selectMode = selectMode;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    public ContactEn getContact(int pos) {
        return contacts.get(pos);
    }

    @Override
    public Object getItem(int i) {
        return getContact(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        ContactViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
        if (convertView == null) {
            holder = new ContactViewHolder();
            // Inflated without a parent, so the row is not attached here; the ListView attaches it
            // after getView returns.
            convertView = inflater.inflate(R.layout.contact_listview_child_cell, null);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.head);
            holder.nameView = (TextView) convertView.findViewById(R.id.contact_name);
            holder.messageView = (TextView) convertView.findViewById(R.id.contact_message);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_listview_child_cell_CB);
            // bind the view holder with the corresponding contact cell
            convertView.setTag(holder);
        } else {
            // get view holder back
            holder = (ContactViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        ContactEn contact = getContact(position);
        holder.avatar.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(contact.header_url)));
        holder.nameView.setText(contact.staff_name);
        holder.messageView.setText(contact.department_name);

        // The checked state is set again from the selector on every bind, because a recycled
        // checkbox still shows the previous contact's state.
        if (selectable) {
            holder.checkBox.setChecked(ContactSelector.getInstance().isSelected(contact));
            holder.checkBox.setTag(contact);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag();
                    if (tag != null && tag instanceof ContactEn) {
                        CheckBox cb = (CheckBox) view;
                        ContactEn contact = (ContactEn) tag;
                        if (cb.isChecked()) {
                            // In mode 3, checking a box when four contacts are already selected
                            // undoes the check and shows a toast, so a fifth check is reverted.
                            // Unchecking is always allowed.
                            if (selectMode == 3) {
                                if (ContactSelector.getInstance().getSelectedCount() == 4) {
                                    ToastUtil.showToast(context, R.string.toast_live_user_limit);
                                    cb.setChecked(false);
                                    return;
                                }
                            }
                            ContactSelector.getInstance().select(contact);
                        } else {
                            ContactSelector.getInstance().unselect(contact);
                        }
                    }
                }
            });
        } else {
            // When selection is off, the checkbox is hidden and no listener is attached.
            holder.checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ContactViewHolder {
        SimpleDraweeView avatar;
        TextView nameView;
        TextView messageView;
        CheckBox checkBox;
    }
}

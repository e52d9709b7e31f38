/*
 * Lists staff members grouped under the first letter of their spell, with a letter header shown on
 * the first row of each group. Each row's header is worked out by comparing the row's initial with
 * the previous row's initial, so the list must already be sorted by spell for the groups to stay
 * together. Tapping a row opens that person's home page with their id, name and avatar URL.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.Staff;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.RegexValidateUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class StaffListAdapter extends BaseAdapter {

    private List<Staff> staffList = null;
    private Context context = null;

    public StaffListAdapter(Context context, List<Staff> staffList) {
        super();
        this.context = context;
        this.staffList = staffList;
    }

    @Override
    public int getCount() {
        if (staffList == null) {
            return 0;
        }
        return staffList.size();
    }

    public Staff getStaff(int position) {
        // Any position outside 0 to size-1 gives null, which getView relies on for position-1 on
        // the first row.
        if (staffList != null && staffList.size() >= position + 1 && position >= 0) {
            return staffList.get(position);
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getStaff(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        StaffViewHolder holder;
        if (convertView == null) {
            // Inflated with the application context and no parent, so row layout params come from
            // the list.
            convertView = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.search_question_people_item, null);
            holder = new StaffViewHolder();
            holder.groupTitle = (TextView) convertView.findViewById(R.id.tv_group_title);
            holder.head = (SimpleDraweeView) convertView.findViewById(R.id.head);
            holder.nameView = (TextView) convertView.findViewById(R.id.contact_name);
            holder.messageView = (TextView) convertView.findViewById(R.id.contact_message);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_listview_child_cell_CB);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.staff_group);
            convertView.setTag(holder);
        } else {
            holder = (StaffViewHolder) convertView.getTag();
        }

        // Header and checkbox are hidden first because rows are recycled; the header is then shown
        // only when this row starts a group.
        holder.checkBox.setVisibility(View.GONE);
        holder.groupTitle.setVisibility(View.GONE);
        Staff staff = getStaff(position);
        // Rows with no staff entry return early, so their name, avatar and click handler keep the
        // recycled row's old values. An empty spell is grouped under "#".
        if (staff == null) {
            return convertView;
        }
        String initial = getInitial(staff.spell);
        Staff preStaff = getStaff(position - 1);
        // The first row has no previous staff, so it always shows its header.
        if (preStaff == null) {
            holder.groupTitle.setVisibility(View.VISIBLE);
            // For spell values zhang and zhao both rows get Z, so only the first shows the header;
            // a spell starting with a digit falls under #.
            holder.groupTitle.setText(initial.toUpperCase());
        } else {
            String preInitial = getInitial(preStaff.spell);
            if (!preInitial.equals(initial)) {
                holder.groupTitle.setVisibility(View.VISIBLE);
                holder.groupTitle.setText(initial.toUpperCase());
            }
        }
        holder.nameView.setText(staff.name);
        // An empty URL clears the previous avatar in a recycled view.
        if (staff.header_url != null && staff.header_url.length() > 0) {
            holder.head.setImageURI(staff.header_url);
        } else {
            holder.head.setImageURI((Uri) null);
        }

        holder.messageView.setText(staff.dept_name);
        // The staff object rides on the clickable layout's tag, and the shared listener reads it
        // back on click.
        holder.groupLayout.setTag(staff);
        holder.groupLayout.setOnClickListener(itemClickListener);
        holder.groupLayout.setBackgroundResource(R.drawable.white);
        return convertView;
    }

    private class StaffViewHolder {
        TextView groupTitle;
        SimpleDraweeView head;
        TextView nameView;
        TextView messageView;
        CheckBox checkBox;
        LinearLayout groupLayout;
    }

    /**
     * Takes only the first character, so a spell of li gives l, and anything RegexValidateUtil
     * does not accept as a letter becomes #.
     */
    private String getInitial(String spell) {//获取首字母，非字母时返回"#"
        String itemName = "#";
        if (!TextUtils.isEmpty(spell)) {
            itemName = spell.substring(0, 1);
        }
        if (!RegexValidateUtil.checkIsOnlyLetter(itemName)) {
            itemName = "#";
        }
        return itemName;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Staff staff = (Staff) v.getTag();
            if (staff != null) {
                HomePageActivity.start(context, String.valueOf(staff.id), staff.name, staff.header_url);
            }
        }
    };
}

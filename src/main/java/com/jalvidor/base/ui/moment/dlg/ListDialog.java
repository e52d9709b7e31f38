/*
 * Shows a titled list of strings in a cancelable dialog fragment and reports the tapped row's
 * position to a listener. newInstance stores the title and items in the arguments bundle. onCreate
 * reads them back, onCreateView inflates the layout and fills in the title, and onActivityCreated
 * configures the dialog and attaches the adapter. The inner adapter reads the fragment's items and
 * context fields directly, so it only works after onCreate has run.
 */
package com.jalvidor.base.ui.moment.dlg;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.thirdpart.CustomDialogFragment;

import java.util.ArrayList;

public class ListDialog extends CustomDialogFragment {

    ListView listView;
    Context context;

    ListAdapter adapter;
    ArrayList<String> items;
    ItemClickListener itemClickListener;
    String title;

    /**
     * Data goes into the arguments rather than into fields so the framework can restore it when it
     * recreates the fragment; onCreate reads it back under the same two keys.
     */
    public static ListDialog newInstance(String title, ArrayList<String> items) {
        ListDialog dialog = new ListDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("EXTRA_DATA", items);
        bundle.putString("EXTRA_TITLE", title);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        items = getArguments().getStringArrayList("EXTRA_DATA");
        title = getArguments().getString("EXTRA_TITLE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listdialog, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDialog();
    }

    void initViews(View view) {
        // INVISIBLE hides the left button but keeps the space it takes in the layout.
        view.findViewById(R.id.left_btn).setVisibility(View.INVISIBLE);
        ((TextView)view.findViewById(R.id.title)).setText(title);
        listView = (ListView
                ) view.findViewById(R.id.dialog_list);
    }

    void initDialog() {
        // These two calls let a tap outside the dialog or the back key dismiss it.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    class ListAdapter extends BaseAdapter {

        LayoutInflater inflater;

        public ListAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list shows no rows instead of failing.
            if(items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return getItemText(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click listener receives positions, not ids.
            return 0;
        }

        public String getItemText(int position) {
            return items.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated once and its TextView is cached in the view's tag, so a
            // recycled row reuses that reference instead of calling findViewById again.
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listdialog_item, viewGroup, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.list_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String text = getItemText(position);
            holder.titleView.setText(text);
            // The listener is set on every bind because a recycled row may now show another
            // position; the final position captured here is what the listener gets.
            // setItemClickListener must be called before any row is tapped, since this uses the
            // field directly.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(position);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView titleView;
        }

    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

}

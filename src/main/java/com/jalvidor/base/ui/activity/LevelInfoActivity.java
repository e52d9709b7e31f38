/*
 * Shows the user's level header, a progress bar toward the next level and a paged list of
 * experience records. onCreate registers userLevelListener, binds the cached UserInfo2 at once,
 * then requests the first record page and fresh level info. Both replies come back through the
 * listener: respLevelInfo rebinds the header and respExpList merges the items into records. The
 * inner LevelInfoAdapter reads records directly. Pages are keyed by the item_id of the last
 * record, and currentPage is used to drop replies for keys that are no longer current.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExpItem;

import java.util.ArrayList;
import java.util.List;

public class LevelInfoActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private XListView listView;
    private LevelInfoAdapter adapter;
    private List<ExpItem> records;
    private UserInfo2 userLevel;
    private EmptyEmbeddedContainer emptyContainer = null;
    /**
     * Holds the key of the most recent page request; respExpList treats a reply with any other key
     * as a failure.
     */
    private int currentPage = 0;

    private ActivityInfoListener userLevelListener = new ActivityInfoListener() {
        @Override
        public void respLevelInfo(boolean success, UserInfo2 userInfo) {
            if (success && userInfo != null) {
                userLevel = userInfo;
                bindUserInfo();
            }
        }

        @Override
        public void respExpList(boolean success, int page, List<ExpItem> items) {
            // The normal style is set first and then overwritten with retry or no-data when the
            // reply calls for it.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            // A stale reply counts as a failure. For example, if a load-more for key 57 is still
            // pending when loadPage(0) runs, the late reply for 57 is dropped. A failed first page
            // shows retry; a failed later page keeps the rows that are already shown.
            if (!success || page != currentPage) {
                if (page == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    listView.onLoadComplete(true);
                } else {
                    listView.onLoadComplete(false);
                }
                return;
            }
            if (items != null) {
                // The flag is true when the reply is shorter than the 20-item page that loadPage
                // requests, for example 7 items gives true and 20 gives false.
                listView.onLoadComplete(items.size() < 20);
                if (page == 0) {
                    // Key 0 replaces the list, while later keys append to it.
                    records.clear();
                }
                records.addAll(items);
                if (records.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                adapter.notifyDataSetChanged();
            } else {
                listView.onLoadComplete(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_info);
        setTitle(R.string.level_detail);
        appRuntime.addObserver(userLevelListener);
        activity = this;
        records = new ArrayList<>();
        // The cached user info is bound right away so the header is filled before respLevelInfo
        // arrives.
        userLevel = UserInfo2.getInstance(this);
        initViews();
        bindUserInfo();
        loadPage(0);
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        appRuntime.removeObserver(userLevelListener);
        super.onDestroy();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LevelInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * The page value is a key, not a counter. Next pages pass the item_id of the last record (see
     * onLoadMore()).
     */
    public void loadPage(int page) {
        currentPage = page;
        if (page == 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        // Takes the manager at index 1 as a UserBusinessManager; the reply comes through
        // userLevelListener, which must already be registered.
        UserBusinessManager userManager = (UserBusinessManager) appRuntime.getManager(1);
        userManager.loadExpList(page, 20);
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.lv_layout);
        listView.setPullEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new LevelInfoAdapter(this);
        listView.setAdapter(adapter);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // This normal style is brief, because onCreate then calls loadPage(0), which switches to
        // loading.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadPage(0);
            }
        });
    }

    /**
     * Runs once with the cached info and again after each successful respLevelInfo. The views are
     * looked up on every call, and nothing happens when userLevel is null.
     */
    private void bindUserInfo() {
        if (userLevel != null) {
            TextView nameText = (TextView) findViewById(R.id.tv_name);
            TextView currentText = (TextView) findViewById(R.id.tv_level);
            TextView codeText = (TextView) findViewById(R.id.tv_account_code);
            TextView nextText = (TextView) findViewById(R.id.tv_next_level);
            TextView nextExpText = (TextView) findViewById(R.id.tv_next_level_exp);
            TextView levelDesc = (TextView) findViewById(R.id.tv_level_desc);
            levelDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LevelIntroActivity.startActivity(LevelInfoActivity.this);
                }
            });
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.item_progress);
            nameText.setText(userLevel.person_name);
            codeText.setText("(" + userLevel.account_code + ")");

            currentText.setText(userLevel.getLevelName());
            nextText.setText(userLevel.next_level_name);
            TextView totalExpText = (TextView) findViewById(R.id.tv_total);
            totalExpText.setVisibility(View.VISIBLE);

            // The experience number is drawn in orange and placed between the two resource
            // strings.
            SpannableString expString = new SpannableString(userLevel.getExp() + "");
            expString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.level_orange)),
                    0, expString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalExpText.setText(getString(R.string.already_get));
            totalExpText.append(expString);
            totalExpText.append(getString(R.string.experience));

            // A max of zero or less fills the bar to 100 and hides the next-level line. Otherwise
            // progress is the truncated percentage: 350 of 1000 gives 35, and the line reports the
            // 650 still needed. Float division keeps the ratio from falling to 0 the way long
            // division would.
            long maxExp = userLevel.getMax_exp();
            long currentExp = userLevel.getExp();
            float f1 = currentExp + 0f;
            float f2 = maxExp + 0f;
            int progress;
            if (maxExp <= 0) {
                progress = 100;
                nextExpText.setVisibility(View.GONE);
            } else {
                progress = (int) (f1 / f2 * 100);
                nextExpText.setVisibility(View.VISIBLE);
                nextExpText.setText(String.format(getString(R.string.need_exp_to_next_level), (maxExp - currentExp) + ""));
            }
            progressBar.setProgress(progress);
        }
    }

    /**
     * The adapter has no list of its own and reads the outer records, so every change to records
     * must be followed by notifyDataSetChanged.
     */
    class LevelInfoAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        LevelInfoAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return records.size();
        }

        public ExpItem getRecordAt(int index) {
            return records.get(index);
        }

        @Override
        public Object getItem(int position) {
            return getRecordAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its holder attached only when there is no view to reuse;
            // reused rows take the holder from their tag.
            if (converView == null) {
                converView = inflater.inflate(R.layout.level_info_item, null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) converView.findViewById(R.id.tv_name);
                viewHolder.creditView = (TextView) converView.findViewById(R.id.tv_credit);
                viewHolder.timeView = (TextView) converView.findViewById(R.id.tv_time);
                converView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) converView.getTag();
            ExpItem expItem = getRecordAt(position);
            // A non-empty type gets a trailing space and the item name is appended in color, so
            // type "Login" with name "Daily" shows as "Login Daily".
            String action_name = expItem.type;
            if (!TextUtils.isEmpty(action_name)) {
                action_name = action_name + " ";
            }
            viewHolder.nameView.setText(action_name);

            SpannableString titleString = null;
            if (!TextUtils.isEmpty(expItem.item_name)) {
                titleString = new SpannableString(expItem.item_name);
                titleString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.z_2_b)),
                        0, titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (titleString != null) {
                viewHolder.nameView.append(titleString);
            }
            viewHolder.creditView.setText("+ " + expItem.item_exp + getString(R.string.experience_with_space_before));

            viewHolder.timeView.setText(DateUtils.formatTime(expItem.item_time));
            return converView;
        }

        class ViewHolder {
            TextView nameView;
            TextView creditView;
            TextView timeView;
        }

    }

    @Override
    public void onRefresh() {
        // Reloads from key 0, which clears records when the reply arrives.
        loadPage(0);
    }

    @Override
    public void onLoadMore() {
        // The next page is keyed by the last record's item_id; with no records, no request is
        // sent.
        if (records.size() > 0)
            loadPage(records.get(records.size() - 1).item_id);
    }

    @Override
    public void onRefreshStart() {
        listView.updateRefreshTime();
    }

    public void loadUserInfo() {
        UserBusinessManager userManager = (UserBusinessManager) appRuntime.getManager(1);
        userManager.loadLevelInfo();
    }

}

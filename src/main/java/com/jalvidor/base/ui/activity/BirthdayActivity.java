/*
 * Shows staff birthdays as a three-column grid in an XListView, under a header that gives the day
 * and the lunar date. getBirthdayIndex loads the first page and getBirthdayList loads later pages,
 * both through the UserBusinessManager. Their results arrive at an observer that is registered in
 * onCreate and removed in onDestroy, and that observer fills the shared birthdayList. The adapter
 * turns every three consecutive items into one row. Each item's bless button sends a blessing and
 * updates the item in place. A titlebar icon, whose image depends on whether there are new
 * blessings, opens BirthdayTimeListActivity.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.BirthdayIndexEn;
import com.jalvidor.base.ui.entity.BirthdayItem;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 生日祝福
 */
public class BirthdayActivity extends TitlebarActivity {
    private TextView topTipView;
    private TextView bottomTipView;
    private ImageView emptyImage;

    /**
     * Backing list for the adapter: the index result replaces it wholesale and each later page
     * result is appended to it.
     */
    private List<BirthdayItem> birthdayList;
    private BirthdayAdapter adapter;
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;

    private String newDay = "";
    private String lunarDate = "";
    /**
     * One-based page counter: onCreate resets it to 1, loadNextPage raises it before each request,
     * and a failed page lowers it again.
     */
    private int page = 1;

    private ActivityInfoListener dataListener = new ActivityInfoListener() {
        @Override
        public void onBirthdayIndex(boolean result, BirthdayIndexEn data) {
            // The container is set to the normal state first, then switched to the retry state if
            // the request failed or returned no data.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (result) {
                if (data != null) {
                    // The new_bless flag chooses which titlebar icon is shown.
                    setProgressVisible(data.isNew_bless());
                    birthdayList = data.getBirth_list();
                    newDay = data.getNewDay();
                    lunarDate = data.getLunarDate();
                    // The header reads the day, then the lunar label and lunar date in brackets.
                    topTipView.setText(newDay + "(" + getString(R.string.lunar) + lunarDate + ")");
                    if (null != birthdayList && birthdayList.size() > 0) {
                        bottomTipView.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.GONE);
                        // A page with fewer than 15 items is taken as the last one, and further
                        // loading is switched off through listView.onLoadComplete(true).
                        if (birthdayList.size() < 15) {
                            listView.onLoadComplete(true);
                        } else {
                            listView.onLoadComplete(false);
                        }
                    } else {
                        // An empty first page shows the no-data image, hides the bottom tip and
                        // turns off load-more.
                        emptyImage.setVisibility(View.VISIBLE);
                        bottomTipView.setVisibility(View.GONE);
                        listView.onLoadComplete(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void onBirthdayList(boolean result, ResultHolder<List<BirthdayItem>> rh) {
            // rh.data is read before result is checked, so rh itself must not be null.
            List<BirthdayItem> data = rh.data;
            if (result) {
                if (data != null && data.size() > 0) {
                    if (data.size() < 15) {
                        listView.onLoadComplete(true);
                    } else {
                        listView.onLoadComplete(false);
                    }
                    // This appends to the current list. A failed page steps page back, so a retry
                    // requests the same page again.
                    birthdayList.addAll(data);
                } else {
                    listView.onLoadComplete(true);
                }
                adapter.notifyDataSetChanged();
            } else {
                page--;
                // Passing false keeps load-more enabled, so the user can pull again and retry the
                // page.
                listView.onLoadComplete(false);
            }
        }

        @Override
        public void onBless(boolean result) {
            if (result) {
                ToastUtil.showToast(BirthdayActivity.this, getString(R.string.bless) + getString(R.string.success));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_main);
        setTitle(R.string.birthday_bless);
        appRuntime.addObserver(dataListener);

        // The page counter is reset, so a recreated activity starts again from the first page.
        page = 1;
        setProgressVisible(false);
        listView = (XListView) findViewById(R.id.lv_birth);
        // 头部View
        View headView = getLayoutInflater().inflate(R.layout.birthday_header, null);
        topTipView = (TextView) headView.findViewById(R.id.birthday_main_tip_top_TV);
        bottomTipView = (TextView) headView.findViewById(R.id.birthday_main_tip_bottom_TV);
        emptyImage = (ImageView) findViewById(R.id.iv_nodata);
        birthdayList = new ArrayList<>();
        listView.addHeaderView(headView);
        adapter = new BirthdayAdapter();
        listView.setAdapter(adapter);
        // Pull-to-refresh is off; only load-more at the bottom triggers the next page request.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }

            @Override
            public void onRefreshStart() {
            }
        });
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // Retry reloads the first page, which replaces the whole list.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadFirstPage();
            }
        });
        loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(dataListener);
    }

    /**
     * Puts a drawable in titlebar slot 2, using the new-message icon when isNew is true. A click
     * opens the time list and, if isNew was true, calls this method again 250 ms later with false
     * so the plain icon returns.
     */
    private void setProgressVisible(final boolean isNew) {
        setTitlebarShowTextOrDrawable(2, 2);
        setTitlebarDrawable(2, isNew ? R.drawable.birthday_new_message_icon : R.drawable.birthday_message_icon, 0);
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View view) {
                BirthdayTimeListActivity.start(BirthdayActivity.this);
                if (isNew) {
                    ThreadPool.getUIHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setProgressVisible(false);
                        }
                    }, 250);
                }
                return true;
            }
        });
    }

    private void loadFirstPage() {
        // The page size of 15 matches the threshold in both result handlers that treats a shorter
        // page as the last one.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ((UserBusinessManager) appRuntime.getManager(1)).getBirthdayIndex(15);
    }

    private void loadNextPage() {
        // The counter is raised before the request; on failure onBirthdayList lowers it again.
        this.page++;
        ((UserBusinessManager) appRuntime.getManager(1)).getBirthdayList(page, 15);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BirthdayActivity.class);
        context.startActivity(intent);
    }

    /**
     * Held in each row view's tag, so a recycled row gets back its three item views without a
     * lookup.
     */
    private static class RowViewHolder {
        private BirthdayItemView leftItem;
        private BirthdayItemView middleItem;
        private BirthdayItemView rightItem;
    }

    /**
     * Each cell is one third of the usable width, using integer division. For example, if
     * getScreenMin returned 360 and px2dip(20) returned 20, the width is (360 - 20) / 3 = 113. The
     * item ids let getView find the three cells again.
     */
    private View createRowView() {
        int ScreenMin = EnvironmentUtils.getScreenMin() - EnvironmentUtils.px2dip(20);
        int itemWidth = ScreenMin / 3;
        LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        int pad10dp = EnvironmentUtils.px2dip(10);
        layout.setPadding(pad10dp, pad10dp, pad10dp, pad10dp);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout item_left_layout = new LinearLayout(this);
        item_left_layout.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes pixels, so each cell has 5 px padding on every side.
        item_left_layout.setPadding(5, 5, 5, 5);
        item_left_layout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout item_middle_layout = new LinearLayout(this);
        item_middle_layout.setOrientation(LinearLayout.VERTICAL);
        item_middle_layout.setPadding(5, 5, 5, 5);
        item_middle_layout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout item_right_layout = new LinearLayout(this);
        item_right_layout.setOrientation(LinearLayout.VERTICAL);
        item_right_layout.setPadding(5, 5, 5, 5);
        item_right_layout.setGravity(Gravity.CENTER_HORIZONTAL);
        BirthdayItemView item0 = new BirthdayItemView(this, itemWidth, 0, 0);
        item0.setId(R.id.birth_list_item_0);
        item_left_layout.addView(item0);
        BirthdayItemView item1 = new BirthdayItemView(this, itemWidth, 0, 0);
        item1.setId(R.id.birth_list_item_1);
        item_middle_layout.addView(item1);
        BirthdayItemView item2 = new BirthdayItemView(this, itemWidth, 0, 0);
        item2.setId(R.id.birth_list_item_2);
        item_right_layout.addView(item2);
        layout.addView(item_left_layout, itemLP);
        layout.addView(item_middle_layout, itemLP);
        layout.addView(item_right_layout, itemLP);
        return layout;
    }

    private class BirthdayAdapter extends BaseAdapter {
        /**
         * 获取集合中条目总数
         */
        @Override
        public int getCount() {
            if (birthdayList == null || birthdayList.size() == 0) {
                return 0;
            }
            // Rounds up to whole rows; for example, 7 items give 7 / 3 + 1 = 3 rows.
            return birthdayList.size() % 3 == 0 ? birthdayList.size() / 3 : (birthdayList.size() / 3 + 1);
        }

        /**
         * 获取指定索引位置的条目对象
         */
        @Override
        public Object getItem(int position) {
            // Returns the list of up to three items for the row, not a single item.
            return getRowItems(position);

        }

        /**
         * 获取指定索引条目的view对象
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is built and its holder filled only when there is no view to recycle;
            // otherwise the holder comes from the tag. In a short last row, the unused cells are
            // made INVISIBLE rather than GONE, so the filled cells keep their column positions. A
            // row inside getCount always has one to three items.
            List<BirthdayItem> items = getRowItems(position);
            RowViewHolder rowHolder;
            if (convertView == null) {
                convertView = createRowView();
                rowHolder = new RowViewHolder();
                rowHolder.leftItem = (BirthdayItemView) convertView.findViewById(R.id.birth_list_item_0);
                rowHolder.middleItem = (BirthdayItemView) convertView.findViewById(R.id.birth_list_item_1);
                rowHolder.rightItem = (BirthdayItemView) convertView.findViewById(R.id.birth_list_item_2);
            } else {
                rowHolder = (RowViewHolder) convertView.getTag();
            }
            if (items.size() == 1) {
                rowHolder.leftItem.setVisibility(View.VISIBLE);
                rowHolder.leftItem.bindItem(items.get(0));
                rowHolder.middleItem.setVisibility(View.INVISIBLE);
                rowHolder.rightItem.setVisibility(View.INVISIBLE);
            } else if (items.size() == 2) {
                rowHolder.leftItem.setVisibility(View.VISIBLE);
                rowHolder.leftItem.bindItem(items.get(0));
                rowHolder.middleItem.setVisibility(View.VISIBLE);
                rowHolder.middleItem.bindItem(items.get(1));
                rowHolder.rightItem.setVisibility(View.INVISIBLE);
            } else if (items.size() == 3) {
                rowHolder.leftItem.setVisibility(View.VISIBLE);
                rowHolder.leftItem.bindItem(items.get(0));
                rowHolder.middleItem.setVisibility(View.VISIBLE);
                rowHolder.middleItem.bindItem(items.get(1));
                rowHolder.rightItem.setVisibility(View.VISIBLE);
                rowHolder.rightItem.bindItem(items.get(2));
            }
            // The tag is set on every call, so a newly built row carries its holder from then on.
            convertView.setTag(rowHolder);
            return convertView;
        }

        public List<BirthdayItem> getRowItems(int index) {
            List<BirthdayItem> rowItems = new ArrayList<>();
            // Takes items from index * 3 until three are taken or the list ends; for example, row
            // 2 of a 7-item list starts at 6 and returns only item 6.
            int itemStartIndex = index * 3;
            for (int i = 0; i < 3; i++) {
                if (itemStartIndex + i >= birthdayList.size()) {
                    break;
                }
                rowItems.add(birthdayList.get(itemStartIndex + i));
            }
            return rowItems;
        }

        /**
         * 获取指定索引条目的id
         */
        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable when the list changes.
            return position;
        }
    }

    /**
     * One grid cell: it inflates birthday_item into itself and binds a BirthdayItem to the avatar,
     * the texts and the bless button.
     */
    private class BirthdayItemView extends LinearLayout {
        private SimpleDraweeView avatar;
        private TextView blessCountView;
        private TextView nameView;
        private TextView deptView;
        private Button blessButton;

        private BirthdayItem item;

        public BirthdayItemView(Context context) {
            this(context, null);
        }

        public BirthdayItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Chains to the one-argument constructor, then inflates the item layout into this view and
         * looks up the child views.
         */
        public BirthdayItemView(Context context, int width, int pl, int lm) {
            this(context);
            View root = inflate(context, R.layout.birthday_item, this);
            avatar = (SimpleDraweeView) root.findViewById(R.id.flowview_item_image);
            blessCountView = (TextView) root.findViewById(R.id.tv_bless_count);
            nameView = (TextView) root.findViewById(R.id.flowview_item_text_name);
            deptView = (TextView) root.findViewById(R.id.flowview_item_text_departname);
            blessButton = (Button) root.findViewById(R.id.btn_bless);
        }

        /**
         * The item is kept in a field, and the click handler reads that field, so a recycled cell
         * always acts on the item it was bound to last.
         */
        public void bindItem(BirthdayItem item) {
            this.item = item;
            blessCountView.setText(item.blessing_count + "");
            nameView.setText(item.staff_name);
            deptView.setText(item.dept_name);
            if (item.has_blessed) {
                blessButton.setText(R.string.blessDone);
                blessButton.setBackgroundResource(R.drawable.wish_p);
            } else {
                blessButton.setText(R.string.bless);
                blessButton.setBackgroundResource(R.drawable.wish);
            }
            blessButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The blessing is sent only once per item. The item is marked as blessed and
                    // its count raised locally, without waiting for the server. Refreshing the
                    // adapter then rebinds the cell, which shows the done state.
                    if (!BirthdayItemView.this.item.has_blessed) {
                        blessStaff(BirthdayItemView.this.item.staff_id);
                        BirthdayItemView.this.item.has_blessed = true;
                        BirthdayItemView.this.item.blessing_count++;
                        adapter.notifyDataSetChanged();
                    }

                }
            });
            // The header URL goes through ImageUrlUtil before it is parsed into a Uri for the
            // drawee view.
            avatar.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(BirthdayItemView.this.item.header_url)));
        }
    }

    /**
     * The outcome comes back through onBless, which only shows a toast on success.
     */
    private void blessStaff(int user_id) {
        ((UserBusinessManager) appRuntime.getManager(1)).blessStaff(user_id);
    }

}

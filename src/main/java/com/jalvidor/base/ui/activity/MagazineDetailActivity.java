/*
 * Shows one magazine's header and its volumes in a grid of three per list row, loading volumes
 * from an API manager 20 per page. onCreate takes the magazine from the intent, registers
 * responseListener and requests page 1. Each response either replaces the magazine and rebinds the
 * header (page 1) or appends volumes (later pages), then refreshes the adapter. The adapter reads
 * the shared magazine field directly, so it shows whatever the last response left there. Opening
 * the first volume stores its id in preferences under a per-user, per-magazine key, and that
 * stored id decides whether the first cell shows a new badge.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.base.ui.entity.MagazineSubItemEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class MagazineDetailActivity extends TitlebarActivity implements XListView.IXListViewListener {

    View rightContainer;
    XListView listView;
    MagazineDetailAdapter adapter;
    SimpleDraweeView coverView;
    TextView titleView;
    TextView totalView;
    TextView updateView;
    /**
     * Computed in bindMagazine from dimension resources.
     */
    int coverWidth;
    int coverHeight;
    /**
     * Starts as the parcel from the intent and is replaced by the page-1 response. The adapter
     * reads its volumes from here.
     */
    MagazineEn magazine;
    EmptyEmbeddedContainer emptyContainer;

    public static void start(Context context, MagazineEn magazineEn) {
        Intent intent = new Intent();
        intent.setClass(context, MagazineDetailActivity.class);
        intent.putExtra("EXTRA_DATA", magazineEn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The magazine extra must be present, since its title is used right away.
        magazine = getIntent().getParcelableExtra("EXTRA_DATA");
        setContentView(R.layout.activity_magazine_detail);
        setTitle(magazine.getTitle());
        appRuntime.addObserver(responseListener);

        View headerView = View.inflate(this, R.layout.magazine_detail_header, null);
        coverView = (SimpleDraweeView) headerView.findViewById(R.id.mgdetail_image);
        titleView = (TextView) headerView.findViewById(R.id.mgdetail_title);
        totalView = (TextView) headerView.findViewById(R.id.mgdetail_total);
        updateView = (TextView) headerView.findViewById(R.id.mgdetail_to);

        listView = (XListView) findViewById(R.id.mgdetail_list);
        listView.setPullEnable(false);
        listView.setXListViewListener(this);
        // The header view holds the cover, title, count and update texts that bindMagazine fills.
        listView.addHeaderView(headerView);
        adapter = new MagazineDetailAdapter(this);
        listView.setAdapter(adapter);
        rightContainer = headerView.findViewById(R.id.mgdetail_rightcontain);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(responseListener);
    }

    /**
     * The key joins the person id, the literal pagecache and the magazine id. Person 42 and
     * magazine 7 give "42_pagecache7".
     */
    public static String getPageCacheKey(Context context, long magazineId) {
        String key = UserInfo2.getInstance(context).getPersonId() + "_" + "pagecache" + magazineId;
        return key;
    }

    /**
     * Shows the loading state and requests page 1 with page size 20; the result comes back through
     * responseListener. The size must match the short-page check of 20 in respGetMagazineAll.
     */
    void loadFirstPage() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ApiDataManager manager = (ApiDataManager) appRuntime.getManager(3);
        manager.getMagazineVolumes(magazine.getId(), 1, 20);
    }

    void loadPage(int page) {
        ApiDataManager manager = (ApiDataManager) appRuntime.getManager(3);
        manager.getMagazineVolumes(magazine.getId(), page, 20);
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        // page holds the last page number received, so load-more asks for the next one; after page
        // 2 arrives it requests 3.
        loadPage(page + 1);
    }

    /**
     * Changed only on successful responses, so after a failure the same next page is requested
     * again.
     */
    int page = 1;

    void bindMagazine(MagazineEn magazineEn) {

        // coverWidth is the image width plus the image-text margin. coverHeight is the image
        // height minus the right-side block height, plus the same margin.
        coverWidth = getResources().getDimensionPixelOffset(R.dimen.magazine_detail_image_width)
                + getResources().getDimensionPixelOffset(R.dimen.magazine_detail_image_text_margin);
        coverHeight = getResources().getDimensionPixelOffset(R.dimen.magazine_detail_image_height)
                - getResources().getDimensionPixelOffset(R.dimen.magazine_detail_right_height)
                + getResources().getDimensionPixelOffset(R.dimen.magazine_detail_image_text_margin);

        adapter.notifyDataSetChanged();
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        titleView.setText(magazineEn.getTitle());

        // The total count both picks the plural form and fills its placeholder.
        String totaStr = getResources().getQuantityString(R.plurals.n_episode, magazineEn.getTotal_count(),
                magazineEn.getTotal_count());
        totalView.setText(totaStr);

        // The label and the last volume are joined directly, with nothing between them.
        String updateStr = getResources().getString(R.string.update_to) + magazineEn.getLast_update_vol();
        updateView.setText(updateStr);
        coverView.setImageURI(Uri.parse(ImageUrlUtil.formatUrl(magazineEn.getCover())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding on resume refreshes the new badge, because opening the first volume writes the
        // preference before the reader screen starts.
        adapter.notifyDataSetChanged();
    }

    class MagazineDetailAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getVolumeAt(position);
        }

        LayoutInflater inflater;

        MagazineDetailAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        /**
         * Each row holds three volumes, so the count is size/3 rounded up: 7 volumes give 2 + 1 =
         * 3 rows, and 6 give 2.
         */
        @Override
        public int getCount() {
            if (magazine == null || magazine.getVolumes() == null)
                return 0;
            boolean mod = magazine.getVolumes().size() % 3 != 0;
            return (mod ? 1 : 0) + magazine.getVolumes().size() / 3;
        }

        /**
         * Takes a volume index, not a row index.
         */
        public MagazineSubItemEn getVolumeAt(int position) {
            return magazine.getVolumes().get(position);
        }

        /**
         * Holds the three cell views of one row so recycled rows skip findViewById.
         */
        class CellRowHolder {
            CellHolder first;
            CellHolder second;
            CellHolder third;
        }

        class CellHolder {
            SimpleDraweeView cover;
            TextView title;
            ImageView newBadge;
            View root;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CellRowHolder holder;
            // New rows inflate the three-cell layout and tag it with a holder; recycled rows reuse
            // that tag.
            if (convertView == null) {
                holder = new CellRowHolder();
                convertView = inflater.inflate(R.layout.magazine_detail_item, parent, false);
                View itemViewLeft = convertView.findViewById(R.id.mgdetail_item_contain0);
                View itemViewMidle = convertView.findViewById(R.id.mgdetail_item_contain1);
                View itemViewRight = convertView.findViewById(R.id.mgdetail_item_contain2);
                holder.first = createHolder(itemViewLeft);
                holder.second = createHolder(itemViewMidle);
                holder.third = createHolder(itemViewRight);
                convertView.setTag(holder);
            } else {
                holder = (CellRowHolder) convertView.getTag();
            }
            int ipads = magazine.getVolumes().size();
            // Row p covers volumes 3p, 3p+1 and 3p+2. With 7 volumes, row 2 covers 6, 7 and 8, so
            // only the left cell gets a volume and the other two get null. The left index always
            // exists, because getCount adds a row only when volumes remain.
            int leftPos = position * 3;
            int middlePos = position * 3 + 1;
            int rightPos = position * 3 + 2;
            MagazineSubItemEn left = getVolumeAt(leftPos);
            MagazineSubItemEn middle = null;
            if (middlePos < ipads) {
                middle = getVolumeAt(middlePos);
            }
            MagazineSubItemEn right = null;
            if (rightPos < ipads) {
                right = getVolumeAt(rightPos);
            }
            bindCell(left, holder.first, leftPos);
            bindCell(middle, holder.second, middlePos);
            bindCell(right, holder.third, rightPos);
            return convertView;
        }

        CellHolder createHolder(View view) {
            CellHolder holder = new CellHolder();
            holder.cover = (SimpleDraweeView) view.findViewById(R.id.mgdetail_item_image);
            holder.title = (TextView) view.findViewById(R.id.mgdetail_item_txt);
            holder.newBadge = (ImageView) view.findViewById(R.id.mgdetail_item_new);
            holder.root = view;
            return holder;
        }

        /**
         * A null volume hides the cell with INVISIBLE, which keeps its space in the row, unlike
         * GONE.
         */
        public void bindCell(final MagazineSubItemEn mgzin, CellHolder holder, final int pos) {
            if (mgzin == null) {
                holder.root.setVisibility(View.INVISIBLE);
                return;
            }
            holder.root.setVisibility(View.VISIBLE);
            String cover = mgzin.getCover();
            // Turning a null or empty cover into "" means Uri.parse is never handed null.
            if (TextUtils.isEmpty(cover)) {
                cover = "";
            }
            holder.cover.setImageURI(Uri.parse(cover));
            holder.title.setText(mgzin.getVolume());
            // the newest volume shows a badge until it has been opened once
            if (pos == 0) {
                // The badge shows when no id is stored yet or when the stored id differs from this
                // volume's id. So when a different volume becomes first, the badge appears again.
                String lastClickedId = PreferenceHelper
                        .getInstance().getString(getPageCacheKey(MagazineDetailActivity.this, magazine.getId()));
                if (TextUtils.isEmpty(lastClickedId)) {
                    holder.newBadge.setVisibility(View.VISIBLE);
                } else {
                    String vid = "" + mgzin.getVolume_id();
                    if (lastClickedId.equals(vid)) {
                        holder.newBadge.setVisibility(View.GONE);
                    } else {
                        holder.newBadge.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Cells after position 0 never show the badge.
                holder.newBadge.setVisibility(View.GONE);
            }
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only opening the first volume records its id, and it is stored before the
                    // reader screen starts.
                    if (pos == 0) {
                        String vid = "" + mgzin.getVolume_id();
                        PreferenceHelper.getInstance()
                                .putString(getPageCacheKey(MagazineDetailActivity.this, magazine.getId()), vid)
                                .commit();
                    }
                    MagazineReadActivity.start(MagazineDetailActivity.this, mgzin.getVolume(), magazine.getId(),
                            mgzin.getVolume_id(), mgzin.getType(), mgzin.getUrl());
                }
            });
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {
        @Override
        public void respGetMagazineAll(boolean isSuccess, long magazineId, int pageNo, MagazineEn magazineEn) {
            // The loading state is cleared for every response, before success is checked.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (isSuccess && magazineEn != null) {
                page = pageNo;
                ArrayList<MagazineSubItemEn> volumes = magazineEn.getVolumes();
                // Page 1 replaces the whole magazine and rebinds the header. A later page appends
                // to the existing volumes, or is adopted whole if there are none yet. A later page
                // with null volumes changes nothing.
                if (pageNo == 1) {
                    magazine = magazineEn;
                    bindMagazine(magazine);
                } else if (magazine.getVolumes() == null) {
                    magazine = magazineEn;
                } else if (volumes != null) {
                    magazine.getVolumes().addAll(volumes);
                }
                // A page shorter than 20 is taken as the last one and passes true; a full page or
                // a null list passes false. For example, 13 volumes give true.
                if (volumes != null && volumes.size() < 20) {
                    listView.onLoadComplete(true);
                } else {
                    listView.onLoadComplete(false);
                }
                adapter.notifyDataSetChanged();
            } else {
                // A failed or empty response shows the retry state and ends the load with false.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                listView.onLoadComplete(false);
            }
        }
    };

    @Override
    public void onRefreshStart() {
        listView.stopLoadMoreState();
    }
}

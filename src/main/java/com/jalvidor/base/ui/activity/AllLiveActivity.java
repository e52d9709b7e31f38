/*
 * Shows three paged live lists, keyed by the strings "meeting", "live" and "open", each with its
 * own tab label, indicator, XListView, LiveListAdapter and empty-state container. A tab click
 * records the chosen type in currentType, restyles the tabs and, if that adapter needs a refresh,
 * asks the shared ApiDataManager for page 1. Pull-to-refresh and load-more act on whichever type
 * is current. Results arrive later in liveListCallback, which is registered as an observer in
 * onCreate and removed in onDestroy, and which picks the adapter, list and container by the
 * result's "type" extra.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.LiveListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.LiveEn;

import java.util.List;

public class AllLiveActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener {

    private TextView meetingTab;
    private TextView liveTab;
    private ImageView meetingIndicator;
    private ImageView liveIndicator;
    private XListView meetingList;
    private XListView liveList;

    private TextView openTab;
    private ImageView openIndicator;
    private XListView openList;
    private EmptyEmbeddedContainer openEmptyContainer;

    /**
     * Holds one of the three type strings once a tab has been clicked, and stays null until then.
     * While it is null, onRefresh and onLoadMore do nothing. onClick compares against it to ignore
     * a tap on the tab already shown.
     */
    private String currentType = null;

    private LiveListAdapter meetingAdapter;
    private LiveListAdapter liveAdapter;
    private LiveListAdapter openAdapter;
    private ApiDataManager liveManager;

    private EmptyEmbeddedContainer meetingEmptyContainer;
    private EmptyEmbeddedContainer liveEmptyContainer;

    /**
     * Receives every live-list response for all three tabs and ignores any type other than the
     * three known strings.
     */
    private ApiResponseDispatcher liveListCallback = new ApiResponseDispatcher() {
        @Override
        public void respGetLiveList(boolean success,
                                    ResultHolder<List<LiveEn>> result) {
            // The answered page number comes back in the extras. For example, page 3 returning an
            // empty list is passed to addPage as page 2, while a null list never reaches addPage.
            int requestPage = result.extras.getInt("index");
            String type = result.extras.getString("type");
            List<LiveEn> items = result.data;
            // An empty page does not advance the page counter
            int pageIndex = items == null || items.size() <= 0 ? (requestPage - 1) : requestPage;
            EmptyEmbeddedContainer.EmptyStyle emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL;
            if ("meeting".equals(type)) {
                // Page 1 clears the old rows before success is checked, so a failed page-1 request
                // also leaves the adapter empty.
                if (requestPage == 1) {
                    meetingAdapter.clear();
                }
                // Only a successful call with a non-null list adds rows; even an empty list clears
                // the adapter's need-refresh flag here.
                if (success && items != null) {
                    meetingAdapter.setNeedRefresh(false);
                    meetingAdapter.addPage(items, pageIndex);
                    meetingAdapter.notifyDataSetChanged();

                    // Ends the list's loading state using the negation of the result's own success
                    // flag, not the success parameter.
                    meetingList.onLoadComplete(!result.success);
                    // No-data is judged by the row count after adding, so an empty first page
                    // shows the no-data style.
                    if (meetingAdapter.getCount() == 0)
                        emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                } else {
                    // On failure or a null list the adapter is only redrawn. The no-data style is
                    // chosen only while no page is loaded, so a failed load-more keeps the rows
                    // already added.
                    meetingAdapter.notifyDataSetChanged();
                    meetingList.onLoadComplete(true);
                    if (meetingAdapter.getPage() == 0)
                        emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                }
                meetingEmptyContainer.setType(emptyStyle);
            } else if ("live".equals(type)) {
                if (requestPage == 1) {
                    liveAdapter.clear();
                }
                if (success && items != null) {
                    liveAdapter.setNeedRefresh(false);
                    liveAdapter.addPage(items, pageIndex);
                    liveAdapter.notifyDataSetChanged();

                    liveList.onLoadComplete(!result.success);
                    if (liveAdapter.getCount() == 0)
                        emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                } else {
                    liveAdapter.notifyDataSetChanged();
                    liveList.onLoadComplete(true);
                    if (liveAdapter.getPage() == 0)
                        emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                }
                liveEmptyContainer.setType(emptyStyle);
            } else if ("open".equals(type)) {
                if (requestPage == 1) {
                    openAdapter.clear();
                }
                if (success && items != null) {
                    openAdapter.setNeedRefresh(false);
                    openAdapter.addPage(items, pageIndex);
                    openAdapter.notifyDataSetChanged();

                    openList.onLoadComplete(!result.success);
                    if (openAdapter.getCount() == 0)
                        emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                } else {
                    openAdapter.notifyDataSetChanged();
                    openList.onLoadComplete(true);
                    if (openAdapter.getPage() == 0)
                        emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                }
                openEmptyContainer.setType(emptyStyle);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_live_layout);
        setTitle(R.string.all_live);

        meetingTab = (TextView) findViewById(R.id.txt_meeting);
        meetingTab.setOnClickListener(this);
        liveTab = (TextView) findViewById(R.id.txt_live);
        liveTab.setOnClickListener(this);
        openTab = (TextView) findViewById(R.id.txt_open);
        openTab.setOnClickListener(this);

        meetingIndicator = (ImageView) findViewById(R.id.img_meeting);
        liveIndicator = (ImageView) findViewById(R.id.img_live);
        openIndicator = (ImageView) findViewById(R.id.img_open);

        meetingList = (XListView) findViewById(R.id.list_live_meeting);
        // Every list routes its pull and load-more events to this activity, so onRefresh and
        // onLoadMore serve all three tabs.
        meetingList.setPullRefreshEnable(true);
        meetingList.setXListViewListener(this);
        meetingAdapter = new LiveListAdapter();
        meetingList.setAdapter(meetingAdapter);

        meetingEmptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.live_meeting_empty_container);

        liveList = (XListView) findViewById(R.id.list_live_live);
        liveList.setPullRefreshEnable(true);
        liveList.setXListViewListener(this);
        liveAdapter = new LiveListAdapter();
        liveList.setAdapter(liveAdapter);

        liveEmptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.live_live_empty_container);

        openList = (XListView) findViewById(R.id.list_live_open);
        openList.setPullRefreshEnable(true);
        openList.setXListViewListener(this);
        openAdapter = new LiveListAdapter();
        openList.setAdapter(openAdapter);

        openEmptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.live_open_empty_container);

        // The callback is registered before the tab click below triggers the first request, so
        // that response has a receiver.
        appRuntime.addObserver(liveListCallback);
        liveManager = (ApiDataManager) appRuntime.getManager(3);
        // performClick runs the same onClick path as a user tap. An unknown or missing type
        // selects no tab and loads nothing.
        String type = getIntent().getStringExtra("type");
        if ("live".equals(type)) {
            liveTab.performClick();
        } else if ("meeting".equals(type)) {
            meetingTab.performClick();
        } else if ("open".equals(type)) {
            openTab.performClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(liveListCallback);
    }

    /**
     * Any type other than the three known strings becomes "live", so an activity launched through
     * here always opens with a tab selected.
     */
    public static void start(BaseActivity activity, String type) {
        Intent intent = new Intent(activity, AllLiveActivity.class);
        if (!"live".equals(type) && !"meeting".equals(type) && !"open".equals(type)) {
            type = "live";
        }
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * The chosen tab's empty container becomes the only visible one. Its label and indicator get
     * the highlight colour, and the other two get the muted colours.
     */
    @Override
    public void onClick(View v) {
        Resources resources = getResources();
        switch (v.getId()) {
            case R.id.txt_meeting:
                if ("meeting".equals(currentType)) {
                    return;
                }
                currentType = "meeting";
                meetingEmptyContainer.setVisibility(View.VISIBLE);
                liveEmptyContainer.setVisibility(View.GONE);
                openEmptyContainer.setVisibility(View.GONE);

                meetingTab.setTextColor(resources.getColor(R.color.msg_list_select));
                meetingIndicator.setBackgroundResource(R.color.msg_list_select);
                liveTab.setTextColor(resources.getColor(R.color.z_2_b));
                liveIndicator.setBackgroundResource(R.color.line_1_d);
                openTab.setTextColor(resources.getColor(R.color.z_2_b));
                openIndicator.setBackgroundResource(R.color.line_1_d);

                // Page 1 is fetched only if the adapter asks for it. The callback clears that flag
                // after a successful response, so returning to a loaded tab reuses its rows.
                if (meetingAdapter.isNeedRefresh()) {
                    loadMeetingList(1);
                }
                break;
            case R.id.txt_live:
                if ("live".equals(currentType)) {
                    return;
                }
                currentType = "live";
                meetingEmptyContainer.setVisibility(View.GONE);
                liveEmptyContainer.setVisibility(View.VISIBLE);
                openEmptyContainer.setVisibility(View.GONE);

                meetingTab.setTextColor(resources.getColor(R.color.z_2_b));
                meetingIndicator.setBackgroundResource(R.color.line_1_d);
                liveTab.setTextColor(resources.getColor(R.color.msg_list_select));
                liveIndicator.setBackgroundResource(R.color.msg_list_select);
                openTab.setTextColor(resources.getColor(R.color.z_2_b));
                openIndicator.setBackgroundResource(R.color.line_1_d);

                if (liveAdapter.isNeedRefresh()) {
                    loadLiveList(1);
                }
                break;
            case R.id.txt_open:
                if ("open".equals(currentType)) {
                    return;
                }
                currentType = "open";
                meetingEmptyContainer.setVisibility(View.GONE);
                liveEmptyContainer.setVisibility(View.GONE);
                openEmptyContainer.setVisibility(View.VISIBLE);

                meetingTab.setTextColor(resources.getColor(R.color.z_2_b));
                meetingIndicator.setBackgroundResource(R.color.line_1_d);
                liveTab.setTextColor(resources.getColor(R.color.z_2_b));
                liveIndicator.setBackgroundResource(R.color.line_1_d);
                openTab.setTextColor(resources.getColor(R.color.msg_list_select));
                openIndicator.setBackgroundResource(R.color.msg_list_select);

                if (openAdapter.isNeedRefresh()) {
                    loadOpenList(1);
                }
                break;
        }
    }

    /**
     * Sends the request; the reply reaches liveListCallback under the "meeting" type. The loading
     * style is shown only while no page has been loaded, so a refresh or load-more on a filled
     * list leaves the container's style alone.
     */
    private void loadMeetingList(int page) {
        liveManager.getLiveList(page, "meeting");
        if (meetingAdapter.getPage() == 0)
            meetingEmptyContainer
                    .setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    private void loadLiveList(int page) {
        liveManager.getLiveList(page, "live");
        if (liveAdapter.getPage() == 0)
            liveEmptyContainer
                    .setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    private void loadOpenList(int page) {
        liveManager.getLiveList(page, "open");
        if (openAdapter.getPage() == 0)
            openEmptyContainer
                    .setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    @Override
    public void onRefresh() {
        if ("live".equals(currentType)) {
            loadLiveList(1);
        } else if ("meeting".equals(currentType)) {
            loadMeetingList(1);
        } else if ("open".equals(currentType)) {
            loadOpenList(1);
        }
    }

    /**
     * Asks for the page after the adapter's current page; for example, getPage() of 2 requests
     * page 3.
     */
    @Override
    public void onLoadMore() {
        if ("live".equals(currentType)) {
            loadLiveList(liveAdapter.getPage() + 1);
        } else if ("meeting".equals(currentType)) {
            loadMeetingList(meetingAdapter.getPage() + 1);
        } else if ("open".equals(currentType)) {
            loadOpenList(openAdapter.getPage() + 1);
        }
    }

    @Override
    public void onRefreshStart() {

    }
}

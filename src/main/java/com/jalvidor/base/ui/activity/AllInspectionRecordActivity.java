/*
 * Shows evaluation records in two tabs, "sponsor" and "other", each with its own XListView,
 * adapter, backing list and empty-state container. A tab click restyles the tabs, swaps the
 * visible container and fetches that tab's records while its adapter reports selectable.
 * Pull-to-refresh and load-more refetch the current tab. Replies come to inspectionListener and
 * are routed by the reply's type to the matching tab, which has its list replaced and its empty
 * style set. onCreate ends by clicking the meeting tab, so "sponsor" loads first.
 */
package com.jalvidor.base.ui.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.EvaluationList;
import com.jalvidor.base.common.entity.EvaluationRecord;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.InspectionRecordAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有评价
 */
public class AllInspectionRecordActivity extends TitlebarActivity implements View.OnClickListener,
        XListView.IXListViewListener {

    private ApiDataManager inspectionManager;
    private TextView meetingTab;
    private TextView openTab;
    private ImageView meetingTabIndicator;
    private ImageView openTabIndicator;
    private XListView meetingListView;
    private XListView openListView;
    private EmptyEmbeddedContainer meetingEmptyContainer;
    private EmptyEmbeddedContainer openEmptyContainer;
    private InspectionRecordAdapter meetingAdapter;
    private InspectionRecordAdapter openAdapter;
    /**
     * Backing list of meetingAdapter, filled only from "sponsor" replies.
     */
    private List<EvaluationRecord> sponsorRecords;
    /**
     * Backing list of openAdapter, filled only from "other" replies.
     */
    private List<EvaluationRecord> otherRecords;
    /**
     * Null until the first tab click, then "sponsor" or "other"; it picks what refresh fetches and
     * stops a repeated click on the active tab.
     */
    private String currentType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_record);
        setTitle(R.string.inspection_record);

        meetingTab = (TextView) this.findViewById(R.id.txt_meeting);
        meetingTab.setOnClickListener(this);
        openTab = (TextView) this.findViewById(R.id.txt_open);
        openTab.setOnClickListener(this);
        meetingTabIndicator = (ImageView) this.findViewById(R.id.img_meeting);
        openTabIndicator = (ImageView) this.findViewById(R.id.img_open);

        meetingListView = (XListView) this.findViewById(R.id.list_live_meeting);
        meetingListView.setPullRefreshEnable(true);
        meetingListView.setXListViewListener(this);
        sponsorRecords = new ArrayList<EvaluationRecord>();
        meetingAdapter = new InspectionRecordAdapter(this, sponsorRecords);
        meetingListView.setAdapter(meetingAdapter);

        meetingEmptyContainer = (EmptyEmbeddedContainer) this.findViewById(R.id.live_meeting_empty_container);

        openListView = (XListView) this.findViewById(R.id.list_live_open);
        openListView.setPullRefreshEnable(true);
        openListView.setXListViewListener(this);
        otherRecords = new ArrayList<EvaluationRecord>();
        openAdapter = new InspectionRecordAdapter(this, otherRecords);
        openListView.setAdapter(openAdapter);
        openEmptyContainer = (EmptyEmbeddedContainer) this.findViewById(R.id.live_open_empty_container);

        appRuntime.addObserver(inspectionListener);
        inspectionManager = (ApiDataManager) appRuntime.getManager(3);
        // currentType is still null here, so the sponsor branch runs fully and starts the first
        // fetch.
        meetingTab.performClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(inspectionListener);
    }

    @Override
    public void onClick(View v) {
        Resources res = getResources();
        switch(v.getId()) {
            case R.id.txt_meeting:
                // Clicking the tab already shown changes nothing and fetches nothing.
                if ("sponsor".equals(currentType)) return;
                currentType = "sponsor";
                // The visibility swap is done on the empty containers only.
                meetingEmptyContainer.setVisibility(View.VISIBLE);
                openEmptyContainer.setVisibility(View.GONE);
                meetingTab.setTextColor(res.getColor(R.color.msg_list_select));
                meetingTabIndicator.setBackgroundResource(R.color.msg_list_select);
                openTab.setTextColor(res.getColor(R.color.z_2_b));
                openTabIndicator.setBackgroundResource(R.color.line_1_d);
                // A successful reply sets the adapter unselectable, so later switches back to this
                // tab reuse the loaded records; only refresh fetches again.
                if (meetingAdapter.isSelectable()) {
                    requestSponsorRecords();
                }
                break;
            case R.id.txt_open:
                if ("other".equals(currentType)) return;
                currentType = "other";
                meetingEmptyContainer.setVisibility(View.GONE);
                openEmptyContainer.setVisibility(View.VISIBLE);
                meetingTab.setTextColor(res.getColor(R.color.z_2_b));
                meetingTabIndicator.setBackgroundResource(R.color.line_1_d);
                openTab.setTextColor(res.getColor(R.color.msg_list_select));
                openTabIndicator.setBackgroundResource(R.color.msg_list_select);
                // Same rule as the sponsor tab: fetched on switching only until one successful
                // reply.
                if (openAdapter.isSelectable()) {
                    requestOtherRecords();
                }
                break;
            default:
                break;
        }
    }

    private ApiResponseDispatcher inspectionListener = new ApiResponseDispatcher() {
        @Override
        public void respInspectionRecords(boolean success, EvaluationList evaluationList){
            // Handles replies for both tabs; the tab is chosen from evaluationList.type, not from
            // currentType, so a reply for the hidden tab still fills that tab.
            List<EvaluationRecord> datas = evaluationList.list;
            EmptyEmbeddedContainer.EmptyStyle style = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL;
            if ("sponsor".equals(evaluationList.type)){
                // Cleared on every reply, so a failed reply leaves this tab empty.
                sponsorRecords.clear();
                if (success && datas != null) {
                    meetingAdapter.setSelectable(false);
                    sponsorRecords.addAll(datas);
                    meetingAdapter.notifyDataSetChanged();
                    // Called in both branches so the list's refresh or load-more indicator stops
                    // either way.
                    meetingListView.onLoadComplete(true);
                    // Counted after filling: zero rows gives NODATA, otherwise the style stays
                    // NORMAL.
                    if (meetingAdapter.getCount() == 0) {
                        style = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                    }
                } else {
                    // Failure keeps the adapter selectable, so the next switch to this tab tries
                    // again.
                    meetingAdapter.notifyDataSetChanged();
                    meetingListView.onLoadComplete(true);
                    style = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                }
                meetingEmptyContainer.setType(style);
            } else if ("other".equals(evaluationList.type)){
                otherRecords.clear();
                if (success && datas != null) {
                    openAdapter.setSelectable(false);
                    otherRecords.addAll(datas);
                    openAdapter.notifyDataSetChanged();
                    openListView.onLoadComplete(true);
                    if (openAdapter.getCount() == 0) {
                        style = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                    }
                } else {
                    openAdapter.notifyDataSetChanged();
                    openListView.onLoadComplete(true);
                    style = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                }
                openEmptyContainer.setType(style);
            }
        }
    };

    private void requestSponsorRecords() {
        inspectionManager.getInspectionRecords("sponsor");
        // LOADING stays until the reply sets NORMAL or NODATA.
        meetingEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    private void requestOtherRecords() {
        inspectionManager.getInspectionRecords("other");
        openEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    @Override
    public void onRefresh() {
        if ("sponsor".equals(currentType)) {
            requestSponsorRecords();
        } else if ("other".equals(currentType)){
            requestOtherRecords();
        }
    }

    @Override
    public void onLoadMore() {
        if ("sponsor".equals(currentType)) {
            requestSponsorRecords();
        } else if ("other".equals(currentType)){
            requestOtherRecords();
        }
    }

    @Override
    public void onRefreshStart() {

    }
}

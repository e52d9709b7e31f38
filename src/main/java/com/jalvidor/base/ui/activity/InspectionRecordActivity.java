/*
 * Loads one inspection record by the id in the intent and shows its name, sponsor, evaluator,
 * start time and item list. loadRecord puts the empty container into loading and asks the API data
 * manager for the record. The answer comes to recordListener, registered in onCreate and removed
 * in onDestroy, which either fills the views through showRecord or offers retry. Retry calls
 * loadRecord again, so the same path repeats.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.EvaluationRecord;
import com.jalvidor.base.common.entity.InspectionItem;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.adapter.InspectionItemAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检记录详情: one inspection record, who inspected whom and when, and the value given to each
 * item of its form.
 */
public class InspectionRecordActivity extends TitlebarActivity {

    /**
     * Defaults to 0 when the intent carries no id.
     */
    private int recordId;
    /**
     * Opened from the record history: the title names the history, otherwise the inspection.
     */
    private boolean fromHistory;

    private EmptyEmbeddedContainer emptyContainer;
    private TextView nameText, sponsorText, evaluatorText, timeText;
    private List<InspectionItem> items = new ArrayList<>();
    private InspectionItemAdapter adapter;
    private ListView listView;

    public static void start(Activity activity, int recordId, boolean fromHistory) {
        Intent intent = new Intent(activity, InspectionRecordActivity.class);
        intent.putExtra("record_id", recordId);
        intent.putExtra("from_history", fromHistory);
        activity.startActivity(intent);
    }

    private ApiResponseDispatcher recordListener = new ApiResponseDispatcher() {
        @Override
        public void respInspectionRecordById(boolean isSuccess, EvaluationRecord record) {
            // Answers for other records, asked for by another screen, are left alone.
            if (record != null && record.id != recordId) {
                return;
            }
            // A failure or a missing record shows retry; the retry handler goes back through
            // loadRecord, which restores the loading state first.
            if (isSuccess && record != null) {
                showRecord(record);
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_record_detail);
        recordId = getIntent().getIntExtra("record_id", 0);
        fromHistory = getIntent().getBooleanExtra("from_history", false);
        setTitle(R.string.inspection_record);

        nameText = (TextView) findViewById(R.id.tv_inspection_name);
        sponsorText = (TextView) findViewById(R.id.tv_inspection_sponsor);
        evaluatorText = (TextView) findViewById(R.id.tv_inspection_evaluator);
        timeText = (TextView) findViewById(R.id.tv_inspection_time);
        listView = (ListView) findViewById(R.id.lv_inspection_items);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadRecord();
            }
        });

        appRuntime.addObserver(recordListener);
        loadRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(recordListener);
    }

    private void loadRecord() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ((ApiDataManager) appRuntime.getManager(3)).getInspectionRecordById(recordId);
    }

    private void showRecord(EvaluationRecord record) {
        // Outside the history, the inspection's own name replaces the generic title set in
        // onCreate.
        if (!fromHistory) {
            setTitle(record.inspectionName);
        }
        nameText.setText(record.inspectionName);
        sponsorText.setText(getString(R.string.inspection_sponsor, record.sponsorName));
        evaluatorText.setText(getString(R.string.inspection_evaluator, record.evaluatorName));
        // The start time label and its value are joined by one space.
        timeText.setText(getString(R.string.start_time_inspection) + " " + record.createTime);

        // The list is refilled, not appended to, so a retried load never doubles the items.
        items.clear();
        if (record.list != null) {
            items.addAll(record.list);
        }
        // A new adapter is built for each answer, because it takes the record itself as well as
        // the items.
        adapter = new InspectionItemAdapter(items, record);
        listView.setAdapter(adapter);
        // A record with a null or empty item list shows the no-data state, even though the header
        // fields were filled above.
        emptyContainer.setType(items.isEmpty() ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA
                : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }
}

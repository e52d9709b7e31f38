/*
 * Shows the evaluation templates fetched through the data manager and lets the user check exactly
 * one. The templates list is shared with the adapter: callback refills it and attaches the adapter
 * only when a non-empty list arrives. Next opens LiveInfoActivity with the checked template's id,
 * or shows a toast when nothing is checked. initViews must run before initListeners, because the
 * retry hookup and the first request both use emptyContainer.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.EvaluationTemplateListEn;
import com.jalvidor.base.common.entity.EvaluationTemplateListEn.EvaluateTemplate;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.adapter.EvaluateTemplateAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveEvaluateActivity extends TitlebarActivity {
    /**
     * This list is backing data for templateAdapter, and selection lives in each template's
     * isChecked flag rather than in the list view.
     */
    private List<EvaluateTemplate> templates = new ArrayList<>();
    private EvaluateTemplateAdapter templateAdapter;
    private ListView listView;
    private TextView nextStepText;
    private EmptyEmbeddedContainer emptyContainer;

    public static void start(Context context) {
        Intent intent = new Intent(context, LiveEvaluateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_evaluate);
        initViews();
        initListeners();
    }

    private void initViews() {
        setTitle(R.string.choose_evaluate_template);
        listView = (ListView) findViewById(R.id.lv_evaluate);
        nextStepText = (TextView) findViewById(R.id.tv_next_step);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.no_live_template));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every flag is rewritten on each tap, so only the tapped row stays checked;
                // tapping row 2 clears rows 0, 1 and 3.
                for (int i = 0; i < templates.size(); i++) {
                    templates.get(i).isChecked = (position == i);
                }
                templateAdapter.notifyDataSetChanged();
            }
        });

        nextStepText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard ensures that the -1 returned by getCheckedTemplateId is never passed
                // on.
                if (hasCheckedTemplate()) {
                    LiveInfoActivity.start(LiveEvaluateActivity.this, null, getCheckedTemplateId());
                } else {
                    ToastUtil.showToast(LiveEvaluateActivity.this, R.string.toast_choose_template);
                }
            }
        });
    }

    private void initListeners() {
        appRuntime.addObserver(callback);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                requestTemplates();
            }
        });
        // The adapter is created before the first request but is attached to the list only when
        // callback receives a non-empty list.
        templateAdapter = new EvaluateTemplateAdapter(LiveEvaluateActivity.this, templates);
        requestTemplates();
    }

    private void requestTemplates() {
        // Each request, including a retry, shows the loading state until callback answers.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ApiDataManager dataManager = (ApiDataManager) appRuntime.getManager(3);
        dataManager.getEvaluationTemplates();
    }

    private boolean hasCheckedTemplate() {
        for (int i = 0; i < templateAdapter.getCount(); i++) {
            if (((EvaluateTemplate) templateAdapter.getItem(i)).isChecked) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the id of the first checked template, or -1 when none is checked.
     */
    private int getCheckedTemplateId() {
        for (int i = 0; i < templateAdapter.getCount(); i++) {
            if (((EvaluateTemplate) templateAdapter.getItem(i)).isChecked) {
                return ((EvaluateTemplate) templateAdapter.getItem(i)).id;
            }
        }
        return -1;
    }

    private ApiResponseDispatcher callback = new ApiResponseDispatcher() {
        @Override
        public void respEvaluationTemplateList(boolean isOk, EvaluationTemplateListEn templateListEn) {
            if (isOk) {
                // A non-empty list replaces the current templates and shows content, an empty list
                // shows the no-data state, and a failed request shows retry.
                if (templateListEn.list.size() > 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    templates.clear();
                    templates.addAll(templateListEn.list);
                    listView.setAdapter(templateAdapter);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops replies from reaching this activity after it is destroyed.
        appRuntime.removeObserver(callback);
    }

}

/*
 * Lists the questions for one topic page by page in an XListView fed from the problems list.
 * onCreate reads the topic and type, registers topicListener and loads the first page. Refresh
 * resets the page counter, and load-more asks for the next page. respQaSearchCourse replaces the
 * list on page 1 and appends on later pages, switching the empty container between loading,
 * normal, no-data and retry. Deletions and results returned from the question detail screen edit
 * the same list in place and refresh the adapter.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.problem.QuestionListAdapter;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc :话题问题
 */
public class QaTopicActivity extends TitlebarActivity implements EmptyEmbeddedContainer.EmptyInterface, XListView.IXListViewListener {

    XListView listView;
    EmptyEmbeddedContainer emptyContainer;

    String topicContent;
    private String topicType;
    /**
     * The number of the last page loaded successfully. It is 0 before the first response and after
     * a refresh.
     */
    private int pageIndex;

    private List<LGProblemEn> problems;
    QuestionListAdapter adapter;

    @Override
    public void onRetry() {
        loadTopics();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_layout);
        Intent intent = getIntent();
        if (intent != null) {
            // Every '#' is stripped from the topic, so "#java#" becomes "java". The extra must be
            // present, because replaceAll is called on it.
            topicContent = intent.getStringExtra("topicContent").replaceAll("#", "");
            topicType = intent.getStringExtra("type");
        } else {
            this.finish();
        }
        setTitle(topicContent);

        listView = (XListView) findViewById(R.id.xlist);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(this);
        // "micro" topics get their own no-data image and text; other types keep the defaults.
        if ("micro".equals(topicType)) {
            emptyContainer.setNoDataDefault(R.drawable.icon_no_micro_topic);
            emptyContainer.setNoDataDefault(getString(R.string.hint_topic));
        }

        problems = new ArrayList<LGProblemEn>();
        // problems is the list given to the adapter. The response handlers change it and then call
        // notifyDataSetChanged.
        adapter = new QuestionListAdapter(problems, false);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);

        appRuntime.addObserver(topicListener);
        loadTopics();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(topicListener);
    }

    public static void start(Context context, String topicContent, String type) {
        Intent intent = new Intent(context, QaTopicActivity.class);
        intent.putExtra("topicContent", topicContent);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * The loading view shows only when the list is empty. The request asks for the page after
     * pageIndex, which a refresh resets to 0.
     */
    public void loadTopics() {
        if (problems.size() == 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        ApiDataManager manager = (ApiDataManager) appRuntime.getManager(3);
        manager.searchQuestionsByCourse(pageIndex + 1, topicContent);
    }

    private ApiResponseDispatcher topicListener = new ApiResponseDispatcher() {

        @Override
        public void respQaSearchCourse(boolean success, int pageIndex, String keyword, ArrayList<LGProblemEn> info) {
            if (success) {
                // The parameter shadows the field, hence the qualified name. The page number
                // reported in the response becomes the new counter, so after page 2 the next
                // load-more asks for page 3.
                QaTopicActivity.this.pageIndex = pageIndex;
                if (pageIndex == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    problems.clear();
                }
                if (info != null && info.size() > 0) {
                    problems.addAll(info);
                    // A page with 20 or more items passes false to onLoadComplete. A shorter or
                    // empty page passes true.
                    listView.onLoadComplete(info.size() >= 20 ? false : true);
                } else {
                    listView.onLoadComplete(true);
                }
                // Checked after merging, so no-data shows only when nothing at all is loaded, such
                // as an empty page 1.
                if (problems.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                adapter.notifyDataSetChanged();
            } else {
                // Failures after page 1 keep the current items visible and end the load-more.
                if (pageIndex == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    listView.onLoadComplete(true);
                } else {
                    listView.onLoadComplete(false);
                }
            }
        }

        @Override
        public void respDeleteQuestion(boolean success, long qid) {
            if (success) {
                // Only the first question with a matching id is removed. The adapter is refreshed
                // even when nothing matched.
                for (int i = 0; i < problems.size(); i++) {
                    LGProblemEn en = problems.get(i);
                    if (en.getId() == qid) {
                        problems.remove(en);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onRefresh() {
        // Reset so loadTopics asks for page 1, whose response clears the list.
        pageIndex = 0;
        loadTopics();
    }

    @Override
    public void onLoadMore() {
        loadTopics();
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail screen that carries a data_result extra is used. Its
        // view and answer counts are copied onto the listed item with the same id.
        if (resultCode == RESULT_OK) {
            if (requestCode == QaDetailActivity.REQ_QADETAIL_FROM_QA) {
                if (data == null) {
                    return;
                }
                LGProblemEn re = data.getParcelableExtra("data_result");
                if (re != null) {
                    for (int i = 0; i < problems.size(); i++) {
                        LGProblemEn en = problems.get(i);
                        if (en.id == re.id) {
                            en.view_cnt = re.view_cnt;
                            en.answer_cnt = re.answer_cnt;
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

}

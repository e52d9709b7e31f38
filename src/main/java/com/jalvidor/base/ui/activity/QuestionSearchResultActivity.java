/*
 * Shows search results for one keyword in three swipeable tabs: questions, knowledge answers and
 * people. The keyword arrives in the searchWord extra set by start, and onCreate builds a
 * ViewPager over ResultPagerAdapter, keeps the radio tabs and underline views in step with the
 * page, and schedules the first search. search sends the keyword to every fragment and records it
 * in history; searches typed here repeat that on the same screen. Server replies arrive through
 * qaListener, registered in onCreate and removed in onDestroy, and go to the fragment that owns
 * each result type by its page index.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.NotifyMessage;
import com.jalvidor.base.common.entity.Staff;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.SearchAnswerResultFragment;
import com.jalvidor.base.ui.fragment.SearchPeopleResultFragment;
import com.jalvidor.base.ui.fragment.SearchProblemResultFragment;
import com.jalvidor.base.ui.fragment.SearchResultBaseFragment;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.base.ui.lg.entity.SearchWordEn;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuestionSearchResultActivity extends QuestionSearchBaseActivity {

    private String searchWord;
    private ViewPager viewPager;
    private RadioGroup tabGroup;

    private ResultPagerAdapter pagerAdapter;
    private View[] tabLines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentViewNoTitlebar(R.layout.activity_question_search_result);

        //get search word
        Intent intent = this.getIntent();
        // A missing intent or empty keyword closes the screen; finish only schedules that, so the
        // setup below still runs.
        if (intent != null) {
            searchWord = intent.getStringExtra("searchWord");
        }

        if (intent == null || TextUtils.isEmpty(searchWord)) {
            this.finish();
        }
        tabGroup = (RadioGroup) findViewById(R.id.module_lg_search_radioGroup);
        viewPager = (ViewPager) findViewById(R.id.module_lg_search_viewPager);

        pagerAdapter = new ResultPagerAdapter(this.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabGroup.setOnCheckedChangeListener(tabCheckListener);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Keeping every page alive leaves all three fragments attached, so each receives search
        // calls and results even when off screen.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        // Ordered to match page indexes 0 to 2, which onPageSelected relies on.
        tabLines = new View[]{
                this.findViewById(R.id.module_lg_line1), this.findViewById(R.id.module_lg_line2), this.findViewById(R.id.module_lg_line3)
        };
        this.setKeyword(searchWord);

        // Defers the first search by 100 ms instead of running it inside onCreate, giving the
        // pager time to create its fragments before each one's search is called.
        ThreadPool.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                search(searchWord);
            }
        }, 100);

        appRuntime.addObserver(qaListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(qaListener);
    }

    /**
     * The extra name must match the one read in onCreate.
     */
    public static void start(Context context, String searchWord) {
        Intent intent = new Intent(context, QuestionSearchResultActivity.class);
        intent.putExtra("searchWord", searchWord);
        context.startActivity(intent);
    }

    @Override
    protected void search(String wordStr) {
        // Nothing happens, history included, until the adapter is built; after that every tab
        // searches the same word and it is stored with the time format the base class parses.
        if (pagerAdapter != null) {
            pagerAdapter.search(wordStr);

            SearchWordEn wordEn = new SearchWordEn();
            wordEn.wordStr = wordStr;
            wordEn.timeStr = DateUtil.format("yyyy.MM.dd HH:mm", new Date());
            this.addHistory(wordEn);
        }
    }

    private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // Maps each radio button to its page and reports a separate Umeng analytics event for
            // each tab.
            switch (checkedId) {
                case R.id.module_lg_search_tadioBtn_01://问题
                    MobclickAgent.onEvent(context, "50033");
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.module_lg_search_tadioBtn_02://知识
                    MobclickAgent.onEvent(context, "50034");
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.module_lg_search_tadioBtn_03://人
                    MobclickAgent.onEvent(context, "50035");
                    viewPager.setCurrentItem(2);
                    break;
                default:
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Mirrors page to tab: checks the matching radio button and gives its underline the
            // selected colour while the other two get the plain line colour.
            if (position == 0) {
                tabGroup.check(R.id.module_lg_search_tadioBtn_01);
                tabLines[0].setBackgroundResource(R.color.msg_list_select);
                tabLines[1].setBackgroundResource(R.color.line_1_d);
                tabLines[2].setBackgroundResource(R.color.line_1_d);
            } else if (position == 1) {
                tabGroup.check(R.id.module_lg_search_tadioBtn_02);
                tabLines[1].setBackgroundResource(R.color.msg_list_select);
                tabLines[0].setBackgroundResource(R.color.line_1_d);
                tabLines[2].setBackgroundResource(R.color.line_1_d);
            } else if (position == 2) {
                tabGroup.check(R.id.module_lg_search_tadioBtn_03);
                tabLines[2].setBackgroundResource(R.color.msg_list_select);
                tabLines[0].setBackgroundResource(R.color.line_1_d);
                tabLines[1].setBackgroundResource(R.color.line_1_d);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Holds the three result fragments in page order: problems at 0, answers at 1, people at 2.
     */
    class ResultPagerAdapter extends FragmentPagerAdapter {

        /**
         * Initial instances only; instantiateItem swaps in whichever fragment the FragmentManager
         * actually attaches.
         */
        private final SearchResultBaseFragment[] fragments = {
                new SearchProblemResultFragment(),
                new SearchAnswerResultFragment(),
                new SearchPeopleResultFragment(),
        };

        @Override
        public Fragment getItem(int i) {
            return getFragment(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment already held by the FragmentManager for this
            // position, for example after a state restore, so the array is pointed at the live
            // instance and search and qaListener reach the fragment on screen.
            Object item = super.instantiateItem(container, position);
            fragments[position] = (SearchResultBaseFragment) item;
            return item;
        }

        public ResultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public BaseFragment getFragment(int pos) {
            return fragments[pos];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        public void search(String keyword) {
            // Calls every fragment, visible or not, so all tabs hold results for the same keyword.
            for (int i = 0; i < getCount(); i++) {
                fragments[i].search(keyword);
            }
        }
    }


    /**
     * Routes each reply by type to a fixed page: question detail, added answers and question
     * search to page 0, answer search to page 1, people search to page 2; the casts rely on the
     * fragment order in ResultPagerAdapter.
     */
    private ApiResponseDispatcher qaListener = new ApiResponseDispatcher() {
        @Override
        public void respGetQaDetail(boolean success, long answerId, LGProblemEn lgProblemEn, boolean isfool) {
            if (pagerAdapter != null && pagerAdapter.getFragment(0) != null) {
                SearchProblemResultFragment problemFragment = (SearchProblemResultFragment) pagerAdapter.getFragment(0);
                problemFragment.onQaDetailLoaded(success, answerId, lgProblemEn);
            }
        }

        @Override
        public void respAddAnswer(boolean success, LGAnswerEn answerEn, NotifyMessage message) {
            if (pagerAdapter != null && pagerAdapter.getFragment(0) != null) {
                SearchProblemResultFragment problemFragment = (SearchProblemResultFragment) pagerAdapter.getFragment(0);
                problemFragment.onAnswerAdded(success, answerEn, message);
            }
        }

        @Override
        public void respGetSearchQuestion(boolean success, ArrayList<LGProblemEn> problemList) {
            if (pagerAdapter != null && pagerAdapter.getFragment(0) != null) {
                SearchProblemResultFragment problemFragment = (SearchProblemResultFragment) pagerAdapter.getFragment(0);
                problemFragment.onQuestionsLoaded(success, problemList);
            }
        }

        @Override
        public void respGetSearchAnswer(boolean success, ArrayList<ProblemAndAnswerEn> resultList) {
            if (pagerAdapter != null && pagerAdapter.getFragment(1) != null) {
                SearchAnswerResultFragment answerFragment = (SearchAnswerResultFragment) pagerAdapter.getFragment(1);
                answerFragment.onAnswersLoaded(success, resultList);
            }
        }

        @Override
        public void respSearchReferenceList(boolean success, ResultHolder<List<Staff>> result) {
            if (pagerAdapter != null && pagerAdapter.getFragment(1) != null) {
                SearchPeopleResultFragment peopleFragment = (SearchPeopleResultFragment) pagerAdapter.getFragment(2);
                peopleFragment.onStaffLoaded(success, result);
            }
        }

    };
}

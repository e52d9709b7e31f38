/*
 * Drives the course search screen, opened with SHOW_CLASSIFICATION false for the keyword view or
 * true for the classification tree. In the keyword view, hot keywords come from the server and
 * clicking one searches two tabs, study arrangements at index 0 and electives at 1, through the
 * same seeded path and told apart by a type parameter. The tests check the results, tab counts,
 * the detail screen a course opens, history kept across visits, and failed, empty and plan-less
 * results. findText and clickText are package-level helpers also used by other tests here. RESULTS
 * holds a course and an exam under one plan.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Finding courses by keyword, history and the classification tree. */
@RunWith(RobolectricTestRunner.class)
public class SearchCourseActivityTest {

    /**
     * total_size 2 matches the two items, and the tab title is expected to show (2).
     */
    private static final String RESULTS = "{\"page\":{\"current_index\":1,\"total_size\":2},\"items\":["
            + "{\"item_id\":301,\"item_type\":\"course\",\"item_name\":\"Safety basics\",\"plan\":{\"id\":7,\"name\":\"Onboarding plan\"}},"
            + "{\"item_id\":401,\"item_type\":\"exam\",\"item_name\":\"Safety quiz\",\"plan\":{\"id\":7,\"name\":\"Onboarding plan\"}}]}";

    /**
     * Depth-first in child order; returns the first TextView whose whole text equals text, else
     * null, so 'Safety' never matches 'Safety basics'.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing text, or the nearest parent that takes clicks or is a list item. */
    static void clickText(View root, String text) {
        // Walks up from the found view until one has a click listener; if the text is absent, view
        // is null and the loop throws.
        View view = findText(root, text);
        while (!view.hasOnClickListeners()) {
            // A row inside a list is clicked through the AdapterView's item click, which is where
            // such row clicks are delivered.
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        // Reached only once an ancestor with a click listener is found.
        view.performClick();
    }

    /**
     * setup() runs the lifecycle up to a resumed, visible activity; the controller is returned so
     * a test can later pause, stop and destroy it.
     */
    private static ActivityController<SearchCourseActivity> open(boolean showClassification) {
        Intent intent = new Intent().putExtra("SHOW_CLASSIFICATION", showClassification);
        return Robolectric.buildActivity(SearchCourseActivity.class, intent).setup();
    }

    private static ListView resultList(SearchCourseActivity activity, int tab) {
        // Tabs by fragment order: 0 for study arrangements, 1 for electives.
        return (ListView) activity.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.lv_result);
    }

    @Test
    public void hotKeywordSearchesBothKindsAndIsRememberedForTheNextVisit() {
        Server.seed("GET", "/api/studyArrange/list-hot-keyword", "[{\"name\":\"safety\"},{\"name\":\"sales\"}]");
        Server.seed("GET", "/api/studyArrange/search", RESULTS);
        Server.clearRequests();

        ActivityController<SearchCourseActivity> controller = open(false);
        SearchCourseActivity activity = controller.get();
        View hotKeywords = activity.findViewById(R.id.layHotKeyword);
        Server.waitFor(() -> findText(hotKeywords, "sales") != null);
        // With SHOW_CLASSIFICATION false the search area is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_search).getVisibility());

        clickText(hotKeywords, "safety");
        // The adapter count includes header and footer rows, so more than 2 means both items plus
        // at least one such row.
        Server.waitFor(() -> resultList(activity, 0).getAdapter().getCount() > 2 && resultList(activity, 1).getAdapter().getCount() > 2);
        ListView studyResults = resultList(activity, 0);
        assertTrue(findText(studyResults, "Safety basics") != null && findText(studyResults, "Safety quiz") != null);
        // The tab title carries total_size in parentheses.
        assertTrue(findText(activity.findViewById(R.id.tab_indicator), activity.getString(R.string.study_plan) + "(2)") != null);
        String sent = Server.requests();
        // One keyword produces one request for each type.
        assertTrue(sent, sent.contains("keyword=safety") && sent.contains("type=study_arrange") && sent.contains("type=elective"));

        // a course found opens its detail
        clickText(studyResults, "Safety basics");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        // course_id comes from item_id 301 and is read as a long.
        assertEquals(301, next.getLongExtra("course_id", 0));

        // the keyword is kept when the page closes and offered on the next visit, with "clear"
        controller.pause().stop().destroy();
        SearchCourseActivity again = open(false).get();
        Server.waitFor(() -> true);
        ListView history = again.findViewById(R.id.list_history);
        // Two rows for one searched keyword, with the keyword at position 0.
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("safety", ((com.jalvidor.base.common.entity.SearchHistory) history.getAdapter().getItem(0)).keyword);
        assertEquals(View.VISIBLE, history.getVisibility());
    }

    @Test
    public void aNewSearchThatFailsDropsTheLastKeywordsRows() {
        Server.seed("GET", "/api/studyArrange/list-hot-keyword", "[{\"name\":\"safety\"},{\"name\":\"sales\"}]");
        Server.seed("GET", "/api/studyArrange/search", RESULTS);
        SearchCourseActivity activity = open(false).get();
        View hotKeywords = activity.findViewById(R.id.layHotKeyword);
        Server.waitFor(() -> findText(hotKeywords, "sales") != null);
        clickText(hotKeywords, "safety");
        Server.waitFor(() -> resultList(activity, 0).getAdapter().getCount() > 2 && resultList(activity, 1).getAdapter().getCount() > 2);

        // Reseeding with 500 makes the next keyword fail right after a successful one.
        Server.seed("GET", "/api/studyArrange/search", 500, "{}");
        clickText(hotKeywords, "sales");
        // The result list's parent is the tab's state container.
        EmptyEmbeddedContainer studyState = (EmptyEmbeddedContainer) resultList(activity, 0).getParent();
        Server.waitFor(() -> studyState.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        ListView studyResults = resultList(activity, 0);
        // The earlier safety rows are gone: zero data rows once headers and footers are removed,
        // and the tab title drops to (0).
        assertEquals(0, studyResults.getAdapter().getCount() - studyResults.getHeaderViewsCount() - studyResults.getFooterViewsCount());
        assertTrue(findText(activity.findViewById(R.id.tab_indicator), activity.getString(R.string.study_plan) + "(0)") != null);
    }

    @Test
    public void classificationTreeOpensTheChosenClassification() {
        // Root All has child Management, whose child Leadership has id 211 and pid 21.
        Server.seed("GET", "/api/classification/get_cft_tree", "{\"root\":{\"id\":1,\"name\":\"All\",\"children\":["
                + "{\"id\":21,\"name\":\"Management\",\"pid\":1,\"children\":[{\"id\":211,\"name\":\"Leadership\",\"pid\":21}]}]}}");

        SearchCourseActivity activity = open(true).get();
        EmptyEmbeddedContainer tree = activity.findViewById(R.id.empty_container);
        // Waiting for the grandchild proves nested levels are shown.
        Server.waitFor(() -> findText(activity.findViewById(R.id.container), "Leadership") != null);
        assertEquals(View.VISIBLE, tree.getVisibility());
        // Classification mode hides the search area.
        assertEquals(View.GONE, activity.findViewById(R.id.fl_search).getVisibility());
        assertEquals(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL, tree.getType());

        clickText(activity.findViewById(R.id.container), "Leadership");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchCourseByClassificationActivity.class.getName(), next.getComponent().getClassName());
        // The chosen node arrives as a Parcelable carrying its id and name.
        Classification chosen = next.getParcelableExtra("classification");
        assertEquals(211, chosen.id);
        assertEquals("Leadership", chosen.name);
    }

    @Test
    public void aFailedSearchOffersRetryAndAnEmptyOneSaysNothingWasFound() {
        Server.seed("GET", "/api/studyArrange/list-hot-keyword", "[{\"name\":\"safety\"}]");
        // The same hot keyword is clicked twice: the first search gets 500 and RETRY, the second
        // an empty page and NODATA.
        Server.seed("GET", "/api/studyArrange/search", 500, "{}");
        SearchCourseActivity activity = open(false).get();
        View hotKeywords = activity.findViewById(R.id.layHotKeyword);
        Server.waitFor(() -> findText(hotKeywords, "safety") != null);

        clickText(hotKeywords, "safety");
        EmptyEmbeddedContainer studyState = (EmptyEmbeddedContainer) resultList(activity, 0).getParent();
        Server.waitFor(() -> studyState.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);

        Server.seed("GET", "/api/studyArrange/search", "{\"page\":{\"current_index\":1,\"total_size\":0},\"items\":[]}");
        clickText(hotKeywords, "safety");
        Server.waitFor(() -> studyState.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
    }

    @Test
    public void aCourseWithoutAPlanIsListedAndTappingItDoesNotCrash() {
        Server.seed("GET", "/api/studyArrange/list-hot-keyword", "[{\"name\":\"safety\"}]");
        // This item has no plan object.
        Server.seed("GET", "/api/studyArrange/search", "{\"page\":{\"current_index\":1,\"total_size\":1},\"items\":["
                + "{\"item_id\":302,\"item_type\":\"course\",\"item_name\":\"Open course\"}]}");
        SearchCourseActivity activity = open(false).get();
        View hotKeywords = activity.findViewById(R.id.layHotKeyword);
        Server.waitFor(() -> findText(hotKeywords, "safety") != null);

        clickText(hotKeywords, "safety");
        Server.waitFor(() -> findText(resultList(activity, 0), "Open course") != null);
        clickText(resultList(activity, 0), "Open course");
        // Tapping starts no activity, and the test passes only if the tap throws nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

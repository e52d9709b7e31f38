/*
 * Fills the label course list with the hottest courses for the current label code and page.
 */
package com.jalvidor.base.ui.fragment;

import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.lib.base.BaseApplication;

public class RecommendCourseLabelHottestFragment extends RecommendCourseLabelFragment {
    @Override
    protected void loadData() {
        appRuntime = (ElnRuntime) BaseApplication.getInstance().getAppRuntime();
        ApiDataManager ldm = (ApiDataManager) appRuntime.getManager(3);
        ldm.searchHottestOptionalCourses(labelCode, page);
    }
}

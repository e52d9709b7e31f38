package com.jalvidor.base.moment;

import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.lib.core.BusinessManager;

/**
 * Manager 5, the mentoring slot. The mentoring requests (tutor and learner tasks, teaching
 * contents, apprenticeships, teaching plans) are served by ApiDataManager (manager 3), so this
 * manager holds no requests of its own.
 */
public class TeachManager extends BusinessManager {

    public TeachManager(ElnRuntime runtime) {
    }
}

/*
 * Reads ResourceModule's constants through a React context built by JsSide and compares them with
 * the app's string resources, Build.VERSION.SDK_INT and StatusbarColorUtils. It then switches the
 * theme to night through a host screen and expects APP_THEME to follow.
 */
package com.jalvidor.base.ui.rn.module;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.StatusbarColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The constants the JS screens read at start (ResourceModule): names, texts, theme, platform. */
@RunWith(RobolectricTestRunner.class)
public class ResourceModuleTest {

    @Test
    public void constantsFollowTheResourcesAndTheTheme() {
        JsSide js = new JsSide(RuntimeEnvironment.getApplication());
        ResourceModule module = new ResourceModule(js.context);
        assertEquals("ResourceModule", module.getName());

        Map<String, Object> day = module.getConstants();
        assertEquals("DAY", day.get("APP_THEME"));
        assertEquals(js.context.getString(R.string.app_name), day.get("APP_NAME"));
        assertEquals(js.context.getString(R.string.about_software_production_intro_detail), day.get("PRODUCT_INTRODUCE"));
        assertEquals(Build.VERSION.SDK_INT, day.get("SDK_INT"));
        assertEquals(StatusbarColorUtils.isFixWhiteTextColor(), day.get("TRANSLUCENT_COLOR_CHANGE"));

        JsSide.Host host = Robolectric.buildActivity(JsSide.Host.class).setup().get();
        host.change2night(true);
        try {
            // getConstants is called again after the theme change, so the test expects the value
            // to be read on each call, not kept from the first one.
            assertEquals("NIGHT", module.getConstants().get("APP_THEME"));
        } finally {
            // Restored in finally so that later tests start in the day theme even if the assertion
            // fails.
            host.change2night(false);
        }
    }
}

package com.jalvidor.base.ui.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each React Native screen starts the "ELearning" JS app with the screen it wants ("type"),
 * and back leaves the screen when JS does not take it. React Native's JS engine is native code
 * that does not load on the JVM (its start fails on React Native's own thread), so no JS runs
 * here and no React context ever exists.
 */
@RunWith(RobolectricTestRunner.class)
public class ElnReactBaseActivityTest {

    /**
     * The React root is the second child of the content view's first child; a change to the
     * screens' layout breaks this lookup.
     */
    private static ReactRootView root(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        ViewGroup column = (ViewGroup) content.getChildAt(0);
        return (ReactRootView) column.getChildAt(1);
    }

    private static Bundle launched(Class<? extends Activity> type, Intent intent) {
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        ReactRootView root = root(screen);
        // Read by reflection. Every screen starts the same JS app and differs only in its app
        // properties.
        assertEquals("ELearning", ReflectionHelpers.getField(root, "mJSModuleName"));
        return root.getAppProperties();
    }

    @Test
    public void eachScreenStartsTheJsAppOnItsOwnPage() {
        assertEquals("modify_password", launched(PasswordActivity.class, null).getString("type"));
        assertEquals("product", launched(ProductIntroActivity.class, null).getString("type"));

        // The id extra is passed to JS as a long under "id".
        Bundle topic = launched(PushTopicActivity.class, new Intent().putExtra("id", 42L));
        assertEquals("push_topic", topic.getString("type"));
        assertEquals(42L, topic.getLong("id"));

        Bundle question = launched(OperationAndQuestionActivity.class, new Intent().putExtra("type", "question"));
        assertEquals("question", question.getString("type"));
        // Without a "type" extra this screen passes no type to JS (null, not a default).
        assertNull(launched(OperationAndQuestionActivity.class, new Intent()).getString("type"));
    }

    @Test
    public void backLeavesTheScreenWhenNoJsTakesIt() {
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        // No JS runs here, so nothing takes back and the screen finishes.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}

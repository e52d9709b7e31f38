/*
 * Tests the per-folder picture grid. All pictures come in under "image_urls", the ones already
 * chosen under "exist_image_urls" and the limit under "choose_image_num". With a limit of 2, a
 * pre-chosen picture starts checked and a tap past the limit is refused with a plural toast.
 * Unchecking frees a place, and Done returns the chosen paths. With a limit of 1 Done is hidden,
 * and one tap returns that picture at once.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/** A folder's pictures - choosing up to the limit, and the one-picture mode that returns at once. */
@RunWith(RobolectricTestRunner.class)
public class PhotoDetailActivityTest {

    /**
     * Paths of three empty files in the Camera folder, in grid order a, b, c; they are made before
     * each test.
     */
    private String a;
    private String b;
    private String c;

    @Before
    public void pictures() throws IOException {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        UserInfo2.updateUserBean(user);
        a = PhotoClassifyActivityTest.picture("Camera", "a.jpg");
        b = PhotoClassifyActivityTest.picture("Camera", "b.jpg");
        c = PhotoClassifyActivityTest.picture("Camera", "c.jpg");
    }

    private PhotoDetailActivity open(ArrayList<String> chosen, int limit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoDetailActivity.class)
                .putStringArrayListExtra("image_urls", new ArrayList<>(Arrays.asList(a, b, c)))
                .putStringArrayListExtra("exist_image_urls", chosen).putExtra("choose_image_num", limit);
        return Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
    }

    /**
     * Asks the adapter for a new cell instead of finding one on screen. The same view is clicked
     * and then read, so its checkbox shows the state the click set.
     */
    private static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void picturesAreChosenUpToTheLimitAndHandedBack() {
        PhotoDetailActivity detail = open(new ArrayList<>(Arrays.asList(a)), 2);
        GridView grid = detail.findViewById(R.id.gridView);
        // a was passed as already chosen, so its cell starts checked; Done is visible in this
        // multi-pick mode.
        assertTrue(((CheckBox) cell(grid, 0).findViewById(R.id.cb_select)).isChecked());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_done).getVisibility());

        View second = cell(grid, 1);
        // b is the second choice, which reaches the limit of 2.
        grid.performItemClick(second, 1, 1);
        assertTrue(((CheckBox) second.findViewById(R.id.cb_select)).isChecked());
        View third = cell(grid, 2);
        grid.performItemClick(third, 2, 2);
        // c would be a third, so it stays unchecked. The toast is the plural for quantity 2, with
        // 2 as both its format arguments.
        assertFalse(((CheckBox) third.findViewById(R.id.cb_select)).isChecked());
        assertEquals(detail.getResources().getQuantityString(R.plurals.hint_image_select, 2, 2, 2), ShadowToast.getTextOfLatestToast());

        // Tapping a again unchecks it, so only b is returned.
        grid.performItemClick(cell(grid, 0), 0, 0);
        detail.findViewById(R.id.btn_done).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(Arrays.asList(b), shadowOf(detail).getResultIntent().getStringArrayListExtra("image_urls"));
    }

    @Test
    public void withALimitOfOneATapReturnsThatPicture() {
        PhotoDetailActivity detail = open(new ArrayList<String>(), 1);
        GridView grid = detail.findViewById(R.id.gridView);
        // A limit of 1 with nothing chosen: Done is GONE.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_done).getVisibility());
        // Tapping c, the third cell, finishes the screen with c as the only path.
        grid.performItemClick(cell(grid, 2), 2, 2);
        assertTrue(detail.isFinishing());
        assertEquals(Arrays.asList(c), shadowOf(detail).getResultIntent().getStringArrayListExtra("image_urls"));
    }
}

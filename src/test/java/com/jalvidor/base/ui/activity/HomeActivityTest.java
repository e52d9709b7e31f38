package com.jalvidor.base.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void explore() throws Exception {
        PreferenceHelper.getInstance().put("ticket", "tk-1").put("key_isOnline", true).commit();
        UserInfo2 u = new UserInfo2();
        u.user_id = "u1";
        u.person_name = "Alice";
        UserInfo2.updateUserBean(u);
        Server.clearRequests();
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            Server.waitFor(() -> true);
            Thread.sleep(100);
        }
        System.out.println("REQS " + Server.requests());
        print(a.getWindow().getDecorView());
        for (int id : new int[]{com.jalvidor.base.R.id.btn_community, com.jalvidor.base.R.id.btn_discover, com.jalvidor.base.R.id.btn_apps, com.jalvidor.base.R.id.btn_homepage}) {
            Server.clearRequests();
            System.out.println("=== TAB " + a.getResources().getResourceEntryName(id));
            a.findViewById(id).performClick();
            long e2 = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < e2) { Server.waitFor(() -> true); Thread.sleep(100); }
            System.out.println("REQS " + Server.requests());
            print(a.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

/*
 * Hosts HomeLiveFragment and a panel for starting a live session. onCreate runs initFragment,
 * which reads the optional live type, registers two listeners, attaches the fragment under the
 * "LIVE_TAG" tag or shows it if already attached, and requests the external modules.
 * serverListener passes server-time and live-list replies on to the fragment. moduleListener
 * reveals the create icon when an enabled "liveinspection" module is in the list. The icon and the
 * create panel swap visibility, and both listeners are removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.TimeData;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.ui.entity.LiveEn;
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.base.ui.fragment.HomeLiveFragment;

import java.util.List;

public class LiveActivity extends BaseActivity {
    private RelativeLayout createLiveLayout;
    private RelativeLayout createLiveInspectionLayout;
    private ImageView createLiveIcon;
    private ImageView closeIcon;
    private HomeLiveFragment liveFragment = null;
    /**
     * This is null when the activity is opened with the no-argument startActivity.
     */
    private String liveType;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LiveActivity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String liveType) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("live_type", liveType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        initFragment();
        bindViews();
    }

    private void bindViews() {
        createLiveLayout = (RelativeLayout) findViewById(R.id.rl_create_live);
        createLiveInspectionLayout = (RelativeLayout) findViewById(R.id.rl_create_live_inspection);
        createLiveIcon = (ImageView) findViewById(R.id.iv_create_live);
        closeIcon = (ImageView) findViewById(R.id.iv_close);

        // Tapping the panel hides it before opening the evaluate screen, so the icon is visible
        // again when the user comes back.
        createLiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCreateLive();
                LiveEvaluateActivity.start(LiveActivity.this);
            }
        });

        createLiveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateLive();
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCreateLive();
            }
        });
    }

    /**
     * The panel and the icon are shown in turn: showing the panel hides the icon, and
     * hideCreateLive does the reverse.
     */
    private void showCreateLive(){
        createLiveLayout.setVisibility(View.VISIBLE);
        createLiveIcon.setVisibility(View.GONE);
    }

    private void hideCreateLive(){
        createLiveLayout.setVisibility(View.GONE);
        createLiveIcon.setVisibility(View.VISIBLE);
    }

    private void initFragment() {
        liveType = getIntent().getStringExtra("live_type");
        appRuntime.addObserver(moduleListener);
        appRuntime.addObserver(serverListener);
        liveFragment = new HomeLiveFragment();
        // A restored fragment, or else newInstance, replaces the instance built on the line above.
        // The live type may be null when started without an extra.
        liveFragment = (HomeLiveFragment) fragmentManager.findFragmentByTag("LIVE_TAG");
        if (liveFragment == null) {
            liveFragment = HomeLiveFragment.newInstance(liveType);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment that is already attached is shown rather than added a second time under the
        // same tag.
        if (!liveFragment.isAdded()) {
            transaction.add(R.id.fl_live_content, liveFragment, "LIVE_TAG").commitAllowingStateLoss();
        } else {
            transaction.show(liveFragment).commitAllowingStateLoss();
        }
        // The reply to this request arrives in moduleListener, which was registered above.
        UserBusinessManager userManager = (UserBusinessManager) appRuntime.getManager(1);
        userManager.loadExternalModules();
    }

    private ApiResponseDispatcher serverListener = new ApiResponseDispatcher() {
        @Override
        public void respGetServerTimeStamp(boolean success, TimeData data) {
            // Replies are passed to the fragment as they come; the null check guards the window
            // before initFragment assigns it.
            if (liveFragment != null) {
                liveFragment.handleServerTime(success, data);
            }
        }

        @Override
        public void respGetLive(boolean success, ResultHolder<List<LiveEn>> responseHolder) {
            if (liveFragment != null) {
                liveFragment.handleListResult(success, responseHolder);
            }
        }
    };

    private ActivityInfoListener moduleListener = new ActivityInfoListener() {
        @Override
        public void respExternalModules(boolean success, ResultHolder<List<Module>> holder) {
            List<Module> items = holder.data;
            if (!success) {
                return;
            }
            // The loop stops at the first enabled "liveinspection" module; if there is none, the
            // icon keeps the visibility set by the layout.
            for (Module module : items) {
                if ("liveinspection".equals(module.module) && module.enable) {
                    createLiveIcon.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners added in initFragment are removed so appRuntime stops calling into this
        // destroyed screen.
        appRuntime.removeObserver(serverListener);
        appRuntime.removeObserver(moduleListener);
    }

}

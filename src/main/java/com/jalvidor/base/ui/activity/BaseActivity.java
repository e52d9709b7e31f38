/*
 * Base for activities that fixes font scale and night mode at creation, keeps a static
 * weak-reference registry of live instances so finishAll can close them together, and lays content
 * edge to edge under a transparent status bar with per-device text-colour handling. onCreate sends
 * a fresh start to onResolveIntent and a recreation to onRestoreData, while the final save and
 * restore callbacks route through onSaveData and onRestoreData so each recreated instance restores
 * once. The lifecycle callbacks keep resumed and destroyed current, tell the shared runtime and
 * analytics which screen is in front, and report foreground use. setContentView records rootView,
 * which addToRootView and removeFromRootView use to place overlays.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.common.helper.AppForeground;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.StatusbarColorUtils;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity
{
    /**
     * Intent extra that change2night sets to true on the restarted activity's intent, so the new
     * instance can tell it was relaunched for a theme switch.
     */
    public static String changeThemeKey = "changeTheme";
    //注册的activity用于统一结束
    private static Map<String, WeakReference<BaseActivity>> activityRegistry = new HashMap<>();
    /**
     * Cast from the application's runtime, so the application must be a BaseApplication whose
     * runtime is an ElnRuntime, or onCreate fails with ClassCastException.
     */
    protected ElnRuntime appRuntime;
    protected FragmentManager fragmentManager;

    /**
     * Process-wide night flag shared by all instances: change2night writes it, onCreate turns it
     * into the AppCompat default mode, and the status bar code asks for dark text only while it is
     * false.
     */
    private static boolean nightMode = false;
    /** Set when onCreate has already handed the saved state to onRestoreData. */
    private boolean dataRestored = false;

    /**
     * view是否已经 resume
     */
    protected boolean resumed = false;
    /**
     * Set in onDestroy before the framework teardown and returned by the overridden isDestroyed,
     * so isDestroyed follows this flag rather than the framework's own state.
     */
    protected boolean destroyed = false;

    //保存当前activity
    protected BaseActivity currentActivity;

    /** The activity itself, under the names the screens use for their context. */
    protected BaseActivity context = this;
    protected BaseActivity activityContext = this;
    protected BaseActivity mContext = this;
    protected BaseActivity activity = this;
    protected BaseActivity thisActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so the AppCompat delegate builds this instance in the chosen
        // mode; after change2night the restarted instance picks up the new flag here.
        AppCompatDelegate.setDefaultNightMode(nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        FLog.d("BaseActivity", this.toString() + " onCreate()");
        if (isBanScreenshot()) {
            // FLAG_SECURE is added only when a subclass's isBanScreenshot returns true; it blocks
            // screenshots of this window.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        //注册的activity，用于结束
        activityRegistry.put(this.toString(), new WeakReference<BaseActivity>(this));

        appRuntime = (ElnRuntime) ((BaseApplication) getApplication()).getAppRuntime();
        fragmentManager = getSupportFragmentManager();
        // Runs the font-scale reset; a subclass that overrides onRequestWindowFeature loses that
        // reset unless it calls super.
        onRequestWindowFeature();
        currentActivity = this;
        // A fresh start reads its arguments from the intent; a recreation skips onResolveIntent
        // and restores from the bundle instead, so anything a screen needs after recreation must
        // be written in onSaveData. dataRestored then stops onRestoreInstanceState from restoring
        // a second time.
        if (savedInstanceState == null)
        {
            onResolveIntent(getIntent());
        } else
        {
            onRestoreData(savedInstanceState);
            dataRestored = true;
        }
        // Registered after all the hooks above have run; onDestroy unregisters it.
        ActivityStack.getInstance().register(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating here and passing the view on sends layout-id callers through
        // setContentView(View), so rootView and the status bar handling apply to both forms.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    /**
     * Subclasses return false to keep the normal status bar; setContentView then only hides the
     * status bar background views.
     */
    protected boolean isFixTransparentStatusBar(){
        return true;
    }

    /**
     * Empty hook that setContentView(View) calls with the content view after the status bar flags
     * are set on KitKat and later; subclasses adjust their layout here.
     */
    protected void fixTransparentStatusBar(View contentView){

    }

    /**
     * Optional bar view passed to fixTransparentStatusBarWhiteTextColor and hidden by
     * setStatusbarBackgroundGone; nothing in this class assigns it.
     */
    protected View statusBarBackground;
    @Override
    public void setContentView(View view) {
        // rootView is set before super so it is already in place when the status bar code and
        // hooks below run.
        rootView = view;
        super.setContentView(view);
        if(isFixTransparentStatusBar()) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lets the layout extend under the status bar while keeping insets stable.
                int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                //日间模式使用深色状态栏文字
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !nightMode) {
                    // On M and later in day mode, the light-status-bar flag turns the status bar
                    // icons dark; in night mode they stay light.
                    systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                window.getDecorView().setSystemUiVisibility(systemUiVisibility);

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // The bar itself is transparent, so the content or a status bar background view
                // shows through.
                window.setStatusBarColor(Color.TRANSPARENT);
                fixTransparentStatusBar(view);
                fixTransparentStatusBarWhiteTextColor(view,statusBarBackground);
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // KitKat has no status bar colour call, so the translucent flag is used instead.
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                fixTransparentStatusBar(view);
                fixTransparentStatusBarWhiteTextColor(view,statusBarBackground);
            }else{
                // Below KitKat the content does not go under the status bar, so the bar background
                // views are hidden.
                setStatusbarBackgroundGone();
            }

        }else{
            setStatusbarBackgroundGone();
        }
    }

    /**
     * Hides both the statusBarBackground field and any view with id status_bar_background in the
     * current hierarchy; each is skipped when null and changed only when not already GONE.
     */
    protected void setStatusbarBackgroundGone() {
        if (statusBarBackground != null) {
            if (statusBarBackground.getVisibility() != View.GONE) {
                statusBarBackground.setVisibility(View.GONE);
            }
        }
        View statusBar = findViewById(R.id.status_bar_background);
        if (statusBar != null) {
            if (statusBar.getVisibility() != View.GONE) {
                statusBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true when a fix was applied: devices matched by isMeizu or isMIUI get the
     * StatusbarColorUtils call at any API level, other devices on M and later are left to the
     * system flag, and older devices colour a visible statusBarView instead. Example: a device
     * matched by neither check on API 21 with a visible bar view gets the drawable background and
     * returns true; with no bar view it returns false.
     */
    public boolean fixTransparentStatusBarWhiteTextColor(View contentView ,View statusBarView){
        boolean fixRet = false;
        // dark asks for dark status bar text, which holds only in day mode.
        boolean dark = true;
        if (nightMode) {
            dark = false;
        }

        if(DeviceUtil.isMeizu()){
            fixRet = true;
            StatusbarColorUtils.fix(3000, this, dark);
        }else if(DeviceUtil.isMIUI()){
            fixRet = true;
            StatusbarColorUtils.fix(2000, this, dark);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fixRet = false;
        }else if(statusBarView != null && statusBarView.getVisibility() == View.VISIBLE) {
            fixRet = true;
            if(DeviceUtil.isOppoOrVivo()){
                // Devices matched by isOppoOrVivo get a colour resource, all others the
                // status_bar_background drawable.
                statusBarView.setBackgroundResource(R.color.b_1_b);
            }else{
                statusBarView.setBackgroundResource(R.drawable.status_bar_background);
            }
        }
        return fixRet;
    }

    /**
     * 请求特性设置，子类可重写，在setContentView(...)方法之前调用
     */
    protected void onRequestWindowFeature()
    {
        //每次应用，字体大小都还原
        resetFontScale();
    }

    /**
     * 从intent解析数据，子类可重写，作为创建的初始化操作
     */
    protected void onResolveIntent(Intent intent)
    {
    }

    /**
     * 体验Activity被系统回收，保存数据
     */
    protected void onSaveData(Bundle savedInstanceState)
    {
    }

    /**
     * 体验Activity被系统回收，恢复数据
     */
    protected void onRestoreData(Bundle savedInstanceState)
    {
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState)
    {
        // Final so subclasses save through onSaveData, which runs after the framework has written
        // its own view and fragment state.
        super.onSaveInstanceState(outState);
        onSaveData(outState);
        FLog.d("BaseActivity", this.toString() + " onSaveInstanceState()");
    }

    @Override
    protected final void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        FLog.d("BaseActivity", this.toString() + " onRestoreInstanceState()");
        // A screen that hid its state from onCreate (HomeActivity passes null) restores it here.
        if (!dataRestored) {
            // Runs only when onCreate got no bundle and so has not restored yet; otherwise the
            // state would be applied twice.
            onRestoreData(savedInstanceState);
        }
    }

    @Override
    protected void onResume()
    {
        FLog.d("BaseActivity", this.toString() + " onResume()");
        super.onResume();
        // resumed is set after super.onResume and cleared in onPause before super.onPause, so it
        // is true only between the two.
        resumed = true;
        // Tells the shared runtime which instance is in front; AppForeground.sendInUse pairs with
        // sendCheckNotInUse in onStop.
        appRuntime.setCurrentActivity(this);
        MobclickAgent.onResume(this);
        AppForeground.sendInUse();
    }

    @Override
    protected void onPause()
    {
        FLog.d("BaseActivity", this.toString() + " onPause()");
        resumed = false;
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop()
    {
        FLog.d("BaseActivity", this.toString() + " onStop()");
        super.onStop();
        AppForeground.sendCheckNotInUse();
    }

    @Override
    protected void onStart()
    {
        FLog.d("BaseActivity", this.toString() + " onStart()");
        super.onStart();
    }

    @Override
    protected void onDestroy()
    {
        FLog.d("BaseActivity", this.toString() + " onDestroy()");
        //注销的activity，用于结束
        activityRegistry.remove(this.toString());
        // The registry entry and the ActivityStack entry are both removed before super.onDestroy,
        // so neither finishAll nor the stack reaches this instance once teardown starts.
        ActivityStack.getInstance().unregister(this);
        // Set before super so isDestroyed already reports true for the rest of the teardown.
        this.destroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean isDestroyed(){
        return destroyed;
    }

    public boolean isResume(){
        return resumed;
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        FLog.d("BaseActivity", this.toString() + " onRestart()");
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        FLog.d("BaseActivity", this.toString() + " onNewIntent()");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        FLog.d("BaseActivity", this.toString() + " onActivityResult()");
    }

    /**
     * 是否禁用截图,默认false，不禁用
     */
    protected boolean isBanScreenshot()
    {
        return false;
    }

    @Override
    public void onBackPressed()
    {
        FLog.d("BaseActivity", this.toString() + " onBackPressed()");
        // If super.onBackPressed throws IllegalStateException, the error is logged and the
        // activity is finished instead, so back still closes the screen.
        try {
            super.onBackPressed();
        }catch (IllegalStateException e) {
            FLog.e("BaseActivity",e,null);
            finish();
        }
        // The keyboard is hidden after either path; closeInputMethod does nothing when no view has
        // focus.
        closeInputMethod(this);
    }

    @Override
    public String toString()
    {
        // Class name, @ and the hash in hex, e.g. pkg.FooActivity@7a3f21; this string is the
        // registry key and the id BaseWebViewActivity sends with API requests and matches against
        // download results, so it has to stay distinct per instance.
        return this.getClass().getName() + "@" + Integer.toHexString(this.hashCode());
    }

    /**
     * 重置FontScale
     */
    private void resetFontScale()
    {
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        // A system font size other than the default is forced back to 1, e.g. 1.15 becomes 1.0, so
        // text is laid out at its declared size; updateConfiguration is skipped when the scale is
        // already 1.
        if (config.fontScale != 1f)//非默认值
        {
            config.fontScale = 1f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    public static void closeInputMethod(BaseActivity activity)
    {
        // The window token comes from the focused view, so without focus there is nothing to hide
        // and the call returns.
        if (activity != null && activity.getCurrentFocus() != null)
        {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive())
            {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public static void showSoftInput(BaseActivity activity)
    {
        if (activity != null)
        {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            if (!imm.isActive())
            {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Entries hold weak references, so the registry does not keep an activity in memory. Finishes
     * each registered instance that is still reachable and neither finishing nor destroyed, skips
     * references already collected, then empties the registry, so the onDestroy removals that
     * follow find no entry. An exception stops the loop, is logged, and leaves the registry
     * uncleared.
     */
    public static void finishAll()
    {
        try
        {
            if (activityRegistry != null)
            {
                for (Map.Entry<String, WeakReference<BaseActivity>> entry : activityRegistry.entrySet())
                {
                    WeakReference<BaseActivity> activityWeakReference = entry.getValue();
                    if (activityWeakReference == null || activityWeakReference.get() == null)
                    {//守护：为空或被回收
                        continue;
                    }
                    BaseActivity value = activityWeakReference.get();
                    if (!value.isFinishing() && !value.isDestroyed())
                    {
                        value.finish();
                    }
                    activityWeakReference.clear();
                }
                activityRegistry.clear();
            }
        }catch (Exception e) {
            FLog.e("finishAll",e,null);
        }
    }

    /**
     * Last view given to setContentView(View), or null before any content is set.
     */
    protected View rootView;

    public View getRootView()
    {
        return rootView;
    }

    /**
     * 将对应的view添加到rootView中，rootView不是RelativeLayout或FrameLayout时添加到DecorView
     *
     * @param view 添加的view
     */
    public void addToRootView(View view)
    {
        boolean isAdded = false;
        if (rootView != null)
        {
            // RelativeLayout and FrameLayout roots lay a match_parent child over the existing
            // content; any other root, or none yet, falls back to the decor view, which is a
            // FrameLayout. Example: a vertical LinearLayout root would put the view below its
            // other children, so the decor view takes it instead.
            if (rootView instanceof RelativeLayout)
            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ((RelativeLayout) rootView).addView(view, params);
                isAdded = true;
            }
            else if (rootView instanceof FrameLayout)
            {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ((FrameLayout) rootView).addView(view, params);
                isAdded = true;
            }
        }
        if (!isAdded)
        {
            ((FrameLayout) getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 将View从父布局中移除，见addToRootView(View view) 注释
     *
     * @param view 从父View中移除的view
     */
    public void removeFromRootView(View view)
    {
        // Removes the view from both rootView and the decor view, since addToRootView may have
        // used either; removeView leaves a container alone when the view is not its child.
        if (rootView instanceof ViewGroup)
        {
            ((ViewGroup) rootView).removeView(view);
        }
        FrameLayout android_content = (FrameLayout) getWindow().getDecorView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        android_content.removeView(view);
    }

    public View getTransparentStatusBarView()
    {
        // Inflates a new, unattached view on each call, so callers can add it wherever they
        // choose.
        return LayoutInflater.from(this).inflate(R.layout.transparent_status_bar_bg_view,null,false);
    }

    /**
     * 添加透明状态栏的背景view 必须已经是VERTICAL的LinearLayout
     */
    public static View addTransparentStatusBarBgView(BaseActivity baseActivity, View view)
    {
        // Returns null at once for a null activity, and also returns null when view is not a
        // vertical LinearLayout; in that case the text-colour fix still runs but has no bar view
        // to colour.
        if(baseActivity==null) return null;

        View retView = null;
        if(view instanceof LinearLayout) {
            LinearLayout baseLinearLayout = (LinearLayout) view;
            if (baseLinearLayout.getOrientation() == LinearLayout.VERTICAL) {
                 retView=baseActivity.getTransparentStatusBarView();
                final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int) baseActivity.getResources().getDimension(R.dimen.status_bar_height));
                // Inserted as the first child with the status_bar_height dimension, so it sits
                // above all other content in the column.
                baseLinearLayout.addView(retView, 0, lp);
            }
        }
        baseActivity.fixTransparentStatusBarWhiteTextColor(view,retView);
        return retView;
    }

    /**
     * Night mode lives in a static field, so the restarted instance reads it in onCreate; this
     * screen finishes with a fade and a new one of the same class starts with the same extras plus
     * changeThemeKey set to true.
     */
    public void change2night(boolean isNight) {
        nightMode = isNight;
        this.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        Intent intent = new Intent(BaseActivity.this, getClass());
        intent.putExtras(getIntent());
        intent.putExtra(changeThemeKey, true);
        startActivity(intent);
    }

    public static boolean isNight() {
        return nightMode;
    }
}

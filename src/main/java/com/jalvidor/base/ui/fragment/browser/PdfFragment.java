/*
 * Shows a course PDF in an ElnPdfView with a page control bar and keeps the reading position in
 * preferences, per file name. loadBrowserEvent takes the shared BrowserEvent from the delegate and
 * restores the current page and read-page count. It then either opens the local file through the
 * document manager, whose result comes back in onDecodeResult, or passes the event's content to
 * the view. Page changes reported by the view update currentPage and totalPage and refresh the
 * control bar. On the last page of an unread chapter with no pass time, they stop the course and
 * show the recommendation; a chapter with a pass time does the same from a Handler timer instead.
 * onStop saves the position, or calls saveProgress once the course is finished.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.util.StringDigest;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.DocumentManager;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.ui.ElnPdfView;
import com.jalvidor.base.ui.course.ui.PdfViewCallback;
import com.jalvidor.base.ui.course.ui.PdfViewControlBarView;
import com.jalvidor.base.view.LeanTextView;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.nd.android.pad.player.ndv.NDVDecode;

import java.io.File;

public class PdfFragment extends BaseBrowserFragment<BaseBrowserFragment.BrowserCallback> implements PdfViewControlBarView.ControlBarCallback, PdfViewCallback {

    private ElnPdfView pdfView = null;

    private int totalPage = 0; // pdf总页数

    private int currentPage = 0; // 当前显示页码，从0开始

    private int hasReadPage = 0; // pdf已读页码

    private PdfViewControlBarView controlBarView = null; // 进度条和控制条布局

    private boolean courseFinished = false; // 该课程是否完成

    private BrowserEvent browserEvent = null;

    /**
     * Created only when startRecommendTimer starts a timer; stays null otherwise.
     */
    private android.os.Handler handler;

    /**
     * Posted on handler by startRecommendTimer and removed in onDestroyView, so it cannot fire
     * after the view is gone.
     */
    private Runnable delayedRecommend;

    /**
     * Stops onPageChanged from showing the last-page recommendation more than once.
     * loadBrowserEvent and notifyCourseFinish reset it.
     */
    private boolean recommendShown = false;

    private LinearLayout baseLayout;

    /**
     * Overlay text views that show the user's account_code. They are visible only when the shared
     * event is required.
     */
    private LeanTextView leanText;

    private LeanTextView leanText2;


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf, container, false);
        return view;
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created once and kept in a field, so repeated view creation reuses the same bar and its
        // callback.
        if (controlBarView == null) {
            controlBarView = new PdfViewControlBarView(mActivity);
            controlBarView.setIPdfViewControlCallback(this);
        }
        return controlBarView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // initViews must run before loadBrowserEvent, which uses pdfView. startRecommendTimer runs
        // last because it reads the browserEvent that loadBrowserEvent sets.
        initViews(root);
        loadBrowserEvent();
        startRecommendTimer();
        return root;
    }

    private void startRecommendTimer() {
        if (browserEvent != null && browserEvent.chapterNode != null &&
                browserEvent.chapterNode.getPass_time() > 0) {
            handler = new Handler();
            delayedRecommend = new Runnable() {
                @Override
                public void run() {
                    mDelegate.onCourseStop();
                    displayRecommendTime(false, 0);
                }
            };
            // Pass time is counted in seconds. For example, a pass time of 30 posts the runnable
            // after 30 * 1000 = 30000 ms.
            handler.postDelayed(delayedRecommend, browserEvent.chapterNode.getPass_time() * 1000);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // delayedRecommend is non-null only if startRecommendTimer ran its branch, which also
        // created handler, so handler is set here.
        if (delayedRecommend != null) {
            FLog.d("PdfFragment", "onDestroyView");
            handler.removeCallbacks(delayedRecommend);
        }
    }

    private void initViews(View view) {
        pdfView = (ElnPdfView) view.findViewById(R.id.pdf_view);
        pdfView.setPdfViewCallback(this);
        if (controlBarView != null) {
            controlBarView.setOrientation(mActivity.getResources().getConfiguration().orientation);
        }
        // Shows the landscape and portrait usage images once, then clears the first-use flag so
        // they are not shown again.
        if (isFirstUse()) {
            mDelegate.updateProgress(R.drawable.pdf_usage_landscape, R.drawable.pdf_usage_portrait);
            setFirstUseFalse();
        }
        baseLayout = (LinearLayout) view.findViewById(R.id.ll_base);
        leanText = (LeanTextView) view.findViewById(R.id.lean);
        leanText2 = (LeanTextView) view.findViewById(R.id.lean2);
        String account_code = UserInfo2.getInstance(getActivity()).account_code;
        leanText.setName(account_code);
        leanText2.setName(account_code);
        boolean required = mDelegate.getShareEvent().isRequired;
        if (!required) {
            leanText.setVisibility(View.GONE);
            leanText2.setVisibility(View.GONE);
        } else {
            final boolean vertical = EnvironmentUtils.isVertical();
            leanText.setVisibility(View.VISIBLE);
            leanText2.setVisibility(vertical ? View.GONE : View.VISIBLE);
            // The counts are applied after the next layout pass. The listener removes itself first
            // so it runs only once; SDK levels below 16 need the older removal method. The count
            // is 5 when vertical and 3 otherwise.
            baseLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < 16) {
                        baseLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        baseLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    leanText.setCount(vertical ? 5 : 3);
                    leanText2.setCount(vertical ? 5 : 3);
                }
            });
        }
    }

    private void loadBrowserEvent() {
        // Before switching events, the final position of a finished course is saved for the
        // previous file.
        if (courseFinished && browserEvent!=null)
        {
            saveProgress(browserEvent);
        }
        courseFinished = false;
        recommendShown = false;
        browserEvent = mDelegate.getShareEvent();
        // The page total stays unknown (0) until the view reports it through onPageChanged.
        totalPage = 0;
        if (browserEvent != null) {
            currentPage = loadPageRecord(buildPageKey(browserEvent.fileName));
            hasReadPage = loadPageRecord(buildReadPageKey(browserEvent.fileName));
            if (controlBarView != null) {
                controlBarView.setProgressDrag(browserEvent.hasRead);
                // Stored pages are 0-based and the bar shows 1-based numbers, so a stored 0 is
                // shown as page 1.
                controlBarView.setCurrentPage(currentPage + 1);
                controlBarView.setTotalPage(totalPage);
                controlBarView.setHasReadPage(hasReadPage);
            }
            setTitle(browserEvent.filePath);
            if (browserEvent.file != null && browserEvent.file.exists()) {
                DocumentManager manager = (DocumentManager) appRuntime.getManager(4);
                manager.openFile(browserEvent.file);
            } else {
                pdfView.loadContent(browserEvent.content);
            }
        }
    }

    private void setPdfPage(int page) {
        pdfView.setDisplayPage(page);
    }

    /**
     * 存储PDF页码
     */
    public static void savePageRecord(String key, int page) {
        FLog.d("PdfFragment", "save pdf page key:" + key + " value:" + page);
        PreferenceHelper.getInstance().putInt(key, page).apply();
    }

    /**
     * 读取PDF页码
     */
    public static int loadPageRecord(String key) {
        // Returns 0 when nothing is stored, which is the first page of a file not opened before.
        int page = PreferenceHelper.getInstance().getInt(key, 0);
        FLog.d("PdfFragment", "load pdf page key:" + key + " value:" + page);
        return page;
    }

    /**
     * 构建缓存页码的key
     */
    public static String buildPageKey(String fileName) {
        // The key is the stored nameAndtenant value followed by the file name. The same file name
        // under a different prefix gets a separate record.
        return PreferenceHelper.getInstance().getString("nameAndtenant") + fileName;
    }

    public static String buildReadPageKey(String fileName) {
        // Uses the same prefix and file name with a readPage suffix, so the read count is stored
        // apart from the current page.
        return PreferenceHelper.getInstance().getString("nameAndtenant") + fileName + "readPage";
    }

    public static String buildUserPageKey(Context context, long key, int version) {
        // Format is user_id|key|version. For example, user 7, key 42 and version 3 give 7|42|3.
        return UserInfo2.getInstance(context).user_id + "|" + key + "|" + version;
    }

    @Override
    public void refreshView() {
        loadBrowserEvent();
    }

    @Override
    public boolean hasRead() {
        BrowserEvent e = mDelegate.getShareEvent();
        return e != null && e.hasRead;
    }

    @Override
    public String getCachePath(String key) {
        BrowserEvent event = mDelegate.getShareEvent();
        if (event != null) {
            // Builds a cache directory from the writable path for a .dat name: the .dat part is
            // removed and cache is appended. For example, a returned /a/b/.dat gives the directory
            // /a/b/cache.
            String path = StorageUtil.getWritePathIgnoreError(BaseApplication.getInstance(), ".dat");
            if (TextUtils.isEmpty(path)) {
                return "";
            }
            path = path.replace(".dat", "");
            if (path == null || "".equals(path.trim())) {
                return "";
            }
            path += "cache";
            File cacheFile = new File(path);
            cacheFile.mkdirs();
            // The entry name is a digest of the event's file name plus the key, so each file and
            // key pair maps to one cache entry.
            key = StringDigest.digest(event.fileName + key);
            return path + File.separator + key;
        } else {
            // Returns an empty string when there is no shared event, as the two earlier returns do
            // when no writable path is found.
            return "";
        }
    }

    @Override
    public void showDownloadError(int error) {
        String title = "";
        // The codes -2 and -3 each get their own message; any other code falls back to the generic
        // download-failure text.
        if (error == -2) {
            title = getString(R.string.space_not_enough_retry);
        } else if (error == -3) {
            title = getString(R.string.no_internal_card);
        } else {
            title = getString(R.string.downloaded_fail);
        }

        ToastUtil.showToast(mActivity, title);
    }

    @Override
    public void setLocalFile(String localPath) {
        BrowserEvent e = mDelegate.getShareEvent();
        if (e != null) {
            // Records the downloaded path on the shared event, so later loads and onStop find it
            // in e.file.
            e.file = new File(localPath);
            NDVDecode.d(e.file);
        }
    }

    @Override
    public void onPageChanged(int selectedPage, int total) {
        FLog.d("PdfFragment", "moveToPage:" + selectedPage + " " + total);
        currentPage = selectedPage;
        totalPage = total;
        // currentPage is 0-based, so the last page is reached when currentPage + 1 equals the
        // total. For example, index 9 of 10 pages.
        if (currentPage + 1 == totalPage) {
            BrowserEvent e = mDelegate.getShareEvent();
            // Acts only for unread events, only once per load, and only for chapters whose pass
            // time is 0. A chapter with a positive pass time uses the timer instead.
            if (e != null && !e.hasRead && !recommendShown){
                if (browserEvent != null && browserEvent.chapterNode != null &&
                        browserEvent.chapterNode.getPass_time() == 0) {
                    recommendShown = true;
                    mDelegate.onCourseStop();
                    displayRecommendTime(false, 0);
                }
            }
        }
        if (controlBarView != null) {
            controlBarView.setTotalPage(total);
            controlBarView.setCurrentPage(selectedPage + 1);
        }
    }

    @Override
    public void onPageScrolled(int pos) {

    }

    @Override
    protected String getFirstUseKey() {
        return "is_first_look_pdf_v1";
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the caller.
        return false;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void requestFullScreen() {
        mDelegate.setBarsVisible(needFullScreen(),true);
    }

    @Override
    public void exitFullScreen() {
        mDelegate.setBarsVisible(true, true);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showToast(mActivity, msg);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (pdfView != null) {
            pdfView.refreshLayout();
        }
        if (controlBarView != null) {
            controlBarView.setOrientation(newConfig.orientation);
        }
        // Repeats the overlay setup from initViews, but takes the orientation from the new
        // configuration, where 1 is Configuration.ORIENTATION_PORTRAIT.
        boolean required = mDelegate.getShareEvent().isRequired;
        if (!required) {
            leanText.setVisibility(View.GONE);
            leanText2.setVisibility(View.GONE);
        } else {
            int orientation = newConfig.orientation;
            final boolean vertical = orientation == 1;
            leanText.setVisibility(View.VISIBLE);
            leanText2.setVisibility(vertical ? View.GONE : View.VISIBLE);
            baseLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < 16) {
                        baseLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        baseLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    leanText.setCount(vertical ? 5 : 3);
                    leanText2.setCount(vertical ? 5 : 3);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (pdfView != null) {
            pdfView.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both views are needed, because the saved page and read count come from them.
        if (pdfView != null && controlBarView != null) {
            BrowserEvent e = mDelegate.getShareEvent();
            if (e != null) {
                // Closes the file that loadBrowserEvent opened through the same manager.
                if (e.file != null && e.file.exists()) {
                    DocumentManager decoder = (DocumentManager) appRuntime.getManager(4);
                    decoder.closeFile(e.file);
                }
                // An unfinished course keeps its exact page; a finished one is saved through
                // saveProgress instead.
                if (!courseFinished) {
                    savePageRecord(buildPageKey(e.fileName), pdfView.getDisplayPage());
                    savePageRecord(buildReadPageKey(e.fileName), controlBarView.getHasReadPage());
                } else {
                    saveProgress(e);
                }
            }
            pdfView.pause();

        }
    }


    @Override
    public void pauseCourse() {

    }

    @Override
    public void resumeCourse() {

    }

    private void saveProgress(BrowserEvent e)
    {
        // If the last page is displayed, the page is reset to 0 so the next open starts at the
        // beginning; the read count is always saved as 1. For example, with 10 pages, displayed
        // index 9 saves 0 and index 4 saves 4.
        int page = pdfView.getDisplayPage();
        if ((pdfView.getDisplayPage()) == (totalPage-1))
            page = 0;
        savePageRecord(buildPageKey(e.fileName), page);
        savePageRecord(buildReadPageKey(e.fileName), 1);
    }

    public void onDecodeResult(ResultHolder<File> decodeInfo) {
        if (decodeInfo != null) {
            // Here startTime holds a status code rather than a time; statuses 1 and 2 both load
            // the decoded file.
            if (2L == decodeInfo.startTime || 1L == decodeInfo.startTime) { // 转码成功
                pdfView.loadFile(decodeInfo.data);
            } else if (3L == decodeInfo.startTime) { // 转码失败
                if (decodeInfo.data != null) {
                    FLog.d("PdfFragment", "decode fail：" + decodeInfo.data.getAbsolutePath());
                }
            } else if (0L == decodeInfo.startTime) { // 文件不存在
                ToastUtil.showToast(mActivity, R.string.file_not_exist);
            }
        }
    }

    public void onEncodeResult(ResultHolder<File> encodeInfo) {
        if (encodeInfo != null) {
            if (0L == encodeInfo.startTime) { // 文件不存在
                ToastUtil.showToast(mActivity, R.string.file_not_exist);
            } else {
                if (encodeInfo.data != null) {
                    FLog.d("PdfFragment", encodeInfo.data.getAbsolutePath() + " encode result：" + encodeInfo.startTime);
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view for good; in between, onStart and onStop resume and pause it.
        if (pdfView != null) pdfView.destroy();
    }

    @Override
    public void notifyCourseFinish(boolean isFinished) {
        // Resetting recommendShown lets the last-page recommendation run again after the finish
        // state changes. Page dragging on the bar follows the event's hasRead flag.
        courseFinished = isFinished;
        recommendShown = false;
        BrowserEvent e = mDelegate.getShareEvent();
        if (e != null && controlBarView != null) {
            controlBarView.setProgressDrag(e.hasRead);
        }
    }

    @Override
    public void hideBars() {
        mDelegate.setBarsVisible(false, false);
    }

    @Override
    public void onPageSelected(int selectedPage) {
        setPdfPage(selectedPage);
        // After jumping to the chosen page, the bars are hidden.
        mDelegate.setBarsVisible(false, true);
    }

    @Override
    public void goNextPage() {
        mDelegate.getCourseEvent();
    }

    @Override
    public void onRecommendReached() {
        mDelegate.onCourseEnd();
    }

}

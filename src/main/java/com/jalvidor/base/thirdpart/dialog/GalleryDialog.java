/*
 * Shows a list of image Uris as swipeable full-screen pages with a "current/total" counter and one
 * button that either deletes or saves the shown image. show copies the Uris into the uris list,
 * which the pager adapter shares, selects the requested page and opens the dialog. A page for a
 * file Uri loads the path directly. Any other Uri is first prefetched into Fresco's disk cache,
 * and the cached file is read after a delay. Deleting removes the Uri from the shared list and
 * calls OnDeleteListener, while saving copies the file into the public Pictures/eln folder.
 * Dismissing clears the list, and cancelling also sets it to null.
 */
package com.jalvidor.base.thirdpart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.StringDigest;
import com.jalvidor.base.common.view.photodraweeview.MultiTouchViewPager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.ImageWebView;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class GalleryDialog extends Dialog {
    private MultiTouchViewPager viewPager;
    /**
     * 显示当前图片的序号
     */
    private TextView pageNumText;
    private TextView saveButton; // 保存或删除button

    /**
     * When true the button deletes the current page; when false it saves it. The button text is
     * always set together with this flag.
     */
    private boolean deleteMode = true; // 删除模式

    private OnDeleteListener deleteListener; // 删除后的监听回调

    private ViewPagerAdapter adapter;
    /**
     * 要展示的图片Uri列表
     */
    private List<Uri> uris = new ArrayList<>();

    /**
     * 保存或删除按钮的监听
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        // Only the btn_save view is handled, and deleteMode decides the action.
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_save) {
                if (!deleteMode) {
                    saveCurrent();
                } else {
                    deleteCurrent();
                }
            }
        }
    };

    Context context;

    /**
     * setContentView must run before the findViewById calls. The dialog starts in delete mode.
     */
    public GalleryDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setOnDismissListener(dismissListener);
        // The list is set to null here; the dismiss listener checks for null before using it, and
        // show creates a new list.
        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // 回收
                uris.clear();
                uris = null;
            }
        });
        setContentView(R.layout.gallery_dialog);
        pageNumText = (TextView) findViewById(R.id.txt_page_num);
        viewPager = (MultiTouchViewPager) findViewById(R.id.gallery_dialog_view_pager);

        saveButton = (TextView) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(buttonClickListener);
        saveButton.setVisibility(View.VISIBLE);
        deleteMode = true;
        saveButton.setText(R.string.delete);
    }

    public GalleryDialog(Context context) {
        this(context, R.style.gallery_dialog);
        this.context = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Clearing the shared list and notifying the adapter removes every page. If show was never
     * called, adapter is null; the exception is caught and logged.
     */
    private DialogInterface.OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            try {
                if (uris != null) {
                    uris.clear();
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                FLog.e("GalleryDialog.java", e, ">>>>>>>>>> mDismissListener -- onDismiss() <<<<<<<<<<");
            }
        }
    };

    /**
     * Uris are matched by their string form, and the last match wins. With uris [a, b, c] and
     * currentUri b, currentIndexI becomes 1 and the pager opens on the second page. If nothing
     * matches, the first page is shown. A null currentUri throws, the error is logged and the
     * dialog is not shown.
     */
    public void show(Uri currentUri, Collection<Uri> uris, OnDeleteListener deleteListener) {
        try {
            int currentIndex = -1;
            this.deleteListener = deleteListener;
            if (this.uris == null) {
                this.uris = new ArrayList<Uri>();
            }
            this.uris.clear();

            int i = 0;
            int currentIndexI = 0;
            for (Uri uri : uris) {
                this.uris.add(uri);
                if (uri.toString().equals(currentUri.toString())) {
                    currentIndexI = i;
                }
                i++;
            }
            // The adapter holds the same list object, so later removals in deleteCurrent change
            // its getCount.
            adapter = new ViewPagerAdapter(getContext(), this.uris);
            viewPager.setOnPageChangeListener(pageChangeListener);
            viewPager.setAdapter(adapter);
            viewPager.setEnabled(false);
            adapter.notifyDataSetChanged();
            currentIndex = currentIndexI > 0 ? currentIndexI : 0;
            viewPager.setCurrentItem(currentIndex);
            // Runs after setCurrentItem so the counter reads the new position.
            updatePageNum();
            super.show();
        } catch (Exception e) {
            FLog.e("GalleryDialog.java", e, ">>>>>>>>>> showGallery() <<<<<<<<<<");
        }
    }

    public void setDeleteMode(boolean deleteMode) {
        if (deleteMode) {
            this.deleteMode = false;
            saveButton.setText(R.string.save_image);
        } else {
            this.deleteMode = true;
            saveButton.setText(R.string.delete);
        }
    }

    /**
     * Receives the removed Uri after the pager has been updated, including when the last Uri was
     * deleted and the dialog closed.
     */
    public interface OnDeleteListener {
        public void onDelete(Uri uri);
    }

    /**
     * viewpager的适配器
     */
    class ViewPagerAdapter extends PagerAdapter {

        private List<Uri> uris = new ArrayList<>();
        private Context context;

        ViewPagerAdapter(Context c, List<Uri> uris) {
            super();
            context = c;
            this.uris = uris;
        }

        @SuppressWarnings("deprecation")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v;
            ImageWebView photoView;
            ProgressBar progress;
            final View placeholderView;

            v = LayoutInflater.from(context).inflate(R.layout.item_gallery_image, container, false);
            placeholderView = v.findViewById(R.id.iv_empty_photo);
            placeholderView.setVisibility(View.GONE);
            progress = (ProgressBar) v.findViewById(R.id.progress_bar);

            photoView = (ImageWebView) v.findViewById(R.id.photo_view);
            final Uri uri = uris.get(position);
            String scheme = uri.getScheme();
            FLog.d("GalleryDialog.java", scheme);
            if ("file".equals(scheme)) { // 本地文件
                FLog.d("GalleryDialog.java", uri.getPath());
                progress.setVisibility(View.GONE);
                loadImage(photoView, uri.getPath());
            } else {
                // 先预取到磁盘缓存，再从缓存文件中读取图片
                Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), null).subscribe(new BaseDataSubscriber<Void>() {
                    @Override
                    protected void onNewResultImpl(DataSource<Void> dataSource) {
                        if (dataSource.isFinished()) {
                            // 延迟一段时间再从磁盘缓存中读取图片
                            ThreadPool.getUIHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache()
                                            .getResource(new SimpleCacheKey(uri.toString()));
                                    if (resource != null) {
                                        File file = resource.getFile();
                                        if (file != null) {
                                            FLog.d("GalleryDialog.java", file.getAbsolutePath());
                                            progress.setVisibility(View.GONE);
                                            loadImage(photoView, file.getAbsolutePath());
                                            return;
                                        }
                                    }
                                    // Reached when the cache has no resource or the resource has
                                    // no file.
                                    showPlaceholder(placeholderView);                                }
                            }, 500);
                        } else {
                            showPlaceholder(placeholderView);
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource<Void> dataSource) {
                        showPlaceholder(placeholderView);
                    }
                }, ThreadPool.getThreadsExecutor());
            }

            // The inflated view itself is the page key, which isViewFromObject compares by
            // identity.
            container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return v;
        }

        /**
         * A single tap on the image closes the dialog.
         */
        private void loadImage(ImageWebView photoView, String path) {
            photoView.setImageViewInterface(new ImageWebView.ImageWebViewInterface() {
                @Override
                public void onSingleTap() {
                    GalleryDialog.this.dismiss();
                }
            });
            photoView.showImage(path, false);
            photoView.setVisibility(View.VISIBLE);
        }

        /**
         * Posted to the UI handler because the prefetch callbacks run on the ThreadPool executor.
         */
        private void showPlaceholder(final View placeholderView) {
            ThreadPool.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    placeholderView.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so after a
            // delete each page is rebuilt from the shortened list.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * viewpager的页面变换监听 负责更新页数信息
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            updatePageNum();
        }
    };

    /**
     * 更新页数信息
     */
    private void updatePageNum() {
        int photoNum = uris.size();
        pageNumText.setText(viewPager.getCurrentItem() + 1 + "/" + photoNum);
    }

    /**
     * 删除的按钮的点击方法 从列表中移除当前uri并通知删除监听
     */
    private void deleteCurrent() {
        try {
            int index = viewPager.getCurrentItem();
            int total = uris.size();
            Uri uri = uris.get(index);
            if (total == 1) {
                dismiss();
            } else {
                uris.remove(uri);
                adapter.notifyDataSetChanged();
                if (index == 0) {
                    viewPager.setCurrentItem(0);
                    updatePageNum();
                } else {
                    viewPager.setCurrentItem(index - 1);
                }
            }
            deleteListener.onDelete(uri);
        } catch (Exception e) {
            FLog.e("GalleryDialog.java", e, ">>>>>>>>>> mClickListener -- delete -- btn() <<<<<<<<<<");
        }
    }

    /**
     * 保存当前的页面 目前的实现思路是，从缓存命中中取出当前uri对应的File对象,并进行复制
     */
    private void saveCurrent() {

        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {

            File currentFile = null;
            Uri u = uris.get(viewPager.getCurrentItem());

            String filename = u.toString();
            if (TextUtils.isEmpty(filename)) {
                return;
            }

            if (filename.startsWith("http")) {
                FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache()
                        .getResource(new SimpleCacheKey(filename));
                if (resource != null) {
                    File file = resource.getFile();
                    if (file != null) {
                        currentFile = file;
                    }
                }
            } else {
                // parse is static and is called here through the instance. u now holds the bare
                // path, so getLastPathSegment reads the file name.
                u = u.parse(u.toString().replace("file://", ""));
                currentFile = new File(u.toString());
            }
            if (currentFile == null) {
                ToastUtil.showToast(context, context.getString(R.string.file_not_exist_save_fail));
                return;
            }

            File path = getAlbumDir("eln");
            String filePath = path.getAbsolutePath();
            String fileName = StringDigest.digest(filename);
            String lastSegment = u.getLastPathSegment();
            int dotIndex = lastSegment == null ? -1 : lastSegment.lastIndexOf(".");
            String ext = ".jpg";

            // The extension is taken from the last dot in the last path segment of the Uri.
            if (dotIndex > 0 && dotIndex < lastSegment.length()) {
                ext = lastSegment.substring(dotIndex);
            }
            copyFile(currentFile.toString(), filePath + File.separator + fileName + ext);
            notifyMediaScanner(getContext(), filePath + File.separator + fileName + ext);

        } else {
            ToastUtil.showToast(getContext(), R.string.no_sdcard);
        }
    }

    /**
     * mkdirs also returns false when the directory already exists, so this log line alone does not
     * mean the folder is missing.
     */
    private File getAlbumDir(String appName) {
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
        if (!storageDir.mkdirs()) {
            FLog.e("GalleryDialog.java", "Directory not created");
        }
        return storageDir;
    }

    /**
     * 通知系统图片库
     */
    private void notifyMediaScanner(Context ctx, String imagePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(imagePath));
            intent.setData(uri);
            ctx.sendBroadcast(intent);
        } catch (Exception e) {
            FLog.e("GalleryDialog.java", "notify image library failed:" + e.getMessage());
        }
    }

    /**
     * 复制sourceFile到targetFile
     */
    private int copyFile(String sourceFile, String targetFile) {
        int byteread = 0;
        try {
            File file = new File(targetFile);
            if (file.exists()) {
                ToastUtil.showToast(context, R.string.save_success);
                return 0; // 文件已存在，直接返回
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            InputStream inStream = new FileInputStream(sourceFile);
            FileOutputStream fs = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
            // bytes is written at the length actually read.
            while ((byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);

            }
            fs.flush();

            inStream.close();
            fs.close();

            ToastUtil.showToast(context, R.string.save_success);
            return 0;
        } catch (Exception e) {
            ToastUtil.showToast(context, R.string.save_fail);
            return -1;
        }
    }
}

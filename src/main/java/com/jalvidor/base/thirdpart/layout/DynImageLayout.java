/*
 * Shows chosen images as thumbnails, three to a horizontal row, with an add button after the last
 * thumbnail. The chosen Uris live in an insertion-ordered set, and refreshImages rebuilds every
 * row from that set. Clicks are routed by tag. A view with no tag (the add button or the layout
 * itself) asks the OnAddImageListener for a new image. A thumbnail, tagged with its Uri, opens a
 * GalleryDialog, and that dialog's delete callback removes the Uri and rebuilds the rows. Each
 * click first checks that an SD card exists.
 */
package com.jalvidor.base.thirdpart.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Styled attributes: index 0 sets maxImages, which is only used in the limit toast, and index 1
 * sets showAddButton. Both must be read before init, because the first add button already checks
 * showAddButton.
 */
public class DynImageLayout extends LinearLayout {
    private static final int MAX_IMAGE_COUNT = 9;

    private ImageView addImage;
    /**
     * Shared by every thumbnail and add button: a square of imageSize with right and top margins.
     */
    private LinearLayout.LayoutParams itemLayoutParams;
    private OnAddImageListener addImageListener;

    private TextView promptView;
    /**
     * A LinkedHashSet keeps images in the order they were added and turns a repeated Uri into a
     * no-op add, which addImageUri reports with a toast.
     */
    private Set<Uri> selectedImages = new LinkedHashSet<>();
    private int imageSize = 0;
    private boolean showAddButton = false;
    private int maxImages = MAX_IMAGE_COUNT;
    private GalleryDialog galleryDialog;
    DynImageLayoutInterface layoutInterface;

    public DynImageLayout(Context context) {
        super(context);
        init();
    }

    public DynImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynImageLayout);
        showAddButton = a.getBoolean(1, false);
        maxImages = a.getInteger(0, MAX_IMAGE_COUNT);
        a.recycle();
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DynImageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynImageLayout);
        showAddButton = a.getBoolean(1, false);
        maxImages = a.getInteger(0, MAX_IMAGE_COUNT);

        a.recycle();
        init();
    }

    private void init() {
        Resources resources = getResources();
        imageSize = (int) resources.getDimension(R.dimen.discuss_add_width);
        // init builds the first row with its add button, so it must run after these params exist.
        itemLayoutParams = new LayoutParams(imageSize, imageSize);
        itemLayoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.discuss_add_margin);
        itemLayoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.discuss_add_margin);
        this.setOnClickListener(clickListener);
        galleryDialog = new GalleryDialog(getContext());
        addNewRow();
    }

    private void addNewRow() {
        final LinearLayout row = createRow();
        row.addView(getAddImage(), itemLayoutParams);
        selectedImages.isEmpty();
        this.addView(row);
    }

    /**
     * Rebuilds from scratch: clear every row, start one row holding a fresh add button, then
     * insert one thumbnail per Uri in set order. Run it after any change made directly to the set
     * returned by getSelectedImages, since that set is not redrawn otherwise.
     */
    public void refreshImages() {
        this.removeAllViews();
        addNewRow();
        for (Uri imgUri : selectedImages) {
            createImageView(imgUri);
        }
        if (selectedImages.size() < MAX_IMAGE_COUNT && showAddButton) {
            addImage.setVisibility(VISIBLE);
        } else {
            addImage.setVisibility(GONE);
        }

    }

    public void setOnAddImageListener(OnAddImageListener listener) {
        this.addImageListener = listener;
    }

    /**
     * Makes a new button on each call and points addImage at it, so later visibility changes
     * affect only the newest button. insertImageView drops the old one from its row before adding
     * a new one.
     */
    private ImageView getAddImage() {
        addImage = new ImageView(getContext());
        EnvironmentUtils.dip2px(5);
        Resources resources = getResources();
        int size = resources.getDimensionPixelSize(R.dimen.discuss_add_width);
        addImage.setLayoutParams(new LayoutParams(size, size));
        addImage.setOnClickListener(clickListener);
        addImage.setImageResource(R.drawable.module_lg_discuss_participate_layout_img_add_icon2);
        addImage.setBackgroundResource(R.drawable.common_trans_selector);
        if (!showAddButton) {
            addImage.setVisibility(GONE);
        }
        return addImage;
    }

    private View getPromptTV() {
        promptView = new TextView(getContext());
        promptView.setText(R.string.click_to_add_image);
        promptView.setTextColor(Color.rgb(188, 188, 188));
        promptView.setTextSize(26);
        promptView.setPadding(5, 0, 80, 0);
        promptView.setOnClickListener(clickListener);
        return promptView;
    }

    /**
     * Replaces the whole selection. Each path is added, and a toast is shown for each one past the
     * limit. The grid is then rebuilt from the set.
     */
    public void addImagePaths(Collection<String> paths) {
        if (selectedImages != null) {
            selectedImages.clear();
            for (String path : paths) {
                addImagePath(path);
            }
            refreshImages();
        }
    }

    public void addImagePath(String path) {
        addImageUri(Uri.fromFile(new File(path)));
    }

    /**
     * Worked case: with 8 images, adding a ninth makes the size 9, so the add button is hidden. A
     * tenth call then takes the else branch, which shows the limit toast and changes nothing. A
     * duplicate Uri inside the limit shows a toast but still re-runs the visibility check.
     */
    public void addImageUri(Uri imgUri) {
        if (selectedImages != null && selectedImages.size() < MAX_IMAGE_COUNT) {
            if (selectedImages.add(imgUri)) {
                createImageView(imgUri);
            } else {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.the_image_selected));
            }
            if (selectedImages.size() < MAX_IMAGE_COUNT && showAddButton) {
                addImage.setVisibility(VISIBLE);
            } else {
                addImage.setVisibility(GONE);
            }

        } else {
            addImage.setVisibility(GONE);
            ToastUtil.showToast(getContext(), getContext().getString(R.string.hint_send_image_limit, maxImages));
        }
    }

    /**
     * The Uri tag is what the click listener uses to tell a thumbnail from the add button. If
     * building the view throws, the exception is only logged, and a Uri already in the set stays
     * there with no thumbnail.
     */
    public void createImageView(Uri imgUri) {
        try {
            SimpleDraweeView imageIV = getImageView();
            imageIV.setTag(imgUri);
            imageIV.setImageURI(imgUri);
            insertImageView(imageIV);
        } catch (Exception e) {
            FLog.e("DynImageLayout", e, ">>>>>>>>>>>>> createNewIV() <<<<<<<<<<<");
        }
    }

    /**
     * Works only on the last row. Trace: the last row is [img, add]. Removing add leaves [img],
     * and adding the image gives [img, img]. That count of 2 is not a multiple of 3, so add goes
     * back into this row. From [img, img, add] the result is [img, img, img], which is full, so a
     * new row is started that holds only add.
     */
    private void insertImageView(ImageView imageView) {
        final int rowCount = getChildCount();
        if (rowCount > 0) {
            LinearLayout row = (LinearLayout) getChildAt(getChildCount() - 1);
            if (rowCount == 1) {
                row.removeView(promptView);
            }
            // replace the trailing add button with the image, then re-append the add button
            row.removeViewAt(row.getChildCount() - 1);
            row.addView(imageView, itemLayoutParams);
            if (isLastRowFull()) {
                row = createRow();
                row.addView(getAddImage(), itemLayoutParams);
                this.addView(row);
            } else {
                row.addView(getAddImage(), itemLayoutParams);
            }
        }
    }

    private SimpleDraweeView getImageView() {
        SimpleDraweeView imageView = new SimpleDraweeView(getContext());
        // A failed load shows the empty_photo drawable in place of the image.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setFailureImage(getResources().getDrawable(R.drawable.empty_photo))
                .build();
        imageView.setHierarchy(hierarchy);
        imageView.setOnClickListener(clickListener);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    private boolean isLastRowFull() {
        final int rowCount = getChildCount();
        if (rowCount == 0) {
            return true;
        } else {
            LinearLayout row = (LinearLayout) this.getChildAt(rowCount - 1);
            int last = row.getChildCount();
            return last % 3 == 0;
        }
    }

    private LinearLayout createRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    public void setDyImageLayoutInterface(DynImageLayoutInterface layoutInterface) {
        this.layoutInterface = layoutInterface;
    }

    /**
     * The order of checks matters. The storage check runs before any tag check. A missing tag
     * means a request to add, which is only sent while fewer than 9 images are chosen. A Uri tag
     * opens the gallery unless layoutInterface vetoes it.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!StorageUtil.isSDcardExist(getContext())) {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.no_exist_sdcard_for_send));
                return;
            }

            Object tag = view.getTag();
            if (tag == null) {
                if (selectedImages != null && selectedImages.size() < MAX_IMAGE_COUNT) {
                    if (addImageListener != null) {
                        addImageListener.onAddImage();
                    }
                }
            } else {
                if (tag instanceof Uri) {
                    Uri imgUri = (Uri) tag;
                    if (galleryDialog != null) {
                        if (layoutInterface != null && !layoutInterface.canOpenGallery()) {
                            return;
                        }
                        galleryDialog.show(imgUri, selectedImages, deleteListener);
                    }
                } else {
                    ToastUtil.showToast(getContext(), getContext().getString(R.string.no_find_the_image));
                }
            }
        }
    };
    /**
     * Removing the Uri alone would leave a stale thumbnail, so the grid is rebuilt right away.
     */
    private GalleryDialog.OnDeleteListener deleteListener = new GalleryDialog.OnDeleteListener() {
        @Override
        public void onDelete(Uri imgUri) {
            selectedImages.remove(imgUri);
            refreshImages();
        }
    };

    public Set<Uri> getSelectedImages() {
        return selectedImages;
    }

    public interface OnAddImageListener {
        void onAddImage();
    }

    public interface DynImageLayoutInterface {
        boolean canOpenGallery();
    }


}

/*
 * Shows one magazine page image in a PhotoDraweeView and hands taps on it to the host through
 * ReadDelegate. The image URL travels from newInstance through the fragment arguments to onCreate
 * and then into setupPhotoView, which runs from onCreateView. Fresco first shows a low-resolution
 * request built by ImageUrlUtil and then the full-size URL. A spinning loading drawable shows
 * while the image loads, and a fallback image shows if it fails. Dragging and zooming stay off
 * until the controller listener gets the final image and passes its size to the view.
 */
package com.jalvidor.base.ui.fragment;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.view.photodraweeview.OnViewTapListener;
import com.jalvidor.base.common.view.photodraweeview.PhotoDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

public class MagazineReadFragment extends BaseFragment<MagazineReadFragment.ReadDelegate> {

    /**
     * Filled only from the "param1" argument in onCreate; it stays null when no arguments were
     * set.
     */
    String imageUrl;

    /**
     * Putting the URL in the arguments Bundle lets it outlive fragment re-creation, because
     * onCreate reads it back under the same key.
     */
    public static MagazineReadFragment newInstance(String url) {
        MagazineReadFragment fragment = new MagazineReadFragment();
        Bundle args = new Bundle();
        args.putString("param1", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (getArguments() != null) {
            imageUrl = b.getString("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.magazine_read_fg, container, false);
        setupPhotoView(v);
        return v;
    }

    ///////////////////////////////////////////////////////////////////////////
    // User defined function
    ///////////////////////////////////////////////////////////////////////////

    void setupPhotoView(View v) {
        final PhotoDraweeView photoView = (PhotoDraweeView) v.findViewById(R.id.mgreaditem_image);
        // Drag and scale start disabled. handleFinalImage turns them on only after a decoded image
        // has given its width and height to update.
        photoView.setCanDrag(false);
        photoView.setCanScale(false);
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // mDelegate is the host supplied through BaseFragment, so every tap on the photo
                // reaches the delegate.
                mDelegate.onPhotoTap();
            }
        });
        // A null or empty URL is swapped for an empty string, so Uri.parse is never handed null.
        String url = TextUtils.isEmpty(imageUrl) ? "" : imageUrl;
        Uri uri = Uri.parse(url);
        // The loading drawable is wrapped in an AutoRotateDrawable that turns once every 500 ms to
        // act as the progress image. If the resource gives null, the progress image stays null.
        Drawable d = mActivity.getResources().getDrawable(R.drawable.loading);
        AutoRotateDrawable rotateDrawable = null;
        if (d != null) {
            rotateDrawable = new AutoRotateDrawable(d, 500);
        }
        // Both the loaded image and the failure image (empty_photo) are scaled with FIT_CENTER, so
        // the whole page fits inside the view.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mActivity.getResources())
                .setProgressBarImage(rotateDrawable)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setFailureImage(mActivity.getResources().getDrawable(R.drawable.empty_photo), ScalingUtils.ScaleType.FIT_CENTER)
                .build();
        photoView.setHierarchy(hierarchy);

        DraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                handleFinalImage(id, (ImageInfo) imageInfo, animatable);
            }

            // A null ImageInfo returns early, so the view stays locked against drag and zoom.
            // Otherwise gestures are enabled and the view is updated with the image's pixel size.
            public void handleFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (imageInfo == null) {
                    return;
                }
                photoView.setCanDrag(true);
                photoView.setCanScale(true);
                photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
            }
        })
                .setLowResImageRequest(ImageRequest.fromUri(ImageUrlUtil.getImageUrl(uri.toString())))
                .setImageRequest(ImageRequest.fromUri(uri))
                .setTapToRetryEnabled(false)
                .setOldController(photoView.getController())
                .setAutoPlayAnimations(true)
                .build();
        photoView.setController(controller);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Delegate
    ///////////////////////////////////////////////////////////////////////////
    public interface ReadDelegate {
        void onPhotoTap();
    }

}

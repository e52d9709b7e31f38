/*
 * Exposes a DynImageLayout subclass to React Native as the native view DynImageLayout. The source
 * prop feeds one or more image paths into the view, and each requestLayout on the view both
 * schedules an exact re-measure and reports the currently selected images. The report path is
 * wired in addEventEmitters, which installs a listener that turns the selected Uris into path
 * strings and dispatches them as a SelectedImagesEvent. JS receives these under the topChange name
 * with the paths in a data array. Layout requests made before the listener is set send no event.
 */
package com.jalvidor.base.ui.rn.module;

import android.content.Context;
import android.net.Uri;
import android.widget.LinearLayout;

import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 动态图片布局
 *
 */

class DynImageLayoutManager extends SimpleViewManager<DynImageLayoutManager.ImageLayoutView> {

    @Override
    protected ImageLayoutView createViewInstance(ThemedReactContext reactContext) {
        return new ImageLayoutView(reactContext);
    }

    /**
     * The uri key may hold a single string or an array of strings; a null map, a missing key or
     * any other value type is ignored. Array entries are copied in order into a list sized to the
     * array.
     */
    @ReactProp(name = "source")
    public void setSource(ImageLayoutView view, ReadableMap map) {
        if (map != null && map.hasKey("uri")) {
            ReadableType type = map.getType("uri");
            if (ReadableType.String == type) {
                view.addImagePath(map.getString("uri"));
            } else if (ReadableType.Array == type) {
                ReadableArray array = map.getArray("uri");
                int size = array.size();
                ArrayList<String> uris = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    uris.add(array.getString(i));
                }
                view.addImagePaths(uris);
            }
        }
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final ImageLayoutView view) {
        super.addEventEmitters(reactContext, view);
        // The listener captures this view and context, so each change is dispatched with this
        // view's tag; a null collection still sends an event carrying an empty list.
        view.setListener(new ImageLayoutView.OnImagesChangedListener() {
            @Override
            public void onImagesChanged(Collection<Uri> uris) {
                List<String> uriStrings = new ArrayList<>();
                if (uris != null) {
                    for (Uri uri : uris) {
                        uriStrings.add(uri.getPath());
                    }
                }
                SelectedImagesEvent event = new SelectedImagesEvent(view.getId(), uriStrings);
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(event);
            }
        });
    }

    @Override
    public String getName() {
        return "DynImageLayout";
    }

    static class ImageLayoutView extends DynImageLayout {

        private OnImagesChangedListener listener;

        /**
         * Measures with both specs EXACTLY at the current width and height, then lays out at the
         * current bounds, so children are re-arranged without the view changing size.
         */
        private final Runnable measureRunnable = new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        };

        public ImageLayoutView(Context context) {
            super(context);
            // Images are stacked top to bottom.
            setOrientation(LinearLayout.VERTICAL);
        }

        public void setListener(OnImagesChangedListener listener) {
            this.listener = listener;
        }

        /**
         * Every layout request, including ones raised by image changes, posts the measure pass to
         * run later and reports the current selection, so listeners may receive the same selection
         * more than once.
         */
        @Override
        public void requestLayout() {
            super.requestLayout();
            // 重新测量并布局，同时通知选中图片的变化
            post(measureRunnable);

            if (listener != null) {
                listener.onImagesChanged(getSelectedImages());
            }
        }

        public interface OnImagesChangedListener {
            void onImagesChanged(Collection<Uri> uris);
        }
    }

    /**
     * Holds one view's selected paths as given and reads them only when dispatched.
     */
    static class SelectedImagesEvent extends Event<SelectedImagesEvent> {
        private List<String> imagePaths;

        SelectedImagesEvent(int viewTag, List<String> imagePaths) {
            super(viewTag);
            this.imagePaths = imagePaths;
        }

        @Override
        @SuppressWarnings("deprecation")
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            WritableMap map = Arguments.createMap();
            WritableArray array = Arguments.createArray();
            if (imagePaths != null) {
                for (String path : imagePaths) {
                    array.pushString(path);
                }
            }
            // JS receives a map of the form {data: [paths]}, and a null list yields an empty
            // array.
            map.putArray("data", array);
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), map);
        }

        @Override
        public String getEventName() {
            // topChange is the event name React Native maps to a view's onChange prop.
            return "topChange";
        }
    }
}

package com.jalvidor.base.ui.rn.module;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.jalvidor.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The DynImageLayout view JS places: its "source" prop fills it, and the selection it reports is
 * sent to JS as a topChange event with the paths under "data". React Native's ThemedReactContext and
 * UIManagerModule need a library of React Native's (infer-annotation) that this class path lacks, so
 * the view is made as createViewInstance makes it and the event is checked as the dispatcher would
 * hand it to JS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class)
public class DynImageLayoutManagerTest {

    /**
     * Selected image paths in order, for comparing with the uri strings given to the view.
     */
    private static List<String> paths(DynImageLayoutManager.ImageLayoutView view) {
        List<String> out = new ArrayList<>();
        for (Uri uri : view.getSelectedImages()) {
            out.add(uri.getPath());
        }
        return out;
    }

    @Test
    public void theSourcePropFillsTheViewAndTheSelectionGoesToJs() {
        JsSide js = new JsSide(RuntimeEnvironment.getApplication());
        DynImageLayoutManager manager = new DynImageLayoutManager();
        assertEquals("DynImageLayout", manager.getName());
        // createViewInstance makes exactly this view; its ThemedReactContext can't be built without
        // infer-annotation.
        DynImageLayoutManager.ImageLayoutView view = new DynImageLayoutManager.ImageLayoutView(js.context);

        // "uri" may be a single string or an array of strings; each call replaces the whole
        // selection.
        manager.setSource(view, JavaOnlyMap.of("uri", "/sd/one.jpg"));
        assertEquals(Arrays.asList("/sd/one.jpg"), paths(view));
        manager.setSource(view, JavaOnlyMap.of("uri", JavaOnlyArray.of("/sd/two.jpg", "/sd/three.jpg")));
        assertEquals(Arrays.asList("/sd/two.jpg", "/sd/three.jpg"), paths(view));
        // A source without "uri", and a null source, both leave the selection unchanged, so the
        // two images from before remain.
        manager.setSource(view, JavaOnlyMap.of("width", 3));
        manager.setSource(view, null);
        assertEquals(2, view.getSelectedImages().size());

        // Ten paths against a limit of nine: the view keeps nine and shows a toast with the limit.
        // p0 and p1 stay first, which the event check below relies on.
        JavaOnlyArray ten = new JavaOnlyArray();
        for (int i = 0; i < 10; i++) {
            ten.pushString(new File("/sd/p" + i + ".jpg").getPath());
        }
        manager.setSource(view, JavaOnlyMap.of("uri", ten));
        assertEquals(9, view.getSelectedImages().size());
        assertEquals(js.context.getString(R.string.hint_send_image_limit, 9), ShadowToast.getTextOfLatestToast());

        final List<Object[]> received = new ArrayList<>();
        // Stands in for the JS-side emitter and records each call's arguments in order: view tag,
        // event name, payload.
        RCTEventEmitter toJs = JsSide.proxy(RCTEventEmitter.class, (p, m, a) -> {
            received.add(a);
            return null;
        });
        // Tag 7 is arbitrary. The event must carry it as its first argument so JS can find the
        // view.
        new DynImageLayoutManager.SelectedImagesEvent(7, paths(view).subList(0, 2)).dispatch(toJs);
        assertEquals(7, received.get(0)[0]);
        assertEquals("topChange", received.get(0)[1]);
        assertEquals(Arrays.asList("/sd/p0.jpg", "/sd/p1.jpg"), ((ReadableMap) received.get(0)[2]).getArray("data").toArrayList());
    }
}

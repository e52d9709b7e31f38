package com.jalvidor.base.ui.rn.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * React Native's Arguments makes native-backed maps and arrays (WritableNativeMap/Array, C++ through
 * JNI), which can't load on the JVM; under test it makes React Native's own Java-only ones.
 */
@Implements(Arguments.class)
public class ShadowArguments {
    @Implementation
    protected static WritableMap createMap() {
        // Robolectric runs these in place of Arguments' own statics, so every map or array a
        // module builds is a new, empty Java-only one.
        return new JavaOnlyMap();
    }

    @Implementation
    protected static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}

/*
 * Blends two packed ARGB colour ints by splitting each into its alpha, red, green and blue bytes,
 * interpolating every byte separately by a fraction, and packing the results back into one int.
 */
package com.jalvidor.base.ui.drag;

/**
 * 颜色混合器
 *
 */
public class ColorBlender {

    /**
     * 从源颜色不断过度到目标颜色
     *
     * @param fraction 范围0-1
     * @param startValue 源颜色
     * @param endValue 目标颜色
     */
    public static Object evaluate(float fraction, Object startValue, Object endValue) {
        // 颜色A-R-G-B，4个部分
        // 左移24位之后A放到了高8位，左移16位之后R在高8位，依次类推... ...
        int startInt = (Integer) startValue;
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;

        int endInt = (Integer) endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;

        // 每个分量按fraction线性插值后移回原来的位置
        return ((startA + (int) (fraction * (endA - startA))) << 24) //
                | ((startR + (int) (fraction * (endR - startR))) << 16) //
                | ((startG + (int) (fraction * (endG - startG))) << 8) //
                | ((startB + (int) (fraction * (endB - startB))));
    }
}

/*
 * Static measuring helpers for custom views.
 */
package com.zendania.cm.ecodrive;

import android.graphics.Paint;
import android.view.View.MeasureSpec;

/**
 * Measuring helpers shared by the custom widgets.
 */
public class Utils {

    /**
     * UNSPECIFIED yields defaultSize. EXACTLY and AT_MOST both return the spec's size as is, for
     * example 300 for AT_MOST 300.
     */
    public static int measure(int measureSpec, int defaultSize) {
        if (MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED) {
            return defaultSize;
        }
        return MeasureSpec.getSize(measureSpec);
    }

    public static float getMaxTextHeight(Paint.FontMetrics fm) {
        // top is negative above the baseline, so top -12 and bottom 3 give 15.
        return -fm.top + fm.bottom;
    }
}

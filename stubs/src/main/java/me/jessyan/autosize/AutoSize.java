/*
 * Stand-in for AndroidAutoSize (me.jessyan:autosize), which no registry here serves: puts an activity back
 * on the system's density. Activities are not adapted on their own here (the library does that from a
 * content provider of its manifest); the app's explicit AutoSizeCompat calls convert the density.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSize {
    private AutoSize() {
    }

    public static void cancelAdapt(Activity activity) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        setDensity(activity.getResources(), system.density, system.densityDpi, system.scaledDensity);
        setDensity(activity.getApplication().getResources(), system.density, system.densityDpi, system.scaledDensity);
    }

    static void setDensity(Resources resources, float density, int densityDpi, float scaledDensity) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.density = density;
        metrics.densityDpi = densityDpi;
        metrics.scaledDensity = scaledDensity;
    }
}

/*
 * Stand-in for AndroidAutoSize (me.jessyan:autosize), which no registry here serves: sets the density of
 * the given resources so that the screen's width (or height) measures the design size in dp.
 */
package me.jessyan.autosize;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    /** Uses the design width in dp that the app's manifest gives as meta-data "design_width_in_dp". */
    public static void autoConvertDensityOfGlobal(Resources resources) {
        Application app = ActivityThread.currentApplication();
        if (app == null) return;
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            int designWidth = info.metaData == null ? 0 : info.metaData.getInt("design_width_in_dp");
            if (designWidth > 0) autoConvertDensity(resources, designWidth, true);
        } catch (PackageManager.NameNotFoundException ignored) {
            // the app's own package is always there
        }
    }

    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        float density = (isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels) / sizeInDp;
        AutoSize.setDensity(resources, density, (int) (density * 160), density * system.scaledDensity / system.density);
    }
}

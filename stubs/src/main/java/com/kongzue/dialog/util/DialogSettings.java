/*
 * Stand-in for kongzue DialogV3 (com.kongzue.dialog_v3x:dialog), which no registry here serves: its global
 * settings. The themes colour the stand-in's dialogs; there is no blur here.
 */
package com.kongzue.dialog.util;

import android.content.Context;

public class DialogSettings {
    public enum STYLE { STYLE_MATERIAL, STYLE_KONGZUE, STYLE_IOS, STYLE_MIUI }

    public enum THEME { LIGHT, DARK }

    public static boolean isUseBlur = false;
    public static boolean modalDialog = false;
    public static STYLE style = STYLE.STYLE_MATERIAL;
    public static THEME theme = THEME.LIGHT;
    public static THEME tipTheme = THEME.DARK;

    /** Blur would need RenderScript, which the stand-in does not use: blur is turned off. */
    public static boolean checkRenderscriptSupport(Context context) {
        isUseBlur = false;
        return false;
    }

    /** The stand-in's dialogs read the settings when they are shown, so there is nothing to prepare. */
    public static void init() {
    }
}

/*
 * Stand-in for kongzue DialogV3 (com.kongzue.dialog_v3x:dialog), which no registry here serves: only the
 * setting of how notifications would show; the app shows none through it.
 */
package com.kongzue.dialog.v3;

public class Notification {
    public enum Mode { FLOATING_WINDOW, TOAST }

    public static Mode mode = Mode.FLOATING_WINDOW;
}

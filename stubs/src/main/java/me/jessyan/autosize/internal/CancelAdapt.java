/*
 * Stand-in for AndroidAutoSize (me.jessyan:autosize), which no registry here serves: marks an activity that
 * keeps the system's density.
 */
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}

/*
 * Stand-in for AndroidAutoSize (me.jessyan:autosize), which no registry here serves: the design size an
 * activity or fragment asks for.
 */
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}

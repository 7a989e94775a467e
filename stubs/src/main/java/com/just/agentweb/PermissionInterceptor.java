/*
 * Stand-in for AgentWeb (io.github.justson:agentweb-core), which no registry here serves:
 * asked first when a page wants a permission; true refuses it.
 */
package com.just.agentweb;

public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}

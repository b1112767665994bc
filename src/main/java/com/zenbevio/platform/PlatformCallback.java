/*
 * Single-method sink that receives an event group name and a JSON payload from `PlatformMgr`.
 */
package com.zenbevio.platform;

public interface PlatformCallback {
    void onCallback(final String code,String content);
}

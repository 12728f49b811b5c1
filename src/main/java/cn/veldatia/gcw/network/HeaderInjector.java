/*
 * Callback that lets callers add or override entries in JsonRequest's header map.
 */
package cn.veldatia.gcw.network;

import java.util.Map;

/**
 * 设置公共Header
 */
public interface HeaderInjector {
    void inject(Map<String, String> headers);
}

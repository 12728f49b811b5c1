/*
 * Stand-in for the analytics SDK's cache file callback (obfuscated as com.umeng.a.v.b), which
 * app/cache/CacheFileListener implements: a(file) before, b(file) for each file, c(file) after.
 */
package com.umeng.a.v;

import java.io.File;

public interface b {
    void a(File file);

    boolean b(File file);

    void c(File file);
}

/*
 * Stand-in for the social SDK's platform enum (obfuscated as com.umeng.socialize.bean.h): only the
 * platform the app names.
 */
package com.umeng.socialize.bean;

public enum h {
    SINA
}

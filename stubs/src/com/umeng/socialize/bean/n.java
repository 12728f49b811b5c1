/*
 * Stand-in for the social SDK's post data (obfuscated as com.umeng.socialize.bean.n): a plain type.
 */
package com.umeng.socialize.bean;

public class n {
}

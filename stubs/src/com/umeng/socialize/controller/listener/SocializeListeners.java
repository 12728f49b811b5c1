/*
 * Stand-in for the social SDK's listener holder (com.umeng.socialize.controller.listener
 * .SocializeListeners); the sharing service is not rebuilt: only the listener type the app names.
 */
package com.umeng.socialize.controller.listener;

public class SocializeListeners {

    /** Hears a post to a platform: a() when it starts, a(platform, code, data) when done. */
    public interface SnsPostListener {
        void a();

        void a(com.umeng.socialize.bean.h platform, int eCode, com.umeng.socialize.bean.n postData);
    }
}

/*
 * Implements the Umeng social-sharing post listener; neither callback changes any state or calls
 * anything.
 */
package cn.veldatia.gcw.util;

import com.umeng.socialize.controller.listener.SocializeListeners;

final class SinaShareListener implements SocializeListeners.SnsPostListener {
    
    @Override
    public void a() {
    }

    @Override
    public void a(com.umeng.socialize.bean.h platform, int eCode, com.umeng.socialize.bean.n postData) {
        if (eCode == 200 && platform == com.umeng.socialize.bean.h.SINA) {
        }
    }
    
}

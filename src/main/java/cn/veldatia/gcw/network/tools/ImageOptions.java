package cn.veldatia.gcw.network.tools;

import android.graphics.Bitmap;

import com.a.a.b.c_2;

public class ImageOptions {
    public static c_2 buildOptions(int defaultResId, int emptyUriResId,
            int failResId) {
        return new c_2.a_2()
                .b(defaultResId)
                .c(emptyUriResId)
                .d(failResId)
                .b(true).d(true)
                .e(true).a(Bitmap.Config.RGB_565)
                .d();
    }

    public static c_2 buildOptions(int resId) {
        return buildOptions(resId, resId, resId);
    }
}

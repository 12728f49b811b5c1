/*
 * Builds Universal Image Loader display options: placeholder images for loading, an empty URI and
 * failure, memory and disk caching, EXIF orientation, and RGB_565 bitmaps.
 */
package cn.veldatia.gcw.network.tools;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptions {
    public static DisplayImageOptions buildOptions(int defaultResId, int emptyUriResId,
            int failResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(emptyUriResId)
                .showImageOnFail(failResId)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Uses one drawable for all three placeholder states.
     */
    public static DisplayImageOptions buildOptions(int resId) {
        return buildOptions(resId, resId, resId);
    }
}

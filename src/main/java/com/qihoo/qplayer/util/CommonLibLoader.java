/*
 * Loading this class runs its static block once per class loader. The block loads the native
 * player library through LibUtils and calls QMediaPlayer.staticInit only if that load succeeds.
 * Calling the empty preload is enough to trigger it.
 */
package com.qihoo.qplayer.util;

import com.qihoo.qplayer.QMediaPlayer;

public class CommonLibLoader {

	public static void preload(){
		// do nothing
	}
	
    static {
        boolean result = LibUtils.loadMediaPlayerLibrary();
        Logger.debug("QUtils", "loadCommonLibrary", "loaded:" + result );
        if( result ){
			QMediaPlayer.staticInit();
        }
    }
}

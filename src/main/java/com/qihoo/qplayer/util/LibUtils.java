/*
 * Finds and loads the native media player library that matches the device CPU. readCpuInfo scans
 * /proc/cpuinfo into a cached LibInfo, and getSoSuffix picks the file suffix from it.
 * chooseLibPath must run first to set libDir, and loadMediaPlayerLibrary then loads from libDir
 * and records the outcome in libLoaded. The CPU info, suffix and versioned path are computed once
 * per process; libDir is overwritten on each chooseLibPath call.
 */
package com.qihoo.qplayer.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class LibUtils {

    /**
     * Joined with the player library version to name the private folder, so each version gets its
     * own folder.
     */
    public final static String VIDEOLIB_PREFIX = "videolib_"; 

    private static final String SO_EXT = ".so";

    /**
     * Stays null until getSoSuffix runs. It remains null on a CPU where neither ARMv7 nor ARMv6
     * was seen, so the lookup repeats on each call.
     */
    private static String soSuffix;

    private static LibInfo cpuInfo = null;
    
    private static boolean libLoaded = false;
    
    private static String libPath;
    
    private static String libDir;
    
    public static synchronized boolean isArmv6Supported() {
        if (null == cpuInfo) {
            cpuInfo = getCpuInfo();
        }
        return cpuInfo.hasArmv6;
    }

    public static class LibInfo {
        public boolean hasArmv6;
        public boolean hasArmv7;
        public boolean hasVfp;
        public boolean hasMicrosecondTimers;
        public boolean hasNeon;
        public boolean hasClflush;
        /*
         * the first bogoMips value found, -1 if none could be parsed
         */
        public float bogoMips;
        /**
         * Counts lines that start with "processor", which is one per listed core in the usual
         * cpuinfo layout.
         */
        public int processorCount;
    }
    
    public static LibInfo getCpuInfo() {
        if (null == cpuInfo) {
            try {
                cpuInfo = readCpuInfo();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cpuInfo;
    }


    /*
     * 读取/proc/cpuinfo，获取硬件支持能力
     */
    private static LibInfo readCpuInfo() throws IOException {
        boolean isArmv6 = false;
        boolean isArmv7 = false;
        boolean hasNeon = false;
        boolean hasVfp = false;
        boolean hasTime = false;
        boolean hasClf = false;
        int processors = 0;
        float bogoMips = -1.0f;
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String line;
            while (null != (line = br.readLine())) {
                // ARMv8 counts as ARMv7- and ARMv6-capable. Flags are only ever set, never
                // cleared, as lines are read.
                if (!isArmv7 && line.contains("ARMv8")) {
                    isArmv7 = true;
                    isArmv6 = true;
                }

                if (!isArmv7 && line.contains("ARMv7")) {
                    isArmv7 = true;
                    isArmv6 = true;
                }

                // ARMv6 is checked only while neither flag is set yet.
                if (!isArmv7 && !isArmv6 && line.contains("ARMv6")) {
                    isArmv6 = true;
                }

                if (line.contains("clflush size")) {
                    hasClf = true;
                }

                if (line.contains("microsecond timers")) {
                    hasTime = true;
                }

                // These are plain substring tests, so a Features line containing "vfpv3 neon" sets
                // both hasVfp and hasNeon.
                if (!hasNeon && line.contains("neon")) {
                    hasNeon = true;
                }

                if (!hasVfp && line.contains("vfp")) {
                    hasVfp = true;
                }

                if (line.startsWith("processor")) {
                    ++processors;
                }
                // Only the first parsed value is kept; for example, "BogoMIPS : 38.40" gives 38.4.
                // Text that won't parse leaves -1, so the next bogomips line is tried.
                if (bogoMips < 0 && line.toLowerCase(Locale.ENGLISH).contains("bogomips")) {
                    String[] bomipsArr = line.split(":");
                    try {
                        bogoMips = Float.parseFloat(bomipsArr[1].trim());
                    } catch (NumberFormatException e) {
                        bogoMips = -1.0f;
                    }
                }
            }
            // If reading fails, the flags found so far are still returned; a missing file yields
            // all false, 0 processors and -1.
            fr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        LibInfo info = new LibInfo();
        info.hasArmv6 = isArmv6;
        info.hasArmv7 = isArmv7;
        info.hasVfp = hasVfp;
        info.hasMicrosecondTimers = hasTime;
        info.hasNeon = hasNeon;
        info.hasClflush = hasClf;
        info.bogoMips = bogoMips;
        info.processorCount = processors;
        return info;
    }
    
    public static boolean isLoaded(){
    	return libLoaded;
    }
    
    
    public static String getVideoLibPath(Context context, String playerSoVersion){
    	
    	if( libPath == null ){
    		Logger.debug("LibUtils", "getVideoLibPath", "playerSoVersion: " + playerSoVersion );
    		// The path is cached on the first call, and later calls ignore playerSoVersion: asking
    		// for "1.2" first and then "1.3" still returns the 1.2 folder. The path ends in "/".
    		libPath = context.getDir( VIDEOLIB_PREFIX + playerSoVersion, Context.MODE_PRIVATE ).toString() + "/";
    	}
        return libPath;
    }
    
    public static String getLibDir(Context context) {
        // The lib folder beside the app's files folder, with a trailing "/".
        return context.getFilesDir().getParent() + "/lib/";
    }
    
    public static boolean isLibraryExist( String libDir ){
    	
    	boolean isExist = false;
    	
        /* neon(v7a special) > v7a > arm(except neon) */
    	String suffix = getSoSuffix() + SO_EXT;
    	
    	// For example, an ARMv7 CPU with NEON looks for "libmediaplayer-armeabi-v7a-neon.so", and
    	// an ARMv6-only CPU looks for "libmediaplayer-armeabi.so".
    	String libName = libDir + "libmediaplayer-armeabi" + suffix;

		Logger.debug("LibUtils", "isLibraryExist", "libName:"+libName);
    	
		File file = new File(libName);
		if (file != null && file.exists()) {
			isExist = true;
		}
		
		return isExist;
    }
    
    
    static String getSoSuffix() {
        if (null == soSuffix) {
            LibInfo libInfo = getCpuInfo();
            if (libInfo.hasArmv7) {
                // NEON is checked only within ARMv7, giving the preference order v7a-neon, then
                // v7a, then the plain ARMv6 name.
                soSuffix = libInfo.hasNeon ? "-v7a-neon" : "-v7a";
            } else if(libInfo.hasArmv6) {
                soSuffix = "";
            }
        }

        return soSuffix;
    }

    /**
     * 加载指定的so. so库名字规整: libxxx-<suffix>.so.
     * 
     * @param libName not contains so suffix like libvlcjni-xxx.so just libvlcjni
     *
     */
	static void loadLibrary(String libName) {
		// System.loadLibrary maps a name to lib<name>.so on the library path, so "foo" on an ARMv7
		// CPU without NEON loads libfoo-v7a.so.
		System.loadLibrary(libName + getSoSuffix());
	}

    static void loadLibraryByPath(String libPath) {
        // System.load needs an absolute file path, so libPath must be a full directory plus file
        // prefix.
        System.load(libPath + getSoSuffix() + SO_EXT);
    }
    
    /**
     * 加载播放器依赖so
     * @return true 成功加载
     */
    public static synchronized boolean loadMediaPlayerLibrary(){
    	
    	boolean result = false;
    	
        // libDir is null until chooseLibPath has run; in that case nothing is loaded and the
        // method returns false.
        if( libDir == null ){
        	libLoaded = false;
        	return result;
        }
        
        // Loading is tried only on ARMv6 or later; other CPUs give false.
        if( LibUtils.isArmv6Supported() ){
			try {
				loadLibraryByPath(libDir + "libmediaplayer-armeabi");
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				libLoaded = false;
				return result;
			}
			
			libLoaded = true;
			result = true;
			
		} else {
			libLoaded = false;
		}
    	
    	return result;
    }
    
    /**
     * Checks the app's lib folder first, then the versioned private folder. If neither holds the
     * file, it returns false but still points libDir at the private folder, so
     * loadMediaPlayerLibrary will look there.
     */
    public static boolean chooseLibPath(Context context, String playerSoVersion){
    	boolean result = true;
		if (LibUtils.isLibraryExist(LibUtils.getLibDir(context))) {
			LibUtils.libDir = LibUtils.getLibDir(context);
		} else if (LibUtils.isLibraryExist(LibUtils.getVideoLibPath(context,
				playerSoVersion))) {
			LibUtils.libDir = LibUtils.getVideoLibPath(context,
					playerSoVersion);
		} else {
			LibUtils.libDir = LibUtils.getVideoLibPath(context,
					playerSoVersion);
			result = false;
		}
    	return result;
    }
}

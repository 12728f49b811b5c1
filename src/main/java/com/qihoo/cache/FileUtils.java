/*
 * Deletes single files or whole directory trees. deleteAny checks what the path names and hands
 * off to deleteFile or deleteDirectory. deleteDirectory walks the children depth-first, calling
 * itself for subfolders and deleteFile for files, and removes the folder itself only after all
 * children are gone.
 */
package com.qihoo.cache;

import android.util.Log;

import java.io.File;

public class FileUtils {

	
	
	private static final String TAG = "FileUtils";
	
	/**
	 * 删除文件
	 * @param path 文件路径
	 * @return 是否删除成功
	 */
	public static boolean deleteFile(String path) {
		// Returns false for a null path, a missing file, or a delete that fails.
		boolean executeResult = false;
		if( path != null ){
			File file = new File( path );
			if( file.exists() ){
				Log.d(TAG, "path: " + path );
				executeResult = file.delete();
			}
		}
		return executeResult;
	}
	
	/**
	 * 删除目录及目录下的文件
	 * @param path 文件或目录路径
	 * @return 是否删除成功
	 */
	public static boolean deleteAny(String path){
		// Any exception becomes false, for example the NullPointerException a null path causes in
		// the File constructor.
		try{
			File fileAny = new File( path );
			boolean executeResult = false;
			if( fileAny.exists() ){
				if( fileAny.isFile() ){
					executeResult = deleteFile( path );
				}else{
					executeResult = deleteDirectory( path );
				}
			}
			return executeResult;
		}catch(Exception e){
			return false;
		}
	}
	
	
	/**
	 * 删除目录
	 * @param directory 目录路径
	 * @return 是否删除成功
	 */
	 public static boolean deleteDirectory(String directory) {
	        boolean result = false;
	        // A trailing separator is added, so "/a/b" becomes "/a/b/"; File drops it again when
	        // it builds the path.
	        if (!directory.endsWith(File.separator)) {
	            directory = directory + File.separator;
	        }
	        File dirFile = new File(directory);
	        if (!dirFile.exists() || !dirFile.isDirectory()) {
	            return result;
	        }
	        result = true;
	        File[] files = dirFile.listFiles();
	        for (int i = 0; i < files.length; i++) {
	            if (files[i].isFile()) {
	            	result = deleteFile(files[i].getAbsolutePath());
	                // The first failure stops the walk, leaving later entries and the folder in
	                // place, and the method returns false.
	                if (!result){
	                	break;
	                }
	            } else {
	            	result = deleteDirectory(files[i].getAbsolutePath());
	                if (!result)
	                    break;
	            }
	        }
	        
	        // An empty folder keeps result true from above, so the folder itself is still deleted.
	        if( result ){
	        	result = dirFile.delete();
	        }
	        return result;
	 }
	 
	 
}

/*
 * Stores string values as files under a caller-given folder, one file per key, and reads or
 * deletes them by the same path. readFile can first replace the key with its MD5 hex text from
 * Md5Util. writeFile and deleteFile use the key exactly as given. So a value written under a plain
 * key is read back with enableMd5 false, or else the caller passes the hex digest as the key. All
 * three methods return null or false on an empty path or key instead of throwing.
 */
package com.qihoo.cache;

import android.text.TextUtils;
import android.util.Log;

import com.app.stream.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class CacheManager {

	
	/**
	 * @param path 缓存文件夹
	 * @param key  缓存键
	 * @param enableMd5  是否启用md5存储key
	 * @return 缓存信息
	 */
	public static String readFile(String path, String key, boolean enableMd5) {
		
		String jsonData = null;
		
		if( TextUtils.isEmpty(path) || TextUtils.isEmpty(key) ){
			return jsonData;
		}
		
		if( enableMd5 ){
			// With hashing on, the file name becomes the 32-character lowercase hex digest of the
			// key's bytes, encoded with the platform default charset.
			key = Md5Util.md5Hex( key.getBytes() );
		}
		
		String filePath = path + File.separator + key;
		
		File cacheFile = new File( filePath );
		
		if( cacheFile.exists() ){
			StringBuilder sb = new StringBuilder();
			FileReader reader = null;
			try {
				// FileReader decodes with the platform default charset and the text is gathered in
				// 1024-char chunks. A file that does not exist returns null, not an empty string.
				reader = new FileReader( cacheFile );
				char[] buff = new char[1024];
				int length;
				while( ( length = reader.read( buff ) ) != -1 ){
					sb.append( new String( buff, 0, length ) );
				}
				// A read that fails part way gives null, not the part read.
				jsonData = sb.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IoUtils.closeQuietly( reader );
			}
		}
		
		return jsonData;
	}
	
	
	/**
	 * 写文件
	 * @param path 缓存文件夹
	 * @param key  缓存键
	 * @param value 缓存数据
	 * @return 是否写入成功
	 */
	public static boolean writeFile(String path, String key, String value) {
		
		boolean executeResult = false;
		if( TextUtils.isEmpty(path) || TextUtils.isEmpty(key) ){
			return executeResult;
		}
		
		FileWriter writer = null;
		try {
			String filePath = path + File.separator + key;
			File file = new File(filePath);
			
			File fileParent = file.getParentFile();
			if (!fileParent.exists()) {
				// The result of mkdirs is not checked; if the folder can't be made, the FileWriter
				// below throws and the method returns false.
				fileParent.mkdirs();
			}
			
			// FileWriter opens without append, so an existing file is truncated and each write
			// replaces the whole value.
			writer = new FileWriter(filePath);
			writer.write(value);
			writer.flush();
			writer.close();
			executeResult = true;
		} catch (IOException e) {
			e.printStackTrace();
			// On success the writer was already closed above, so closing here covers only the
			// failure path.
			IoUtils.closeQuietly(writer);
		}
		return executeResult;
	}
	
	/**
	 * @param path  缓存文件夹
	 * @param key   缓存键
	 * @return 是否删除成功
	 */
	public static boolean deleteFile(String path, String key){
		boolean executeResult = false;
		if( TextUtils.isEmpty(path) || TextUtils.isEmpty(key) ){
			return executeResult;
		}
		
		String filePath = path + File.separator + key;
		Log.e("CacheManager", " delete filePath: " + filePath );
		File cacheFile = new File( filePath );
		if( cacheFile.exists() ){
			// False covers both a missing file and a delete that failed.
			executeResult = cacheFile.delete();
		}
		return executeResult;
	}
}

/*
 * Turns a byte array into its MD5 digest written as lowercase hexadecimal text, two characters per
 * digest byte.
 */
package com.qihoo.cache;

import java.security.MessageDigest;

public class Md5Util {

	  /** 
	   * 计算MD5
	   */
	  public static String md5Hex(byte[] source)
	  {
		  StringBuffer hexString = new StringBuffer();
		  try
		  { 
			  // If the digest throws, the trace is printed and the text built so far is returned,
			  // which is empty when the failure comes before the loop.
			  MessageDigest md = MessageDigest.getInstance("MD5");
			  md.update(source);

			  byte[] hash = md.digest();

			  for (int i=0; i<hash.length; i++)
			  {
				  // Masking with 0xFF maps a signed byte to 0..255. For example, byte -1 gives
				  // "ff", and byte 10 gives "a", which is padded below to "0a".
				  String hex = Integer.toHexString(0xFF & hash[i]);
				  if (hex.length() == 1)
				  { 
					  hexString.append('0');
				  }
				  hexString.append(hex);
			  }
		  }
		  catch(Exception e)
		  {
			  e.printStackTrace();
		  }
		  return hexString.toString();
	  }
}

/*
 * Formats log lines and passes them to android.util.Log under one fixed tag, filtered by a static
 * level. Each public method checks the level first. log() then appends any exception's stack trace
 * to the message and joins class, method and message with backquotes, and printLog picks the
 * matching Log method.
 */
package com.qihoo.qplayer.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class Logger {
	
    private final static String TAG = "myhc";

    /**
     * By ordinal the levels run ERROR < WARN < DEBUG, and a call passes when level's ordinal is at
     * least the call's own. With this ERROR default, which nothing in the class changes, debug and
     * warn return at once and only error calls print.
     */
    private static LogLevel level = LogLevel.ERROR;
	
	public static void debug( String className, String methodName, String message ){
		debug( className, methodName, message, null );
	}
	
	public static void debug( String className, String methodName, String message, Exception exp ){
		
		if( level.ordinal() < LogLevel.DEBUG.ordinal() ){
			return ;
		}
		
		log( LogLevel.DEBUG, className, methodName, message, exp );
	}
	
	public static void debug( String className, String methodName, Exception exp ){
		debug( className, methodName, "", exp );
	}
	
	public static void warn( String className, String methodName, String message ){
		warn( className, methodName, message, null );
	}

	public static void warn( String className, String methodName, String message, Exception exp ){
		
		if( level.ordinal() < LogLevel.WARN.ordinal() ){
			return ;
		}
		
		log( LogLevel.WARN, className, methodName, message, exp );
	}
	
	public static void error( String className, String methodName, String message ){
		if( level.ordinal() < LogLevel.ERROR.ordinal() ){
			return ;
		}
		log( LogLevel.ERROR, className, methodName, message, null );
	}
	
	public static void error( String className, String methodName, String message, Exception exp ){
		
		if( level.ordinal() < LogLevel.ERROR.ordinal() ){
			return ;
		}
		
		log( LogLevel.ERROR, className, methodName, message, exp );
	}
	
	public static void error( String className, String methodName, Exception exp ){
		if( level.ordinal() < LogLevel.ERROR.ordinal() ){
			return ;
		}
		
		log( LogLevel.ERROR, className, methodName, "", exp );
	}
	
	private static void log( LogLevel logLevel, String className, String methodName, String message, Exception exception ){

        if( exception != null ){
        	// For example, message "x" with an exception gives "x\r\n" followed by the trace; a
        	// null or empty message gives the trace alone.
        	message = message != null && message.length()>0 ? message + "\r\n" + stackTraceToString( exception) : stackTraceToString( exception );
        }
		
		if( className == null ){
			className = "";
		}
		
		if( methodName == null ){
			methodName = "";
		}

        // For example, "A", "m", "hi" gives "A`m`hi", and a null class name gives "`m`hi". A null
        // message with no exception prints as "null".
        printLog( logLevel , String.format( "%s`%s`%s", className, methodName, message ) );
	}
	
	private static void printLog( LogLevel logLevel , String message ){
    	
		switch( logLevel ){
		case DEBUG:
			Log.d( TAG, message );
			break;
		case WARN:
			Log.w( TAG, message );
			break;
		case ERROR:
			Log.e( TAG, message );
			break;	
		}
    }
	
    /**
     * 将抛出的异常转换为String 
     * @param e
     * @return Exception发生时的堆栈及调用信息
     */
	private static String stackTraceToString( Exception e ){
		// The trace is printed into an in-memory stream, which toString decodes with the default
		// charset.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		e.printStackTrace(ps);
		return baos.toString();
	}
	
	public enum LogLevel{
		ERROR, WARN, DEBUG,
	}
}

/*
 * Process-wide crash handler: init saves a context and the previous default handler, then installs
 * the shared instance in their place. On a crash it passes the throwable to ExceptionHandlerUtil;
 * the else branch waits, then sends a local stop broadcast. Both paths end by killing the current
 * process.
 */
package com.example.xiaoyi.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 未捕获异常捕获类
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	
	public static final String TAG = "ExceptionHandler";
	private static ExceptionHandler INSTANCE = new ExceptionHandler();
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	
	public static ExceptionHandler getInstance(){
		return INSTANCE;
	}
	
	
	

	public void init(Context context){
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		Write.setTAG(ExceptionHandler.class.getName());  
	}




	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleAllException returns false only for a null throwable, and calling it already logs
		// and starts the toast, so a real exception normally reaches the else branch.
		if(mDefaultHandler!=null&&!ExceptionHandlerUtil.handleAllException(mContext, ex)){
			StackTraceElement[] sta = ex.getStackTrace();
	    	StackTraceElement st = sta[0];
	        Write.debug("File="+st.getFileName());  
	        Write.debug("Line="+st.getLineNumber());  
	        Write.debug("Method="+st.getMethodName());  
	        Write.debug("Message = " + ex.getMessage());  
	        Write.debug("StackTraceElement = " + ex.getMessage());  
			
			Write.debug("method name --> uncaughtException :" + ex.getMessage());
			mDefaultHandler.uncaughtException(thread, ex);
		}else{
			try {
		        // The pause gives the toast thread time to appear before the process is killed.
		        Thread.sleep(2000);
		    } catch (InterruptedException e) {
		    	StackTraceElement[] sta = ex.getStackTrace();
		    	StackTraceElement st = sta[0];
		        Write.debug("File="+st.getFileName());  
		        Write.debug("Line="+st.getLineNumber());  
		        Write.debug("Method="+st.getMethodName());  
		        Write.debug("Message = " + ex.getMessage());  
		        Write.debug("StackTraceElement = " + ex.getMessage());  
				Write.debug("method name --> uncaughtException :" + ex.getMessage());
		    }
			Intent intent = new Intent("android.intent.action.stop");
			MyApplication.getLocalMan().sendBroadcast(intent);
		}
		try {
	        android.os.Process.killProcess(android.os.Process.myPid());
	    } catch (Exception e) {
	    	Write.debug("method name --> uncaughtException :" + e.getMessage());
	    }
	}
}

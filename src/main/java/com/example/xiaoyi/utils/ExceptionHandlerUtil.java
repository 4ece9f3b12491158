/*
 * Logs where a throwable was raised and shows a long toast from a new thread, returning true for
 * any non-null throwable.
 */
package com.example.xiaoyi.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

public class ExceptionHandlerUtil {
	
	public  static boolean  handleAllException(final Context context,Throwable ex){
    	if(ex == null)return false;
    	StackTraceElement[] sta = ex.getStackTrace();
    	StackTraceElement st = sta[0];
        Write.debug("File="+st.getFileName());  
        Write.debug("Line="+st.getLineNumber());  
        Write.debug("Method="+st.getMethodName());  
        Write.debug("Message = " + ex.getMessage());  
        Write.debug("StackTraceElement = " + ex.getMessage());  
		Write.debug("method name --> handleAllException :" + ex.getMessage());
		new Thread(){
	
			@Override
			public void run() {
				// The new thread has no Looper; prepare and loop give the Toast one, and loop
				// keeps the thread running.
				Looper.prepare();
				Toast.makeText(context, "程序出现异常", Toast.LENGTH_LONG).show();
				Looper.loop();
			};
		}.start();
		return true;
	}

}

package com.example.xiaoyi.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 判断明细只能带一个符号,只能输入一个点
 * 
 * 使用方式：EditText mEdit1; mEdit1.addTextChangedListener(watcher);
 * 
 */
public class MyNumberWatcher implements TextWatcher {

	private EditText tv;
	/**
	 * 倍数
	 * 1 -- 不能输入小数点
	 * 10/100/1000 -- 最多1/2/3位小数
	 * 其他 -- 最多4位小数
	 */
	private String modLength;
	
	public MyNumberWatcher(String modLength, EditText tv) {
		this.tv = tv;
		this.modLength = modLength;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Invalid input is undone by cutting the count characters just typed at start; setText
		// below fires this method again with the restored text, which passes these checks.
		if(s==null||"".equals(s.toString())){
			return;
		}
		String str=s.toString();
		String[] strArray=str.split("\\.");
		int multiNum=1;
		try {
			// When modLength is not a number, multiNum stays 1, so no decimal point is allowed.
			multiNum=Integer.parseInt(modLength);
		} catch (NumberFormatException e) {
			Write.debug("multiNum error NumberFormatException:"+e.getMessage());
		}
		if(multiNum==1){//不能输入小数点
			if(str.contains(".")){
				tv.setText(str.substring(0, start) + str.substring(start + count));
				tv.setSelection(start);
			}
		}
		// Example with multiNum 100: typing 6 after "3.45" gives 3 decimals, more than the limit
		// of 2, so the 6 is cut back out.
		if(strArray.length==2){
			int len=4;
			if(multiNum==10){
				len=1;
			}else if(multiNum==100){
				len=2;
			}else if(multiNum==1000){
				len=3;
			}
			if(strArray[1].length()>(len)){
				tv.setText(str.substring(0, start) + str.substring(start + count));
				tv.setSelection(start);
				return;
			}
		}
		if (!TextUtils.isEmpty(str)) {
			// With limit -2 trailing empty parts are kept, so "1..", "--" or "1+" are caught. A
			// sign is allowed only as the first character, and + and - never together.
			if ((str.split("\\.", -2).length > 2) || (str.split("-", -2).length > 2)||(str.split("\\+", -2).length > 2)
					|| (str.contains("+")&&str.contains("-")) 
					|| (str.contains("+") && str.lastIndexOf("+")>0)
					|| (str.contains("-") && str.lastIndexOf("-")>0)){
				tv.setText(str.substring(0, start) + str.substring(start + count));
				tv.setSelection(start);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}

/*
 * Gives fragments shared helpers that read strings and colors from the app resources and paint
 * views in the main theme color. Each helper calls getResources(), so it may only be used while
 * the fragment is attached to an activity.
 */
package com.example.xiaoyi.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.xiaoyi_txms.R;

public class BaseFragment extends Fragment{

	/**
	 * 查找注册按钮
	 * @param context
	 */
	public void checkLogin(View context) {
		Button register = (Button) context.findViewById(R.id.register);
	}

	public String getResourcesString(int id) {
		return getResources().getString(id);
	}

	public int getResourcesColor(int id) {
		return getResources().getColor(id);
	}

	/**
	 * Sets the background to main_color, and the two text helpers below set the text color to that
	 * same value.
	 */
	public void setBackgroundTheme(View view){
		view.setBackgroundColor(getResources().getColor(R.color.main_color));
	}

	public void setTextViewTheme(TextView view){
		view.setTextColor(getResources().getColor(R.color.main_color));
	}

	public void setEditTextTheme(EditText view){
		view.setTextColor(getResources().getColor(R.color.main_color));
	}

	public int getColorRs(int rs) {
		return getResources().getColor(rs);
	}


	public String getStringRs(int rs) {
		return getResources().getString(rs);
	}
}

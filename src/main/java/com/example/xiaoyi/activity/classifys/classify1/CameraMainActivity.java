/*
 * Sets up the activity_camera_main screen through BaseActivity with its right button hidden, then
 * titles it with the "classify" string from the launching intent's extras, closing the activity at
 * once when there is no intent or no extras.
 */
package com.example.xiaoyi.activity.classifys.classify1;

import android.content.Intent;
import android.os.Bundle;

import com.example.xiaoyi.activity.BaseActivity;
import com.example.xiaoyi_txms.R;

public class CameraMainActivity extends BaseActivity {
	private String classify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_camera_main);
		alabHideButtonRight(true);

		getData();
	}

	private void getData() {
		Intent mIntent = getIntent();
		if (mIntent != null) {
			Bundle mBundle = mIntent.getExtras();
			if (mBundle != null) {
				classify = mBundle.getString("classify");
				setTitle(classify);
			}else{
				finish();
			}
		}else{
			finish();
		}
	}
}

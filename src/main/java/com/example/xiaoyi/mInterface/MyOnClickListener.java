/*
 * Click listener whose onClick does nothing, so attached views ignore taps.
 */
package com.example.xiaoyi.mInterface;

import android.view.View;

public class MyOnClickListener implements View.OnClickListener{

	@Override
	public void onClick(View v) {
	}
}

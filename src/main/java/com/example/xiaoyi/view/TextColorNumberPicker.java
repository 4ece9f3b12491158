package com.example.xiaoyi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.example.xiaoyi.utils.LogUtil;

import java.lang.reflect.Field;

/**
 * NumberPicker whose selection divider colour can be changed. NumberPicker has no API for it, so
 * the private mSelectionDivider field is set by reflection; where that fails the default stays.
 */
public class TextColorNumberPicker extends NumberPicker {

	public TextColorNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This changes the picker passed in, which need not be this one. If the field is missing or
	 * refuses access, the failure is only logged and the default divider stays.
	 */
	public void setNumberPickerDividerColor(NumberPicker numberPicker) {
		try {
			Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
			field.setAccessible(true);
			field.set(numberPicker, new ColorDrawable(Color.parseColor("#DDDDDD")));
			// The new drawable shows only after a redraw.
			numberPicker.invalidate();
		} catch (Exception e) {
			LogUtil.d("TAG", "setNumberPickerDividerColor exception:" + e.getMessage());
		}
	}
}

/*
 * Dialogs for picking a date or a time of day with three number pickers, returning the choice as a
 * formatted string. The constructors store the starting values, and onCreate applies them to the
 * pickers along with each picker's range and change listener. Each change writes the picker's
 * value into the static str1 to str3 fields and refreshes the label through timeSet. In date mode
 * it first runs dayOfMonthSet so the day range fits the month and year. Button callbacks are wired
 * in onCreate only if their listeners were set beforehand, and getDate reads the pickers back into
 * a string.
 */
package com.example.xiaoyi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.xiaoyi.utils.FitScreenTool;
import com.example.xiaoyi_txms.R;

public class DatePickDialog extends Dialog {
    public static final int TYPE_DATE = 11;
    public static final int TYPE_TIME = 22;
    private NumberPicker np1;
    private NumberPicker np2;
    private NumberPicker np3;
    /**
     * Label text built by timeSet and written to date_text.
     */
    private String time_str;
    private static final String SLIP_STR = " - ";
    /**
     * These three are static, so every instance reads and writes the same values, and the latest
     * constructor call or picker change wins.
     */
    private static String str1 = "1970";
    private static String str2 = "1";
    private static String str3 = "1";
    private TextView date_text;
    /**
     * Read once in onCreate; a listener set after the dialog is first created gets no button
     * wiring.
     */
    private DialogInterface.OnClickListener backButtonClickListener,confirmButtonClickListener;
    private FitScreenTool mst = FitScreenTool.singleTonHolizontal();
    private int style=TYPE_DATE;
    private int first = 1970;
    private int two = 1, three = 1;
    /**
     * Used as the first picker's range only in TYPE_TIME, and only when both differ from -1.
     */
    private int min=-1,max=-1;
    /**
     * Values outside 1 to 3 hide nothing; onCreate only calls hideFun for 1, 2 or 3.
     */
    private int hideFunIndex = -1;

    public DatePickDialog(Context context) {
        super(context, R.style.dialog_two);
    }
    /**
     * first, two, three: initial values of the three pickers
     * (year, month, day for TYPE_DATE; hour, minute, second for TYPE_TIME);
     * style: TYPE_DATE or TYPE_TIME
     */
    public DatePickDialog(Context context, int first, int two, int three, int style) {
        super(context, R.style.dialog_two);
        str1 = first+"";
        str2 = two+"";
        str3 = three+"";
        this.first = first;
        this.two = two;
        this.three = three;
        // time_set is loaded only by the constructors that take values, so the one-argument
        // constructor leaves it null.
        time_set = context.getResources().getString(R.string.set_time);
        this.style = style;
    }
    
    /**
     * first, two, three: initial values of the three pickers;
     * style: TYPE_DATE or TYPE_TIME;
     * min, max: range of the first picker for TYPE_TIME (-1 for the default);
     * hideFunIndex: picker (1-3) to hide
     */
    public DatePickDialog(Context context, int first, int two, int three, int style,int min,int max,int hideFunIndex) {
        super(context, R.style.dialog_two);
        str1 = first+"";
        str2 = two+"";
        str3 = three+"";
        this.first = first;
        this.min = min;
        this.max = max;
        this.two = two;
        this.three = three;
        this.hideFunIndex = hideFunIndex;
        time_set = context.getResources().getString(R.string.set_time);
        this.style = style;
    }
    /**
     * Must run after onCreate has found the pickers, because np1 to np3 are null before then. Any
     * other order value hides nothing but still refreshes the label.
     */
    public void hideFun(int order){
    	switch (order) {
		case 1:
		{
			np1.setVisibility(TextView.GONE);
		}
			break;
		case 2:
		{
			np2.setVisibility(TextView.GONE);
		}
			break;
		case 3:
		{
			np3.setVisibility(TextView.GONE);
		}
			break;
		default:
			break;
		}
    	timeSet();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datepick_dialog);
        np1 = (NumberPicker) findViewById(R.id.np1);
        np2 = (NumberPicker) findViewById(R.id.np2);
        np3 = (NumberPicker) findViewById(R.id.np3);
        date_text = (TextView) findViewById(R.id.date_text);
        // Hiding happens before the ranges are set, and hideFun's timeSet call reads whatever
        // values the pickers hold at that point.
        if(hideFunIndex > 0 && hideFunIndex < 4){
        	hideFun(hideFunIndex);
        }
        if(style==TYPE_DATE)
        {
	        np1.setMaxValue(2054);
	        np1.setMinValue(1970);
        }else if(style==TYPE_TIME)
        {
        	// For example, min 8 and max 20 give hours 8 to 20; if either is -1, the range is 0 to
        	// 23.
        	if(min != -1 && max != -1){
        		np1.setMaxValue(max);
                np1.setMinValue(min);
        	}else{
        		np1.setMaxValue(23);
                np1.setMinValue(0);
        	}
        }
        // Blocking descendant focus stops the picker's inner text field from taking focus, so
        // values change only by scrolling.
        np1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np1.setValue(first);
        np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                str1 = np1.getValue() + "";
                // A year change can turn February 29 into 28 days, so the day range must be
                // recomputed before the label is.
                if(style==TYPE_DATE){
                    dayOfMonthSet();
                }
                timeSet();
            }
        });
        if(style==TYPE_DATE)
        {
	        np2.setMaxValue(12);
	        np2.setMinValue(1);
        }else if(style==TYPE_TIME)
        {
        	np2.setMaxValue(59);
	        np2.setMinValue(0);
        }
        np2.setValue(two);
        np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                str2 = np2.getValue() + "";
                if(style==TYPE_DATE)
                {
                    dayOfMonthSet();
                }
                timeSet();
            }
        });
        // In date mode the day range must be set from the current month and year before
        // np3.setValue(three), so a starting day of 29 to 31 fits the range.
        if(style==TYPE_DATE)
        {
        	dayOfMonthSet();
        }else if(style==TYPE_TIME)
        {
        	np3.setMaxValue(59);
	        np3.setMinValue(0);
        }
        np3.setValue(three);
        np3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                str3 = np3.getValue() + "";
                timeSet();
            }
        });
        
        /** Cancel */
        if(backButtonClickListener!=null)
        {
	        Button bckButton = (Button) findViewById(R.id.dialog_back);
	        bckButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// -2 is the value of DialogInterface.BUTTON_NEGATIVE; the listener gets a new
	            	// unshown dialog rather than this one.
	            	backButtonClickListener.onClick(new DatePickDialog(getContext()), -2);
	                dismiss();
	            }
	        });
        }
        
        /** Confirmation */
        if(confirmButtonClickListener!=null)
        {
	        Button cfmButton = (Button) findViewById(R.id.dialog_confirm);
	        cfmButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// -1 is the value of DialogInterface.BUTTON_POSITIVE, and the dialog dismisses
	            	// itself after the callback returns.
	            	confirmButtonClickListener.onClick(new DatePickDialog(getContext()), -1);
	                dismiss();
	            }
	        });
        }
        // Runs once all three pickers hold their ranges and values, so the first label matches the
        // starting values.
        timeSet();
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.mm_layout);
        mst.adjustViewLayout(layout);
    }
    
    /**
     * Sets the day picker's range from the month in np2 and the year in str1. For example, month 2
     * of 2024 gives 29, 1900 gives 28 (divisible by 100 but not by 400), and 2000 gives 29.
     */
    private void dayOfMonthSet() {
        // The month is read from the picker itself, not from the static str2, so the check uses
        // the live value.
        str2 = np2.getValue() + "";
        if (str2.equals("1") || str2.equals("3") || str2.equals("5") || str2.equals("7") || str2.equals("8")
                || str2.equals("10") || str2.equals("12")) {
            // 31
            np3.setMaxValue(31);
            np3.setMinValue(1);
        } else if (str2.equals("4") || str2.equals("6") || str2.equals("9") || str2.equals("11")) {
            // 30
            np3.setMaxValue(30);
            np3.setMinValue(1);
        } else if (Integer.parseInt(str1) % 4 == 0 && Integer.parseInt(str1) % 100 != 0
                || Integer.parseInt(str1) % 400 == 0) {
            // 29
            np3.setMaxValue(29);
            np3.setMinValue(1);
        } else {
            // 28
            np3.setMaxValue(28);
            np3.setMinValue(1);
        }
    }
    /**
     * Call before the first show, because onCreate decides once whether to wire the cancel button.
     */
    public void setBackButton(DialogInterface.OnClickListener onClickListener) {
        this.backButtonClickListener = onClickListener;
    }
    public void setConfirmButton(DialogInterface.OnClickListener onClickListener) {
        this.confirmButtonClickListener = onClickListener;
    }
    /**
     * Before onCreate the pickers are null, so the constructor's values come back unpadded, as in
     * "2024-3-5".
     */
    public String getDate()
    {
    	if(np1 != null){
    		str1 = np1.getValue() + "";
    	}
    	if(np2 != null){
    		// Month or minute and day or second are padded to two digits, but the first picker is
    		// not. For example, 2024/3/5 gives "2024-03-05" and 7/5/9 gives "7:05:09".
    		if(np2.getValue()>9)
    		{
    			str2 = np2.getValue() + "";
    		}else
    		{
    			str2 = "0"+np2.getValue() + "";
    		}
    	}
    	if(np3 != null){
    		if(np3.getValue()>9)
    		{
    			str3 = np3.getValue() + "";
    		}else
    		{
    			str3 = "0"+np3.getValue() + "";
    		}
    	}
        return style==TYPE_DATE?(str1 + "-" + str2 + "-" + str3):(str1 + ":" + str2 + ":" + str3);
    }
    @Override
    public void show() {
        super.show();
    }
    
    // 设置显示时间
    private String time_set;
    /**
     * In date mode, values 2024, 3 and 5 give "2024 - 3 - 5"; with np3 hidden this is "2024 - 3",
     * and with np2 and np3 both hidden it is "2024".
     */
    private void timeSet() {
        if(style==TYPE_DATE)
        {
	        time_str = np1.getValue() + SLIP_STR + np2.getValue() + SLIP_STR + np3.getValue();
	        if ((np2.getVisibility() == View.INVISIBLE || np2.getVisibility() == View.GONE)
	                && (np3.getVisibility() == View.INVISIBLE || np3.getVisibility() == View.GONE)) {
	            time_str = np1.getValue() + "";
	        } else if (np3.getVisibility() == View.INVISIBLE || np3.getVisibility() == View.GONE) {
	            time_str = np1.getValue() + SLIP_STR + np2.getValue();
	        }
        }else if(style==TYPE_TIME)
        {
        	// Time mode shows the fixed set_time string, not the picked values.
        	time_str=time_set;
        }
        
        date_text.setText(time_str);
    }
}

/*
 * A single-choice list dialog built at creation time from an array of labels. layout inflates one
 * row per label, checks the radio button of the row at selectIndex, and tags each row with its
 * index. A tapped row passes that index to onSelected.
 */
package com.example.xiaoyi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.xiaoyi.utils.FitScreenTool;
import com.example.xiaoyi_txms.R;

/**
 * Lists one row per entry in selectData and marks the row at index selectIndex; subclasses override
 * onSelected to react to a pick.
 */
public class SelectSpinnerDialog extends Dialog{
    private FitScreenTool mst = FitScreenTool.singleTonHolizontal();
    private LinearLayout layoutView;
    private Context context;
    private String[] selectData;
    private int selectIndex;

    public SelectSpinnerDialog(Context context, String[] selectData, int selectIndex) {
        super(context, R.style.loaddialog);
        this.context = context;
        this.selectIndex = selectIndex;
        this.selectData = selectData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_spinner_dialog);
        layout();
        layoutView = (LinearLayout) this.findViewById(R.id.mm_layout);
        mst.adjustViewLayout(layoutView);
    }

    private void layout() {
        LinearLayout linear = (LinearLayout) findViewById(R.id.linear);
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Rows are added in array order, so a row's position in the container matches its index.
        for(int i = 0 ; i < selectData.length ; i++)
        {
            View mView = mInflater.inflate(R.layout.select_spinner_dialog_item, null);
            TextView mTextView = (TextView) mView.findViewById(R.id.select_name);
            TextView line = (TextView) mView.findViewById(R.id.line);
            RadioButton mRadioButton = (RadioButton) mView.findViewById(R.id.select_radio);
            if(selectIndex==i)
            {
                mRadioButton.setChecked(true);
            }else
            {
                mRadioButton.setChecked(false);
            }
            // Only the row for the last array entry loses its divider line; every other row keeps
            // it.
            if(i==selectData.length-1)
            {
                line.setVisibility(View.GONE);
            }else
            {
                line.setVisibility(View.VISIBLE);
            }
            // The index is stored as a string tag and parsed back on click, so each listener needs
            // no captured loop variable.
            mView.setTag(i+"");
            mTextView.setText(selectData[i]);

            mView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View mView) {
                    onSelected(Integer.parseInt(mView.getTag().toString()));
                }
            });
            // Empty or null labels still get a row and an index but are hidden. For example, {"A",
            // "", "C"} shows two rows, and tapping C passes 2.
            if(TextUtils.isEmpty(selectData[i]))
            {
                mView.setVisibility(View.GONE);
            }
            linear.addView(mView);
        }
    }

    /**
     * 子类选择
     * @param index 0 -- selectData.length-1
     */
    public void onSelected(int index) {
        // The base version only dismisses, so an override that skips super leaves the dialog open.
        dismiss();
    }
}

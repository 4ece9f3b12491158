/*
 * Shows an array of strings as rows and marks the row at selectIndex with a select icon.
 * selectIndex starts at 0, so the first row is marked until setSelectIndex is called. That method
 * only stores the index, so visible rows change only when the list binds them again.
 */
package com.example.xiaoyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaoyi_txms.R;

/**
 * A list of strings with one selected row, which shows the select mark.
 */
public class DataListAdapter extends BaseAdapter {
    private String[] datas;
    private int selectIndex;
    private LayoutInflater inflater;

    public DataListAdapter(Context ctx, String[] datas) {
        super();
        this.datas = datas;
        inflater = LayoutInflater.from(ctx);
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int arg0) {
        return datas[arg0];
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_data_list_select, null);
        }
        final TextView textView = (TextView) convertView.findViewById(R.id.textView);
        final ImageView select_iv = (ImageView) convertView.findViewById(R.id.select_iv);
        textView.setText(datas[position]);
        // Visibility is set both ways because a recycled row keeps its icon state from the
        // position it showed before.
        select_iv.setVisibility(position == selectIndex ? View.VISIBLE : View.GONE);
        return convertView;
    }
}

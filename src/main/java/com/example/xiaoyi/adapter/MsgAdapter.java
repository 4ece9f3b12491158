/*
 * Gives one item_msg row for each helperPoSort in the list. The item is read, but none of its
 * fields are bound, so every row shows the layout as it stands. Recycled rows are returned
 * unchanged.
 */
package com.example.xiaoyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.xiaoyi.po.helperPoSort;
import com.example.xiaoyi_txms.R;

import java.util.List;

public class MsgAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context ctx;
	private List<helperPoSort> hpss;
	private int type;

	public MsgAdapter(Context ctx, List<helperPoSort> hpss) {
		this.ctx = ctx;
		this.hpss = hpss;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return hpss.size();
	}

	@Override
	public Object getItem(int position) {
		return hpss.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		helperPoSort mHelperPoSort = hpss.get(position);
		// Only a null convertView causes a new inflate.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_msg, null);
		}

		return convertView;
	}
}

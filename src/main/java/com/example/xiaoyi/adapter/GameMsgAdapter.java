/*
 * Shows each helperPoSort as one item_game_msg row, with getStr1 as the message text and getStr2
 * as the time. Rows are reused when the list hands back a convertView, and both texts are set on
 * every bind.
 */
package com.example.xiaoyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xiaoyi.po.helperPoSort;
import com.example.xiaoyi_txms.R;

import java.util.List;

public class GameMsgAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context ctx;
	private List<helperPoSort> hpss;

	public GameMsgAdapter(Context ctx, List<helperPoSort> hpss) {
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
		// The id is just the position; it does not come from the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		helperPoSort mHelperPoSort = hpss.get(position);
		// Only a null convertView is inflated; a recycled row is rebound in place.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_game_msg, null);
		}
		TextView content = (TextView) convertView.findViewById(R.id.textView);
		TextView time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		content.setText(mHelperPoSort.getStr1());
		time_tv.setText(mHelperPoSort.getStr2());
		return convertView;
	}
}

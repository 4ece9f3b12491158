/*
 * Gives one item_buy_history row for each helperPo in the list. getView inflates the layout or
 * reuses a recycled row, but it binds no field of the item. Each row therefore shows only what the
 * layout itself contains, and the list length sets the row count.
 */
package com.example.xiaoyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.xiaoyi.po.helperPo;
import com.example.xiaoyi_txms.R;

import java.util.List;

public class JiLuAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context ctx;
	private List<helperPo> hpss;

	public JiLuAdapter(Context ctx, List<helperPo> hpss) {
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

		helperPo po = hpss.get(position);
		// Because nothing is bound, a recycled row and a new row look the same.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_buy_history, null);
		}

		return convertView;
	}
}

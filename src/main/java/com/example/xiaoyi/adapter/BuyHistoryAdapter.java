/*
 * Shows PurchaseHistory entries as item_buy_history rows with goods name, creation time and price,
 * looking the views up again on every bind since no holder is kept.
 */
package com.example.xiaoyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.PurchaseHistory;

import java.util.List;

public class BuyHistoryAdapter extends BaseAdapter{
	private Context ctx;
	private List<PurchaseHistory> hpss;
	private LayoutInflater inflater;

	public BuyHistoryAdapter(Context ctx, List<PurchaseHistory> hpss) {
		super();
		this.ctx = ctx;
		this.hpss = hpss;
		inflater = LayoutInflater.from(ctx);
	}
	@Override
	public int getCount() {
		return hpss.size();
	}
	@Override
	public Object getItem(int arg0) {
		return hpss.get(arg0);
	}
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		PurchaseHistory mPurchaseHistory=hpss.get(position);//获取list中指定位置的数据

		if(convertView==null){

            // Inflated with no parent, so the layout_ attributes on the row's root in the XML are
            // not applied.
            convertView = inflater.inflate(R.layout.item_buy_history,null);
		}
		TextView textView =(TextView)convertView.findViewById(R.id.textView);
		TextView textView_time =(TextView)convertView.findViewById(R.id.textView2);
		TextView money =(TextView)convertView.findViewById(R.id.money);
		textView.setText(mPurchaseHistory.getGoods_name());
		textView_time.setText(mPurchaseHistory.getCreate_time());
		// The price is shown as a deduction by prefixing a minus sign: a price "12.00" displays as
		// "-12.00".
		money.setText("-"+mPurchaseHistory.getGoods_price());
		return convertView;
	}

}

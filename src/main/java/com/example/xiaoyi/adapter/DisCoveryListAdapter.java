/*
 * Binds helperPoSort entries to item_discovery rows, using int1 as the image's background resource
 * id, str1 as the title and str2 as the detail line. Views are cached in a viewHold tag, and each
 * bound row passes through a FitScreenTool instance chosen by the activity's requested
 * orientation.
 */
package com.example.xiaoyi.adapter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaoyi.po.helperPoSort;
import com.example.xiaoyi.utils.FitScreenTool;
import com.example.xiaoyi_txms.R;

import java.util.List;

public class DisCoveryListAdapter extends BaseAdapter{
	private List<helperPoSort> hps;
	private LayoutInflater inflater;
	private Activity mActivity;
	private FitScreenTool fst = null;
	public DisCoveryListAdapter(Activity mContext,List<helperPoSort> hps) {
		this.mActivity = mContext;
		this.hps = hps;
		inflater = LayoutInflater.from(mActivity);

		// Chosen once here; a later orientation change keeps the earlier instance.
		if (this.mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			fst = FitScreenTool.singleTonHolizontal();

		} else {
			fst = FitScreenTool.singleTonVertical();
		}
	}
	@Override
	public int getCount() {
		return hps.size();
	}

	@Override
	public Object getItem(int arg0) {
		return hps.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		helperPoSort hPoSort=hps.get(position);//获取list中指定位置的数据
		viewHold holder;
		if(convertView==null){

			convertView = inflater.inflate(R.layout.item_discovery,null);
			holder = new viewHold();
			holder.selectImage =(ImageView) convertView.findViewById(R.id.imageview);
			holder.title =(TextView)convertView.findViewById(R.id.title);
			holder.detial =(TextView)convertView.findViewById(R.id.detial);
			convertView.setTag(holder);
		}else{
			holder=(viewHold) convertView.getTag();
		}
		// int1 is used directly as a drawable resource id, so it must hold a valid one.
		holder.selectImage.setBackgroundResource(hPoSort.getInt1());
		holder.title.setText(hPoSort.getStr1());
		holder.detial.setText(hPoSort.getStr2());

		fst.adjustViewLayout(convertView);
		return convertView;
	}
	/**
	 * Holds the row's views so findViewById runs once per inflated row.
	 */
	class viewHold{
		ImageView selectImage = null;
		TextView title = null;
		TextView detial = null;
	}
}

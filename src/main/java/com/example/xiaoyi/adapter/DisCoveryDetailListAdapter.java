/*
 * Binds ClassRoom entries to item_discovery_detail_list rows showing a loaded image, the title and
 * the intro, caching the three views in a viewHold tag. Each bound row, fresh or recycled, is
 * passed to a FitScreenTool instance picked by the activity's requested orientation.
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

import com.example.xiaoyi.utils.FitScreenTool;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.ClassRoom;

import java.util.List;

public class DisCoveryDetailListAdapter extends BaseAdapter{
	private List<ClassRoom> hps;
	private LayoutInflater inflater;
	private Activity mActivity;
	private FitScreenTool fst = null;
	public DisCoveryDetailListAdapter(Activity mContext,List<ClassRoom> hps) {
		this.mActivity = mContext;
		this.hps = hps;
		inflater = LayoutInflater.from(mActivity);

		// Orientation is checked only once, at construction, so a later change to the requested
		// orientation does not change the instance used here.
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
		ClassRoom mClassRoom=hps.get(position);//获取list中指定位置的数据
		viewHold holder;
		// Only new rows inflate and look up views; a recycled row must carry the viewHold set
		// here, since its tag is cast back below.
		if(convertView==null){

			convertView = inflater.inflate(R.layout.item_discovery_detail_list,null);
			holder = new viewHold();
			holder.selectImage =(ImageView) convertView.findViewById(R.id.imageview);
			holder.title =(TextView)convertView.findViewById(R.id.title);
			holder.detial =(TextView)convertView.findViewById(R.id.detial);
			convertView.setTag(holder);
		}else{
			holder=(viewHold) convertView.getTag();
		}
        ImageUtil.imageLoad(mClassRoom.getImagepath(), holder.selectImage, MyApplication.options);
		holder.title.setText(mClassRoom.getTitle());
		holder.detial.setText(mClassRoom.getIntro());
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

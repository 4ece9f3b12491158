/*
 * Shows a flat list of ClassRoom entries in the item_jinrongdaketang row layout, binding each
 * entry's title, intro and image. Found views are cached in a ViewHolderChild on the row's tag.
 * This adapter never changes the layout's play icon or applies any screen-fitting tool, so those
 * parts look exactly as the layout defines them.
 */
package com.example.xiaoyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.ClassRoom;

import java.util.List;

public class JinRongKeTangAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context ctx;
	private List<ClassRoom> listItem;
	private int type;
	private ViewGroup.MarginLayoutParams lp;

	public JinRongKeTangAdapter(Context ctx, List<ClassRoom> listItem) {
		this.ctx = ctx;
		this.listItem = listItem;
		inflater = LayoutInflater.from(ctx);
		// These layout params are made once and never used.
		lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ClassRoom mClassRoom = listItem.get(position);
		ViewHolderChild mHolderChild;
		// Views are found only when a row is first inflated; recycled rows take them from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_jinrongdaketang, null);
			mHolderChild = new ViewHolderChild();
			mHolderChild.image = (ImageView) convertView.findViewById(R.id.image);
			mHolderChild.content = (TextView) convertView.findViewById(R.id.content);
			mHolderChild.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(mHolderChild);
		} else {
			mHolderChild = (ViewHolderChild) convertView.getTag();
		}

		mHolderChild.title.setText(mClassRoom.getTitle());
		mHolderChild.content.setText(mClassRoom.getIntro());
		// The image is set on every bind, so a recycled row gets this entry's picture rather than
		// keeping the previous one.
		ImageUtil.imageLoad(mClassRoom.getImagepath(), mHolderChild.image, MyApplication.options);

		return convertView;
	}

	/**
	 * Holds only the three views this adapter binds.
	 */
	class ViewHolderChild {
		private ImageView image = null;
		private TextView content = null;
		private TextView title = null;
	}
}

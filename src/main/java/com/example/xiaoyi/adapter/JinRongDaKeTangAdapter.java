/*
 * Backs an expandable list in which each group is a helperPoSort and its children are the
 * ClassRoom entries at the same index of listItem. Group rows show an icon taken from getInt1 and
 * a title from getStr1. Tapping the row or its expand button opens DiscoverDetail4Activity with
 * the group index as the "groupPosition" extra. Child rows show an image, title and intro, plus a
 * play icon in group 0 only. Both kinds of row pass through a FitScreenTool chosen from the
 * activity's requested orientation.
 */
package com.example.xiaoyi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaoyi.po.helperPoSort;
import com.example.xiaoyi.utils.FitScreenTool;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.DiscoverDetail4Activity;
import com.example.xiaoyi_txms.activity.po.ClassRoom;

import java.util.ArrayList;
import java.util.List;

public class JinRongDaKeTangAdapter extends BaseExpandableListAdapter {

	private List<helperPoSort> mainCategory;
	/**
	 * Entry i holds the children of group i; this list may be shorter than mainCategory.
	 */
	private ArrayList<ArrayList<ClassRoom>> listItem;
	private Activity mActivity;
	private LayoutInflater mInflater;
	/**
	 * Set in the constructor and set again on every child bind, so a change to the requested
	 * orientation also reaches group rows drawn later.
	 */
	private FitScreenTool fst = null;

	public JinRongDaKeTangAdapter(Activity mActivity, List<helperPoSort> mainCategory,
	        ArrayList<ArrayList<ClassRoom>> listItem) {
		this.mActivity = mActivity;
		this.mainCategory = mainCategory;
		this.listItem = listItem;
		this.mInflater = LayoutInflater.from(mActivity);
		// Landscape picks the horizontal screen-fitting tool; anything else picks the vertical one.
		if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			fst = FitScreenTool.singleTonHolizontal();
		} else {
			fst = FitScreenTool.singleTonVertical();
		}
	}

	public int getGroupCount() {
		return mainCategory.size();
	}

	public int getChildrenCount(int groupPosition) {
		// A group whose list has not come yet has no children.
		return groupPosition < listItem.size() ? listItem.get(groupPosition).size() : 0;
	}

	public Object getGroup(int groupPosition) {
		return mainCategory.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		// There is no bounds check here; the list only asks for children within the count that
		// getChildrenCount gives.
		return listItem.get(groupPosition).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {

		// Children in different groups share the same ids, which fits hasStableIds returning
		// false.
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		helperPoSort hps = mainCategory.get(groupPosition);
		ViewHolder mViewHolder;
		// The holder keeps the found views on the row's tag, so findViewById runs once for each
		// inflated row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_expand_text, null);
			mViewHolder = new ViewHolder();
			mViewHolder.title = (TextView) convertView.findViewById(R.id.textView);
			mViewHolder.expandIb = (ImageButton) convertView.findViewById(R.id.expand_ic);
			mViewHolder.left_iv = (ImageView) convertView.findViewById(R.id.left_iv);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// getInt1 is used as a drawable resource id.
		mViewHolder.left_iv.setBackgroundResource(hps.getInt1());
		// The listeners are made again on every bind so a recycled row opens the detail screen for
		// its current group.
		mViewHolder.expandIb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mActivity, DiscoverDetail4Activity.class);
				mIntent.putExtra("groupPosition", groupPosition);
				mActivity.startActivity(mIntent);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mActivity, DiscoverDetail4Activity.class);
				mIntent.putExtra("groupPosition", groupPosition);
				mActivity.startActivity(mIntent);
			}
		});
		mViewHolder.title.setText(hps.getStr1());
		// Layout fitting runs on every bind, for recycled rows too.
		fst.adjustViewLayout(convertView);
		return convertView;
	}

	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
	        ViewGroup parent) {
		ClassRoom mClassRoom = listItem.get(groupPosition).get(childPosition);
		ViewHolderChild mHolderChild;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_jinrongdaketang, null);
			mHolderChild = new ViewHolderChild();
			mHolderChild.image = (ImageView) convertView.findViewById(R.id.image);
			mHolderChild.paly_ic = (ImageView) convertView.findViewById(R.id.paly_ic);
			mHolderChild.content = (TextView) convertView.findViewById(R.id.content);
			mHolderChild.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(mHolderChild);
		} else {
			mHolderChild = (ViewHolderChild) convertView.getTag();
		}
		// The else branch is needed because a recycled row may come from group 0 with its icon
		// still visible.
		if (groupPosition == 0) {
			mHolderChild.paly_ic.setVisibility(View.VISIBLE);
		} else {
			mHolderChild.paly_ic.setVisibility(View.GONE);
		}
		mHolderChild.title.setText(mClassRoom.getTitle());
		mHolderChild.content.setText(mClassRoom.getIntro());
		ImageUtil.imageLoad(mClassRoom.getImagepath(), mHolderChild.image, MyApplication.options);
		// The orientation is read again for each child.
		if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			fst = FitScreenTool.singleTonHolizontal();
		} else {
			fst = FitScreenTool.singleTonVertical();
		}
		fst.adjustViewLayout(convertView);
		return convertView;
	}

	/**
	 * Returning true lets child clicks reach the list's child click listener.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolder {
		private TextView title = null;
		private ImageButton expandIb = null;
		private ImageView left_iv = null;
	}

	class ViewHolderChild {
		private ImageView image = null;
		private ImageView paly_ic = null;
		private TextView content = null;
		private TextView title = null;
	}
}

/*
 * Feeds an expandable list whose groups are category strings and whose children are helperPoSort
 * rows, each child showing str1 as its text and str2 as its time. Group i pairs with listItem
 * entry i, so listItem needs at least as many inner lists as mainCategory has entries. Both row
 * kinds cache their views in a tag holder, and every bound row is passed through a FitScreenTool
 * instance picked by the activity's requested orientation.
 */
package com.example.xiaoyi.adapter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaoyi.po.helperPoSort;
import com.example.xiaoyi.utils.FitScreenTool;
import com.example.xiaoyi_txms.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdapter extends BaseExpandableListAdapter {

	private List<String> mainCategory;
	private ArrayList<ArrayList<helperPoSort>> listItem;
	private LayoutInflater mInflater;
	private FitScreenTool fst = null;
	private Activity mActivity;

	public ActivityAdapter(Activity con, List<String> mainCategory,
			ArrayList<ArrayList<helperPoSort>> listItem) {
		mActivity = con;
		this.mainCategory = mainCategory;
		this.listItem = listItem;
		mInflater = LayoutInflater.from(con);

		// Picks the landscape or portrait FitScreenTool once here; getChildView picks again on
		// each call and overwrites this shared field, so group rows use whatever instance the
		// latest child bind chose.
		if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			fst = FitScreenTool.singleTonHolizontal();

		} else {
			fst = FitScreenTool.singleTonVertical();
		}
	}

	@Override
	public int getGroupCount() {
		return mainCategory.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return listItem.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mainCategory.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listItem.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are only positions: child ids repeat across groups and shift when the data changes,
	 * which matches hasStableIds returning false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	class ViewHolder {
		private TextView title = null;
		private ImageView expandIc = null;
	}
	
	class ViewHolderChild{
		private TextView value = null;
		private TextView time = null;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// A fresh row is inflated and its views looked up once, then kept in the tag so recycled
		// rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_expand_text, null);
			mViewHolder = new ViewHolder();
			mViewHolder.title = (TextView) convertView.findViewById(R.id.textView);
			mViewHolder.expandIc = (ImageView) convertView.findViewById(R.id.expand_ic);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.title.setText(mainCategory.get(groupPosition));
		fst.adjustViewLayout(convertView);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Fetched before the view check, so an out-of-range index fails before any inflation
		// happens.
		helperPoSort hps=listItem.get(groupPosition).get(childPosition);
		ViewHolderChild mHolderChild=null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.text_item2, null);
			mHolderChild = new ViewHolderChild();
			mHolderChild.value = (TextView) convertView.findViewById(R.id.textView);
			mHolderChild.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(mHolderChild);
		}else{
			mHolderChild = (ViewHolderChild) convertView.getTag();
		}
		mHolderChild.time.setText(hps.getStr2());
		mHolderChild.value.setText(hps.getStr1());
		
		// Reading the orientation again here lets child rows follow a change in the activity's
		// requested orientation made after construction.
		if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			fst = FitScreenTool.singleTonHolizontal();

		} else {
			fst = FitScreenTool.singleTonVertical();
		}
		
		fst.adjustViewLayout(convertView);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}

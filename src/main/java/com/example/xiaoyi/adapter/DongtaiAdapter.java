/*
 * Lists a user's posts (MyRelease) in a list view, showing each post's picture, summary, time,
 * like count and collect count, and lets the user delete a post after confirming. A tap on either
 * the delete text or the delete icon opens a TipDialog. Its okClick builds the delete URL from the
 * row's id and passes it to SendInfo.operating along with mHandler and the id as an int. When
 * message 2000 comes back with code "200", mHandler removes the post with that id from the list
 * given to the constructor and refreshes the list.
 */
package com.example.xiaoyi.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaoyi.dialog.TipDialog;
import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.Utils;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.MyRelease;
import com.example.xiaoyi_txms.api.APIInterface;

import java.util.List;

import okhttp3.OkHttpClient;

public class DongtaiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context ctx;
	private List<MyRelease> hpss;
	private int type;
	private OkHttpClient mOkHttpClient;
	// Removes the deleted item once the server confirms with code 200
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Message 2000 carries the server reply code in obj and the deleted post's id in arg1,
			// as passed to SendInfo.operating.
			if (msg.what == 2000) {
				String codeString = msg.obj.toString();
				if ("200".equals(codeString)) {
					try {
						// The post is found by its id, as removals made in between shift the rows.
						for (MyRelease release : hpss) {
							// The id is matched as text, so arg1 42 matches the id "42" but would
							// not match "042".
							if (release.getId().equals("" + msg.arg1)) {
								// The break is needed: removing from the list inside a for-each
								// loop and then going on iterating throws
								// ConcurrentModificationException.
								hpss.remove(release);
								break;
							}
						}
						notifyDataSetChanged();
					} catch (Exception e) {
						LogUtil.i("TAG", "send zan seuucess update NumberFormatException:" + e.getMessage());
					}
				}
			}
		}

	};

	public DongtaiAdapter(Context ctx, List<MyRelease> hpss) {
		this.ctx = ctx;
		this.hpss = hpss;
		inflater = LayoutInflater.from(ctx);
		mOkHttpClient = new OkHttpClient();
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
		// Ids are plain positions, so after a removal every later row's id shifts down by one.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The post is final so both delete listeners capture the item bound to this row.
		final MyRelease mrMyRelease = hpss.get(position);
		if (convertView == null) {
			// A recycled row keeps its old listeners and views, so every field and listener below
			// is set again on each bind.
			convertView = inflater.inflate(R.layout.item_dongtai, null);
		}
		ImageView pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		TextView time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		TextView zan_tv = (TextView) convertView.findViewById(R.id.zan_tv);
		TextView shoucang_tv = (TextView) convertView.findViewById(R.id.shoucang);
		ImageView shoucang_iv = (ImageView) convertView.findViewById(R.id.shoucang_iv);
		TextView sanchu = (TextView) convertView.findViewById(R.id.sanchu);
		ImageView sanchu_iv = (ImageView) convertView.findViewById(R.id.sanchu_iv);
		final ImageView zan_iv = (ImageView) convertView.findViewById(R.id.zan_iv);
		sanchu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TipDialog mDialog = new TipDialog(DongtaiAdapter.this.ctx, "确定删除?", true) {

					@Override
					public void okClick() {
						super.okClick();
						String urlStr = APIInterface.deleteBusinessOrDynamicUrl;
						// The id is the one of the row drawn when delete was tapped.
						urlStr += "?method=dynamic&id=" + mrMyRelease.getId();
						// The id must parse as a decimal int for Integer.parseInt, and that int
						// comes back in mHandler as arg1.
						SendInfo.operating(mOkHttpClient, mHandler, urlStr, Integer.parseInt(mrMyRelease.getId()));
					}

				};
				mDialog.setCancelable(false);
				mDialog.show();
			}
		});
		// The delete icon runs the same confirm-and-delete flow as the delete text.
		sanchu_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TipDialog mDialog = new TipDialog(DongtaiAdapter.this.ctx, "确定删除?", true) {

					@Override
					public void okClick() {
						super.okClick();
						String urlStr = APIInterface.deleteBusinessOrDynamicUrl;
						urlStr += "?method=dynamic&id=" + mrMyRelease.getId();
						SendInfo.operating(mOkHttpClient, mHandler, urlStr, Integer.parseInt(mrMyRelease.getId()));
					}

				};
				mDialog.setCancelable(false);
				mDialog.show();
			}
		});
		// Rows without an image hide the picture.
		if (Utils.isEmpty(mrMyRelease.getImagepath())) {
			pic_iv.setVisibility(View.GONE);
		} else {
			pic_iv.setVisibility(View.VISIBLE);
			ImageUtil.imageLoad(mrMyRelease.getImagepath(), pic_iv, MyApplication.options);
		}
		content.setText(mrMyRelease.getSummary());
		time_tv.setText(mrMyRelease.getCreate_time());
		zan_tv.setText(mrMyRelease.getThumbup_number());
		shoucang_tv.setText(mrMyRelease.getCollect_number());
		return convertView;
	}
}

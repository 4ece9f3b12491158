/*
 * Lists the user's business posts with title, summary, time and a delete icon. Deleting needs a
 * confirmation in TipDialog first. Then the post id goes into a delete URL with method=business,
 * which is sent to SendInfo.operating with mHandler, along with the id parsed as an int. When
 * mHandler gets what 2000 with obj "200", it removes the post with that id from the shared list
 * and redraws.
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
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.MyRelease;
import com.example.xiaoyi_txms.api.APIInterface;

import java.util.List;

import okhttp3.OkHttpClient;

public class YewuAdapter extends BaseAdapter {
	private int type;
	/**
	 * Held by reference, so deletes shrink the caller's list as well.
	 */
	private List<MyRelease> hpss;
	private LayoutInflater inflater;
	private Context ctx;
	private OkHttpClient mOkHttpClient;
	public YewuAdapter(Context ctx, List<MyRelease> hpss) {
		this.ctx = ctx;
		this.hpss = hpss;
		this.inflater = LayoutInflater.from(ctx);
		this.mOkHttpClient = new OkHttpClient();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2000:
				String codeString = msg.obj.toString();
				if ("200".equals(codeString)) {
					try {
						// arg1 is the deleted post's id; the post is found by it, as rows deleted
						// first shift the positions.
						for (MyRelease release : hpss) {
							if (release.getId().equals("" + msg.arg1)) {
								hpss.remove(release);
								// Breaking right after the remove is required: going on with the
								// for-each after a removal would throw
								// ConcurrentModificationException. It also means only the first
								// matching post is removed.
								break;
							}
						}
						// Runs even when no id matched, which then just redraws the unchanged
						// rows.
						notifyDataSetChanged();
					} catch (Exception e) {
						LogUtil.i("TAG", "send zan seuucess update NumberFormatException:" + e.getMessage());
					}
					
				}

				break;
			default:
				break;
			}
		}
	};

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Captured at bind time, so the delete below uses the id of the post this row showed when
		// it was bound.
		final MyRelease myRelease = hpss.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ywu, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		ImageView delete_iv = (ImageView) convertView.findViewById(R.id.delete_iv);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		TextView time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		delete_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is sent unless okClick runs; setCancelable(false) stops the back key
				// from dismissing the dialog.
				TipDialog mDialog = new TipDialog(ctx, "确定删除?", true) {
					
					@Override
					public void okClick() {
						super.okClick();
						String urlStr = APIInterface.deleteBusinessOrDynamicUrl;
						urlStr = new StringBuilder(String.valueOf(urlStr))
						.append("?method=business&id=")
						.append(myRelease.getId()).toString();
						// The id must be an integer string. Its parsed value travels as arg1 so
						// mHandler can find the post by id.
						SendInfo.operating(mOkHttpClient, mHandler, urlStr, Integer.parseInt(myRelease.getId()));
					}
				};
				mDialog.setCancelable(false);
				mDialog.show();
			}
		});
		title.setText(myRelease.getCompany_name());
		content.setText(myRelease.getSummary());
		time_tv.setText(myRelease.getCreate_time());
		return convertView;
	}
}

/*
 * Lists the user's custom requests (MyCustomized), each row showing the like count, the time, a
 * flow of tag labels from getBusinessattribute, and a like icon whose drawable follows
 * getIs_thumbup. Tapping the icon sends thumbsupUrl with the user id and the item's id through
 * SendInfo.operating, passing the row position. When message 2000 returns code "200", mHandler
 * flips that item's like state, changes its count locally and refreshes. The count is never read
 * back from the server.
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

import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.view.TAGFlowLayout;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.MyCustomized;
import com.example.xiaoyi_txms.api.APIInterface;

import java.util.List;

import okhttp3.OkHttpClient;

public class MyDingzhiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context ctx;
	private List<MyCustomized> hpss;
	private int type;
	private OkHttpClient mOkHttpClient;
	private ViewGroup.MarginLayoutParams lp;
	// Toggles the like state and count once the server confirms with code 200
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 2000) {
				String codeString = msg.obj.toString();
				boolean equals = "200".equals(codeString);
				try {
					if (equals) {
						// arg1 is the row position sent with the request, so the reply updates
						// whatever item is at that index when it arrives.
						MyCustomized hps = hpss.get(msg.arg1);
						int zan = Integer.parseInt(hps.getThumbup_number());
						// For example, "unthumbup" with count "4" becomes "thumbuped" with "5".
						// Any other state lowers the count ("4" becomes "3", and "0" stays "0")
						// and sets "unthumbup".
						if ("unthumbup".equals(hps.getIs_thumbup())) {
							hpss.get(msg.arg1).setThumbup_number((zan + 1) + "");
							hpss.get(msg.arg1).setIs_thumbup("thumbuped");
						} else {
							if (zan > 0) {
								hpss.get(msg.arg1).setThumbup_number((zan - 1) + "");
							} else {
								hpss.get(msg.arg1).setThumbup_number("0");
							}
							hpss.get(msg.arg1).setIs_thumbup("unthumbup");
						}
						notifyDataSetChanged();
					}
				} catch (NumberFormatException e) {
					LogUtil.i("TAG", "send zan seuucess update NumberFormatException:" + e.getMessage());
				}
			}
		}

	};

	public MyDingzhiAdapter(Context ctx, List<MyCustomized> hpss) {
		this.ctx = ctx;
		this.hpss = hpss;
		inflater = LayoutInflater.from(ctx);
		mOkHttpClient = new OkHttpClient();
		// One params object is shared by all the tag views added to the flow layouts.
		lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		MyCustomized mMyCustomized = hpss.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dingzhi, null);
		}
		TAGFlowLayout mFlowLayout = (TAGFlowLayout) convertView.findViewById(R.id.my_tag);
		ImageView zan_iv = (ImageView) convertView.findViewById(R.id.zan_iv);
		TextView zan_tv = (TextView) convertView.findViewById(R.id.zan_tv);
		TextView time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		zan_tv.setText(mMyCustomized.getThumbup_number());
		time_tv.setText(mMyCustomized.getCreate_time());
		{
			// Clearing is needed because a recycled row still holds the previous item's tags.
			mFlowLayout.removeAllViews();
			String[] tagStrings = mMyCustomized.getBusinessattribute();
			// An empty array leaves the flow with no tags.
			for (int j = 0; j < tagStrings.length; j++) {
				View mView2 = inflater.inflate(R.layout.lv_textview_item, null);
				final TextView mTextView = (TextView) mView2.findViewById(R.id.tv_tag);
				mTextView.setText(tagStrings[j]);
				mFlowLayout.addView(mView2, lp);
			}
		}
		// Any value other than "thumbuped", including null, shows the not-liked icon.
		if ("thumbuped".equals(mMyCustomized.getIs_thumbup())) {
			zan_iv.setBackgroundResource(R.drawable.thq_zanh);
		} else {
			zan_iv.setBackgroundResource(R.drawable.thq_zan);
		}
		zan_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = APIInterface.thumbsupUrl;
				// The item is read from the list at click time, using the position captured when
				// the row was bound.
				url += "?user_id=" + MyApplication.getInstance().getUserid() + "&business_id=" + hpss.get(position).getId();
				SendInfo.operating(mOkHttpClient, mHandler, url, position);
			}
		});

		return convertView;
	}
}

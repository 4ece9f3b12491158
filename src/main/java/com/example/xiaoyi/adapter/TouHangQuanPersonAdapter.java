/*
 * Shows a list of Dynamic posts. Each row has an image, text, time, thumb-up count, and thumb-up,
 * collect and comment controls. A thumb-up or collect tap builds a URL from the current user id
 * and the post id, then hands it with mHandler to SendInfo.operating. When mHandler gets a message
 * with what 2000 and obj "200", it flips that row's fields in hpss and calls notifyDataSetChanged,
 * so getView redraws the icons and count. Comment taps open SendContentActivity for a result, and
 * image taps open PictrueShowActivity.
 */
package com.example.xiaoyi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaoyi.activity.PictrueShowActivity;
import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.SendContentActivity;
import com.example.xiaoyi_txms.activity.po.Dynamic;
import com.example.xiaoyi_txms.api.APIInterface;

import java.util.List;

import okhttp3.OkHttpClient;

public class TouHangQuanPersonAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so the caller and mHandler change the same list that getView
	 * reads; positions index into it.
	 */
	private List<Dynamic> hpss;
	private LayoutInflater inflater;
	private Activity ctx;
	/**
	 * One client per adapter, reused by every row's thumb-up and collect requests.
	 */
	private OkHttpClient mOkHttpClient;
	private Handler myHandler;

	public TouHangQuanPersonAdapter(Activity ctx, List<Dynamic> hpss,
			Handler myHandler) {
		this.ctx = ctx;
		this.hpss = hpss;
		this.myHandler = myHandler;
		this.inflater = LayoutInflater.from(ctx);
		this.mOkHttpClient = new OkHttpClient();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
	 * list changes and the redraw run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2000:
				// Any code other than "200" leaves every row unchanged and triggers no redraw.
				String codeString = msg.obj.toString();
				if ("200".equals(codeString)) {
					try {
						// arg1 == -200 marks a collect toggle; otherwise arg1 is the position of a thumbs-up toggle
						if (msg.arg1 == -200) {
							// Here arg2 carries the row position: "collected" becomes "uncollect",
							// and any other value, including null, becomes "collected".
							if ("collected".equals(hpss.get(msg.arg2).getIs_collect())) {
								hpss.get(msg.arg2).setIs_collect("uncollect");
							} else {
								hpss.get(msg.arg2).setIs_collect("collected");
							}
						} else {
							Dynamic hps = hpss.get(msg.arg1);
							// The count is stored as a string; a non-numeric one throws here, is
							// caught below, and the row stays as it was.
							int zan = Integer.parseInt(hps.getThumbup_number());
							// As the row shows it, only "thumbuped" counts as liked; any other
							// value, including null, is not yet liked and is toggled on.
							if (!"thumbuped".equals(hps.getIs_thumbup())) {
								// Example: a count of "4" on a row not yet liked becomes "5", and
								// the flag becomes "thumbuped".
								hpss.get(msg.arg1).setThumbup_number((zan + 1)+"");
								hpss.get(msg.arg1).setIs_thumbup("thumbuped");
							} else {
								// Unliking stops at zero: a liked row showing "0" stays "0"
								// instead of going to "-1".
								if (zan > 0) {
									zan = zan - 1;
									hpss.get(msg.arg1).setThumbup_number(zan+"");
								} else {
									hpss.get(msg.arg1).setThumbup_number("0");
								}
								hpss.get(msg.arg1).setIs_thumbup("unthumbup");
							}
						}
						
						// Needed so getView re-reads the changed flags and count; without it the
						// icons would show the old state.
						notifyDataSetChanged();
					} catch (NumberFormatException e) {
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
		// Used only for drawing this bind; the click listeners below re-read hpss.get(position)
		// when tapped.
		final Dynamic mDynamic = hpss.get(position);
		System.out.println("mDynamic.........."+mDynamic.toString());
		// Rows are recycled, so each bind looks up the views again and replaces every listener, so
		// a reused row never acts on its old position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_touxingquan_detail,
					null);
		}
		ImageView pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		TextView time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		TextView zan_tv = (TextView) convertView.findViewById(R.id.zan_tv);
		TextView shoucang = (TextView) convertView
				.findViewById(R.id.shoucang);
		ImageView shoucang_iv = (ImageView) convertView
				.findViewById(R.id.shoucang_iv);
		TextView liuyan = (TextView) convertView.findViewById(R.id.liuyan);
		ImageView liuyan_iv = (ImageView) convertView
				.findViewById(R.id.liuyan_iv);
		ImageView zan_iv = (ImageView) convertView.findViewById(R.id.zan_iv);
		zan_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String urlStr = APIInterface.dynamicThumbsupUrl;
				urlStr = new StringBuilder(String.valueOf(urlStr))
						.append("?visitor_id=")
						.append(MyApplication.getInstance().getUserid())
						.append("&dynamic_id=")
						.append(hpss.get(position).getId()).toString();
				// The position goes along so mHandler can find the row to toggle.
				SendInfo.operating(mOkHttpClient, mHandler, urlStr, position);
			}
		});
		shoucang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String urlStr = APIInterface.dynamicCollectUrl;
				urlStr = new StringBuilder(String.valueOf(urlStr))
				.append("?visitor_id=")
				.append(MyApplication.getInstance().getUserid())
				.append("&dynamic_id=")
				.append(hpss.get(position).getId()).toString();
				// The -200 marker plus the position tells mHandler this is a collect toggle. The
				// text and the icon below send the same request.
				SendInfo.operating(mOkHttpClient, mHandler, urlStr, -200,
						position);
			}
		});
		shoucang_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String urlStr = APIInterface.dynamicCollectUrl;
				urlStr = new StringBuilder(String.valueOf(urlStr))
				.append("?visitor_id=")
				.append(MyApplication.getInstance().getUserid())
				.append("&dynamic_id=")
				.append(hpss.get(position).getId()).toString();
				SendInfo.operating(mOkHttpClient, mHandler, urlStr, -200,
						position);
			}
		});
		// Only the exact strings "thumbuped" and "collected" give the highlighted drawables; any
		// other value, null included, shows the plain ones.
		if ("thumbuped".equals(mDynamic.getIs_thumbup())) {
			zan_iv.setBackgroundResource(R.drawable.thq_zanh);
		} else {
			zan_iv.setBackgroundResource(R.drawable.thq_zan);
		}
		if ("collected".equals(mDynamic.getIs_collect())) {
			shoucang_iv.setBackgroundResource(R.drawable.thq_sch);
		} else {
			shoucang_iv.setBackgroundResource(R.drawable.thq_sc);
		}
		
		liuyan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(ctx, SendContentActivity.class);
				mIntent.putExtra("idStr", hpss.get(position).getId());
				mIntent.putExtra("fromString", "dynamic");
				// Request code 201 sends the result back to ctx's onActivityResult.
				ctx.startActivityForResult(mIntent, 201);
			}
		});
		liuyan_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(ctx, SendContentActivity.class);
				mIntent.putExtra("idStr", hpss.get(position).getId());
				mIntent.putExtra("fromString", "dynamic");
				ctx.startActivityForResult(mIntent, 201);
			}
		});
		pic_iv.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(ctx, PictrueShowActivity.class);
				mIntent.putExtra("url", hpss.get(position).getImagepath());
				ctx.startActivity(mIntent);
			}
		});
		// A null or empty path hides the image. The else branch sets VISIBLE on purpose, because a
		// recycled row may still be hidden from a previous post.
		if(TextUtils.isEmpty(mDynamic.getImagepath())){
			pic_iv.setVisibility(View.GONE);
		}else {
			pic_iv.setVisibility(View.VISIBLE);
			ImageUtil.imageLoad(mDynamic.getImagepath(), pic_iv,
					MyApplication.options);
		}
		content.setText(mDynamic.getContent());
		time_tv.setText(mDynamic.getCreate_time());
		zan_tv.setText(mDynamic.getThumbup_number());
		return convertView;
	}
}

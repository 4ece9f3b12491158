/*
 * Binds a list of RecommendContacts to item_friend rows showing avatar, name plus duties and
 * company name, and a follow button whose image comes only from typeFlag. Tapping the button sends
 * a followingUrl request with the current user id and the row's getUser_id through
 * SendInfo.operating, passing mHandler and the row position. Tapping the row opens
 * DiscoverDetail0Activity with that user id. Nothing in the list changes after a reply, so the
 * button keeps the image typeFlag gave it.
 */
package com.example.xiaoyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.DiscoverDetail0Activity;
import com.example.xiaoyi_txms.activity.po.RecommendContacts;
import com.example.xiaoyi_txms.api.APIInterface;

import java.util.List;

import okhttp3.OkHttpClient;

public class MyFollowRenMaiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context ctx; 
	private List<RecommendContacts> items;
	private OkHttpClient mOkHttpClient ;
	private int type;
	
	/**
	 * 判断是从
	 * 我的关注或者粉丝进来的
	 */
	private int typeFlag = 0;
	
	public MyFollowRenMaiAdapter(Context ctx, List<RecommendContacts> items,int typeFlag){
		this.ctx = ctx;
		this.items = items;
		this.typeFlag = typeFlag;
		inflater = LayoutInflater.from(ctx);  
		mOkHttpClient = new OkHttpClient();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RecommendContacts item = items.get(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_friend, null);
		}
		ImageView head_default = (ImageView) convertView.findViewById(R.id.head_default);
		ImageView right_iv = (ImageView) convertView.findViewById(R.id.right_iv);
		TextView nick_name = (TextView) convertView.findViewById(R.id.nick_name);
		TextView myCompany = (TextView) convertView.findViewById(R.id.myCompany);
		
		ImageUtil.imageLoad(item.getMavatar(), head_default, MyApplication.options_head);
		nick_name.setText(item.getNick_name()+" "+item.getCompany_duties());
		myCompany.setText(item.getCompany_name());
		
		right_iv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String urlStr = APIInterface.followingUrl;
				urlStr += "?visitor_id="+MyApplication.getInstance().getUserid()
						+"&following_id="+ items.get(position).getUser_id();
				// The position is sent along with the request, but mHandler below does not read
				// it.
				SendInfo.operating(mOkHttpClient, mHandler,urlStr, position);
			}
		});
		if(typeFlag==0)
			right_iv.setBackgroundResource(R.drawable.wdgz_qx);
		else if(typeFlag==1)
			right_iv.setBackgroundResource(R.drawable.pt_gz);
		else if(typeFlag==-1)
			right_iv.setVisibility(View.GONE);
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(ctx, DiscoverDetail0Activity.class);
				mIntent.putExtra("user_id", items.get(position).getUser_id());
				mIntent.putExtra("from", "dynamic");
				ctx.startActivity(mIntent);
			}
		});
		return convertView;
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A 2000 message with a "200" reply is checked but leads to no action, so the list and
			// the button image stay as they were; msg.obj must be non-null for toString.
			if(2000 == msg.what){
				//结果不做处理
				if ("200".equals(msg.obj.toString())) {
				}
			}
		}
	};
	
}

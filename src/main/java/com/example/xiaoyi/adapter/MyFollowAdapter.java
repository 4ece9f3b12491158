/*
 * Binds a list of Mylistenerorlistenerme users to item_friend rows. Each row shows the avatar, the
 * name with duties, the company and a follow toggle button whose look and effect depend on
 * typeFlag. Tapping the button builds a followingUrl request with the current user id and the
 * row's getLid, and hands it, the row position and mHandler to SendInfo.operating. On a "200"
 * reply mHandler edits the shared items list and calls notifyDataSetChanged, so getView redraws
 * from the changed data. Tapping anywhere else on the row opens DiscoverDetail0Activity for that
 * user.
 */
package com.example.xiaoyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.example.xiaoyi_txms.activity.po.Mylistenerorlistenerme;
import com.example.xiaoyi_txms.api.APIInterface;

import java.util.List;

import okhttp3.OkHttpClient;

public class MyFollowAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context ctx; 
	private List<Mylistenerorlistenerme> items;
	private OkHttpClient mOkHttpClient ;
	private int type;
	
	/**
	 * 判断是从
	 * 我的关注或者粉丝进来的
	 */
	private int typeFlag = 0;
	
	public MyFollowAdapter(Context ctx, List<Mylistenerorlistenerme> items,int typeFlag,Handler handler){
		this.ctx = ctx;
		this.items = items;
		this.typeFlag = typeFlag;
		myHandler = handler;
		mOkHttpClient = new OkHttpClient();
		inflater = LayoutInflater.from(ctx);  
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
		final Mylistenerorlistenerme item = items.get(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_friend, null);
		}
		ImageView head_default = (ImageView) convertView.findViewById(R.id.head_default);
		ImageView right_iv = (ImageView) convertView.findViewById(R.id.right_iv);
		TextView nick_name = (TextView) convertView.findViewById(R.id.nick_name);
		TextView myCompany = (TextView) convertView.findViewById(R.id.myCompany);
		
		ImageUtil.imageLoad(item.getMavatar(), head_default, MyApplication.options_head);
		nick_name.setText(item.getNick_name()+" "+item.getCompany_duties());
		myCompany.setText(item.getIdcompany_name());
		
		right_iv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String urlStr = APIInterface.followingUrl;
				urlStr += "?visitor_id="+MyApplication.getInstance().getUserid()
						+"&following_id="+ items.get(position).getLid();
				SendInfo.operating(mOkHttpClient, mHandler,urlStr, position);
			}
		});
		// Default button look from the screen type: 0 shows the wdgz_qx image, 1 the pt_gz image,
		// and -1 removes the button from the layout.
		if(typeFlag==0)
			right_iv.setBackgroundResource(R.drawable.wdgz_qx);
		else if(typeFlag==1)
			right_iv.setBackgroundResource(R.drawable.pt_gz);
		else if(typeFlag==-1)
			right_iv.setVisibility(View.GONE);
		// A non-empty listener value overrides that default unless the button is hidden:
		// "listened" gives wdgz_qx, and any other value gives pt_gz.
		if(!TextUtils.isEmpty(item.getListener()) && typeFlag!=-1){
			if("listened".equals(item.getListener()))
				right_iv.setBackgroundResource(R.drawable.wdgz_qx);
			else
				right_iv.setBackgroundResource(R.drawable.pt_gz);
		}
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(ctx, DiscoverDetail0Activity.class);
				mIntent.putExtra("user_id", items.get(position).getLid());
				mIntent.putExtra("from", "dynamic");
				ctx.startActivity(mIntent);
			}
		});
		return convertView;
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a 2000 message with a "200" reply is acted on, and msg.obj must be non-null for
			// toString.
			if(2000 == msg.what){
				//刷新我的关注页面
				if ("200".equals(msg.obj.toString())) {
					// On the followed-list screen a success means the row is gone, so it is
					// removed once msg.arg1 is checked to still index into items.
					if(typeFlag==0){
						if(msg.arg1<items.size())
							items.remove(msg.arg1);
					}
					else{
						// On other screens the row stays and its listener flips, e.g. "listened"
						// becomes "unlisten", which getView then draws as pt_gz.
						if("listened".equals(items.get(msg.arg1).getListener()))
							items.get(msg.arg1).setListener("unlisten");
						else
							items.get(msg.arg1).setListener("listened");
					}
					//操作成功后通知刷新页面
					notifyDataSetChanged();
				}
			}
		}
	};
	
	private Handler myHandler;
	
}

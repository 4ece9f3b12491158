/*
 * Binds a list of MyCollect entries to item_shoucang rows with a title, an intro, an optional
 * image and a cancel button. The cancel button sends a cancelcollectUrl request with the current
 * user id, the record id and the entry type through SendInfo.operating, passing mHandler and the
 * row position. On a "200" reply mHandler removes that row and refreshes the list. Tapping a row
 * opens a detail screen chosen by the entry type, keyed by getPro_id.
 */
package com.example.xiaoyi.adapter;

import android.app.Activity;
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
import com.example.xiaoyi.utils.Utils;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.BusinessDetailActivity;
import com.example.xiaoyi_txms.activity.DiscoverDetail0Activity;
import com.example.xiaoyi_txms.activity.DiscoverDetail2Activity;
import com.example.xiaoyi_txms.activity.DiscoverThirdDetailActivity;
import com.example.xiaoyi_txms.activity.po.Enterprise;
import com.example.xiaoyi_txms.activity.po.MyCollect;
import com.example.xiaoyi_txms.activity.po.Thr_party;
import com.example.xiaoyi_txms.api.APIInterface;

import java.util.List;

import okhttp3.OkHttpClient;

public class MyShouCangAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity ctx;
	private List<MyCollect> items;
	private OkHttpClient mOkHttpClient;
	
	public MyShouCangAdapter(Activity ctx, List<MyCollect> items){
		this.ctx = ctx;
		this.items = items;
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
		final MyCollect item = items.get(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_shoucang, null);
		}
		ImageView my_img = (ImageView) convertView.findViewById(R.id.my_img);
		ImageView quxiao_iv = (ImageView) convertView.findViewById(R.id.quxiao_iv);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView details = (TextView) convertView.findViewById(R.id.details);
		title.setText(item.getTitle());
		details.setText(item.getIntro());
		// The image is hidden when the path is the literal "none" or empty by Utils.isEmpty;
		// otherwise it is made visible again, since the row may be recycled from one whose image
		// was hidden.
		if("none".equals(item.getImagepath()) || Utils.isEmpty(item.getImagepath()))
			my_img.setVisibility(View.GONE);
		else {
			my_img.setVisibility(View.VISIBLE);
			ImageUtil.imageLoad(item.getImagepath(), my_img, MyApplication.options);
		}
		quxiao_iv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String urlStr = APIInterface.cancelcollectUrl;
				urlStr += "?visitor_id="+MyApplication.getInstance().getUserid()
						+"&record_id="+ items.get(position).getRecord_id()
						+"&type="+ items.get(position).getType();
				SendInfo.operating(mOkHttpClient, mHandler,urlStr, position);
			}
		});
		
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCollect myCollect = items.get(position);
				// Stays null for any type not matched below, and then the tap opens nothing.
				Intent mIntent = null;
				// "dynamic" opens the user detail with pro_id as user_id, "enterprise" and "tolly"
				// wrap pro_id in a new Enterprise or Thr_party holding only its id, and "business"
				// passes pro_id with an empty time extra.
				if("dynamic".equals(myCollect.getType())){
					mIntent = new Intent(ctx, DiscoverDetail0Activity.class);
					mIntent.putExtra("user_id", myCollect.getPro_id());
					mIntent.putExtra("from", "dynamic");
				}
				else if("enterprise".equals(myCollect.getType())){
					Enterprise enterprise = new Enterprise();
					enterprise.setId(myCollect.getPro_id());
					mIntent = new Intent(ctx, DiscoverDetail2Activity.class);
					mIntent.putExtra("enterprise", enterprise);
				}
				else if("tolly".equals(myCollect.getType())){
					Thr_party mParty = new Thr_party();
					mParty.setId(myCollect.getPro_id());
					mIntent = new Intent(ctx, DiscoverThirdDetailActivity.class);
					mIntent.putExtra("thr_party", mParty);
				}
				else if("business".equals(myCollect.getType())){
					mIntent = new Intent(ctx, BusinessDetailActivity.class);
					mIntent.putExtra("business_id", myCollect.getPro_id());  
					mIntent.putExtra("time", "");
				}
				if(mIntent != null)
					ctx.startActivity(mIntent);
			}
		});
		return convertView;
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message other than 2000, or a reply other than "200", leaves the list untouched;
			// msg.obj must be non-null for toString.
			if(2000 == msg.what){
				//刷新我的收藏页面
				if ("200".equals(msg.obj.toString())) {
					// msg.arg1 is the position sent with the cancel request, and removal is
					// skipped when it no longer indexes the list, e.g. arg1=5 with only 5 items
					// left.
					if(msg.arg1<items.size()){
						items.remove(msg.arg1);
						//删除成功后通知刷新页面
						notifyDataSetChanged();
					}
				}
			}
		}
	};
	
}

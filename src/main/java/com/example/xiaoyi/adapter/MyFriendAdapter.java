/*
 * Binds a list of MyFriends to item_friend rows and lets the user manage each one. Rows whose
 * getIs_friend is "apply" show agree and refuse buttons, and all others show a remove-friend
 * button. Each button builds a URL from the current user id and the row's ids, then sends it
 * through SendInfo.operating with mHandler and the row position. On a "200" reply mHandler updates
 * the shared items list and calls notifyDataSetChanged so the rows redraw. Tapping a row opens
 * DiscoverDetail0Activity for getFid.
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
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.DiscoverDetail0Activity;
import com.example.xiaoyi_txms.activity.po.MyFriends;
import com.example.xiaoyi_txms.api.APIInterface;

import java.util.List;

import okhttp3.OkHttpClient;

public class MyFriendAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity ctx;
	private List<MyFriends> items;
	private OkHttpClient mOkHttpClient;
	private Handler mHandlerM;
	
	public MyFriendAdapter(Activity ctx, List<MyFriends> items,Handler mHandlerM){
		this.ctx = ctx;
		this.items = items;
		this.mHandlerM = mHandlerM;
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
		final MyFriends item = items.get(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_friend, null);
		}
		ImageView head_default = (ImageView) convertView.findViewById(R.id.head_default);
		ImageView right_iv = (ImageView) convertView.findViewById(R.id.right_iv);
		TextView agree_iv = (TextView) convertView.findViewById(R.id.agree_iv);
		TextView refuse = (TextView) convertView.findViewById(R.id.refuse);
		TextView nick_name = (TextView) convertView.findViewById(R.id.nick_name);
		TextView myCompany = (TextView) convertView.findViewById(R.id.myCompany);
		ImageUtil.imageLoad(item.getMavatar(), head_default, MyApplication.options_head);
		nick_name.setText(item.getNick_name()+" "+item.getCompany_duties());
		myCompany.setText(item.getCompany_name());
		
		// Visibility is set in both branches because a recycled row may still show the other
		// button set from an earlier item.
		if("apply".equals(item.getIs_friend())){
			right_iv.setVisibility(View.GONE);
			agree_iv.setVisibility(View.VISIBLE);
			refuse.setVisibility(View.VISIBLE);
		}
		else{
			right_iv.setVisibility(View.VISIBLE);
			agree_iv.setVisibility(View.GONE);
			refuse.setVisibility(View.GONE);
		}
		
		right_iv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Removing a friend uses the four-argument call, so only the position goes along,
				// and the handler reads it from msg.arg1.
				String urlStr = APIInterface.cancelingFriendUrl;
				urlStr += "?self_id="+MyApplication.getInstance().getUserid()
						+"&friend_id="+ items.get(position).getFid();
				SendInfo.operating(mOkHttpClient, mHandler,urlStr, position);
			}
		});
		agree_iv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String urlStr = APIInterface.auditingUrl;
				urlStr += "?auditor_id="+MyApplication.getInstance().getUserid()
						+"&applyer_id="+ items.get(position).getFid()
						+"&apply_id="+ items.get(position).getId()
						+"&status=1";
				// -200 marks an accept (status=1): the handler gets this code in msg.arg1 and the
				// position in msg.arg2.
				SendInfo.operating(mOkHttpClient, mHandler,urlStr,-200,position);
			}
		});
		refuse.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String urlStr = APIInterface.auditingUrl;
				urlStr += "?auditor_id="+MyApplication.getInstance().getUserid()
						+"&applyer_id="+ items.get(position).getFid()
						+"&apply_id="+ items.get(position).getId()
						+"&status=2";
				// -201 marks a refusal (status=2), and the position again travels as the extra
				// argument.
				SendInfo.operating(mOkHttpClient, mHandler,urlStr,-201,position);
			}
		});
		
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(ctx, DiscoverDetail0Activity.class);
				mIntent.putExtra("user_id", items.get(position).getFid());
				mIntent.putExtra("from", "dynamic");
				ctx.startActivity(mIntent);
			}
		});
		return convertView;
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(2000 == msg.what){
				if ("200".equals(msg.obj.toString())) {
					//刷新我的朋友页面
					try{
						// An accepted request keeps the row and sets it to "friend", so getView
						// shows the remove button instead of agree and refuse; e.g. arg1=-200,
						// arg2=4 updates row 4.
						if(msg.arg1==-200) {
							items.get(msg.arg2).setIs_friend("friend");
							notifyDataSetChanged();
							return;
						}
						else if(msg.arg1==-201) {
							items.remove(msg.arg2);
							notifyDataSetChanged();
							return;
						}
						// Any other arg1 is the row position from a remove-friend tap, and the row
						// is removed only while that index is still inside the list.
						if(msg.arg1<items.size()){
							items.remove(msg.arg1);
							//删除成功后通知刷新页面
							notifyDataSetChanged();
						}
					}catch(Exception e){
						// An out-of-range index or any other exception is logged and swallowed,
						// and the list keeps whatever state it had before the failing step.
						LogUtil.i("MyFriendAdapter Exception:"+e.getMessage());
					}
				}
			}
		}
	};
	
}

/*
 * Shows one post, passed in as "dynamic_id", with its text, image, time, like and collect state
 * and a list of messages, and lets the user like it, collect it, or reply to a chosen message.
 * getDataInfo fetches the post with OkHttp on a background thread and stores the parsed fields in
 * the activity. It then posts what 201 to mHandler, which renders everything on the main thread.
 * Tapping a message row posts what 100 to toggle the reply bar. The layout listener posts 101 when
 * the keyboard rises, and network results come back as what 2000, told apart by arg1.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.utils.Utils;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.Dynamic;
import com.example.xiaoyi_txms.api.APIInterface;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发现详情
 */
public class DiscoverDetail01Activity extends BaseActivityNew {
	
	/** 顶层布局  */
	private RelativeLayout main_layout_dis;
	
	/**
	 * Reply bar holding send_info. Whenever it is visible, a touch on the root layout, onPause, a
	 * second row tap or a successful send hides it together with the keyboard.
	 */
	@ViewInject(R.id.bottom_layout)
	private RelativeLayout bottom_layout;
	
	/** 消息数组layout  */
	@ViewInject(R.id.message_layout)
	private LinearLayout message_layout;
	
	/** 输入框内容 */
	@ViewInject(R.id.send_info)
	private EditText send_info;
	
	/** 请求网络的OkHttpClient对象*/
	private OkHttpClient mOkHttpClient;
	
	/** 内容layout  */
	private LinearLayout content_layout;
	
	/** 图片  */
	@ViewInject(R.id.pic_iv)
	private ImageView pic_iv;
	
	/** 内容  */
	@ViewInject(R.id.content)
	private TextView content;
	
	/** 时间  */
	@ViewInject(R.id.time_tv)
	private TextView time_tv;
	
	/** 赞  */
	@ViewInject(R.id.zan_iv)
	private ImageView zan_iv;
	
	/** 赞数量 */
	@ViewInject(R.id.zan_tv)
	private TextView zan_tv;
	
	/** 布局加载器 */
    private LayoutInflater inflater;
    /** 消息对象列表 */
	private List<Dynamic.DynamicMsgInfo> hpss;
	
	/** 动态流id */
	private String dynamic_id;
	
	/** 留言  */
	@ViewInject(R.id.liuyan)
	private TextView liuyan;
	
	/**
	 * Clicking this icon does the same as liuyan: it opens SendContentActivity for a new message.
	 */
	@ViewInject(R.id.liuyan_iv)
	private ImageView liuyan_iv;
	
	/** 收藏  */
	@ViewInject(R.id.shoucang)
	private TextView shoucang;
	
	/**
	 * Clicking this icon does the same as shoucang: it toggles the collect state.
	 */
	@ViewInject(R.id.shoucang_iv)
	private ImageView shoucang_iv;
	
	/**
	 * Written by the network callback on a background thread, and read by the 201 case only after
	 * that message is posted.
	 */
	private String imagepath;
	/**
	 * Kept as the server's strings. The thumbs-up count is parsed to an int only when it is
	 * changed locally in the 2000 case.
	 */
	private String dynamicContent,is_thumbup,is_collect,thumbup_number,create_time;
	
	/** 位置 */
	private int tappedBottomY = 0;
	/** 是除于输入框位置的距离 */
	private int scrollParam;
	/** 消息的位置 */
	private int msg_position;
	
	/**隐藏软键盘*/
    private InputMethodManager imm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_discover_detail01);
		alabSetTitle("详情");
		
		x.view().inject(this);
        
        main_layout_dis = (RelativeLayout) findViewById(R.id.main_layout_disd);
        fst.adjustViewLayout(main_layout_dis);
        
        initView();
        initData();
        main_layout_dis.getViewTreeObserver().addOnGlobalLayoutListener(
				mOnGlobalLayoutListener);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Leaving the screen closes an open reply bar so the keyboard does not stay up.
		if (bottom_layout.getVisibility() == View.VISIBLE) {
			bottom_layout.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(send_info.getWindowToken(), 0);
		}
	}
	
	/**
	 * 初始化 数据
	 */
	private void initData(){
		// 获取客户端请求对象
        mOkHttpClient = new OkHttpClient();
        
        // Used by the 201 case to inflate one row per message.
        inflater = LayoutInflater.from(this);
        
        // Created before the first request so the 201 case can always clear and refill it.
        hpss = new ArrayList<Dynamic.DynamicMsgInfo>();
        
        //隐藏软键盘
        imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // Without extras no request is made and the screen closes at once.
        Intent mIntent = getIntent();
        if (mIntent != null) {
        	Bundle mBundle = mIntent.getExtras();
            if (mBundle != null) {
            	dynamic_id = mBundle.getString("dynamic_id");// ID
            	// The dialog is dismissed at the end of every handleMessage call and at the end of
            	// onResponse.
            	MyProDialog.show(true);// 进度条
        		getDataInfo();
            }else {
    			this.finish();
    		}
		}else {
			this.finish();
		}
	}
	
	/**
	 * 初始化 界面
	 */
	private void initView(){
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		
		// While the reply bar is open, a touch on the root only closes it. Returning true consumes
		// the touch; otherwise it passes through.
		main_layout_dis.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (bottom_layout.getVisibility() == View.VISIBLE) {
					bottom_layout.setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(send_info.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
		
		liuyan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(DiscoverDetail01Activity.this, SendContentActivity.class);
    			mIntent.putExtra("idStr",dynamic_id);
    			mIntent.putExtra("fromString","dynamic");
    			// Request code 201 makes onActivityResult refetch the post, so a message written
    			// there shows up here. It is unrelated to the handler's message code 201.
    			startActivityForResult(mIntent, 201);
			}
		});
		
		liuyan_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(DiscoverDetail01Activity.this, SendContentActivity.class);
    			mIntent.putExtra("idStr",dynamic_id);
    			mIntent.putExtra("fromString","dynamic");
    			startActivityForResult(mIntent, 201);
			}
		});
		
		zan_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = APIInterface.dynamicThumbsupUrl+"?visitor_id="+MyApplication.getInstance().getUserid()+"&dynamic_id="+dynamic_id;
				// Sent without the -200 marker, so a "200" result reaching the 2000 case falls
				// into the thumbs-up branch.
				SendInfo.operating(mOkHttpClient, mHandler, url, 0);
			}
		});
		
		shoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 动态收藏
				String urlStr = APIInterface.dynamicCollectUrl;
				urlStr = urlStr+ "?visitor_id="+ MyApplication.getInstance().getUserid()
				+ "&dynamic_id="+dynamic_id;
				// The -200 argument is what the handler's 2000 case checks to treat a result as a
				// collect toggle rather than a like.
				SendInfo.operating(mOkHttpClient, mHandler,urlStr, -200, 0);
			}
		});
		
		shoucang_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 动态收藏
				String urlStr = APIInterface.dynamicCollectUrl;
				urlStr = urlStr+ "?visitor_id="+ MyApplication.getInstance().getUserid()
				+ "&dynamic_id="+dynamic_id;
				SendInfo.operating(mOkHttpClient, mHandler,urlStr, -200, 0);
			}
		});
	}
	
	/**
	 *  判断键盘 顶层布局使用
	 *  通过顶层布局可见区域底部的变化判断软键盘的弹出与收起
	 */
	private int rootBottom = Integer.MIN_VALUE;
	/**
	 * True while the keyboard counts as hidden. It makes 101 and 102 fire once per show or hide
	 * change, not on every layout pass.
	 */
	private boolean mBackEnable = true;
	private boolean mIsBtnBack = false;
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			Rect r = new Rect();
			main_layout_dis.getGlobalVisibleRect(r);
			// Example: the first pass records 1920. A pass at 1100 then sends 101 once, 100 ms
			// later, and a return to 1920 sends 102 once.
			if (rootBottom == Integer.MIN_VALUE) {
				rootBottom = r.bottom;
			} else if (r.bottom < rootBottom) {
				if (mBackEnable && mHandler != null) {
					mHandler.sendEmptyMessageDelayed(101, 100);
				}
				mBackEnable = false;
			} else {
				if (!mBackEnable && mHandler != null) {
					mHandler.sendEmptyMessageDelayed(102, 100);
				}
				mBackEnable = true;
				if (mIsBtnBack) {
					finish();
				}
			}
		}
	};
	
	/** Handler  */
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	case 100:
        		//获取位置
        		tappedBottomY = msg.arg2;
        		// obj is the row's tag, an Integer index into hpss. It is parsed back so send_btn
        		// knows which message is being answered.
        		String msg_positions = msg.obj.toString();
        		try {
        			msg_position = Integer.parseInt(msg_positions);
        		} catch (NumberFormatException e) {
        			LogUtil.e("TAG", "NumberFormatException:"+e.getMessage());
        		}
        		// Tapping any row while the bar is open closes it. Otherwise the bar opens with
        		// focus, and the keyboard is forced up.
        		if (bottom_layout.getVisibility() == View.VISIBLE) {
        			bottom_layout.setVisibility(View.GONE);
        			imm.hideSoftInputFromWindow(send_info.getWindowToken(), 0);
        		}else {
        			bottom_layout.setVisibility(View.VISIBLE);
        			// 获得焦点并且弹出输入法键盘
        			send_info.setFocusableInTouchMode(true);
        			send_info.requestFocus();
        			imm.showSoftInput(send_info, InputMethodManager.SHOW_FORCED);
        		}
        		break;
        	// Runs after the keyboard has risen, so send_info is at its final screen position.
        	case 101:
				int[] location = new int[2];
				send_info.getLocationOnScreen(location);
				LogUtil.i("tappedBottomY= " + tappedBottomY);
				LogUtil.i("send_info.x = " + location[1]);
				// 获取距离
				scrollParam = tappedBottomY - location[1];
				break;
			// 获得详情成功
			case 201:
				@SuppressWarnings("unchecked")
				List<Dynamic.DynamicMsgInfo> hpssT = (List<Dynamic.DynamicMsgInfo>) msg.obj;
				// A null or empty list leaves the previous messages in hpss. The header fields
				// below are still refreshed.
				if (hpssT != null && hpssT.size() > 0) {
					hpss.clear();
					hpss.addAll(hpssT);
				}
				content.setText(dynamicContent);
				
				time_tv.setText(create_time);
				
				zan_tv.setText(thumbup_number);
				if ("thumbuped".equals(is_thumbup)) {
					zan_iv.setBackgroundResource(R.drawable.thq_zanh);
				}else {
					zan_iv.setBackgroundResource(R.drawable.thq_zan);
				}
				// 收藏
				if ("collected".equals(is_collect)) {
					shoucang_iv.setBackgroundResource(R.drawable.thq_sch);
				}else {
					shoucang_iv.setBackgroundResource(R.drawable.thq_sc);
				}
				// 图片显示
        		if (!TextUtils.isEmpty(imagepath)) {
    				ImageUtil.imageLoad(imagepath, pic_iv, MyApplication.options);
				}
        		// 显示消息列表
    			if (hpss != null && hpss.size() > 0) {
    				message_layout.setVisibility(View.VISIBLE);
    				// The list is rebuilt from scratch on every fetch, so a refetch does not
    				// duplicate rows.
    				message_layout.removeAllViews();
    				for (int i = 0; i < hpss.size(); i++) {
    					final int position = i;
    					View mView = inflater.inflate(R.layout.item_textview,null);
    					TextView msg_info = (TextView) mView.findViewById(R.id.msg_info);
    					TextView send_time = (TextView) mView.findViewById(R.id.send_time);
    					TextView nickname = (TextView) mView.findViewById(R.id.nickname);
    					TextView bottom_line = (TextView) mView.findViewById(R.id.bottom_line);
    					
    					Dynamic.DynamicMsgInfo msgInfo = hpss.get(i);
    					String msgContent = msgInfo.getMessage_content();
    					send_time.setText(msgInfo.getMessage_time());
    					nickname.setText(msgInfo.getNick_name());
    					// The divider is hidden only under the last entry of hpss.
    					if (i == hpss.size()-1) {
    						bottom_line.setVisibility(View.GONE);
						}else {
							bottom_line.setVisibility(View.VISIBLE);
						}
    					// The tag is the position in hpss, not in message_layout. Rows with empty
    					// content are skipped below, so the two can differ.
    					mView.setTag(i);
    					mView.setOnClickListener(new View.OnClickListener() {
    						public void onClick(View v) {
            					if (mHandler != null) {
            						int[] location = new int[2];
            						v.getLocationOnScreen(location);
            						Message msg = mHandler.obtainMessage();
                					msg.what = 100;
                					msg.arg1 = position;
                					msg.arg2 = location[1]+v.getHeight();
            						msg.obj = v.getTag();
                					// The 200 ms delay lets the click finish before the bar and
                					// keyboard change.
                					mHandler.sendMessageDelayed(msg, 200);
								}
    						}
    					});
    					// Only messages with content get a row, so empty ones cannot be tapped or
    					// answered.
    					if (!TextUtils.isEmpty(msgContent)) {
    						if(!Utils.isEmpty(msgInfo.getReturned_person())){
    							// Example: returned person "Li" and content "ok" show as "Li:ok".
    							msgContent = msgInfo.getReturned_person() + ":"+msgContent;
    	    				}
        					msg_info.setText(msgContent);
        					message_layout.addView(mView);
						}
    				}
    			}else {
    				message_layout.setVisibility(View.GONE);
    			}
        		break;
        	case 2000:
        		// arg1 99 is the marker passed by send_btn. After a "200" result the whole post is
        		// refetched to show the new message.
        		if (msg.arg1 == 99) {
        			send_info.setText("");
        			if (bottom_layout.getVisibility() == View.VISIBLE) {
                		bottom_layout.setVisibility(View.GONE);
                		imm.hideSoftInputFromWindow(send_info.getWindowToken(), 0);
        			}
					if("200".equals(msg.obj.toString())) {
						getDataInfo();
					}
				}else {
					if ("200".equals(msg.obj.toString())) {
		        		String codeString = msg.obj.toString();
		        		if (codeString.equals("200")) {
		        			try {
		        				// For a collect result the state flips between "collected" and
		        				// "uncollect", and the icon follows the new state.
		        				if (msg.arg1 == -200) {
		        					if ("collected".equals(is_collect)) {
			    						is_collect = "uncollect";
			    					}else {
			    						is_collect = "collected";
			    					}
			    					if ("collected".equals(is_collect)) {
			    						shoucang_iv.setBackgroundResource(R.drawable.thq_sch);
			    					}else {
			    						shoucang_iv.setBackgroundResource(R.drawable.thq_sc);
			    					}
								}else {
									// A non-numeric count throws here and is logged, leaving the
									// count and icon unchanged.
									int zan = Integer.parseInt(thumbup_number);
				        			if ("unthumbup".equals(is_thumbup)) {
										thumbup_number = (zan+1)+"";
										is_thumbup = "thumbuped";
			    					}else {
			    						// Example: un-liking at "1" gives "0", and at "0" the
			    						// count stays at "0".
			    						if (zan > 0) {
			    							thumbup_number = (zan-1)+"";
										}else {
											thumbup_number = "0";
										}
			    						is_thumbup = "unthumbup";
			    					}
				        			zan_tv.setText(thumbup_number);
				        			if ("thumbuped".equals(is_thumbup)) {
										zan_iv.setBackgroundResource(R.drawable.thq_zanh);
									}else {
										zan_iv.setBackgroundResource(R.drawable.thq_zan);
									}
								}
							} catch (NumberFormatException e) {
								LogUtil.i("TAG", "send zan seuucess update NumberFormatException:"+e.getMessage());
							}
		        		}
					}
				}
        		break;
        	default:
        		break;
        	}
        	// Runs for every message, including what 0 from a failed fetch, so the progress dialog
        	// never stays open.
        	MyProDialog.dismiss();
        };
    };
    
    /**
     * 获得详细信息
     */
    private void getDataInfo(){
    	// The GET carries the post id and the current user's id, so is_thumbup and is_collect
    	// describe this user.
    	String urlString = APIInterface.dynamicGetinfoUrl+"?dynamic_id="+dynamic_id+"&visitor_id="+MyApplication.getInstance().getUserid();
    	LogUtil.i("TAG", "url:"+urlString);
    	Request request = new Request.Builder().url(urlString).get().build();
    	Call call = mOkHttpClient.newCall(request);
    	// Both callbacks run on an OkHttp background thread. They only store fields and post to
    	// mHandler; views change in handleMessage.
    	call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
				LogUtil.i("TAG", "get ad url fail!");
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String jsonData = response.body().string();
				System.out.println("jsonData:" + jsonData);
				
				JSONObject jObject;	
				try {
					jObject = new JSONObject(jsonData);
					System.out.println("jObject" + jObject);
					String erro_message = jObject.getString("erro_message");
					String erro_code = jObject.getString("erro_code");
					// Any erro_code other than "200" shows erro_message and posts what 0, which
					// only dismisses the dialog.
					if ("200".equals(erro_code)) {
						JSONObject jObject2 = jObject.getJSONObject("result");
						
						// A missing field reads as empty, and the fields after it are still read.
						try {
							imagepath = jObject2.optString("imagepath");// url
							dynamicContent = jObject2.optString("content");
							is_thumbup = jObject2.optString("is_thumbup");
							thumbup_number = jObject2.optString("thumbup_number");
							is_collect = jObject2.optString("is_collect");
							create_time = jObject2.optString("create_time");
						} catch (Exception e) {
							LogUtil.i("get info JsonSyntaxException"+e.getMessage());
						}
						
						List<Dynamic.DynamicMsgInfo> hpssT = new ArrayList<Dynamic.DynamicMsgInfo>();
						try {
							Gson gson = new Gson();
							// A missing or non-array "message" throws here and leaves hpssT empty.
							// A bad element stops the loop but keeps the elements parsed before
							// it.
							JSONArray jarArray = jObject2.getJSONArray("message");
							for(int i=0;i<jarArray.length();i++){  
							    	// Each element is read back as a string and mapped by Gson
							    	// onto DynamicMsgInfo.
							    	Type type = new TypeToken<Dynamic.DynamicMsgInfo>(){}.getType();
									Dynamic.DynamicMsgInfo mDynamicMsgInfo = gson.fromJson(jarArray.getString(i), type);
									System.out.println("mDynamic" + mDynamicMsgInfo);
									hpssT.add(mDynamicMsgInfo);
							 }
						} catch (JSONException | JsonSyntaxException e) {
							LogUtil.i("get list JsonSyntaxException"+e.getMessage());
						}
						LogUtil.i("get  hpssT" + hpssT.size());
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 201;
							msg.obj = hpssT;
							mHandler.sendMessage(msg);
						}
					}else{
						ToastUtils.mesToastTip(erro_message);
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 0;
							mHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					LogUtil.i("get yewu JSONException"+e.getMessage());
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = 0;
						mHandler.sendMessage(msg);
					}
				}
				
				MyProDialog.dismiss();
			}
		});
    }
    
    /**
	 * 界面按钮 点击
	 */
	public void btnClick(View v) {
		super.btnClick(v);
		String urlStr;
		RequestBody formBody;
		switch (v.getId()) {
		case R.id.back_ib:
			this.finish();
			break;
		case R.id.guanzhu:
			// 关注
			urlStr = APIInterface.followingUrl;
			break;
		case R.id.send_btn:
			// An empty input shows a tip and sends nothing.
			String sendInfoString = send_info.getText().toString();
			if (TextUtils.isEmpty(sendInfoString)) {
				ToastUtils.toastTip("请输入评论内容");
			}else {
				urlStr = APIInterface.dynamicMessageUrl;
				// message_id is the id of the message at msg_position, which the last row tap set.
				// It starts at 0.
				formBody = new FormBody.Builder()
						.add("visitor_id", MyApplication.getInstance().getUserid())
						.add("dynamic_id", dynamic_id)
						.add("message_content", sendInfoString)
						.add("message_id", hpss.get(msg_position).getId())
						.build();
				// 99 is the marker the handler's 2000 case matches to clear the input and refetch.
				SendInfo.sendMessage(mOkHttpClient, mHandler, urlStr, formBody, 99);
			}
			break;
		default:
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refetches after SendContentActivity returns, whatever its result code.
		if (requestCode == 201) {
			getDataInfo();
		}
	}
}

/*
 * Shows one user's profile header and that user's list of posts, fetched with a GET request whose
 * OkHttp callbacks run off the main thread and only store fields and post messages to mHandler,
 * where all view updates happen. The same handler is also given to the list adapter and the follow
 * and reply requests. It handles code 100 (select a post and message to reply to), 101 and 102
 * (keyboard opened or closed, from the global-layout listener) and 2000 (follow or reply result).
 * The fields position, msg_position, tappedBottomY and scrollParam carry state between those
 * messages. A reply needs a prior code-100 message, because send_btn reads the post and message it
 * selected.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.adapter.TouHangQuanPersonAdapter;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.DateUtils;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.view.pull_push.PullToRefreshBase;
import com.example.xiaoyi.view.pull_push.PullToRefreshListView;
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

public class DiscoverDetail0Activity extends BaseActivityNew {
	@ViewInject(R.id.head_default)
	private ImageView head_default;
	@ViewInject(R.id.nickName)
	private TextView nickName;
	@ViewInject(R.id.guanzhu)
	private ImageView guanzhu;
	@ViewInject(R.id.bottom_layout)
	private RelativeLayout bottom_layout;
	@ViewInject(R.id.send_info)
	private EditText send_info;
	
	private LinearLayout main_layout_dis;
	private PullToRefreshListView mPullListView1;
	private TextView mNullDataTextView1;
	private ListView mListView1;
	
	private String mavatar;
	private String nicknameStr;
	/**
	 * Index into hpss1 of the post being replied to, taken from arg1 of a code-100 message.
	 */
	private int position;
	/**
	 * Index of the replied-to entry within that post's message list, parsed from the code-100
	 * message's obj.
	 */
	private int msg_position;
	/**
	 * "unlisten" means the viewer does not follow this user; it picks the guanzhu icon and whether
	 * a tap sends follow (1) or unfollow (0).
	 */
	private String listen_status;
	private String company_duties;
	private String user_id;
	private String sex;
	
	private TouHangQuanPersonAdapter mAdapter1;
	private List<Dynamic> hpss1;
	/**
	 * Next page to request: reset to 1 on start and on pull-to-refresh and incremented after each
	 * successful load; while it is 1, the handler replaces the list instead of appending.
	 */
	private int pageIndex1 = 1;
	
	private OkHttpClient mOkHttpClient;
	private InputMethodManager imm;//软键盘控制器
	/**
	 * Screen Y of the bottom of the tapped row, from arg2 of a code-100 message, used to scroll
	 * that row clear of the input bar.
	 */
	private int tappedBottomY = 0;
	/**
	 * Scroll amount applied when the keyboard opens, kept so code 102 can undo exactly the same
	 * distance.
	 */
	private int scrollParam;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_discover_detail0);
		x.view().inject(this);
		alabHintTop(true);
		main_layout_dis = (LinearLayout) findViewById(R.id.main_layout_disd);
		fst.adjustViewLayout(main_layout_dis);
		initView();
		initData();
		main_layout_dis.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the comment bar and keyboard so they are not left open behind another screen.
		if (this.bottom_layout.getVisibility() == View.VISIBLE) {
			this.bottom_layout.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(send_info.getWindowToken(), 0); // 强制隐藏键盘
		}
	}
	private void initData() {
		this.mOkHttpClient = new OkHttpClient();
		hpss1 = new ArrayList<Dynamic>();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		Intent mIntent = getIntent();
		// Without an intent bundle the screen has nothing to show, so it finishes; user_id is the
		// profile being viewed.
		if(mIntent!=null){
			Bundle mBundle = mIntent.getExtras();
			if(mBundle!=null){
				this.user_id = mBundle.getString("user_id");
		// The progress dialog is dismissed from the response callback or the handler once the
		// first page arrives or fails.
		MyProDialog.show(true);
		pageIndex1 = 1;
		getDataInfo(pageIndex1);
		}else{
			finish();
		}
		}else{
			finish();
		}
	}
	
	private void initView() {
		mPullListView1 = (PullToRefreshListView) findViewById(R.id.listview);
		mNullDataTextView1 = (TextView) findViewById(R.id.nodata);
		mPullListView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			public void onRefresh() {

				// Resetting to page 1 makes the code-201 handler clear the old rows before adding
				// the fresh ones.
				pageIndex1 = 1;
				getDataInfo(pageIndex1);
			}

		});
		mListView1 = mPullListView1.getRefreshableView();
		mListView1.setDividerHeight(0);
		mListView1.setDivider(null);
		mListView1.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the comment bar is open, a touch on the list only closes it and is
				// consumed, so it neither scrolls nor opens a post.
				boolean res = false;
				if (bottom_layout.getVisibility() == View.VISIBLE) {
					bottom_layout.setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(send_info.getWindowToken(), 0); // 强制隐藏键盘
					if (mAdapter1 != null) {
						mAdapter1.notifyDataSetChanged();
					}
					res = true;
				} else {
					res = false;
				}
				return res;
			}
		});
		mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position,
					long id) {
				// 第一项被header占用
				Intent mIntent = new Intent(DiscoverDetail0Activity.this,DiscoverDetail01Activity.class);
				// Opens the detail screen for the tapped post by its id.
				mIntent.putExtra("dynamic_id", hpss1.get(position-1).getId());
				mIntent.putExtra("from", "dynamic");
				startActivity(mIntent);
			}
		});
		
	}
	/**
	 * 获取用户动态列表
	 */
	private void getDataInfo(final int pageIndex){
		// Page size is fixed at 20; visitor_id is the logged-in user and user_id the profile
		// owner.
		String urlString = APIInterface.dynamicGetListForuserUrl+"?page="+pageIndex+"&page_size=20"+
				"&visitor_id="+MyApplication.getInstance().getUserid()+"&user_id="+user_id;
		LogUtil.i("TAG", "url:"+urlString);
		Request request = new Request.Builder().url(urlString).get().build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call failedCall, IOException e) {
            	if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;//状态码
					mHandler.sendMessage(msg);
				}
                LogUtil.i("TAG", "get ad url fail!");
            }

            @Override
            public void onResponse(Call responseCall, Response response) throws IOException {
                //得到服务器返回的具体内容
                final String jsonData = response.body().string();
               
                System.out.println("jsonData:"+jsonData);
               
					try {
						JSONObject jObject = new JSONObject(jsonData);
						System.out.println("jObject"+jObject);
						// A missing erro_message or erro_code key throws here and lands in the
						// outer catch, which sends code 0.
						String erro_message = jObject.getString("erro_message");
						String erro_code = jObject.getString("erro_code");
						if("200".equals(erro_code)){
							JSONObject jObject2 = jObject.getJSONObject("result");
							// Profile fields have their own try so a missing one does not drop the
							// post list; keys are read in order, so a missing key leaves that
							// field and the later ones unchanged.
							try {
								// The server's user_id replaces the one from the intent; it is
								// later used in the follow URL and stamped onto each post.
								user_id = jObject2.getString("user_id");
								mavatar = jObject2.getString("mavatar");//User头像
								nicknameStr = jObject2.getString("nickname");//User昵称
								sex = jObject2.getString("sex");
								company_duties = jObject2.getString("company_duties");
								listen_status = jObject2.getString("listen_status");//关注状态
							} catch (Exception e) {
								LogUtil.i("get info JsonSyntaxException"+e.getMessage());
							}
							List<Dynamic> hpssT = new ArrayList<Dynamic>();
							// Parsing stops at the first bad element, but posts parsed before it
							// are still sent to the handler.
							try {
								Gson gson = new Gson();
								JSONArray jarArray = jObject2.getJSONArray("list");
								for (int i = 0; i < jarArray.length(); i++) {
									Type type = new TypeToken<Dynamic>(){}.getType();
									Dynamic mDynamic = gson.fromJson(jarArray.getString(i), type);
									mDynamic.setUser_id(user_id);
									System.out.println("mDynamic"+mDynamic);
									hpssT.add(mDynamic);								}
							} catch (JSONException | JsonSyntaxException e) {
								LogUtil.i("get list JsonSyntaxException"+e.getMessage());
							}
							LogUtil.i("get  hpssT"+hpssT.size());
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 201;//状态码
								msg.obj = hpssT;
								mHandler.sendMessage(msg);
							}
						}else{
							ToastUtils.mesToastTip(erro_message);
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 0;//状态码
								mHandler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						LogUtil.i("get yewu JSONException"+e.getMessage());
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 0;//状态码
							mHandler.sendMessage(msg);
						}
					}
				// Runs after every branch of onResponse; the failure path relies on the dismiss at
				// the end of handleMessage instead.
				MyProDialog.dismiss();
            }
        });
	}
	
	private int rootBottom = Integer.MIN_VALUE;
	private boolean mBackEnable = true;
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			Rect r = new Rect();
			main_layout_dis.getGlobalVisibleRect(r);
			// The first layout pass only records the baseline bottom edge with the keyboard
			// closed.
			if (rootBottom == Integer.MIN_VALUE) {
				rootBottom = r.bottom;
				return;
			}
			// A bottom edge above the baseline means the keyboard is taking space; mBackEnable
			// makes 101 fire once per opening, and the 100 ms delay lets the layout settle before
			// 101 measures the input field.
			if (r.bottom < rootBottom) { // 软键盘打开状态
				if (mBackEnable && mHandler != null) {
					mHandler.sendEmptyMessageDelayed(101, 100);
				}
				mBackEnable = false;
			} else { // 软键盘关闭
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
	private boolean mIsBtnBack = false;
	 /**
     * 消息处理Handler
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Any load failure empties the list; the adapter is created here if this is the first
            // result so the empty list is still attached.
            case 0:
            	hpss1.clear();
                if (mAdapter1 != null) {
                  mAdapter1.notifyDataSetChanged();
                } else {
                  mAdapter1 = new TouHangQuanPersonAdapter(DiscoverDetail0Activity.this,hpss1, mHandler);
                  mListView1.setAdapter(mAdapter1);
                }
                mPullListView1.onRefreshComplete();
            	break;
            case 201:
            	ImageUtil.imageLoad(mavatar, head_default, MyApplication.options_head);
            	nickName.setText(nicknameStr);
            	if ("unlisten".equals(listen_status)) {
    				guanzhu.setBackgroundResource(R.drawable.pt_gz);
    			} else {
    				guanzhu.setBackgroundResource(R.drawable.qxgz);
    			}
            	// Page 1 means a fresh load or refresh, so existing rows are replaced rather than
            	// appended to.
            	if(pageIndex1==1){
            		hpss1.clear();
            	}
            	@SuppressWarnings("unchecked")
				List<Dynamic> hpssT = (List<Dynamic>) msg.obj;
            	for (int i = 0; i < hpssT.size(); i++) {
					Dynamic mDynamic = hpssT.get(i);
					System.out.println(mDynamic.toString());
				}
                  // 加载到数据
            if(hpssT!=null&&hpssT.size()>0){
                  hpss1.addAll(hpssT);
                }
                // Switches between the "no data" text and the list depending on whether any posts
                // remain.
                if(hpss1.size()>0){
                  mNullDataTextView1.setVisibility(View.GONE);
                  mPullListView1.setVisibility(View.VISIBLE);
                }else{
                  mNullDataTextView1.setVisibility(View.VISIBLE);
                  mPullListView1.setVisibility(View.GONE);
                }
                if (mAdapter1 != null) {
                  mAdapter1.notifyDataSetChanged();
                } else {
                  mAdapter1 = new TouHangQuanPersonAdapter(DiscoverDetail0Activity.this,hpss1, mHandler);
                  mListView1.setAdapter(mAdapter1);
                }
                mPullListView1.onRefreshComplete();
                // Advanced only on success, so a failed request leaves the page number unchanged.
                pageIndex1++;
            	break;
            // Each tap toggles the comment bar: opening it focuses the input and forces the
            // keyboard up, closing it hides both.
            case 100:
            	position = msg.arg1;
            	tappedBottomY = msg.arg2;
            	String msg_positions = msg.obj.toString();
            	try {
            		// If obj is not a number, msg_position keeps its previous value.
            		msg_position = Integer.parseInt(msg_positions);
				} catch (NumberFormatException e) {
					LogUtil.e("TAG","NumberFormatException:"+ e.getMessage());
				}
    			if (bottom_layout.getVisibility() == View.VISIBLE) {
    				bottom_layout.setVisibility(View.GONE);
    				imm.hideSoftInputFromWindow(send_info.getWindowToken(), 0); // 强制隐藏键盘
    			} else {
    				bottom_layout.setVisibility(View.VISIBLE);
    				send_info.setFocusableInTouchMode(true);
    				send_info.requestFocus();
    				imm.showSoftInput(send_info, InputMethodManager.SHOW_FORCED); // 显示键盘
    			}
            	break;
            case 101:
            	 int[] location=new int[2];   
            	 send_info.getLocationOnScreen(location);   
            	 LogUtil.i("tappedBottomY= "+tappedBottomY);
            	 LogUtil.i("send_info.x = "+location[1]);
            	 // Example: tapped row bottom at 1500 and input top at 1100 gives 400, so the list
            	 // scrolls up 400 px in 100 ms and the row sits just above the input.
            	 scrollParam = tappedBottomY-location[1];
            	 mListView1.smoothScrollBy(scrollParam, 100);
            	break;
            case 102:
           	 	// Scrolls back by the same amount used when the keyboard opened.
           	 	mListView1.smoothScrollBy(-scrollParam, 100);
           	break;
            case 2000:
            	// arg1 99 is the code send_btn passes for a reply; 1 and 0 come from the follow
            	// and unfollow requests.
            	if (msg.arg1 == 99
						){
            		//评论
        			if ("200".equals(msg.obj.toString())) {
        				// On success a local copy of the reply is appended to the selected post,
        				// addressed to the nickname of the entry at msg_position.
        				Dynamic mDynamic = hpss1.get(position);
        				System.out.println(position+mDynamic.toString()+hpss1.size());
        				Dynamic.DynamicMsgInfo mDynamicMsgInfoT = mDynamic.getMessage().get(msg_position);
        				Dynamic.DynamicMsgInfo mDynamicMsgInfo = new Dynamic.DynamicMsgInfo();
        				mDynamicMsgInfo.setDynamic_id(mDynamicMsgInfoT.getDynamic_id());
        				// The id is left empty and the time comes from the device clock, since the
        				// reply result carries neither.
        				mDynamicMsgInfo.setId("");
        				mDynamicMsgInfo.setMessage_content(send_info.getText()
        							.toString());
        				mDynamicMsgInfo.setNick_name(MyApplication.getInstance()
        						.getNickname());
        				mDynamicMsgInfo.setReturned_person("回复"
        						+ mDynamicMsgInfoT.getNick_name());
        				mDynamicMsgInfo.setMessage_time(DateUtils.formatData(System
        						.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        				hpss1.get(position).getMessage().add(mDynamicMsgInfo);
        			}
        			// The input is cleared and the bar closed whether or not the reply succeeded.
        			send_info.setText("");
        			if (bottom_layout.getVisibility() == View.VISIBLE) {
        				bottom_layout.setVisibility(View.GONE);
        				imm.hideSoftInputFromWindow(send_info.getWindowToken(), 0); // 强制隐藏键盘
        			}
        			if (mAdapter1 != null) {
        				mAdapter1.notifyDataSetChanged();
        			}
            	}else{
            		//关注 取消关注
            	if ("200".equals(msg.obj.toString())) {
        			// arg1 1 was a follow request, so success switches to the followed state; 0
        			// switches back to unlisten.
        			if (1 ==msg.arg1) {
        				guanzhu.setBackgroundResource(R.drawable.qxgz);
        				listen_status = "listened";
        			} else {
        				listen_status = "unlisten";
        				guanzhu.setBackgroundResource(R.drawable.pt_gz);
        			}
        		}
            	}
            	break;
            default:
                break;
            }

            // Runs after every message, covering the failure paths where onFailure did not dismiss
            // it.
            MyProDialog.dismiss();
        }
    };
	@Override
	public void btnClick(View v) {
		super.btnClick(v);
		switch (v.getId()) {
		case R.id.back_ib:
			finish();
			break;
		case R.id.guanzhu:
			String urlStr = APIInterface.followingUrl;
			urlStr += ("?visitor_id=" + MyApplication.getInstance().getUserid()
					+ "&following_id=" + user_id);
			// Sends 1 to follow when not yet following and 0 to unfollow otherwise; the reply
			// comes back as code 2000 with that value in arg1.
			if ("unlisten".equals(listen_status)) {
				SendInfo.operating(mOkHttpClient, mHandler, urlStr, 1);
			} else {
				SendInfo.operating(mOkHttpClient, mHandler, urlStr, 0);
			}
			break;
		case R.id.send_btn:
			String sendInfoString = send_info.getText().toString();
			// An empty comment is rejected with a toast and nothing is sent.
			if (TextUtils.isEmpty(sendInfoString)) {
				ToastUtils.toastTip("请输入评论内容");
				break;
			}
			// Uses the post and message selected by the last code-100 message; their dynamic_id
			// and message id are the target of the reply.
			Dynamic.DynamicMsgInfo mDynamicMsgInfo = hpss1.get(this.position)
					.getMessage().get(this.msg_position);
			String url = APIInterface.dynamicMessageUrl;
			RequestBody formBody = new FormBody.Builder()
					.add("visitor_id",
							MyApplication.getInstance().getUserid())
					.add("dynamic_id",
							mDynamicMsgInfo.getDynamic_id())
					.add("message_content",
							sendInfoString)
					.add("message_id", mDynamicMsgInfo.getId())
					.build();
			// Code 99 lets case 2000 tell this reply result apart from follow results.
			SendInfo.sendMessage(mOkHttpClient, mHandler, url,
					formBody, 99);
			break;

		default:
			break;
		}
	}
	
}

/*
 * Publishes a business entry built from a form. initData picks the title from the "index" extra,
 * then getInfoType loads business types; message 200 builds typeStrings and calls getAttributes,
 * and message 201 rebuilds the toggleable attribute tags. Tapping the type row reloads attributes
 * for the new type. Tapping the range row opens SelectAreaActivity for request 201, whose result
 * fills area_id. Both publish buttons validate the fields in turn, then pass the form, mHandler
 * and the shared client to SendInfo.sendYeWu. Message 2000 sets result 200 and finishes.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.dialog.SelectSpinnerDialog;
import com.example.xiaoyi.po.helperPoSort;
import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.view.TAGFlowLayout;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.api.APIInterface;

import java.io.IOException;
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

/**发布业务*/
public class SendBusinessActivity extends BaseActivityNew {
	@ViewInject(R.id.company_name) private EditText company_name;
	@ViewInject(R.id.area_tv) private TextView area_tv;
	@ViewInject(R.id.tel) private EditText tel;
	@ViewInject(R.id.money) private EditText money;
	@ViewInject(R.id.interest_rate) private EditText interest_rate;
	@ViewInject(R.id.deadline) private EditText deadline;
	@ViewInject(R.id.business_details) private EditText business_details;
	@ViewInject(R.id.text_content) private EditText text_content;
	@ViewInject(R.id.my_tag) private TAGFlowLayout my_tag;
	@ViewInject(R.id.type_tv) private TextView type_tv;
	@ViewInject(R.id.yewu_type) private RelativeLayout yewu_type;
	@ViewInject(R.id.yewu_range) private RelativeLayout yewu_range;

	private String area_id;
	private String area_name;
	/**
	 * Indexed by the "index" extra, so only values 0 to 5 are valid; any other value throws in
	 * initData.
	 */
	private String[] titles={"银行业务发布","项目投融资发布","小微金融发布","融资租赁发布","政府平台债企业债发布","其他业务发布"};

	private int currIndex=0;
	private List<helperPoSort> typesList =new ArrayList<>();
	private List<helperPoSort> attributeList =new ArrayList<>();
	private String [] typeStrings;
	private OkHttpClient mOkHttpClient;
	private int typeIndex=0;
	/**
	 * Stays "0" until types arrive or the user picks one, and is sent as businesstype_id.
	 */
	private String typeIndexId = "0";//业务类型id
	private LayoutInflater inflater;
	private ViewGroup.MarginLayoutParams lp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_send_business);
		x.view().inject(this);
		fst.adjustViewLayout(this.findViewById(R.id.main_layout));
		initView();
		initData();
	}

	private void initView() {

	}

	private void initData() {
		// One client serves the type and attribute requests and the publish call.
		mOkHttpClient =new OkHttpClient();
		inflater=LayoutInflater.from(this);
		lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		Intent mIntent=getIntent();
		if(mIntent!=null){
			Bundle mBundle=mIntent.getExtras();
			if(mBundle!=null){
				// getInt returns 0 when the key is absent, which selects the first title.
				currIndex=mBundle.getInt("index");
				alabSetTitle(titles[currIndex]);

				// Types are requested only when extras exist; otherwise the activity finishes
				// without any request.
				getInfoType();
			}else{
				finish();
			}
		}else{
			finish();
		}
	}

	//获取业务属性
	private void getAttributes() {
		// The callback runs on an OkHttp worker thread. A new list is filled here; it replaces
		// attributeList and the tag views are built only after message 201 reaches mHandler on the
		// main thread.
		Request request = new Request.Builder().url(APIInterface.getAttributesUrl+"?type_id="+typeIndexId).get().build();
		final Call call = mOkHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			// Dismisses the progress dialog that the type dialog shows before calling
			// getAttributes.
			@Override public void onFailure(Call call, IOException e) {
				LogUtil.i("TAG", "getCookie fail!");
				ToastUtils.mesToastTip("获取业务属性失败！");
				MyProDialog.dismiss();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String content=response.body().string();
				System.out.println("jsonData:"+content);
				try {
					JSONObject jObject = new JSONObject(content);
					System.out.println("jObject"+jObject);
					// Both keys are required: a missing one throws JSONException, which is logged.
					// The progress dialog is still dismissed below.
					String erro_message=jObject.getString("erro_message");
					String erro_code=jObject.getString("erro_code");
					if("200".equals(erro_code)){
						JSONArray result=jObject.getJSONArray("result");
						List<helperPoSort> attributes =new ArrayList<>();
						// An entry lacking "id" or "attributename" is logged and skipped; the rest
						// are kept.
						for (int i = 0; i < result.length(); i++) {
							try {
								JSONObject job = result.getJSONObject(i);
								helperPoSort hps=new helperPoSort();
								hps.set_id(job.getString("id"));
								hps.setStr1(job.getString("attributename"));
								attributes.add(hps);
							} catch (Exception e) {
								LogUtil.i("get attributeList JSONException"+e.getMessage());
							}
						}

						if(mHandler!=null){
							Message msg=mHandler.obtainMessage();
							msg.what =201;
							msg.obj =attributes;
							mHandler.sendMessage(msg);
						}
					}else{
						ToastUtils.mesToastTip(erro_message);
					}
				} catch (JSONException e) {
					LogUtil.i("get attributeList JSONException"+e.getMessage());
				}
				MyProDialog.dismiss();
			}
		});
	}

	//获取业务类型
	private void getInfoType() {
		// type_pid=0 asks for the top-level business types.
		Request request = new Request.Builder().url(APIInterface.getTypesUrl+"?type_pid=0").get().build();
		final Call call = mOkHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override public void onFailure(Call call, IOException e) {
				LogUtil.i("TAG", "getCookie fail!");
				ToastUtils.mesToastTip("获取业务类型失败！");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String content=response.body().string();
				System.out.println("jsonData:"+content);
				try {
					JSONObject jObject = new JSONObject(content);
					String  erro_message=jObject.getString("erro_message");
					String erro_code=jObject.getString("erro_code");
					if("200".equals(erro_code)){
						JSONArray result=jObject.getJSONArray("result");
						// The shared list is replaced in place on the worker thread. The main
						// thread reads it only after message 200 arrives.
						typesList.clear();
						for (int i = 0; i < result.length(); i++) {
							try {
								JSONObject job = result.getJSONObject(i);
								helperPoSort hps=new helperPoSort();
								hps.set_id(job.getString("id"));
								hps.setStr1(job.getString("typename"));
								typesList.add(hps);
							} catch (Exception e) {
								LogUtil.i("get type JSONException"+e.getMessage());
							}
						}

						if(mHandler!=null){
							Message msg=mHandler.obtainMessage();
							msg.what =200;
							mHandler.sendMessage(msg);
						}
					}else{
						ToastUtils.mesToastTip(erro_message);
					}
				} catch (JSONException e) {
					LogUtil.i("get type JSONException"+e.getMessage());
					ToastUtils.mesToastTip("获取业务类型失败！");
				}
			}
		});
	}

	@Override
	public void btnClick(View v) {
		super.btnClick(v);
		switch (v.getId()) {
			case R.id.yewu_type:
				// The dialog opens on the current typeIndex. Its index maps back to typesList
				// because typeStrings is built in the same order. Choosing a type updates the id
				// and label, then reloads attributes, and the 201 reply discards earlier tag
				// selections.
				SelectSpinnerDialog spd=new SelectSpinnerDialog(this,typeStrings,typeIndex){
					@Override
					public void onSelected(int index) {
						super.onSelected(index);
						typeIndex=index;
						typeIndexId =typesList.get(typeIndex).get_id();
						type_tv.setText(typesList.get(typeIndex).getStr1());
						MyProDialog.show(true);
						getAttributes();
					}
				};
				spd.create();
				spd.show();
				break;
			case R.id.yewu_range:
				Intent mIntent=new Intent(this,SelectAreaActivity.class);
				// Request code 201 is the one onActivityResult checks.
				startActivityForResult(mIntent, 201);
				overridePendingTransition(R.anim.in_from_bottom,R.anim.out_to_bottom);
				break;
			case R.id.entrust_publish:
				// isEntrust is sent as "bowner": 1 for the entrust button, 0 for direct
				// publishing.
				sendInfo(1);
				break;
			case R.id.to_publish:
				sendInfo(0);
				break;
		}
	}

	//发布
	private void sendInfo(int isEntrust) {
		// Fields are checked in a fixed order. The first empty one shows its own tip and stops the
		// send. Only emptiness is checked, not format.
		String content=text_content.getText().toString();
		if(TextUtils.isEmpty(content)){
			ToastUtils.toastTip("请输入业务简介");
			return;
		}
		// Joins the ids of tags whose int1 is 1, each followed by a comma. For example, selected
		// ids 3 and 7 give "3,7,". An empty string means no tag is selected.
		String businessattribute_id="";
		for (int i = 0; i < attributeList.size(); i++) {
			helperPoSort hPoSort=attributeList.get(i);
			if(hPoSort.getInt1()==1){
				businessattribute_id=businessattribute_id+hPoSort.get_id()+",";
			}
		}

		if(businessattribute_id.length()<1){
			ToastUtils.toastTip("请选择业务属性");
			return;
		}

		String companyName=company_name.getText().toString();
		if(TextUtils.isEmpty(companyName)){
			ToastUtils.toastTip("请输入公司名称");
			return;
		}

		if(TextUtils.isEmpty(area_id)){
			ToastUtils.toastTip("请选择业务区域");
			return;
		}
		String telStr=tel.getText().toString();
		if(TextUtils.isEmpty(telStr)){
			ToastUtils.toastTip("请输入联系电话");
			return;
		}
		String moneyStr=money.getText().toString();
		if(TextUtils.isEmpty(moneyStr)){
			ToastUtils.toastTip("请输入金额");
			return;
		}

		String interestRate=interest_rate.getText().toString();
		if(TextUtils.isEmpty(interestRate)){
			ToastUtils.toastTip("请输入利率");
			return;
		}

		String deadlineStr=deadline.getText().toString();
		if(TextUtils.isEmpty(deadlineStr)){
			ToastUtils.toastTip("请输入期限");
			return;
		}

		String businessDetails=business_details.getText().toString();
		if(TextUtils.isEmpty(businessDetails)){
			ToastUtils.toastTip("请输入业务详情");
			return;
		}

		RequestBody formBody = new FormBody.Builder()
				.add("user_id",MyApplication.getInstance().getUserid())
				.add("business_summary",content)
				.add("businesstype_id",typeIndexId)
				.add("businessattribute_id",businessattribute_id)
				.add("company_name",companyName)
				.add("area_id",area_id)
				.add("tel",telStr)
				.add("money",moneyStr)
				.add("interest_rate",interestRate)
				.add("deadline",deadlineStr)
				.add("business_details",businessDetails)
				.add("bowner",isEntrust+"")
				.build();
		SendInfo.sendYeWu(mOkHttpClient, mHandler, APIInterface.releaseUrl,formBody);
	}

   private Handler mHandler=new Handler(){
	   public void handleMessage(Message msg) {
		   if(msg.what==200){
			   // Rebuilt in the same order as typesList so a dialog index selects the matching
			   // entry.
			   typeStrings =new String[typesList.size()];
			   for (int i = 0; i < typesList.size(); i++) {
				   typeStrings[i]= typesList.get(i).getStr1();
			   }

			   // With an empty list, typeIndexId and the label keep their old values. Attributes
			   // are still requested with that id.
			   if(typesList.size()>0){
				   typeIndexId =typesList.get(typeIndex).get_id();
				   type_tv.setText(typesList.get(typeIndex).getStr1());
			   }
			   getAttributes();
		   }else if(msg.what==201){
			   // The list comes from the worker thread as msg.obj, and the old tags are removed
			   // before new ones are added.
			   attributeList =(List<helperPoSort>) msg.obj;
			   my_tag.removeAllViews();
			   for (int i = 0; i < attributeList.size(); i++) {
				   // Copied into a final local so each click listener toggles its own entry.
				   final int index=i;
				   final helperPoSort mPoSort=attributeList.get(i);
				   View mView2 = inflater.inflate(R.layout.lv_textview_item, null);
				   final TextView mTextView = (TextView) mView2.findViewById(R.id.tv_tag);
				   mTextView.setText(mPoSort.getStr1());
				   mTextView.setOnClickListener(new View.OnClickListener() {
					   @Override
					   public void onClick(View v) {
						   // int1 is the selection flag, 0 for unselected and 1 for selected.
						   // sendInfo reads it to build businessattribute_id.
						   if(attributeList.get(index).getInt1()==0){
							   attributeList.get(index).setInt1(1);
							   mTextView.setBackgroundResource(R.drawable.maincolor_radius_bg_f3);
							   mTextView.setTextColor(getRsColor(R.color.color_white));
						   }else{
							   attributeList.get(index).setInt1(0);
							   mTextView.setBackgroundResource(R.drawable.greyf3_radius_bg_f3);
							   mTextView.setTextColor(getRsColor(R.color.color_black));
						   }
					   }
				   });
				  // The same wrap-content MarginLayoutParams object is passed for every tag.
				  my_tag.addView(mView2,lp);
			   }
		   }else if (msg.what == 2000) {
			   // Result code 200 without data tells the caller the publish finished.
			   setResult(200);
			   finish();
		   }
	   }
   };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a reply to request 201 with result 200 and non-null data updates the area. Other
		// replies leave area_id as it was.
		if(requestCode==201&&resultCode==200&&data!=null){
			area_id=data.getExtras().getString("area_id");
			area_name=data.getExtras().getString("area_name");
			area_tv.setText(area_name);
		}
	}
}

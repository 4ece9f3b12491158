/*
 * Shows and edits the signed-in user's profile, which is held in the MyApplication singleton. On
 * create, the stored nickname, phone, email, weixin, city and sex are copied into the views.
 * Phone, email, weixin and city are edited in child activities that return their value through
 * onActivityResult. Confirm posts only the fields that differ from the stored values, and mHandler
 * writes them back into MyApplication once the server answers "200". A picked or photographed
 * avatar is saved to a temp file and uploaded on its own multipart request.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.dialog.SelectSpinnerDialog;
import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.utils.Utils;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.api.APIInterface;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人信息设置页面
 */
public class PersonInfoActivity extends BaseActivityNew {
	@ViewInject(R.id.head_image)
	private ImageView head_image;
	@ViewInject(R.id.name_et)
	private EditText name_et;
	@ViewInject(R.id.tel_tv)
	private TextView tel_tv;
	@ViewInject(R.id.email_tv)
	private TextView email_tv;
	@ViewInject(R.id.weixin_tv)
	private TextView weixin_tv;
	@ViewInject(R.id.city_tv)
	private TextView city_tv;
	private ImageButton man, woman;
	/**
	 * 0 pairs with the man button and 1 with the woman button; it stays 1 unless the stored sex or
	 * a tap changes it.
	 */
	private int sex = 1;
	/**
	 * Set only from the SelectAreaActivity result (request 204); area_name reaches MyApplication
	 * only after a successful confirm.
	 */
	private String area_id,area_name;
	private final static int CODE_GALLERY_REQUEST = 200;
	private String imagePath;
	private OkHttpClient mOkHttpClient;
	/**
	 * Copy of the values sent by the last confirm request, so mHandler commits exactly what the
	 * server accepted.
	 */
	private String sexStr,areaStr,nickName;
	/**
	 * Both codes are matched in onRequestPermissionsResult to choose gallery or camera.
	 */
	private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 4;
	private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_person_info);
		// Fills the @ViewInject fields, so it must run after the content view is set and before
		// initData reads them.
		x.view().inject(this);
		alabSetTitle("个人信息");
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		initView();
		initData();
	}

	private void initData() {
		mOkHttpClient = new OkHttpClient();
		if (TextUtils.isEmpty(MyApplication.getInstance().getMavatar())) {
			ImageUtil.imageLoad(MyApplication.getInstance().getMavatar(),
					head_image, MyApplication.options_head);
		} else {
			ImageUtil.imageLoad(MyApplication.getInstance().getMavatar(),
					head_image, MyApplication.options_head);
			head_image.setBackgroundResource(R.drawable.white_circle);
		}
		if (!Utils.isEmpty(MyApplication.getInstance().getNickname())) {
			name_et.setText(MyApplication.getInstance().getNickname());
		}
		if (!Utils.isEmpty(MyApplication.getInstance().getMobile())) {
			tel_tv.setText(MyApplication.getInstance().getMobile());
		}
		if (!Utils.isEmpty(MyApplication.getInstance().getEmail())) {
			email_tv.setText(MyApplication.getInstance().getEmail());
		}
		if (!Utils.isEmpty(MyApplication.getInstance().getMwechat())) {
			weixin_tv.setText(MyApplication.getInstance().getMwechat());
		}
		if (!Utils.isEmpty(MyApplication.getInstance().getMcity_name())) {
			city_tv.setText(MyApplication.getInstance().getMcity_name());
		}

		// Only "0" or "1" change the state; any other stored value keeps sex at 1 and leaves the
		// button backgrounds as laid out.
		if ("0".equals(MyApplication.getInstance().getMsex())) {
			sex = 0;
			man.setBackgroundResource(R.drawable.grxx_x);
			woman.setBackgroundResource(R.drawable.grxx_w);
		} else if ("1".equals(MyApplication.getInstance().getMsex())) {
			sex = 1;
			woman.setBackgroundResource(R.drawable.grxx_x);
			man.setBackgroundResource(R.drawable.grxx_w);
		}
	}

	private void initView() {
		man = (ImageButton) findViewById(R.id.man);
		woman = (ImageButton) findViewById(R.id.woman);
	}

	@Override
	public void btnClick(View v) {
		super.btnClick(v);
		Intent mIntent;
		switch (v.getId()) {
		case R.id.confirm:
			FormBody.Builder mBuilder = new FormBody.Builder()
					.add("user_id", MyApplication.getInstance().getUserid())
					.add("method", "POST");
			boolean hasChange = false;
			// Cleared on each confirm so that values from an earlier submit are not committed
			// again by mHandler.
			nickName = sexStr = areaStr = null;
			String nameString = name_et.getText().toString();
			// An empty nickname is never sent, so the name cannot be cleared from this screen.
			if (!TextUtils.isEmpty(nameString)
					&& !nameString
							.equals(MyApplication.getInstance().getNickname())) {
				mBuilder.add("nick_name", nameString);
				LogUtil.i("nick_name:" + nameString);
				nickName= nameString;
				hasChange = true;
			}	
			// Compared as text, e.g. sex 0 against stored "1" gives "0" != "1", so sex is sent; a
			// null stored sex also differs and is always sent.
			if (!("" + sex).equals(MyApplication.getInstance().getMsex())) {
				mBuilder.add("sex", "" + sex);
				LogUtil.i("sex:" + sex);
				sexStr = ("" + sex);
				hasChange = true;
			}
			// area_id stays null until a city is picked, so city is sent only after a pick that
			// differs from getMcity().
			if (!TextUtils.isEmpty(area_id)&&!area_id.equals(MyApplication.getInstance().getMcity())) {
				mBuilder.add("city", area_id);
				LogUtil.i("area_id:" + area_id);
				areaStr = area_id;
				hasChange = true;
			}	
			if (!hasChange) {
				ToastUtils.toastTip("没有修改内容需要提交！");
				return;
			}
			MyProDialog.show(true);
			FormBody formBody = mBuilder.build();
			// Tag 2 matches the msg.arg1 branch in mHandler that commits nickname, sex and city.
			SendInfo.sendSelfInfo(mOkHttpClient, mHandler,
					APIInterface.memberPersonalUrl, formBody, 2);
			break;
		case R.id.head_image:
			final SelectSpinnerDialog spd  = new SelectSpinnerDialog(this,new String[] {
					"相册", "拍照" }, 0) {
				@Override
				public void onSelected(int index) {
					// 0 相册，其他 拍照
					super.onSelected(index);
					if(index == 0){
						ImageUtil.getPhonePicture(PersonInfoActivity.this);
					}else{
						ImageUtil.getPhoneCarema(PersonInfoActivity.this);
					}
				}
			};
			spd.create();
			spd.show();
				
			break;
		case R.id.tel_lay:
			mIntent = new Intent(this, ChangeMyInfoActivity.class);
			mIntent.putExtra("index", 0);
			// Request codes 201, 202 and 203 select the tel, email and weixin cases in
			// onActivityResult; "index" tells the child which field to edit.
			startActivityForResult(mIntent, 201);
			break;
		case R.id.email_lay:
			mIntent = new Intent(this, ChangeMyInfoActivity.class);
			mIntent.putExtra("index", 1);
			startActivityForResult(mIntent, 202);
			break;
		case R.id.weixin_lay:
			mIntent = new Intent(this, ChangeMyInfoActivity.class);
			mIntent.putExtra("index", 2);
			startActivityForResult(mIntent, 203);
			break;
		case R.id.man:
		case R.id.man_tv:
			man.setBackgroundResource(R.drawable.grxx_x);
			woman.setBackgroundResource(R.drawable.grxx_w);
			sex = 0;
			break;
		case R.id.woman:
		case R.id.woman_tv:
			woman.setBackgroundResource(R.drawable.grxx_x);
			man.setBackgroundResource(R.drawable.grxx_w);
			sex = 1;
			break;
		case R.id.city_lay:
			mIntent = new Intent(this, SelectAreaActivity.class);
			startActivityForResult(mIntent, 204);
			overridePendingTransition(R.anim.in_from_bottom,
					R.anim.out_to_bottom);
			break;
		case R.id.buy_history_lay:
			mIntent = new Intent(this, BuyHistoryActivity.class);
			startActivity(mIntent);
			break;
		case R.id.change_pwd_lay:
			mIntent = new Intent(this, ChangePwdActivity.class);
			startActivity(mIntent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery results use CODE_GALLERY_REQUEST and camera results use request 1. Both branches
		// require RESULT_OK, so they never take the resultCode 200 branch below.
		if (requestCode == CODE_GALLERY_REQUEST && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			imagePath = ImageUtil.saveTempFile(this,uri,"head_image",null,1);
			
			toSendHeadImage();
		}else if(requestCode ==1 && resultCode ==RESULT_OK){
			// The camera writes to the shared ImageUtil.tempFile, so the image is read back from
			// that field rather than from data.
			Uri uri =  Uri.fromFile(ImageUtil.tempFile);
			imagePath = ImageUtil.saveTempFile(this,uri,"head_image",null,2);
			toSendHeadImage();
		} else if (resultCode == 200) {
			Bundle mBundle = data.getExtras();
			String dataString = "";
			if (mBundle != null)
				dataString = mBundle.getString("data");
			switch (requestCode) {
			case 201:
				tel_tv.setText(dataString);
				MyApplication.getInstance().setMobile(dataString);
				break;
			case 202:
				MyApplication.getInstance().setEmail(dataString);
				email_tv.setText(dataString);
				break;
			case 203:
				MyApplication.getInstance().setMwechat(dataString);
				weixin_tv.setText(dataString);
				break;
			case 204:
				// City results carry area_id and area_name instead of "data". They are only held
				// here and are saved when confirm succeeds.
				area_id = data.getExtras().getString("area_id");
				area_name = data.getExtras().getString("area_name");
				city_tv.setText(area_name);
				break;
			}
		}
	}
	
	/**
	 * 上传头像
	 */
	private void toSendHeadImage() {
		// The dialog is left open here; closing it is not done in this method.
		MyProDialog.show(true);
		MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
		multipartBodyBuilder.setType(MultipartBody.FORM);
		String urlsString = APIInterface.uploadportraitUrl;
		multipartBodyBuilder.addFormDataPart("user_id", MyApplication
				.getInstance().getUserid());
		// If the path is null or the file is missing, the request is still sent, with only
		// user_id.
		if (imagePath != null) {
			File file = new File(imagePath);
			LogUtil.i("imagePath:::::::exists:::::::" + file.exists());
			if (file != null && file.exists()) {
				multipartBodyBuilder
						.addFormDataPart(
								"mavatar",
								file.getName(),
								RequestBody.create(ImageUtil.MEDIA_TYPE_PNG, file));
			}
		}
		RequestBody requestBody = multipartBodyBuilder.build();
		SendInfo.sendPicAndMessage(mOkHttpClient, mHandler, urlsString,
				requestBody, 1000);
	}

	/**
	 * Replies arrive with what 2000 and the server code in obj; arg1 tells the avatar upload
	 * (1000) apart from the profile update (2). Any code other than "200" changes nothing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2000) {
				String result_code = msg.obj.toString();
				if ("200".equals(result_code)) {
					if (msg.arg1 == 1000) {
						// The avatar is redrawn from getMavatar(), not from the local file that
						// was uploaded.
						ImageUtil.imageLoad(MyApplication.getInstance()
								.getMavatar(), head_image,
								MyApplication.options_head);
						head_image.setBackgroundResource(R.drawable.white_circle);
					} else if (msg.arg1 == 2) {
						if(!Utils.isEmpty(nickName)){
							MyApplication.getInstance().setNickname(nickName);
						}
						if(!Utils.isEmpty(sexStr)){
							MyApplication.getInstance().setMsex(sexStr);
						}
						// The city name comes from the last area picked, which is the one that was
						// sent with areaStr.
						if(!Utils.isEmpty(areaStr)){
							MyApplication.getInstance().setMcity(areaStr);
							MyApplication.getInstance().setMcity_name(area_name);
						}
					}
				}
			}
		};
	};

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		// Storage access opens the gallery with CODE_GALLERY_REQUEST, so its result reaches the
		// first branch of onActivityResult.
		case STORAGE_PERMISSIONS_REQUEST_CODE:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				ImageUtil.openPic(this, CODE_GALLERY_REQUEST);
			} else {
				ToastUtils.toastTip("请允许打操作SDCard！！");
			}
			break;
		// The camera opens only when permission is granted and external storage is mounted.
		case CAMERA_PERMISSIONS_REQUEST_CODE:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				if (hasSdcard()) {
					ImageUtil.getPhoneCarema(this);
				} else {
					ToastUtils.toastTip("设备没有SD卡！");
				}
			} else {
				ToastUtils.toastTip("请允许打开相机！！");
			}
			break;
		}

	}



	/**
	 * A read-only mount reports a state other than MEDIA_MOUNTED, so it returns false.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}

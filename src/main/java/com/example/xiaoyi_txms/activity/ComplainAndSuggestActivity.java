/*
 * Sends a suggestion or a complaint to the member complaint URL as a multipart form. currentIndex
 * is set by the two tabs and decides which EditText is read, the complaintype value and whether an
 * image goes with the text. The image comes from the gallery or the camera through ImageUtil, and
 * onActivityResult saves a temporary copy and records its path in imagePath. The request goes
 * through SendInfo, and mHandler finishes the activity when the reply code is "200". When a
 * permission is granted, the permission callback opens the camera or the gallery again.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.dialog.SelectSpinnerDialog;
import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.utils.Write;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.api.APIInterface;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ComplainAndSuggestActivity extends BaseActivityNew {

	/**
	 * These tab panels and indicators are looked up in initView rather than injected; btnClick
	 * toggles them.
	 */
	private RelativeLayout suggest_lay;
	private RelativeLayout complain_lay;
	private ImageView suggest_iv;
	private ImageView complain_iv;
	private TextView suggest_tv;
	private TextView complain_tv;
	
	/**
	 * 0 means suggestion and 1 means complaint; it starts at 0, matching the suggestion tab.
	 */
	private int currentIndex = 0;
	
	@ViewInject(R.id.text_content)
	private EditText text_content;
	
	@ViewInject(R.id.text_content2)
	private EditText text_content2;
	@ViewInject(R.id.img_send_content_btn)
	private ImageView	img_send_content_btn;
	
	private Bitmap bitmap;
	/**
	 * Null until a picture has been chosen; each new pick overwrites it, so only the latest image
	 * is sent.
	 */
	private String imagePath;
	
	private OkHttpClient mOkHttpClient;
	
	/**
	 * CODE_GALLERY_REQUEST is what openPic is given after the storage permission is granted. It is
	 * the gallery code 200 that onActivityResult handles.
	 */
	private static final int	CODE_GALLERY_REQUEST	= 200;
	/**
	 * Both codes are matched in onRequestPermissionsResult to choose between the camera and the
	 * gallery.
	 */
	private static final int	CAMERA_PERMISSIONS_REQUEST_CODE = 0x03;
	private static final int	STORAGE_PERMISSIONS_REQUEST_CODE = 0x04;


	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_complain_suggest);
		x.view().inject(this);
		alabSetTitle("建议与投诉");
		fst.adjustViewLayout(findViewById(R.id.main_layout));

		initView();
		initData();
	}
	
	private void initData(){
		mOkHttpClient = new OkHttpClient();
	}
	
	private void initView(){
		suggest_lay = (RelativeLayout) findViewById(R.id.suggest_lay);
		complain_lay = (RelativeLayout) findViewById(R.id.complain_lay);
		suggest_iv = (ImageView) findViewById(R.id.suggest_iv);
		complain_iv = (ImageView) findViewById(R.id.complain_iv);
		suggest_tv = (TextView) findViewById(R.id.suggest_tv);
		complain_tv = (TextView) findViewById(R.id.complain_tv);
	}
	

	@Override
	public void btnClick(View v) {
		super.btnClick(v);
		switch (v.getId()) {
		// Visibility, icons and text colours of both tabs are swapped together so that only one
		// tab looks selected.
		case R.id.suggest:
			//建议
			suggest_lay.setVisibility(View.VISIBLE);
			complain_lay.setVisibility(View.GONE);
			suggest_iv.setBackgroundResource(R.drawable.jyyts_jyh);
			complain_iv.setBackgroundResource(R.drawable.jyyts_ts);
			suggest_tv.setTextColor(getResources().getColor(R.color.main_color_top));
			complain_tv.setTextColor(getResources().getColor(R.color.color_black));
			currentIndex = 0;
			break;
		case R.id.complain:
			//投诉
			complain_lay.setVisibility(View.VISIBLE);
			suggest_lay.setVisibility(View.GONE);
			complain_iv.setBackgroundResource(R.drawable.jyyts_tsh);
			suggest_iv.setBackgroundResource(R.drawable.jyyts_jy);
			complain_tv.setTextColor(getResources().getColor(R.color.main_color_top));
			suggest_tv.setTextColor(getResources().getColor(R.color.color_black));
			currentIndex = 1;
			break;
			
		case R.id.img_send_content_btn:
			//选择图片来源
			SelectSpinnerDialog spd = new SelectSpinnerDialog(
					ComplainAndSuggestActivity.this, new String[] { "相册", "拍照" }, 0) {
				@Override
				public void onSelected(int index) {
					super.onSelected(index);
					if (index == 0) {
						//相册
						ImageUtil.getPhonePicture(ComplainAndSuggestActivity.this);
					} else {
						//照相
						ImageUtil.getPhoneCarema(ComplainAndSuggestActivity.this);
					}
				}
			};
			spd.create();
			spd.show();
			break;
			
		case R.id.text_content_send:
			//举报内容发布
			
			String contentString = "";
			// The break inside each empty-text branch leaves the switch, so empty text shows a
			// toast and sends nothing.
			if (0 == currentIndex){
				contentString = text_content.getText().toString();
				if (TextUtils.isEmpty(contentString)){
					ToastUtils.toastTip("请输入内容");
					break;
				}
			}else{
				contentString = text_content2.getText().toString();
				if (TextUtils.isEmpty(contentString)){
					ToastUtils.toastTip("请输入内容");
					break;
				}
			}
			
			//开启loadingDialog
			MyProDialog.show(true);
			MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
			multipartBodyBuilder.setType(MultipartBody.FORM);
			String urlsString = APIInterface.memberComplainUrl;
			multipartBodyBuilder.addFormDataPart("user_id",MyApplication.getInstance().getUserid());
			multipartBodyBuilder.addFormDataPart("content",contentString);
			// The image is added only in complaint mode; a picture chosen while on the suggestion
			// tab is not sent.
			if (0 == currentIndex){
				multipartBodyBuilder.addFormDataPart("complaintype","0");
			}else{
				multipartBodyBuilder.addFormDataPart("complaintype","1");
				//添加 图片
				if (imagePath!=null){
					File file = new File(imagePath);
					LogUtil.i("imagePath:::::::exists:::::::"+file.exists());
					// If the saved file no longer exists, the form is still sent, without the
					// imagepath part.
					if (null != file && file.exists()){
						// The file is sent under the part name "imagepath" with its own file name
						// and ImageUtil.MEDIA_TYPE_PNG as its media type.
						multipartBodyBuilder.addFormDataPart("imagepath",file.getName(), RequestBody.create(ImageUtil.MEDIA_TYPE_PNG, file));
					}
				}
			}
			
			RequestBody requestBody = multipartBodyBuilder.build();
			SendInfo.sendPicAndMessage(mOkHttpClient, mHandler, urlsString,requestBody,1);
			break;
		default:
			break;
		}
	}

	//图片获取
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		

        // Gallery result: a null Intent gives a retry toast, and imagePath keeps its earlier
        // value.
        if (requestCode == CODE_GALLERY_REQUEST && resultCode == this.RESULT_OK) {
            if (data == null) {
            	ToastUtils.mesToastTip("获取图片失败，请重试！");
            } else {
            	Write.debug("onActivityResult:" + data.getData());
        		Uri uri = data.getData();
        		imagePath = ImageUtil.saveTempFile(ComplainAndSuggestActivity.this,uri,"tousu",img_send_content_btn,1);
            }
        }
        
        // Request code 1 is treated as the camera result; the photo is read from
        // ImageUtil.tempFile, not from data.
        if (requestCode == 1 && resultCode == this.RESULT_OK) {
        	Write.debug("onActivityResult:" + data);
    		Uri uri = Uri.fromFile(ImageUtil.tempFile);
    		imagePath = ImageUtil.saveTempFile(ComplainAndSuggestActivity.this,uri,"tousu",img_send_content_btn,2);
        }
        
		
	}
	
	private Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	switch (msg.what){
	    	case 2000:
	    		//msg.obj 为返回码
	    		 String result_code = msg.obj.toString();
	    		 if ("200".equals(result_code)){
	    			 // Finishes only while this activity is still the current one, so a late reply
	    			 // does not close a screen the user has already left.
	    			 if (MyApplication.getCurrentActivity() instanceof ComplainAndSuggestActivity){
	    				 finish();
	    			 }
	    		 }
	    		break;
	    	default:
	    		break;
	    	}

	    	MyProDialog.dismiss();
	    }
	};
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] 
			permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case CAMERA_PERMISSIONS_REQUEST_CODE:
            // grantResults can be empty when the permission dialog is interrupted, so the length
            // is checked before index 0.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  
                // The camera is launched only while external storage is mounted.
                if (hasSdcard()){
                	//有调起相机拍照。
                	ImageUtil.getPhoneCarema(ComplainAndSuggestActivity.this);
                }else{
                	ToastUtils.toastTip("设备没有SD卡！");
                }
                
            } else {  
                ToastUtils.toastTip("请允许打开相机！！");
            }  

			break;
			
		case STORAGE_PERMISSIONS_REQUEST_CODE:
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  
    			ImageUtil.openPic(ComplainAndSuggestActivity.this,CODE_GALLERY_REQUEST);
            } else {  
                ToastUtils.toastTip("请允许打操作SDCard！！");
            }  
			break;
		default:
			break;
		}
	}
	
	public	static boolean	hasSdcard() {

		// MEDIA_MOUNTED means external storage is present and mounted with read and write access.
		return	Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}

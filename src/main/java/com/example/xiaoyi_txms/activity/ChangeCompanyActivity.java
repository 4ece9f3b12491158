/*
 * Lets the user edit a company name and upload a company image, and reports success back to the
 * caller. initData reads the "name" extra into the text field and closes the screen if there are
 * no extras. On confirm, an OkHttp call posts the name with method "company_name". The callbacks
 * run on a background thread and report back only through mHandler messages. Picking an image
 * returns through onActivityResult, which decodes a downsampled bitmap, saves it and uploads it as
 * a multipart form with method "image_path". A success message shows the new image in add_image.
 */
package com.example.xiaoyi_txms.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.api.APIInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangeCompanyActivity extends BaseActivityNew {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_change_company);
		x.view().inject(this);
		alabSetTitle("公司名称修改");
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		initView();
		initData();
	}
	/**
	 * Runs after initView and needs company_name already injected by x.view().inject in onCreate,
	 * because it may write the incoming name into that field.
	 */
	private void initData() {
		mOkHttpClient = new OkHttpClient();
		Intent mIntent=getIntent();
		if (mIntent!=null) {
			Bundle mBundle=mIntent.getExtras();
			if (mBundle!=null) {
				// imagePathT and nameT keep the caller's values; only nameT is used, to pre-fill
				// the field when it is non-empty.
				imagePathT=mBundle.getString("imagePath");
				nameT=mBundle.getString("name");
				if(!TextUtils.isEmpty(nameT)){
					company_name.setText(nameT);
				}
			}else {
				finish();
			}
		}else {
			finish();
		}
	}
	private void initView() {
	}

	@ViewInject(R.id.company_name)
	private EditText company_name;
	@ViewInject(R.id.add_image)
	private ImageView add_image;
	private Bitmap bitmap;
	private String imagePath;
	private String imagePathT;
	private String nameT;
	private String name;
	private OkHttpClient mOkHttpClient;
	@Override
	public void btnClick(View v) {
		super.btnClick(v);
		if(v.getId()== R.id.confirm){
			// An empty field stops here with a toast, so no request is sent and no progress dialog
			// is shown.
			String companyNameString = company_name.getText().toString();
			if (TextUtils.isEmpty(companyNameString)) {
				ToastUtils.toastTip("请输入您的公司名称");
			} else {
				// The same endpoint serves several operations, and the "method" field selects the
				// company-name update.
				RequestBody formBody = new FormBody.Builder()
						.add("user_id", MyApplication.getInstance().getUserid())
						.add("method", "company_name")
						.add("company_name", companyNameString).build();
				MyProDialog.show(true);
				String urlString = APIInterface.memberAuthUrl;
				LogUtil.i("TAG", "url:" + urlString);
				Request request = new Request.Builder().url(urlString).post(formBody).build();

				Call call = mOkHttpClient.newCall(request);
				// The callbacks run on an OkHttp worker thread, so they touch no views and post
				// message codes to mHandler: 201 on success, 0 on failure or bad JSON.
				call.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 0;
							mHandler.sendMessage(msg);
						}
						MyProDialog.dismiss();
						LogUtil.i("TAG", "get id url fail!");
					}
					@Override
					public void onResponse(Call call, Response response) throws IOException {
						String jsonData = response.body().string();
						JSONObject jObject;
						System.out.println("jsonData:" + jsonData);
						try {
							jObject = new JSONObject(jsonData);
							System.out.println("jObject" + jObject);
							// getString throws JSONException if either key is missing, so a reply
							// without erro_message or erro_code goes to the catch branch and sends
							// code 0.
							String erro_message = jObject.getString("erro_message");
							String erro_code = jObject.getString("erro_code");

							if ("200".equals(erro_code)) {
								if (mHandler != null) {
									Message msg = mHandler.obtainMessage();
									msg.what = 201;
									mHandler.sendMessage(msg);
								}
							} else {
								ToastUtils.mesToastTip(erro_message);
								if (mHandler != null) {
									Message msg = mHandler.obtainMessage();
									msg.what = 0;
									mHandler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							LogUtil.i("get yewu JSONException" + e.getMessage());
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
		}else if(v.getId()== R.id.add_image){
			ImageUtil.getPhonePicture(this);
		}
	}
	/**
	 * Created when the activity is constructed, on the main thread, so handleMessage runs there
	 * and may update views and finish the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Code 2000 acts only when msg.obj's text is "200" and arg1 is 1, the tag that
				// toSendImage passes to sendPicAndMessage.
				case 2000:
					if ("200".equals(msg.obj.toString())) {
						if (1 == msg.arg1) {
							add_image.setImageBitmap(bitmap);
						}
					}
					break;
				// Success of the name update: the caller receives result code 200 and this screen
				// closes.
				case 201:
					setResult(200);
					finish();
					break;
			}
			// Runs for every message, including code 0, which has no case of its own, so any
			// outcome closes the progress dialog.
			MyProDialog.dismiss();
		};
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 200 is the one this screen handles for picked images, and a cancelled pick
		// does nothing.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			LogUtil.i("uri"+uri.toString());
			ContentResolver cr = this.getContentResolver();
			String uriString = uri.toString();
			if (uriString.startsWith("file")) {
				imagePath = uriString.substring(7, uriString.length());
			}else {
				// Content URIs are resolved with a query that uses a null projection, reading the
				// second column of the first row.
				Cursor cursor = cr.query(uri, null, null, null, null);
				cursor.moveToFirst();
				imagePath = cursor.getString(1);
				cursor.close();
			}
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// With inJustDecodeBounds set, this first decode only fills the image size into
				// options and loads no pixels.
				options.inJustDecodeBounds = true;
				InputStream in = cr.openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				options.inSampleSize = ImageUtil.calculateInSampleSize(options, 300, 300);
				options.inJustDecodeBounds = false;
				in = cr.openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(in,null, options);
				in.close();
				// Replaces the path found above with the path of the saved, reduced copy, so the
				// smaller file is the one uploaded.
				imagePath=ImageUtil.saveImageToGallery(ChangeCompanyActivity.this,bitmap,"txms", "renzhen");
				toSendImage();
			} catch (IOException e) {
				Log.e("Exception", e.getMessage(), e);
			}
		}
	}
	private void toSendImage() {
		MyProDialog.show(true);
		MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
		multipartBodyBuilder.setType(MultipartBody.FORM);
		String urlsString= APIInterface.memberAuthUrl;

		multipartBodyBuilder.addFormDataPart("user_id", MyApplication.getInstance().getUserid());
		multipartBodyBuilder.addFormDataPart("method", "image_path");

		// If no file exists at imagePath, the form is sent with only user_id and method and has no
		// image part.
		if(imagePath!=null) {
			File file = new File(imagePath);
			LogUtil.i("imagePath:::::::exists:::::::" + file.exists());
			if (file != null && file.exists()) {
				multipartBodyBuilder
						.addFormDataPart(
								"image_path",
								file.getName(),
								RequestBody.create(ImageUtil.MEDIA_TYPE_PNG,
										file));
			}
		}

		// The tag 1 passed to sendPicAndMessage is the value that the handler's 2000 case compares
		// against msg.arg1.
		RequestBody requestBody = multipartBodyBuilder.build();
		//调用SendInfo上传图片
		SendInfo.sendPicAndMessage(mOkHttpClient, mHandler, urlsString, requestBody, 1);
	}
}

/*
 * Builds a complaint or a circle post from text and an optional picture, and uploads it as a
 * multipart form. initData reads the business_id, index and from extras and picks the title by
 * source. The picture button offers the gallery or the camera through ImageUtil. onActivityResult
 * stores the saved picture's path in imagePath, which btnClick later reads when it assembles the
 * form with the user id and text and sends it through SendInfo with mHandler. mHandler closes the
 * screen with result 200 on a "200" reply.
 */
package com.example.xiaoyi_txms.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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

/**
 * 发送留言(投诉)
 */
public class SendContentAndPicActivity extends BaseActivityNew {
    /**
     * Request codes for gallery, camera and crop results; onActivityResult below checks the gallery
     * code and the camera's 1, and the gallery permission path opens the gallery with the same code.
     */
    private static final int CODE_GALLERY_REQUEST = 200;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 0x03;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 0x04;
    @ViewInject(R.id.text_content)
    private EditText text_content;
    @ViewInject(R.id.img_send_content_btn)
    private ImageView img_send_content_btn;
    private OkHttpClient mOkHttpClient;
    private String business_id;
    private int currIndex;
    /**
     * Selects the upload target. "tousu" adds business_id and posts to complainUrl, and "dicover"
     * posts to dynamicReleaseUrl. Any other value, null included, keeps complainUrl and sends no
     * business_id.
     */
    private String fromString;
    private Bitmap bitmap;
    /**
     * Path returned by ImageUtil.saveTempFile for the picked or captured picture. It stays null
     * until a pick succeeds, and while it is null the upload carries no image part.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alabSetContentView(R.layout.activity_send_content_and_pic);
        x.view().inject(this);
        alabSetTitle("投诉");
        fst.adjustViewLayout(findViewById(R.id.main_layout));
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mOkHttpClient = new OkHttpClient();
        Intent mIntent = this.getIntent();
        // If the intent or its extras are missing, business_id and fromString stay null and the
        // title set in onCreate remains. The screen stays open.
        if (mIntent != null) {
            Bundle mBundle = mIntent.getExtras();
            if (mBundle != null) {
                business_id = mBundle.getString("business_id");
                currIndex = mBundle.getInt("index");
                fromString = mBundle.getString("from");
                System.out.println("business_id:" + business_id);
                if ("dicover".equals(fromString)) {
                    alabSetTitle("发现投行圈");
                } else if ("tousu".equals(fromString)) {
                    alabSetTitle("投诉");
                }
            }
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
    }

    @Override
    public void btnClick(View v) {
        super.btnClick(v);
        if (v.getId() == R.id.text_content_send) {
            String contentString = text_content.getText().toString();
            // The toast wording depends on the source. In either case nothing is sent.
            if (TextUtils.isEmpty(contentString)) {
                if ("tousu".equals(fromString)) {
                    ToastUtils.mesToastTip("请输入投诉内容！");
                } else {
                    ToastUtils.mesToastTip("请输入留言内容！");
                }
            } else {
                // The progress dialog is shown before the request is built and sent.
                MyProDialog.show(true);
                MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
                // The FORM type makes the body multipart/form-data, which the file part below
                // needs.
                multipartBodyBuilder.setType(MultipartBody.FORM);
                String urlsString = APIInterface.complainUrl;
                if ("tousu".equals(fromString)) {
                    urlsString = APIInterface.complainUrl;
                    multipartBodyBuilder.addFormDataPart("business_id", business_id);
                    System.out.println("add business_id:" + business_id);
                } else if ("dicover".equals(fromString)) {
                    urlsString = APIInterface.dynamicReleaseUrl;
                }
                multipartBodyBuilder.addFormDataPart("user_id", MyApplication.getInstance().getUserid());
                System.out.println("add user_id:" + MyApplication.getInstance().getUserid());
                multipartBodyBuilder.addFormDataPart("content", contentString);
                // The image is optional. A null path, or a path whose file no longer exists, sends
                // only the text fields.
                if (imagePath != null) {
                    File file = new File(imagePath);
                    LogUtil.i("imagePath:::::::exists:::::::" + file.exists());
                    if (file != null && file.exists()) {
                        // The file is sent under the field name imagepath, with its own file name
                        // and ImageUtil's PNG media type, whatever the real format is.
                        multipartBodyBuilder.addFormDataPart("imagepath", file.getName(), RequestBody.create(ImageUtil.MEDIA_TYPE_PNG, file));
                    }
                }

                RequestBody requestBody = multipartBodyBuilder.build();
                SendInfo.sendPicAndMessage(mOkHttpClient, mHandler, urlsString, requestBody,
                        1);
            }
        } else if (v.getId() == R.id.img_send_content_btn) {
            // Index 0 of the two-option dialog opens the gallery, and any other index opens the
            // camera.
            SelectSpinnerDialog spd = new SelectSpinnerDialog(this,
                    new String[]{"相册", "拍照"}, 0) {
                @Override
                public void onSelected(int index) {
                    super.onSelected(index);
                    if (index == 0) {
                        ImageUtil.getPhonePicture(SendContentAndPicActivity.this);
                    } else {
                        ImageUtil.getPhoneCarema(SendContentAndPicActivity.this);
                    }
                }
            };
            spd.create();
            spd.show();
        }

    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 2000) {
                String result_code = msg.obj.toString();
                // Success closes the screen only when MyApplication reports an instance of this
                // class as the current activity. Otherwise the reply is ignored.
                if ("200".equals(result_code) && (MyApplication.getCurrentActivity() instanceof SendContentAndPicActivity)) {
                    SendContentAndPicActivity.this.setResult(200);
                    finish();
                }
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a gallery pick, the returned Uri is saved through saveTempFile, which is also handed
        // the picture button. This branch passes mode 1, and the camera branch passes 2.
        if (requestCode == CODE_GALLERY_REQUEST && resultCode == RESULT_OK) {
            if (data == null) {
                ToastUtils.mesToastTip("获取图片失败，请重试！");
            } else {
                Write.debug("onActivityResult:" + data.getData());
                Uri uri = data.getData();
                imagePath = ImageUtil.saveTempFile(this, uri, "tousu", img_send_content_btn, 1);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            Write.debug("onActivityResult:" + data);
            Uri uri = Uri.fromFile(ImageUtil.tempFile);
            imagePath = ImageUtil.saveTempFile(this, uri, "tousu", img_send_content_btn, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once a permission is granted, the action that needed it runs here. A denied request, or
        // a cancelled one with empty grantResults, only shows a toast.
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The camera also needs external storage mounted, which hasSdcard checks.
                    if (hasSdcard()) {
                        ImageUtil.getPhoneCarema(this);
                    } else {
                        ToastUtils.toastTip("设备没有SD卡！");
                    }
                } else {
                    ToastUtils.toastTip("请允许打开相机！！");
                }
                break;
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageUtil.openPic(this, CODE_GALLERY_REQUEST);
                } else {
                    ToastUtils.toastTip("请允许打操作SDCard！！");
                }
                break;
        }

    }

    /**
     * 动态申请获取照片权限
     */
    private void autoObtainStoragePermission() {
        // If read access is missing, it is requested and the gallery opens from
        // onRequestPermissionsResult once granted. If access is already held, the gallery opens
        // straight away with the same request code.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            ImageUtil.openPic(this, CODE_GALLERY_REQUEST);
        }
    }

    /**
     * True only for the MEDIA_MOUNTED state. A read-only mount or an absent card counts as no
     * card.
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

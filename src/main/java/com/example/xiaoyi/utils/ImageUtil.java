/*
 * Gathers image work: display through Universal Image Loader; starting the gallery, camera and
 * crop activities; and shrinking and saving images as JPEG files. The gallery, camera and crop
 * starters use request codes 200, 1 and 201, so the calling activity's onActivityResult must check
 * those codes; openPic takes its code from its caller. getPhoneCarema sets the shared static
 * tempFile before the camera starts, so the result handler reads the photo from there, and each
 * later camera start replaces it.
 */
package com.example.xiaoyi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;

public class ImageUtil {

	public static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

	/** 相册 */
	private static final int REQUEST_GALLERY = 200;
	/** 拍照 */
	private static final int REQUEST_CAMERA = 1;
	/** 裁剪 */
	private static final int REQUEST_ZOOM = 201;

	/** 拍照的输出文件 */
	public static File tempFile;

	/**
	 * 加载网络图片（也支持 drawable:// 等 UIL 地址）
	 */
	public static void imageLoad(String url, ImageView iv, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, iv, options);
	}

	/**
	 * 从相册选图
	 */
	public static void getPhonePicture(Activity activity) {
		openPic(activity, REQUEST_GALLERY);
	}

	public static void openPic(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 拍照，照片存到 tempFile
	 */
	public static void getPhoneCarema(Activity activity) {
		// The name carries the current time in milliseconds, so each capture gets a new file in
		// the external cache directory.
		tempFile = new File(activity.getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT asks the camera app to write the full-size photo to that file rather than
		// return a small bitmap in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 把选中或拍下的图片（source 1 相册，2 拍照）缩小后存成 缓存目录/name.jpg，
	 * iv 不为空时显示出来。返回文件路径，读不出图片时返回 null。
	 */
	public static String saveTempFile(Activity activity, Uri uri, String name, ImageView iv, int source) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the width and height into options and loads no pixels, so
			// the sample size is chosen before any memory is spent. The stream is opened again for
			// the second pass.
			options.inJustDecodeBounds = true;
			decode(activity, uri, options);
			// Example: a 4000x3000 image gets 2 (halves 2000 and 1500 both reach 800 at 1; at 2
			// the height half is 750), so it decodes to 2000x1500.
			options.inSampleSize = calculateInSampleSize(options, 800, 800);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = decode(activity, uri, options);
			// decodeStream gives null when the data is not a decodable image, and that ends here
			// with null and no file written.
			if (bitmap == null) {
				return null;
			}
			// Saved as name.jpg in the internal cache directory, replacing any file already there
			// with that name.
			File file = new File(activity.getCacheDir(), name + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			if (iv != null) {
				iv.setImageBitmap(bitmap);
			}
			return file.getPath();
		} catch (Exception e) {
			// Any I/O or decode error is logged and turned into null, so callers check the return
			// value instead of catching.
			LogUtil.e("ImageUtil", "saveTempFile error: " + e.getMessage());
			return null;
		}
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * 裁剪图片，结果以 "data" 位图返回
	 */
	public static void photoZoom(Activity activity, Uri uri) {
		// Asks for a square 1:1 crop scaled to 300x300. With return-data set, the crop comes back
		// in the result intent and no file is written.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_ZOOM);
	}

	/**
	 * 宽高都不小于要求尺寸的最大 2 的幂缩放比
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		int halfHeight = options.outHeight / 2;
		int halfWidth = options.outWidth / 2;
		// The sample size doubles while both halves, divided by it, still reach the required size,
		// so the result is always a power of two. Example: a 1600x1600 image with 800x800 gives 2
		// and decodes to 800x800; an image less than twice the required size on either side keeps
		// 1.
		while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * 存成 应用外部目录（没有时用内部 files）/dir/name.jpg，返回路径，失败返回 null
	 */
	public static String saveImageToGallery(Context context, Bitmap bitmap, String dir, String name) {
		// getExternalFilesDir returns null when external storage is unavailable; then the file
		// goes under the internal files directory.
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		File folder = new File(root, dir);
		// The mkdirs result is not checked. If the folder cannot be made, opening the stream fails
		// and the method returns null.
		folder.mkdirs();
		File file = new File(folder, name + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getPath();
		} catch (Exception e) {
			LogUtil.e("ImageUtil", "saveImageToGallery error: " + e.getMessage());
			return null;
		}
	}
}

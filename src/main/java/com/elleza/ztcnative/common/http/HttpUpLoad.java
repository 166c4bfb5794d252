/*
 * Uploads one image file as a multipart/form-data POST on its own thread and reports the server's
 * JSON reply through HttpCallbacks. The caller constructs the object, which creates the progress
 * dialog, then calls uploadImage; that stores the path, URL and callbacks and starts the thread.
 * run re-encodes the photo with compressPhoto, streams it as a single form part, and passes the
 * connection to handleResult.
 */
package com.elleza.ztcnative.common.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elleza.ztcnative.common.util.Constant;
import com.elleza.ztcnative.common.ui.CustomProgressDialog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUpLoad extends Thread {

	private String filePath;
	/**
	 * The literal delimiter lines written in run must stay consistent with this boundary, because
	 * the server splits the body using the value sent in the Content-Type header.
	 */
	final String boundary = "---------------------------265001916915724";
	final String lineEnd = "\r\n";
	private String server;

	private HttpCallbacks callbacks;// 请求到数据后返回
	private CustomProgressDialog dialog;
	private boolean notCompress;

	/**
	 * The dialog is created even when isShow is false, so run and handleResult can dismiss it
	 * unconditionally.
	 */
	public HttpUpLoad(Context c, boolean isShow) {
		dialog = CustomProgressDialog.createDialog(c);
		dialog.setMessage("正在上传图片...");
		dialog.setCancelable(false);
		if (isShow) dialog.show();
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(server);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "text/plain");
			// This second call replaces the text/plain value, so the request goes out as multipart
			// with the boundary field.
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);

			conn.setConnectTimeout(10 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(true);
			conn.setRequestMethod("POST");
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			int bufferSize = 512 * 1024;
			System.out.println("-------------------开始上传");
			// Header for the single field uploadedPicture; the content is declared image/jpeg
			// because compressPhoto always re-encodes to JPEG.
			String metaData = "-----------------------------265001916915724\r\n" +
					"Content-Disposition: form-data; name=\"uploadedPicture\"; filename=\""
					+ getPhotoName() + "\"\r\n" + "Content-Type: image/jpeg\r\n\r\n";
			dos.write(metaData.getBytes());


			// The whole re-encoded image is held in memory, and the loop copies it to the socket
			// in chunks of up to 524288 bytes.
			ByteArrayInputStream isBm = compressPhoto(filePath);
			byte[] buffers = new byte[bufferSize];
			int length = -1;
			while ((length = isBm.read(buffers)) > 0) {
				dos.write(buffers, 0, length);
			}
			dos.writeBytes(lineEnd + lineEnd);
			metaData = "-----------------------------265001916915724--";
			dos.writeBytes(metaData);
			dos.flush();
			dos.close();
			isBm.close();

			handleResult(conn);

		} catch (Exception e) {
			// Network errors, an undecodable bitmap and JSON errors from handleResult all land
			// here: the dialog is dismissed and onError gets the exception message, which may be
			// null.
			e.printStackTrace();
			dialog.dismiss();
			callbacks.onError(e.getMessage());
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	private void handleResult(HttpURLConnection conn) throws IOException, JSONException {
		// 服务器返回响应代码要用conn对象的getResponseCode()；判断是否为200
		int code = conn.getResponseCode();
		dialog.dismiss();
		if (code == 200) {
			// Lines are joined without separators; the body must be a JSON object holding an
			// object under DataList, otherwise the JSONException reaches run's catch block.
			String str = "";
			InputStream is = conn.getInputStream();
			InputStreamReader ins = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(ins);
			String line;
			try {
				while ((line = br.readLine()) != null) str += line;
			} finally {
				br.close();
			}
			System.out.println("-----------------图片上传:" + str);
			JSONObject jo = new JSONObject(str);
			callbacks.onSuccess(jo.getJSONObject("DataList"));

		} else {
			// Non-200 replies pass the HTTP reason phrase to onError.
			callbacks.onError(conn.getResponseMessage());
		}
	}

	public void uploadImage(String filePath, HttpCallbacks callbacks) {
		this.server = Constant.UPLOAD_URL;
		this.filePath = filePath;
		this.callbacks = callbacks;
		// A Thread can be started only once, so each instance performs one upload; a second call
		// throws IllegalThreadStateException.
		this.start();
	}

	/**
	 * The flag is set before the delegate starts the thread, because compressPhoto reads it on the
	 * worker thread.
	 */
	public void uploadImage(String filePath, boolean notCompress, HttpCallbacks callbacks) {
		this.notCompress = notCompress;
		uploadImage(filePath, callbacks);
	}

	private String getPhotoName() {
		// With no slash, lastIndexOf returns -1 and the whole path becomes the filename.
		return filePath.substring(filePath.lastIndexOf("/") + 1);
	}

	private ByteArrayInputStream compressPhoto(String photoPath) throws IOException {
		/*
		 * 进行图片压缩
		 */
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, options);
		int sreenWidth = 1500;
		int sreenHeight = 2100;
		// Orientation is ignored: the short side is compared with 1500 and the long side with
		// 2100.
		int width = Math.min(options.outWidth, options.outHeight);
		int height = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = notCompress ?
				Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		// 设置采样率
		if (!(width == 0 || height == 0)) {
			int widthRatio = width / sreenWidth;
			int heightRatio = height / sreenHeight;
			// The sample size averages the integer ratios: a 3000x4000 photo gives (2+1)/2 = 1, so
			// no downsampling; 6000x8000 gives (4+3)/2 = 3.
			options.inSampleSize = (widthRatio + heightRatio) / 2;
		}

		// 获得新的bitmap
		Bitmap bm = BitmapFactory.decodeFile(photoPath, options);
		/*
		 * 按图片大小选择压缩质量
		 */
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Thresholds use decoded pixel bytes, not file size: 3000x4000 in RGB_565 (2 bytes per
		// pixel) is 24,000,000 bytes and gets quality 15; 1500x2100 is 6,300,000 bytes and gets
		// 20.
		int quality = 80;
		if (bm.getByteCount() > 10000000) {
			quality = 15;
		} else if (bm.getByteCount() > 1000000) {
			quality = 20;
		}
		bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		bm.recycle();
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		baos.close();

		return isBm;
	}
}

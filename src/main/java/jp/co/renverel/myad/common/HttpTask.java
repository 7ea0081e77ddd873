/*
 * Runs the ad-server fetch off the UI thread. doInBackground reads the JSON record and its image,
 * and onPostExecute hands the result to the registered callback.
 */
package jp.co.renverel.myad.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import jp.co.renverel.myad.record.AdRecord;

import org.json.JSONException;

/**
 * 非同期HTTP取得
 * 
 */
public class HttpTask extends AsyncTask<String, Void, AdRecord> {
	private static final String CLASS_NAME = HttpTask.class.getSimpleName();

	private Context mContext = null;

	private CallBackTask mCallbacktask = null;

	public HttpTask(Context context) {
		mContext = context;
	}

	/**
	 * override doInBackground
	 */
	@Override
	protected AdRecord doInBackground(String... urls) {
		// This stays an empty record if the fetch or parsing fails, so the callback gets a
		// non-null result.
		AdRecord adr = new AdRecord();

		try {
			InputStream is = HttpManager.getInputStream(urls[0]);
			adr = JsonParser.parseJson(is);
			if (!"".equals(adr.adImgUrl)) {
				SoftReference<Bitmap> softRef = HttpManager
						.getImage(adr.adImgUrl);
				adr.adImg = softRef.get();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return adr;
	}

	/**
	 * override onPostExecute
	 */
	@Override
	protected void onPostExecute(AdRecord result) {
		// setOnCallBack must be called before the task finishes, since the callback is invoked
		// here without a null check.
		mCallbacktask.CallBack(result);
	}

	public void setOnCallBack(CallBackTask cbj) {
		mCallbacktask = cbj;
	}

	public static class CallBackTask {
		public void CallBack(AdRecord result) {
			// nothing
		}
	}
}

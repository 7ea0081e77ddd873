/*
 * Fetches a number from a web endpoint on a background thread and hands it to a callback on the UI
 * thread. The base address comes from the system property graph.info.domain, or a built-in default
 * if it is not set. A number-format or I/O failure is logged and yields 0.
 */
package jp.co.renverel.graph.core.info;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

import jp.co.renverel.graph.core.common.Log;
import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.myad.common.HttpManager;

public class GetLastModifiedTask extends AsyncTask<Void, Void, Long> {

	private static final String CLASS_NAME = GetLastModifiedTask.class
			.getSimpleName();

	private AsyncTaskCallback mCallback = null;

	public GetLastModifiedTask(AsyncTaskCallback asyncTaskCallback) {
		mCallback = asyncTaskCallback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Long doInBackground(Void... params) {

		// Stays 0 if the request or the parse fails, so the callback sees 0.
		long lastModified = 0;

		try {
			InputStream is = HttpManager
					.getInputStream(System.getProperty("graph.info.domain", "http://graph-info.example/")
							+ "android/graph/info_last_modified.php");

			String temp = Utils.inputStreemToString(is);
			// Trimming and removing inner newlines joins the body into one number, e.g. "
			// 123\n45\n" becomes 12345.
			lastModified = Long.parseLong(temp.trim().replace("\n", ""));

		} catch (NumberFormatException e) {
			Log.e(CLASS_NAME, e);
		} catch (IOException e) {
			Log.e(CLASS_NAME, e.getMessage());
		}
		return lastModified;
	}

	@Override
	protected void onPostExecute(Long lastModified) {
		super.onPostExecute(lastModified);
		// Runs on the UI thread with the result of doInBackground.
		mCallback.postExecute(lastModified);
	}

	public interface AsyncTaskCallback {
		public void postExecute(Long lastModified);
	}

}

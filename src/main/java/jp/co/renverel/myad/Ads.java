/*
 * Shows one banner in a caller-supplied FrameLayout, either an AdMob banner or the app's own ad
 * from the ad server. setAdsRandom chooses between them at random, and an AdMob load failure also
 * falls through to setMyAds. setMyAds clears the frame and runs an HttpTask whose callback passes
 * the AdRecord to setMyAdsCore, which builds a clickable ImageView. Nothing is placed unless both
 * constructor arguments are non-null.
 */
package jp.co.renverel.myad;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Locale;

import jp.co.renverel.myad.common.Constants;
import jp.co.renverel.myad.common.HttpTask;
import jp.co.renverel.myad.common.Utils;
import jp.co.renverel.myad.record.AdRecord;

/**
 * 広告クラス
 * 
 */
public class Ads {
	/**
	 * Only setAdmob sets this; a later setAdmob call replaces it without destroying the previous
	 * view.
	 */
	private AdView mAdView = null;
	private Activity mAct = null;
	private FrameLayout mFrmParent = null;

	/**
	 * コンストラクタ
	 * 
	 * @param act
	 * @param frmParent
	 */
	public Ads(Activity act, FrameLayout frmParent) {
		this.mAct = act;
		this.mFrmParent = frmParent;
	}

	/**
	 * onDestroy
	 */
	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
	}

	/**
	 * 独自広告、Admob Ad(広告切替の自動化)
	 */
	public void setAdsRandom(String admobId) {
		// Example: with a Japanese locale the ratio is 0.85, so a draw of 0.87 shows the own ad,
		// while the same draw elsewhere (ratio 0.90) shows AdMob.
		double dblRadom = Math.random();
		double dblRatio = 0.90;

		Locale locale = Locale.getDefault();
		if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
			dblRatio = 0.85;
		}

		if (dblRadom < dblRatio) {
			this.setAdmob(admobId);
		} else {
			this.setMyAds();
		}
	}

	/**
	 * 独自広告、Admob Ad のみ
	 */
	public void setAdmob(String admobId) {
		if (mAct != null && mFrmParent != null) {
			mAdView = new AdView(mAct, AdSize.BANNER, admobId);
			AdRequest adRequest = new AdRequest();
			mAdView.loadAd(adRequest);
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onDismissScreen(Ad arg0) {
				}

				// setMyAds removes every child of the frame, including this AdView, before showing
				// the own ad.
				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
					// adMob広告ロードエラーの場合、自社広告を表示
					Ads.this.setMyAds();
				}

				@Override
				public void onLeaveApplication(Ad arg0) {
				}

				@Override
				public void onPresentScreen(Ad arg0) {
				}

				@Override
				public void onReceiveAd(Ad arg0) {
				}
			});

			final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
			FrameLayout.LayoutParams adParam = new FrameLayout.LayoutParams(WC, WC);
			adParam.gravity = Gravity.CENTER;

			mFrmParent.addView(mAdView, adParam);
		}
	}

	/**
	 * 独自広告のみ
	 */
	public void setMyAds() {
		if (mAct != null && mFrmParent != null) {
			mFrmParent.removeAllViews();

			HttpTask http = new HttpTask(mAct);
			http.setOnCallBack(new HttpTask.CallBackTask() {
				@Override
				public void CallBack(AdRecord adr) {
					Ads.this.setMyAdsCore(adr);
				}
			});

			Locale locale = Locale.getDefault();
			String strLocale = locale.toString();
			String strPackageName = mAct.getPackageName();

			// Locale and package name are appended unencoded; the callback above runs on the UI
			// thread after the fetch.
			http.execute(Constants.AD_URL + "?ln=" + strLocale + "&pn="
					+ strPackageName);
		}
	}

	/**
	 * 独自広告のみ
	 * 
	 * @param adr
	 */
	private void setMyAdsCore(AdRecord adr) {
		// A null record becomes an empty AdRecord so that the image fallback below can fill it.
		if (adr == null) {
			adr = new AdRecord();
		}
		// Falls back to the bundled drawable, looked up by name, when the server sent no usable
		// image.
		if (adr.adImg == null) {
			int imgResId = Utils.getResourseIdByName(mAct.getPackageName(),
					"drawable", "br_appseries");
			adr.adImg = BitmapFactory.decodeResource(mAct.getResources(),
					imgResId);
		}

		// ImageViewを作成
		final ImageView myAd = new ImageView(mAct.getApplicationContext());
		myAd.setBackgroundDrawable(new BitmapDrawable(adr.adImg));

		// Listenerを設定
		final Uri adUrl = Uri.parse(adr.adUrl);
		myAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, adUrl);
				mAct.startActivity(intent);
			}
		});

		// 張り付け
		Resources resources = mAct.getResources();
		// Own ads use fixed pixel sizes from the dimen resources, unlike the wrap-content AdMob
		// banner.
		final int WC = resources.getDimensionPixelSize(R.dimen.ad_width);
		final int HC = resources.getDimensionPixelSize(R.dimen.ad_height);
		FrameLayout.LayoutParams adParam = new FrameLayout.LayoutParams(WC, HC);
		adParam.gravity = Gravity.CENTER;

		mFrmParent.addView(myAd, adParam);
	}

}

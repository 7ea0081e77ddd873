/*
 * Shows a help screen that steps through a fixed list of help images one at a time, turning pages
 * with the prev and next buttons or with horizontal fling gestures. Both paths call next or back,
 * which set mVector to a direction and start a slide-and-fade animation on the single ImageView.
 * onAnimationEnd then swaps in the neighbouring image, moves the page index and resets mVector to
 * NOT_MOVING. Because next and back do nothing while mVector is not NOT_MOVING, a request made
 * during a running animation is ignored. The prev and next buttons and their shadow images are
 * hidden at the first and last page.
 */
package jp.co.renverel.graph.core.help;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ViewAnimator;

import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.TabBaseActivity;
import jp.co.renverel.graph.core.common.Log;

// view定義
// R.id.vanHelp --* ViewAnimator
// * ImageView
// 
// R.id.frmScr ---FrameLayout, GestureDetector
// R.id.scrHelp --* ScrollView
// R.id.imbPrev -* ImageButton
// R.id.imbNext -* ImageButton
// R.id.imgPrevShadow --* ImageView
// R.id.imgNextShadow --* ImageView
// 
// 本アプリは、上記のImageViewを編集し、コマ送り的に表示しています。
public class HelpActivity extends TabBaseActivity implements GestureDetector.OnGestureListener, Animation.AnimationListener {
	private static final String CLASS_NAME = HelpActivity.class.getName();

	/**
	 * These are the drawables shown for each page, in order; the array length fixes pageMax, and
	 * page indexes into it.
	 */
	private static int[] mResouceId = {R.drawable.help_create_new,			//<!-- グラフの作成方法 -->
			 						   R.drawable.help_create_continued,	//<!-- グラフの作成方法 -->
									   R.drawable.help_group,				//<!-- グラフの作成方法 -->
									   R.drawable.help_input_data,			//<!-- データの入力方法 -->
									   R.drawable.help_summary,				//<!-- グラフの要約 -->
									   R.drawable.help_others,				//<!-- その他 -->
									   R.drawable.help_csv					//<!-- CSVファイルの取り込み方法 -->
									   };
	
	// 表示するページ数
	private static final int pageMax = mResouceId.length;
	
	private static int ANIM_MODE = Animation.RELATIVE_TO_PARENT;
	private static int ANIM_DURATION = 300;

	private Animation nextIn;
	private Animation nextOut;
	private Animation prevIn;
	private Animation prevOut;

	private ViewAnimator mVanHelp = null;
	private FrameLayout mFrmScr = null;
	private ScrollView mScrHelp = null;
	private ImageButton mImbPrev = null;
	private ImageButton mImbNext = null;
	private ImageView mImgPrevShadow = null;
	private ImageView mImgNextShadow = null;

	private GestureDetector mGestureDetector = null;
	
	// 表示しているページインデックス
	private int page = 0;

	// 定数定義
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	private FrameLayout.LayoutParams mLp = null;
	/**
	 * This is the only page view: each page change swaps its background drawable, and
	 * pageAnimation animates it.
	 */
	ImageView mImgView = null;
	
	// スワイプ方向
	private static final int NOT_MOVING = 0;
	private static final int VECTOR_RIGHT = 1;
	private static final int VECTOR_LEFT = 2;
	/**
	 * Holds the direction of the page turn in progress; NOT_MOVING means no animation is running
	 * and a new turn may start.
	 */
	private int mVector = NOT_MOVING;
	
	// 移動距離判定しきい値
	private static final int THRESHOLD_DISTANCE = 80;
	//水平方向以外の移動量
	private static final int THRESHOLD_OPPOSITION_AXIS = 150;
	//移動速度判定しきい値
	private static final int THRESHOLD_VELOCITY = 80;
	// ShadowImageViewのalpha
	private static final int SHADOW_ALPHA = 63;

	/**
	 * onCreate<br>
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.d(CLASS_NAME + ".onCreate--->>>");

		setContentView(R.layout.help_activity);
		super.onCreate(savedInstanceState);

		mVanHelp = (ViewAnimator) findViewById(R.id.vanHelp);
		mFrmScr = (FrameLayout) findViewById(R.id.frmScr);
		mScrHelp = (ScrollView) findViewById(R.id.scrHelp);
		mImbPrev = (ImageButton) findViewById(R.id.imbPrev);
		mImbNext = (ImageButton) findViewById(R.id.imbNext);
		mImgPrevShadow = (ImageView) findViewById(R.id.imgPrevShadow);
		mImgNextShadow = (ImageView) findViewById(R.id.imgNextShadow);
		// setAlpha(int) takes values from 0 to 255, so 63 leaves the shadow images about a quarter
		// opaque.
		mImgPrevShadow.setAlpha(SHADOW_ALPHA);
		mImgNextShadow.setAlpha(SHADOW_ALPHA);
		
		
	    mGestureDetector = new GestureDetector(this, this);

		//Animationの定義
		nextIn = new TranslateAnimation(ANIM_MODE, 1.0f, ANIM_MODE, 0.0f,
				ANIM_MODE, 0.0f, ANIM_MODE, 0.0f);
		nextOut = new TranslateAnimation(ANIM_MODE, 0.0f, ANIM_MODE, -1.0f,
				ANIM_MODE, 0.0f, ANIM_MODE, 0.0f);
		prevIn = new TranslateAnimation(ANIM_MODE, -1.0f, ANIM_MODE, 0.0f,
				ANIM_MODE, 0.0f, ANIM_MODE, 0.0f);
		prevOut = new TranslateAnimation(ANIM_MODE, 0.0f, ANIM_MODE, 1.0f,
				ANIM_MODE, 0.0f, ANIM_MODE, 0.0f);
		
		nextIn.setDuration(ANIM_DURATION);
		nextOut.setDuration(ANIM_DURATION);
		prevIn.setDuration(ANIM_DURATION);
		prevOut.setDuration(ANIM_DURATION);
		
		//画像サイズ(dp => px)
		int windowWidth = getResources().getDimensionPixelSize(R.dimen.window_width);

		mLp = new FrameLayout.LayoutParams(windowWidth, WC, Gravity.CENTER_HORIZONTAL);
		mImgView = new ImageView(this);
		mImgView.setBackgroundResource(mResouceId[page]);
		// Clears any children declared in the layout, so the ViewAnimator holds only mImgView.
		mVanHelp.removeAllViews();
		mVanHelp.addView(mImgView, mLp);
		mFrmScr.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d(CLASS_NAME + ".onTouch---");
				// The detector only observes the touch; returning false lets the event still reach
				// the scroll view and the buttons.
				mGestureDetector.onTouchEvent(event);
				return false;
			}
		});
		
		//画面内のボタン表示制御
		if (page > pageMax) {
			mImbNext.setVisibility(View.INVISIBLE);
			mImgNextShadow.setVisibility(View.INVISIBLE);
		}
		// Page starts at 0, so the previous button and its shadow are hidden when the screen
		// opens.
		if (page <= 0) {
			mImbPrev.setVisibility(View.INVISIBLE);
			mImgPrevShadow.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Every touch is fed to the gesture detector after normal dispatch, so flings are seen even
	 * when a child such as the ScrollView consumes the events. The return value comes from
	 * onTouchEvent rather than from the dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Log.d(CLASS_NAME + ".dispatchTouchEvent---");
		super.dispatchTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return onTouchEvent(ev);
	}


	/**
	 * 次へ<br>
	 */
	protected void next() {
		Log.d(CLASS_NAME + ".next---" + page);
		
		// The previous button is revealed before the bounds check, because moving forward from any
		// page leaves a page behind. At the last index (page 6 of 7 pages) it returns without
		// animating.
		if (mVector == NOT_MOVING) {
			mImbPrev.setVisibility(View.VISIBLE);
			mImgPrevShadow.setVisibility(View.VISIBLE);
			if (page + 1 >= pageMax) {
				Log.d(CLASS_NAME + " last");
				return;
			}
			
			mVector = VECTOR_LEFT;
			pageAnimation(mImgView);
		}
	}

	/**
	 * 戻る<br>
	 */
	protected void back() {
		Log.d(CLASS_NAME + ".back---" + page);
		
		if (mVector == NOT_MOVING) {
			mImbNext.setVisibility(View.VISIBLE);
			mImgNextShadow.setVisibility(View.VISIBLE);
			// On page 0 there is nothing to go back to, so it returns after revealing the next
			// button, without starting an animation.
			if (page - 1 < 0) {
				Log.d(CLASS_NAME + " first");
				return;
			}
			mVector = VECTOR_RIGHT;
			pageAnimation(mImgView);
		}
	}

	/**
	 * 画面下部ボタン組み込みメソッド（戻るボタン）<br>
	 */
	public void onClickBack(View view) {
		Log.d(CLASS_NAME + ".onClickBack---");
		// The bottom back button closes the help screen rather than turning a page.
		finish();
	}

	/**
	 * 画面下部ボタン組み込みメソッド（次へ）<br>
	 */
	public void onClickNext(View view) {
		Log.d(CLASS_NAME + ".onClickNext--->>>");
		next();
	}

	/**
	 * 画面下部ボタン組み込みメソッド（戻る）<br>
	 */
	public void onClickPrev(View view) {
		Log.d(CLASS_NAME + ".onClickPrev--->>>");
		back();
	}

	/**
	 * Slides the view by one window_width in pixels, right for back and left for next, while
	 * fading it from opaque to transparent over ANIM_DURATION ms with acceleration. With fillAfter
	 * false the view returns to its place afterwards, by which time onAnimationEnd has set the new
	 * image.
	 */
	private void pageAnimation(View v) {
		// 画像のサイズ
		int width = getResources().getDimensionPixelSize(R.dimen.window_width);
		
		// アニメーションの時間(ms)
		long duration = ANIM_DURATION;
		
		float fromX = 0;
		float fromY = 0;
		float toX = 0;
		float toY = 0;
		
		switch (mVector) {
		case VECTOR_RIGHT:
			toX = width;
			break;
		case VECTOR_LEFT:
			toX = width * -1;
			break;
		case NOT_MOVING:
			// With no direction set, nothing is animated, so no end callback fires and mVector
			// stays unchanged.
			return;
		}
		
		//組み合わせるアニメーションのセット
		AnimationSet set = new AnimationSet(true);
		//移動のアニメーションの生成
        TranslateAnimation trans = new TranslateAnimation(fromX, toX, fromY, toY);
        // Only the translation carries the listener; the set duration applies to both parts, so
        // its end marks the page change.
        trans.setAnimationListener(this);              //リスナー設定
        AlphaAnimation anime = new AlphaAnimation(1.0f, 0.0f);
        set.addAnimation(trans);
        set.addAnimation(anime);
        set.setDuration(duration);
        set.setInterpolator(new AccelerateInterpolator());  //加速のみ
        set.setFillAfter(false);

        v.startAnimation(set);
	}

	/**************************
	 * OnGestureListener
	 **************************/
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.d(CLASS_NAME + ".onFling---");
		// A negative dX means the finger moved left. For example, a move from x=300 to x=150
		// (dX=-150) with dY=40 at 500 px/s calls next. A vertical drift over 150 px rejects the
		// gesture whatever the horizontal distance.
		float dX = e2.getX() - e1.getX();
		float dY = e2.getY() - e1.getY();
		float velocity = Math.abs(velocityX);
		if (Math.abs(dY) > THRESHOLD_OPPOSITION_AXIS) {
			//ベクトルが水平軸外にある
			return false;
		}
		if (-dX > THRESHOLD_DISTANCE && velocity > THRESHOLD_VELOCITY) { 
			//左ベクトルのジェスチャーと判定
			next();
		} else if (dX > THRESHOLD_DISTANCE && velocity > THRESHOLD_VELOCITY) { 
			//右ベクトルのジェスチャーと判定
			back();
		}

		// Returns false, so the fling is never reported as consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**************************
	 * AnimationListener
	 **************************/
	@Override
	public void onAnimationEnd(Animation animation) {
		Log.d(CLASS_NAME + ".onAnimationEnd---");
		// The page index moves only here, after the animation, which keeps the shown image and
		// page in step. Next is hidden at index pageMax-1 and prev at 0.
		switch (mVector) {
		case VECTOR_LEFT:
			mImgView.setBackgroundResource(mResouceId[++page]);
			if (page >= pageMax - 1) {
				mImbNext.setVisibility(View.INVISIBLE);
				mImgNextShadow.setVisibility(View.INVISIBLE);
			}
			break;
		case VECTOR_RIGHT:
			mImgView.setBackgroundResource(mResouceId[--page]);
			if (page <= 0) {
				mImbPrev.setVisibility(View.INVISIBLE);
				mImgPrevShadow.setVisibility(View.INVISIBLE);
			}
			break;
		}
		// Clearing the direction re-enables next and back for the following page turn.
		mVector = NOT_MOVING;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}

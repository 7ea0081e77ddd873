package jp.co.renverel.graph.core.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import jp.co.renverel.graph.core.common.Utils;

import org.afree.chart.AFreeChart;
import org.afree.graphics.geom.RectShape;

/**
 * グラフ表示ビュー
 * Draws the chart at the view's size, also when laid out off screen for a bitmap. In the app, touching
 * shows the labels of plot-label mode 1, a drag slides or pans and a pinch zooms; widgets get no touch.
 */
public class DemoView extends View {
	private AFreeChart mChart;
	private ScaleGestureDetector mScaleDetector;
	// Text zoom from pinching while font zoom is on: the chart is drawn smaller on a canvas scaled up by it.
	private float mScale = 1;
	private float mLastX;
	private float mLastY;

	public DemoView(Context context) {
		super(context);
	}

	public void setChart(AFreeChart chart, boolean widgetFlg) {
		mChart = chart;
		// Widgets are drawn on threads that may have no Looper, which the detector needs.
		if (!widgetFlg) {
			mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					mChart.zoom(detector.getScaleFactor(), detector.getFocusX() / mScale, detector.getFocusY() / mScale);
					if (Utils.getFontZoomFlg(getContext())) {
						mScale = Math.max(1, Math.min(3, mScale * detector.getScaleFactor()));
					}
					return true;
				}
			});
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mChart != null) {
			canvas.save();
			canvas.scale(mScale, mScale);
			mChart.draw(canvas, new RectShape(0, 0, getWidth() / mScale, getHeight() / mScale));
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mChart == null || mScaleDetector == null) {
			return false;
		}
		mScaleDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (MotionEvent.ACTION_DOWN == action) {
			// Mode 1 paints the item labels transparent; they show while the chart is touched.
			mChart.getPlot().setItemLabelsShown(1 == Utils.getPlotLabelMode(getContext()));
		} else if (MotionEvent.ACTION_MOVE == action && 1 == event.getPointerCount() && !mScaleDetector.isInProgress()) {
			mChart.pan((event.getX() - mLastX) / mScale, (event.getY() - mLastY) / mScale);
		} else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
			mChart.getPlot().setItemLabelsShown(false);
		}
		// When the first of two fingers lifts, the drag goes on from the other one.
		int index = (MotionEvent.ACTION_POINTER_UP == action && 0 == event.getActionIndex()) ? 1 : 0;
		mLastX = event.getX(index);
		mLastY = event.getY(index);
		invalidate();
		return true;
	}
}

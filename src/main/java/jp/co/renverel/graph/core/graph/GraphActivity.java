/*
 * Graph display screen built on GraphBaseActivity. On each resume it loads the graph named by the
 * intent, picks a screen mode from its graph and X-axis types, and builds the series list mOgrl
 * for setGraph. For graph type 3 the series are the graphs returned by getOverlay, each labelled
 * with its title. Otherwise the graph itself comes first, ahead of any overlaid graphs, and the
 * header of sum, average, minimum and maximum is filled. A set mSelectedTab decides which chart
 * style is drawn.
 */
package jp.co.renverel.graph.core.graph;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.common.Log;
import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.graph.core.record.DataRecord;
import jp.co.renverel.graph.core.record.GraphRecord;
import jp.co.renverel.graph.core.record.OverlayGraphRecord;

/**
 * グラフ表示画面<br/>
 * <ul>
 * <li>指定エントリのグラフを表示する</li>
 * <li>グラフタイトルを表示する</li>
 * <li>タブ選択状態にあったグラフを表示する</li>
 * <li>表示ラベル(合計値、平均値、最小値、最大値)を表示する。</li>
 * </ul>
 *
 */
public class GraphActivity extends GraphBaseActivity {
	private static final String CLASS_NAME = GraphActivity.class.getName();
	
	
	/**
	 * onResume
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		Intent intent = getIntent();
		mId = intent.getIntExtra("_GRAPH_ID_KEY_", -1);
		
		Log.d(CLASS_NAME+ " selected id = " + mId);

		if(mId == -1){
			// With no id the screen is put in plain graph mode and no data is loaded.
			changeScreenMode(ScreenMode.GRAPH);
		}else{
			mGr = mDbm.getGraph(mId);

			if(mGr != null){
				int graphType = mGr.getGraphType();
				//グラフ種別3は重ね合わせ、X軸種別3はシンプル表示
				if(3 == graphType){
					changeScreenMode(ScreenMode.OVERLAY_GRAPH);
				}
				else if(3 == mGr.getXAxisType()){
					changeScreenMode(ScreenMode.SIMPLE_GRAPH);
				}
				else{
					changeScreenMode(ScreenMode.GRAPH);
				}
				
				mOgrl = new ArrayList<OverlayGraphRecord>();
				List<Integer> idl = mDbm.getOverlay(mId);
				if(3 != mGr.getGraphType()){
					// Inserted at index 0 so the graph's own series comes before the overlaid
					// ones.
					idl.add(0, mId);
					dispHeaderData();
				}
				for(int graphId : idl){
					Log.d(CLASS_NAME+" overlayGraphId="+graphId);
					OverlayGraphRecord ogr = new OverlayGraphRecord();
					GraphRecord temGr = mDbm.getGraph(graphId);
					ogr.setId(graphId);
					ogr.setDataColor(temGr.getDataColor());
					ogr.setGraphType(temGr.getGraphType());
					List<DataRecord> drl = mDbm.getDataList(graphId, temGr.getXAxisType(), "");
					ogr.setDataRecordList(drl);
					// Series labels are set only for an overlay graph, using each member graph's
					// title.
					if(3 == mGr.getGraphType()){
						ogr.setAnotation(temGr.getTitle());
					}
					mOgrl.add(ogr);
				}
				
				mBlrl = mDbm.getBaseLine(mId);

				//グラフタイトルを表示
				TextView txtGraphTitle = (TextView)findViewById(R.id.txtGraphTitle);
				txtGraphTitle.setText(mGr.getTitle());
				
				//タブ選択状態にあったグラフを表示
				if(mSelectedTab != null){
					if(mSelectedTab == mRdoLine.getId()){
						setGraph(mGr, mOgrl, 0, mBlrl);
					}
					else if(mSelectedTab == mRdoBar.getId()){
						setGraph(mGr, mOgrl, 1, mBlrl);
					}
					else if(mSelectedTab == mRdoSummary.getId()){
						setGraph(mGr, mSumOgrl, mSelectedGraphType, mBlrl);
						mRdoSummary.setChecked(true);
					}
					else if(mSelectedTab == mRdoOverlay.getId()){
						setGraph(mGr, mOgrl, 3, mBlrl);
					}
				}else{
					//初期表示
					setGraph(mGr, mOgrl, graphType, mBlrl);
					initSummary();
				}
			}
		}
	}

	/**
	 * ヘッダ領域表示<br/>
	 */
	private void dispHeaderData(){
		// Null, rather than zero, marks "no data yet", so an empty list leaves every header text
		// empty.
		Float sum = null;
		Float ave = null;
		Float max = null;
		Float min = null;

		// The header reads the graph's data straight from the database, independent of the series
		// in mOgrl.
		List<DataRecord> drl = mDbm.getDataList(mId, mGr.getXAxisType(), "");
		
		int i = 0;
		for(DataRecord dr: drl){
			float data = dr.getData();

			if(max==null || max<data){
				max = data;
			}
			if(min==null || min>data){
				min = data;
			}
			
			//合計値の算出
			if(sum!=null){
				sum += data;
			}
			else{
				sum = data;
			}
			i++;
		}
		
		//平均値の算出
		if(sum!=null && i>0){
			// For data 2, 4 and 9: sum 15, i 3, average 5.0, minimum 2 and maximum 9.
			ave = sum/i;
		}

		boolean sumAveFlg = Utils.getDispSumAveFlg(this);
		boolean minMaxFlg = Utils.getDispMinMaxFlg(this);

		if(sumAveFlg){
			//合計値表示
			String sAveData = "";
			String sSumData = "";
			if(sum!=null){
				sSumData = String.valueOf(sum);
			}

			//平均値表示
			if(ave!=null){
				sAveData = String.valueOf(ave);
			}
			mLinSumAve.setVisibility(View.VISIBLE);
			mTxtSum.setText(sSumData);
			mTxtAve.setText(sAveData);
		}
		else{
			mLinSumAve.setVisibility(View.GONE);
		}
		
		if(minMaxFlg){
			//最小値表示
			String sMinData = "";
			String sMaxData = "";
			if(min!=null){
				sMinData = String.valueOf(min);
			}

			//最大値表示
			if(max!=null){
				sMaxData = String.valueOf(max);
			}
			mLinMinMax.setVisibility(View.VISIBLE);
			mTxtMin.setText(sMinData);
			mTxtMax.setText(sMaxData);
		}
		else{
			mLinMinMax.setVisibility(View.GONE);
		}
		
		//セパレータ表示
		if(sumAveFlg && minMaxFlg){
			mFrmSeparator.setVisibility(View.VISIBLE);
		}
		else{
			mFrmSeparator.setVisibility(View.GONE);
		}

		//表示領域表示
		if(sumAveFlg || minMaxFlg){
			mLinDispData.setVisibility(View.VISIBLE);
		}
		else{
			mLinDispData.setVisibility(View.GONE);
		}
	}
	
	/**
	 * グラフ領域を再描画する。
	 */
	public void resetGraph(){
		Log.d(CLASS_NAME + ".resetGraph---");
		
		// Redraws with the graph's stored type, not the tab that is currently selected.
		int graphType = mGr.getGraphType();

		//グラフとヘッダ領域を再表示
		setGraph(mGr, mOgrl, graphType, mBlrl);
		dispHeaderData();
	}
}

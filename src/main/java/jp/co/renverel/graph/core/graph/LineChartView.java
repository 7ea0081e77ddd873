/*
 * Builds a line chart from a graph record and its overlay data series, then passes it to the
 * parent view through setChart. The constructor first tries a category chart keyed by summary
 * labels, used when the first data record of the first overlay has a non-empty summary label.
 * Otherwise it chooses by the graph's X-axis type: a per-day time series, a count-based XY series,
 * or categories labelled by formatted date-time. Each path builds a dataset with one series per
 * overlay record, then a chart from the matching create method, then adds baseline markers, a
 * transparent plot background and, in widget mode, the title font and axis colours. Widget mode
 * also takes the background and text colours from the graph record instead of white and black.
 */
package jp.co.renverel.graph.core.graph;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.common.Log;
import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.graph.core.record.BaseLineRecord;
import jp.co.renverel.graph.core.record.DataRecord;
import jp.co.renverel.graph.core.record.GraphRecord;
import jp.co.renverel.graph.core.record.OverlayGraphRecord;

import org.afree.chart.AFreeChart;
import org.afree.chart.ChartFactory;
import org.afree.chart.annotations.XYTextAnnotation;
import org.afree.chart.axis.CategoryAxis;
import org.afree.chart.axis.CategoryLabelPositions;
import org.afree.chart.axis.DateAxis;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.axis.ValueAxis;
import org.afree.chart.labels.StandardCategoryItemLabelGenerator;
import org.afree.chart.labels.StandardXYItemLabelGenerator;
import org.afree.chart.plot.CategoryPlot;
import org.afree.chart.plot.Marker;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.ValueMarker;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.category.LineAndShapeRenderer;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.afree.chart.title.TextTitle;
import org.afree.data.category.DefaultCategoryDataset;
import org.afree.data.time.Day;
import org.afree.data.time.TimeSeries;
import org.afree.data.time.TimeSeriesCollection;
import org.afree.data.xy.XYDataset;
import org.afree.data.xy.XYSeries;
import org.afree.data.xy.XYSeriesCollection;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;
import org.afree.graphics.geom.OvalShape;
import org.afree.graphics.geom.Shape;
import org.afree.ui.LengthAdjustmentType;
import org.afree.ui.TextAnchor;

public class LineChartView extends DemoView {

	/**
	 * Prefix for every log message written by this class.
	 */
	private static final String CLASS_NAME = LineChartView.class.getName();

	/**
	 * gr supplies titles, axis type, colours and range bounds; ogrl gives one plotted series per
	 * entry, in list order; blrl gives horizontal baseline markers; widgetFlg switches on the
	 * widget title and colour styling. Every path ends in setChart: either inside the summary
	 * branch, which returns early, or at the end of the constructor.
	 */
	public LineChartView(Context context,
						 GraphRecord gr,
						 List<OverlayGraphRecord> ogrl,
						 List<BaseLineRecord> blrl,
						 boolean widgetFlg) {
		super(context);
		
		Log.d(CLASS_NAME + ".LineChartView--->>>");
		
		String title = null;
		PaintType bgColor = new SolidColor(Color.WHITE);
		PaintType textColor = new SolidColor(Color.BLACK);
		// Headroom added above the largest value in the summary range: 0.5 normally and 0.8 in
		// widget mode, so a maximum of 10 gives an upper bound of 10.5 or 10.8.
		float margin = (float)0.5;
		if(widgetFlg){
			title = Utils.getWidgetTitle(gr.getTitle());
			bgColor = new SolidColor(gr.getBGColor());
			textColor = new SolidColor(gr.getTextColor());
			margin += (float)0.3;
		}


		/**
		 * 集計ラベルがある場合はカテゴリグラフを作成する
		 */
		try{
			// An empty ogrl or an empty first data list makes get(0) throw. The catch below logs
			// that and falls through to the axis-type charts. Any other exception inside this
			// block does the same, and the chart is then rebuilt from scratch.
			List<DataRecord> tmp = ogrl.get(0).getDataRecordList();
			Log.d(CLASS_NAME + " Lavel=" + tmp.get(0).getSummaryLabel());
			// Only the first record of the first overlay decides whether the whole chart uses
			// summary labels.
			if(!"".equals(tmp.get(0).getSummaryLabel())){

				Log.d(CLASS_NAME + " summaryGraph");

				DefaultCategoryDataset dataset = createDatasetSummary(context, gr, ogrl);
				AFreeChart chart = createChartSummary(context, gr, dataset, ogrl, title);

				// 横軸と、縦軸の設定
				CategoryPlot tempPlot = (CategoryPlot) chart.getPlot();
				tempPlot.setBackgroundPaintType(new SolidColor(Color.TRANSPARENT));
				CategoryAxis domainAxis = tempPlot.getDomainAxis();
				domainAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(Math.PI / 6.0));
				ValueAxis rangeAxis = tempPlot.getRangeAxis();

				// 取得したデータから最大値、最小値を取得
				float max = tmp.get(0).getData();
				float min = tmp.get(0).getData();
				float temData = 0;
				for(OverlayGraphRecord tempOgr : ogrl) {
					List<DataRecord> tempDrl = tempOgr.getDataRecordList();
					for(DataRecord tempDr : tempDrl) {
						temData = tempDr.getData();
						Log.d(CLASS_NAME + " temData=" + temData);
						if (min > temData) {
							min = temData;
						}
						if (max < temData) {
							max = temData;
						}
					}
				}
				Log.d(CLASS_NAME + " min=" + min + " max=" + max);
				// 縦軸のメモリを設定
				rangeAxis.setRange(min - (float)0.2, max + margin); // 最小値と最大値を入れてグラフの上下空間を設定

				// A graph ID of -1 gets whole-number ticks on the value axis.
				if(-1 == gr.getID()) {
					// 縦軸から、小数点を消し、整数にする
					rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
				}
				if(widgetFlg){
					TextTitle tTitle = chart.getTitle();
					// The widget title uses the configured font size plus 10.
					Font titleFont = new Font("SansSerif", Typeface.NORMAL, (Utils.getFontSize(context)+10));
					tTitle.setFont(titleFont);
					tTitle.setPaintType(textColor);

					domainAxis.setLabelPaintType(textColor);
					domainAxis.setAxisLinePaintType(textColor);
					domainAxis.setTickLabelPaintType(textColor);
					rangeAxis.setLabelPaintType(textColor);
					rangeAxis.setAxisLinePaintType(textColor);
					rangeAxis.setTickLabelPaintType(textColor);

					tempPlot.setRangeGridlinePaintType(textColor);
					tempPlot.setDomainGridlinePaintType(textColor);
				}

				chart.setBackgroundPaintType(bgColor);
				chart.setBorderPaintType(bgColor);

				// Baselinをグラフに追加
				for (BaseLineRecord blr : blrl) {
					// Each baseline becomes a horizontal marker at its value on the range axis,
					// drawn in the record's colour with a stroke width of 2.
					Marker markerH = new ValueMarker(blr.getBaseLine());
					markerH.setLabelOffsetType(LengthAdjustmentType.EXPAND);
					markerH.setPaintType(new SolidColor(blr.getColor()));
					markerH.setStroke((float) 2.0);

					if (tempPlot != null) {
						tempPlot.addRangeMarker(markerH);
					}
				}

				// Returning here keeps the generic path below from building a second chart.
				setChart(chart,widgetFlg);
				return ;
			}
		} catch (Exception e) {
			Log.e(CLASS_NAME, e);
		}

		XYPlot plot = null;
		CategoryPlot clPlot = null;
		AFreeChart chart = null;

		// 選択されたX軸種類で作成グラフを決める
		switch(gr.getXAxisType()){
			// Type 0: one point per calendar day on a date axis.
			case 0:{ // 日付
				TimeSeriesCollection dataset = createDatasetTimeSeries(gr, ogrl);
				chart = createChartTimeSeries(context, gr, dataset, ogrl, title);
				plot = (XYPlot) chart.getPlot();
				try{
					// The return values of these two calls are not used. An exception from them,
					// or from any later step in this block, is swallowed, and the axis keeps its
					// default date formatting.
					Utils.getMinTime(ogrl);
					Utils.getMaxTime(ogrl);
					SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.date_format_line_graph_day));
					DateAxis dateaxis = (DateAxis) plot.getDomainAxis();
					Date maxDate = dateaxis.getMaximumDate();
					Date minDate = dateaxis.getMinimumDate();
					// The span is the number of days between the axis's maximum and minimum dates.
					// For example, an axis covering 400 days switches the labels to the month
					// format.
					int interval = Utils.differenceDays(maxDate, minDate);
					if (interval > 365) {
						format = new SimpleDateFormat(context.getString(R.string.date_format_line_graph_month));
					}
					dateaxis.setAutoTickUnitSelection(true);
					dateaxis.setDateFormatOverride(format);
				}catch(Exception e){}
				break;
			}
			case 1:{ // 回数
				// Type 1: the x value is each record's count, not its time.
				XYDataset dataset = createDatasetNumber(gr, ogrl);
				chart = createChart(context, gr, dataset, ogrl, title);
				plot = (XYPlot) chart.getPlot();

				// 横軸と、縦軸の設定
				NumberAxis domainAxis = (NumberAxis) plot.getDomainAxis();
				// Counts are whole numbers, so the domain axis gets integer ticks.
				domainAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
				break;
			}
			case 2:{ // 日時ラベル
				// Type 2: each point's category is its time formatted as a string. The chart is
				// built by the same method as the summary chart.
				DefaultCategoryDataset dataset = createDataset(context, gr, ogrl);
				chart = createChartSummary(context, gr, dataset, ogrl, title);
				clPlot = (CategoryPlot) chart.getPlot();
				CategoryAxis domainAxis = clPlot.getDomainAxis();
				domainAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(Math.PI / 6.0));
				break;
			}
		}
		
		if(chart != null){
			Log.d(CLASS_NAME + " chart!=null");
			// 背景を透明にし、ベースラインを追加
			try{
				// The cast fails for the category plot of type 2. Because the cast throws before
				// the assignment, plot keeps its null value and the catch sets clPlot instead.
				plot = (XYPlot)chart.getPlot();
				plot.setBackgroundPaintType(new SolidColor(Color.TRANSPARENT));

			} catch(ClassCastException ex){
				clPlot = (CategoryPlot)chart.getPlot();
				clPlot.setBackgroundPaintType(new SolidColor(Color.TRANSPARENT));
				
			}
			for(BaseLineRecord blr : blrl){
				Marker markerH = new ValueMarker(blr.getBaseLine());
				markerH.setLabelOffsetType(LengthAdjustmentType.EXPAND);
				markerH.setPaintType(new SolidColor(blr.getColor()));
				markerH.setStroke((float)2.0);
				
				
				// Only one of plot and clPlot is non-null at this point, so each marker goes to
				// whichever plot the chart has.
				if(plot != null){
					plot.addRangeMarker(markerH);
				} else if(clPlot != null){
					clPlot.addRangeMarker(markerH);
				}
			}
			
			if(widgetFlg){
				TextTitle tTitle = chart.getTitle();
				Font titleFont = new Font("SansSerif", Typeface.NORMAL, (Utils.getFontSize(context)+10));
				tTitle.setFont(titleFont);
				tTitle.setPaintType(textColor);

				if(plot != null){
					XYPlot xyP = plot;
					ValueAxis rangeAxis = xyP.getRangeAxis();
					try{
						// Type 0 charts have a DateAxis as the domain; type 1 charts have a
						// NumberAxis, which is reached through the ClassCastException.
						DateAxis domainAxis = (DateAxis)xyP.getDomainAxis();
						domainAxis.setLabelPaintType(textColor);
						domainAxis.setAxisLinePaintType(textColor);
						domainAxis.setTickLabelPaintType(textColor);
					}catch(java.lang.ClassCastException ee){
						NumberAxis domainAxis = (NumberAxis)xyP.getDomainAxis();
						domainAxis.setLabelPaintType(textColor);
						domainAxis.setAxisLinePaintType(textColor);
						domainAxis.setTickLabelPaintType(textColor);
					}
					rangeAxis.setLabelPaintType(textColor);
					rangeAxis.setAxisLinePaintType(textColor);
					rangeAxis.setTickLabelPaintType(textColor);
					
					plot.setRangeGridlinePaintType(textColor);
					plot.setDomainGridlinePaintType(textColor);
				}else if(clPlot != null){
					ValueAxis rangeAxis = clPlot.getRangeAxis();
	                CategoryAxis domainAxis = clPlot.getDomainAxis();
					rangeAxis.setLabelPaintType(textColor);
					rangeAxis.setAxisLinePaintType(textColor);
					rangeAxis.setTickLabelPaintType(textColor);
					
	                domainAxis.setLabelPaintType(textColor);
	                domainAxis.setAxisLinePaintType(textColor);
	                domainAxis.setTickLabelPaintType(textColor);
	                
	                clPlot.setRangeGridlinePaintType(textColor);
	                clPlot.setDomainGridlinePaintType(textColor);
				}
			}
			
			// Outside widget mode bgColor is still white, so the chart background and border are
			// always painted.
			chart.setBackgroundPaintType(bgColor);
			chart.setBorderPaintType(bgColor);
		}	

		// chart stays null when the X-axis type is none of 0, 1 or 2, and that null is passed on
		// as is.
		setChart(chart,widgetFlg);
		Log.d(CLASS_NAME + ".LineChartView<<<---");
	}

	/**
	 * カテゴリデータセットを作成(日時ラベル用）
	 * @param context コンテキスト
	 * @param gr グラフ内容
	 * @param ogrl データデータリスト
	 * @return カテゴリデータセット
	 */
	private static DefaultCategoryDataset createDataset(Context context, GraphRecord gr, List<OverlayGraphRecord> ogrl) {
		Log.d(CLASS_NAME + ".createDataset--->>>");

		DefaultCategoryDataset dataset = new DefaultCategoryDataset();

		// Row key i ("0", "1", ...) identifies the overlay, and it advances once per overlay, not
		// once per record.
		int i=0;
		for(OverlayGraphRecord ogr : ogrl){
			List<DataRecord> drl = ogr.getDataRecordList();

			for(DataRecord dr : drl){
				Log.d(CLASS_NAME + " xAxisLabel=" + dr.getTime());
				Log.d(CLASS_NAME + " y=" + dr.getData());
				Log.d(CLASS_NAME + " i=" + i);
				String xAxisLabel = Utils.getDateTimeString(dr.getTime(), context.getString(R.string.date_time_format_chart));

				// The column key is the formatted time. A repeated label in the same series
				// replaces the earlier value rather than adding a point.
				dataset.addValue(dr.getData(), String.valueOf(i), xAxisLabel);
			}
			
			i++;
		}

		Log.d(CLASS_NAME + ".createDataset<<<---");

		return dataset;
	}

	/**
	 * XYデータセットを作成(数値用）
	 * @param gr グラフ内容
	 * @param ogrl データデータリスト
	 * @return XYデータセット
	 */
	private static XYSeriesCollection createDatasetNumber(GraphRecord gr, List<OverlayGraphRecord> ogrl){
		Log.d(CLASS_NAME + ".createDatasetNumber--->>>");

		List<XYSeries> xySl = new ArrayList<XYSeries>();

		int i=0;
		for(OverlayGraphRecord ogr : ogrl){
			// The series key is the graph annotation followed by the overlay index. The series is
			// sorted by x and does not allow duplicate x values.
			XYSeries xyS = new XYSeries(gr.getAnotation()+i, true, false);

			List<DataRecord> drl = ogr.getDataRecordList();

			for(DataRecord dr : drl){
				Log.d(CLASS_NAME + " x=" + dr.getTime());
				Log.d(CLASS_NAME + " y=" + dr.getData());

                // x is the record's count and y is its data value.
                xyS.add(dr.getCount(), dr.getData());
			}

			xySl.add(xyS);
			
			i++;
		}

		XYSeriesCollection xySC = new XYSeriesCollection();
		for(XYSeries xyS : xySl)
		{
			xySC.addSeries(xyS);
		}

		Log.d(CLASS_NAME + ".createDatasetNumber<<<---");

		return xySC;
	}

	/**
	 * XYデータセットを作成(時間軸用）
	 * @param gr グラフ内容
	 * @param ogrl データデータリスト
	 * @return TimeSeriesCollection データセット
	 */
	private static TimeSeriesCollection createDatasetTimeSeries(GraphRecord gr, List<OverlayGraphRecord> ogrl){
		Log.d(CLASS_NAME + ".createDatasetTimeSeries--->>>");

		TimeSeriesCollection timeSeriesCollection = new TimeSeriesCollection();

		// A null list gives an empty collection.
		if(null != ogrl) {
			int i = 0;
			for (OverlayGraphRecord ogr : ogrl) {
				// 年月日単位でデータセットを設置する
				TimeSeries timeS = new TimeSeries(gr.getAnotation() + i, Day.class);
				
				List<DataRecord> drl = ogr.getDataRecordList();

				for (DataRecord dr : drl) {
					Log.d(CLASS_NAME + " x=" + dr.getTime());
					Log.d(CLASS_NAME + " y=" + dr.getData());
					
					Date tempDate = new Date(dr.getTime());
					Calendar tempCal = Calendar.getInstance();
					tempCal.setTime(tempDate);
					Log.d(CLASS_NAME + " year=" + tempCal.get(Calendar.YEAR));
					Log.d(CLASS_NAME + " month=" + (tempCal.get(Calendar.MONTH) + 1));
					Log.d(CLASS_NAME + " day=" + tempCal.get(Calendar.DATE));

					// Calendar months count from 0, while Day expects 1 to 12, hence the +1.
					// addOrUpdate lets a later record on the same date, in the default time zone,
					// replace an earlier one: readings at 9:00 and 18:00 on one day leave only the
					// 18:00 value.
					timeS.addOrUpdate(new Day(tempCal.get(Calendar.DATE),
											  tempCal.get(Calendar.MONTH) + 1,
											  tempCal.get(Calendar.YEAR)),
									  dr.getData());
				}

				timeSeriesCollection.addSeries(timeS);

				i++;
			}

			Log.d(CLASS_NAME + ".createDatasetTimeSeries<<<---");

			return timeSeriesCollection;
		}

		return timeSeriesCollection;
	}

	/**
	 * カテゴリデータセットを作成(summaryグラフ）
	 * @param context コンテキスト
	 * @param gr グラフ内容
	 * @param ogrl データデータリスト
	 * @return カテゴリデータセット
	 */
	private static DefaultCategoryDataset createDatasetSummary(Context context, GraphRecord gr, List<OverlayGraphRecord> ogrl) {
		Log.d(CLASS_NAME + ".createDatasetSummary--->>>");

		DefaultCategoryDataset dataset = new DefaultCategoryDataset();

		int i=0;
		for(OverlayGraphRecord ogr : ogrl){
			List<DataRecord> drl = ogr.getDataRecordList();

			for(DataRecord dr : drl){
				Log.d(CLASS_NAME + " xAxisLabel=" + dr.getSummaryLabel());
				Log.d(CLASS_NAME + " y=" + dr.getData());
				// Each record's summary label is used directly as its category, so records in
				// different overlays that share a label line up in one column.
				String xAxisLabel = dr.getSummaryLabel();
				dataset.addValue(dr.getData(), String.valueOf(i), xAxisLabel);
			}

			i++;
		}

		Log.d(CLASS_NAME + ".createDatasetSummary<<<---");

		return dataset;
	}

	/**
	 * グラフを作成（数値用）
	 * @param context コンテキスト
	 * @param gr グラフ内容
	 * @param dataset データセット
	 * @param ogrl データデータリスト
	 * @param title グラフタイトル
	 * @return グラフ
	 */
	private static AFreeChart createChart(Context context, GraphRecord gr, XYDataset dataset, List<OverlayGraphRecord> ogrl, String title) {
		
		// The three flags turn the legend off, tooltips on and URLs off.
		AFreeChart chart = ChartFactory.createXYLineChart(
										title,  // グラフ名
										gr.getXAxisTitle(),
										gr.getYAxisTitle(),
										dataset,          // データセット
										PlotOrientation.VERTICAL,
										false,             
										true,             
										false           
				);

		XYPlot plot = (XYPlot) chart.getPlot();

		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		Float min = gr.getMin();
		Float max = gr.getMax();

		// When both bounds are given they are applied only if min is below max. For example, min 5
		// and max 5 leave the axis auto-ranged. A single bound is applied on its own.
		if(null != min && null != max){
			if(min < max) {
				rangeAxis.setLowerBound(min);
				rangeAxis.setUpperBound(max);
			}
		} else if(null != min){
			rangeAxis.setLowerBound(min);
		} else if(null != max){
			rangeAxis.setUpperBound(max);
		}

		PaintType textColor = new SolidColor(gr.getTextColor());
		int mode = Utils.getPlotLabelMode(context);
		PaintType plotLabelColor = textColor;
		// Mode 0 shows no point labels. Mode 1 shows them in Color.TRANSPARENT, the same value used
		// elsewhere here for the plot background. Any other mode uses the text colour.
		if(1 == mode)
		{
			plotLabelColor = new SolidColor(Color.TRANSPARENT);
		}
		// Point labels and annotations share this font at the configured size.
		Font plotLabelFont = new Font("SansSerif", Typeface.NORMAL, Utils.getFontSize(context));
		
		int i=0;
		for(OverlayGraphRecord ogr : ogrl){		
			// Anotationを描く
			String anotation = ogr.getAnotation();
			if(!"".equals(anotation)){
				// This is the index of the series' last item; -1 means the series is empty and no
				// annotation is added.
				int itemCount = dataset.getItemCount(i) - 1;
				if(-1 != itemCount) {
					Log.d(CLASS_NAME + " series=" + i + " item=" + itemCount);
					Log.d(CLASS_NAME + " xvalue=" + dataset.getXValue(i, itemCount));
					Log.d(CLASS_NAME + " yvalue=" + dataset.getYValue(i, itemCount));
					Log.d(CLASS_NAME + " anotation=" + anotation);
					
					// The overlay's annotation text is placed at the last data point of its
					// series, anchored so the text extends to the right.
					XYTextAnnotation xyta = new XYTextAnnotation(anotation, dataset.getXValue(i, itemCount), dataset.getYValue(i, itemCount));

					xyta.setFont(plotLabelFont);
					xyta.setTextAnchor(TextAnchor.HALF_ASCENT_LEFT);
	                xyta.setPaintType(textColor);

					plot.addAnnotation(xyta);
				}
				// The extra upper margin leaves room to the right for the annotation text. It is
				// applied even when the series is empty.
				NumberAxis annoteAxis = (NumberAxis)plot.getDomainAxis();
				annoteAxis.setUpperMargin(0.2);
			}

			// 線の線幅を設定
			XYItemRenderer xyRenderer = plot.getRenderer();
			// Series index i matches the dataset, which was built from ogrl in the same order.
			xyRenderer.setSeriesStroke(i, 3.0f);

			XYLineAndShapeRenderer lineRenderer = (XYLineAndShapeRenderer) plot.getRenderer();

			// A 10-by-10 oval offset by -5 is a circle centred on each data point.
			Shape shape = new OvalShape((float) -5.0, (float) -5.0, (float) 10.0, (float) 10.0);
			lineRenderer.setBaseShapesVisible(true);
			lineRenderer.setSeriesShape(i, shape);
			
			// Mode 0 leaves point value labels off.
			if(0 != mode)
			{
				lineRenderer.setSeriesItemLabelFont(i, plotLabelFont);
				lineRenderer.setSeriesItemLabelPaintType(i, plotLabelColor);
                lineRenderer.setSeriesItemLabelGenerator(i, new StandardXYItemLabelGenerator());
				lineRenderer.setSeriesItemLabelsVisible(i, true);
			}
			i++;
		}
		
		return chart;
	}

	/**
	 * グラフを作成（時間軸用）
	 * @param context コンテキスト
	 * @param gr グラフ内容
	 * @param dataset データセット
	 * @param ogrl データデータリスト
	 * @param title グラフタイトル
	 * @return　グラフ
	 */
	private static AFreeChart createChartTimeSeries(Context context, GraphRecord gr, TimeSeriesCollection dataset, List<OverlayGraphRecord> ogrl, String title) {

		AFreeChart chart = ChartFactory.createTimeSeriesChart(
				title,  // グラフ名
				gr.getXAxisTitle(),
				gr.getYAxisTitle(),
				dataset,          // データセット
				false,
				true,
				false
				);

		XYPlot plot = (XYPlot) chart.getPlot();

		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		Float min = gr.getMin();
		Float max = gr.getMax();

		// Unlike the number chart, each bound is applied independently, without comparing min and
		// max.
		if(null != min){
			rangeAxis.setLowerBound(min);
		}

		if(null != max){
			rangeAxis.setUpperBound(max);
		}

		PaintType textColor = new SolidColor(gr.getTextColor());
		int mode = Utils.getPlotLabelMode(context);
		PaintType plotLabelColor = textColor;
		if(1 == mode)
		{
			plotLabelColor = new SolidColor(Color.TRANSPARENT);
		}
		Font plotLabelFont = new Font("SansSerif", Typeface.NORMAL, Utils.getFontSize(context));
		
		int i=0;
		for(OverlayGraphRecord ogr : ogrl){		
			// Anotationを描く
			String anotation = ogr.getAnotation();
			if(!"".equals(anotation)){
				int itemCount = dataset.getItemCount(i) - 1;
				if(-1 != itemCount) {
					Log.d(CLASS_NAME + " series=" + i + " item=" + itemCount);
					Log.d(CLASS_NAME + " xvalue=" + dataset.getXValue(i, itemCount));
					Log.d(CLASS_NAME + " yvalue=" + dataset.getYValue(i, itemCount));
					Log.d(CLASS_NAME + " anotation=" + anotation);
					
					XYTextAnnotation xyta = new XYTextAnnotation(anotation, dataset.getXValue(i, itemCount), dataset.getYValue(i, itemCount));

					xyta.setFont(plotLabelFont);
					xyta.setTextAnchor(TextAnchor.HALF_ASCENT_LEFT);
	                xyta.setPaintType(textColor);

					plot.addAnnotation(xyta);
				}
				// Time-series charts have a date domain axis, so the extra margin is set on a
				// DateAxis.
				DateAxis annoteAxis = (DateAxis)plot.getDomainAxis();
				annoteAxis.setUpperMargin(0.2);
			}

			// 線の線幅を設定
			XYItemRenderer xyRenderer = plot.getRenderer();
			xyRenderer.setSeriesStroke(i, 3.0f);

			XYLineAndShapeRenderer lineRenderer = (XYLineAndShapeRenderer) plot.getRenderer();

			Shape shape = new OvalShape((float) -5.0, (float) -5.0, (float) 10.0, (float) 10.0);
			lineRenderer.setBaseShapesVisible(true);
			lineRenderer.setSeriesShape(i, shape);
			// Besides the base flag, shapes are also switched on per series here.
			lineRenderer.setSeriesShapesVisible(i, true);

			if(0 != mode)
			{
				lineRenderer.setSeriesItemLabelFont(i, plotLabelFont);
				lineRenderer.setSeriesItemLabelPaintType(i, plotLabelColor);
				lineRenderer.setSeriesItemLabelGenerator(i, new StandardXYItemLabelGenerator());
				lineRenderer.setSeriesItemLabelsVisible(i, true);
			}
			i++;
		}
		
		return chart;
	}

	/**
	 * グラフを作成（summary用）
	 * @param context コンテキスト
	 * @param gr グラフ内容
	 * @param dataset データセット
	 * @param ogrl データデータリスト
	 * @param title グラフタイトル
	 * @return グラフ
	 */
	private static AFreeChart createChartSummary(Context context, GraphRecord gr, DefaultCategoryDataset dataset, List<OverlayGraphRecord> ogrl, String title) {
		Log.d(CLASS_NAME + ".createChartSummary--->>>");

        // The legend is shown only when the graph annotation is non-empty.
        boolean bLegend = false;
		if(!"".equals(gr.getAnotation())){
			bLegend = true;
		}

		// グラフオブジェクトの生成
		AFreeChart chart = ChartFactory.createLineChart(
										title,	// グラフ名
										gr.getXAxisTitle(), 
										gr.getYAxisTitle(), 
										dataset, 
										PlotOrientation.VERTICAL, 	
										bLegend, 		// legend visible
										true, 				
										false 				
										);

		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		// A new renderer replaces the one created by createLineChart, so all styling below must be
		// set on this renderer.
		LineAndShapeRenderer lineRenderer = new LineAndShapeRenderer();

		Shape shape = new OvalShape((float) -5.0, (float) -5.0, (float) 10.0, (float) 10.0);
		lineRenderer.setBaseShape(shape);
		lineRenderer.setBaseShapesVisible(true);
		
		int mode = Utils.getPlotLabelMode(context);
		PaintType textColor = new SolidColor(gr.getTextColor());
		PaintType plotLabelColor = textColor;
		if(1 == mode)
		{
			plotLabelColor = new SolidColor(Color.TRANSPARENT);
		}
        Font plotLabelFont = new Font("SansSerif", Typeface.NORMAL, Utils.getFontSize(context));
		// Indices 0 to size-1 match the row keys "0", "1", … assigned by both category dataset
		// builders.
		for(int i=0;i<ogrl.size();i++)
		{
			if(0 != mode)
			{
				lineRenderer.setSeriesItemLabelFont(i, plotLabelFont);
				lineRenderer.setSeriesItemLabelPaintType(i, plotLabelColor);
				lineRenderer.setSeriesItemLabelGenerator(i, new StandardCategoryItemLabelGenerator());
				lineRenderer.setSeriesItemLabelsVisible(i, true);
			}

			lineRenderer.setSeriesStroke(i, 3.0f);
			lineRenderer.setSeriesShape(i, shape);
		}
		// Installing the renderer at index 0 makes it draw the dataset's series with the shapes,
		// strokes and labels set above.
		plot.setRenderer(0, lineRenderer);
		
		Log.d(CLASS_NAME + ".createChartSummary<<<---");
		
		return chart;
	}

}

/*
 * Builds an overlay chart that draws several graph records as bars and lines on one plot, then
 * styles it and hands it to setChart. The constructor calls createChart, which splits the records
 * by graph type. It builds a date-based XYPlot when there are fewer than two bar records and the
 * x-axis type is 0, and a CategoryPlot otherwise. createDatasetTimeBar and createDatasetTimeLine
 * fill the XY datasets, and createDataset fills the category datasets. If createChart throws or
 * returns null, an empty time-series chart takes its place, and the constructor then adds
 * baselines, label rotation and colors to whichever chart it holds.
 */
package jp.co.renverel.graph.core.graph;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.common.Log;
import jp.co.renverel.graph.core.common.OverlayComparator;
import jp.co.renverel.graph.core.common.OverlayComparatorByCount;
import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.graph.core.manager.DBManager;
import jp.co.renverel.graph.core.record.BaseLineRecord;
import jp.co.renverel.graph.core.record.DataRecord;
import jp.co.renverel.graph.core.record.GraphRecord;
import jp.co.renverel.graph.core.record.OverlayDataRecord;
import jp.co.renverel.graph.core.record.OverlayGraphRecord;

import org.afree.chart.AFreeChart;
import org.afree.chart.ChartFactory;
import org.afree.chart.annotations.XYTextAnnotation;
import org.afree.chart.axis.CategoryAxis;
import org.afree.chart.axis.CategoryLabelPositions;
import org.afree.chart.axis.DateAxis;
import org.afree.chart.axis.DateTickMarkPosition;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.axis.ValueAxis;
import org.afree.chart.labels.StandardCategoryItemLabelGenerator;
import org.afree.chart.labels.StandardXYItemLabelGenerator;
import org.afree.chart.plot.CategoryPlot;
import org.afree.chart.plot.DatasetRenderingOrder;
import org.afree.chart.plot.Marker;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.ValueMarker;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.category.BarRenderer;
import org.afree.chart.renderer.category.CategoryItemRenderer;
import org.afree.chart.renderer.category.LineAndShapeRenderer;
import org.afree.chart.renderer.xy.XYBarRenderer;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.afree.chart.title.LegendTitle;
import org.afree.chart.title.TextTitle;
import org.afree.data.category.CategoryDataset;
import org.afree.data.category.DefaultCategoryDataset;
import org.afree.data.time.Day;
import org.afree.data.time.TimePeriodAnchor;
import org.afree.data.time.TimeSeries;
import org.afree.data.time.TimeSeriesCollection;
import org.afree.data.xy.IntervalXYDataset;
import org.afree.data.xy.XYDataset;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;
import org.afree.graphics.geom.OvalShape;
import org.afree.graphics.geom.Shape;
import org.afree.ui.LengthAdjustmentType;
import org.afree.ui.TextAnchor;

/**********************************************************************/
/**
 * 複数グラフ画面クラス
 */
/**********************************************************************/
public class OverlaidChartView extends DemoView {
	private static final String CLASS_NAME = OverlaidChartView.class.getName();
	/**
	 * Shared black paint for the end-of-line text annotations in time plots. It is used whatever
	 * text color the widget sets.
	 */
	private static final SolidColor mBlack = new SolidColor(Color.BLACK); 

	/**********************************************************************/
	/**
	 * OverlaidChartViewコンストラクタ
	 */
	/**********************************************************************/
	public OverlaidChartView(Context context, GraphRecord gr, List<OverlayGraphRecord> ogrl, List<BaseLineRecord> blrl, boolean widgetFlg) {
		super(context);
		Log.d(CLASS_NAME + ".OverlaidChartView--->>>");

		AFreeChart chart = null;
		String title = null;
		// White background and black text are the defaults. Only widget mode sets a title and
		// replaces these colors, so outside widget mode the title stays null and the chart has no
		// title.
		PaintType bgColor = new SolidColor(Color.WHITE);
		PaintType textColor = new SolidColor(Color.BLACK);
		if (widgetFlg) {
			title = gr.getTitle();
			title = Utils.getWidgetTitle(title);
			bgColor = new SolidColor(gr.getBGColor());
			textColor = new SolidColor(gr.getTextColor());
		}

		// Exceptions from createChart are logged and swallowed so the view still gets a chart; the
		// null check below supplies the fallback.
		try {
			chart = createChart(context, gr, ogrl, title);
		} catch (Exception e) {
			Log.e(CLASS_NAME, e);
		}

		if (chart == null) {
			// The fallback has a null dataset and an XY plot, so the styling below takes the
			// XYPlot path for it.
			chart = ChartFactory
					.createTimeSeriesChart(title, gr.getXAxisTitle(),
							gr.getYAxisTitle(),
							null, true, false, false);
		}

		Font font = new Font("SansSerif", Typeface.NORMAL, Utils.getFontSize(context));
		LegendTitle lt = chart.getLegend();
		lt.setItemFont(font);

		if (chart != null) {
			try {
				Log.d(CLASS_NAME + " chart!=null");
				//背景の白を透明にする
				CategoryPlot cPlot = null;
				XYPlot plot = null;
				// Which plot kind createChart built is not returned, so the XYPlot cast is tried
				// first and a ClassCastException selects the CategoryPlot path. Afterwards exactly
				// one of plot and cPlot is non-null.
				try {
					plot = (XYPlot) chart.getPlot();
					plot.setBackgroundPaintType(new SolidColor(Color.TRANSPARENT));
				} catch (ClassCastException e) {
					cPlot = (CategoryPlot) chart.getPlot();
					cPlot.setBackgroundPaintType(new SolidColor(Color.TRANSPARENT));
				}

				//ベースラインを引く
				for (BaseLineRecord blr : blrl) {
					Marker marker_H = new ValueMarker(blr.getBaseLine());
					marker_H.setLabelOffsetType(LengthAdjustmentType.EXPAND);
					marker_H.setPaintType(new SolidColor(blr.getColor()));
					marker_H.setStroke(2.0f);
					if (null != plot) {
						plot.addRangeMarker(marker_H);
					} else if (null != cPlot) {
						cPlot.addRangeMarker(marker_H);
					}
				}

				//カテゴリーの角度
				if (1 != gr.getXAxisType() && null != cPlot) {
					CategoryAxis cDomainAxis = cPlot.getDomainAxis();
					cDomainAxis.setCategoryLabelPositions(CategoryLabelPositions
							.createUpRotationLabelPositions(30 * Math.PI / 180.0));
				}

				//ウィジェットの場合の字のサイズと色
				if (widgetFlg){
					TextTitle txtTitle = chart.getTitle();
					// The widget title is drawn 10 points larger than the base font size used for
					// the legend and labels.
					Font font2 = new Font("SansSerif", Typeface.NORMAL, Utils.getFontSize(context)+10);
					txtTitle.setFont(font2);
					txtTitle.setPaintType(textColor);

					if (null != plot) {
						ValueAxis rangeAxis = plot.getRangeAxis();
						// The domain axis is expected to be a DateAxis; if the cast fails, it is
						// treated as a NumberAxis instead.
						try {
							DateAxis domainAxis = (DateAxis) plot.getDomainAxis();
							domainAxis.setLabelPaintType(textColor);
							domainAxis.setAxisLinePaintType(textColor);
							domainAxis.setTickLabelPaintType(textColor);
						} catch (ClassCastException e) {
							NumberAxis domainAxis = (NumberAxis) plot.getDomainAxis();
							domainAxis.setLabelPaintType(textColor);
							domainAxis.setAxisLinePaintType(textColor);
							domainAxis.setTickLabelPaintType(textColor);
						}
						rangeAxis.setLabelPaintType(textColor);
						rangeAxis.setAxisLinePaintType(textColor);
						rangeAxis.setTickLabelPaintType(textColor);

						// 第2軸が無い場合は無視する
						try {
							ValueAxis rangeAxis2 = plot.getRangeAxis(1);
							rangeAxis2.setLabelPaintType(textColor);
							rangeAxis2.setAxisLinePaintType(textColor);
							rangeAxis2.setTickLabelPaintType(textColor);
						} catch (Exception notUsecurr){
						}

						plot.setRangeGridlinePaintType(textColor);
						plot.setDomainGridlinePaintType(textColor);


					} else if (null != cPlot) {
						CategoryAxis domainAxis = cPlot.getDomainAxis();
						ValueAxis rangeAxis = cPlot.getRangeAxis();
						domainAxis.setLabelPaintType(textColor);
						domainAxis.setAxisLinePaintType(textColor);
						domainAxis.setTickLabelPaintType(textColor);
						rangeAxis.setLabelPaintType(textColor);
						rangeAxis.setAxisLinePaintType(textColor);
						rangeAxis.setTickLabelPaintType(textColor);

						cPlot.setRangeGridlinePaintType(textColor);
						cPlot.setDomainGridlinePaintType(textColor);
					}
				}

				// Chart background, chart border and legend background all share bgColor in both
				// modes, so only widget mode makes them differ from white.
				chart.setBackgroundPaintType(bgColor);
				chart.setBorderPaintType(bgColor);
				lt.setBackgroundPaintType(bgColor);
				lt.setItemPaintType(textColor);
			} catch (Exception e) {
				Log.e(CLASS_NAME, e);
			}
		}

		// setChart runs even if the styling above failed part way, so the view always receives a
		// chart.
		setChart(chart, widgetFlg);
		Log.d(CLASS_NAME + ".OverlaidChartView<<<---");
	}

	/******************************************************************************/
	/**
	 * ChartオブジェクトをOverlayGraphRecordから生成します。
	 */
	/******************************************************************************/
	private static AFreeChart createChart(Context context, GraphRecord gr, List<OverlayGraphRecord> ogrl, String title) {
		Log.d(CLASS_NAME + ".createChart--->>>");

		AFreeChart chart = null;

		// create the axis objects...
		CategoryAxis domainAxis = new CategoryAxis(gr.getXAxisTitle());
		ValueAxis rangeAxis = new NumberAxis(gr.getYAxisTitle());

		Font font = new Font("SansSerif", Typeface.NORMAL, Utils.getFontSize(context));

		// create the plot object...
		CategoryPlot plot = null;
		XYPlot timePlot = null;

		{
			List<OverlayGraphRecord> barRecords = new ArrayList<OverlayGraphRecord>();
			List<OverlayGraphRecord> lineRecords = new ArrayList<OverlayGraphRecord>();

			// Graph type 1 goes to bars and 0 to lines; records of any other type are dropped.
			// Each list keeps the input order.
			for (OverlayGraphRecord ogr : ogrl) {
				if (1 == ogr.getGraphType()) {//棒グラフ
					barRecords.add(ogr);
				}
			}
			for (OverlayGraphRecord ogr : ogrl) {
				if (0 == ogr.getGraphType()) {//折れ線グラフ
					lineRecords.add(ogr);
				}
			}

			// Category line renderer, used in the category branch. Its oval is 10 by 10 and
			// centered on the data point, and the time branch reuses the same shape for its line
			// renderers.
			LineAndShapeRenderer renderer2 = new LineAndShapeRenderer();
			Shape shape = new OvalShape(-5, -5, 10, 10);
			renderer2.setBaseShape(shape);
			renderer2.setBaseShapesVisible(true);

			//グラフの線に数値を表示するモードか
			int plotLabelMode = Utils.getPlotLabelMode(context);
			PaintType plotLabelColor = new SolidColor( gr.getTextColor());
			if (1 == plotLabelMode) {
				plotLabelColor = new SolidColor(Color.TRANSPARENT);
			}

			Log.d(CLASS_NAME + " barRecords size=" + barRecords.size());
			// Example: one bar and three lines with x-axis type 0 give an XYPlot, while two bars,
			// or any x-axis type other than 0, give a CategoryPlot.
			if (barRecords.size() < 2 && 0 == gr.getXAxisType()) {
				Log.d(CLASS_NAME + " 棒2本以下＋ライン　日付タイプ");
				// One DateAxis and one range axis are shared by every dataset added to the time
				// plot.
				DateAxis dateDomainAxis = new DateAxis(gr.getXAxisTitle());
				dateDomainAxis.setTickMarkPosition( DateTickMarkPosition.MIDDLE);
				ValueAxis dateRangeAxis = new NumberAxis(gr.getYAxisTitle());

				List<String> seriesNames = new ArrayList<String>();
				int x = 0;
				// Each bar record builds a fresh XYPlot. Since this branch has at most one bar
				// record, at most one plot is made here, and its series index x is 0.
				for (OverlayGraphRecord ogr : barRecords) {
					String anotation = Utils.getSeriesName(seriesNames,ogr.getAnotation());
					seriesNames.add(anotation);

					IntervalXYDataset dataset = createDatasetTimeBar(ogr, anotation);
					XYItemRenderer barRenderer = new XYBarRenderer(0.2);

					if (0 != plotLabelMode) {
						barRenderer.setSeriesItemLabelFont(x, font);
						barRenderer.setSeriesItemLabelPaintType(x, plotLabelColor);
						barRenderer.setSeriesItemLabelGenerator(x,
								new StandardXYItemLabelGenerator());
						barRenderer.setSeriesItemLabelsVisible(x, true);
					}
					timePlot = new XYPlot(dataset, dateDomainAxis, dateRangeAxis, barRenderer);
					x++;
				}
				// Seeding min and max from the first point of the first line record keeps zero out
				// of the bounds. With no line data, both stay 0.
				float max = 0;
				float min = max;

				if (0 < lineRecords.size()) {
					List<DataRecord> drl	=	lineRecords.get(0).getDataRecordList();
					if (0 < drl.size()) {
						max	= drl.get(0).getData();
						min	= max;
					}
				}
				Log.d(CLASS_NAME + " lineRecords size=" + lineRecords.size());
				// Line datasets start at index 1, leaving index 0 to the bar. Without a bar, the
				// first line creates the plot at index 0 while i still advances, so a second line
				// lands at index 2.
				int i = 1;
				for (OverlayGraphRecord ogr : lineRecords) {
					String anotation = Utils.getSeriesName(seriesNames,ogr.getAnotation());
					seriesNames.add(anotation);

					XYDataset dataset = createDatasetTimeLine(ogr, anotation);
					XYLineAndShapeRenderer lineRenderer = new XYLineAndShapeRenderer();
					Log.d(CLASS_NAME + " lin no=" + i);

					lineRenderer.setSeriesStroke(0, 3f);
					lineRenderer.setSeriesShape(0, shape);
					lineRenderer.setSeriesShapesVisible(0, true);
					if (0 != plotLabelMode) {
						lineRenderer.setSeriesItemLabelFont(0, font);
						lineRenderer.setSeriesItemLabelPaintType(0, plotLabelColor);
						lineRenderer.setSeriesItemLabelGenerator(0,
								new StandardXYItemLabelGenerator());
						lineRenderer.setSeriesItemLabelsVisible(0, true);
					}

					if (null == timePlot) {
						timePlot = new XYPlot(dataset, dateDomainAxis, dateRangeAxis,
								lineRenderer);
					} else {
						timePlot.setDataset(i, dataset);
						timePlot.setRenderer(i, lineRenderer);
					}

					String strAnotation = ogr.getAnotation();
					// Non-empty annotation text is drawn at the last point of the line, anchored
					// on its left. An empty series gives item -1 and gets no annotation. The 0.2
					// upper margin adds room on the right for the text.
					if (!"".equals(strAnotation)) {
						int item = dataset.getItemCount(0)-1;
						if (-1 != item) {
							XYTextAnnotation XYAnnotation = new XYTextAnnotation(strAnotation, dataset.getXValue(0, item), dataset.getYValue(0, item));
							XYAnnotation.setFont(font);
							XYAnnotation.setTextAnchor(TextAnchor.HALF_ASCENT_LEFT);
							XYAnnotation.setPaintType(mBlack);
							timePlot.addAnnotation(XYAnnotation);
						}
						
						dateDomainAxis.setUpperMargin(0.2);
					}

					// Widens min and max over every value of every line record; bar values are not
					// included.
					for (DataRecord record : ogr.getDataRecordList()) {
						float temData = record.getData();
						if (min > temData) {
							min = temData;
						}
						if (max < temData) {
							max = temData;
						}
					}
					i++;
				}

				Log.d(CLASS_NAME + " max=" + max + " min=" + min);

				// The range runs from 0.2 below min to marginTop above max. Example: min 10 and
				// max 20 give 9.8 to 20.8 without a title, or 9.8 to 20.5 with one.
				float marginTop;
				if (null == title) {
					marginTop = (float) 0.8;
				} else {
					marginTop = (float) 0.5;
				}
				rangeAxis.setRange(min-0.2f, max+marginTop);

				// With neither bar nor line records, no plot exists, and the null return makes the
				// constructor use its fallback chart.
				if (null == timePlot) {
					return null;
				}

				// FORWARD order draws dataset 0 first, so line datasets at higher indices are
				// painted over the bars.
				timePlot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
				timePlot.setOrientation(PlotOrientation.VERTICAL);
				// return a new chart containing the overlaid plot...
				chart = new AFreeChart(title, AFreeChart.DEFAULT_TITLE_FONT, timePlot,
						true);

				try {
					long mimTime = Utils.getMinTime(ogrl);
					long maxTime = Utils.getMaxTime(ogrl);
					SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.date_format_line_graph_day));
					DateAxis dateaxis = (DateAxis) timePlot.getDomainAxis();
					Date maxDate = dateaxis.getMaximumDate();
					Date minDate = dateaxis.getMinimumDate();

					// The axis's current span decides the label format: more than 365 days
					// switches from the day format to the month format. Any failure here leaves
					// the axis's default labels in place.
					int diff = Utils.differenceDays( maxDate, minDate);
					if (365 < diff) {
						dateFormat = new SimpleDateFormat(context.getString(R.string.date_format_line_graph_month));
					}
					dateaxis.setAutoTickUnitSelection(true);
					dateaxis.setDateFormatOverride(dateFormat);
				} catch (Exception e) {
					Log.e(CLASS_NAME,e);
				}
			} else {
				Log.d(CLASS_NAME + " 棒2本以上or日付以外");
				// create the chart...
				CategoryItemRenderer renderer = new BarRenderer();

				int i = 0;
				for (; i < barRecords.size(); i++) {
					if (0 != plotLabelMode) {
						renderer.setSeriesItemLabelFont(i, font);
						renderer.setSeriesItemLabelPaintType(i, plotLabelColor);
						renderer.setSeriesItemLabelGenerator(i,
								new StandardCategoryItemLabelGenerator());
						renderer.setSeriesItemLabelsVisible(i, true);
					}
				}

				// The plot is only created from the bar dataset when bars exist. Otherwise the
				// line dataset below creates it at index 0, even if that dataset is empty, so this
				// branch always yields a chart.
				CategoryDataset dataset = createDataset(gr, context, barRecords);
				if (0 < barRecords.size()) {
					Log.d(CLASS_NAME + " barRecords > 0");
					plot = new CategoryPlot(dataset, domainAxis, rangeAxis, renderer);
				}

				// When bars exist, the lines go to renderer and dataset index 1 and share the bar
				// plot's axes.
				renderer2.setBaseStroke(3f);
				for (i = 0; i < lineRecords.size(); i++) {
					renderer2.setSeriesStroke(i, 3f);
					renderer2.setSeriesShape(i, shape);
					renderer2.setSeriesShapesVisible(i, true);

					if (0 != plotLabelMode) {
						renderer2.setSeriesItemLabelFont(i, font);
						renderer2.setSeriesItemLabelPaintType(i, plotLabelColor);
						renderer2.setSeriesItemLabelGenerator(i,
								new StandardCategoryItemLabelGenerator());
						renderer2.setSeriesItemLabelsVisible(i, true);
					}
				}

				dataset = createDataset(gr, context, lineRecords);
				if (null == plot) {
					Log.d(CLASS_NAME + " create CategoryPlot");
					plot = new CategoryPlot(dataset, domainAxis, rangeAxis, renderer2);
				} else {
					plot.setRenderer(1, renderer2);
					plot.setDataset(1, dataset);
				}

				if (null != plot) {
					plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
					plot.setOrientation(PlotOrientation.VERTICAL);

					// return a new chart containing the overlaid plot...
					chart = new AFreeChart(title, AFreeChart.DEFAULT_TITLE_FONT, plot,
							true);
				}
			}

			// Exactly one bar plus at least one line gets a second range axis, titled with the bar
			// graph's Y axis title as read from the database. It is attached only to a time plot,
			// where dataset 0 (the bar) is mapped onto it. The DBManager is closed afterwards in
			// both branches.
			if (1 == barRecords.size() && 0 < lineRecords.size()) {
				DBManager dbm = new DBManager(context);
				GraphRecord temGr = dbm.getGraph(barRecords.get(0).getId());

				ValueAxis rangeAxis2 = new NumberAxis( temGr.getYAxisTitle());
				rangeAxis2.setLabelFont(font);
				rangeAxis2.setTickLabelFont(font);

				if (null != timePlot) {
					timePlot.setRangeAxis(1, rangeAxis2);
					timePlot.mapDatasetToRangeAxis(0, 1);
				}

				dbm.close();
			}
		}

		Log.d(CLASS_NAME + ".createChart<<<---");

		return chart;
	}

	/******************************************************************************/
	/**
	 * OverlayGraphRecordのリストからCategoryDatasetを作成します
	 */
	/******************************************************************************/
	private static CategoryDataset createDataset(GraphRecord gr, Context context,
			List<OverlayGraphRecord> ogrl) {
		Log.d(CLASS_NAME + ".CategoryDataset---");

		// Flattens every data record of every series into OverlayDataRecords, sorts them all
		// together, then adds them in that order so categories appear in sorted order.
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		List<OverlayDataRecord> odrl = new ArrayList<OverlayDataRecord>();
		List<String> seriesNames = new ArrayList<String>();

		int i = 0;
		for (OverlayGraphRecord ogr : ogrl) {
			Log.d(CLASS_NAME + " dataset " + i++);
			List<DataRecord> drl = ogr.getDataRecordList();
			String anotation = Utils.getSeriesName(seriesNames,ogr.getAnotation());
			seriesNames.add(anotation);

			for (DataRecord dr : drl) {
				long cat = dr.getTime();
				OverlayDataRecord odr = new OverlayDataRecord();
				odr.setData(dr.getData());
				odr.setSeries(anotation);
				odr.setCount(dr.getCount());
				odr.setCategory(cat);
				odr.setCategoryName(dr.getSummaryLabel());
				odrl.add(odr);
			}
		}

		// Types 0 and 2 sort with OverlayComparator, and types 1 and 3 sort with the count
		// comparator. Any other type leaves the records in input order.
		switch (gr.getXAxisType()) {
		case 0:
			Collections.sort(odrl, new OverlayComparator());
			break;
		case 1:
			Collections.sort(odrl, new OverlayComparatorByCount());
			break;
		case 2:
			Collections.sort(odrl, new OverlayComparator());
			break;
		case 3:
			Collections.sort(odrl, new OverlayComparatorByCount());
			break;
		}

		// The category key depends on the axis type: 0 uses the date format, 1 the count truncated
		// to an int (3.7 becomes "3"), 2 the date-time format, and 3 the summary label. Any other
		// type gives the empty string.
		for (OverlayDataRecord odr : odrl) {
			String series = "";
			switch (gr.getXAxisType()) {
			case 0:
				series = Utils.getDateTimeString(odr.getCategory(), context
						.getString(R.string.date_format_chart));
				break;
			case 1:
				series = String.valueOf((int) odr.getCount());
				break;
			case 2:
				series = Utils.getDateTimeString(odr.getCategory(), context
						.getString(R.string.date_time_format_chart));
				break;
			case 3:
				series = odr.getCategoryName();
				break;
			}
			// addValue replaces the existing value for the same series and category, so when two
			// records map to the same key, the later one in sorted order wins.
			dataset.addValue(odr.getData(), odr.getSeries(), series);
			Log.d(CLASS_NAME
					+ " date="
					+ Utils.getDateTimeString(odr.getCategory(),
							context.getString(R.string.date_format_chart))
					+ " series=" + odr.getSeries() + " data=" + odr.getData());
		}

		return dataset;
	}

	/******************************************************************************/
	/**
	 * OverlayGraphRecordからXYDatasetを作成します
	 */
	/******************************************************************************/
	private static IntervalXYDataset createDatasetTimeBar(OverlayGraphRecord ogr, String seriesName) {

		// Bar series with one daily period per record date, read with the default Calendar.
		TimeSeries series = new TimeSeries(seriesName);
		for (DataRecord dr : ogr.getDataRecordList()) {
			final Date date = new Date(dr.getTime());
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Calendar months run 0 to 11 and Day expects 1 to 12, hence the +1. Times fall into
			// days of the default time zone. Records on the same day collapse into one point, and
			// the last one wins through addOrUpdate.
			series.addOrUpdate(new Day(cal.get(Calendar.DAY_OF_MONTH),
					cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR)), dr.getData());
		}

		// The bar collection keeps its default x anchor. IntervalXYDataset gives the XYBarRenderer
		// each day's start and end, so bars span the whole day.
		TimeSeriesCollection result = new TimeSeriesCollection(series);
		return result;
	}

	/******************************************************************************/
	/**
	 * OverlayGraphRecordからXYDatasetを作成します
	 */
	/******************************************************************************/
	private static XYDataset createDatasetTimeLine(OverlayGraphRecord ogr, String seriesName) {

		// Line series built the same way as the bar series, but returned as a plain XYDataset.
		TimeSeries series = new TimeSeries(seriesName);
		for (DataRecord dr : ogr.getDataRecordList()) {
			final Date date = new Date(dr.getTime());
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Same day mapping as createDatasetTimeBar, with the same one point per day.
			series.addOrUpdate(new Day(cal.get(Calendar.DAY_OF_MONTH),
					cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR)), dr.getData());
		}

		TimeSeriesCollection result = new TimeSeriesCollection(series);
		// The MIDDLE anchor puts each line point at midday, in line with the MIDDLE tick position
		// on the DateAxis.
		result.setXPosition(TimePeriodAnchor.MIDDLE);
		return result;
	}
}

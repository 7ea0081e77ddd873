/*
 * Builds a vertical bar chart for a graph record, with one series per overlay record and at most
 * the last ten categories visible. The constructor calls createDataset to turn each overlay's data
 * records into category columns, then passes the result to createChart to set up axes, bars and
 * item labels. It then restyles the plot, reapplies the range bounds and adds one horizontal
 * marker per baseline record. For widgets it also recolors the title, axes and grid with the
 * record's colors before handing the chart to setChart.
 */
package jp.co.renverel.graph.core.graph;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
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
import org.afree.chart.axis.CategoryAxis;
import org.afree.chart.axis.CategoryLabelPositions;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.axis.ValueAxis;
import org.afree.chart.labels.StandardCategoryItemLabelGenerator;
import org.afree.chart.plot.CategoryPlot;
import org.afree.chart.plot.Marker;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.ValueMarker;
import org.afree.chart.renderer.category.BarRenderer;
import org.afree.chart.title.TextTitle;
import org.afree.data.category.CategoryDataset;
import org.afree.data.category.DefaultCategoryDataset;
import org.afree.data.category.SlidingCategoryDataset;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;
import org.afree.ui.LengthAdjustmentType;

public class BarChartView extends DemoView {
	private static final String CLASS_NAME = BarChartView.class.getName();

	/**
	 * 棒グラフビューのコンストラクタ
	 */
	public BarChartView(Context context, GraphRecord graphRecord, List<OverlayGraphRecord> ogrl, List<BaseLineRecord> blrl, boolean isWidget) {
		super(context);
		// These are the defaults for the full-screen view. A widget replaces them with the
		// record's colors and gets a title; otherwise the title stays null.
		PaintType backgroundPaint = new SolidColor(Color.WHITE); 
		PaintType textPaint = new SolidColor(Color.BLACK);
		String graphTitle = null;
		if (isWidget) {
			graphTitle = Utils.getWidgetTitle(graphRecord.getTitle());
			backgroundPaint = new SolidColor(graphRecord.getBGColor()); 
			textPaint = new SolidColor(graphRecord.getTextColor());
		}

		CategoryDataset dataset = createDataset(context, graphRecord, ogrl);

		AFreeChart chart = createChart(context, graphRecord, dataset, ogrl, graphTitle);
		
		CategoryPlot categoryplot = chart.getCategoryPlot();
		categoryplot.setBackgroundPaintType(new SolidColor(Color.TRANSPARENT));
		
		BarRenderer barrenderer = (BarRenderer) categoryplot.getRenderer();
		barrenderer.setMaximumBarWidth(0.1f);
		
		Font font = new Font("SansSerif", Typeface.NORMAL, Utils.getFontSize(context));
		// Plot label mode 0 turns item labels off, and mode 1 keeps them but paints them
		// transparent. Any other value uses the record's text color. Series indexes 0 to
		// ogrl.size()-1 match the one series per overlay record that createDataset builds.
		int plotLabelMode = Utils.getPlotLabelMode(context);
		PaintType plotLabelPaint = new SolidColor(graphRecord.getTextColor());
		if (1 == plotLabelMode) {
			plotLabelPaint = new SolidColor(Color.TRANSPARENT);
		}
		for (int i = 0; i < ogrl.size(); i++) {
			if (0 != plotLabelMode) {
				barrenderer.setSeriesItemLabelFont(i, font);
				barrenderer.setSeriesItemLabelPaintType(i, plotLabelPaint);
				barrenderer.setSeriesItemLabelGenerator(i, new StandardCategoryItemLabelGenerator());
				barrenderer.setSeriesItemLabelsVisible(i, true);
			}
		}

		ValueAxis va = categoryplot.getRangeAxis();
		Float min = graphRecord.getMin();
		Float max = graphRecord.getMax();
		// createChart has already set each bound that is non-null. When both are given, they are
		// applied again here only if min < max, so min 5 and max 3 leave the bounds from
		// createChart unchanged.
		if (min != null && max != null) {
			if (min < max) {
				va.setLowerBound(min.floatValue());
				va.setUpperBound(max.floatValue());
			}
		} else if (min != null) {
			va.setLowerBound(min.floatValue());
		} else if (max != null){
			va.setUpperBound(max.floatValue());
		}
		
		for (BaseLineRecord blr : blrl) {
			// Each baseline value becomes one horizontal line across the plot, drawn with stroke 2
			// in that record's color.
			Marker marker_H = new ValueMarker(blr.getBaseLine());
			marker_H.setLabelOffsetType(LengthAdjustmentType.EXPAND);
			marker_H.setPaintType(new SolidColor(blr.getColor()));
			marker_H.setStroke(2);
			categoryplot.addRangeMarker(marker_H);
		}
		
		if (isWidget) {
			TextTitle txtTitle = chart.getTitle();
			// The widget title uses the chart font size plus 10.
			font = new Font("SansSerif", Typeface.NORMAL, Utils.getFontSize(context) + 10);
			txtTitle.setFont(font);
			txtTitle.setPaintType(textPaint);

			CategoryAxis ca = categoryplot.getDomainAxis();
			ca.setLabelPaintType(textPaint);
			ca.setAxisLinePaintType(textPaint);
			ca.setTickLabelPaintType(textPaint);
			
			va.setLabelPaintType(textPaint);
			va.setAxisLinePaintType(textPaint);
			va.setTickLabelPaintType(textPaint);

			categoryplot.setRangeGridlinePaintType(textPaint);
			categoryplot.setDomainGridlinePaintType(textPaint);
		}
		
		chart.setBackgroundPaintType(backgroundPaint);
		chart.setBorderPaintType(backgroundPaint);

	    setChart(chart, isWidget);
	}

	/**
	 * データセット作成（直近10列を表示）
	 */
	private static CategoryDataset createDataset(Context context, GraphRecord graphRecord, List<OverlayGraphRecord> ogrl) {
		Log.d(CLASS_NAME + ".createDataset--->>>");
	
		DefaultCategoryDataset defaultcategorydataset = new DefaultCategoryDataset();
		List<String> annotationList = new ArrayList<String>();

		int series = 0;
		// Each overlay record becomes one row (series), keyed by the name Utils.getSeriesName
		// returns given the names already taken in annotationList.
		for (OverlayGraphRecord overlayGraphRecord: ogrl) {
			String annotation = Utils.getSeriesName(annotationList, overlayGraphRecord.getAnotation());
			annotationList.add(annotation);

			List<DataRecord> dataRecordList = overlayGraphRecord.getDataRecordList();
			String columnKey = "";
			for (DataRecord dataRecord: dataRecordList) {
				// A non-empty summary label is used as the column key. Otherwise type 0 formats
				// the time with date_format_chart, type 1 uses the count truncated to int, and
				// type 2 formats the time with date_time_format_chart. Type 3 always uses the
				// summary label. Any other type leaves columnKey at the previous record's key in
				// this series.
				switch (graphRecord.getXAxisType()) {
				case 0:
					if ("".equals(dataRecord.getSummaryLabel())) {
						columnKey = Utils.getDateTimeString(dataRecord.getTime(), context.getString(R.string.date_format_chart));
					} else {
						columnKey = dataRecord.getSummaryLabel();
					}
					break;
				case 1:
					if ("".equals(dataRecord.getSummaryLabel())) {
						columnKey = String.valueOf((int)dataRecord.getCount());
					} else {
						columnKey = dataRecord.getSummaryLabel();
					}
					break;
				case 2:
					if ("".equals(dataRecord.getSummaryLabel())) {
						columnKey = Utils.getDateTimeString(dataRecord.getTime(), context.getString(R.string.date_time_format_chart));
					} else {
						columnKey = dataRecord.getSummaryLabel();
					}
					break;
				case 3:
					columnKey = dataRecord.getSummaryLabel();
					break;
				}
				// Records that yield the same column key share one category across all series. A
				// repeated key within one series replaces the earlier value.
				defaultcategorydataset.addValue(dataRecord.getData(), annotation, columnKey);
			}
			series++;
		}

		// The window starts at the column count minus 10, floored at 0. With 14 columns it starts
		// at index 4 and shows columns 4 to 13; with 6 columns it starts at 0 and shows all six.
		int start = 0;
		int maxColumns = 10;
		if (defaultcategorydataset.getColumnCount() - maxColumns < 0) {
			start = 0;
		} else {
			start = defaultcategorydataset.getColumnCount() - maxColumns;
		}

		Log.d(CLASS_NAME + " startIndex=" + start);
		SlidingCategoryDataset scd = new SlidingCategoryDataset(defaultcategorydataset, start, maxColumns);
		
		Log.d(CLASS_NAME + ".createDataset<<<---");
		
		return scd;
	}

	/**
	 * グラフ作成
	 */
	private static AFreeChart createChart(Context context, GraphRecord graphRecord, CategoryDataset categorydataset, List<OverlayGraphRecord> ogrl, String graphTitle) {
		
		Log.d(CLASS_NAME + " graphType=" + graphRecord.getGraphType());
		boolean legend = false;
		// The legend is shown only for graph type 3.
		if (3 == graphRecord.getGraphType()) {
			legend = true;
		}

		AFreeChart chart = ChartFactory.createSlidingBarChart(
			graphTitle,
			graphRecord.getXAxisTitle(),
			graphRecord.getYAxisTitle(),
			categorydataset,
			PlotOrientation.VERTICAL,
			legend,    // include legend
			false, // tooltips
			false  // urls
		);
    	CategoryPlot categoryplot = (CategoryPlot)chart.getPlot();

		NumberAxis numberaxis = (NumberAxis)categoryplot.getRangeAxis();
		// Integer tick units keep the value axis labelled in whole numbers.
		numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		Float min = graphRecord.getMin();
		Float max = graphRecord.getMax();
		if (min != null) {
			numberaxis.setLowerBound(min.floatValue());
		}
		if (max != null) {
			numberaxis.setUpperBound(max.floatValue());
		}

		BarRenderer barrenderer = (BarRenderer)categoryplot.getRenderer();
		barrenderer.setDrawBarOutline(false);
		
		// Caps each bar at a tenth of the available plot width, so a few columns do not stretch
		// into wide blocks.
		barrenderer.setMaximumBarWidth(0.1f);
	
		// This repeats the item-label setup that the constructor applies again after this method
		// returns.
		int plotLabelMode = Utils.getPlotLabelMode(context);
		PaintType plotLabelPaint = new SolidColor(graphRecord.getTextColor());
		if (1 == plotLabelMode) {
			plotLabelPaint = new SolidColor(Color.TRANSPARENT);
		}
		Font font = new Font("SansSerif", Typeface.NORMAL, Utils.getFontSize(context));
		for (int i = 0; i < ogrl.size(); i++) {
			if (0 != plotLabelMode) {
				barrenderer.setSeriesItemLabelFont(i, font);
				barrenderer.setSeriesItemLabelPaintType(i, plotLabelPaint);
				barrenderer.setSeriesItemLabelGenerator(i, new StandardCategoryItemLabelGenerator());
				barrenderer.setSeriesItemLabelsVisible(i, true);
			}
		}
	
		CategoryAxis categoryaxis = categoryplot.getDomainAxis();
		// Category labels tilt up by pi/6 (30 degrees) for axis types 0 and 2, or when the first
		// record of the first overlay has a summary label. An empty overlay list or an empty first
		// record list throws here, and the labels then stay horizontal.
		try {
			List<DataRecord> dataRecordList = ogrl.get(0).getDataRecordList();
			if (graphRecord.getXAxisType() == 0
			 || graphRecord.getXAxisType() == 2
			 || !"".equals(dataRecordList.get(0).getSummaryLabel())) {
				categoryaxis.setCategoryLabelPositions(
					CategoryLabelPositions.createUpRotationLabelPositions(Math.PI / 6D));
			}
		} catch (Exception e) {
			//NOP
		}

		return chart;
	}
}

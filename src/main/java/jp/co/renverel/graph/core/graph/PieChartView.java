/*
 * Builds an AFreeChart pie chart from graph records and hands it to the parent view through
 * setChart. The constructor first flattens the data records of every overlay into one
 * DefaultPieDataset, keyed by a label chosen from the X axis type. It then creates the chart with
 * a legend and percentage labels, and finally applies colours. When widgetFlg is set, the title,
 * background and text colours come from the GraphRecord and the title and plot paints are
 * restyled; otherwise the title is null, the background white and the shadows grey.
 */
package jp.co.renverel.graph.core.graph;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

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
import org.afree.chart.labels.StandardPieSectionLabelGenerator;
import org.afree.chart.plot.PiePlot;
import org.afree.chart.title.LegendTitle;
import org.afree.chart.title.TextTitle;
import org.afree.data.general.DefaultPieDataset;
import org.afree.data.general.PieDataset;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;

@SuppressLint("ViewConstructor")
public class PieChartView extends DemoView {
	private static final String CLASS_NAME = PieChartView.class.getName();
	
	/**
	 * Defaults are a white background and black text; widget mode replaces them with the record's
	 * colours and the title computed by Utils.getWidgetTitle.
	 */
	public PieChartView(Context context, GraphRecord gr, List<OverlayGraphRecord> ogrl, List<BaseLineRecord> blrl, boolean widgetFlg) {
		super(context);
		String title = null;
		PaintType bgColor = new SolidColor(Color.WHITE);
		PaintType textColor = new SolidColor(Color.BLACK);
    	if (widgetFlg) {
    		title = Utils.getWidgetTitle(gr.getTitle());
    		bgColor = new SolidColor(gr.getBGColor());
    		textColor = new SolidColor(gr.getTextColor());
    	}
        
        PieDataset dataset = createDataset(context, gr, ogrl);
        AFreeChart chart = createChart(context, dataset, gr, title);
        chart.setBackgroundPaintType(bgColor);
        // The border gets the same paint as the background, so no contrasting frame appears around
        // the chart.
        chart.setBorderPaintType(bgColor);
		if (widgetFlg) {
			TextTitle txtTitle = chart.getTitle();
			// The title font is ten units larger than the base font size that createChart uses for
			// the legend and labels.
			Font font = new Font("SansSerif", Typeface.NORMAL, Utils.getFontSize(context) + 10);
			txtTitle.setFont(font);
			txtTitle.setPaintType(textColor);
			
			PiePlot plot = (PiePlot) chart.getPlot();
            // A transparent plot background lets the chart background colour show behind the pie.
            plot.setBackgroundPaintType(new SolidColor(Color.TRANSPARENT));
            // In widget mode, the label shadow and the section shadow both take the text colour,
            // replacing the grey set in createChart.
            plot.setLabelShadowPaint(textColor);
            Paint p = new Paint();
            p.setColor(gr.getTextColor());
            plot.setShadowPaint(p);

		}
        setChart(chart, widgetFlg);
    }
    
    /**
     * Every data record of every overlay becomes one pie section. DefaultPieDataset.setValue
     * replaces the value of an existing key, so records sharing a label keep only the last value
     * instead of being summed; for example, two overlays both labelled Mon with 4 and 6 leave Mon
     * at 6.
     */
    private static PieDataset createDataset(Context context, GraphRecord gr, List<OverlayGraphRecord> ogrl) {
        DefaultPieDataset dataset = new DefaultPieDataset();
        int i = 0;
        for (OverlayGraphRecord ogr : ogrl) {
        	List<DataRecord> drl = ogr.getDataRecordList();
        	// The label is reset per overlay, not per record, so with an X axis type outside 0 to
        	// 3 the switch leaves the previous record's label and later values land on that same
        	// key.
        	String xAxisLabel = "";
	        for (DataRecord dr : drl) {
	        	// X axis type: 0 and 2 are time based, 1 is count based, 3 is label based
	        	switch (gr.getXAxisType()) {
					case 0:
					case 2:
						// An empty summary label falls back to the record time, formatted with
						// R.string.date_format.
						if ("".equals(dr.getSummaryLabel())) {
							xAxisLabel = Utils.getDateTimeString(dr.getTime(), context.getString(R.string.date_format));
						} else {
							xAxisLabel = dr.getSummaryLabel();
						}
						break;
					case 1:
						if ("".equals(dr.getSummaryLabel())) {
							// The int cast drops any fractional part of the count before it
							// becomes the label.
							xAxisLabel = String.valueOf((int)dr.getCount());
						} else {
							xAxisLabel = dr.getSummaryLabel();
						}
						break;
					case 3:
						// The label-based type uses the summary label as it stands, even when it
						// is empty.
						xAxisLabel = dr.getSummaryLabel();
						break;
				}
	        	Log.d(CLASS_NAME + xAxisLabel + "=" + dr.getData());
	            dataset.setValue(xAxisLabel, dr.getData());
	        }
		    i++;
        }
        return dataset;
        
    }
    
    /**
     * Creates the chart with a legend and without tooltips or URLs, then styles the legend and the
     * section labels with the base font size.
     */
    private static AFreeChart createChart(Context context, PieDataset dataset, GraphRecord gr, String title) {
        AFreeChart chart = ChartFactory.createPieChart(
            title,  // chart title
            dataset,             // data
            true,               // include legend
            false,
            false
        );
        LegendTitle legend = chart.getLegend();
        Font font = new Font("SansSerif", Typeface.NORMAL, Utils.getFontSize(context));
        legend.setItemFont(font);
        PiePlot plot = (PiePlot) chart.getPlot();
        plot.setLabelFont(font);
        plot.setNoDataMessage("No data available");
        // Circular keeps the pie round whatever the aspect ratio of the view.
        plot.setCircular(true);
        plot.setLabelGap(0.02);
        plot.setSimpleLabels(true);
        // The {2} pattern shows each section's percentage of the total; values 1 and 3 give labels
        // of 25% and 75%.
        plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{2}"));
        plot.setLabelShadowPaint(new SolidColor(Color.GRAY));
        Paint p = new Paint();
        p.setColor(Color.GRAY);
        plot.setShadowPaint(p);
        
        return chart;
        
    }
}

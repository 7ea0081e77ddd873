/*
 * Builds the app's charts from org.afree parts; each line chart here gets a default
 * LineAndShapeRenderer or XYLineAndShapeRenderer, which draws a shape at every point as well as
 * the line, whereas JFreeChart's line, XY line and time series factories ask for lines only.
 */
package org.afree.chart;

import org.afree.chart.axis.CategoryAxis;
import org.afree.chart.axis.DateAxis;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.plot.CategoryPlot;
import org.afree.chart.plot.PiePlot;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.category.BarRenderer;
import org.afree.chart.renderer.category.CategoryItemRenderer;
import org.afree.chart.renderer.category.LineAndShapeRenderer;
import org.afree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.afree.data.category.CategoryDataset;
import org.afree.data.general.PieDataset;
import org.afree.data.xy.XYDataset;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.ui.TextAnchor;

// Stand-in for AFreeChart's ChartFactory: builds the plots from org.afree parts, as JFreeChart's factory
// does from its own, so the axes and renderers the app gets back cast to the org.afree types.
// Tooltips and urls have no use here.
public class ChartFactory {
    // JFreeChart's bar chart; the sliding comes from the SlidingCategoryDataset it is given.
    public static AFreeChart createSlidingBarChart(String title, String categoryAxisLabel, String valueAxisLabel,
            CategoryDataset dataset, PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls) {
        BarRenderer renderer = new BarRenderer();
        renderer.setBaseNegativeItemLabelPosition(
                new ItemLabelPosition(ItemLabelAnchor.OUTSIDE6, TextAnchor.TOP_CENTER));
        return createCategoryChart(title, categoryAxisLabel, valueAxisLabel, dataset, orientation, legend, renderer);
    }

    public static AFreeChart createLineChart(String title, String categoryAxisLabel, String valueAxisLabel,
            CategoryDataset dataset, PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls) {
        return createCategoryChart(title, categoryAxisLabel, valueAxisLabel, dataset, orientation, legend,
                new LineAndShapeRenderer());
    }

    public static AFreeChart createXYLineChart(String title, String xAxisLabel, String yAxisLabel,
            XYDataset dataset, PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls) {
        NumberAxis xAxis = new NumberAxis(xAxisLabel);
        xAxis.setAutoRangeIncludesZero(false);
        XYPlot plot = new XYPlot(dataset, xAxis, new NumberAxis(yAxisLabel), new XYLineAndShapeRenderer());
        plot.setOrientation(orientation);
        return new AFreeChart(title, AFreeChart.DEFAULT_TITLE_FONT, plot, legend);
    }

    public static AFreeChart createTimeSeriesChart(String title, String timeAxisLabel, String valueAxisLabel,
            XYDataset dataset, boolean legend, boolean tooltips, boolean urls) {
        DateAxis timeAxis = new DateAxis(timeAxisLabel);
        timeAxis.setLowerMargin(0.02);
        timeAxis.setUpperMargin(0.02);
        NumberAxis valueAxis = new NumberAxis(valueAxisLabel);
        valueAxis.setAutoRangeIncludesZero(false);
        return new AFreeChart(title, AFreeChart.DEFAULT_TITLE_FONT,
                new XYPlot(dataset, timeAxis, valueAxis, new XYLineAndShapeRenderer()), legend);
    }

    public static AFreeChart createPieChart(String title, PieDataset dataset, boolean legend, boolean tooltips,
            boolean urls) {
        return new AFreeChart(title, AFreeChart.DEFAULT_TITLE_FONT, new PiePlot(dataset), legend);
    }

    private static AFreeChart createCategoryChart(String title, String categoryAxisLabel, String valueAxisLabel,
            CategoryDataset dataset, PlotOrientation orientation, boolean legend, CategoryItemRenderer renderer) {
        CategoryPlot plot = new CategoryPlot(dataset, new CategoryAxis(categoryAxisLabel),
                new NumberAxis(valueAxisLabel), renderer);
        plot.setOrientation(orientation);
        return new AFreeChart(title, AFreeChart.DEFAULT_TITLE_FONT, plot, legend);
    }
}

package org.afree.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.afree.chart.plot.CategoryPlot;
import org.afree.chart.plot.Plot;
import org.afree.chart.title.LegendTitle;
import org.afree.chart.title.TextTitle;
import org.afree.graphics.PaintType;
import org.afree.graphics.geom.Font;
import org.afree.graphics.geom.RectShape;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.plot.Zoomable;
import org.jfree.data.category.SlidingCategoryDataset;

// Stand-in for AFreeChart's AFreeChart: wraps a JFreeChart. draw renders it headless into a BufferedImage
// and puts those pixels on the android Canvas as a Bitmap; pan and zoom serve DemoView's touch handling.
public class AFreeChart {
    public static final Font DEFAULT_TITLE_FONT = new Font("SansSerif", Font.BOLD, 18);
    private final JFreeChart chart;
    private final Plot plot;
    // Where the last draw put the data area, for pan and zoom.
    private ChartRenderingInfo info;
    // Drag not yet applied to a sliding window, in columns.
    private double slide;

    public AFreeChart(String title, Font font, Plot plot, boolean legend) {
        chart = new JFreeChart(title, font, plot.jfree, legend);
        this.plot = plot;
    }

    public Plot getPlot() {
        return plot;
    }

    public CategoryPlot getCategoryPlot() {
        return (CategoryPlot) plot;
    }

    public TextTitle getTitle() {
        return null == chart.getTitle() ? null : new TextTitle(chart.getTitle());
    }

    public LegendTitle getLegend() {
        return null == chart.getLegend() ? null : new LegendTitle(chart.getLegend());
    }

    public void setBackgroundPaintType(PaintType paint) {
        chart.setBackgroundPaint(paint);
    }

    public void setBorderPaintType(PaintType paint) {
        chart.setBorderPaint(paint);
    }

    public void draw(Canvas canvas, RectShape area) {
        int w = (int) area.width;
        int h = (int) area.height;
        if (w <= 0 || h <= 0) {
            return;
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        info = new ChartRenderingInfo(null);
        chart.draw(g2, new Rectangle2D.Double(0, 0, w, h), null, info);
        g2.dispose();
        Bitmap bitmap = Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
        canvas.drawBitmap(bitmap, area.x, area.y, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    // Moves a sliding category window by whole columns, or pans an XY plot; dx, dy in chart pixels.
    public void pan(double dx, double dy) {
        Rectangle2D data = info.getPlotInfo().getDataArea();
        if (plot.jfree instanceof org.jfree.chart.plot.CategoryPlot
                && ((org.jfree.chart.plot.CategoryPlot) plot.jfree).getDataset() instanceof SlidingCategoryDataset) {
            SlidingCategoryDataset d = (SlidingCategoryDataset) ((org.jfree.chart.plot.CategoryPlot) plot.jfree).getDataset();
            slide += dx * d.getMaximumCategoryCount() / data.getWidth();
            int first = Math.max(0, Math.min(d.getFirstCategoryIndex() - (int) slide,
                    d.getUnderlyingDataset().getColumnCount() - d.getMaximumCategoryCount()));
            slide -= (int) slide;
            if (first != d.getFirstCategoryIndex()) {
                d.setFirstCategoryIndex(first);
            }
        } else if (plot.jfree instanceof XYPlot) {
            ((XYPlot) plot.jfree).panDomainAxes(-dx / data.getWidth(), info.getPlotInfo(), null);
            ((XYPlot) plot.jfree).panRangeAxes(dy / data.getHeight(), info.getPlotInfo(), null);
        }
    }

    // Zooms the plot's zoomable axes in by factor (below 1 zooms out) about x, y in chart pixels.
    public void zoom(double factor, double x, double y) {
        if (plot.jfree instanceof Zoomable) {
            Zoomable z = (Zoomable) plot.jfree;
            PlotRenderingInfo state = info.getPlotInfo();
            Point2D source = new Point2D.Double(x, y);
            if (z.isDomainZoomable()) {
                z.zoomDomainAxes(1 / factor, state, source, true);
            }
            if (z.isRangeZoomable()) {
                z.zoomRangeAxes(1 / factor, state, source, true);
            }
        }
    }
}

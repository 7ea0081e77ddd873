/*
 * Forwards each call to a wrapped JFreeChart XYPlot, which does the drawing, and the getters cast
 * axes and renderers back to the AFreeChart types.
 */
package org.afree.chart.plot;

import org.afree.chart.annotations.XYTextAnnotation;
import org.afree.chart.axis.ValueAxis;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.data.xy.XYDataset;
import org.afree.graphics.PaintType;

// Stand-in for AFreeChart's XYPlot: forwards to a JFreeChart XYPlot (pannable, for DemoView).
public class XYPlot extends Plot {
    private final org.jfree.chart.plot.XYPlot p;

    public XYPlot(XYDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis, XYItemRenderer renderer) {
        super(new org.jfree.chart.plot.XYPlot(dataset, (org.jfree.chart.axis.ValueAxis) domainAxis,
                (org.jfree.chart.axis.ValueAxis) rangeAxis, renderer));
        p = (org.jfree.chart.plot.XYPlot) jfree;
        // Unlike JFreeChart's default, both axes are made pannable here.
        p.setDomainPannable(true);
        p.setRangePannable(true);
        renderers.add(renderer);
    }

    public ValueAxis getDomainAxis() {
        return (ValueAxis) p.getDomainAxis();
    }

    public ValueAxis getRangeAxis() {
        return (ValueAxis) p.getRangeAxis();
    }

    public ValueAxis getRangeAxis(int index) {
        return (ValueAxis) p.getRangeAxis(index);
    }

    public void setRangeAxis(int index, ValueAxis axis) {
        p.setRangeAxis(index, (org.jfree.chart.axis.ValueAxis) axis);
    }

    public void mapDatasetToRangeAxis(int index, int axisIndex) {
        p.mapDatasetToRangeAxis(index, axisIndex);
    }

    public void setDataset(int index, XYDataset dataset) {
        p.setDataset(index, dataset);
    }

    /**
     * The renderer is also recorded for setItemLabelsShown, even when it replaces one at the same
     * index.
     */
    public void setRenderer(int index, XYItemRenderer renderer) {
        renderers.add(renderer);
        p.setRenderer(index, renderer);
    }

    public XYItemRenderer getRenderer() {
        return (XYItemRenderer) p.getRenderer();
    }

    public void addAnnotation(XYTextAnnotation annotation) {
        p.addAnnotation(annotation);
    }

    public void addRangeMarker(Marker marker) {
        p.addRangeMarker((org.jfree.chart.plot.Marker) marker);
    }

    public void setRangeGridlinePaintType(PaintType paint) {
        p.setRangeGridlinePaint(paint);
    }

    public void setDomainGridlinePaintType(PaintType paint) {
        p.setDomainGridlinePaint(paint);
    }

    public void setDatasetRenderingOrder(org.jfree.chart.plot.DatasetRenderingOrder order) {
        p.setDatasetRenderingOrder(order);
    }

    public void setOrientation(org.jfree.chart.plot.PlotOrientation orientation) {
        p.setOrientation(orientation);
    }
}

/*
 * Forwards each call to a wrapped JFreeChart CategoryPlot, which does the drawing, and the getters
 * cast results back to the AFreeChart types.
 */
package org.afree.chart.plot;

import org.afree.chart.axis.CategoryAxis;
import org.afree.chart.axis.ValueAxis;
import org.afree.chart.renderer.category.CategoryItemRenderer;
import org.afree.data.category.CategoryDataset;
import org.afree.graphics.PaintType;

// Stand-in for AFreeChart's CategoryPlot: forwards to a JFreeChart CategoryPlot.
public class CategoryPlot extends Plot {
    private final org.jfree.chart.plot.CategoryPlot p;

    public CategoryPlot(CategoryDataset dataset, CategoryAxis domainAxis, ValueAxis rangeAxis,
            CategoryItemRenderer renderer) {
        super(new org.jfree.chart.plot.CategoryPlot(dataset, domainAxis,
                (org.jfree.chart.axis.ValueAxis) rangeAxis, renderer));
        p = (org.jfree.chart.plot.CategoryPlot) jfree;
        renderers.add(renderer);
    }

    public CategoryItemRenderer getRenderer() {
        return (CategoryItemRenderer) p.getRenderer();
    }

    public ValueAxis getRangeAxis() {
        return (ValueAxis) p.getRangeAxis();
    }

    public CategoryAxis getDomainAxis() {
        return (CategoryAxis) p.getDomainAxis();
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

    /**
     * The renderer is also recorded for setItemLabelsShown, even when it replaces one at the same
     * index.
     */
    public void setRenderer(int index, CategoryItemRenderer renderer) {
        renderers.add(renderer);
        p.setRenderer(index, renderer);
    }

    public void setDataset(int index, CategoryDataset dataset) {
        p.setDataset(index, dataset);
    }

    public void setDatasetRenderingOrder(org.jfree.chart.plot.DatasetRenderingOrder order) {
        p.setDatasetRenderingOrder(order);
    }

    public void setOrientation(org.jfree.chart.plot.PlotOrientation orientation) {
        p.setOrientation(orientation);
    }
}

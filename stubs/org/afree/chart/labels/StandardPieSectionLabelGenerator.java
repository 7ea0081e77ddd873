package org.afree.chart.labels;

// Stand-in for AFreeChart's StandardPieSectionLabelGenerator: JFreeChart's ("{2}" is the percentage).
public class StandardPieSectionLabelGenerator extends org.jfree.chart.labels.StandardPieSectionLabelGenerator {
    public StandardPieSectionLabelGenerator(String labelFormat) {
        super(labelFormat);
    }
}

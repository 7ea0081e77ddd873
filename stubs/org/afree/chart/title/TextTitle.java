package org.afree.chart.title;

import org.afree.graphics.PaintType;
import org.afree.graphics.geom.Font;

// Stand-in for AFreeChart's TextTitle: forwards to the JFreeChart chart's title.
public class TextTitle {
    private final org.jfree.chart.title.TextTitle t;

    public TextTitle(org.jfree.chart.title.TextTitle t) {
        this.t = t;
    }

    public void setFont(Font font) {
        t.setFont(font);
    }

    public void setPaintType(PaintType paint) {
        t.setPaint(paint);
    }
}

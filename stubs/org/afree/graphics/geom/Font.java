package org.afree.graphics.geom;

// Stand-in for AFreeChart's Font: an AWT Font. Typeface NORMAL/BOLD/ITALIC equal AWT's PLAIN/BOLD/ITALIC,
// and px equal pt when drawing into a BufferedImage.
public class Font extends java.awt.Font {
    public Font(String name, int style, int size) {
        super(name, style, size);
    }
}

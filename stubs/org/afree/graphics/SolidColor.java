package org.afree.graphics;

// Stand-in for AFreeChart's SolidColor: an AWT Color made from an android ARGB int (same layout).
public class SolidColor extends java.awt.Color implements PaintType {
    public SolidColor(int argb) {
        super(argb, true);
    }
}

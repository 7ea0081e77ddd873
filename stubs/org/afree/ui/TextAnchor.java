package org.afree.ui;

// Stand-in for AFreeChart's TextAnchor: holds the JFreeChart (jcommon) constant the app passes on.
public final class TextAnchor {
    public static final org.jfree.ui.TextAnchor HALF_ASCENT_LEFT = org.jfree.ui.TextAnchor.HALF_ASCENT_LEFT;
}

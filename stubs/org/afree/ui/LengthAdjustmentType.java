package org.afree.ui;

// Stand-in for AFreeChart's LengthAdjustmentType: holds the JFreeChart (jcommon) constant the app passes on.
public final class LengthAdjustmentType {
    public static final org.jfree.ui.LengthAdjustmentType EXPAND = org.jfree.ui.LengthAdjustmentType.EXPAND;
}

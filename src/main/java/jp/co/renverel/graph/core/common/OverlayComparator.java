/*
 * Compares the categories as long values, so records with equal categories tie and a stable sort
 * keeps their input order.
 */
package jp.co.renverel.graph.core.common;

import java.util.Comparator;

import jp.co.renverel.graph.core.record.OverlayDataRecord;

/**
 * 重ね合わせデータを時刻の昇順に並べる.
 */
public class OverlayComparator implements Comparator<OverlayDataRecord> {

	public int compare(OverlayDataRecord lhs, OverlayDataRecord rhs) {
		return Long.compare(lhs.getCategory(), rhs.getCategory());
	}
}

/*
 * Uses Float.compare on the counts, so NaN sorts after every number and -0.0 before 0.0.
 */
package jp.co.renverel.graph.core.common;

import java.util.Comparator;

import jp.co.renverel.graph.core.record.OverlayDataRecord;

/**
 * 重ね合わせデータを回数の昇順に並べる.
 */
public class OverlayComparatorByCount implements Comparator<OverlayDataRecord> {

	public int compare(OverlayDataRecord lhs, OverlayDataRecord rhs) {
		return Float.compare(lhs.getCount(), rhs.getCount());
	}
}

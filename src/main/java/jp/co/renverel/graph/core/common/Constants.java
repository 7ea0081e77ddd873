/*
 * Holds the sixteen-colour palette that ColorPickerDialog shows and indexes by grid position; the
 * private constructor blocks instances.
 */
package jp.co.renverel.graph.core.common;

/**
 * 定数
 */
public final class Constants {
	/** 色選択のパレット (ARGB) */
	public static final int[] COLOR_TABLE = { 0xFF000000, 0xFF808080,
			0xFFC0C0C0, 0xFFFFFFFF, 0xFFFF0000, 0xFFFF8000, 0xFFFFFF00,
			0xFF80FF00, 0xFF00C000, 0xFF00FFFF, 0xFF0080FF, 0xFF0000FF,
			0xFF8000FF, 0xFFFF00FF, 0xFF800000, 0xFF804000 };

	private Constants() {
	}
}

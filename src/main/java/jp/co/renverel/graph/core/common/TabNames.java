package jp.co.renverel.graph.core.common;

/**
 * 画面下部のタブ. The order is the order of the buttons in the tab bar.
 */
public enum TabNames {
	GRAPH, NEWS_SEARCH, SETTINGS, HELP
}

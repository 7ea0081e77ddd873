/*
 * Builds the bottom tab bar for each screen that extends it. Every TabNames value is tied by
 * ordinal to a radio button and to the activity it opens. The button of
 * GraphApplication.aSelectedTab is checked, and a tap starts that tab's activity and finishes the
 * current one.
 */
package jp.co.renverel.graph.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import jp.co.renverel.graph.core.common.TabNames;
import jp.co.renverel.graph.core.help.HelpActivity;
import jp.co.renverel.graph.core.robot.SearchNewsActivity;
import jp.co.renverel.graph.core.settings.SettingsActivity;

/**
 * 画面下部のタブを持つアクティビティの基底. Subclasses set their content view, which includes the
 * tab bar, before calling onCreate.
 */
public class TabBaseActivity extends Activity {
	// In the order of TabNames.
	private static final int[] TAB_IDS = { R.id.rdoTabGraph,
			R.id.rdoTabNewsSearch, R.id.rdoTabSettings, R.id.rdoTabHelp };
	private static final Class<?>[] TAB_ACTIVITIES = { MainActivity.class,
			SearchNewsActivity.class, SettingsActivity.class, HelpActivity.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both arrays are read by ordinal, so a new TabNames value needs an entry in each or the
		// lookup throws.
		for (final TabNames tab : TabNames.values()) {
			RadioButton rdoTab = (RadioButton) findViewById(TAB_IDS[tab.ordinal()]);
			rdoTab.setChecked(tab == GraphApplication.aSelectedTab);
			rdoTab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					changeTab(tab);
				}
			});
		}
	}

	public void onClickTabSettings() {
		changeTab(TabNames.SETTINGS);
	}

	private void changeTab(TabNames tab) {
		Class<?> cls = TAB_ACTIVITIES[tab.ordinal()];
		// The exact class is compared, so a tap on the current screen's tab does nothing.
		if (cls == getClass()) {
			return;
		}
		GraphApplication.aSelectedTab = tab;
		startActivity(new Intent(this, cls));
		finish();
	}
}

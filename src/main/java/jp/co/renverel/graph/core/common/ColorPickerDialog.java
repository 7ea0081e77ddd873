/*
 * Builds a palette dialog whose grid has one cell per Constants.COLOR_TABLE entry, added in table
 * order so a cell's position is its palette index. Each cell is painted with its colour and
 * labelled "*" when it equals initialColor, and a tap passes COLOR_TABLE[position] to the listener
 * and closes the dialog.
 */
package jp.co.renverel.graph.core.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import jp.co.renverel.graph.core.R;

/**
 * 色選択ダイアログ. Shows the palette; the current colour is marked, and the picked one is
 * handed to the listener.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	public ColorPickerDialog(Context context,
			final OnColorChangedListener listener, int initialColor) {
		super(context);
		setContentView(R.layout.dialog_color_selector);

		// One params object, with a fixed height taken from the dimension resource, is shared by
		// every cell.
		final AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, context.getResources()
						.getDimensionPixelSize(R.dimen.color_grid_colmun_height));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				view.setBackgroundColor(Constants.COLOR_TABLE[position]);
				view.setLayoutParams(lp);
				return view;
			}
		};
		for (int color : Constants.COLOR_TABLE) {
			// A colour that is not in the table marks no cell.
			adapter.add(color == initialColor ? "*" : "");
		}

		GridView gridView = (GridView) findViewById(R.id.colorSelectGridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listener.colorChanged(Constants.COLOR_TABLE[position]);
				dismiss();
			}
		});
	}
}

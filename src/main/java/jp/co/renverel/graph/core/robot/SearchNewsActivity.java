/*
 * Search entry screen where the user types a word or taps one of four example buttons. The chosen
 * text is sent under SEARCH_WORD_KEY to SearchNewsGraphActivity. On the first global layout pass
 * the scroll view is resized to the root height minus the header and tab heights, so it fills the
 * space between them. The soft keyboard is kept hidden when the screen opens.
 */
package jp.co.renverel.graph.core.robot;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.TabBaseActivity;
import jp.co.renverel.graph.core.common.Log;
import jp.co.renverel.graph.core.common.Utils;

public class SearchNewsActivity extends TabBaseActivity {
	private static final String	CLASS_NAME   = SearchNewsActivity.class.getName();
	private LinearLayout	linRoot 			= null;
	private FrameLayout		frmHeader 			= null;
	private View			viewTab 			= null;
	private ScrollView		scrRoot 			= null;
	/**
	 * Cleared after the first layout pass, so later passes do nothing; this includes the pass that
	 * the resize itself triggers.
	 */
	private boolean			firstFlg			= true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(CLASS_NAME+".onCreate--->>>");
		setContentView(R.layout.search_news_activity);
		super.onCreate(savedInstanceState);
		linRoot = (LinearLayout) findViewById(R.id.linRoot);
		frmHeader = (FrameLayout) findViewById(R.id.frmHeader);
		viewTab = findViewById(R.id.incTab);
		scrRoot = (ScrollView) findViewById(R.id.scrRoot);
		
		// いきなりはキーボード表示を止める
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		ViewTreeObserver vto = linRoot.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Log.d(CLASS_NAME+".onGlobalLayout--->>>");
					// 初回のみ処理を行う。
					if(firstFlg){
						// Heights are only known after layout, which is why this runs in the
						// listener and not in onCreate. For example, a root of 800, a header of
						// 100 and a tab of 80 give a scroll view 620 pixels high.
						int rootheight   = linRoot.getHeight();
						int headerheight = frmHeader.getHeight();
						int tabheight = getResources().getDimensionPixelSize(
								R.dimen.tab_height);
						Log.d(CLASS_NAME+" tab="+getString(R.dimen.tab_height));
						Log.d(CLASS_NAME+" rootheight   ="+rootheight);
						Log.d(CLASS_NAME+" headerheight ="+headerheight);
						Log.d(CLASS_NAME+" tabheight    ="+tabheight);
						Log.d(CLASS_NAME+" height       ="+(rootheight - headerheight - tabheight  ));
		
						// The width fills the parent and the height is the exact computed value,
						// which replaces any height set in the layout file.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, 
								(rootheight - headerheight - tabheight
										));
						scrRoot.setLayoutParams(params);
		
						firstFlg = false;
					}
				}
			});
	}

	public void onClickBack(View v){
		Log.d(CLASS_NAME+".onClickBack---");
		finish();
	}
	
	public void onClickSearch(View v){
		Log.d(CLASS_NAME+".onClickBack---");
		EditText edtSearch = (EditText)findViewById(R.id.edtSearch);
		SpannableStringBuilder sb = (SpannableStringBuilder)edtSearch.getText();
		// An empty box shows a dialog and starts nothing, while a string of only spaces has length
		// above zero and is passed on.
		if(sb.length()==0){
			Utils.showOkDialog(SearchNewsActivity.this, R.string.dialog_empty_word);
		}else{
			Intent i = new Intent(this,SearchNewsGraphActivity.class);
			// The word travels as a string extra, and the four example handlers send theirs under
			// this same key.
			i.putExtra("SEARCH_WORD_KEY", sb.toString());
			startActivity(i);
		}
	}
	
	/**
	 * Each example handler sends a string resource's text as the search word and skips the empty
	 * check.
	 */
	public void onClickExample1(View v){
		Log.d(CLASS_NAME+".onClickExample1---");
		Intent i = new Intent(this,SearchNewsGraphActivity.class);
		i.putExtra("SEARCH_WORD_KEY", getString(R.string.btn_example1));
		startActivity(i);
	}

	public void onClickExample2(View v){
		Log.d(CLASS_NAME+".onClickExample1---");
		Intent i = new Intent(this,SearchNewsGraphActivity.class);
		i.putExtra("SEARCH_WORD_KEY", getString(R.string.btn_example2));
		startActivity(i);
	}

	public void onClickExample3(View v){
		Log.d(CLASS_NAME+".onClickExample1---");
		Intent i = new Intent(this,SearchNewsGraphActivity.class);
		i.putExtra("SEARCH_WORD_KEY", getString(R.string.btn_example3));
		startActivity(i);
	}

	public void onClickExample4(View v){
		Log.d(CLASS_NAME+".onClickExample1---");
		Intent i = new Intent(this,SearchNewsGraphActivity.class);
		i.putExtra("SEARCH_WORD_KEY", getString(R.string.btn_example4));
		startActivity(i);
	}

}

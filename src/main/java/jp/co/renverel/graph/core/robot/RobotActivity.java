/*
 * Menu screen that shows the robot_activity layout. Its back handler closes the screen, and its
 * search news handler opens SearchNewsActivity.
 */
package jp.co.renverel.graph.core.robot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.common.Log;

public class RobotActivity extends Activity {
	private static final String	CLASS_NAME   = RobotActivity.class.getName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(CLASS_NAME+".onCreate--->>>");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.robot_activity);
	}

	/**
	 * Takes a View parameter so it fits the signature a layout's onClick attribute can name.
	 */
	public void onClickBack(View v){
		Log.d(CLASS_NAME+".onClickBack---");
		finish();
	}
	
	public void onClickSearchNews(View v){
		Log.d(CLASS_NAME+".onClickSearchNews---");

		Intent i = new Intent(this,SearchNewsActivity.class);
		startActivity(i);
	}
	

}

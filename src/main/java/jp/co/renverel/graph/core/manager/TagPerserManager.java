/*
 * Fetches a search results page over HTTP and scrapes it with regex matches between fixed marker
 * strings. It reads a total hit count from the result-stats block and returns it. It also takes a
 * link and a title from each result heading and writes them into the caller's map. The app's lang
 * string picks which end marker closes the hit count.
 */
package jp.co.renverel.graph.core.manager;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;

import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.common.Log;
import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.myad.common.HttpManager;

public class TagPerserManager {
	private static final String	CLASS_NAME   = TagPerserManager.class.getName();
	private static final String	START_STRING = "<div id=resultStats>";
	private static final String	END_STRING   = "件";
	private static final String	END_STRING_EN   = "results";

	public static int  parseGoogle(Context a_con,
	                               String 	a_query,
	                               String 	a_year1,
	                               String 	a_year2,
	                               LinkedHashMap<String, String> a_titleUrl) throws IOException{
		Log.d(CLASS_NAME+".parse--->>>");
		String endString;
		// For "ja" the count ends at the Japanese counter word; any other language ends it at
		// "results".
		if ("ja".equals(a_con.getString(R.string.lang))) {
			endString = END_STRING;
		} else {
			endString = END_STRING_EN;
		}
		String requestUrl = Utils.makeGoogleUrl(a_con,a_query,a_year1,a_year2);
		Log.d(CLASS_NAME+" requestUrl="+requestUrl);
		int hitNum = 0;

		InputStream is = HttpManager.getInputStream(requestUrl);
		String line = Utils.inputStreemToString(is);

		Matcher tem =Utils.getBetweenTags(START_STRING,endString, line); // total number of hits
		// Non-digits are stripped, so " About 1,230 " becomes "1230" and then 1230; if there are
		// several matches the last one wins, and with none hitNum stays 0.
		while (tem.find()){
			String temp = tem.group(1);
			hitNum = Integer.parseInt(temp.replaceAll("[^0-9]", ""));
		}

		String  strStartTag = "<h3 class=r>";
		String  strEndTag = "</h3>";
		tem =Utils.getBetweenTags(strStartTag, strEndTag, line);
		// Each heading block gives at most one pair: the first href and the first title found
		// inside it.
		while (tem.find()){
			String temp = tem.group(1);
			String url	= "";
			String title = "";

			// URL
			strStartTag = "<a href=\"";
			strEndTag = "\"";
			Matcher tem2 =Utils.getBetweenTags(strStartTag, strEndTag, temp);
			if(tem2.find()){
				url = tem2.group(1);
			}
			// TITLE
			strStartTag = "event)\">";
			strEndTag = "</a>";
			tem2 =Utils.getBetweenTags(strStartTag, strEndTag, temp);
			if(tem2.find()){
				title = tem2.group(1);
			}

			// A pair is stored only when both parts are non-empty; a repeated URL replaces its
			// title but keeps its first position in the LinkedHashMap.
			if(!"".equals(url)&&!"".equals(title)){
				a_titleUrl.put(url, title);
			}
		}
		Log.d(CLASS_NAME+".parse<<<---");
		return hitNum;
	}
}

/*
 * Lets the user pick an icon from a grid and returns the chosen drawable name to the calling
 * activity. onCreate fills a GridView through IconAdapter with names from
 * Utils.getIconResourcesNameList, and each cell shows the drawable of that name at the icon_size
 * dimension. A tap puts the name in the result under the extra key "_GRAPH_ICON_KEY_", sets
 * RESULT_OK and closes the screen. onClickBack closes it without setting a result.
 */
package jp.co.renverel.graph.core.create_new;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.common.Log;
import jp.co.renverel.graph.core.common.Utils;

/**
 * アイコン選択画面
 */
public class SelectIconActivity extends Activity {
	
	private static final String CLASS_NAME = SelectIconActivity.class.getName();
	
    GridView mGrdRoot = null;
    
    private IconAdapter mIconAdapter;
    private AbsListView.LayoutParams mGlp;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.d(CLASS_NAME + ".onCreate--->>>");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_icon_activity);
        
        mGrdRoot = (GridView)findViewById(R.id.grdRoot);
        
        mIconAdapter = new IconAdapter(
        	Utils.getIconResourcesNameList());
        mGrdRoot.setAdapter(mIconAdapter);
        
        int iconSize = getResources().getDimensionPixelSize(R.dimen.icon_size);
        // Every cell that getView creates shares these params. The grid builds its cells only when
        // it lays out after onCreate returns, so this is set in time even though the adapter is
        // attached first.
        mGlp = new AbsListView.LayoutParams(iconSize, iconSize);
        
        mGrdRoot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(
            	AdapterView<?> parent, View v, int position, long id) {
            	Log.d(CLASS_NAME + ".onItemClick---" + position);
            	String icon = mIconAdapter.getItem(position);
            	Log.d(CLASS_NAME + " icon=" + icon);
            	
            	// The caller must read the icon name back with this exact key string.
            	Intent data = new Intent();
            	Bundle extras = new Bundle();
            	extras.putString("_GRAPH_ICON_KEY_", icon);
            	data.putExtras(extras);
            	setResult(Activity.RESULT_OK, data);
            	finish();
            }
        });

        Log.d(CLASS_NAME + ".onCreate<<<---");
    }
    
    /**
     * 戻るボタン押下
     */
    public void onClickBack(View v) {
    	Log.d(CLASS_NAME + ".onClickBack---");
    	// setResult is not called here, so the caller receives the default RESULT_CANCELED and no
    	// icon extra.
    	finish();
    }
    
    private class IconAdapter extends BaseAdapter {
    	private List<String> mIconList;
    	
    	public IconAdapter(List<String> iconList) {
    		this.mIconList = iconList;
    	}

		@Override
		public int getCount() {
			return mIconList.size();
		}

		@Override
		public String getItem(int position) {
			return mIconList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        
	        // Only a fresh cell gets the layout params and scale type. A recycled cell keeps them
	        // from its first use, and its holder is found again through the tag.
	        if(convertView == null) {
	        	holder = new ViewHolder();
	        	
	        	convertView = new ImageView(SelectIconActivity.this);
	        	
	        	holder.imbIcon = (ImageView)convertView;
	        	
	        	holder.imbIcon.setLayoutParams(mGlp);
	        	holder.imbIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        	
	        	convertView.setTag(holder);
	        } else {
	        	holder = (ViewHolder)convertView.getTag();
	        }
	        
	        String iconName = getItem(position);
	        // The background is set on every call, new or recycled, so a reused cell never shows
	        // the icon of the position it held before.
	        holder.imbIcon.setBackgroundResource(
	        	Utils.getResourcesId(SelectIconActivity.this, iconName, "drawable"));
	        
			return convertView;
		}
    }
    
    private class ViewHolder {
    	ImageView imbIcon;
    }
}

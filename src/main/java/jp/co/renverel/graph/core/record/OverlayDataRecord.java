/*
 * Mutable holder for one overlay data point: a float value, a series name, a long category, a
 * count and a category name. The fields are declared after their accessors. The String fields
 * start as null because they have no initializer.
 */
package jp.co.renverel.graph.core.record;

public class OverlayDataRecord {
	/*　Data フィールド*/
	public void setData(float a_data){
		mData = a_data;
	}
	public float getData(){
		return mData;
	}

	/*　Series フィールド*/
	public void setSeries(String a_series){
		mSeries = a_series;
	}
	public String getSeries(){
		return mSeries;
	}

	/*　Category フィールド*/
	public void setCategory(long a_category){
		mCategory = a_category;
	}
	public long getCategory(){
		return mCategory;
	}
	
	/*　count フィールド*/
	public void setCount(float a_count){
		mCount = a_count;
	}
	public float getCount(){
		return mCount;
	}
	/*　categoryName フィールド*/
	public void setCategoryName(String a_categoryName){
		mCategoryName = a_categoryName;
	}
	public String getCategoryName(){
		return mCategoryName;
	}
	private float mData;
	private String mSeries;
	/**
	 * The category is a long code, and its display text is kept separately in mCategoryName.
	 */
	private long mCategory;
	private float mCount;
	private String mCategoryName;
}

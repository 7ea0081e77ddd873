/*
 * Mutable settings for one graph: title, graph and x-axis type codes, axis titles, display order,
 * created and updated times, optional max and min limits, an annotation, three colors and an icon
 * resource name. Setters store values without checks. Text fields start as empty strings, the
 * background starts white and the text starts black.
 */
package jp.co.renverel.graph.core.record;

import android.graphics.Color;

public class GraphRecord {
	private int		mID;
	private String	mTitle	      	= "";
	private	int		mGraphType;
	private int		mXAxisType;
	private String	mXAxisTitle   	= "";
	private String	mYAxisTitle   	= "";
	private int		mGraphOrder;
	/**
	 * These stay null until set, and getCreatedDate and getUpdatedDate unbox them to long, so
	 * reading either before its setter runs throws NullPointerException.
	 */
	private Long	mCreatedDate  	= null;
	private Long	mUpdatedDate  	= null;
	private Float	mMax = null;		// null if none is regarded, set a value if there is regulation
	private Float	mMin = null;		// null if none is regarded, set a value if there is regulation
	private String	mAnotation 		= "";
	private int		mBGColor		= Color.WHITE;		// set default color is white
	private int		mTextColor		= Color.BLACK;		// set default color is black
	/**
	 * Has no initializer, so the data color is 0 until set, unlike the background and text colors.
	 */
	private int		mDataColor;
	/**
	 * The default icon is held as a resource name string, not as a resource id.
	 */
	private String	mIconResource	= "icon_graph_c_1";
	
	public void setID(int a_value){
		mID = a_value;
	}
	public int getID(){
		return mID;
	}
	
	public void setTitle(String a_value){
		mTitle = a_value;
	}
	public String getTitle(){
		return mTitle;
	}
	
	public void setGraphType(int a_value){
		mGraphType = a_value;
	}
	public int getGraphType(){
		return mGraphType;
	}
	
	public void setXAxisType(int a_value){
		mXAxisType = a_value;
	}
	public int getXAxisType(){
		return mXAxisType;
	}
	
	public void setXAxisTitle(String a_value){
		mXAxisTitle = a_value;
	}
	public String getXAxisTitle(){
		return mXAxisTitle;
	}
	
	
	public void setYAxisTitle(String a_value){
		mYAxisTitle = a_value;
	}
	public String getYAxisTitle(){
		return mYAxisTitle;
	}
	public void setCreatedDate(long a_value){
		mCreatedDate = a_value;
	}
	public long getCreatedDate(){
		return mCreatedDate;
	}
	
	public void setUpdatedDate(long a_value){
		mUpdatedDate = a_value;
	}
	public long getUpdatedDate(){
		return mUpdatedDate;
	}

	/**
	 * Max and min stay boxed through setter and getter, so passing null clears a limit and the
	 * getter then returns null.
	 */
	public void setMax(Float a_value){
		mMax = a_value;
	}
	public Float getMax(){
		return mMax;
	}
	public void setMin(Float a_value){
		mMin = a_value;
	}
	public Float getMin(){
		return mMin;
	}
	
	public void setAnotation(String a_value){
		mAnotation = a_value;
	}
	public String getAnotation(){
		return mAnotation;
	}

	public void setBGColor(int a_value){
		mBGColor = a_value;
	}
	public int getBGColor(){
		return mBGColor;
	}

	public void setTextColor(int a_value){
		mTextColor = a_value;
	}
	public int getTextColor(){
		return mTextColor;
	}

	public void setDataColor(int a_value){
		mDataColor = a_value;
	}
	public int getDataColor(){
		return mDataColor;
	}
	
	public void setIconResource(String a_value){
		mIconResource = a_value;
	}
	public String getIconResource(){
		return mIconResource;
	}
	public int getGraphOrder() {
		return mGraphOrder;
	}
	public void setGraphOrder(int graphOrder) {
		this.mGraphOrder = graphOrder;
	}
}

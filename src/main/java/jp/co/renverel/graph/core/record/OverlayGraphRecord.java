/*
 * Mutable description of one overlaid graph: an id, a graph type code, a data color, an annotation
 * and the DataRecord points it holds.
 */
package jp.co.renverel.graph.core.record;

import java.util.List;

public class OverlayGraphRecord {
	private int 	mId;
	private int		mGraphType;
	private int		mDataColor;
	private	String	mAnotation 		= "";
	/**
	 * Starts null, and the setter keeps the caller's list reference itself, so later changes to
	 * that list show through the getter.
	 */
	private List<DataRecord> mDrl		= null;
	
	public void setId(int a_id){
		mId = a_id;
	}
	public int getId(){
		return mId;
	}
	
	public void setDataColor(int a_color){
		mDataColor = a_color;
	}
	public int getDataColor(){
		return mDataColor;
	}
	
	public void setGraphType(int a_graphType){
		mGraphType = a_graphType;
	}
	public int getGraphType(){
		return mGraphType;
	}
	
	public void setAnotation(String a_anotation){
		mAnotation = a_anotation;
	}
	public String getAnotation(){
		return mAnotation;
	}
	
	public void setDataRecordList(List<DataRecord> a_drl){
		mDrl = a_drl;
	}
	public List<DataRecord> getDataRecordList(){
		return mDrl;
	}
	
}

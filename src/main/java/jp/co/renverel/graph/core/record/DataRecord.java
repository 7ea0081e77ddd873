/*
 * Mutable holder for one data point: an id, a count, a long time, a float value and two text
 * fields, with no checks in any setter.
 */
package jp.co.renverel.graph.core.record;

public class DataRecord {
	private int		mId;
	private float	mCount;
	private long	mTime;
	private float	mData;
	/**
	 * Memo and summary label start as "" so a getter never returns null unless null is passed to a
	 * setter.
	 */
	private String	mMemo = "";
	private String	mSummaryLabel="";

	public void setId(int a_id){
		mId = a_id;
	}
	public int getId(){
		return mId;
	}
	
	public void setCount(float a_count){
		mCount = a_count;
	}
	public float getCount(){
		return mCount;
	}
	
	public void setTime(long a_time){
		mTime = a_time;
	}
	public long getTime(){
		return mTime;
	}

	public void setData(float a_data){
		mData = a_data;
	}
	public float getData(){
		return mData;
	}

	public void setMemo(String a_memo){
		mMemo = a_memo;
	}
	public String getMemo(){
		return mMemo;
	}
	
	public void setSummaryLabel(String a_summaryLabel){
		mSummaryLabel = a_summaryLabel;
	}
	public String getSummaryLabel(){
		return mSummaryLabel;
	}
}

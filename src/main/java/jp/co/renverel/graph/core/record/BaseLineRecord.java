/*
 * Plain mutable holder for one baseline: an id, a float level and a color int, stored by setters
 * without checks.
 */
package jp.co.renverel.graph.core.record;

public class BaseLineRecord {
	private int		mId;
	private float	mBaseLine;
	private int		mColor;
	
	public void setId(int a_id){
		mId = a_id;
	}
	public int getId(){
		return mId;
	}
	
	public void setBaseLine(float a_baseLine){
		mBaseLine = a_baseLine;
	}
	public float getBaseLine(){
		return mBaseLine;
	}
	
	public void setColor(int a_color){
		mColor = a_color;
	}
	public int getColor(){
		return mColor;
	}
}

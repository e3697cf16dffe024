/*
 * Describes one graph point by its value, color and tip text.
 */
package com.welnera.herbalife.model;

public class GraphYInfo {
	private float value;//点的值
	private String valuecolor;//点的颜色
	private String valuetips;//点的描述
	public float getValue() {
		return value;
	}
	public void setValue(float value) {
		this.value = value;
	}
	public String getValueColor() {
		
		// Prepends "#32" to the stored text, so a stored "FF0000" gives "#32FF0000", and an unset
		// color gives "#32null".
		return "#32" + valuecolor;
	}
	public void setValueColor(String valueColor) {
		this.valuecolor = valueColor;
	}
	public String getValueTips() {
		return valuetips;
	}
	public void setValueTips(String valueTips) {
		this.valuetips = valueTips;
	}
	


}

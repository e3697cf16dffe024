/*
 * Holds one graph's data: a PointValue list, a GraphYInfo list and a unit label; the point
 * accessors read and write xaxisdata, the graph-info accessors yaxisdata.
 */
package com.welnera.herbalife.model;

import java.util.List;

public class HealthGraphPoint {
	private List<PointValue> xaxisdata;
	/**
	 * Defaults to "", so getUnit stays non-null unless setUnit(null) is called.
	 */
	private String unit = "";
	private List<GraphYInfo> yaxisdata;

	public List<PointValue> getPointValue() {
		return xaxisdata;
	}

	public void setPointValue(List<PointValue> pointValue) {
		this.xaxisdata = pointValue;
	}

	public List<GraphYInfo> getGraphYInfo() {
		return yaxisdata;
	}

	public void setGraphYInfo(List<GraphYInfo> graphYInfo) {
		this.yaxisdata = graphYInfo;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}

/*
 * Holds a calorie intake figure and a calorie consumption figure as floats, both 0 until set.
 */
package com.welnera.herbalife.model;

/**
 * 饮食和运动实体类
 */
public class EatAndSportEntity {
	private float kcalintake;
	private float kcalconsume;

	public float getKcalintake() {
		return kcalintake;
	}

	public void setKcalintake(float kcalintake) {
		this.kcalintake = kcalintake;
	}

	public float getKcalconsume() {
		return kcalconsume;
	}

	public void setKcalconsume(float kcalconsume) {
		this.kcalconsume = kcalconsume;
	}

}

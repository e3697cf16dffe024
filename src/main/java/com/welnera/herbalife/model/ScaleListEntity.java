/*
 * Holds the summary of one record for a list: id, creation time, weight, body-fat rate, muscle
 * mass, basal metabolic rate and a menstruation flag, each with plain accessors.
 */
package com.welnera.herbalife.model;

import com.welnera.library.math.StringMath;

public class ScaleListEntity {
	int id;
	String created;
	float weight;
	float bodyfatrate;
	float musclemass;
	float basalmetabolicrate;
	int ismenstruation;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public float getWeight() {
		return weight;
	}
	public void setWeight(float weight) {
		this.weight = weight;
	}
	public float getBodyfatrate() {
		return bodyfatrate;
	}
	public void setBodyfatrate(float bodyfatrate) {
		this.bodyfatrate = bodyfatrate;
	}
	/**
	 * Only the stored value 1 counts as true.
	 */
	public boolean isMenstruation() {
		return ismenstruation == 1;
	}
	public void setIsmenstruation(int ismenstruation) {
		this.ismenstruation = ismenstruation;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public float getMusclemass() {
		return musclemass;
	}
	public void setMusclemass(float musclemass) {
		this.musclemass = musclemass;
	}
	/**
	 * Returns an int, not the stored float: the float becomes its string form, e.g. 1523.5f gives
	 * "1523.5", and StringMath.fourRemoveFiveAdd produces the int from that text.
	 */
	public int getBasalmetabolicrate() {
		
		return StringMath.fourRemoveFiveAdd(basalmetabolicrate+"");
	}
	public void setBasalmetabolicrate(float basalmetabolicrate) {
		this.basalmetabolicrate = basalmetabolicrate;
	}
	
}

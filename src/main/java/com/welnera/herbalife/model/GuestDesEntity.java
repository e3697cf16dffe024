/*
 * Holds one body-composition reading as a set of strings plus a nested WeightDesEntity, with plain
 * getters and setters and no parsing or validation of its own. Every string field starts null and
 * keeps whatever format the setter receives, so callers must parse values such as weight or bmi
 * before doing arithmetic.
 */
package com.welnera.herbalife.model;

public class GuestDesEntity {
	/**
	 * Stored apart from shapingweight below; this class does not keep the two in step.
	 */
	private String weight;
	private String bmi;// bmi指数
	private String bodyfatrate;// body fat rate percentage
	private String bodyfat;// Body Fat KG
	private String fatfreemass;

	private String visceralfatindex;// Visceral fat index

	private String watercontentrate;// Water content rate percentage

	/**
	 * Paired with watercontentrate, as bodyfat is with bodyfatrate; nothing here ties a rate to
	 * its absolute value, so each must be set separately.
	 */
	private String watercontent;


	private String musclemass;

	private String basalmetabolicrate;

	private String bonemass;

	private String physicalage;

	/**
	 * The only field that is an object rather than a string; getShapingweight returns null until a
	 * value is set.
	 */
	private WeightDesEntity shapingweight;

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getBmi() {
		return bmi;
	}

	public void setBmi(String bmi) {
		this.bmi = bmi;
	}

	public String getBodyfatrate() {
		return bodyfatrate;
	}

	public void setBodyfatrate(String bodyfatrate) {
		this.bodyfatrate = bodyfatrate;
	}

	public String getBodyfat() {
		return bodyfat;
	}

	public void setBodyfat(String bodyfat) {
		this.bodyfat = bodyfat;
	}

	public String getFatfreemass() {
		return fatfreemass;
	}

	public void setFatfreemass(String fatfreemass) {
		this.fatfreemass = fatfreemass;
	}

	public String getVisceralfatindex() {
		return visceralfatindex;
	}

	public void setVisceralfatindex(String visceralfatindex) {
		this.visceralfatindex = visceralfatindex;
	}

	public String getWatercontentrate() {
		return watercontentrate;
	}

	public void setWatercontentrate(String watercontentrate) {
		this.watercontentrate = watercontentrate;
	}

	public String getWatercontent() {
		return watercontent;
	}

	public void setWatercontent(String watercontent) {
		this.watercontent = watercontent;
	}

	public String getMusclemass() {
		return musclemass;
	}

	public void setMusclemass(String musclemass) {
		this.musclemass = musclemass;
	}

	public String getBasalmetabolicrate() {
		return basalmetabolicrate;
	}

	public void setBasalmetabolicrate(String basalmetabolicrate) {
		this.basalmetabolicrate = basalmetabolicrate;
	}

	public String getBonemass() {
		return bonemass;
	}

	public void setBonemass(String bonemass) {
		this.bonemass = bonemass;
	}

	public String getPhysicalage() {
		return physicalage;
	}

	public void setPhysicalage(String physicalage) {
		this.physicalage = physicalage;
	}


	public WeightDesEntity getShapingweight() {
		return shapingweight;
	}

	public void setShapingweight(WeightDesEntity shapingweight) {
		this.shapingweight = shapingweight;
	}

}

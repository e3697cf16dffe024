/*
 * Holds a user's account profile, filled from a JSON object by the static parseAccount factory and
 * otherwise through plain getters and setters. Every field but weeks is a String copied as-is from
 * the JSON, so number-like values such as weight and height must be parsed by callers.
 * parseAccount never throws and always returns a new instance, leaving fields unset when parsing
 * fails.
 */
package com.welnera.herbalife.model;

import org.json.JSONObject;

/**
 * 用户帐户实体类
 */
public class AccountEntity {

	private String id;
	private String nickname;
	private String headImg;
	private String phone;
	private String birthday;
	/**
	 * Kept as the raw JSON text rather than a number, so "" here means the key was absent.
	 */
	private String weight;
	private String height;
	private String nation;
	/**
	 * Not filled by parseAccount, so it stays null until set elsewhere.
	 */
	private String nationName;
	private String pregnancy;
	private String amount;
	private String anaemia;
	private String hasScales;
	private String highBloodFat;
	private String highBloodPressure;
	private String highBloodSugar;
	private String lastMenstrual;
	/**
	 * Filled with optInt, so a missing or non-numeric "weeks" value reads as 0.
	 */
	private int weeks;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getPregnancy() {
		return pregnancy;
	}

	public void setPregnancy(String pregnancy) {
		this.pregnancy = pregnancy;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	/**
	 * @return the amount
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * @return the highBloodFat
	 */
	public String getHighBloodFat() {
		return highBloodFat;
	}

	/**
	 * @param highBloodFat
	 *            the highBloodFat to set
	 */
	public void setHighBloodFat(String highBloodFat) {
		this.highBloodFat = highBloodFat;
	}

	/**
	 * @return the highBloodPressure
	 */
	public String getHighBloodPressure() {
		return highBloodPressure;
	}

	/**
	 * @param highBloodPressure
	 *            the highBloodPressure to set
	 */
	public void setHighBloodPressure(String highBloodPressure) {
		this.highBloodPressure = highBloodPressure;
	}

	/**
	 * @return the highBloodSugar
	 */
	public String getHighBloodSugar() {
		return highBloodSugar;
	}

	/**
	 * @param highBloodSugar
	 *            the highBloodSugar to set
	 */
	public void setHighBloodSugar(String highBloodSugar) {
		this.highBloodSugar = highBloodSugar;
	}

	/**
	 * @return the anaemia
	 */
	public String getAnaemia() {
		return anaemia;
	}

	/**
	 * @param anaemia
	 *            the anaemia to set
	 */
	public void setAnaemia(String anaemia) {
		this.anaemia = anaemia;
	}

	/**
	 * @return the hasScales
	 */
	public String getHasScales() {
		return hasScales;
	}

	/**
	 * @param hasScales
	 *            the hasScales to set
	 */
	public void setHasScales(String hasScales) {
		this.hasScales = hasScales;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the height
	 */
	public String getHeight() {
		return height;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	public String getLastMenstrual() {
		return lastMenstrual;
	}

	public void setLastMenstrual(String lastMenstrual) {
		this.lastMenstrual = lastMenstrual;
	}

	/**
	 * Builds an entity from a JSON object string, mapping snake_case keys such as has_scales and
	 * high_blood_fat onto the camel-case fields. Each optString yields "" for a missing key, so a
	 * partial object still leaves every mapped field non-null; nationName is not mapped and stays
	 * null.
	 */
	public static AccountEntity parseAccount(String json) {

		AccountEntity em = new AccountEntity();
		// Any exception, including one from invalid JSON, is printed and swallowed; since the
		// JSONObject is built before any setter runs, bad input leaves every field null and weeks
		// 0, and the caller can tell this from success only by checking the fields.
		try {
			JSONObject jo = new JSONObject(json);
			em.setAmount(jo.optString("amount"));
			em.setAnaemia(jo.optString("anaemia"));
			em.setBirthday(jo.optString("birthday"));
			em.setHasScales(jo.optString("has_scales"));
			em.setHeadImg(jo.optString("headimg"));
			em.setHeight(jo.optString("height"));
			em.setHighBloodFat(jo.optString("high_blood_fat"));
			em.setHighBloodPressure(jo.optString("high_blood_pressure"));
			em.setHighBloodSugar(jo.optString("high_blood_sugar"));
			em.setId(jo.optString("id"));
			em.setLastMenstrual(jo.optString("last_menstrual"));
			em.setNation(jo.optString("nation"));
			em.setNickname(jo.optString("nickname"));
			em.setPhone(jo.optString("phone"));
			em.setPregnancy(jo.optString("pregnancy"));
			em.setWeight(jo.optString("weight"));
			em.setWeeks(jo.optInt("weeks"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returned even after a failure, so the result is never null.
		return em;
	}

	public String getNationName() {
		return nationName;
	}

	public void setNationName(String nationName) {
		this.nationName = nationName;
	}

	public int getWeeks() {
		return weeks;
	}

	public void setWeeks(int weeks) {
		this.weeks = weeks;
	}
}

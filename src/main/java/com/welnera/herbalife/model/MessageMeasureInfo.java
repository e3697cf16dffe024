/*
 * Serializable measurement summary whose public string fields all default to "", so an unset field
 * reads as empty rather than null.
 */
package com.welnera.herbalife.model;

import java.io.Serializable;

public class MessageMeasureInfo implements Serializable{

	
	public String description = "";
 
	public String phone = "";
 
	public String weight = "";
  
	public String bodyfatrate = "";
 
	public String bmi = "";
  
	public String visceralfatindex = "";

	public String basalmetabolicrate = "";


	public String created = "";
	
}

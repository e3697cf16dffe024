/*
 * Holds one body-composition record: readings stored as floats, each with an optional
 * MultimediaText hint, plus the user id, record id, creation time and body profile values. A
 * record is built empty, from a user id, from explicit readings, or from a server JSONObject whose
 * key names differ from the field names, such as physicalage for age and fatfreemass for
 * nofatweight. parseToContentValues flattens a record into ContentValues keyed by table-style
 * column names. equals and hashCode use the record id when it is set and fall back to object
 * identity otherwise.
 */
package com.welnera.herbalife.model;

import android.content.ContentValues;
import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnera.library.math.JsonMath;

import java.util.HashMap;

import org.json.JSONObject;

/**     
 * @ClassName:  ScaleDetailEntity   
 * @Description:标准身片数据接口类(体重、脂肪率、BMI、内脂率、水分率、肌肉、骨量、基础代谢、身体年龄) 
 */
public class ScaleDetailEntity extends BaseEntity {
	/**
	 * id ：个人信息标识
	 */
	private String userId;
	/**
	 * 标准身片的id
	 */
	private String id;
	/**
	 * 标准身片的创建时间
	 */
	private String created;
	/**
	 * 体重
	 */
	private float weight;
	/**
	 * 体重提示语
	 */
	private MultimediaText weight_con;
	/**
	 * BMI
	 */
	private float bmi;
	/**
	 * BMI提示语
	 */
	private MultimediaText bmi_con;
	/**
	 * 脂肪率
	 */
	private float fatrate;
	/**
	 * 脂肪率提示语
	 */
	private MultimediaText fatrate_con;
	/**
	 * 脂肪量
	 */
	private float fat;
	/**
	 * 脂肪量提示语
	 */
	private MultimediaText fat_con;
	/**
	 * 内脂率
	 */
	private float visceralfatrate;
	/**
	 * 内脂率提示语
	 */
	private MultimediaText visceralfatrate_con;
	/**
	 * 水分率
	 */
	private float waterrate;
	/**
	 * 水分率提示语
	 */
	private MultimediaText waterrate_con;
	/**
	 * 水分量
	 */
	private float water;
	/**
	 * 水分量提示语
	 */
	private MultimediaText water_con;
	/**
	 * 去脂体重
	 */
	private float nofatweight;
	/**
	 * 去脂体重提示语
	 */
	private MultimediaText nofatweight_con;
	/**
	 * 肌肉
	 */
	private float muscle;
	/**
	 * 肌肉提示语
	 */
	private MultimediaText muscle_con;
	/**
	 * 骨量
	 */
	private float bone;
	/**
	 * 骨量提示语
	 */
	private MultimediaText bone_con;
	/**
	 * 基础代谢
	 */
	private float metabolicrate;
	/**
	 * 基础代谢提示语
	 */
	private MultimediaText metabolicrate_con;
	/**
	 * 身体年龄
	 */
	private float age;
	/**
	 * 身体年龄提示语
	 */
	private MultimediaText age_con;
	/**
	 * 性别
	 */
	private int gender;
	/**
	 * 生日
	 */
	private String birthdate;
	/**
	 * 体型
	 */
	private int bodytype;
	/**
	 * 体型描述
	 */
	private String bodytypedescription;
	/**
	 * Raw flag; only the value 1 makes isMenstruation return true, and it stays 0 when the JSON
	 * has no ismenstruation key.
	 */
	private int ismenstruation = 0;
	/**
	 * Filled only by the JSON constructor or setHeight; parseToContentValues does not write it.
	 */
	private float height;

	/**
	 * Leaves every field at its Java default: strings and hints null, numbers 0, flag 0.
	 */
	public ScaleDetailEntity() {
	}

	/**
	 * Sets only the user id; readings stay 0 and hints stay null until setters run.
	 */
	public ScaleDetailEntity(String userId) {
		this.userId = userId;
	}

	/**
	 * Copies the readings into their fields and gives every hint field a fresh, empty
	 * MultimediaText, so no hint getter returns null after this constructor; gender, birthdate,
	 * body type, height and the menstruation flag keep their defaults.
	 */
	public ScaleDetailEntity(String userId, String id, String time,
			float weight, float bmi, float fatrate,float fat,float visceralfatrate, float waterrate,
			float water, float nofatweight, float muscle, float bone,
			float metabolicrate, float age, int weight_con, int bmi_con,
			int fatrate_con, int fat_con, int visceralfatrate_con, int waterrate_con,
			int water_con, int nofatweight_con, int muscle_con, int bone_con,
			int metabolicrate_con, int age_con) {
		super();
		this.userId = userId;
		this.id = id;
		// The time argument is stored in created, which getTime and setTime expose.
		this.created = time;
		this.weight = weight;
		this.weight_con = new MultimediaText();
		this.bmi = bmi;
		this.bmi_con = new MultimediaText();
		this.fatrate = fatrate;
		this.fatrate_con = new MultimediaText();
		this.fat = fat;
		this.fat_con = new MultimediaText();
		this.visceralfatrate = visceralfatrate;
		this.visceralfatrate_con = new MultimediaText();
		this.waterrate = waterrate;
		this.waterrate_con = new MultimediaText();
		this.water = water;
		this.water_con = new MultimediaText();
		this.nofatweight = nofatweight;
		this.nofatweight_con = new MultimediaText();
		this.muscle = muscle;
		this.muscle_con = new MultimediaText();
		this.bone = bone;
		this.bone_con = new MultimediaText();
		this.metabolicrate = metabolicrate;
		this.metabolicrate_con = new MultimediaText();
		this.age = age;
		this.age_con = new MultimediaText();
	}

	/**
	 * Reads one server record. The keys id, created, userid, every numeric reading, gender,
	 * birthdate, bodytype and bodytypedescription are required: org.json getString, getDouble and
	 * getInt throw when a key is missing or cannot be converted, and that exception leaves the
	 * constructor. The twelve hint keys and ismenstruation are optional.
	 */
	public ScaleDetailEntity(JSONObject jsonObject) throws Exception {
		// One Gson instance serves all twelve hint conversions below.
		Gson gson = new Gson();
		setScaleId(jsonObject.getString("id"));
		setTime(jsonObject.getString("created"));
		setUserId(jsonObject.getString("userid"));
		// JSON numbers arrive as double and are narrowed to float, e.g. 9.5 stays exactly 9.5f,
		// while a value such as 23.45 keeps only float precision.
		setAge((float) jsonObject.getDouble("physicalage"));
		setBmi((float)jsonObject.getDouble("bmi"));
		// Server key names differ from the fields here: bonemass feeds bone, bodyfat feeds fat,
		// fatfreemass feeds nofatweight, visceralfatindex feeds visceralfatrate and watercontent
		// feeds water.
		setBone((float)jsonObject.getDouble("bonemass"));
		setFat((float)jsonObject.getDouble("bodyfat"));
		// height is read only here; no other constructor sets it.
		setHeight((float)jsonObject.getDouble("height"));
		setFatrate((float)jsonObject.getDouble("bodyfatrate"));
		setMetabolicrate((float)jsonObject.getDouble("basalmetabolicrate"));
		setMuscle((float)jsonObject.getDouble("musclemass"));
		setNofatweight((float)jsonObject.getDouble("fatfreemass"));
		setVisceralfatrate((float)jsonObject.getDouble("visceralfatindex"));
		setWater((float)jsonObject.getDouble("watercontent"));
		setWaterrate((float)jsonObject.getDouble("watercontentrate"));
		setWeight((float)jsonObject.getDouble("weight"));
		
		
		// Each hint block follows one pattern: the key must exist and JsonMath must classify its
		// text as a JSON object; the text is then parsed again and must contain both caption and
		// color before Gson maps it to a MultimediaText. When any check fails the hint is not set
		// and stays null, e.g. {"caption":"Normal"} without color is skipped.
		if (jsonObject.has("physicalage_con") && JsonMath.getJSONType(jsonObject.getString("physicalage_con"))==JsonMath.JSON_TYPE.JSON_TYPE_OBJECT) {
			String jsonString = jsonObject.getString("physicalage_con");
			boolean isOK = true;
			// isOK ends true only when both the caption and the color keys are present.
			if (!new JSONObject(jsonString).has("caption")) {
				isOK = false;
			}
			if (!new JSONObject(jsonString).has("color")) {
				isOK = false;
			}
			if (isOK) {
				// The anonymous TypeToken supplies the target type; by default Gson ignores JSON
				// keys that MultimediaText does not declare.
				setAge_con(gson.fromJson(jsonString,new TypeToken<MultimediaText>() {}.getType()));
			}
		}
		
		if (jsonObject.has("bmi_con") && JsonMath.getJSONType(jsonObject.getString("bmi_con"))==JsonMath.JSON_TYPE.JSON_TYPE_OBJECT) {
			String jsonString = jsonObject.getString("bmi_con");
			boolean isOK = true;
			if (!new JSONObject(jsonString).has("caption")) {
				isOK = false;
			}
			if (!new JSONObject(jsonString).has("color")) {
				isOK = false;
			}
			if (isOK) {
				setBmi_con(gson.fromJson(jsonString,new TypeToken<MultimediaText>() {}.getType()));
			}
		}
		
		// bonemass_con fills bone_con, following the same key renaming as the readings.
		if (jsonObject.has("bonemass_con") && JsonMath.getJSONType(jsonObject.getString("bonemass_con"))==JsonMath.JSON_TYPE.JSON_TYPE_OBJECT) {
			String jsonString = jsonObject.getString("bonemass_con");
			boolean isOK = true;
			if (!new JSONObject(jsonString).has("caption")) {
				isOK = false;
			}
			if (!new JSONObject(jsonString).has("color")) {
				isOK = false;
			}
			if (isOK) {
				setBone_con(gson.fromJson(jsonString,new TypeToken<MultimediaText>() {}.getType()));
			}
		}
		
		// bodyfat_con fills fat_con, while the next block maps bodyfatrate_con to fatrate_con;
		// swapping the setters would cross the two hints.
		if (jsonObject.has("bodyfat_con") && JsonMath.getJSONType(jsonObject.getString("bodyfat_con"))==JsonMath.JSON_TYPE.JSON_TYPE_OBJECT) {
			String jsonString = jsonObject.getString("bodyfat_con");
			boolean isOK = true;
			if (!new JSONObject(jsonString).has("caption")) {
				isOK = false;
			}
			if (!new JSONObject(jsonString).has("color")) {
				isOK = false;
			}
			if (isOK) {
				setFat_con(gson.fromJson(jsonString,new TypeToken<MultimediaText>() {}.getType()));
			}
		}
		
		if (jsonObject.has("bodyfatrate_con") && JsonMath.getJSONType(jsonObject.getString("bodyfatrate_con"))==JsonMath.JSON_TYPE.JSON_TYPE_OBJECT) {
			String jsonString = jsonObject.getString("bodyfatrate_con");
			boolean isOK = true;
			if (!new JSONObject(jsonString).has("caption")) {
				isOK = false;
			}
			if (!new JSONObject(jsonString).has("color")) {
				isOK = false;
			}
			if (isOK) {
				setFatrate_con(gson.fromJson(jsonString,new TypeToken<MultimediaText>() {}.getType()));
			}
		}
		
		// basalmetabolicrate_con fills metabolicrate_con.
		if (jsonObject.has("basalmetabolicrate_con") && JsonMath.getJSONType(jsonObject.getString("basalmetabolicrate_con"))==JsonMath.JSON_TYPE.JSON_TYPE_OBJECT) {
			String jsonString = jsonObject.getString("basalmetabolicrate_con");
			boolean isOK = true;
			if (!new JSONObject(jsonString).has("caption")) {
				isOK = false;
			}
			if (!new JSONObject(jsonString).has("color")) {
				isOK = false;
			}
			if (isOK) {
				setMetabolicrate_con(gson.fromJson(jsonString,new TypeToken<MultimediaText>() {}.getType()));
			}
		}
		
		if (jsonObject.has("musclemass_con") && JsonMath.getJSONType(jsonObject.getString("musclemass_con"))==JsonMath.JSON_TYPE.JSON_TYPE_OBJECT) {
			String jsonString = jsonObject.getString("musclemass_con");
			boolean isOK = true;
			if (!new JSONObject(jsonString).has("caption")) {
				isOK = false;
			}
			if (!new JSONObject(jsonString).has("color")) {
				isOK = false;
			}
			if (isOK) {
				setMuscle_con(gson.fromJson(jsonString,new TypeToken<MultimediaText>() {}.getType()));
			}
		}
		
		// fatfreemass_con fills nofatweight_con.
		if (jsonObject.has("fatfreemass_con") && JsonMath.getJSONType(jsonObject.getString("fatfreemass_con"))==JsonMath.JSON_TYPE.JSON_TYPE_OBJECT) {
			String jsonString = jsonObject.getString("fatfreemass_con");
			boolean isOK = true;
			if (!new JSONObject(jsonString).has("caption")) {
				isOK = false;
			}
			if (!new JSONObject(jsonString).has("color")) {
				isOK = false;
			}
			if (isOK) {
				setNofatweight_con(gson.fromJson(jsonString,new TypeToken<MultimediaText>() {}.getType()));
			}
		}
		
		// visceralfatindex_con fills visceralfatrate_con.
		if (jsonObject.has("visceralfatindex_con") && JsonMath.getJSONType(jsonObject.getString("visceralfatindex_con"))==JsonMath.JSON_TYPE.JSON_TYPE_OBJECT) {
			String jsonString = jsonObject.getString("visceralfatindex_con");
			boolean isOK = true;
			if (!new JSONObject(jsonString).has("caption")) {
				isOK = false;
			}
			if (!new JSONObject(jsonString).has("color")) {
				isOK = false;
			}
			if (isOK) {
				setVisceralfatrate_con(gson.fromJson(jsonString,new TypeToken<MultimediaText>() {}.getType()));
			}			
		}
		
		// watercontent_con fills water_con, and the next block maps watercontentrate_con to
		// waterrate_con.
		if (jsonObject.has("watercontent_con") && JsonMath.getJSONType(jsonObject.getString("watercontent_con"))==JsonMath.JSON_TYPE.JSON_TYPE_OBJECT) {
			String jsonString = jsonObject.getString("watercontent_con");
			boolean isOK = true;
			if (!new JSONObject(jsonString).has("caption")) {
				isOK = false;
			}
			if (!new JSONObject(jsonString).has("color")) {
				isOK = false;
			}
			if (isOK) {
				setWater_con(gson.fromJson(jsonString,new TypeToken<MultimediaText>() {}.getType()));
			}
		}
		
		if (jsonObject.has("watercontentrate_con") && JsonMath.getJSONType(jsonObject.getString("watercontentrate_con"))==JsonMath.JSON_TYPE.JSON_TYPE_OBJECT) {
			String jsonString = jsonObject.getString("watercontentrate_con");
			boolean isOK = true;
			if (!new JSONObject(jsonString).has("caption")) {
				isOK = false;
			}
			if (!new JSONObject(jsonString).has("color")) {
				isOK = false;
			}
			if (isOK) {
				setWaterrate_con(gson.fromJson(jsonString,new TypeToken<MultimediaText>() {}.getType()));
			}
		}
		
		if (jsonObject.has("weight_con") && JsonMath.getJSONType(jsonObject.getString("weight_con"))==JsonMath.JSON_TYPE.JSON_TYPE_OBJECT) {
			String jsonString = jsonObject.getString("weight_con");
			boolean isOK = true;
			if (!new JSONObject(jsonString).has("caption")) {
				isOK = false;
			}
			if (!new JSONObject(jsonString).has("color")) {
				isOK = false;
			}
			if (isOK) {
				setWeight_con(gson.fromJson(jsonString,new TypeToken<MultimediaText>() {}.getType()));
			}
		}
		
		// These profile keys are required and are read after the readings and hints, so a missing
		// gender key throws only after those fields were set; the exception still ends
		// construction, so no object is returned.
		setGender(jsonObject.getInt("gender"));
		setBirthdate(jsonObject.getString("birthdate"));
		setBodytype(jsonObject.getInt("bodytype"));
		setBodytypedescription(jsonObject.getString("bodytypedescription"));
		// Optional key; when it is absent the field keeps its initial value 0, so isMenstruation
		// returns false.
		if (jsonObject.has("ismenstruation")) {
			setIsMenstruation(jsonObject.getInt("ismenstruation"));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	/**
	 * Builds a row whose column names differ from the JSON keys: userid, time, scaleId and short
	 * reading names such as bone and nofatweight. Only the identifiers and the twelve readings
	 * carry real values; every _con column receives the constant 0 instead of the hint objects,
	 * and gender, birthdate, bodytype, height and the menstruation flag are not included.
	 */
	@Override
	public ContentValues parseToContentValues() {
		ContentValues values = new ContentValues();

		values.put("userid", this.getUserId());
		values.put("time", this.getTime());
		values.put("scaleId", this.getScaleId());
		values.put("age", this.getAge());
		values.put("bmi", this.getBmi());
		values.put("bone", this.getBone());
		values.put("fat", this.getFat());
		values.put("fatrate", this.getFatrate());
		values.put("metabolicrate", this.getMetabolicrate());
		values.put("muscle", this.getMuscle());
		values.put("nofatweight", this.getNofatweight());
		values.put("visceralfatrate", this.getVisceralfatrate());
		values.put("water", this.getWater());
		values.put("waterrate", this.getWaterrate());
		values.put("weight", this.getWeight());
		
		values.put("age_con", 0);
		values.put("bmi_con", 0);
		values.put("bone_con", 0);
		values.put("fat_con", 0);
		values.put("fatrate_con", 0);
		values.put("metabolicrate_con", 0);
		values.put("muscle_con", 0);
		values.put("nofatweight_con", 0);
		values.put("visceralfatrate_con", 0);
		values.put("water_con", 0);
		values.put("waterrate_con", 0);
		values.put("weight_con", 0);
		return values;
	}

	/**
	 * Returns the same map it receives and adds no entries.
	 */
	public HashMap<String, String> getUploadParams(HashMap<String, String> params){
		return params;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Two records are equal when both have the same non-null id; a record with a null id equals
	 * only itself. Instances of any subclass pass the instanceof check.
	 */
	@Override
    public boolean equals(Object o) {
        if (!(o instanceof ScaleDetailEntity)) {
            return false;
        }
        ScaleDetailEntity item = (ScaleDetailEntity) o;
        // Compares against the other record's id through getScaleId; when that id is null and this
        // one is not, the result is false.
        return id != null ? id.equals(item.getScaleId()) : this == o;
    }

	/**
	 * Follows equals: the id hash when the id is set, the identity hash otherwise, so equal
	 * records share a hash. Changing the id with setScaleId while the record is in a HashSet, or
	 * is a HashMap key, leaves it in the wrong bucket.
	 */
	@Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

	/**
	 * The record id is stored in the field id but exposed as scaleId, matching the scaleId column
	 * and the JSON id key.
	 */
	public String getScaleId() {
		return id;
	}

	public void setScaleId(String scaleId) {
		this.id = scaleId;
	}

	/**
	 * created is exposed as time, matching the time column.
	 */
	public String getTime() {
		return created;
	}

	public void setTime(String time) {
		this.created = time;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getBmi() {
		return bmi;
	}

	public void setBmi(float bmi) {
		this.bmi = bmi;
	}

	public float getFatrate() {
		return fatrate;
	}

	public void setFatrate(float fatrate) {
		this.fatrate = fatrate;
	}

	public float getFat() {
		return fat;
	}

	public void setFat(float fat) {
		this.fat = fat;
	}

	public float getVisceralfatrate() {
		return visceralfatrate;
	}

	public void setVisceralfatrate(float visceralfatrate) {
		this.visceralfatrate = visceralfatrate;
	}

	public float getWaterrate() {
		return waterrate;
	}

	public void setWaterrate(float waterrate) {
		this.waterrate = waterrate;
	}

	public float getWater() {
		return water;
	}

	public void setWater(float water) {
		this.water = water;
	}

	public float getNofatweight() {
		return nofatweight;
	}

	public void setNofatweight(float nofatweight) {
		this.nofatweight = nofatweight;
	}

	public float getMuscle() {
		return muscle;
	}

	public void setMuscle(float muscle) {
		this.muscle = muscle;
	}

	public float getBone() {
		return bone;
	}

	public void setBone(float bone) {
		this.bone = bone;
	}

	public float getMetabolicrate() {
		return metabolicrate;
	}

	public void setMetabolicrate(float metabolicrate) {
		this.metabolicrate = metabolicrate;
	}

	public float getAge() {
		return age;
	}

	public void setAge(float age) {
		this.age = age;
	}

	public MultimediaText getWeight_con() {
		return weight_con;
	}

	public void setWeight_con(MultimediaText weight_con) {
		this.weight_con = weight_con;
	}

	public MultimediaText getBmi_con() {
		return bmi_con;
	}

	public void setBmi_con(MultimediaText bmi_con) {
		this.bmi_con = bmi_con;
	}

	public MultimediaText getFatrate_con() {
		return fatrate_con;
	}

	public void setFatrate_con(MultimediaText fatrate_con) {
		this.fatrate_con = fatrate_con;
	}

	public MultimediaText getFat_con() {
		return fat_con;
	}

	public void setFat_con(MultimediaText fat_con) {
		this.fat_con = fat_con;
	}

	public MultimediaText getVisceralfatrate_con() {
		return visceralfatrate_con;
	}

	public void setVisceralfatrate_con(MultimediaText visceralfatrate_con) {
		this.visceralfatrate_con = visceralfatrate_con;
	}

	public MultimediaText getWaterrate_con() {
		return waterrate_con;
	}

	public void setWaterrate_con(MultimediaText waterrate_con) {
		this.waterrate_con = waterrate_con;
	}

	public MultimediaText getWater_con() {
		return water_con;
	}

	public void setWater_con(MultimediaText water_con) {
		this.water_con = water_con;
	}

	public MultimediaText getNofatweight_con() {
		return nofatweight_con;
	}

	public void setNofatweight_con(MultimediaText nofatweight_con) {
		this.nofatweight_con = nofatweight_con;
	}

	public MultimediaText getMuscle_con() {
		return muscle_con;
	}

	public void setMuscle_con(MultimediaText muscle_con) {
		this.muscle_con = muscle_con;
	}

	public MultimediaText getBone_con() {
		return bone_con;
	}

	public void setBone_con(MultimediaText bone_con) {
		this.bone_con = bone_con;
	}

	public MultimediaText getMetabolicrate_con() {
		return metabolicrate_con;
	}

	public void setMetabolicrate_con(MultimediaText metabolicrate_con) {
		this.metabolicrate_con = metabolicrate_con;
	}

	public MultimediaText getAge_con() {
		return age_con;
	}

	public void setAge_con(MultimediaText age_con) {
		this.age_con = age_con;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public int getBodytype() {
		return bodytype;
	}

	public void setBodytype(int bodytype) {
		this.bodytype = bodytype;
	}

	public String getBodytypedescription() {
		return bodytypedescription;
	}

	public void setBodytypedescription(String bodytypedescription) {
		this.bodytypedescription = bodytypedescription;
	}

	/**
	 * Only the stored value 1 is true; 0, 2 and every other value give false.
	 */
	public boolean isMenstruation() {
		return ismenstruation == 1;
	}

	public void setIsMenstruation(int ismenstruation) {
		this.ismenstruation = ismenstruation;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

}

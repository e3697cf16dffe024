/*
 * Holds one user's profile as a serializable value. The profile covers identity, contact fields,
 * body figures, account type, family status, the coach link and five free-form expand strings.
 * UserInfoEntityDao maps the same fields one by one to the USER_INFO_ENTITY table and builds
 * instances through the full constructor. Equality and hashing rest on id alone. getAge fills in a
 * missing age from birthdate the first time it is read, and getShowName chooses between username
 * and coachremark based on the logged-in user that STApp holds.
 */
package com.welnera.herbalife.model;

import android.text.TextUtils;

import com.welnera.herbalife.STApp;
import com.welnera.herbalife.util.DateUtil;

import java.io.Serializable;

public class UserInfoEntity implements Serializable {

    private int id;
    private String username;
    private String headimg;
    private String phone;
    private String birthdate;
    /**
     * A value of 0 counts as unset; getAge then derives the age from birthdate.
     */
    private int age;
    private int gender;
    private float height;
    private float weightinitial;
    private float weightgoal;
    private float weight;
    private float cycle;
    private int source;
    private int usertype;
    private int familystatus;
    private String coachremark;
    private int coachid;
    private String expand1;
    private String expand2;
    private String expand3;
    private String expand4;
    private String expand5;

    public UserInfoEntity() {
    }


    /**
     * The argument order matches the DAO's column order 0 to 21, and readEntity depends on that
     * order, so a new field must be added here and in the DAO in the same position.
     */
    public UserInfoEntity(int id, String username, String headimg, String phone, String birthdate, int age, int gender, float height, float weightinitial, float weightgoal, float weight, float cycle, int source, int usertype, int familystatus, String coachremark, int coachid, String expand1, String expand2, String expand3, String expand4, String expand5) {
        this.id = id;
        this.username = username;
        this.headimg = headimg;
        this.phone = phone;
        this.birthdate = birthdate;
        this.age = age;
        this.gender = gender;
        this.height = height;
        this.weightinitial = weightinitial;
        this.weightgoal = weightgoal;
        this.weight = weight;
        this.cycle = cycle;
        this.source = source;
        this.usertype = usertype;
        this.familystatus = familystatus;
        this.coachremark = coachremark;
        this.coachid = coachid;
        this.expand1 = expand1;
        this.expand2 = expand2;
        this.expand3 = expand3;
        this.expand4 = expand4;
        this.expand5 = expand5;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    /**
     * When age is 0 and birthdate is non-empty, the age is computed with DateUtil and stored in
     * the field, so later calls skip the parse. If the parse throws, age stays 0 and 0 is
     * returned, so the next call tries again. A real age of 0 cannot be told apart from unset and
     * always triggers the lookup. The DAO's bindValues calls this getter, so a saved row can hold
     * the derived age.
     */
    public int getAge() {
        if (age == 0 && !TextUtils.isEmpty(birthdate)) {
            try {
                age = DateUtil.getAgeIntFromBirthDate(birthdate);
            } catch (Exception e) {
                return age;
            }
        }
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeightinitial() {
        return weightinitial;
    }

    public void setWeightinitial(float weightinitial) {
        this.weightinitial = weightinitial;
    }

    public float getWeightgoal() {
        return weightgoal;
    }

    public void setWeightgoal(float weightgoal) {
        this.weightgoal = weightgoal;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getCycle() {
        return cycle;
    }

    public void setCycle(float cycle) {
        this.cycle = cycle;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public int getFamilystatus() {
        return familystatus;
    }

    public void setFamilystatus(int familystatus) {
        this.familystatus = familystatus;
    }

    public String getCoachremark() {
        return coachremark;
    }

    public void setCoachremark(String coachremark) {
        this.coachremark = coachremark;
    }

    public int getCoachid() {
        return coachid;
    }

    public void setCoachid(int coachid) {
        this.coachid = coachid;
    }

    public String getExpand1() {
        return expand1;
    }

    public void setExpand1(String expand1) {
        this.expand1 = expand1;
    }

    public String getExpand2() {
        return expand2;
    }

    public void setExpand2(String expand2) {
        this.expand2 = expand2;
    }

    public String getExpand3() {
        return expand3;
    }

    public void setExpand3(String expand3) {
        this.expand3 = expand3;
    }

    public String getExpand4() {
        return expand4;
    }

    public void setExpand4(String expand4) {
        this.expand4 = expand4;
    }

    public String getExpand5() {
        return expand5;
    }

    public void setExpand5(String expand5) {
        this.expand5 = expand5;
    }

    /**
     * Joins the fields in declaration order with no separator, and null strings appear as "null".
     * For example, id 7 and username "ab" start the result with "7ab". It reads the raw age field,
     * not getAge, and coachremark and coachid are not included.
     */
    public String getString() {
        String s = "";
        s = s + id;
        s = s + username;
        s = s + headimg;
        s = s + phone;
        s = s + birthdate;
        s = s + age;
        s = s + gender;
        s = s + height;
        s = s + weightinitial;
        s = s + weightgoal;
        s = s + weight;
        s = s + cycle;
        s = s + source;
        s = s + usertype;
        s = s + familystatus;
        s = s + expand1;
        s = s + expand2;
        s = s + expand3;
        s = s + expand4;
        s = s + expand5;
        return s;
    }


    /**
     * When the logged-in user is a coach (usertype == USER_COACH) and this entity is a different
     * user, the coach's remark is returned if set, otherwise username. For example, coach id 5
     * viewing user 9 with an empty coachremark gets username. For the logged-in user's own entity,
     * for non-coach viewers, and when nobody is logged in, username is returned.
     */
    public String getShowName() {
        if (STApp.getApp().getLoginUser() != null && STApp.getApp().getLoginUser().getUsertype() == USER_COACH && STApp.getApp().getLoginUser().getId() != id) {
            return TextUtils.isEmpty(coachremark) ? username : coachremark;
        }
        return username;
    }

    // 家庭无关联
    public static final int USER_FAMILY_NONE = 0;
    // 家庭关联用户
    public static final int USER_FAMILY_MEMBER = 1;
    // 家庭关联用户(主账号)
    public static final int USER_FAMILY_MANAGER = 2;

    /**
     * getShowName compares this against the logged-in user's usertype.
     */
    public static final int USER_COACH = 1;

    /**
     * Two entities are equal exactly when their ids match and all other fields are ignored, so an
     * edited copy still matches the stored one in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserInfoEntity that = (UserInfoEntity) o;

        if (id != that.id) return false;

        return true;
    }

    /**
     * Returns the id itself as the hash, which agrees with the id-only equals.
     */
    @Override
    public int hashCode() {
        return id;
    }
}

/*
 * Turns body measurements into health figures and display content: one method gives a weight bound
 * from height, age and gender, another sorts a BMI and body-fat reading into one of nine body
 * types, and three lookups map that body-type number to a title, a description and a
 * gender-specific drawable. The body-type number links them: getBodyTypeWithBMIFatrate yields 1 to
 * 9, or 0 when no rule matches, and the three lookups expect that same numbering. The class holds
 * no state; all methods are static and all thresholds are constants.
 */
package com.welnera.herbalife.util;

import com.welnera.herbalife.R;

/**
 * 健康计算工具类
 */
public class HealthMathUtil {

    /**
     * BMI band edges shared by both genders; since the checks below use >= on these values, a
     * reading of exactly 23.0 counts as high and exactly 18.5 as normal.
     */
    public static final float BMI_HEALTH_LOWER = 18.5f;
    public static final float BMI_HEALTH_UPPER = 23.0f;

    /**
     * Male body-fat band edges in percent; as with BMI, a value equal to the upper edge falls into
     * the high band.
     */
    public static final float BODY_FAT_MAN_HEALTH_LOWER = 10.0f;// 男脂肪过低
    public static final float BODY_FAT_MAN_HEALTH_UPPER = 20.0f;// 男脂肪过高

    /**
     * Female body-fat band edges, used in place of the male ones only when genderID is 2.
     */
    public static final float BODY_FAT_WOMAN_HEALTH_LOWER = 18.0f;// 女脂肪过低
    public static final float BODY_FAT_WOMAN_HEALTH_UPPER = 25.0f;// 女脂肪过高


    /**
     * 获取标准体重范围的边界
     *
     * @param heightCM 身高 单位cm
     * @param age      年龄
     * @param genderID 性别
     * @param isTooFat true：返回下限  false：返回上限
     * @return 标准体重边界  单位：kg
     */
    public static float getWeightStandard(float heightCM, int age, int genderID, boolean isTooFat) {

        // 根据BMI计算
        float BMI_T_male = 22f;
        float standardWeight = 0f;
        float BMI_T_female = 21f;

        // Under 18 the result comes from a polynomial in height alone, with no gender input;
        // adults use a fixed target BMI, 22 when genderID is 1 and 21 for any other genderID
        // value, including 0 or unknown ones.
        if (age < 18) {// 未成年
            // Mixes float and double arithmetic and casts the double result back to float; in Java
            // 10e9 equals 1e10, so the last term divides height to the sixth power by ten billion.
            standardWeight = (float) (77.739f - 1.004 * heightCM
                    + 0.411 * (heightCM * heightCM * heightCM / 10000.0f) - 0.019f * (StrictMath.pow(heightCM, 6) / 10e9));
        } else if (genderID == 1) {// 成人男士
            // Example: 170 cm gives 22 * 170 * 170 / 10000 = 63.58 kg before the 15% spread.
            standardWeight = BMI_T_male * heightCM * heightCM / 10000.0f;// BMI_T = 标准体重 / (身高 * 身高) 计算出公式：standardWeight = BMI_T * heightCM * heightCM / 10000.0f;
        } else {
            standardWeight = BMI_T_female * heightCM * heightCM / 10000.0f;// BMI_T = 标准体重 / (身高 * 身高) * 10000.0f(变成m单位)
        }
        // 标准体重的偏差值15%
        if (isTooFat) {
            // For the 170 cm male this gives 63.58 * 0.85 = 54.043, while the upper branch gives
            // 63.58 * 1.15 = 73.117.
            standardWeight = standardWeight * 0.85F;// 下限
        } else {
            standardWeight = standardWeight * 1.15F;// 上限
        }
        // The returned value is whatever Float.valueOf parses from AndroidUtil's string, so
        // precision depends on that helper's output, and Float.valueOf throws
        // NumberFormatException if the string is not a parsable number.
        return Float.valueOf(AndroidUtil.getStringByFloat(standardWeight, 1));//转化成字符串再转化成浮点型，使其达到只保留一位小数的效果
    }

    /**
     * 获取体型通过BMI，脂肪率
     *
     * @param bmi
     * @param fatRate
     * @param genderID
     * @return
     */
    public static int getBodyTypeWithBMIFatrate(float bmi, float fatRate, int genderID) {

        // The nine rules per gender form a 3x3 grid: BMI band (below 18.5, 18.5 up to 23, 23 and
        // above) against body-fat band (below lower, lower up to upper, upper and above). The
        // cells do not overlap, so the order of checks does not change the result. Example: a man
        // with BMI 24 and 15% fat lands in high BMI, normal fat and gets 2; a woman with the same
        // values has 15 below 18, so she gets 1.
        if (genderID == 1) {//男性
            if (bmi >= BMI_HEALTH_UPPER && fatRate < BODY_FAT_MAN_HEALTH_LOWER) {//bmi >= 23.0f   fatRate < 10.0f   1.运动员型
                return 1;
            }
            if (bmi >= BMI_HEALTH_UPPER && fatRate >= BODY_FAT_MAN_HEALTH_LOWER && fatRate < BODY_FAT_MAN_HEALTH_UPPER) {//大于23 10-20        2.超重肌肉型
                return 2;
            }
            if (bmi >= BMI_HEALTH_UPPER && fatRate >= BODY_FAT_MAN_HEALTH_UPPER) {// 3.肥胖型
                return 3;
            }

            if (bmi >= BMI_HEALTH_LOWER && bmi < BMI_HEALTH_UPPER && fatRate < BODY_FAT_MAN_HEALTH_LOWER) {// 4.低脂肪型
                return 4;
            }
            if (bmi >= BMI_HEALTH_LOWER && bmi < BMI_HEALTH_UPPER && fatRate >= BODY_FAT_MAN_HEALTH_LOWER && fatRate < BODY_FAT_MAN_HEALTH_UPPER) {//5.健康均匀型
                return 5;
            }
            if (bmi >= BMI_HEALTH_LOWER && bmi < BMI_HEALTH_UPPER && fatRate >= BODY_FAT_MAN_HEALTH_UPPER) {//6.脂肪过多型
                return 6;
            }
            if (bmi < BMI_HEALTH_LOWER && fatRate < BODY_FAT_MAN_HEALTH_LOWER) {//bmi < 18.5f   fatRate < 10.0f   7.清瘦
                return 7;
            }
            if (bmi < BMI_HEALTH_LOWER && fatRate >= BODY_FAT_MAN_HEALTH_LOWER && fatRate < BODY_FAT_MAN_HEALTH_UPPER) {//bmi < 18.5 10-20      8.肌肉不足型
                return 8;
            }
            if (bmi < BMI_HEALTH_LOWER && fatRate >= BODY_FAT_MAN_HEALTH_UPPER) {//bmi < 18.5   fatRate >= 20.0f   9.隐性肥胖
                return 9;
            }
        }
        if (genderID == 2) {//女性
            if (bmi >= BMI_HEALTH_UPPER && fatRate < BODY_FAT_WOMAN_HEALTH_LOWER) {//bmi >= 23.0f   fatRate < 18.0f   1.运动员型
                return 1;
            }
            if (bmi >= BMI_HEALTH_UPPER && fatRate >= BODY_FAT_WOMAN_HEALTH_LOWER && fatRate < BODY_FAT_WOMAN_HEALTH_UPPER) {//2.超重肌肉型
                return 2;
            }
            if (bmi >= BMI_HEALTH_UPPER && fatRate >= BODY_FAT_WOMAN_HEALTH_UPPER) {//3.肥胖型
                return 3;
            }
            if (bmi >= BMI_HEALTH_LOWER && bmi < BMI_HEALTH_UPPER && fatRate < BODY_FAT_WOMAN_HEALTH_LOWER) {//4.低脂肪型
                return 4;
            }
            if (bmi >= BMI_HEALTH_LOWER && bmi < BMI_HEALTH_UPPER && fatRate >= BODY_FAT_WOMAN_HEALTH_LOWER && fatRate < BODY_FAT_WOMAN_HEALTH_UPPER) {//5.健康均匀型
                return 5;
            }
            if (bmi >= BMI_HEALTH_LOWER && bmi < BMI_HEALTH_UPPER && fatRate >= BODY_FAT_WOMAN_HEALTH_UPPER) {//6.脂肪过多型
                return 6;
            }
            if (bmi < BMI_HEALTH_LOWER && fatRate < BODY_FAT_WOMAN_HEALTH_LOWER) {//bmi < 18.5f   fatRate < 18.0f     7.清瘦
                return 7;
            }
            if (bmi < BMI_HEALTH_LOWER && fatRate >= BODY_FAT_WOMAN_HEALTH_LOWER && fatRate < BODY_FAT_WOMAN_HEALTH_UPPER) {//8.肌肉不足型
                return 8;
            }
            if (bmi < BMI_HEALTH_LOWER && fatRate >= BODY_FAT_WOMAN_HEALTH_UPPER) {//bmi < 18.5f   fatRate >= 25.0f
                return 9;
            }
        }

        // Reached when genderID is neither 1 nor 2, or when bmi or fatRate is NaN, since every
        // comparison with NaN is false; the title and description lookups turn this 0 into an
        // empty string.
        return 0;
    }


    /**
     * 不同BMI及体脂率显示不同体形
     *
     * @param bodyType
     * @return
     */
    public static String getTitleAccordingBodyType(int bodyType) {
        // Each title ends with a full-width colon; any code outside 1 to 9, including the
        // classifier's 0, leaves the empty string.
        String TiXingTitle = "";
        switch (bodyType) {
            case 1://运动员型
                TiXingTitle = "运动员型：";
                break;
            case 2://超重肌肉型
                TiXingTitle = "超重肌肉型：";
                break;
            case 3://肥胖型
                TiXingTitle = "肥胖型：";
                break;
            case 4://低脂肪型
                TiXingTitle = "低脂肪型：";
                break;
            case 5://健康均匀型
                TiXingTitle = "健康均匀型：";
                break;
            case 6://脂肪过多型
                TiXingTitle = "脂肪过多型：";
                break;
            case 7://清瘦型
                TiXingTitle = "清瘦型：";
                break;
            case 8://肌肉不足型
                TiXingTitle = "肌肉不足型：";
                break;
            case 9://隐形肥胖型
                TiXingTitle = "隐形肥胖型：";
                break;
            default:
                break;
        }
        return TiXingTitle;
    }


    /**
     * 不同BMI及体脂率显示不同特征描述
     *
     * @param bodyType
     * @return
     */
    public static String getDescriptionAccordingBodyType(int bodyType) {
        String describe = "";
        switch (bodyType) {
            case 1://运动员型
                describe = "你的BMI偏高，体脂率偏低，属于运动员型身材。这种身材非常赞，请继续保持80%营养+20%运动的最佳生活习惯！";
                break;
            case 2://超重肌肉型
                describe = "你的BMI偏高，体脂率正常，属于超重肌肉型身材。这是很健康的身材，请继续保持80%营养+20%运动的最佳生活习惯！";
                break;
            case 3://肥胖型
                describe = "你的BMI和体脂率均偏高，属于肥胖型身材，这会增加日后患糖尿病、高血压等代谢性疾病的风险。请减少能量摄入，注意均衡营养，多做跑步、快走等有氧运动。";
                break;
            case 4://低脂肪型
                describe = "你的BMI正常，体脂率偏低，属于低脂肪型身材。请适当增加能量摄入，每日保持良好的运动习惯。";
                break;
            case 5://健康均匀型
                describe = "你的BMI和体脂率均处于正常范围内，属于健康均匀型身材。请请继续保持80%营养+20%运动的最佳生活习惯！";
                break;
            case 6://脂肪过多型
                describe = "你的BMI正常，体脂率偏高，属于脂肪过多型身材。请注意均衡营养，减少高热量、高脂肪的食物摄入；增加有氧运动和肌肉训练（如跑步、俯卧撑等），努力降低体脂率。";
                break;
            case 7://清瘦型
                describe = "你的BMI和体脂率均偏低，属于清瘦型身材。请适当增加能量摄入和食物多样化，多补充蛋白质，同时坚持每日适量运动。";
                break;
            case 8://肌肉不足型
                describe = "你的BMI偏低，体脂率正常，属于肌肉不足型身材。请增加能量摄入以及食物多样化，多补充蛋白质，同时加强肌肉力量的锻炼。";
                break;
            case 9://隐性肥胖型
                describe = "你的BMI偏低，体脂率偏高，属于隐性肥胖型身材。请注意均衡饮食，补充蛋白质，加强肌肉力量的锻炼，努力增加体重并降低体脂率。";
                break;
            // 0, the classifier's no-match result, is handled the same as any other unknown code.
            case 0:
            default:
                describe = "";
                break;
        }
        return describe;
    }

    /**
     * 不同BMI及体脂率显示不同体型图
     *
     * @param bodyType
     * @param genderID
     * @return
     */
    public static int getTiXingImageResAccordingBodyType(int bodyType, int genderID) {
        // This starting value is what genders other than 1 and 2 receive: the male type-1 picture
        // whatever the body type.
        int imgRes = R.drawable.pic_01_man_1;
        if (genderID == 1) {//男性
            switch (bodyType) {
                case 1://运动员型
                    imgRes = R.drawable.pic_01_man_1;
                    break;
                case 2://超重肌肉型
                    imgRes = R.drawable.pic_02_man_1;
                    break;
                case 3://肥胖型
                    imgRes = R.drawable.pic_03_man_1;
                    break;
                case 4://低脂肪型
                    imgRes = R.drawable.pic_04_man_1;
                    break;
                case 5://健康均匀型
                    imgRes = R.drawable.pic_05_man_1;
                    break;
                case 6://脂肪过多型
                    imgRes = R.drawable.pic_06_man_1;
                    break;
                case 7://清瘦型
                    imgRes = R.drawable.pic_07_man_1;
                    break;
                case 8://肌肉不足型
                    imgRes = R.drawable.pic_08_man_1;
                    break;
                case 9://隐形肥胖型
                    imgRes = R.drawable.pic_09_man_1;
                    break;
                // An unknown body type, including 0, falls back to this gender's type-1 picture.
                default:
                    imgRes = R.drawable.pic_01_man_1;
                    break;
            }
        } else if (genderID == 2) {//女性
            switch (bodyType) {
                case 1://运动员型
                    imgRes = R.drawable.pic_01_woman_1;
                    break;
                case 2://超重肌肉型
                    imgRes = R.drawable.pic_02_woman_1;
                    break;
                case 3://肥胖型
                    imgRes = R.drawable.pic_03_woman_1;
                    break;
                case 4://低脂肪型
                    imgRes = R.drawable.pic_04_woman_1;
                    break;
                case 5://健康均匀型
                    imgRes = R.drawable.pic_05_woman_1;
                    break;
                case 6://脂肪过多型
                    imgRes = R.drawable.pic_06_woman_1;
                    break;
                case 7://清瘦型
                    imgRes = R.drawable.pic_07_woman_1;
                    break;
                case 8://肌肉不足型
                    imgRes = R.drawable.pic_08_woman_1;
                    break;
                case 9://隐形肥胖型
                    imgRes = R.drawable.pic_09_woman_1;
                    break;
                default:
                    // Same fallback as for men: an unknown body type shows the female type-1
                    // picture.
                    imgRes = R.drawable.pic_01_woman_1;
                    break;
            }
        }
        return imgRes;
    }


}

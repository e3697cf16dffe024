package com.welnera.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's backend: the body-composition arithmetic the server does for
 * a scale reading (weight, impedance, height, age, gender), the standard ranges of each indicator
 * with their captions and colours, and the explanation texts.
 * Fat-free mass and body water follow the bioimpedance equations of Sun et al. (2003), skeletal
 * muscle that of Janssen et al. (2000), basal metabolism Mifflin-St Jeor.
 */
final class BodyComposition {
    static final String[] KEYS = {"weight", "bmi", "bodyfatrate", "bodyfat", "fatfreemass", "visceralfatindex",
            "watercontentrate", "watercontent", "musclemass", "basalmetabolicrate", "bonemass", "physicalage"};
    static final String[] NAMES = {"体重", "BMI", "体脂率", "脂肪量", "去脂体重", "内脏脂肪指数",
            "水分率", "水分量", "肌肉量", "基础代谢", "骨量", "身体年龄"};
    static final String[] UNITS = {"kg", "", "%", "kg", "kg", "", "%", "kg", "kg", "kcal", "kg", "岁"};
    static final int[] DECIMALS = {1, 1, 1, 1, 1, 0, 1, 1, 1, 0, 1, 0};
    private static final String[] ABOUT = {
            "体重是衡量身体状况最基本的指标，标准体重由身高、年龄和性别算出。",
            "BMI（身体质量指数）= 体重(kg) ÷ 身高(m)²，反映体重与身高的比例。",
            "体脂率是脂肪重量占体重的百分比，比体重更能说明胖瘦。",
            "脂肪量是身体中脂肪的重量，等于体重乘以体脂率。",
            "去脂体重是除脂肪以外的身体成分之和，包括肌肉、骨骼、水分和内脏。",
            "内脏脂肪指数反映腹腔内包围脏器的脂肪多少，9及以下为标准。",
            "水分率是身体水分占体重的百分比，水分主要存在于肌肉中。",
            "水分量是身体中水分的重量。",
            "肌肉量是全身骨骼肌的重量，肌肉越多，基础代谢越高。",
            "基础代谢是人体在静息状态下维持生命所需的最低热量。",
            "骨量是骨骼中矿物质的含量，与体重和性别有关。",
            "身体年龄由体成分推算，低于实际年龄说明身体状况较好。"};
    private static final String[] BODY_TYPES = {"", "运动员型", "超重肌肉型", "肥胖型", "低脂肪型", "健康均匀型",
            "脂肪过多型", "清瘦型", "肌肉不足型", "隐形肥胖型"};
    private static final String[] BODY_TYPE_ADVICE = {"",
            "BMI偏高而体脂率偏低，体重主要来自肌肉，请保持现有的饮食和训练习惯。",
            "BMI偏高、体脂率正常，肌肉较发达，注意控制总热量，保持规律运动。",
            "BMI和体脂率都偏高，建议减少高热量饮食，坚持每周三次以上的有氧运动。",
            "BMI正常、体脂率偏低，可适当增加优质脂肪和蛋白质的摄入。",
            "BMI和体脂率都在标准范围内，请继续保持均衡饮食和适量运动。",
            "BMI正常但体脂率偏高，建议增加力量训练和有氧运动，减少油脂摄入。",
            "BMI和体脂率都偏低，建议增加营养摄入，适当进行力量训练。",
            "BMI偏低、体脂率正常，肌肉量不足，建议补充蛋白质并加强力量训练。",
            "BMI偏低但体脂率偏高，建议调整饮食结构，增加肌肉训练。"};

    /** Category colours, six hex digits without "#". */
    static final String LOW = "4FA8E8";
    static final String STANDARD = "2DBE60";
    static final String HIGH = "F5A623";
    static final String VERY_HIGH = "E8503A";
    static final String GOOD = "1E9E8F";

    private BodyComposition() {
    }

    /**
     * The twelve values in KEYS order. Without impedance (0 or less) only weight, BMI and basal
     * metabolism are known and the rest stay 0.
     */
    static double[] compute(double weight, double impedance, double height, int age, int gender) {
        boolean male = gender == 1;
        double metre = height / 100;
        double[] values = new double[KEYS.length];
        values[0] = weight;
        values[1] = weight / (metre * metre);
        values[9] = metabolicRate(weight, height, age, gender);
        if (impedance > 0) {
            double index = height * height / impedance;
            double fatFree = male ? -10.68 + 0.65 * index + 0.26 * weight + 0.02 * impedance
                    : -9.53 + 0.69 * index + 0.17 * weight + 0.02 * impedance;
            fatFree = clamp(fatFree, weight * 0.4, weight * 0.97);
            double fat = weight - fatFree;
            double fatRate = fat / weight * 100;
            double water = male ? 1.20 + 0.45 * index + 0.18 * weight : 3.75 + 0.45 * index + 0.11 * weight;
            water = clamp(water, fatFree * 0.6, fatFree * 0.8);
            double muscle = 0.401 * index + (male ? 3.825 : 0) - 0.071 * age + 5.102;
            muscle = clamp(muscle, fatFree * 0.3, fatFree * 0.9);
            double bmi = values[1];
            double visceral = male
                    ? 1 + Math.max(0, fatRate - 10) * 0.45 + Math.max(0, age - 30) * 0.08 + Math.max(0, bmi - 23) * 0.5
                    : 1 + Math.max(0, fatRate - 18) * 0.35 + Math.max(0, age - 30) * 0.06 + Math.max(0, bmi - 23) * 0.4;
            double physicalAge = age + (fatRate - (male ? 15 : 22)) * 0.5 + (bmi - 22) * 0.3;
            physicalAge = Math.max(1, clamp(physicalAge, age - 10, age + 10));
            values[2] = fatRate;
            values[3] = fat;
            values[4] = fatFree;
            values[5] = clamp(visceral, 1, 30);
            values[6] = water / weight * 100;
            values[7] = water;
            values[8] = muscle;
            values[10] = fatFree * 0.05;
            values[11] = physicalAge;
        }
        for (int i = 0; i < values.length; i++) {
            values[i] = round(values[i], DECIMALS[i]);
        }
        return values;
    }

    /** Mifflin-St Jeor. */
    static double metabolicRate(double weight, double height, int age, int gender) {
        return 10 * weight + 6.25 * height - 5 * age + (gender == 1 ? 5 : -161);
    }

    /** BMI 22 (men) or 21 (women) times height squared; a height polynomial under 18. */
    static double standardWeight(double height, int age, int gender) {
        if (age > 0 && age < 18) {
            return 77.739 - 1.004 * height + 0.411 * (height * height * height / 10000.0)
                    - 0.019 * (Math.pow(height, 6) / 1e10);
        }
        return (gender == 1 ? 22 : 21) * height * height / 10000.0;
    }

    /** 0 when BMI or fat rate is unknown, otherwise 1..9 from the BMI x fat-rate grid. */
    static int bodyType(double bmi, double fatRate, int gender) {
        if (bmi <= 0 || fatRate <= 0) {
            return 0;
        }
        double fatLow = gender == 1 ? 10 : 18;
        double fatHigh = gender == 1 ? 20 : 25;
        int column = fatRate < fatLow ? 0 : fatRate < fatHigh ? 1 : 2;
        if (bmi >= 23) {
            return 1 + column;
        }
        if (bmi >= 18.5) {
            return 4 + column;
        }
        return 7 + column;
    }

    /** "title<br/>advice", or "" for type 0. */
    static String bodyTypeDescription(int bodyType) {
        if (bodyType <= 0 || bodyType >= BODY_TYPES.length) {
            return "";
        }
        return BODY_TYPES[bodyType] + "<br/>" + BODY_TYPE_ADVICE[bodyType];
    }

    /** Standard ranges of one indicator (index 0..11 in KEYS order) for this person. */
    static Scale scale(int index, int gender, int age, double height, double weight) {
        boolean male = gender == 1;
        double fatLow = male ? 10 : 18;
        double fatHigh = male ? 20 : 25;
        double fatObese = male ? 25 : 30;
        switch (index) {
            case 0: {
                double standard = standardWeight(height, age, gender);
                return new Scale(index, new double[]{standard * 0.85, standard * 1.15},
                        new String[]{"偏瘦", "标准", "偏胖"}, new String[]{LOW, STANDARD, HIGH});
            }
            case 1:
                return new Scale(index, new double[]{18.5, 23, 28},
                        new String[]{"偏瘦", "标准", "偏胖", "肥胖"}, new String[]{LOW, STANDARD, HIGH, VERY_HIGH});
            case 2:
                return new Scale(index, new double[]{fatLow, fatHigh, fatObese},
                        new String[]{"偏低", "标准", "偏高", "肥胖"}, new String[]{LOW, STANDARD, HIGH, VERY_HIGH});
            case 3:
                return new Scale(index, new double[]{weight * fatLow / 100, weight * fatHigh / 100, weight * fatObese / 100},
                        new String[]{"偏低", "标准", "偏高", "过高"}, new String[]{LOW, STANDARD, HIGH, VERY_HIGH});
            case 4:
                return new Scale(index, new double[]{weight * (100 - fatHigh) / 100, weight * (100 - fatLow) / 100},
                        new String[]{"偏低", "标准", "偏高"}, new String[]{LOW, STANDARD, GOOD});
            case 5:
                return new Scale(index, new double[]{10, 15},
                        new String[]{"标准", "偏高", "过高"}, new String[]{STANDARD, HIGH, VERY_HIGH});
            case 6:
                return new Scale(index, male ? new double[]{55, 65} : new double[]{45, 60},
                        new String[]{"偏低", "标准", "偏高"}, new String[]{LOW, STANDARD, GOOD});
            case 7:
                return new Scale(index, male ? new double[]{weight * 0.55, weight * 0.65} : new double[]{weight * 0.45, weight * 0.60},
                        new String[]{"偏低", "标准", "偏高"}, new String[]{LOW, STANDARD, GOOD});
            case 8:
                return new Scale(index, male ? new double[]{weight * 0.34, weight * 0.46} : new double[]{weight * 0.26, weight * 0.37},
                        new String[]{"偏低", "标准", "优秀"}, new String[]{LOW, STANDARD, GOOD});
            case 9: {
                double standard = metabolicRate(standardWeight(height, age, gender), height, age, gender);
                return new Scale(index, new double[]{standard * 0.95},
                        new String[]{"偏低", "达标"}, new String[]{LOW, STANDARD});
            }
            case 10: {
                double reference = male ? (weight < 60 ? 2.5 : weight <= 75 ? 2.9 : 3.2)
                        : (weight < 45 ? 1.8 : weight <= 60 ? 2.2 : 2.5);
                return new Scale(index, new double[]{reference * 0.9, reference * 1.1},
                        new String[]{"偏低", "标准", "偏高"}, new String[]{LOW, STANDARD, GOOD});
            }
            default:
                return new Scale(index, new double[]{age, age + 1},
                        new String[]{"年轻", "标准", "偏大"}, new String[]{GOOD, STANDARD, HIGH});
        }
    }

    /** The {caption, color} tip (MultimediaText, colour "#RRGGBB") a record shows beside a value. */
    static JsonObject tip(Scale scale, double value) {
        int segment = scale.segment(value);
        JsonObject tip = new JsonObject();
        tip.addProperty("caption", scale.captions[segment]);
        tip.addProperty("color", "#" + scale.colors[segment]);
        return tip;
    }

    /** The ItemRange list [{value, color}] (colour without "#"): minimum, inner boundaries, maximum. */
    static JsonArray ranges(Scale scale) {
        JsonArray ranges = new JsonArray();
        double[] points = scale.points();
        for (int i = 0; i < points.length; i++) {
            JsonObject range = new JsonObject();
            range.addProperty("value", points[i]);
            range.addProperty("color", scale.colors[Math.min(i, scale.colors.length - 1)]);
            ranges.add(range);
        }
        return ranges;
    }

    /** HTML explanation of one indicator with this person's value and its standard range. */
    static String description(Scale scale, double value) {
        int index = scale.index;
        StringBuilder text = new StringBuilder();
        text.append(ABOUT[index]);
        if (value <= 0) {
            text.append("<br />暂无").append(NAMES[index]).append("数据。");
            return text.toString();
        }
        int segment = scale.segment(value);
        text.append("<br />您的").append(NAMES[index]).append("为").append(format(value, DECIMALS[index]))
                .append(UNITS[index]).append("，属于<font color=\"#").append(scale.colors[segment]).append("\">")
                .append(scale.captions[segment]).append("</font>。");
        int standard = -1;
        for (int i = 0; i < scale.captions.length; i++) {
            if (scale.captions[i].equals("标准") || scale.captions[i].equals("达标")) {
                standard = i;
            }
        }
        if (standard >= 0) {
            text.append("<br />标准范围：");
            if (standard == 0) {
                text.append(format(scale.bounds[0], DECIMALS[index])).append(UNITS[index]).append("以下");
            } else if (standard == scale.bounds.length) {
                text.append(format(scale.bounds[standard - 1], DECIMALS[index])).append(UNITS[index]).append("以上");
            } else {
                text.append(format(scale.bounds[standard - 1], DECIMALS[index])).append("~")
                        .append(format(scale.bounds[standard], DECIMALS[index])).append(UNITS[index]);
            }
            text.append("。");
        }
        return text.toString();
    }

    static String format(double value, int decimals) {
        return decimals == 0 ? String.valueOf(Math.round(value)) : String.valueOf(round(value, decimals));
    }

    static double round(double value, int decimals) {
        double factor = Math.pow(10, decimals);
        return Math.round(value * factor) / factor;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Boundaries between categories, with one caption and colour per category. */
    static final class Scale {
        final int index;
        final double[] bounds;
        final String[] captions;
        final String[] colors;
        double min;
        double max;

        Scale(int index, double[] bounds, String[] captions, String[] colors) {
            this.index = index;
            this.bounds = bounds;
            this.captions = captions;
            this.colors = colors;
            for (int i = 0; i < bounds.length; i++) {
                bounds[i] = round(bounds[i], 1);
            }
            double first = bounds[0];
            double last = bounds[bounds.length - 1];
            double span = Math.max(bounds.length > 1 ? (last - first) * 0.6 : 0, Math.abs(last) * 0.2);
            if (span <= 0) {
                span = 1;
            }
            min = round(Math.max(0, first - span), 1);
            max = round(last + span, 1);
        }

        /** Widens minimum and maximum so that this value fits on the scale. */
        Scale widen(double value) {
            if (value > 0) {
                double margin = Math.max(1, (max - min) * 0.1);
                if (value <= min) {
                    min = round(Math.max(0, value - margin), 1);
                }
                if (value >= max) {
                    max = round(value + margin, 1);
                }
            }
            return this;
        }

        int segment(double value) {
            for (int i = 0; i < bounds.length; i++) {
                if (value < bounds[i]) {
                    return i;
                }
            }
            return bounds.length;
        }

        double[] points() {
            double[] points = new double[bounds.length + 2];
            points[0] = min;
            System.arraycopy(bounds, 0, points, 1, bounds.length);
            points[points.length - 1] = max;
            return points;
        }
    }
}

package com.welnera.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welnera.stubs.backend.BackendServer.ApiError;
import com.welnera.stubs.backend.BackendServer.Call;
import com.welnera.stubs.backend.BodyComposition.Scale;
import com.welnera.stubs.backend.Store.Girth;
import com.welnera.stubs.backend.Store.Record;
import com.welnera.stubs.backend.Store.User;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Part of the stand-in for the app's backend: scale readings turned into body-composition
 * records, record lists, indicator details, charts and trends, sharing, the slimming plan, the
 * visitor estimate and girth records.
 */
final class MeasureHandlers {
    private MeasureHandlers() {
    }

    static void register(BackendServer server) {
        server.route("MeasureRecord/Calculate", false, MeasureHandlers::calculate);
        server.route("/User/UpdateRecordStatus", false, MeasureHandlers::updateRecordStatus);
        server.route("/MeasureRecord/GetById", false, MeasureHandlers::getById);
        server.route("/MeasureRecord/GetLastByUserId", false, MeasureHandlers::getLast);
        server.route("/measurerecord/getpagelist", false, MeasureHandlers::getPageList);
        server.route("/MeasureRecord/GetItemCaption", false, MeasureHandlers::getItemCaption);
        server.route("/MeasureRecord/GetHistoryRecord", false, MeasureHandlers::getHistoryRecord);
        server.route("measurerecord/threndchartnew", false, MeasureHandlers::trendChart);
        server.route("/Share/Invoke", false, MeasureHandlers::share);
        server.route("ai/getshapingprogram", false, MeasureHandlers::shapingProgram);
        server.route("Visitor/BodyEstimate", false, MeasureHandlers::bodyEstimate);
        server.route("/fillrecord/add", false, MeasureHandlers::addGirth);
        server.route("/fillrecord/getsingle", false, MeasureHandlers::getGirth);
        server.route("/fillrecord/getpagelist", false, MeasureHandlers::getGirthPageList);
        server.route("/FillRecord/UpdateRecordStatus", false, MeasureHandlers::updateGirthStatus);
        server.route("fillrecord/filltrendchartnew", false, MeasureHandlers::girthTrendChart);
    }

    /**
     * A scale reading (weight, impedance) of a user, or of a coach's visitor with isvisitor=1,
     * becomes a pending record that /User/UpdateRecordStatus with isvalid=1 keeps. Without
     * impedance only the weight-based values are computed. Abnormal readings get 1420.
     */
    private static void calculate(Call call) throws ApiError {
        boolean isVisitor = "1".equals(call.param("isvisitor"));
        User owner = isVisitor ? null : call.target();
        double weight = call.doubleParam("weight", 0);
        double height = call.doubleParam("height", owner != null ? owner.height : 0);
        String birthdate = call.has("birthdate") ? Store.normalizeDate(call.param("birthdate"))
                : owner != null ? owner.birthdate : "";
        int gender = call.intParam("gender", owner != null ? owner.gender : 0) == 1 ? 1 : 2;
        double impedance = call.doubleParam("impedance", 0);
        if (weight <= 0 || weight > 300 || height < 50 || height > 250
                || (call.has("impedance") && (impedance < 200 || impedance > 1200))) {
            throw new ApiError(1420, "测量数据异常，请重新测量");
        }
        Record record = new Record();
        record.id = call.store.nextId();
        record.userId = owner != null ? owner.id : 0;
        record.measuredBy = call.caller.id;
        record.created = Store.now();
        record.impedance = impedance;
        record.height = height;
        record.gender = gender;
        record.birthdate = birthdate;
        record.values = BodyComposition.compute(weight, impedance, height, Store.age(birthdate), gender);
        call.store.records.put(record.id, record);
        call.data(call.store.recordJson(record));
    }

    /**
     * recordid (repeatable) with isvalid=0 deletes; isvalid=1 keeps a pending record; ismenstruation
     * sets the flag.
     */
    private static void updateRecordStatus(Call call) throws ApiError {
        String isValid = call.param("isvalid");
        List<Record> chosen = new ArrayList<Record>();
        for (String id : call.params("recordid")) {
            try {
                chosen.add(call.store.visibleRecord(call.caller, Integer.parseInt(id.trim())));
            } catch (NumberFormatException e) {
                throw new ApiError(1, "测量记录不存在");
            }
        }
        for (Record record : chosen) {
            if ("0".equals(isValid)) {
                record.state = Store.DELETED;
                continue;
            }
            if (call.has("ismenstruation")) {
                record.ismenstruation = call.intParam("ismenstruation", 0) == 1 ? 1 : 0;
            }
            if ("1".equals(isValid) && record.state == Store.PENDING) {
                record.state = Store.VALID;
                if (record.userId != 0) {
                    call.store.reportMeasurement(call.store.users.get(record.userId), record);
                }
            }
        }
    }

    private static void getById(Call call) throws ApiError {
        call.data(call.store.recordJson(call.store.visibleRecord(call.caller, call.intParam("id", 0))));
    }

    /** No "data" key when the user has no kept record. */
    private static void getLast(Call call) throws ApiError {
        Record record = call.store.lastRecord(call.target().id);
        if (record != null) {
            call.data(call.store.recordJson(record));
        }
    }

    private static void getPageList(Call call) throws ApiError {
        List<Record> list = call.store.validRecords(call.target().id);
        Collections.reverse(list);
        int page = Math.max(1, call.intParam("currentpage", 1));
        int size = Math.max(1, call.intParam("pagesize", 20));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            Record record = list.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", record.id);
            item.addProperty("created", Store.time(record.created));
            item.addProperty("weight", record.values[0]);
            item.addProperty("bodyfatrate", record.values[2]);
            item.addProperty("musclemass", record.values[8]);
            item.addProperty("basalmetabolicrate", record.values[9]);
            item.addProperty("ismenstruation", record.ismenstruation);
            items.add(item);
        }
        call.data(page(list.size(), page, items));
    }

    /** One indicator (index 1..12) of a record, or of the latest record when id is empty. */
    private static void getItemCaption(Call call) throws ApiError {
        User target = call.target();
        int index = indicator(call.intParam("index", 1) - 1);
        Record record = call.has("id") ? call.store.visibleRecord(call.caller, call.intParam("id", 0))
                : call.store.lastRecord(target.id);
        if (record == null) {
            throw new ApiError(1, "无测量记录");
        }
        double value = record.values[index];
        Scale scale = BodyComposition.scale(index, record.gender, Store.age(record.birthdate), record.height,
                record.values[0]).widen(value);
        JsonObject data = new JsonObject();
        data.addProperty("indexdescription", BodyComposition.description(scale, value));
        data.addProperty("value", value);
        data.addProperty("unit", BodyComposition.UNITS[index]);
        data.addProperty("color", scale.colors[scale.segment(value)]);
        data.add("range", BodyComposition.ranges(scale));
        call.data(data);
    }

    /** The history graph of one indicator: 7 or 28 days, 12 weeks or 12 months up to endDate. */
    private static void getHistoryRecord(Call call) throws ApiError {
        User target = call.target();
        int index = indicator(call.intParam("index", 1) - 1);
        String granularity = granularity(call.intParam("dateType", 4));
        List<LocalDate[]> buckets = buckets(granularity, endDate(call.param("endDate")));
        double[] values = bucketValues(call.store.validRecords(target.id), buckets, index);
        Scale scale = BodyComposition.scale(index, target.gender, Store.age(target.birthdate), target.height,
                call.store.currentWeight(target));
        for (double value : values) {
            scale.widen(value);
        }
        JsonArray points = new JsonArray();
        for (int i = 0; i < buckets.size(); i++) {
            JsonObject point = new JsonObject();
            point.addProperty("value", values[i]);
            point.addProperty("date", bucketDate(granularity, buckets.get(i)));
            point.addProperty("valuevolor", scale.colors[scale.segment(values[i])]);
            points.add(point);
        }
        JsonArray axis = new JsonArray();
        double[] levels = scale.points();
        for (int i = 0; i < levels.length; i++) {
            JsonObject level = new JsonObject();
            int segment = Math.min(Math.max(0, i - 1), scale.colors.length - 1);
            level.addProperty("value", levels[i]);
            level.addProperty("valuecolor", scale.colors[segment]);
            level.addProperty("valuetips", i == 0 || i == levels.length - 1 ? "" : scale.captions[segment]);
            axis.add(level);
        }
        JsonObject data = new JsonObject();
        data.add("xaxisdata", points);
        data.addProperty("unit", BodyComposition.UNITS[index]);
        data.add("yaxisdata", axis);
        call.data(data);
    }

    /** The trend of one indicator by key; an empty list when the window holds no record. */
    private static void trendChart(Call call) throws ApiError {
        User target = call.target();
        int index = indicator(indexOf(BodyComposition.KEYS, call.param("queryindex")));
        String granularity = call.has("timegranularity") ? call.param("timegranularity") : "week";
        List<LocalDate[]> buckets = buckets(granularity, endDate(call.param("enddate")));
        List<Record> records = call.store.validRecords(target.id);
        double[] values = bucketValues(records, buckets, index);
        JsonArray points = new JsonArray();
        double max = 0;
        double min = Double.MAX_VALUE;
        double first = 0;
        double last = 0;
        double sum = 0;
        int filled = 0;
        for (int i = 0; i < buckets.size(); i++) {
            if (values[i] > 0) {
                max = Math.max(max, values[i]);
                min = Math.min(min, values[i]);
                first = filled == 0 ? values[i] : first;
                last = values[i];
                sum += values[i];
                filled++;
            }
        }
        JsonObject range = new JsonObject();
        String description = "";
        if (filled > 0) {
            for (int i = 0; i < buckets.size(); i++) {
                JsonObject point = new JsonObject();
                point.addProperty("value", values[i]);
                point.addProperty("date", bucketDate(granularity, buckets.get(i)));
                points.add(point);
            }
            double pad = Math.max(1, (max - min) * 0.2);
            range.addProperty("max", BodyComposition.round(max + pad, 1));
            range.addProperty("min", BodyComposition.round(Math.max(0, min - pad), 1));
            int count = 0;
            long from = Store.startOf(buckets.get(0)[0]);
            long to = Store.startOf(buckets.get(buckets.size() - 1)[1].plusDays(1));
            for (Record record : records) {
                if (record.created >= from && record.created < to) {
                    count++;
                }
            }
            int decimals = BodyComposition.DECIMALS[index];
            String unit = BodyComposition.UNITS[index];
            String name = BodyComposition.NAMES[index];
            double change = BodyComposition.round(last - first, decimals);
            description = "本周期内共有" + count + "次测量记录。<br />" + name + "从"
                    + BodyComposition.format(first, decimals) + unit + "变为" + BodyComposition.format(last, decimals) + unit
                    + (change == 0 ? "，没有变化。" : (change > 0 ? "，增加" : "，减少")
                    + BodyComposition.format(Math.abs(change), decimals) + unit + "。")
                    + "<br />平均" + BodyComposition.format(sum / filled, decimals) + unit + "，最高"
                    + BodyComposition.format(max, decimals) + unit + "，最低" + BodyComposition.format(min, decimals) + unit + "。";
        } else {
            range.addProperty("max", 0);
            range.addProperty("min", 0);
        }
        JsonObject data = new JsonObject();
        data.add("data", points);
        data.add("range", range);
        data.addProperty("desc", description);
        call.data(data);
    }

    /**
     * A share page for the caller (for a trend, the owner of its record): shareType 2 (slimming plan), 3 (report) or 4 (one indicator's
     * trend, with recordId, endDate, dateType and a 0-based index). The changes run from the first
     * kept record to the latest.
     */
    private static void share(Call call) throws ApiError {
        Store store = call.store;
        int shareType = call.intParam("shareType", 3);
        // a trend is shared for the owner of its record, who may be a family member or customer
        User user = shareType == 4 && call.has("recordId")
                ? store.users.get(store.visibleRecord(call.caller, call.intParam("recordId", 0)).userId) : null;
        if (user == null) {
            user = call.caller;
        }
        List<Record> records = store.validRecords(user.id);
        int dayCount = 0;
        double weightChange = 0;
        double fatRateChange = 0;
        double ageChange = 0;
        if (!records.isEmpty()) {
            Record first = records.get(0);
            Record last = records.get(records.size() - 1);
            dayCount = (int) ChronoUnit.DAYS.between(Store.day(first.created), LocalDate.now());
            weightChange = BodyComposition.round(last.values[0] - first.values[0], 1);
            fatRateChange = BodyComposition.round(last.values[2] - first.values[2], 1);
            ageChange = BodyComposition.round(last.values[11] - first.values[11], 0);
        }
        StringBuilder page = new StringBuilder();
        page.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(shareType == 2 ? "我的塑形计划" : shareType == 4 ? "我的健康趋势" : "我的体测报告")
                .append("</title></head><body><h2>").append(escape(store.displayName(user))).append("</h2>");
        page.append("<p>坚持测量").append(dayCount).append("天</p>");
        page.append("<p>体重变化 ").append(weightChange).append("kg，体脂率变化 ").append(fatRateChange)
                .append("%，身体年龄变化 ").append(BodyComposition.format(ageChange, 0)).append("岁</p>");
        if (shareType == 4) {
            int index = indicator(call.intParam("index", 0));
            String granularity = granularity(call.intParam("dateType", 4));
            List<LocalDate[]> buckets = buckets(granularity, endDate(call.param("endDate")));
            double[] values = bucketValues(records, buckets, index);
            page.append("<table><tr><th>日期</th><th>").append(BodyComposition.NAMES[index]).append("</th></tr>");
            for (int i = 0; i < buckets.size(); i++) {
                if (values[i] > 0) {
                    page.append("<tr><td>").append(bucketDate(granularity, buckets.get(i)), 0, 10).append("</td><td>")
                            .append(BodyComposition.format(values[i], BodyComposition.DECIMALS[index]))
                            .append(BodyComposition.UNITS[index]).append("</td></tr>");
                }
            }
            page.append("</table>");
        } else if (!records.isEmpty()) {
            Record last = records.get(records.size() - 1);
            page.append("<table>");
            for (int i = 0; i < BodyComposition.KEYS.length; i++) {
                page.append("<tr><td>").append(BodyComposition.NAMES[i]).append("</td><td>")
                        .append(BodyComposition.format(last.values[i], BodyComposition.DECIMALS[i]))
                        .append(BodyComposition.UNITS[i]).append("</td></tr>");
            }
            page.append("</table>");
        }
        page.append("</body></html>");
        String token = UUID.randomUUID().toString().replace("-", "");
        store.sharePages.put(token, page.toString());
        JsonObject data = new JsonObject();
        data.addProperty("errorcode", 0);
        data.addProperty("daycount", dayCount);
        data.addProperty("weightchg", weightChange);
        data.addProperty("bfrchg", fatRateChange);
        data.addProperty("bagechg", ageChange);
        data.addProperty("url", store.baseUrl + "sharepage/" + token);
        call.data(data);
    }

    /**
     * The slimming plan from the latest record and the user's goal weight and cycle (weeks): a
     * daily energy budget (7700 kcal per kg spread over the cycle) and the weight line.
     */
    private static void shapingProgram(Call call) throws ApiError {
        User target = call.target();
        Record last = call.store.lastRecord(target.id);
        if (last == null) {
            throw new ApiError(1, "无测量记录或用户未设置塑形计划");
        }
        double weight = last.values[0];
        double height = target.height > 0 ? target.height : last.height;
        int age = Store.age(target.birthdate.isEmpty() ? last.birthdate : target.birthdate);
        int gender = target.gender == 1 || target.gender == 2 ? target.gender : last.gender;
        double metabolicRate = last.values[9] > 0 ? last.values[9] : BodyComposition.metabolicRate(weight, height, age, gender);
        double deficit = target.weightgoal > 0 && target.cycle > 0
                ? (weight - target.weightgoal) * 7700 / (target.cycle * 7) : 0;
        double consume = Math.max(metabolicRate * 0.1, deficit * 0.4);
        double intake = Math.max(0, metabolicRate * 1.3 + consume - deficit);
        JsonObject kcal = new JsonObject();
        kcal.addProperty("kcalintake", Math.round(intake));
        kcal.addProperty("kcalconsume", Math.round(consume));
        JsonObject data = new JsonObject();
        data.add("shapingkcal", kcal);
        data.add("shapingweight", weightLine(weight, target.weightgoal, gender, age, height));
        call.data(data);
    }

    /** For a visitor record: an explanation of every indicator and the weight line. */
    private static void bodyEstimate(Call call) throws ApiError {
        Record record = call.store.visibleRecord(call.caller, call.intParam("measurerecordid", 0));
        double height = call.doubleParam("height", record.height);
        int gender = call.has("sex") ? ("1".equals(call.param("sex").trim()) ? 1 : 2) : record.gender;
        int age = Store.age(call.has("Birthdate") ? call.param("Birthdate") : record.birthdate);
        JsonObject data = new JsonObject();
        for (int i = 0; i < BodyComposition.KEYS.length; i++) {
            Scale scale = BodyComposition.scale(i, gender, age, height, record.values[0]).widen(record.values[i]);
            data.addProperty(BodyComposition.KEYS[i], BodyComposition.description(scale, record.values[i]));
        }
        data.add("shapingweight", weightLine(record.values[0], 0, gender, age, height));
        call.data(data);
    }

    /** WeightDesEntity: weight and goal with their colours (no "#"), and the standard-weight ranges. */
    private static JsonObject weightLine(double weight, double goal, int gender, int age, double height) {
        Scale scale = BodyComposition.scale(0, gender, age, height, weight).widen(weight).widen(goal);
        JsonObject line = new JsonObject();
        line.addProperty("weight", weight);
        line.addProperty("weightcolor", scale.colors[scale.segment(weight)]);
        line.addProperty("unit", "kg");
        line.addProperty("weightgoal", goal);
        line.addProperty("weightgoalcolor", goal > 0 ? scale.colors[scale.segment(goal)] : BodyComposition.STANDARD);
        line.add("ranges", BodyComposition.ranges(scale));
        return line;
    }

    private static void addGirth(Call call) throws ApiError {
        User target = call.target();
        Girth girth = new Girth();
        boolean any = false;
        for (int i = 0; i < Girth.KEYS.length; i++) {
            girth.lengths[i] = BodyComposition.round(call.doubleParam(Girth.KEYS[i], 0), 1);
            if (girth.lengths[i] < 0 || girth.lengths[i] > 300) {
                throw new ApiError(1, "围度数据不正确");
            }
            any |= girth.lengths[i] > 0;
        }
        if (!any) {
            throw new ApiError(1, "请输入围度数据");
        }
        girth.id = call.store.nextId();
        girth.userId = target.id;
        girth.created = Store.now();
        call.store.girths.put(girth.id, girth);
    }

    private static void getGirth(Call call) throws ApiError {
        List<Girth> list = call.store.validGirths(call.target().id);
        if (list.isEmpty()) {
            throw new ApiError(1, "暂无围度记录");
        }
        call.data(call.store.girthJson(list.get(list.size() - 1)));
    }

    private static void getGirthPageList(Call call) throws ApiError {
        List<Girth> list = call.store.validGirths(call.target().id);
        Collections.reverse(list);
        int page = Math.max(1, call.intParam("currentpage", 1));
        int size = Math.max(1, call.intParam("pagesize", 20));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            items.add(call.store.girthJson(list.get(i)));
        }
        call.data(page(list.size(), page, items));
    }

    private static void updateGirthStatus(Call call) throws ApiError {
        List<Girth> chosen = new ArrayList<Girth>();
        for (String id : call.params("recordid")) {
            Girth girth;
            try {
                girth = call.store.girths.get(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                girth = null;
            }
            if (girth == null || !girth.valid) {
                throw new ApiError(1, "围度记录不存在");
            }
            call.store.access(call.caller, girth.userId);
            chosen.add(girth);
        }
        for (Girth girth : chosen) {
            girth.valid = !"0".equals(call.param("isvalid"));
        }
    }

    /** queryindex LenBust, LenWaist, LenHip, LenArm, LenThigh or LenCalf; value 0 where no record. */
    private static void girthTrendChart(Call call) throws ApiError {
        User target = call.target();
        int index = indexOf(Girth.KEYS, call.param("queryindex"));
        if (index < 0) {
            throw new ApiError(1, "围度项目不正确");
        }
        String granularity = call.has("timegranularity") ? call.param("timegranularity") : "week";
        List<LocalDate[]> buckets = buckets(granularity, endDate(call.param("enddate")));
        List<Girth> girths = call.store.validGirths(target.id);
        JsonArray points = new JsonArray();
        for (LocalDate[] bucket : buckets) {
            double value = 0;
            for (Girth girth : girths) {
                LocalDate day = Store.day(girth.created);
                if (!day.isBefore(bucket[0]) && !day.isAfter(bucket[1]) && girth.lengths[index] > 0) {
                    value = girth.lengths[index];
                }
            }
            JsonObject point = new JsonObject();
            point.addProperty("date", bucketDate(granularity, bucket));
            point.addProperty("value", value);
            points.add(point);
        }
        JsonObject data = new JsonObject();
        data.add("data", points);
        call.data(data);
    }

    private static JsonObject page(int total, int page, JsonArray items) {
        JsonObject data = new JsonObject();
        data.addProperty("totalcount", total);
        data.addProperty("pageindex", page);
        data.add("items", items);
        return data;
    }

    private static int indicator(int index) throws ApiError {
        if (index < 0 || index >= BodyComposition.KEYS.length) {
            throw new ApiError(1, "指标不存在");
        }
        return index;
    }

    private static int indexOf(String[] keys, String key) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equalsIgnoreCase(key == null ? "" : key.trim())) {
                return i;
            }
        }
        return -1;
    }

    /** dateType 4 week, 3 month, 2 quarter, 1 year. */
    private static String granularity(int dateType) {
        switch (dateType) {
            case 1:
                return "year";
            case 2:
                return "quarter";
            case 3:
                return "month";
            default:
                return "week";
        }
    }

    private static LocalDate endDate(String text) {
        LocalDate date = Store.parseDate(text);
        return date == null ? LocalDate.now() : date;
    }

    /**
     * Day ranges (first, last) oldest first, the last ending at end: 7 days (week), 28 days
     * (month), 12 weeks (quarter) or 12 months (year).
     */
    static List<LocalDate[]> buckets(String granularity, LocalDate end) {
        List<LocalDate[]> buckets = new ArrayList<LocalDate[]>();
        if ("year".equalsIgnoreCase(granularity)) {
            for (int i = 11; i >= 0; i--) {
                LocalDate first = end.withDayOfMonth(1).minusMonths(i);
                LocalDate last = i == 0 ? end : first.plusMonths(1).minusDays(1);
                buckets.add(new LocalDate[]{first, last});
            }
        } else if ("quarter".equalsIgnoreCase(granularity)) {
            for (int i = 11; i >= 0; i--) {
                LocalDate last = end.minusWeeks(i);
                buckets.add(new LocalDate[]{last.minusDays(6), last});
            }
        } else {
            int days = "month".equalsIgnoreCase(granularity) ? 28 : 7;
            for (int i = days - 1; i >= 0; i--) {
                LocalDate day = end.minusDays(i);
                buckets.add(new LocalDate[]{day, day});
            }
        }
        return buckets;
    }

    /** A month is named by its first day, a day or week by its last. */
    private static String bucketDate(String granularity, LocalDate[] bucket) {
        LocalDate day = "year".equalsIgnoreCase(granularity) ? bucket[0] : bucket[1];
        return Store.time(Store.startOf(day));
    }

    /** The latest record's value in each range, 0 where there is none. */
    private static double[] bucketValues(List<Record> records, List<LocalDate[]> buckets, int index) {
        double[] values = new double[buckets.size()];
        for (int i = 0; i < buckets.size(); i++) {
            for (Record record : records) {
                LocalDate day = Store.day(record.created);
                if (!day.isBefore(buckets.get(i)[0]) && !day.isAfter(buckets.get(i)[1]) && record.values[index] > 0) {
                    values[i] = record.values[index];
                }
            }
        }
        return values;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

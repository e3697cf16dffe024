/*
 * Keeps the server's state in in-memory maps and lists, with groups and messages taking ids from
 * the shared nextId counter. Users are found by phone or by a token that lasts 30 days, and
 * six-digit verify codes, keyed by phone and kind, expire after ten minutes and work once. access
 * lets a caller act on itself, a member of its family or its own customer, and visibleRecord
 * builds on it. Record and girth queries keep only valid entries, oldest first with ties broken by
 * id, and currentWeight reads the newest record's first value. deleteUser disbands a family the
 * user manages, unbinds a coach's customers and removes its groups, then removes the user's
 * records, girths, messages, invites, push binding and tokens. time writes UTC text, while day and
 * startOf use the system time zone.
 */
package com.welnera.stubs.backend;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Part of the stand-in for the app's backend: the server's data, kept in memory (users, tokens,
 * verify codes, measurements, girth records, families and invites, coach groups and customers,
 * messages, feedback, push ids, uploads, share pages and the served version).
 */
class Store {
    /** The public key the app encrypts passwords with; no private key exists. */
    private static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpj79pwqveLto2r3+/MUzEoRkNZvaJRCOpzCtqt2qb3MGwsB2Un3yVeUlf/ufmrgT1onwqATnvfe4t1bhjVFb8bvey03nXTDkz8QXM30mvtjma5CJmxgfsIp7YpN3SSEZlqNNHCJpvJSUTf7dw98GbWYrGwvRRG8du/FtfMxxaIQIDAQAB";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    static final long DAY = 24L * 60 * 60 * 1000;
    static final String APK_PATH = "files/update.apk";

    static final String KIND_REGISTER = "register";
    static final String KIND_FORGOT = "forgot";
    static final String KIND_UNREGISTER = "unregister";

    static final int PENDING = 0;
    static final int VALID = 1;
    static final int DELETED = 2;

    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;
    String baseUrl = "";

    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<String, Token> tokens = new HashMap<String, Token>();
    final Map<String, VerifyCode> codes = new HashMap<String, VerifyCode>();
    final Map<String, String> lastCodeByPhone = new HashMap<String, String>();
    final Map<Integer, Record> records = new LinkedHashMap<Integer, Record>();
    final Map<Integer, Girth> girths = new LinkedHashMap<Integer, Girth>();
    final Map<Integer, Family> families = new LinkedHashMap<Integer, Family>();
    final List<Invite> invites = new ArrayList<Invite>();
    final Map<String, String> lastInviteByPhone = new HashMap<String, String>();
    /** Coach spid to the user bound to it by /user/checkcoach. */
    final Map<String, Integer> coachBindings = new HashMap<String, Integer>();
    final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
    /** Customer id to its mapping; a customer has one coach. */
    final Map<Integer, Mapping> mappings = new LinkedHashMap<Integer, Mapping>();
    final Map<Integer, Message> messages = new LinkedHashMap<Integer, Message>();
    final List<Feedback> feedback = new ArrayList<Feedback>();
    final Map<Integer, PushBinding> pushBindings = new HashMap<Integer, PushBinding>();
    final Map<String, Upload> uploads = new HashMap<String, Upload>();
    final Map<String, String> sharePages = new HashMap<String, String>();

    String version = "1.0";
    int versionId = 1;
    String versionDescription = "体脂秤";
    String updateContent = "";
    int downloadType = 0;
    String customerHotline = "4000000000";

    static class User {
        int id;
        String phone;
        String password;
        String username = "";
        String headimg = "";
        String birthdate = "";
        int gender;
        double height;
        double weightinitial;
        double weightgoal;
        double weight;
        double cycle;
        int source;
        int usertype;
        int familyId;
        int familystatus;
        int coachid;
        String spid;
        String qq = "";
        String wechat = "";
        String devicenumber = "";
        long created;
    }

    static class Token {
        String value;
        int userId;
        long expires;
    }

    static class VerifyCode {
        String code;
        long expires;
        boolean used;
    }

    static class Record {
        int id;
        int userId;
        int measuredBy;
        long created;
        int state = PENDING;
        int ismenstruation;
        double[] values;
        double impedance;
        double height;
        int gender;
        String birthdate;
    }

    static class Girth {
        static final String[] KEYS = {"lenwaist", "lenhip", "lenbust", "lenarm", "lenthigh", "lencalf"};
        int id;
        int userId;
        long created;
        boolean valid = true;
        double[] lengths = new double[KEYS.length];
    }

    static class Family {
        int id;
        int managerId;
        long created;
    }

    static class Invite {
        String keycode;
        int familyId;
        int inviterId;
        String phone;
        long expires;
        boolean used;
    }

    static class Group {
        int id;
        int coachId;
        String name;
        int sort;
        boolean isDefault;
    }

    static class Mapping {
        int coachId;
        int customerId;
        int groupId;
        String remark = "";
        long created;
    }

    static class Message {
        int id;
        int toUserId;
        int fromUserId;
        int type;
        String title;
        String content;
        String headimg;
        int confirmstatus;
        int readstatus;
        long updated;
    }

    static class Feedback {
        int userId;
        String content;
        String contact;
        long created;
    }

    static class PushBinding {
        String clientId;
        String deviceNumber;
        long updated;
    }

    static class Upload {
        final String name;
        final String contentType;
        final byte[] bytes;

        Upload(String name, String contentType, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    Store() {
        // An empty zip archive stands for the update package.
        byte[] emptyZip = new byte[22];
        emptyZip[0] = 'P';
        emptyZip[1] = 'K';
        emptyZip[2] = 5;
        emptyZip[3] = 6;
        uploads.put(APK_PATH, new Upload("update.apk", "application/vnd.android.package-archive", emptyZip));
    }

    int nextId() {
        return nextId++;
    }

    /**
     * Wall-clock time from java.time: under Robolectric a direct System.currentTimeMillis() call
     * reads the paused test clock instead.
     */
    static long now() {
        return Instant.now().toEpochMilli();
    }

    /** UTC time with a literal Z, which is how the app parses it. */
    static String time(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.UTC).format(TIME);
    }

    static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static long startOf(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** "1990-1-1" and "1990-01-01" give "1990-01-01"; "" when it is no date. */
    static String normalizeDate(String text) {
        LocalDate date = parseDate(text);
        return date == null ? "" : date.toString();
    }

    static LocalDate parseDate(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("[-/.]");
        if (parts.length < 3) {
            return null;
        }
        try {
            return LocalDate.of(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim().length() > 2 ? parts[2].trim().substring(0, 2) : parts[2].trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static int age(String birthdate) {
        LocalDate date = parseDate(birthdate);
        if (date == null) {
            return 0;
        }
        return Math.max(0, Period.between(date, LocalDate.now()).getYears());
    }

    String randomDigits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    // ---- users, tokens, codes, passwords

    User userByPhone(String phone) {
        if (phone == null) {
            return null;
        }
        for (User user : users.values()) {
            if (user.phone.equals(phone.trim())) {
                return user;
            }
        }
        return null;
    }

    User userByToken(String value) {
        if (value == null) {
            return null;
        }
        Token token = tokens.get(value);
        if (token == null || token.expires <= now()) {
            return null;
        }
        return users.get(token.userId);
    }

    String issueToken(User user) {
        Token token = new Token();
        token.value = UUID.randomUUID().toString().replace("-", "");
        token.userId = user.id;
        token.expires = now() + 30 * DAY;
        tokens.put(token.value, token);
        return token.value;
    }

    void revokeTokens(int userId) {
        tokens.values().removeIf(token -> token.userId == userId);
    }

    String issueCode(String phone, String kind) {
        VerifyCode code = new VerifyCode();
        code.code = randomDigits(6);
        code.expires = now() + 10 * 60 * 1000;
        codes.put(phone + "|" + kind, code);
        lastCodeByPhone.put(phone, code.code);
        System.out.println("verify code for " + phone + ": " + code.code);
        return code.code;
    }

    void useCode(String phone, String kind, String text) throws BackendServer.ApiError {
        VerifyCode code = codes.get(phone + "|" + kind);
        if (code == null || code.used || text == null || !code.code.equals(text.trim())) {
            throw new BackendServer.ApiError(1, "验证码错误");
        }
        if (code.expires <= now()) {
            throw new BackendServer.ApiError(1, "验证码已过期，请重新获取");
        }
        code.used = true;
    }

    static void checkPhone(String phone) throws BackendServer.ApiError {
        if (phone == null || !phone.trim().matches("1\\d{10}")) {
            throw new BackendServer.ApiError(1, "手机号格式不正确");
        }
    }

    /**
     * The stored credential: the app's RSA (no padding) + Base64 text of the password. With no
     * private key the text itself is the credential; a password that comes as plain text (the
     * visitor flow) is encrypted here with the same key, so both forms meet.
     */
    static String credential(String password) {
        if (password == null) {
            return "";
        }
        String text = password.replaceAll("\\s", "");
        try {
            if (Base64.getDecoder().decode(text).length == 128) {
                return text;
            }
        } catch (IllegalArgumentException e) {
            // plain text
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(RSA_PUBLIC)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "plain:" + password;
        }
    }

    static boolean passwordMatches(User user, String password) {
        return user.password != null && password != null && user.password.equals(credential(password));
    }

    /**
     * The target a caller may act on: itself, a member of its family, or (a coach) its customer.
     * Otherwise 1002 (no such user), 2002 (no longer the coach's customer) or 2003 (no longer in
     * the family).
     */
    User access(User caller, int targetId) throws BackendServer.ApiError {
        User target = users.get(targetId);
        if (target == null) {
            throw new BackendServer.ApiError(1002, "该用户已注销");
        }
        if (target.id == caller.id) {
            return target;
        }
        if (caller.familyId != 0 && caller.familyId == target.familyId) {
            return target;
        }
        Mapping mapping = mappings.get(target.id);
        if (mapping != null && mapping.coachId == caller.id) {
            return target;
        }
        if (caller.usertype == 1) {
            throw new BackendServer.ApiError(2002, "该用户已退出您的客户关系");
        }
        throw new BackendServer.ApiError(2003, "该用户已经不在你的家庭中");
    }

    JsonObject userJson(User user, User viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("username", user.username);
        json.addProperty("headimg", user.headimg);
        json.addProperty("phone", user.phone);
        json.addProperty("birthdate", user.birthdate);
        json.addProperty("age", age(user.birthdate));
        json.addProperty("gender", user.gender);
        json.addProperty("height", user.height);
        json.addProperty("weightinitial", user.weightinitial);
        json.addProperty("weightgoal", user.weightgoal);
        json.addProperty("weight", currentWeight(user));
        json.addProperty("cycle", user.cycle);
        json.addProperty("source", user.source);
        json.addProperty("usertype", user.usertype);
        json.addProperty("familystatus", user.familystatus);
        Mapping mapping = mappings.get(user.id);
        json.addProperty("coachremark", mapping != null && viewer != null && mapping.coachId == viewer.id ? mapping.remark : "");
        json.addProperty("coachid", user.coachid);
        for (int i = 1; i <= 5; i++) {
            json.add("expand" + i, JsonNull.INSTANCE);
        }
        return json;
    }

    String displayName(User user) {
        return user.username == null || user.username.isEmpty() ? user.phone : user.username;
    }

    /** The latest valid record's weight, or the weight the user set when there is none. */
    double currentWeight(User user) {
        Record last = lastRecord(user.id);
        return last != null ? last.values[0] : user.weight;
    }

    // ---- measurements

    /** Valid records of a user, oldest first. */
    List<Record> validRecords(int userId) {
        List<Record> list = new ArrayList<Record>();
        for (Record record : records.values()) {
            if (record.userId == userId && record.state == VALID) {
                list.add(record);
            }
        }
        list.sort(Comparator.comparingLong((Record record) -> record.created).thenComparingInt(record -> record.id));
        return list;
    }

    Record lastRecord(int userId) {
        List<Record> list = validRecords(userId);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** A record the caller may see: its owner's or, for a visitor record, the coach who measured it. */
    Record visibleRecord(User caller, int id) throws BackendServer.ApiError {
        Record record = records.get(id);
        if (record == null || record.state == DELETED) {
            throw new BackendServer.ApiError(1, "测量记录不存在");
        }
        if (record.userId == 0) {
            if (record.measuredBy != caller.id) {
                throw new BackendServer.ApiError(1, "测量记录不存在");
            }
        } else {
            access(caller, record.userId);
        }
        return record;
    }

    /** A record as the app's ScaleDetailEntity reads it, with the caption and colour of each value. */
    JsonObject recordJson(Record record) {
        JsonObject json = new JsonObject();
        json.addProperty("id", record.id);
        json.addProperty("created", time(record.created));
        json.addProperty("userid", record.userId);
        int age = age(record.birthdate);
        for (int i = 0; i < BodyComposition.KEYS.length; i++) {
            json.addProperty(BodyComposition.KEYS[i], record.values[i]);
        }
        for (int i = 0; i < BodyComposition.KEYS.length; i++) {
            if (record.values[i] > 0) {
                json.add(BodyComposition.KEYS[i] + "_con", BodyComposition.tip(
                        BodyComposition.scale(i, record.gender, age, record.height, record.values[0]), record.values[i]));
            }
        }
        json.addProperty("height", record.height);
        json.addProperty("gender", record.gender);
        json.addProperty("birthdate", record.birthdate);
        int bodyType = BodyComposition.bodyType(record.values[1], record.values[2], record.gender);
        json.addProperty("bodytype", bodyType);
        json.addProperty("bodytypedescription", BodyComposition.bodyTypeDescription(bodyType));
        json.addProperty("ismenstruation", record.ismenstruation);
        json.addProperty("impedance", record.impedance);
        return json;
    }

    /** Valid girth records of a user, oldest first. */
    List<Girth> validGirths(int userId) {
        List<Girth> list = new ArrayList<Girth>();
        for (Girth girth : girths.values()) {
            if (girth.userId == userId && girth.valid) {
                list.add(girth);
            }
        }
        list.sort(Comparator.comparingLong((Girth girth) -> girth.created).thenComparingInt(girth -> girth.id));
        return list;
    }

    JsonObject girthJson(Girth girth) {
        JsonObject json = new JsonObject();
        json.addProperty("id", girth.id);
        for (int i = 0; i < Girth.KEYS.length; i++) {
            json.addProperty(Girth.KEYS[i], girth.lengths[i]);
        }
        json.addProperty("created", time(girth.created));
        return json;
    }

    // ---- coaches, families, messages

    Group defaultGroup(int coachId) {
        for (Group group : groups.values()) {
            if (group.coachId == coachId && group.isDefault) {
                return group;
            }
        }
        Group group = new Group();
        group.id = nextId();
        group.coachId = coachId;
        group.name = "默认分组";
        group.isDefault = true;
        groups.put(group.id, group);
        return group;
    }

    /** Makes the customer this coach's, in the coach's default group; an earlier coach is dropped. */
    void bindCustomer(User coach, User customer) {
        Mapping mapping = new Mapping();
        mapping.coachId = coach.id;
        mapping.customerId = customer.id;
        mapping.groupId = defaultGroup(coach.id).id;
        mapping.created = now();
        mappings.put(customer.id, mapping);
        customer.coachid = coach.id;
    }

    void unbindCustomer(User customer) {
        mappings.remove(customer.id);
        customer.coachid = 0;
    }

    Message message(int to, int from, int type, String title, String content, String headimg) {
        Message message = new Message();
        message.id = nextId();
        message.toUserId = to;
        message.fromUserId = from;
        message.type = type;
        message.title = title;
        message.content = content;
        message.headimg = headimg;
        message.updated = now();
        messages.put(message.id, message);
        return message;
    }

    /** Tells a customer's coach about a kept measurement (a type-3 message). */
    void reportMeasurement(User customer, Record record) {
        if (customer.coachid == 0 || !users.containsKey(customer.coachid)) {
            return;
        }
        JsonObject info = new JsonObject();
        info.addProperty("description", displayName(customer) + "完成了一次测量");
        info.addProperty("phone", customer.phone);
        info.addProperty("weight", String.valueOf(record.values[0]));
        info.addProperty("bodyfatrate", String.valueOf(record.values[2]));
        info.addProperty("bmi", String.valueOf(record.values[1]));
        info.addProperty("visceralfatindex", BodyComposition.format(record.values[5], 0));
        info.addProperty("basalmetabolicrate", BodyComposition.format(record.values[9], 0));
        info.addProperty("created", time(record.created));
        message(customer.coachid, customer.id, 3, displayName(customer), info.toString(), customer.headimg);
    }

    void leaveFamily(User user) {
        user.familyId = 0;
        user.familystatus = 0;
    }

    void disbandFamily(int familyId) {
        for (User member : users.values()) {
            if (member.familyId == familyId) {
                leaveFamily(member);
            }
        }
        families.remove(familyId);
        invites.removeIf(invite -> invite.familyId == familyId);
    }

    /** Removes a user and everything that hangs on it. */
    void deleteUser(User user) {
        if (user.familystatus == 2) {
            disbandFamily(user.familyId);
        }
        leaveFamily(user);
        if (user.usertype == 1) {
            for (User customer : new ArrayList<User>(users.values())) {
                Mapping mapping = mappings.get(customer.id);
                if (mapping != null && mapping.coachId == user.id) {
                    unbindCustomer(customer);
                }
            }
            groups.values().removeIf(group -> group.coachId == user.id);
            coachBindings.values().removeIf(id -> id == user.id);
        }
        unbindCustomer(user);
        records.values().removeIf(record -> record.userId == user.id);
        girths.values().removeIf(girth -> girth.userId == user.id);
        messages.values().removeIf(message -> message.toUserId == user.id || message.fromUserId == user.id);
        invites.removeIf(invite -> invite.inviterId == user.id);
        pushBindings.remove(user.id);
        revokeTokens(user.id);
        users.remove(user.id);
    }

    String sharePage(String token) {
        return sharePages.get(token);
    }
}

package com.welnera.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welnera.stubs.backend.BackendServer.ApiError;
import com.welnera.stubs.backend.BackendServer.Call;
import com.welnera.stubs.backend.Store.Group;
import com.welnera.stubs.backend.Store.Mapping;
import com.welnera.stubs.backend.Store.Message;
import com.welnera.stubs.backend.Store.Record;
import com.welnera.stubs.backend.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in for the app's backend: the nutrition adviser (coach) side: coach login,
 * inviting and keeping customers, teams (groups) with their order, remarks, and saving a visitor
 * measured by the coach as a new customer.
 */
final class CoachHandlers {
    private CoachHandlers() {
    }

    static void register(BackendServer server) {
        server.route("/user/checkcoach", false, CoachHandlers::checkCoach);
        server.route("/user/GetCustomerCoach", false, CoachHandlers::getCustomerCoach);
        server.route("/User/DeleteCoach", false, CoachHandlers::deleteCoach);
        server.route("coach/addcustomer", false, CoachHandlers::addCustomer);
        server.route("Message/UpdateConfirmStatus", false, CoachHandlers::confirmInvitation);
        server.route("/coachgroup/get", false, CoachHandlers::getGroups);
        server.route("/CoachGroup/Add", false, CoachHandlers::addGroup);
        server.route("/CoachGroup/UpdateCoachGroupName", false, CoachHandlers::renameGroup);
        server.route("/CoachGroup/Delete", false, CoachHandlers::deleteGroup);
        server.route("/coachgroup/updatesort", false, CoachHandlers::sortGroups);
        server.route("/CoachGroup/ChangeCoachGroup", false, CoachHandlers::changeGroup);
        server.route("/Coach/UpdateRemark", false, CoachHandlers::updateRemark);
        server.route("/CoachGroup/DeleteUserMapping", false, CoachHandlers::deleteCustomer);
        server.route("/Visitor/SaveVisitorInfo", false, CoachHandlers::saveVisitor);
    }

    /** The provisioned coach account (spid, PIN) makes the caller a coach with a default group. */
    private static void checkCoach(Call call) throws ApiError {
        String spid = call.param("spid") == null ? "" : call.param("spid").trim();
        if (!BackendServer.COACH_SPID.equals(spid) || !BackendServer.COACH_PIN.equals(call.param("pin"))) {
            throw new ApiError(1, "账号或密码错误");
        }
        Integer bound = call.store.coachBindings.get(spid);
        if (bound != null && bound != call.caller.id && call.store.users.containsKey(bound)) {
            throw new ApiError(1, "该账号已被其他用户绑定");
        }
        call.store.coachBindings.put(spid, call.caller.id);
        call.caller.usertype = 1;
        call.caller.spid = spid;
        call.store.defaultGroup(call.caller.id);
    }

    /** No "data" key when the caller has no coach. */
    private static void getCustomerCoach(Call call) {
        User coach = call.store.users.get(call.caller.coachid);
        if (coach != null) {
            call.data(call.store.userJson(coach, call.caller));
        }
    }

    private static void deleteCoach(Call call) throws ApiError {
        if (call.caller.coachid == 0) {
            throw new ApiError(1, "您还没有绑定营养顾问");
        }
        call.store.unbindCustomer(call.caller);
    }

    /** Sends the user with this phone an invitation (type-1 message) the user may agree to. */
    private static void addCustomer(Call call) throws ApiError {
        User coach = coach(call);
        String phone = call.required("phone");
        Store.checkPhone(phone);
        User user = call.store.userByPhone(phone);
        if (user == null) {
            throw new ApiError(1002, "该手机号未注册");
        }
        if (user.id == coach.id) {
            throw new ApiError(1, "不能添加自己为客户");
        }
        if (user.coachid == coach.id) {
            throw new ApiError(1, "该用户已是您的客户");
        }
        String name = call.store.displayName(coach);
        call.store.message(user.id, coach.id, 1, name, "营养顾问" + name + "邀请您成为TA的客户", coach.headimg);
        call.data("邀请已发送");
    }

    /** Agreeing to a coach's invitation: the caller becomes that coach's customer. */
    private static void confirmInvitation(Call call) throws ApiError {
        Store store = call.store;
        Message message = store.messages.get(call.intParam("messageId", 0));
        if (message == null || message.toUserId != call.caller.id || message.type != 1) {
            throw new ApiError(1, "邀请不存在");
        }
        if (message.confirmstatus != 0) {
            throw new ApiError(1, "该邀请已处理");
        }
        User coach = store.users.get(message.fromUserId);
        if (coach == null || coach.usertype != 1) {
            throw new ApiError(1002, "该营养顾问已注销");
        }
        message.confirmstatus = 1;
        message.updated = Store.now();
        for (Message other : store.messages.values()) {
            if (other != message && other.toUserId == call.caller.id && other.type == 1 && other.confirmstatus == 0) {
                other.confirmstatus = 2;
            }
        }
        store.bindCustomer(coach, call.caller);
    }

    /** The coach's groups, default first then in the coach's order, each with its customers. */
    private static void getGroups(Call call) throws ApiError {
        User coach = coach(call);
        JsonArray data = new JsonArray();
        for (Group group : groupsOf(call.store, coach)) {
            JsonArray users = new JsonArray();
            for (Mapping mapping : call.store.mappings.values()) {
                User customer = call.store.users.get(mapping.customerId);
                if (mapping.groupId == group.id && customer != null) {
                    users.add(call.store.userJson(customer, coach));
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("groupid", group.id);
            item.addProperty("groupname", group.name);
            item.add("users", users);
            data.add(item);
        }
        call.data(data);
    }

    private static void addGroup(Call call) throws ApiError {
        User coach = coach(call);
        String name = call.required("name");
        int sort = 0;
        for (Group group : groupsOf(call.store, coach)) {
            sort = Math.max(sort, group.sort + 1);
        }
        Group group = new Group();
        group.id = call.store.nextId();
        group.coachId = coach.id;
        group.name = name;
        group.sort = sort;
        call.store.groups.put(group.id, group);
        call.data(group.id);
    }

    private static void renameGroup(Call call) throws ApiError {
        Group group = ownGroup(call, call.intParam("groupid", 0));
        group.name = call.required("groupname");
    }

    /** The group's customers move to the default group. */
    private static void deleteGroup(Call call) throws ApiError {
        Group group = ownGroup(call, call.intParam("groupId", 0));
        if (group.isDefault) {
            throw new ApiError(1, "默认分组不可删除");
        }
        Group defaultGroup = call.store.defaultGroup(group.coachId);
        for (Mapping mapping : call.store.mappings.values()) {
            if (mapping.groupId == group.id) {
                mapping.groupId = defaultGroup.id;
            }
        }
        call.store.groups.remove(group.id);
    }

    private static void sortGroups(Call call) throws ApiError {
        List<Group> order = new ArrayList<Group>();
        for (String id : call.params("groupids")) {
            try {
                order.add(ownGroup(call, Integer.parseInt(id.trim())));
            } catch (NumberFormatException e) {
                throw new ApiError(1, "分组不存在");
            }
        }
        for (int i = 0; i < order.size(); i++) {
            order.get(i).sort = i;
        }
    }

    private static void changeGroup(Call call) throws ApiError {
        Group group = ownGroup(call, call.intParam("coachgroupid", 0));
        customerMapping(call).groupId = group.id;
    }

    private static void updateRemark(Call call) throws ApiError {
        customerMapping(call).remark = call.param("content") == null ? "" : call.param("content").trim();
    }

    private static void deleteCustomer(Call call) throws ApiError {
        Mapping mapping = customerMapping(call);
        call.store.unbindCustomer(call.store.users.get(mapping.customerId));
    }

    /**
     * A visitor the coach measured registers: the code is checked, the user created with the
     * plain-text password, the visitor record becomes the user's, and the user the coach's
     * customer.
     */
    private static void saveVisitor(Call call) throws ApiError {
        Store store = call.store;
        String phone = call.required("phone");
        Store.checkPhone(phone);
        User user = store.userByPhone(phone);
        if (user != null && !user.username.isEmpty()) {
            throw new ApiError(1, "该手机号已注册");
        }
        String username = call.required("UserName");
        if (!username.matches("[0-9a-zA-Z\\u4e00-\\u9fa5_]{1,20}")) {
            throw new ApiError(1, "用户名只能包含中文、字母、数字和下划线");
        }
        String password = call.required("pwd");
        Record record = store.visibleRecord(call.caller, call.intParam("measureRecordId", 0));
        if (record.userId != 0) {
            throw new ApiError(1, "测量记录已保存");
        }
        store.useCode(phone, Store.KIND_REGISTER, call.param("code"));
        if (user == null) {
            user = new User();
            user.id = store.nextId();
            user.phone = phone;
            user.created = Store.now();
            store.users.put(user.id, user);
        }
        user.password = Store.credential(password);
        user.username = username;
        user.birthdate = Store.normalizeDate(call.param("Birthdate"));
        user.gender = call.intParam("Gender", 2) == 1 ? 1 : 2;
        user.height = call.doubleParam("Height", record.height);
        user.devicenumber = call.has("DeviceNumber") ? call.param("DeviceNumber") : user.devicenumber;
        user.source = call.intParam("Source", user.source);
        user.weight = call.doubleParam("weight", record.values[0]);
        record.userId = user.id;
        record.state = Store.VALID;
        if (call.caller.usertype == 1) {
            store.bindCustomer(call.caller, user);
            store.reportMeasurement(user, record);
        }
    }

    private static User coach(Call call) throws ApiError {
        if (call.caller.usertype != 1) {
            throw new ApiError(1, "您还不是营养顾问");
        }
        return call.caller;
    }

    private static List<Group> groupsOf(Store store, User coach) {
        store.defaultGroup(coach.id);
        List<Group> list = new ArrayList<Group>();
        for (Group group : store.groups.values()) {
            if (group.coachId == coach.id) {
                list.add(group);
            }
        }
        list.sort(Comparator.comparingInt((Group group) -> group.isDefault ? 0 : 1)
                .thenComparingInt(group -> group.sort).thenComparingInt(group -> group.id));
        return list;
    }

    private static Group ownGroup(Call call, int id) throws ApiError {
        User coach = coach(call);
        Group group = call.store.groups.get(id);
        if (group == null || group.coachId != coach.id) {
            throw new ApiError(1, "分组不存在");
        }
        return group;
    }

    /** The mapping of param customerid to the calling coach, or 2002. */
    private static Mapping customerMapping(Call call) throws ApiError {
        User coach = coach(call);
        Mapping mapping = call.store.mappings.get(call.intParam("customerid", 0));
        if (mapping == null || mapping.coachId != coach.id) {
            throw new ApiError(2002, "该用户已退出您的客户关系");
        }
        return mapping;
    }
}

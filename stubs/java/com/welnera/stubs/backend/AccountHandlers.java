package com.welnera.stubs.backend;

import com.google.gson.JsonObject;
import com.welnera.stubs.backend.BackendServer.ApiError;
import com.welnera.stubs.backend.BackendServer.Call;
import com.welnera.stubs.backend.Store.User;

/**
 * Part of the stand-in for the app's backend: accounts, sessions, verify codes, profiles,
 * avatars, weight goals, push ids, feedback and the served version.
 */
final class AccountHandlers {
    private AccountHandlers() {
    }

    static void register(BackendServer server) {
        server.route("/User/LoginExt", true, AccountHandlers::login);
        server.route("/User/GetVerifyCode", true, AccountHandlers::getVerifyCode);
        server.route("/User/CheckVerifyCodeExt", true, AccountHandlers::checkVerifyCode);
        server.route("/User/Add", true, AccountHandlers::addProfile);
        server.route("/User/ForgotPasswordExt", true, AccountHandlers::forgotPassword);
        server.route("/User/ChangePasswordExt", false, AccountHandlers::changePassword);
        server.route("/User/GetUnregisterVerifyCode", false, AccountHandlers::getUnregisterCode);
        server.route("/User/UnregisterUser", false, AccountHandlers::unregister);
        server.route("/User/Logout", false, AccountHandlers::logout);
        server.route("user/getbyid", false, AccountHandlers::getById);
        server.route("/User/UpdateById", false, AccountHandlers::updateById);
        server.route("/Image/Upload", false, AccountHandlers::uploadImage);
        server.route("/user/changeweightsetting", false, AccountHandlers::changeWeightSetting);
        server.route("/User/UploadClientID", false, AccountHandlers::uploadClientId);
        server.route("/feedback/add", false, AccountHandlers::addFeedback);
        server.route("/system/getversion", true, AccountHandlers::getVersion);
        server.route("/System/ExistEquipment", true, AccountHandlers::existEquipment);
    }

    private static void login(Call call) throws ApiError {
        User user = call.store.userByPhone(call.param("phone"));
        if (user == null) {
            throw new ApiError(1002, "该手机号未注册");
        }
        if (!Store.passwordMatches(user, call.param("pwd"))) {
            throw new ApiError(1, "密码错误");
        }
        call.data(call.store.userJson(user, user));
        call.reply.addProperty("token", call.store.issueToken(user));
    }

    /** type "" is a registration code, "2" a forgotten-password code. */
    private static void getVerifyCode(Call call) throws ApiError {
        String phone = call.required("phone");
        Store.checkPhone(phone);
        User user = call.store.userByPhone(phone);
        if ("2".equals(call.param("type"))) {
            if (user == null) {
                throw new ApiError(1002, "该手机号未注册");
            }
            call.store.issueCode(phone, Store.KIND_FORGOT);
        } else {
            if (user != null && !user.username.isEmpty()) {
                throw new ApiError(1, "该手机号已注册");
            }
            call.store.issueCode(phone, Store.KIND_REGISTER);
        }
    }

    /** Registration: checks the code and creates the account, whose profile /User/Add fills in. */
    private static void checkVerifyCode(Call call) throws ApiError {
        String phone = call.required("phone");
        Store.checkPhone(phone);
        String password = call.required("pwd");
        User user = call.store.userByPhone(phone);
        if (user != null && !user.username.isEmpty()) {
            throw new ApiError(1, "该手机号已注册");
        }
        call.store.useCode(phone, Store.KIND_REGISTER, call.param("code"));
        if (user == null) {
            user = new User();
            user.id = call.store.nextId();
            user.phone = phone;
            user.created = Store.now();
            call.store.users.put(user.id, user);
        }
        user.password = Store.credential(password);
        if (call.has("devicenumber")) {
            user.devicenumber = call.param("devicenumber");
        }
    }

    /**
     * Completes the profile of a registered phone and logs it in. A coach calling it (assisted
     * registration) gets the new user as a customer.
     */
    private static void addProfile(Call call) throws ApiError {
        User user = call.store.userByPhone(call.param("phone"));
        if (user == null) {
            throw new ApiError(1002, "该手机号未注册");
        }
        User caller = call.caller;
        boolean isOwnCoach = caller != null && user.coachid == caller.id;
        if (!user.username.isEmpty() && (caller == null || caller.id != user.id) && !isOwnCoach) {
            throw new ApiError(1, "该手机号已注册");
        }
        String username = call.required("username");
        if (!username.matches("[0-9a-zA-Z\\u4e00-\\u9fa5_]{1,20}")) {
            throw new ApiError(1, "用户名只能包含中文、字母、数字和下划线");
        }
        user.username = username;
        user.birthdate = Store.normalizeDate(call.param("birthdate"));
        user.gender = call.intParam("gender", user.gender);
        user.height = call.doubleParam("height", user.height);
        user.qq = call.has("qq") ? call.param("qq") : user.qq;
        user.wechat = call.has("wechat") ? call.param("wechat") : user.wechat;
        user.devicenumber = call.has("devicenumber") ? call.param("devicenumber") : user.devicenumber;
        user.source = call.intParam("source", user.source);
        if (caller != null && caller.usertype == 1 && caller.id != user.id && user.coachid == 0) {
            call.store.bindCustomer(caller, user);
        }
        call.data(call.store.userJson(user, user));
        call.reply.addProperty("token", call.store.issueToken(user));
    }

    private static void forgotPassword(Call call) throws ApiError {
        String phone = call.required("phone");
        User user = call.store.userByPhone(phone);
        if (user == null) {
            throw new ApiError(1002, "该手机号未注册");
        }
        String password = call.required("pwd");
        call.store.useCode(phone, Store.KIND_FORGOT, call.param("code"));
        user.password = Store.credential(password);
    }

    private static void changePassword(Call call) throws ApiError {
        User user = call.target();
        if (!Store.passwordMatches(user, call.param("Oldpwd"))) {
            throw new ApiError(1, "原密码错误");
        }
        user.password = Store.credential(call.required("pwd"));
    }

    private static void getUnregisterCode(Call call) throws ApiError {
        call.store.issueCode(call.caller.phone, Store.KIND_UNREGISTER);
    }

    private static void unregister(Call call) throws ApiError {
        call.store.useCode(call.caller.phone, Store.KIND_UNREGISTER, call.param("code"));
        call.store.deleteUser(call.caller);
    }

    private static void logout(Call call) {
        call.store.revokeTokens(call.caller.id);
        call.store.pushBindings.remove(call.caller.id);
    }

    private static void getById(Call call) throws ApiError {
        User user = call.store.access(call.caller, call.intParam("id", call.caller.id));
        call.data(call.store.userJson(user, call.caller));
    }

    /** Updates only the fields sent; photo and headimg both set the avatar. */
    private static void updateById(Call call) throws ApiError {
        User user = call.store.access(call.caller, call.intParam("id", call.caller.id));
        if (call.has("username")) {
            String username = call.param("username").trim();
            if (!username.matches("[0-9a-zA-Z\\u4e00-\\u9fa5_]{1,20}")) {
                throw new ApiError(1, "用户名只能包含中文、字母、数字和下划线");
            }
            user.username = username;
        }
        if (call.has("birthdate")) {
            String birthdate = Store.normalizeDate(call.param("birthdate"));
            if (birthdate.isEmpty()) {
                throw new ApiError(1, "生日格式不正确");
            }
            user.birthdate = birthdate;
        }
        if (call.has("headimg")) {
            user.headimg = call.param("headimg");
        }
        if (call.has("photo")) {
            user.headimg = call.param("photo");
        }
        user.gender = call.intParam("gender", user.gender);
        user.height = call.doubleParam("height", user.height);
    }

    /** Stores the picture, serves it under upload/ and makes it the target user's avatar. */
    private static void uploadImage(Call call) throws ApiError {
        User user = call.target();
        Store.Upload file = call.files.get("pic");
        if (file == null || file.bytes.length == 0) {
            throw new ApiError(1, "提交图片失败，请重试");
        }
        String path = "upload/" + user.id + "_" + call.store.nextId() + ".jpg";
        call.store.uploads.put(path, new Store.Upload(file.name, "image/jpeg", file.bytes));
        user.headimg = call.store.baseUrl + path;
        call.data(user.headimg);
    }

    private static void changeWeightSetting(Call call) throws ApiError {
        User user = call.target();
        user.weightinitial = call.doubleParam("weightinitial", user.weightinitial);
        user.weightgoal = call.doubleParam("weightgoal", user.weightgoal);
        user.cycle = call.doubleParam("cycle", user.cycle);
        double weight = call.doubleParam("weight", 0);
        if (weight > 0) {
            user.weight = weight;
        }
    }

    private static void uploadClientId(Call call) throws ApiError {
        Store.PushBinding binding = new Store.PushBinding();
        binding.clientId = call.required("clientId");
        binding.deviceNumber = call.param("deviceNumber");
        binding.updated = Store.now();
        call.store.pushBindings.put(call.caller.id, binding);
    }

    private static void addFeedback(Call call) throws ApiError {
        Store.Feedback feedback = new Store.Feedback();
        feedback.userId = call.caller.id;
        feedback.content = call.required("content");
        feedback.contact = call.param("contact");
        feedback.created = Store.now();
        call.store.feedback.add(feedback);
    }

    private static void getVersion(Call call) {
        Store store = call.store;
        JsonObject data = new JsonObject();
        data.addProperty("version", store.version);
        data.addProperty("versionid", store.versionId);
        data.addProperty("downloadpath", store.baseUrl + Store.APK_PATH);
        data.addProperty("description", store.versionDescription);
        data.addProperty("updatecontent", store.updateContent);
        data.addProperty("downloadtype", store.downloadType);
        data.addProperty("customerhotline", store.customerHotline);
        call.data(data);
    }

    /** Every scale is allowed; only a missing address is refused. */
    private static void existEquipment(Call call) throws ApiError {
        call.required("macid");
    }
}

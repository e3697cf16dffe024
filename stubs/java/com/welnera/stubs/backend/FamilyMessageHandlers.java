package com.welnera.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welnera.stubs.backend.BackendServer.ApiError;
import com.welnera.stubs.backend.BackendServer.Call;
import com.welnera.stubs.backend.Store.Family;
import com.welnera.stubs.backend.Store.Invite;
import com.welnera.stubs.backend.Store.Message;
import com.welnera.stubs.backend.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in for the app's backend: family groups (members, invites by code, quitting,
 * removing a member) and the message inbox.
 */
final class FamilyMessageHandlers {
    private static final int PAGE_SIZE = 20;

    private FamilyMessageHandlers() {
    }

    static void register(BackendServer server) {
        server.route("/familynew/getfamilymembers", false, FamilyMessageHandlers::getMembers);
        server.route("/familynew/invitemember", false, FamilyMessageHandlers::invite);
        server.route("/familynew/joinfamily", false, FamilyMessageHandlers::join);
        server.route("/familynew/quitfamily", false, FamilyMessageHandlers::quit);
        server.route("/familynew/eliminateMember", false, FamilyMessageHandlers::eliminate);
        server.route("/Message/GetPager", false, FamilyMessageHandlers::getMessages);
        server.route("/Message/HasMessage", false, FamilyMessageHandlers::hasMessage);
        server.route("/message/deletebyid", false, FamilyMessageHandlers::deleteMessage);
    }

    /** Everyone in the user's family, the user included; the manager first. */
    private static void getMembers(Call call) throws ApiError {
        User target = call.target();
        List<User> members = new ArrayList<User>();
        if (target.familyId != 0) {
            for (User user : call.store.users.values()) {
                if (user.familyId == target.familyId) {
                    members.add(user);
                }
            }
            members.sort(Comparator.comparingInt((User user) -> -user.familystatus).thenComparingInt(user -> user.id));
        }
        JsonArray data = new JsonArray();
        for (User user : members) {
            data.add(call.store.userJson(user, call.caller));
        }
        call.data(data);
    }

    /**
     * A manager, or a user with no family (who becomes its manager), invites a phone; the code goes
     * out as an SMS would (logged) and as a message when the phone is registered.
     */
    private static void invite(Call call) throws ApiError {
        Store store = call.store;
        User caller = call.caller;
        String phone = call.required("receivemmobile");
        Store.checkPhone(phone);
        if (caller.familystatus == 1) {
            throw new ApiError(1, "只有家庭管理员可以邀请成员");
        }
        if (phone.equals(caller.phone)) {
            throw new ApiError(1, "不能邀请自己");
        }
        User invitee = store.userByPhone(phone);
        if (invitee != null && invitee.familyId != 0) {
            throw new ApiError(1, invitee.familyId == caller.familyId ? "该用户已是您的家庭成员" : "该用户已加入其他家庭");
        }
        if (caller.familyId == 0) {
            Family family = new Family();
            family.id = store.nextId();
            family.managerId = caller.id;
            family.created = Store.now();
            store.families.put(family.id, family);
            caller.familyId = family.id;
            caller.familystatus = 2;
        }
        Invite invite = new Invite();
        invite.keycode = store.randomDigits(6);
        invite.familyId = caller.familyId;
        invite.inviterId = caller.id;
        invite.phone = phone;
        invite.expires = Store.now() + 7 * Store.DAY;
        store.invites.add(invite);
        store.lastInviteByPhone.put(phone, invite.keycode);
        System.out.println("family invite code for " + phone + ": " + invite.keycode);
        if (invitee != null) {
            store.message(invitee.id, caller.id, 2, "家庭邀请",
                    store.displayName(caller) + "邀请您加入TA的家庭，邀请码：" + invite.keycode, caller.headimg);
        }
    }

    private static void join(Call call) throws ApiError {
        Store store = call.store;
        User caller = call.caller;
        String keycode = call.required("keycode");
        Invite found = null;
        for (Invite invite : store.invites) {
            if (invite.keycode.equals(keycode) && !invite.used && invite.phone.equals(caller.phone)) {
                found = invite;
            }
        }
        if (found == null || found.expires <= Store.now() || !store.families.containsKey(found.familyId)) {
            throw new ApiError(1, "邀请码无效");
        }
        if (caller.familyId != 0) {
            throw new ApiError(1, "您已加入家庭，请先退出当前家庭");
        }
        found.used = true;
        caller.familyId = found.familyId;
        caller.familystatus = 1;
    }

    /** A member leaves; a manager disbands the family. */
    private static void quit(Call call) throws ApiError {
        User caller = call.caller;
        if (caller.familyId == 0) {
            throw new ApiError(1, "您还没有加入家庭");
        }
        if (caller.familystatus == 2) {
            call.store.disbandFamily(caller.familyId);
        } else {
            call.store.leaveFamily(caller);
        }
    }

    private static void eliminate(Call call) throws ApiError {
        User caller = call.caller;
        if (caller.familystatus != 2) {
            throw new ApiError(1, "只有家庭管理员可以移除成员");
        }
        User member = call.store.users.get(call.intParam("memberuserid", 0));
        if (member == null || member.familyId != caller.familyId || member.id == caller.id) {
            throw new ApiError(2003, "该用户已经不在你的家庭中");
        }
        call.store.leaveFamily(member);
    }

    /** Pages of 20, newest first; the messages returned are marked read. */
    private static void getMessages(Call call) throws ApiError {
        List<Message> list = new ArrayList<Message>();
        for (Message message : call.store.messages.values()) {
            if (message.toUserId == call.caller.id) {
                list.add(message);
            }
        }
        list.sort(Comparator.comparingLong((Message message) -> -message.updated).thenComparingInt(message -> -message.id));
        int page = Math.max(1, call.intParam("pi", 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            Message message = list.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("messageid", message.id);
            item.addProperty("title", message.title);
            item.addProperty("content", message.content);
            item.addProperty("headimg", message.headimg);
            item.addProperty("confirmstatus", message.confirmstatus);
            item.addProperty("readstatus", message.readstatus);
            item.addProperty("updated", Store.time(message.updated));
            item.addProperty("messagetype", message.type);
            items.add(item);
            message.readstatus = 1;
        }
        JsonObject data = new JsonObject();
        data.addProperty("pagesize", PAGE_SIZE);
        data.addProperty("pageindex", page);
        data.addProperty("totalcount", list.size());
        data.addProperty("totalpage", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.add("items", items);
        call.data(data);
    }

    private static void hasMessage(Call call) {
        boolean unread = false;
        for (Message message : call.store.messages.values()) {
            unread |= message.toUserId == call.caller.id && message.readstatus == 0;
        }
        call.reply.addProperty("data", unread);
    }

    private static void deleteMessage(Call call) throws ApiError {
        Message message = call.store.messages.get(call.intParam("messageid", 0));
        if (message == null || message.toUserId != call.caller.id) {
            throw new ApiError(1, "消息不存在");
        }
        call.store.messages.remove(message.id);
    }
}

/*
 * Part of the stand-in REST server: the account paths (SMS code, register, log in and out on the main
 * device and as the auxiliary device, the student's info, the app-version record). What a real server
 * would send by SMS is printed on the console.
 */
package com.talsadex.stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class Account {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Account() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.open("/simsAuthStudent/sendSmsCode", request -> {
            String phone = phone(request);
            String code = digits(6);
            store.smsCodes.put(phone, code);
            System.out.println("[sms] to " + phone + ": 验证码 " + code);
            return null;
        });
        server.open("/simsAuthStudent/register", request -> {
            String phone = phone(request);
            String name = request.required("engName");
            String code = store.smsCodes.get(phone);
            if (code == null || !code.equals(request.param("smsCode"))) throw new StubServer.ApiError("验证码错误");
            if (store.find("students", "mobilePhone", phone) != null) throw new StubServer.ApiError("该手机号已注册");
            store.smsCodes.remove(phone);
            JsonObject student = new JsonObject();
            student.addProperty("id", store.newId());
            student.addProperty("uid", "S" + student.get("id").getAsString());
            student.addProperty("mobilePhone", phone);
            student.addProperty("engName", name);
            student.addProperty("name", name);
            student.addProperty("password", digits(6));
            student.addProperty("gender", "1");
            student.addProperty("payStatus", "0");
            student.addProperty("student_tag", 0);
            student.addProperty("surplusPeriod", 0.0);
            student.addProperty("surplusPoint", 0.0);
            student.addProperty("accumulatiTime", 0.0);
            store.array("students").add(student);
            System.out.println("[sms] to " + phone + ": 注册成功，初始密码 " + student.get("password").getAsString());
            return null;
        });
        server.open("/simsAuthStudent/loginByInfo", request -> {
            JsonObject student = check(store, request);
            String token = store.newToken();
            store.tokens.put(token, student.get("id").getAsString());
            JsonObject info = info(student);
            info.addProperty("token", token);
            return info;
        });
        server.open("/simsAuthStudent/loginByDevice", request -> {
            JsonObject student = check(store, request);
            String token = store.newToken();
            store.deviceTokens.put(token, student.get("id").getAsString());
            JsonObject info = info(student);
            JsonObject device = new JsonObject();
            device.addProperty("id", "D" + student.get("id").getAsString());
            device.addProperty("masterId", student.get("id").getAsString());
            device.addProperty("deviceToken", token);
            device.addProperty("deviceSimsId", "foot_" + student.get("id").getAsString());
            // Like simsPassword, this is "sig_" plus a fixed name built from the student's id, not
            // a UserSig signed with a secret key and carrying an expiry as the TRTC and IM
            // services require.
            device.addProperty("deviceSimsPassword", "sig_foot_" + student.get("id").getAsString());
            device.addProperty("deviceOnline", "1");
            info.add("simsDevice", device);
            return info;
        });
        server.guarded("/simsAuthStudent/loginOutByInfo", request -> {
            store.tokens.remove(request.token);
            return null;
        });
        server.guarded("/simsAuthStudent/loginOutByDevice", request -> {
            store.deviceTokens.remove(request.token);
            return null;
        });
        server.guarded("/simsStudent/studentInfo", request -> info(request.student()));
        server.open("/simsApp/queryByDeviceType", request ->
                store.find("appVersions", "deviceType", request.required("deviceType")));
    }

    /** The student as the app's UserInfo reads it: the stored fields, the password too, which the app
     *  sends again to switch between the main and the auxiliary device. */
    static JsonObject info(JsonObject student) {
        JsonObject info = student.deepCopy();
        // the IM and TRTC signature of the student's uid, as the real server issues one
        info.addProperty("simsPassword", "sig_" + student.get("uid").getAsString());
        return info;
    }

    private static JsonObject check(Store store, Request request) {
        body(request);
        JsonObject student = store.find("students", "mobilePhone", phone(request));
        if (student == null) throw new StubServer.ApiError("该手机号未注册");
        if (!student.get("password").getAsString().equals(request.param("password"))) {
            throw new StubServer.ApiError("密码错误");
        }
        return student;
    }

    /** A password comes in the request's body, never in its address. */
    static void body(Request request) {
        if (!request.method.equals("POST")) throw new StubServer.ApiError("密码须放在请求体中发送");
    }

    private static String phone(Request request) {
        String phone = request.param("mobilePhone");
        if (!phone.matches("1\\d{10}")) throw new StubServer.ApiError("请输入正确的手机号");
        return phone;
    }

    private static String digits(int n) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < n; i++) code.append(RANDOM.nextInt(10));
        return code.toString();
    }
}

/*
 * Part of the stand-in REST server: the "mine" tab's paths: profile and password changes, the
 * consultant's or head teacher's phone, the hours with their ledger by month, the premium lessons.
 */
package com.talsadex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.talsadex.stubserver.Store.obj;
import static com.talsadex.stubserver.Store.str;

final class Mine {
    private Mine() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.guarded("/simsStudent/infoUpdate", request -> {
            JsonObject student = request.student();
            if (request.params.size() != 1) throw new StubServer.ApiError("一次修改一项资料");
            String key = request.params.keySet().iterator().next();
            String value = request.params.get(key);
            boolean valid = key.equals("birth") ? value.matches("\\d{4}-\\d{1,2}-\\d{1,2}") : key.equals("gender") ? value.matches("[01]")
                    : (key.equals("engName") || key.equals("avatar")) && !value.trim().isEmpty();
            if (!valid) throw new StubServer.ApiError("资料格式不对");
            student.addProperty(key, value.trim());
            return Account.info(student);
        });
        server.guarded("/simsStudent/passwordUpdate", request -> {
            Account.body(request);
            JsonObject student = request.student();
            if (!str(student, "password").equals(request.param("password"))) throw new StubServer.ApiError("原密码错误");
            String password = request.required("passwordCheck");
            if (!password.equals(request.param("passwordNew"))) throw new StubServer.ApiError("两次输入的新密码不一致");
            student.addProperty("password", password);
            return null;
        });
        server.guarded("/simsContact/queryPortalSysUser", request -> {
            JsonObject contact = store.get("contacts", "contactType", request.required("contactType"), "没有这类联系人");
            return obj("name", contact.get("name"), "phone", contact.get("phone"));
        });
        server.guarded("/simsPeriodBill/queryPortalPeriodInfo", request -> {
            JsonObject student = request.student();
            double total = 0;
            JsonArray packages = new JsonArray();
            for (JsonObject bill : store.all("bills", "studentId", str(student, "id"))) {
                if (!str(bill, "billType").equals("0") && !str(bill, "billType").equals("1")) continue;
                total += bill.get("periods").getAsDouble();
                packages.add(obj("pricingResName", bill.get("billName"), "periodsLimit", bill.get("periods"), "useStatus", "1"));
            }
            double surplus = student.get("surplusPeriod").getAsDouble();
            return obj("portalPricingSimsStudentResponseDto", obj("totalPeriod", total, "surplusPeriod", surplus,
                    "accumulatiPeriod", total - surplus), "portalSimsPricingResResponseList", packages);
        });
        server.guarded("/simsPeriodBill/queryPortalPeriodDetail", request -> {
            String type = request.param("billType");
            List<JsonObject> bills = new ArrayList<>();
            for (JsonObject bill : store.all("bills", "studentId", request.student().get("id").getAsString())) {
                if (type.isEmpty() || str(bill, "billType").equals(type)) bills.add(bill);
            }
            bills.sort(Comparator.comparing((JsonObject bill) -> store.time(bill.get("time"))).reversed());
            Map<String, JsonArray> months = new LinkedHashMap<>();
            double sum = 0, month = 0;
            for (JsonObject bill : bills) {
                LocalDateTime time = store.time(bill.get("time"));
                double periods = bill.get("periods").getAsDouble();
                sum += periods;
                if (YearMonth.from(time).equals(YearMonth.now())) month += periods;
                months.computeIfAbsent(time.format(DateTimeFormatter.ofPattern("yyyy.MM")), ym -> new JsonArray())
                        .add(obj("studentId", bill.get("studentId"), "createTime", time.format(Store.MINUTES), "billName", bill.get("billName"),
                                "billType", bill.get("billType"), "billTypeDictText", store.data.getAsJsonObject("billTypes").get(str(bill, "billType")),
                                "direction", periods < 0 ? "1" : "0", "periods", periods));
            }
            JsonArray detail = new JsonArray();
            months.forEach((ym, items) -> detail.add(obj("ym", ym, "portalSimsPeriodBillResponseDtoList", items)));
            return obj("portalPeriodBillTypeResponseDto", obj("billTypeSum", sum, "billTypeMonth", month),
                    "portalPeriodDetailResponseDtoList", detail);
        });
        server.guarded("/simsLesson/queryPortalStudentMainLessonList", request -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject lesson : Lessons.of(store, request.student())) {
                if (str(lesson, "lessonType").equals("2")) items.add(Lessons.dto(store, lesson));
            }
            return obj("pageList", request.page(items), "simsStudentVo", Account.info(request.student()));
        });
    }
}

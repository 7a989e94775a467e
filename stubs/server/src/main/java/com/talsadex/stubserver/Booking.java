/*
 * Part of the stand-in REST server: a teacher's bookable half hours for the next seven days, and
 * booking them: matching plans the lessons and checks the hours, confirming creates the lessons,
 * takes the hours and writes the bill.
 */
package com.talsadex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import static com.talsadex.stubserver.Store.obj;
import static com.talsadex.stubserver.Store.str;

final class Booking {
    private Booking() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.guarded("/simsLesson/queryTeacherAppointLessonDict", request -> {
            JsonObject teacher = store.get("teachers", "id", request.required("teacherId"), "没有这位老师");
            String studentId = request.student().get("id").getAsString();
            JsonArray days = new JsonArray();
            for (int d = 0; d < 7; d++) {
                LocalDate day = LocalDate.now().plusDays(d);
                JsonArray slots = new JsonArray();
                for (LocalTime t = LocalTime.parse(str(teacher, "openStart")); t.isBefore(LocalTime.parse(str(teacher, "openEnd"))); t = t.plusMinutes(30)) {
                    LocalDateTime time = day.atTime(t);
                    JsonObject lesson = clash(store, store.all("lessons", null, null), teacher, null, time, time.plusMinutes(30));
                    boolean own = lesson != null && str(lesson, "studentId").equals(studentId);
                    String status = own ? "3" : lesson != null || busy(store, teacher, time, time.plusMinutes(30)) ? "4"
                            : time.isAfter(LocalDateTime.now()) ? "0" : "1";
                    slots.add(obj("appointTime", t.toString(), "lessonId", own ? lesson.get("id") : null, "periods", "0.5",
                            "periodsTime", 25, "reserveStatus", status));
                }
                days.add(obj("appointDate", day.toString(), "appointWeekDate", Lessons.week(day.atStartOfDay()),
                        "simsLessonAppointItemResponseDtoList", slots));
            }
            return days;
        });
        server.guarded("/simsReserve/reservePortalMatchOrConfirm", request -> reserve(store, request));
    }

    /** confirm "0"/"2" matches, "1" books. A time off the teacher's plan (closed, busy or taken) is booked
     *  unplanned, for the teacher to confirm (appointStatus "0"); a past time or one the student is taken at is refused. */
    private static JsonObject reserve(Store store, Request request) {
        JsonObject student = request.student();
        JsonObject teacher = store.get("teachers", "id", request.required("teacherId"), "没有这位老师");
        double rate = Double.parseDouble(str(teacher, "rate"));
        List<JsonObject> lessons = new ArrayList<>(store.all("lessons", null, null));
        JsonArray plan = new JsonArray();
        JsonArray unplan = new JsonArray();
        List<JsonObject> booked = new ArrayList<>();
        double need = 0;
        JsonArray chosen = request.json == null || !request.json.has("simsLessonAppointItemRequestDtoList") ? new JsonArray()
                : request.json.getAsJsonArray("simsLessonAppointItemRequestDtoList");
        for (JsonElement element : chosen) {
            JsonObject item = element.getAsJsonObject();
            boolean full = str(item, "periods").equals("1");
            LocalDateTime start = LocalDate.parse(str(item, "appointDate")).atTime(LocalTime.parse(str(item, "appointTime")));
            LocalDateTime end = start.plusMinutes(full ? 50 : 25);
            if (!start.isAfter(LocalDateTime.now()) || clash(store, lessons, null, student, start, end) != null) continue;
            boolean free = !start.toLocalTime().isBefore(LocalTime.parse(str(teacher, "openStart")))
                    && !end.toLocalTime().isAfter(LocalTime.parse(str(teacher, "openEnd"))) && end.toLocalDate().equals(start.toLocalDate())
                    && clash(store, lessons, teacher, null, start, end) == null && !busy(store, teacher, start, end);
            JsonObject lesson = obj("id", null, "studentId", student.get("id"), "teacherId", teacher.get("id"), "start", store.mark(start),
                    "periodsTime", full ? "50" : "25", "periods", full ? "1" : "0.5", "periodsRate", str(teacher, "rate"),
                    "lessonType", "1", "appointStatus", free ? "1" : "0", "fixed", "0");
            lessons.add(lesson);
            booked.add(lesson);
            need += (full ? 1 : 0.5) * rate;
        }
        double left = student.get("surplusPeriod").getAsDouble();
        String status = booked.isEmpty() ? "2" : need > left ? "0" : "1";
        if (status.equals("1") && request.param("confirm").equals("1")) {
            for (JsonObject lesson : booked) {
                String id = store.newId();
                lesson.addProperty("id", id);
                lesson.addProperty("roomId", "7" + id);
                lesson.addProperty("createTime", store.mark(LocalDateTime.now()));
                store.array("lessons").add(lesson);
                store.array("bills").add(obj("studentId", student.get("id"), "time", store.mark(LocalDateTime.now()), "billType", "2",
                        "billName", "约课 " + Teachers.name(teacher), "periods", -Double.parseDouble(str(lesson, "periods")) * rate, "lessonId", id));
            }
            student.addProperty("surplusPeriod", left - need);
        }
        for (JsonObject lesson : booked) (str(lesson, "appointStatus").equals("1") ? plan : unplan).add(Lessons.dto(store, lesson));
        return obj("reserveResultStatus", status, "reserveResultStatusDesc", chosen.size() == 0 ? "请先选择课程"
                        : booked.isEmpty() ? "所选时间已被预约，请重新选择" : need > left ? "课时不足" : "",
                "periodsNeedSum", need, "periodsLeftSum", left, "planSimsLessonList", plan, "unPlanSimsLessonList", unplan,
                "simsTeacherAvatar", teacher.get("avatar"), "simsTeacherName", Teachers.name(teacher),
                "studentId", student.get("id"), "teacherId", teacher.get("id"));
    }

    /** The lesson (not cancelled) of the teacher or of the student, each when given, that overlaps the time, or null. */
    private static JsonObject clash(Store store, List<JsonObject> lessons, JsonObject teacher, JsonObject student,
                                    LocalDateTime start, LocalDateTime end) {
        for (JsonObject lesson : lessons) {
            boolean mine = teacher != null && str(lesson, "teacherId").equals(str(teacher, "id"))
                    || student != null && str(lesson, "studentId").equals(str(student, "id"));
            if (mine && !Lessons.status(store, lesson).equals("2") && Lessons.start(store, lesson).isBefore(end)
                    && start.isBefore(Lessons.end(store, lesson))) {
                return lesson;
            }
        }
        return null;
    }

    /** Whether a half hour the teacher has given away elsewhere ("busy") overlaps the time. */
    private static boolean busy(Store store, JsonObject teacher, LocalDateTime start, LocalDateTime end) {
        for (JsonElement mark : teacher.getAsJsonArray("busy")) {
            LocalDateTime time = store.time(mark);
            if (time.isBefore(end) && start.isBefore(time.plusMinutes(30))) return true;
        }
        return false;
    }
}

/*
 * Part of the stand-in REST server: the student's lessons (one lesson's reply shape, its status by the
 * clock) and the timetable's paths: the calendar strip and its days, the coming lessons, the recent lesson,
 * the learning plan, cancelling, entering a lesson and the pre-lesson survey page and its answers.
 */
package com.talsadex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.talsadex.stubserver.Store.obj;
import static com.talsadex.stubserver.Store.str;

final class Lessons {
    private static final String WEEK = "一二三四五六日";

    private Lessons() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.guarded("/simsLesson/homeStudentLessonList", request -> {
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (JsonObject lesson : of(store, request.student())) {
                LocalDateTime start = start(store, lesson);
                if (status(store, lesson).equals("2") || start.toLocalDate().isBefore(LocalDate.now())) continue;
                days.computeIfAbsent(start.format(Store.DAY), day -> new JsonArray()).add(dto(store, lesson));
            }
            JsonArray result = new JsonArray();
            days.forEach((day, lessons) -> result.add(obj("lessonDate", day, "lessons", lessons)));
            return result;
        });
        server.guarded("/simsLesson/queryPortalRecentLesson", request -> {
            for (JsonObject lesson : of(store, request.student())) {
                String status = status(store, lesson);
                if (status.equals("0") || status.equals("1")) return dto(store, lesson);
            }
            return null;
        });
        server.guarded("/simsLesson/queryPortalStudentLearnPlan", request -> {
            String id = request.student().get("id").getAsString();
            JsonObject plan = store.find("learnPlans", "studentId", id);
            int full = 0, half = 0, main = 0;
            for (JsonObject lesson : of(store, request.student())) {
                if (!status(store, lesson).equals("0")) continue;
                if (str(lesson, "lessonType").equals("2")) main++;
                else if (str(lesson, "periodsTime").equals("25")) half++;
                else full++;
            }
            return obj("planTitle", plan == null ? "" : str(plan, "planTitle"), "planContent", plan == null ? "" : str(plan, "planContent"),
                    "periods0", String.valueOf(full), "periods1", String.valueOf(half), "periods2", String.valueOf(main));
        });
        server.guarded("/simsLesson/queryPortalStudentCalendar", request -> {
            JsonArray days = new JsonArray();
            for (LocalDate day : strip()) {
                days.add(obj("m", "" + day.getMonthValue(), "d", "" + day.getDayOfMonth(), "wd", "" + day.getDayOfWeek().getValue(),
                        "todayMark", day.equals(LocalDate.now()) ? "1" : "0",
                        "lessonMark", onDay(store, request.student(), day).isEmpty() ? "0" : "1"));
            }
            return days;
        });
        server.guarded("/simsLesson/queryPortalStudentLessonDate", request -> {
            JsonArray days = new JsonArray();
            for (LocalDate day : strip()) {
                JsonArray lessons = new JsonArray();
                for (JsonObject lesson : onDay(store, request.student(), day)) lessons.add(dto(store, lesson));
                days.add(obj("ymd", day.format(Store.DAY), "wd", "" + day.getDayOfWeek().getValue(),
                        "portalStudentLessonDateItemResponseDtoList", lessons));
            }
            return days;
        });
        server.guarded("/simsLesson/cancleLessonPortal", request -> cancel(store, request));
        server.guarded("/simsLessonRunItem/simsLessonRunItemAdd", request -> {
            JsonObject lesson = own(store, request, request.required("lessonId"));
            if (status(store, lesson).equals("2")) throw new StubServer.ApiError("课程已取消");
            String now = store.mark(LocalDateTime.now());
            store.array("runItems").add(obj("lessonId", lesson.get("id"), "studentId", lesson.get("studentId"),
                    "runType", request.param("runType"), "time", now));
            if (request.param("runType").equals("0")) {
                lesson.addProperty("studentJoinStatus", "1");
                lesson.addProperty("studentJoinTime", now);
            }
            return null;
        });
        server.guarded("/simsSurveyPage/querySurveyPage", request -> {
            JsonObject lesson = own(store, request, request.required("lessonId"));
            JsonObject page = surveyPage(store, lesson);
            if (page == null) {
                page = obj("id", store.newId(), "lessonId", lesson.get("id"), "answerIds", new JsonArray());
                store.array("surveyPages").add(page);
            }
            JsonArray problems = new JsonArray();
            for (JsonObject problem : store.all("surveyProblems", null, null)) {
                JsonArray answers = new JsonArray();
                for (JsonElement answer : problem.getAsJsonArray("answers")) {
                    boolean chosen = page.getAsJsonArray("answerIds").contains(answer.getAsJsonObject().get("id"));
                    answers.add(obj("id", answer.getAsJsonObject().get("id"), "answerValue", answer.getAsJsonObject().get("answerValue"),
                            "answerStatus", chosen ? "1" : "0"));
                }
                problems.add(obj("id", problem.get("id"), "problemContent", problem.get("problemContent"), "simsSurveyAnswerList", answers));
            }
            return obj("id", page.get("id"), "lessonId", lesson.get("id"), "simsSurveyProblemAnswerVoList", problems);
        });
        // The app sends each chosen answer under its problem's id, with the answer's text.
        server.guarded("/simsSurveyPage/submitSurveyPage", request -> {
            JsonObject lesson = own(store, request, request.required("lessonId"));
            JsonArray answerIds = new JsonArray();
            for (JsonElement chosen : request.json.getAsJsonArray("simsSurveyAnswerList")) {
                JsonObject problem = store.get("surveyProblems", "id", str(chosen.getAsJsonObject(), "id"), "没有这个问题");
                JsonElement id = null;
                for (JsonElement answer : problem.getAsJsonArray("answers")) {
                    if (str(answer.getAsJsonObject(), "answerValue").equals(str(chosen.getAsJsonObject(), "answerValue"))) id = answer.getAsJsonObject().get("id");
                }
                if (id == null) throw new StubServer.ApiError("没有这个选项");
                answerIds.add(id);
            }
            JsonObject page = surveyPage(store, lesson);
            if (page == null) store.array("surveyPages").add(page = obj("id", store.newId(), "lessonId", lesson.get("id")));
            page.add("answerIds", answerIds);
            page.add("imgList", request.json.has("imgList") ? request.json.get("imgList") : new JsonArray());
            return null;
        });
    }

    /** Step "0" tells the rules and reasons; step "1" cancels, returns the hours and writes the bill. */
    private static Object cancel(Store store, Request request) {
        JsonObject lesson = own(store, request, request.required("lessonId"));
        JsonObject student = request.student();
        if (status(store, lesson).equals("2")) throw new StubServer.ApiError("课程已取消");
        if (!status(store, lesson).equals("0")) throw new StubServer.ApiError("已开始或已结束课程不可取消");
        boolean inTwo = !LocalDateTime.now().plusHours(2).isBefore(start(store, lesson));
        JsonArray tempCancelled = new JsonArray();
        for (JsonObject other : of(store, student)) {
            if (other.has("tempCancel") && YearMonth.from(store.time(other.get("cancelTime"))).equals(YearMonth.now())) {
                tempCancelled.add(dto(store, other));
            }
        }
        int left = Math.max(store.data.getAsJsonObject("rules").get("tempCancelPerMonth").getAsInt() - tempCancelled.size(), 0);
        if (!request.param("cancleType").equals("1")) {
            return obj("cancleRule", store.data.getAsJsonObject("rules").get("cancelRule"), "lessonStatus", status(store, lesson),
                    "simsCancleTagList", store.array("cancelTags"), "studentTempHourCancleLessonList", tempCancelled,
                    "studentTempHourCount", left);
        }
        if (inTwo && left == 0) throw new StubServer.ApiError("本月临时取消次数已用完");
        JsonObject tag = store.find("cancelTags", "id", request.param("tagId"));
        String reason = request.param("cancleReason").isEmpty() && tag != null ? str(tag, "tagName") : request.param("cancleReason");
        if (reason.isEmpty()) throw new StubServer.ApiError("请选择取消原因");
        lesson.addProperty("lessonStatus", "2");
        lesson.addProperty("cancleReason", reason);
        lesson.addProperty("cancelTime", store.mark(LocalDateTime.now()));
        if (inTwo) lesson.addProperty("tempCancel", true);
        for (JsonObject bill : store.all("bills", "lessonId", str(lesson, "id"))) {
            if (!str(bill, "billType").equals("2")) continue;
            double periods = -bill.get("periods").getAsDouble();
            student.addProperty("surplusPeriod", student.get("surplusPeriod").getAsDouble() + periods);
            store.array("bills").add(obj("studentId", student.get("id"), "time", store.mark(LocalDateTime.now()), "billType", "3",
                    "billName", "取消课程 " + Teachers.name(store.find("teachers", "id", str(lesson, "teacherId"))),
                    "periods", periods, "lessonId", lesson.get("id")));
        }
        return dto(store, lesson);
    }

    /** The timetable's days: today and the two weeks to come. */
    private static List<LocalDate> strip() {
        List<LocalDate> days = new ArrayList<>();
        for (int i = 0; i <= 14; i++) days.add(LocalDate.now().plusDays(i));
        return days;
    }

    /** The student's lessons on that day, cancelled ones left out. */
    private static List<JsonObject> onDay(Store store, JsonObject student, LocalDate day) {
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonObject lesson : of(store, student)) {
            if (start(store, lesson).toLocalDate().equals(day) && !status(store, lesson).equals("2")) lessons.add(lesson);
        }
        return lessons;
    }

    /** The student's lessons, by start. */
    static List<JsonObject> of(Store store, JsonObject student) {
        List<JsonObject> lessons = new ArrayList<>(store.all("lessons", "studentId", student.get("id").getAsString()));
        lessons.sort(Comparator.comparing(lesson -> start(store, lesson)));
        return lessons;
    }

    /** The request's student's lesson of that id; another's or a missing one is refused. */
    static JsonObject own(Store store, Request request, String lessonId) {
        JsonObject lesson = store.find("lessons", "id", lessonId);
        if (lesson == null || !str(lesson, "studentId").equals(request.student().get("id").getAsString())) {
            throw new StubServer.ApiError("没有找到这节课");
        }
        return lesson;
    }

    static LocalDateTime start(Store store, JsonObject lesson) {
        return store.time(lesson.get("start"));
    }

    static LocalDateTime end(Store store, JsonObject lesson) {
        return start(store, lesson).plusMinutes(Long.parseLong(str(lesson, "periodsTime")));
    }

    /** "0" to come, "1" in class, "3" finished, by the clock; a stored status ("2" cancelled, "11"/"12" absent) stands. */
    static String status(Store store, JsonObject lesson) {
        if (!str(lesson, "lessonStatus").isEmpty()) return str(lesson, "lessonStatus");
        LocalDateTime now = LocalDateTime.now();
        return now.isBefore(start(store, lesson)) ? "0" : now.isBefore(end(store, lesson)) ? "1" : "3";
    }

    static String week(LocalDateTime time) {
        return "周" + WEEK.charAt(time.getDayOfWeek().getValue() - 1);
    }

    static JsonObject surveyPage(Store store, JsonObject lesson) {
        return store.find("surveyPages", "lessonId", str(lesson, "id"));
    }

    /** A lesson as the app's lesson entities read it (PortalStudentLessonDateItemResponseDto, Lesson, LessonItem). */
    static JsonObject dto(Store store, JsonObject lesson) {
        JsonObject teacher = store.find("teachers", "id", str(lesson, "teacherId"));
        JsonObject student = store.find("students", "id", str(lesson, "studentId"));
        JsonObject report = lesson.getAsJsonObject("report");
        JsonObject survey = surveyPage(store, lesson);
        LocalDateTime start = start(store, lesson);
        LocalDateTime end = end(store, lesson);
        String status = status(store, lesson);
        String mark = status.equals("0") ? "待上课" : status.equals("1") ? "上课中" : status.equals("2") ? "已取消"
                : status.equals("3") ? "已完成" : "缺席";
        boolean opern = lesson.has("opernIds") && lesson.getAsJsonArray("opernIds").size() > 0;
        return obj("id", lesson.get("id"), "studentId", lesson.get("studentId"), "studentName", str(student, "engName"),
                "studentAvatar", str(student, "avatar"), "teacherId", lesson.get("teacherId"), "teacherName", Teachers.name(teacher),
                "teacherAvatar", str(teacher, "avatar"), "appointTeacherId", lesson.get("teacherId"), "roomId", lesson.get("roomId"),
                "lessonStart", start.format(Store.FULL), "lessonEnd", end.format(Store.FULL), "lessonStartShort", start.format(Store.HM),
                "appointTime", start.format(Store.HM), "sessionDate", start.format(Store.DAY), "lessonWeekDate", week(start),
                "lessonDateTimeFull", start.format(Store.MINUTES) + "-" + end.format(Store.HM),
                "periods", lesson.get("periods"), "periodsTime", lesson.get("periodsTime"), "periodsRate", lesson.get("periodsRate"),
                "lessonType", lesson.get("lessonType"), "name", str(lesson, "name"), "lessonStatus", status, "lessonStatusMark", mark,
                "appointStatus", lesson.get("appointStatus"), "fixed", str(lesson, "fixed"), "lessonTagMark", str(lesson, "lessonTagMark"),
                "lateStudentMark", str(lesson, "lateStudentMark").isEmpty() ? "0" : str(lesson, "lateStudentMark"),
                "cancleReason", str(lesson, "cancleReason"), "opernLessonStatus", opern ? "1" : "0",
                "surveyStatus", survey != null && survey.getAsJsonArray("answerIds").size() > 0 ? "1" : "0",
                "studentEvalStatus", report != null ? "1" : "0", "evalStatus", lesson.has("eval") ? "1" : "0",
                "likePoint", report == null ? "0" : str(report, "likePoint"), "lessonPoint", report == null ? "0" : str(report, "lessonPoint"),
                "studentJoinStatus", str(lesson, "studentJoinStatus").isEmpty() ? "0" : str(lesson, "studentJoinStatus"));
    }
}

/*
 * Part of the stand-in REST server: the lesson reports (the list of ended lessons, one lesson's report
 * from the teacher) and the student's rating of the teacher (tags per star, sending, reading it).
 */
package com.talsadex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static com.talsadex.stubserver.Store.obj;
import static com.talsadex.stubserver.Store.str;

final class Reports {
    private Reports() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.guarded("/simsAppraise/simsAppraiseTeacherList", request -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject lesson : ended(store, request.student())) {
                JsonObject dto = Lessons.dto(store, lesson);
                JsonObject teacher = store.find("teachers", "id", str(lesson, "teacherId"));
                JsonObject report = lesson.getAsJsonObject("report");
                items.add(0, obj("lessonId", lesson.get("id"), "teacherId", teacher.get("id"), "teacherName", dto.get("teacherName"),
                        "teacherAvatar", teacher.get("avatar"), "coopLevel", teacher.get("coopLevel"), "selfIntroduce", teacher.get("selfIntroduce"),
                        "follow", Teachers.follow(store, teacher, request.student()) == null ? "0" : "1",
                        "lessonDate", dto.get("sessionDate"), "lessonWeekDate", dto.get("lessonWeekDate"), "lessonStartShort", dto.get("lessonStartShort"),
                        "lessonStatus", dto.get("lessonStatus"), "lateStudentMark", dto.get("lateStudentMark"),
                        "periods", lesson.get("periods"), "periodsTime", lesson.get("periodsTime"), "likePoint", dto.get("likePoint"),
                        "star", report == null ? "0" : str(report, "star"), "studentEvalStatus", dto.get("studentEvalStatus"),
                        "teacherEvalStatus", dto.get("evalStatus")));
            }
            return obj("page", request.page(items));
        });
        server.guarded("/simsAppraise/simsAppraiseStudentQuery", request -> report(store, request));
        server.guarded("/simsEval/simsAppraiseEdit", request -> {
            JsonObject lesson = Lessons.own(store, request, request.required("lessonId"));
            String star = request.required("star");
            if (!star.matches("[1-5]")) throw new StubServer.ApiError("请选择1到5星");
            JsonArray tags = tags(store, star, null);
            return eval(store, lesson, obj("star", star, "simsEvalTagList", tags,
                    "simsEvalTagContent", store.array("evalTexts").get(Integer.parseInt(star) - 1)));
        });
        server.guarded("/simsEval/simsAppraiseSend", request -> {
            JsonObject lesson = Lessons.own(store, request, request.required("lessonId"));
            String star = request.required("star");
            if (!star.matches("[1-5]")) throw new StubServer.ApiError("请选择1到5星");
            if (!Lessons.status(store, lesson).equals("3")) throw new StubServer.ApiError("课程结束后才能评价");
            if (lesson.has("eval")) throw new StubServer.ApiError("这节课已经评价过了");
            JsonArray tagIds = new JsonArray();
            JsonArray sent = request.json != null && request.json.has("simsEvalTagList") ? request.json.getAsJsonArray("simsEvalTagList") : new JsonArray();
            for (JsonElement tag : sent) {
                JsonObject known = store.find("evalTags", "id", str(tag.getAsJsonObject(), "id"));
                if (known == null || !str(known, "tagStar").equals(star)) throw new StubServer.ApiError("评价标签不对");
                tagIds.add(known.get("id"));
            }
            if (tagIds.size() == 0) throw new StubServer.ApiError("请选择评价标签");
            lesson.add("eval", obj("star", star, "evalContent", request.param("evalContent"), "tagIds", tagIds));
            return null;
        });
        server.guarded("/simsEval/simsAppraiseQuery", request -> {
            JsonObject lesson = Lessons.own(store, request, request.required("lessonId"));
            JsonObject eval = lesson.getAsJsonObject("eval");
            if (eval == null) throw new StubServer.ApiError("还没有评价这节课");
            return eval(store, lesson, obj("star", eval.get("star"), "evalContent", eval.get("evalContent"),
                    "simsEvalTagList", tags(store, str(eval, "star"), eval.getAsJsonArray("tagIds"))));
        });
    }

    /** The student's lessons that have ended (finished or missed), by start. */
    private static List<JsonObject> ended(Store store, JsonObject student) {
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonObject lesson : Lessons.of(store, student)) {
            String status = Lessons.status(store, lesson);
            if (status.equals("3") || status.equals("11") || status.equals("12")) lessons.add(lesson);
        }
        return lessons;
    }

    /** The rating tags of a star, only those of ids when given. */
    private static JsonArray tags(Store store, String star, JsonArray ids) {
        JsonArray tags = new JsonArray();
        for (JsonObject tag : store.all("evalTags", "tagStar", star)) {
            if (ids == null || ids.contains(tag.get("id"))) tags.add(obj("id", tag.get("id"), "tagName", tag.get("tagName"),
                    "tagStar", tag.get("tagStar"), "tagType", "1", "tagValue", tag.get("tagName")));
        }
        return tags;
    }

    /** EvalEntity: the rating (simsEvalVo) with the lesson's names, and the lesson (simsLessonVo). */
    private static JsonObject eval(Store store, JsonObject lesson, JsonObject vo) {
        JsonObject dto = Lessons.dto(store, lesson);
        vo.add("lessonId", dto.get("id"));
        for (String field : new String[]{"lessonStart", "studentId", "studentName", "studentAvatar", "teacherId", "teacherName", "teacherAvatar"}) {
            vo.add(field, dto.get(field));
        }
        return obj("simsEvalVo", vo, "simsLessonVo", dto);
    }

    /** SparringDetailEntity: the teacher's report on one ended lesson (lessonPoint and lessonPrePoint: the points it
     *  earned), with the reported lessons before and after it and the stars of the last five. */
    private static JsonObject report(Store store, Request request) {
        JsonObject lesson = Lessons.own(store, request, request.required("lessonId"));
        JsonObject report = lesson.getAsJsonObject("report");
        if (report == null) throw new StubServer.ApiError("老师正在写这节课的陪练报告");
        List<JsonObject> reported = new ArrayList<>();
        for (JsonObject other : ended(store, request.student())) if (other.has("report")) reported.add(other);
        int at = reported.indexOf(lesson);
        JsonArray stars = new JsonArray();
        for (JsonObject other : reported.subList(Math.max(at - 4, 0), at + 1)) {
            stars.add(obj("item_text", Lessons.start(store, other).format(DateTimeFormatter.ofPattern("MM-dd")),
                    "LESSON_START", Lessons.dto(store, other).get("lessonStart"), "star", other.getAsJsonObject("report").get("star").getAsInt()));
        }
        JsonArray operns = new JsonArray();
        for (JsonElement element : report.getAsJsonArray("operns")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject opern = store.find("operns", "id", str(item, "opernId"));
            JsonArray shots = new JsonArray();
            for (JsonElement url : item.getAsJsonArray("screenshots")) {
                shots.add(obj("id", str(lesson, "id") + "-" + (shots.size() + 1), "lessonId", lesson.get("id"), "opernId", item.get("opernId"), "sortNo", shots.size() + 1, "webUrl", url));
            }
            operns.add(obj("opernId", item.get("opernId"), "opernName", opern == null ? "" : str(opern, "opernName"), "playSpeed", item.get("playSpeed"),
                    "simsCompleteTagInstList", tagInsts(item.getAsJsonArray("complete"), "1"),
                    "simsPractiseTagInstList", tagInsts(item.getAsJsonArray("practise"), "2"),
                    "simsLessonScreenshotPortalResponseDtoList", shots));
        }
        JsonObject dto = Lessons.dto(store, lesson);
        JsonObject student = request.student();
        return obj("lessonId", lesson.get("id"), "lessonDate", dto.get("lessonDateTimeFull"), "lessonDateTimeFull", dto.get("lessonDateTimeFull"),
                "lessonStart", dto.get("lessonStart"), "lessonWeekDate", dto.get("lessonWeekDate"),
                "lessonPreId", at > 0 ? reported.get(at - 1).get("id") : null,
                "lessonNextId", at + 1 < reported.size() ? reported.get(at + 1).get("id") : null,
                "lessonPoint", report.get("lessonPoint"), "lessonPrePoint", report.get("lessonPoint"),
                "likePoint", report.get("likePoint"), "star", report.get("star"), "evalContent", report.get("evalContent"),
                "voiceUrl", report.get("voiceUrl"), "simsEvalTagList", report.get("tags"), "periods", lesson.get("periods"),
                "periodsTime", lesson.get("periodsTime"), "studentId", student.get("id"), "studentName", student.get("engName"),
                "studentAvatar", student.get("avatar"), "accumulatiTime", student.get("accumulatiTime"),
                "teacherId", lesson.get("teacherId"), "teacherName", dto.get("teacherName"), "teacherAvatar", dto.get("teacherAvatar"),
                "studentEvalStatus", dto.get("studentEvalStatus"), "teacherEvalStatus", dto.get("evalStatus"),
                "recentAppraiseStarList", stars, "simsEvalOpernResponseDtoList", operns);
    }

    private static JsonArray tagInsts(JsonArray names, String type) {
        JsonArray tags = new JsonArray();
        for (JsonElement name : names) tags.add(obj("tagInstName", name, "tagInstType", type, "sortNo", String.valueOf(tags.size() + 1)));
        return tags;
    }
}

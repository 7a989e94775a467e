/*
 * Part of the stand-in REST server: the in-class room of a lesson (its IM group and TRTC room, the
 * whiteboard room's uuid and the student's token), the teacher's video status, the lesson's scores for
 * the whiteboard and the student's joining. Leaving is recorded by /simsLessonRunItem/simsLessonRunItemAdd.
 */
package com.talsadex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.talsadex.stubserver.Store.obj;
import static com.talsadex.stubserver.Store.str;

final class InClass {
    private InClass() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.guarded("/simsLesson/queryPortalLessonWhiteInfo", request -> {
            JsonObject lesson = room(store, request);
            JsonObject dto = Lessons.dto(store, lesson);
            dto.addProperty("roomUuid", "white" + str(lesson, "roomId"));
            dto.addProperty("roomStudentToken", "wst_" + str(lesson, "roomId") + "_" + str(lesson, "studentId"));
            return dto;
        });
        // "1" while the teacher's camera is on: on in class unless the teacher turned it off (teacherVideo)
        server.guarded("/simsLesson/queryTeacherVideoStatus", request -> {
            JsonObject lesson = room(store, request);
            String open = lesson.has("teacherVideo") ? str(lesson, "teacherVideo") : Lessons.status(store, lesson).equals("1") ? "1" : "0";
            return obj("storageDict", open);
        });
        server.guarded("/simsLesson/queryCurrentClassMusic", request -> {
            JsonObject lesson = room(store, request);
            JsonArray operns = new JsonArray();
            for (JsonElement id : lesson.has("opernIds") ? lesson.getAsJsonArray("opernIds") : new JsonArray()) {
                JsonObject opern = store.find("operns", "id", id.getAsString());
                if (opern != null) operns.add(Scores.opern(opern));
            }
            return obj("lessonId", lesson.get("id"), "simsOpernList", operns);
        });
        server.guarded("/simsLesson/changeStudentJoinStatus", request -> {
            room(store, request).addProperty("studentJoinStatus", request.required("studentJoinStatus"));
            return null;
        });
    }

    /** The request's student's lesson, which must not be cancelled. */
    private static JsonObject room(Store store, Request request) {
        JsonObject lesson = Lessons.own(store, request, request.required("lessonId"));
        if (Lessons.status(store, lesson).equals("2")) throw new StubServer.ApiError("课程已取消");
        return lesson;
    }
}

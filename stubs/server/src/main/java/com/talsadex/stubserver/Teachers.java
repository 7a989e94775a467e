/*
 * Part of the stand-in REST server: the teachers (the list by preference, a teacher's profile, the
 * teachers the student follows) and following or unfollowing one.
 */
package com.talsadex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static com.talsadex.stubserver.Store.obj;
import static com.talsadex.stubserver.Store.str;

final class Teachers {
    private Teachers() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.guarded("/simsTeacher/queryPortalPreferTeacherList", request -> {
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject teacher : store.all("teachers", null, null)) {
                String prefer = request.param("preferType");
                String level = request.param("coopLevel");
                if (!prefer.isEmpty() && !teacher.getAsJsonArray("preferTypes").contains(new JsonPrimitive(prefer))) continue;
                if (!level.isEmpty() && !str(teacher, "coopLevel").equals(level)) continue;
                records.add(record(store, teacher, request.student()));
            }
            return obj("preferTypeOptionList", store.array("preferTypeOptions"), "coopLevelOptionList", store.array("coopLevelOptions"),
                    "page", request.page(records));
        });
        server.guarded("/simsTeacher/queryPortalExcellentTeacherDetail", request -> obj("simsTeacherResponseDto",
                record(store, teacher(store, request), request.student())));
        server.guarded("/simsTeacher/queryPortalFllowerTeacherList", request -> {
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject follow : store.all("follows", "studentId", request.student().get("id").getAsString())) {
                records.add(record(store, store.find("teachers", "id", str(follow, "teacherId")), request.student()));
            }
            return request.page(records);
        });
        server.guarded("/simsRelation/studentFollowTeacher", request -> {
            JsonObject teacher = teacher(store, request);
            if (follow(store, teacher, request.student()) == null) {
                store.array("follows").add(obj("studentId", request.student().get("id"), "teacherId", teacher.get("id")));
            }
            return null;
        });
        server.guarded("/simsRelation/studentUnFollowTeacher", request -> {
            store.array("follows").remove(follow(store, teacher(store, request), request.student()));
            return null;
        });
    }

    /** "王老师" */
    static String name(JsonObject teacher) {
        return str(teacher, "firstName") + "老师";
    }

    private static JsonObject teacher(Store store, Request request) {
        return store.get("teachers", "id", request.required("teacherId"), "没有这位老师");
    }

    static JsonObject follow(Store store, JsonObject teacher, JsonObject student) {
        for (JsonObject follow : store.all("follows", "teacherId", str(teacher, "id"))) {
            if (str(follow, "studentId").equals(str(student, "id"))) return follow;
        }
        return null;
    }

    /** A teacher as the app's Record reads it, with the student's follow state, the tags and the photos. */
    static JsonObject record(Store store, JsonObject teacher, JsonObject student) {
        JsonObject record = teacher.deepCopy();
        for (String field : new String[]{"tags", "photos", "busy", "preferTypes"}) record.remove(field);
        record.addProperty("name", name(teacher));
        record.addProperty("follow", follow(store, teacher, student) == null ? "0" : "1");
        if (str(teacher, "selfIntroduceVideo").isEmpty()) record.remove("selfIntroduceVideo");
        JsonArray tags = new JsonArray();
        JsonArray files = new JsonArray();
        JsonArray names = teacher.getAsJsonArray("tags");
        JsonArray photos = teacher.getAsJsonArray("photos");
        for (int i = 0; i < names.size(); i++) {
            tags.add(obj("id", str(teacher, "id") + "0" + (i + 1), "teacherId", teacher.get("id"), "tagName", names.get(i), "tagType", "1",
                    "sortNo", String.valueOf(i + 1)));
        }
        for (int i = 0; i < photos.size(); i++) {
            String url = photos.get(i).getAsString();
            files.add(obj("id", str(teacher, "id") + "1" + (i + 1), "fileName", url.substring(url.lastIndexOf('/') + 1), "fileType", "image",
                    "webUrl", url, "sortNo", i + 1));
        }
        record.add("simsTeacherTagList", tags);
        record.add("simsFileList", files);
        return record;
    }
}

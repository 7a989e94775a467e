/*
 * Part of the stand-in REST server: the score (乐谱) library by tag and book, searching and collecting
 * pieces, the student's own scores with their pages, adding scores to a lesson, and the premium
 * course videos.
 */
package com.talsadex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.talsadex.stubserver.Store.obj;
import static com.talsadex.stubserver.Store.str;

final class Scores {
    private Scores() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.guarded("/simsBookTag/list", request -> request.page(store.all("bookTags", null, null)));
        server.guarded("/simsBook/listBySimsBookTag", request -> {
            List<JsonObject> books = new ArrayList<>();
            for (JsonObject book : library(store)) {
                if (book.getAsJsonArray("tagIds").contains(new JsonPrimitive(request.required("simsBookTagId")))) books.add(book(store, book, null));
            }
            return request.page(books);
        });
        server.guarded("/simsBook/listByBookId", request -> {
            JsonObject book = store.get("books", "id", request.required("bookId"), "没有这本书");
            if (!str(book, "studentId").isEmpty() && !str(book, "studentId").equals(str(request.student(), "id"))) {
                throw new StubServer.ApiError("没有这本书");
            }
            return book(store, book, request.student());
        });
        server.guarded("/simsBook/listByMaster", request -> {
            JsonObject student = request.student();
            JsonObject mine = store.find("books", "studentId", str(student, "id"));
            if (mine == null) {
                mine = obj("id", store.newId(), "bookName", "我的乐谱", "studentId", student.get("id"), "tagIds", new JsonArray(), "sortNo", 0);
                store.array("books").add(mine);
            }
            JsonArray operns = new JsonArray();
            for (JsonObject opern : store.all("operns", "studentId", str(student, "id"))) operns.add(opern(opern));
            for (JsonObject collection : store.all("collections", "studentId", str(student, "id"))) {
                operns.add(opern(store.find("operns", "id", str(collection, "opernId"))));
            }
            JsonObject main = null;
            if (student.get("student_tag").getAsInt() == 1) {
                for (JsonObject book : store.all("books", "main", "true")) main = bookVo(store, book, pieces(store, book));
            }
            JsonObject vo = bookVo(store, mine, operns);
            vo.add("simsBookMainVo", main);
            return obj("simsBookVo", vo);
        });
        server.guarded("/simsBookOpern/collectSimsOpern", request -> {
            JsonObject opern = piece(store, request.required("simsOpernId"));
            if (collection(store, request, opern) == null) {
                store.array("collections").add(obj("studentId", request.student().get("id"), "opernId", opern.get("id")));
            }
            return null;
        });
        server.guarded("/simsBookOpern/uncollectSimsOpern", request -> {
            store.array("collections").remove(collection(store, request, piece(store, request.required("simsOpernId"))));
            return null;
        });
        server.guarded("/simsOpern/add", request -> {
            JsonObject book = store.get("books", "id", request.required("bookId"), "没有这本书");
            if (!str(book, "studentId").equals(str(request.student(), "id"))) throw new StubServer.ApiError("只能往自己的乐谱里添加");
            String id = store.newId();
            store.array("operns").add(obj("id", id, "bookId", book.get("id"), "studentId", request.student().get("id"),
                    "opernName", request.required("opernName"), "vedioType", "", "vedioUrl", "", "pages", new JsonArray()));
            return obj("id", id);
        });
        server.guarded("/simsOpern/edit", request -> {
            JsonObject opern = own(store, request, request.required("id"));
            opern.addProperty("opernName", request.required("opernName"));
            return opern(opern);
        });
        server.guarded("/simsOpern/delete", request -> {
            JsonObject opern = store.get("operns", "id", request.required("id"), "没有这首乐谱");
            JsonObject collection = collection(store, request, opern);
            if (collection != null) {
                store.array("collections").remove(collection);
            } else {
                store.array("operns").remove(own(store, request, str(opern, "id")));
                for (JsonObject lesson : store.all("lessons", "studentId", str(request.student(), "id"))) {
                    if (lesson.has("opernIds")) lesson.getAsJsonArray("opernIds").remove(opern.get("id"));
                }
            }
            return null;
        });
        server.guarded("/simsOpern/queryById", request -> {
            JsonObject opern = store.get("operns", "id", request.required("id"), "没有这首乐谱");
            return opern(str(opern, "studentId").isEmpty() ? opern : own(store, request, str(opern, "id")));
        });
        server.guarded("/simsOpern/searchOpernName", request -> {
            String name = request.param("opernName").trim().toLowerCase();
            JsonArray books = new JsonArray();
            for (JsonObject book : library(store)) {
                JsonObject found = book(store, book, request.student());
                JsonArray pieces = new JsonArray();
                for (JsonElement piece : found.getAsJsonArray("simsOpernList")) {
                    if (str(piece.getAsJsonObject(), "opernName").toLowerCase().contains(name)) pieces.add(piece);
                }
                found.add("simsOpernList", pieces);
                if (pieces.size() > 0) books.add(found);
            }
            return obj("simsBookVoList", books);
        });
        server.guarded("/simsRescourceOpernLesson/addSimsRescourceOpernLesson", request -> {
            link(store, request, request.required("lessonId"), request.required("opernIds").split(","));
            return null;
        });
        server.guarded("/simsRescource/simsRescourceWebhooks", request -> {
            JsonObject opern = own(store, request, request.required("opernId"));
            JsonArray pages = new JsonArray();
            List<JsonObject> sent = new ArrayList<>();
            if (request.json != null && request.json.has("simsRescourceRequestDtoList")) {
                for (JsonElement page : request.json.getAsJsonArray("simsRescourceRequestDtoList")) sent.add(page.getAsJsonObject());
            }
            sent.sort(Comparator.comparingInt(page -> Integer.parseInt(str(page, "sortNo"))));
            for (JsonObject page : sent) {
                if (str(page, "webUrl").isEmpty()) throw new StubServer.ApiError("乐谱图片还没有上传");
                String id = store.newId();
                for (JsonElement old : opern.getAsJsonArray("pages")) {
                    if (str(old.getAsJsonObject(), "webUrl").equals(str(page, "webUrl"))) id = str(old.getAsJsonObject(), "id");
                }
                pages.add(obj("id", id, "webUrl", page.get("webUrl"), "fileName", str(page, "fileName"), "sortNo", pages.size() + 1));
            }
            opern.add("pages", pages);
            if (!request.param("lessonId").isEmpty()) link(store, request, request.param("lessonId"), new String[]{str(opern, "id")});
            return opern(opern);
        });
        server.guarded("/simsScore/deleteSimsRescource", request -> {
            String id = request.required("rescourceId");
            for (JsonObject opern : store.all("operns", "studentId", str(request.student(), "id"))) {
                for (JsonElement page : opern.getAsJsonArray("pages")) {
                    if (str(page.getAsJsonObject(), "id").equals(id)) {
                        opern.getAsJsonArray("pages").remove(page);
                        return null;
                    }
                }
            }
            throw new StubServer.ApiError("没有这页乐谱");
        });
        server.guarded("/simsLessonVideoRel/queryPortalPageSimsLessonVideoRelList", request -> {
            List<JsonObject> videos = new ArrayList<>();
            for (JsonObject video : store.all("videos", null, null)) {
                if (request.param("lessonVideoTag").isEmpty() || str(video, "lessonVideoTag").equals(request.param("lessonVideoTag"))) videos.add(video);
            }
            return obj("sysDictItemList", store.array("videoTypes"), "pageList", request.page(videos));
        });
    }

    /** The library's books (none of a student, not the premium course book), by sortNo. */
    private static List<JsonObject> library(Store store) {
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject book : store.all("books", "studentId", "")) if (!book.has("main")) books.add(book);
        books.sort(Comparator.comparingInt(book -> book.get("sortNo").getAsInt()));
        return books;
    }

    /** A book as MusicListItem: its tags, and its pieces with the student's collect state when a student is given. */
    private static JsonObject book(Store store, JsonObject book, JsonObject student) {
        JsonObject item = bookVo(store, book, null);
        if (student == null) return item;
        JsonArray pieces = new JsonArray();
        for (JsonObject opern : store.all("operns", "bookId", str(book, "id"))) {
            boolean collected = store.all("collections", "opernId", str(opern, "id")).stream()
                    .anyMatch(collection -> str(collection, "studentId").equals(str(student, "id")));
            pieces.add(obj("id", opern.get("id"), "opernName", opern.get("opernName"), "vedioUrl", opern.get("vedioUrl"),
                    "vedioType", opern.get("vedioType"), "collect", collected ? "1" : "0"));
        }
        item.add("simsOpernList", pieces);
        return item;
    }

    /** A book as SimsBookVo, with its tags. */
    private static JsonObject bookVo(Store store, JsonObject book, JsonArray operns) {
        JsonArray tags = new JsonArray();
        for (JsonElement id : book.getAsJsonArray("tagIds")) {
            JsonObject tag = store.find("bookTags", "id", id.getAsString());
            tags.add(obj("id", tag.get("id"), "tagName", tag.get("tagName"), "tagValue", tag.get("tagValue")));
        }
        return obj("simsBookTagList", tags, "id", book.get("id"), "bookName", book.get("bookName"), "bookAuthor", str(book, "bookAuthor"), "bookPress", str(book, "bookPress"),
                "bookCover", str(book, "bookCover"), "delFlag", "0", "sortNo", book.get("sortNo"), "studentId", str(book, "studentId"),
                "simsOpernList", operns);
    }

    private static JsonArray pieces(Store store, JsonObject book) {
        JsonArray pieces = new JsonArray();
        for (JsonObject opern : store.all("operns", "bookId", str(book, "id"))) pieces.add(opern(opern));
        return pieces;
    }

    /** A piece as MusicBookEntity, with its pages as simsRescourceList. */
    static JsonObject opern(JsonObject opern) {
        JsonArray pages = new JsonArray();
        for (JsonElement element : opern.getAsJsonArray("pages")) {
            JsonObject page = element.getAsJsonObject().deepCopy();
            page.add("opernId", opern.get("id"));
            pages.add(page);
        }
        return obj("id", opern.get("id"), "opernName", opern.get("opernName"), "bookId", opern.get("bookId"), "simsRescourceList", pages);
    }

    /** A library piece (not a student's own score). */
    private static JsonObject piece(Store store, String id) {
        JsonObject opern = store.get("operns", "id", id, "没有这首乐谱");
        if (!str(opern, "studentId").isEmpty()) throw new StubServer.ApiError("没有这首乐谱");
        return opern;
    }

    /** The request's student's own score of that id. */
    private static JsonObject own(Store store, Request request, String id) {
        JsonObject opern = store.get("operns", "id", id, "没有这首乐谱");
        if (!str(opern, "studentId").equals(str(request.student(), "id"))) throw new StubServer.ApiError("只能修改自己上传的乐谱");
        return opern;
    }

    private static JsonObject collection(Store store, Request request, JsonObject opern) {
        for (JsonObject collection : store.all("collections", "opernId", str(opern, "id"))) {
            if (str(collection, "studentId").equals(str(request.student(), "id"))) return collection;
        }
        return null;
    }

    /** Adds pieces (library ones or the student's own) to one of the student's lessons that has not ended. */
    private static void link(Store store, Request request, String lessonId, String[] ids) {
        JsonObject lesson = Lessons.own(store, request, lessonId);
        String status = Lessons.status(store, lesson);
        if (!status.equals("0") && !status.equals("1")) throw new StubServer.ApiError("只能给未结束的课程添加乐谱");
        if (!lesson.has("opernIds")) lesson.add("opernIds", new JsonArray());
        for (String id : ids) {
            JsonObject opern = store.get("operns", "id", id.trim(), "没有这首乐谱");
            if (!str(opern, "studentId").isEmpty()) own(store, request, id.trim());
            if (!lesson.getAsJsonArray("opernIds").contains(opern.get("id"))) lesson.getAsJsonArray("opernIds").add(opern.get("id"));
        }
    }
}

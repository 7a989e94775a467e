/*
 * Part of the stand-in REST server: the home tab (banners, modules, news, the lesson of the moment),
 * the news list and its view counts, the upload of the video SDK's logs, and the HTML pages the app
 * opens in a web view (/simsPage/<name>, no token).
 */
package com.talsadex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import static com.talsadex.stubserver.Store.obj;
import static com.talsadex.stubserver.Store.str;

final class Home {
    private Home() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.guarded("/simsHome/queryPortalHomeInfo", request -> {
            JsonObject student = request.student();
            JsonObject lesson = null;
            for (JsonObject each : Lessons.of(store, student)) {
                String status = Lessons.status(store, each);
                if (status.equals("0") || status.equals("1")) {
                    lesson = Lessons.dto(store, each);
                    break;
                }
            }
            JsonArray teachers = new JsonArray();
            for (JsonObject teacher : store.all("teachers", "excellentMark", "1")) teachers.add(Teachers.record(store, teacher, student));
            List<JsonObject> articles = articles(store);
            return obj("portalHomeSimsCarouselResponseDtoList", store.array("carousels"), "portalHomeSimsModuleResponseDtoList", store.array("modules"),
                    "portalHomeSimsArticleResponseDtoList", toArray(articles.subList(0, Math.min(3, articles.size()))),
                    "portalHomeSimsLessonResponseDto", lesson, "portalHomeSimsTeacherResponseDtoList", teachers,
                    "portalHomeSimsCorpPartnerResponseDtoList", new JsonArray(),
                    "portalHomeSimsStudentResponseDto", obj("studentId", student.get("id"), "studentName", student.get("engName"),
                            "surplusPoint", str(student, "surplusPoint"), "noticeSum", "0"));
        });
        server.guarded("/simsHome/queryPortalPageArticle", request -> obj("resultData", request.page(articles(store))));
        server.guarded("/simsHome/addPortalArticleScan", request -> {
            JsonObject article = store.get("articles", "id", request.required("id"), "没有这篇资讯");
            article.addProperty("articleScan", article.get("articleScan").getAsInt() + 1);
            return null;
        });
        server.guarded("/simsTicLog/ossupload", request -> {
            byte[] file = request.files.get("file");
            if (file == null) throw new StubServer.ApiError("file不能为空");
            // A file put again under the same day and name takes the place of the one before.
            for (JsonObject log : store.all("ticLogs", "fileName", request.required("fileName"))) {
                if (log.get("studentId").equals(request.student().get("id")) && str(log, "logYmd").equals(request.required("logYmd"))) store.array("ticLogs").remove(log);
            }
            store.array("ticLogs").add(obj("studentId", request.student().get("id"), "logYmd", request.required("logYmd"),
                    "fileName", request.required("fileName"), "size", file.length, "content", Base64.getEncoder().encodeToString(file)));
            return null;
        });
        server.raw("/simsPage/", (exchange, request) -> {
            JsonObject page = store.data.getAsJsonObject("pages").getAsJsonObject(request.path.substring("/simsPage/".length()));
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
            html.append(page == null ? "页面不存在" : str(page, "title")).append("</title></head><body>");
            if (page != null) {
                html.append("<h3>").append(str(page, "title")).append("</h3>");
                for (JsonElement paragraph : page.getAsJsonArray("paragraphs")) html.append("<p>").append(paragraph.getAsString()).append("</p>");
            }
            StubServer.send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8",
                    html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The news, newest first, as the app's article entity reads them; "new" for three days. */
    private static List<JsonObject> articles(Store store) {
        List<JsonObject> articles = new ArrayList<>(store.all("articles", null, null));
        articles.sort(Comparator.comparing((JsonObject article) -> store.time(article.get("time"))).reversed());
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject article : articles) {
            LocalDateTime time = store.time(article.get("time"));
            JsonObject reply = article.deepCopy();
            reply.remove("time");
            reply.addProperty("articleScan", str(article, "articleScan"));
            reply.addProperty("articleTime", time.format(Store.DAY));
            reply.addProperty("createTime", time.format(Store.FULL));
            reply.addProperty("articleNew", time.isAfter(LocalDateTime.now().minusDays(3)) ? "1" : "0");
            replies.add(reply);
        }
        return replies;
    }

    private static JsonArray toArray(List<JsonObject> objects) {
        JsonArray array = new JsonArray();
        objects.forEach(array::add);
        return array;
    }
}

// Part of the working stand-in for the app's backend (test source root): the catalogue — categories,
// banners, news, class lists, schools, help, version — and the HTML pages the app's web views open.
package com.brivitia.stubserver;

import static com.brivitia.stubserver.StubServer.data;
import static com.brivitia.stubserver.StubServer.dataRows;
import static com.brivitia.stubserver.StubServer.esc;
import static com.brivitia.stubserver.StubServer.m;
import static com.brivitia.stubserver.StubServer.rows;

import com.brivitia.stubserver.StubServer.Html;
import com.brivitia.stubserver.StubServer.Req;
import com.brivitia.stubserver.Store.Clazz;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Registers routes on a StubServer that build JSON rows and small HTML pages from the Store's
 * data, mostly read-only, keeping only items in the request's area and sorting by learner count,
 * views, date or test count. classRow gives every class list the same shape, and the course and
 * order routes reuse it. The routes for st.data.pages are created from that list while register
 * runs, so a page added afterwards gets no route. Two routes change state: infoById adds one view
 * each time it serves an item, and hotPaperList counts every user's tests again for each bank it
 * compares.
 */
final class CatalogueRoutes {

    private CatalogueRoutes() {
    }

    /** A class as every class list carries it (each screen reads its own subset). */
    static Map<String, Object> classRow(Store st, Clazz c) {
        List<String> names = new ArrayList<>();
        for (int id : c.lecturerIds) names.add(Store.find(st.data.lecturers, l -> l.id == id).lecturerName);
        Store.Category cat = st.category(c.courseId);
        return m("classId", c.classId, "courseId", c.courseId, "category", cat == null ? "" : cat.category,
                "courseName", c.courseName, "imgPath", c.imgPath, "remark", c.remark, "lecturer", String.join("、", names),
                "beLearning", c.beLearning, "videoNumber", c.videoList.size(), "money", money(c));
    }

    static String money(Clazz c) {
        if (Store.free(c)) return "免费";
        return String.format("%.2f", c.specificationList.stream().mapToDouble(sp -> sp.price).min().orElse(0));
    }

    /** Classes of the request's area that pass the filter, in the given order, as rows. */
    static List<Map<String, Object>> classes(Store st, Req r, Predicate<Clazz> p, Comparator<Clazz> order) {
        List<Clazz> list = Store.filter(st.data.classes, c -> r.inArea(c.areaId) && p.test(c));
        if (order != null) list.sort(order);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Clazz c : list) out.add(classRow(st, c));
        return out;
    }

    static final Comparator<Clazz> HOT = Comparator.comparingInt((Clazz c) -> -c.beLearning);

    static List<Map<String, Object>> categoryRows(Store st, Predicate<Store.Category> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Category c : st.data.categories) if (p.test(c)) out.add(m("courseId", c.courseId, "category", c.category));
        return out;
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route("GET api/course/interestList", r -> dataRows(categoryRows(st, c -> true), r));
        s.route("POST api/course/interestList", r -> dataRows(categoryRows(st, c -> true), r));
        s.route("GET api/course/channelList", r -> rows(categoryRows(st, c -> c.channel)));
        s.route("POST api/inform/list", r -> dataRows(banners(st, b -> b.courseId == 0 && r.inArea(b.areaId)), r));
        s.route("GET api/course/slideshowList", r -> rows(banners(st, b -> b.courseId > 0 && b.courseId == r.i("courseId", 0))));
        s.route("GET api/inform/SlideshowSetting", r -> rows(st.data.config.slideshow));
        s.route("GET api/course/curriculumconfigname", r -> data(m("curriculumName", st.data.config.curriculumName)));
        s.route("GET api/course/integratedCurriculumList", r -> rows(classes(st, r, c -> c.integrated, null)));
        s.route("GET api/course/scheduleDesc", r -> dataRows(classes(st, r, c -> true, HOT), r));
        s.route("GET api/course/hotClassList", r -> rows(classes(st, r, c -> !Store.free(c), HOT)));
        s.route("GET api/course/goodLessonClassList", r -> rows(classes(st, r, c -> "2".equals(c.attribute), Comparator.comparingInt(c -> c.courseId))));
        s.route("GET api/course/scheduleList", r -> dataRows(classes(st, r, c -> c.courseId == r.i("courseId", c.courseId), null), r));
        s.route("POST api/course/videoLikeList", r -> dataRows(classes(st, r,
                c -> r.s("courseName") == null || c.courseName.contains(r.s("courseName").trim()), null), r));
        s.route("POST api/course/videoList", r -> dataRows(classes(st, r, c -> c.courseId == r.i("courseId", c.courseId)
                && (r.s("attribute") == null || r.s("attribute").equals(c.attribute))
                && (r.s("status") == null || r.s("status").equals(c.status)), null), r));
        s.route("POST api/course/videoHomeList", r -> dataRows(classes(st, r, c -> r.s("status") == null || r.s("status").equals(c.status), HOT), r));
        s.route("POST api/course/list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            String[] names = {"全部", "精品课程", "公共课", "专业课", "免费好课"};
            for (int i = 0; i < names.length; i++) {
                String attr = String.valueOf(i);
                out.add(m("courseId", 0, "category", names[i], "scheduleNumber",
                        Store.filter(st.data.classes, c -> "0".equals(attr) || attr.equals(c.attribute)).size()));
            }
            for (Store.Category c : st.data.categories)
                out.add(m("courseId", c.courseId, "category", c.category, "scheduleNumber", Store.filter(st.data.classes, x -> x.courseId == c.courseId).size()));
            return dataRows(out, r);
        });
        s.route("POST api/inform/informationPopularityList", r -> dataRows(news(st, r, Comparator.comparingInt(n -> -n.views)), r));
        s.route("POST api/inform/informationList", r -> dataRows(news(st, r, Comparator.comparing((Store.News n) -> n.createTime).reversed()), r));
        s.route("GET api/examination/hotPaperList", r -> {
            List<Store.Bank> banks = Store.filter(st.data.banks, b -> r.inArea(b.areaId));
            banks.sort(Comparator.comparingInt(b -> -taken(st, b)));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Bank b : banks) out.add(QuestionRoutes.bankRow(st, b));
            return rows(out);
        });
        s.route("GET api/appUser/universitiesList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.School c : Store.filter(st.data.schools, x -> r.inArea(x.areaId)))
                out.add(m("id", c.id, "schoolName", c.schoolName, "englishName", c.englishName, "logoImg", r.abs(c.logoImg),
                        "backgroundImg", c.backgroundImg, "backgroundImg2", c.backgroundImg2));
            return rows(out);
        });
        s.route("POST api/inform/problemList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Problem p : st.data.problems) out.add(m("problemId", p.problemId, "problemName", p.problemName));
            return dataRows(out, r);
        });
        StubServer.Handler version = r -> {
            Store.Version v = st.data.config.version;
            return data(m("versionCode", v.versionCode, "versionName", v.versionName, "downloadUrl", r.abs(v.downloadUrl),
                    "updateContent", v.updateContent, "forceUpdate", v.forceUpdate));
        };
        s.route("GET api/inform/versionNumber", version);
        s.route("POST app/version/getVersion", version);

        // ---- web view pages ----
        s.route("GET api/inform/byId", r -> article(st, r.i("infoId", 0)));
        s.route("GET api/course/byId", r -> {
            Store.Banner b = Store.find(st.data.banners, x -> x.id == r.i("id", 0));
            return article(st, b == null || b.infoId == null ? 0 : b.infoId);
        });
        s.route("GET api/inform/infoById", r -> {
            Store.News n = Store.find(st.data.information, x -> x.information == r.i("information", 0));
            if (n == null) return new Html("内容不存在", "");
            n.views++;
            return new Html(n.informationTitle, "<p>" + esc(n.label) + " · " + esc(n.createTime) + " · 阅读 " + n.views + "</p><p>"
                    + esc(n.informationContext) + "</p>");
        });
        s.route("GET api/appUser/universitiesById", r -> {
            Store.School c = Store.find(st.data.schools, x -> x.id == r.i("id", 0));
            return c == null ? new Html("内容不存在", "") : new Html(c.schoolName, "<p>" + esc(c.englishName) + "</p><p>" + esc(c.intro) + "</p>");
        });
        s.route("GET api/inform/problemById", r -> {
            Store.Problem p = Store.find(st.data.problems, x -> x.problemId == r.i("problemId", 0));
            return p == null ? new Html("内容不存在", "") : new Html(p.problemName, "<p>" + esc(p.content) + "</p>");
        });
        for (Store.Article page : st.data.pages)
            s.route("GET api/inform/" + page.name, r -> new Html(page.title, "<p>" + esc(page.content) + "</p>"));
        s.route("GET onclass/index.html", r -> {
            StringBuilder b = new StringBuilder("<ul>");
            for (Clazz c : st.data.classes)
                b.append("<li><a href=\"course.html?classId=").append(c.classId).append("\">").append(esc(c.courseName)).append("</a></li>");
            return new Html("在线课堂", b.append("</ul>").toString());
        });
        s.route("GET onclass/course.html", r -> {
            Clazz c = st.clazz(r.i("classId", 0));
            if (c == null) return new Html("内容不存在", "");
            StringBuilder b = new StringBuilder("<p>" + esc(c.remark) + "</p><p>" + esc(c.courseContext) + "</p><p>" + esc(money(c)) + "</p><ol>");
            for (Store.Video v : c.videoList) b.append("<li>").append(esc(v.videoTitle + " " + v.videoName)).append("</li>");
            return new Html(c.courseName, b.append("</ol>").toString());
        });
        s.route("GET onclass/papers.html", r -> {
            Store.Bank bank = st.bank(r.i("examinationId", 0));
            if (bank == null) return new Html("内容不存在", "");
            StringBuilder b = new StringBuilder("<ul>");
            for (Store.Paper p : st.papers(bank.examinationId))
                b.append("<li>").append(esc(p.paperName)).append("（").append(st.questions(p.paperId).size()).append("题）</li>");
            return new Html(bank.examinationName, b.append("</ul>").toString());
        });
    }

    private static List<Map<String, Object>> banners(Store st, Predicate<Store.Banner> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Banner b : Store.filter(st.data.banners, p))
            out.add(m("id", b.id, "imgPath", b.imgPath, "remark", b.remark, "infoType", b.infoType, "infoId", b.infoId,
                    "infoName", b.infoName, "thirdId", b.thirdId));
        return out;
    }

    private static List<Store.News> news(Store st, Req r, Comparator<Store.News> order) {
        List<Store.News> list = Store.filter(st.data.information, n -> r.inArea(n.areaId));
        list.sort(order);
        return list;
    }

    /** How many tests have been taken on the bank's papers (its popularity). */
    private static int taken(Store st, Store.Bank b) {
        int n = 0;
        for (Store.User u : st.users.values())
            for (Store.Test t : u.tests) if (st.paper(t.paperId).examinationId == b.examinationId) n++;
        return n;
    }

    private static Html article(Store st, int id) {
        Store.Article a = Store.find(st.data.articles, x -> x.id == id);
        return a == null ? new Html("内容不存在", "") : new Html(a.title, "<p>" + esc(a.content) + "</p>");
    }
}

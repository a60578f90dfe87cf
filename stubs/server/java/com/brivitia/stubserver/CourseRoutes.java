// Part of the working stand-in for the app's backend (test source root): class detail, study progress,
// recently watched, class favourites and the user's chosen subjects.
package com.brivitia.stubserver;

import static com.brivitia.stubserver.CatalogueRoutes.HOT;
import static com.brivitia.stubserver.CatalogueRoutes.classRow;
import static com.brivitia.stubserver.StubServer.data;
import static com.brivitia.stubserver.StubServer.dataRows;
import static com.brivitia.stubserver.StubServer.fail;
import static com.brivitia.stubserver.StubServer.m;
import static com.brivitia.stubserver.StubServer.ok;
import static com.brivitia.stubserver.StubServer.rows;

import com.brivitia.stubserver.StubServer.Req;
import com.brivitia.stubserver.Store.Clazz;
import com.brivitia.stubserver.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves class detail and each user's study state; every class route looks the class up through
 * clazz, which fails the request when classId names none. historyAdd and classVideoUpdate both
 * check that the video belongs to that class before storing it in the user's current map, and
 * scheduleOrder reads that map to show the video reached, counting from 1. recentlyAdd stamps
 * Recent.time on each visit, and recentlyList sorts on it with the newest first.
 */
final class CourseRoutes {

    private CourseRoutes() {
    }

    static Clazz clazz(Store st, Req r) {
        Clazz c = st.clazz(r.i("classId", 0));
        if (c == null) throw fail("课程不存在");
        return c;
    }

    /** Parses "3,7,9" into category ids, each of which must exist. */
    static List<Integer> categoryIds(Store st, Req r) {
        List<Integer> ids = new ArrayList<>();
        for (String s : r.need("courseId", "请选择科目").split(",")) {
            int id = Integer.parseInt(s.trim());
            if (st.category(id) == null) throw fail("科目不存在");
            if (!ids.contains(id)) ids.add(id);
        }
        return ids;
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route("GET api/course/scheduleRecommend", r -> {
            User u = r.guest();
            List<Clazz> list = Store.filter(st.data.classes, c -> u == null
                    || (c.areaId == 0 || u.areaId == null || c.areaId == u.areaId) && !st.owns(u, c));
            list.sort(HOT);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Clazz c : list) out.add(classRow(st, c));
            return rows(out);
        });
        s.route("GET api/course/scheduleOrder", r -> {
            User u = r.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Clazz c : st.data.classes) {
                Integer cur = u.current.get(c.classId);
                if (!st.owns(u, c) && !(Store.free(c) && cur != null)) continue;
                Store.Video v = cur == null ? null : Store.find(c.videoList, x -> x.videoId == cur);
                out.add(m("classId", c.classId, "courseName", c.courseName, "imgPath", c.imgPath, "videoCount", c.videoList.size(),
                        "videoCurrent", v == null ? 0 : c.videoList.indexOf(v) + 1, "videoName", v == null ? null : v.videoName));
            }
            return rows(out);
        });
        s.route("POST api/course/videoByClassId", r -> {
            Clazz c = clazz(st, r);
            User u = r.guest();
            boolean owns = st.owns(u, c);
            List<Map<String, Object>> videos = new ArrayList<>(), lecturers = new ArrayList<>(), specs = new ArrayList<>();
            for (Store.Video v : c.videoList)
                videos.add(m("videoId", v.videoId, "videoTitle", v.videoTitle, "videoName", v.videoName,
                        "videoPath", r.abs("video/" + v.videoId + ".mp4"),
                        "flagFree", owns || Store.free(c) || c.videoList.indexOf(v) < c.trial ? "1" : "0", "playing", false));
            for (int id : c.lecturerIds) {
                Store.Lecturer l = Store.find(st.data.lecturers, x -> x.id == id);
                lecturers.add(m("lecturerName", l.lecturerName, "imgPath", l.imgPath, "lecturerProfession", l.lecturerProfession,
                        "lecturerContext", l.lecturerContext));
            }
            for (Store.Spec sp : c.specificationList)
                specs.add(m("specificationId", sp.specificationId, "specificationName", sp.specificationName, "price", sp.price, "select", false));
            String[] h = u == null ? null : u.history.get(c.classId);
            return data(m("classId", c.classId, "courseName", c.courseName, "courseContext", c.courseContext, "imgPath", c.imgPath,
                    "money", CatalogueRoutes.money(c), "beLearning", c.beLearning, "flag", owns,
                    "flagCollect", u != null && u.classCollects.contains(c.classId), "img", c.img, "videoList", videos,
                    "lecturerList", lecturers, "specificationList", specs,
                    "studentVideoHistory", h == null ? null : m("videoId", h[0], "videoThis", h[1], "indexNum", h[2])));
        });
        s.route("POST api/course/scheduleBeLearningAdd", r -> {
            clazz(st, r).beLearning++;
            return ok();
        });
        s.route("POST api/appUser/historyAdd", r -> {
            User u = r.user();
            Clazz c = clazz(st, r);
            int videoId = video(c, r);
            u.history.put(c.classId, new String[]{String.valueOf(videoId), String.valueOf(r.i("videoThis", 0)), String.valueOf(r.i("indexNum", 0))});
            u.current.put(c.classId, videoId);
            return ok();
        });
        s.route("POST api/course/classVideoUpdate", r -> {
            User u = r.user();
            Clazz c = clazz(st, r);
            u.current.put(c.classId, video(c, r));
            return ok("msg", "进度已更新");
        });
        s.route("GET api/appUser/recentlyAdd", r -> {
            User u = r.user();
            Clazz c = clazz(st, r);
            Store.Recent rec = Store.find(u.recent, x -> x.classId == c.classId);
            if (rec == null) {
                rec = new Store.Recent();
                rec.id = st.next();
                rec.classId = c.classId;
                u.recent.add(rec);
            }
            rec.time = System.currentTimeMillis();
            return ok();
        });
        s.route("GET api/appUser/recentlyList", r -> {
            User u = r.user();
            List<Store.Recent> list = new ArrayList<>(u.recent);
            list.sort((a, b) -> Long.compare(b.time, a.time));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Recent rec : list) {
                Map<String, Object> row = classRow(st, st.clazz(rec.classId));
                row.put("id", rec.id);
                out.add(row);
            }
            return rows(out);
        });
        s.route("GET api/appUser/recentlyDelete", r -> {
            User u = r.user();
            List<String> ids = List.of(r.need("ids", "请选择要删除的记录").split(","));
            if (!u.recent.removeIf(x -> ids.contains(String.valueOf(x.id)))) throw fail("记录不存在");
            return ok("msg", "删除成功");
        });
        s.route("GET api/appUser/courseCollect", r -> {
            User u = r.user();
            Clazz c = clazz(st, r);
            if ("1".equals(r.s("type"))) {
                u.classCollects.remove(c.classId);
                return ok("msg", "已取消收藏");
            }
            u.classCollects.add(c.classId);
            return ok("msg", "收藏成功");
        });
        s.route("GET api/appUser/collectList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (int id : r.user().classCollects) out.add(classRow(st, st.clazz(id)));
            return rows(out);
        });
        s.route("POST api/course/studentCourseList", r -> dataRows(chosen(st, r.user().courses), r));
        s.route("POST api/course/add", r -> {
            User u = r.user();
            u.courses = categoryIds(st, r);
            return ok("msg", "保存成功");
        });
    }

    /** The chosen categories as {courseId, category} rows. */
    static List<Map<String, Object>> chosen(Store st, List<Integer> ids) {
        return CatalogueRoutes.categoryRows(st, c -> ids.contains(c.courseId));
    }

    private static int video(Clazz c, Req r) {
        int id = r.i("videoId", 0);
        if (Store.find(c.videoList, v -> v.videoId == id) == null) throw fail("视频不存在");
        return id;
    }
}

// Part of the working stand-in for the app's backend (test source root): the score ranking — the
// province/school/major tree, score tables, the users' submitted scores and the rankings computed from them.
package com.brivitia.stubserver;

import static com.brivitia.stubserver.StubServer.data;
import static com.brivitia.stubserver.StubServer.fail;
import static com.brivitia.stubserver.StubServer.m;
import static com.brivitia.stubserver.StubServer.ok;

import com.brivitia.stubserver.StubServer.Req;
import com.brivitia.stubserver.Store.ScoreData;
import com.brivitia.stubserver.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

final class ScoreRoutes {

    private ScoreRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route("POST api/appUser/scoresFlag", r -> {
            r.user();
            return data(m("status", st.data.config.scoresStatus));
        });
        s.route("POST api/appUser/studentFlag", r -> {
            if (r.user().score == null) throw fail("未填写成绩");
            return ok();
        });
        s.route("POST api/appUser/contextList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (String t : st.data.config.scoreContext) out.add(m("estimatingScoresTitle", t));
            return data(out);
        });
        s.route("POST api/appUser/provinceList", r -> {
            String name = r.s("provinceName");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Node n : st.data.provinces)
                if (n.pid == r.i("pid", 0) && (name == null || n.provinceName.contains(name.trim())))
                    out.add(m("id", n.id, "provinceName", n.provinceName));
            return data(out);
        });
        s.route("POST api/appUser/data", r -> {
            r.user();
            ScoreData sd = Store.find(st.data.scoreData, x -> x.majorId == r.i("estimatingId", 0));
            if (sd == null) throw fail("暂无该专业的分数数据");
            return data(m("id", sd.id, "majorScores", sd.majorScores, "englishScores", sd.englishScores));
        });
        s.route("POST api/appUser/studentScoresAdd", r -> {
            User u = r.user();
            ScoreData sd = Store.find(st.data.scoreData, x -> x.id == r.i("dataId", 0));
            if (sd == null) throw fail("请选择报考专业");
            Store.Score sc = new Store.Score();
            sc.dataId = sd.id;
            sc.major = score(r, "majorScores", sd.majorScores);
            sc.english = score(r, "englishScores", sd.englishScores);
            sc.time = System.currentTimeMillis();
            u.score = sc;
            return ok("msg", "提交成功");
        });
        s.route("POST api/appUser/myScores", r -> {
            User u = r.user();
            if (u.score == null) throw fail("未填写成绩");
            ScoreData sd = Store.find(st.data.scoreData, x -> x.id == u.score.dataId);
            Store.Node major = Store.find(st.data.provinces, n -> n.id == sd.majorId);
            Store.Node school = Store.find(st.data.provinces, n -> n.id == major.pid);
            List<User> ranked = ranked(st, sd.id, sc -> sc.major + sc.english);
            return data(m("dataId", sd.id, "studentPhone", u.phone, "nickname", u.nickname, "pathImg", u.imgPath, "teacherImg", sd.teacherImg,
                    "schoolName", school.provinceName, "majorName", major.provinceName, "majorScores", String.valueOf(u.score.major),
                    "englishScores", String.valueOf(u.score.english), "rank", ranked.indexOf(u) + 1,
                    "enrollmentNumber", sd.enrollmentNumber, "reportsNumber", sd.reportsNumber, "participantsNumber", ranked.size()));
        });
        s.route("POST api/appUser/majorRanking", r -> ranking(st, r, sc -> sc.major));
        s.route("POST api/appUser/englishRanking", r -> ranking(st, r, sc -> sc.english));
        s.route("POST api/appUser/myRanking", r -> ranking(st, r, sc -> sc.major + sc.english));
    }

    private static int score(Req r, String key, String full) {
        int v = r.i(key, -1);
        if (v < 0 || v > Integer.parseInt(full)) throw fail("请输入 0～" + full + " 之间的分数");
        return v;
    }

    /** Users who submitted scores for the score table (0 = any), best first, earlier submission first on ties. */
    private static List<User> ranked(Store st, int dataId, ToIntFunction<Store.Score> by) {
        List<User> list = Store.filter(new ArrayList<>(st.users.values()), u -> u.score != null && (dataId == 0 || u.score.dataId == dataId));
        list.sort(Comparator.comparingInt((User u) -> -by.applyAsInt(u.score)).thenComparingLong(u -> u.score.time));
        return list;
    }

    private static Object ranking(Store st, Req r, ToIntFunction<Store.Score> by) {
        r.user();
        List<User> all = ranked(st, r.i("dataId", 0), by);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (User u : StubServer.page(all, r))
            rows.add(m("nickname", u.nickname, "pathImg", u.imgPath, "majorScores", String.valueOf(u.score.major),
                    "englishScores", String.valueOf(u.score.english)));
        return data(m("total", all.size(), "rows", rows));
    }
}

// Part of the working stand-in for the app's backend (test source root): question banks, papers,
// practice and exams graded against the data, exam reports, question favourites and the wrong-question book.
package com.brivitia.stubserver;

import static com.brivitia.stubserver.StubServer.GSON;
import static com.brivitia.stubserver.StubServer.data;
import static com.brivitia.stubserver.StubServer.dataRows;
import static com.brivitia.stubserver.StubServer.fail;
import static com.brivitia.stubserver.StubServer.m;
import static com.brivitia.stubserver.StubServer.ok;
import static com.brivitia.stubserver.StubServer.rows;

import com.brivitia.stubserver.StubServer.Req;
import com.brivitia.stubserver.Store.Bank;
import com.brivitia.stubserver.Store.Note;
import com.brivitia.stubserver.Store.Paper;
import com.brivitia.stubserver.Store.Question;
import com.brivitia.stubserver.Store.User;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class QuestionRoutes {

    private QuestionRoutes() {
    }

    static Map<String, Object> bankRow(Store st, Bank b) {
        int count = 0;
        for (Paper p : st.papers(b.examinationId)) count += st.questions(p.paperId).size();
        return m("examinationId", b.examinationId, "courseId", b.courseId, "examinationName", b.examinationName, "imgPath", b.imgPath,
                "money", b.money, "paperCount", st.papers(b.examinationId).size(), "questionCount", count);
    }

    /** A question row; sel is the choice to show ("A,C"), checked marks it on the options. */
    static Map<String, Object> questionRow(User u, Question q, String sel, boolean checked) {
        return m("questionsId", q.questionsId, "paperId", q.paperId, "questionsName", q.questionsName, "questionType", q.questionType,
                "answer", q.answer, "analysis", q.analysis, "selectOption", sel, "flag", u.collects.containsKey(q.questionsId),
                "optionList", options(q, checked ? sel : null));
    }

    static List<Map<String, Object>> options(Question q, String sel) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> picks = sel == null ? List.of() : List.of(sel.replace(" ", "").split(","));
        for (int i = 0; i < q.options.size(); i++) {
            String name = String.valueOf((char) ('A' + i));
            out.add(m("questionId", q.questionsId, "optionName", name, "answerContext", q.options.get(i), "select", picks.contains(name)));
        }
        return out;
    }

    /** The detail of a noted question (favourite or mistake) with the stored choice. */
    static Map<String, Object> noteDetail(Question q, Note n) {
        return data(m("questionsName", q.questionsName, "answer", q.answer, "analysis", q.analysis, "selectOption", n.selectOption,
                "optionList", options(q, n.selectOption)));
    }

    static Paper paper(Store st, Req r) {
        Paper p = st.paper(r.i("paperId", 0));
        if (p == null) throw fail("试卷不存在");
        return p;
    }

    static Bank bank(Store st, Req r) {
        Bank b = st.bank(r.i("examinationId", 0));
        if (b == null) throw fail("题库不存在");
        return b;
    }

    static Question question(Store st, Req r) {
        Question q = st.question(r.i("questionId", 0));
        if (q == null) throw fail("题目不存在");
        return q;
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route("POST api/appUser/doExerciseList", r -> {
            User u = r.guest();
            return dataRows(u == null ? List.of() : CourseRoutes.chosen(st, u.subjects), r);
        });
        s.route("POST api/appUser/doExerciseAdd", r -> {
            User u = r.user();
            u.subjects = CourseRoutes.categoryIds(st, r);
            return ok("msg", "保存成功");
        });
        s.route("POST api/examination/roomList", r -> {
            r.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Bank b : Store.filter(st.data.banks, b -> b.courseId == r.i("courseId", b.courseId) && r.inArea(b.areaId)))
                out.add(bankRow(st, b));
            return dataRows(out, r);
        });
        s.route("POST api/appUser/selectNoteCalculate", r -> {
            User u = r.guest();
            int courseId = r.i("courseId", 0);
            return data(m("collectnotenum", u == null ? 0 : count(st, u.collects, courseId),
                    "mistakenotenum", u == null ? 0 : count(st, u.mistakes, courseId)));
        });
        s.route("POST api/appUser/doExerciseReportList", r -> {
            User u = r.user();
            int courseId = r.i("courseId", 0), n = 0, right = 0;
            for (Map.Entry<Integer, Boolean> e : u.answered.entrySet())
                if (st.subjectOf(e.getKey()) == courseId) {
                    n++;
                    if (e.getValue()) right++;
                }
            return data(m("reportNum", n, "accuracy", n == 0 ? null : Math.round(right * 10000.0 / n) / 100.0));
        });
        s.route("POST api/examination/paperList", r -> {
            User u = r.user();
            Bank b = bank(st, r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Paper p : st.papers(b.examinationId)) {
                List<Question> qs = st.questions(p.paperId);
                out.add(m("paperId", p.paperId, "examinationId", b.examinationId, "examinationName", b.examinationName,
                        "paperName", p.paperName, "questionCount", qs.size(), "totalPoints", String.valueOf(total(qs)),
                        "testLength", p.testLength, "ywcCount", String.valueOf(u.practice.getOrDefault(p.paperId, Map.of()).size()),
                        "wwcCount", String.valueOf(qs.size())));
            }
            Map<String, Object> res = dataRows(out, r);
            res.put("coverImg", m("examinationId", b.examinationId, "courseId", b.courseId, "examinationName", b.examinationName,
                    "imgPath", b.imgPath, "money", b.money, "flagUser", u.bankCollects.contains(b.examinationId)));
            return res;
        });
        s.route("GET api/examination/flagPaper", r -> data(m("flag", st.paperBought(r.user(), bank(st, r)))));
        s.route("GET api/appUser/userRoomAdd", r -> {
            r.user().bankCollects.add(bank(st, r).examinationId);
            return ok("msg", "收藏成功");
        });
        s.route("GET api/appUser/userRoomDelete", r -> {
            r.user().bankCollects.remove(bank(st, r).examinationId);
            return ok("msg", "已取消收藏");
        });
        s.route("POST api/appUser/userRoom", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (int id : r.user().bankCollects) out.add(bankRow(st, st.bank(id)));
            return rows(out);
        });
        s.route("POST api/examination/questionList", r -> {
            User u = r.user();
            Paper p = paper(st, r);
            Bank b = st.bank(p.examinationId);
            if (b.money > 0 && !st.paperBought(u, b)) throw fail("请先购买该题库");
            boolean practice = "0".equals(r.s("examFlag"));
            if (practice && "0".equals(r.s("continueFlag"))) u.practice.remove(p.paperId);
            Map<Integer, String> last = practice ? u.practice.getOrDefault(p.paperId, Map.of()) : Map.of();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Question q : st.questions(p.paperId)) out.add(questionRow(u, q, last.get(q.questionsId), false));
            return dataRows(out, r);
        });
        s.route("POST api/examination/testReport", r -> {
            User u = r.user();
            List<Map<String, Object>> sent = GSON.fromJson(r.need("data", "请先作答"), new TypeToken<List<Map<String, Object>>>() { }.getType());
            Map<Integer, String> picks = new HashMap<>();
            for (Map<String, Object> a : sent) {
                Question q = st.question(((Number) a.get("questionsId")).intValue());
                if (q == null) throw fail("题目不存在");
                picks.put(q.questionsId, a.get("selectOption") == null ? "" : (String) a.get("selectOption"));
            }
            int paperId = r.i("paperId", 0) > 0 ? r.i("paperId", 0) : picks.isEmpty() ? 0 : st.question(picks.keySet().iterator().next()).paperId;
            Paper p = st.paper(paperId);
            if (p == null) throw fail("试卷不存在");
            Store.Test t = new Store.Test();
            t.testId = st.next();
            t.paperId = paperId;
            List<Question> qs = st.questions(paperId);
            int score = 0, right = 0;
            for (Question q : qs) {
                String pick = picks.getOrDefault(q.questionsId, "");
                t.picks.put(q.questionsId, pick);
                st.record(u, q, pick);
                if (Store.right(q, pick)) {
                    score += q.score;
                    right++;
                }
            }
            u.tests.add(t);
            return data(m("testId", t.testId, "paperId", paperId, "sumNumber", String.valueOf(total(qs)), "paperNum", String.valueOf(score),
                    "accuracy", new java.math.BigDecimal(qs.isEmpty() ? 0 : right * 100.0 / qs.size()).setScale(2, java.math.RoundingMode.HALF_UP)
                            .stripTrailingZeros().toPlainString(),
                    "duration", String.valueOf((r.i("duration", 0) + 59) / 60)));
        });
        s.route("POST api/examination/questionJxList", r -> {
            User u = r.user();
            int testId = r.i("testId", 0);
            Store.Test t = Store.find(u.tests, x -> x.testId == testId);
            if (t == null || r.i("paperId", t.paperId) != t.paperId) throw fail("答题记录不存在");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Question q : st.questions(t.paperId)) out.add(questionRow(u, q, t.picks.get(q.questionsId), true));
            return dataRows(out, r);
        });
        s.route("POST api/appUser/appPracticeRecordAdd", r -> {
            User u = r.user();
            Question q = question(st, r);
            String pick = r.s("selectOption");
            u.practice.computeIfAbsent(q.paperId, k -> new HashMap<>()).put(q.questionsId, pick == null ? "" : pick);
            st.record(u, q, pick);
            return ok();
        });
        s.route("POST api/appUser/collectNoteAdd", r -> {
            User u = r.user();
            Question q = question(st, r);
            Note n = u.collects.computeIfAbsent(q.questionsId, k -> new Note());
            if (n.id == 0) n.id = st.next();
            n.paperId = q.paperId;
            n.selectOption = r.s("selectOption");
            return ok("msg", "收藏成功");
        });
        s.route("POST api/appUser/collectNoteRemove", r -> {
            if (r.user().collects.remove(r.i("questionId", 0)) == null) throw fail("未收藏该题");
            return ok("msg", "已取消收藏");
        });
        s.route("POST api/appUser/collectNoteList", r -> dataRows(notes(st, r, r.user().collects, "collectId"), r));
        s.route("POST api/appUser/collectNoteById", r -> {
            User u = r.user();
            int collectId = r.i("collectId", 0);
            Map.Entry<Integer, Note> e = Store.find(new ArrayList<>(u.collects.entrySet()),
                    x -> x.getValue().id == collectId || x.getKey() == r.i("questionId", 0));
            if (e == null) throw fail("收藏不存在");
            return noteDetail(st.question(e.getKey()), e.getValue());
        });
        s.route("POST api/appUser/mistakeNoteList", r -> dataRows(notes(st, r, r.user().mistakes, "mistakeId"), r));
        s.route("POST api/appUser/mistakeNoteById", r -> {
            Note n = r.user().mistakes.get(r.i("questionId", 0));
            if (n == null) throw fail("错题不存在");
            return noteDetail(st.question(r.i("questionId", 0)), n);
        });
        s.route("POST api/appUser/mistakeNoteRemove", r -> {
            if (r.user().mistakes.remove(r.i("questionId", 0)) == null) throw fail("错题不存在");
            return ok("msg", "移除成功");
        });
    }

    private static int total(List<Question> qs) {
        return qs.stream().mapToInt(q -> q.score).sum();
    }

    private static int count(Store st, Map<Integer, Note> notes, int courseId) {
        return (int) notes.keySet().stream().filter(id -> st.subjectOf(id) == courseId).count();
    }

    /** Favourite or mistake rows of the request's subject, newest first. */
    private static List<Map<String, Object>> notes(Store st, Req r, Map<Integer, Note> notes, String idKey) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Integer, Note> e : notes.entrySet()) {
            Question q = st.question(e.getKey());
            Paper p = st.paper(q.paperId);
            if (st.subjectOf(q.questionsId) != r.i("courseId", st.subjectOf(q.questionsId))) continue;
            out.add(0, m(idKey, e.getValue().id, "questionId", q.questionsId, "questionsName", q.questionsName,
                    "examinationName", st.bank(p.examinationId).examinationName, "paperName", p.paperName));
        }
        return out;
    }
}

// Part of the working stand-in for the app's backend (test source root): the catalogue read from
// stubserver/data.json and all account and per-user state, kept in memory for the server's lifetime.
package com.brivitia.stubserver;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class Store {

    // ---- catalogue (shape of data.json) ----
    static final class Data {
        Config config;
        List<Area> areas;
        List<Category> categories;
        List<Lecturer> lecturers;
        List<Clazz> classes;
        List<Banner> banners;
        List<Article> articles;
        List<News> information;
        List<School> schools;
        List<Problem> problems;
        List<Article> pages;
        List<Bank> banks;
        List<Paper> papers;
        List<Question> questions;
        List<Coupon> coupons;
        List<Node> provinces;
        List<ScoreData> scoreData;
    }
    static final class Config {
        String curriculumName, telephone;
        int scoresStatus;
        List<Slide> slideshow;
        List<String> scoreContext;
        Version version;
        Map<String, String> pay;
    }
    static final class Slide { int slideshowType, showOrNot; }
    static final class Version { int versionCode; String versionName, downloadUrl, updateContent; boolean forceUpdate; }
    static final class Area { int areaId; String areaName; }
    static final class Category { int courseId; String category; boolean channel; }
    static final class Lecturer { int id; String lecturerName, imgPath, lecturerProfession, lecturerContext; }
    static final class Clazz {
        int classId, courseId, areaId, beLearning, trial;
        String attribute, status, courseName, imgPath, remark, courseContext;
        boolean integrated;
        List<String> img;
        List<Integer> lecturerIds, bonus;
        List<Spec> specificationList;
        List<Video> videoList;
    }
    static final class Spec { int specificationId; String specificationName; double price; }
    static final class Video { int videoId; String videoTitle, videoName; }
    static final class Banner { int id, courseId, areaId, infoType, thirdId; Integer infoId; String imgPath, remark, infoName; }
    static final class Article { int id; String name, title, content; }
    static final class News { int information, areaId, views; String informationTitle, informationContext, label, imgPath, createTime; }
    static final class School { int id, areaId; String schoolName, englishName, logoImg, backgroundImg, backgroundImg2, intro; }
    static final class Problem { int problemId; String problemName, content; }
    static final class Bank { int examinationId, courseId, areaId, money; String examinationName, imgPath; }
    static final class Paper { int paperId, examinationId; String paperName, testLength; }
    static final class Question { int questionsId, paperId, score; String questionType, answer, questionsName, analysis; List<String> options; }
    static final class Coupon { int id, days, classId; String discountsName; double discountsMoney; }
    static final class Node { int id, pid; String provinceName; }
    static final class ScoreData { int id, majorId, enrollmentNumber, reportsNumber; String majorScores, englishScores, teacherImg; }

    // ---- state ----
    static final class User {
        int studentId;
        String phone, password, unionId, nickname, imgPath, signature, machineCode;
        Integer sex, areaId;
        List<Integer> courses = new ArrayList<>(), subjects = new ArrayList<>();
        Set<Integer> classCollects = new LinkedHashSet<>(), bankCollects = new LinkedHashSet<>();
        Map<Integer, Note> collects = new LinkedHashMap<>(), mistakes = new LinkedHashMap<>();   // by question id
        Map<Integer, Map<Integer, String>> practice = new HashMap<>();   // paper id -> question id -> last choice
        Map<Integer, Boolean> answered = new HashMap<>();   // question id -> latest answer right
        List<Test> tests = new ArrayList<>();
        List<Recent> recent = new ArrayList<>();
        Map<Integer, String[]> history = new HashMap<>();   // class id -> {videoId, videoThis, indexNum}
        Map<Integer, Integer> current = new HashMap<>();    // class id -> current video id
        List<Addr> addresses = new ArrayList<>();
        List<UserCoupon> coupons = new ArrayList<>();
        List<String> feedback = new ArrayList<>();
        Score score;
    }
    static final class Note { int id, paperId; String selectOption; }
    static final class Test { int testId, paperId; Map<Integer, String> picks = new LinkedHashMap<>(); }
    static final class Recent { int id, classId; long time; }
    static final class Addr { int receiverId; String receiverName, phoneNum, receiverProvince, receiverCity, receiverDistrict, receiverAddress; }
    static final class UserCoupon { int id; Coupon coupon; long expires; String orderId; }
    static final class Score { int dataId, english, major; long time; }
    static final class Order {
        String orderId, payType, status = "1";
        String logisticsCompany, logisticsNumber;
        int userId, classId, examinationId;
        double orderSum, discountsSum, paySum;
        long time;
    }

    final Data data;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>();      // phone|type -> {code, expiry millis}
    final Map<String, String> lastCode = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();      // relative path -> bytes
    final Map<String, String> wxTokens = new HashMap<>();     // WeChat access token -> auth code
    private int seq = 1000;

    Store() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/data.json"), StandardCharsets.UTF_8)) {
            data = StubServer.GSON.fromJson(in, Data.class);
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/data.json not on the class path", e);
        }
    }

    int next() {
        return ++seq;
    }

    static <T> T find(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    static <T> List<T> filter(List<T> list, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : list) if (p.test(t)) out.add(t);
        return out;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    User userByPhone(String phone) {
        return find(new ArrayList<>(users.values()), u -> phone != null && phone.equals(u.phone));
    }

    User byToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    String login(User u) {
        String token = java.util.UUID.randomUUID().toString();
        tokens.put(token, u.studentId);
        return token;
    }

    User newUser(String phone) {
        User u = new User();
        u.studentId = next();
        u.phone = phone;
        u.nickname = "学员" + phone.substring(phone.length() - 4);
        for (Coupon c : data.coupons) {
            UserCoupon uc = new UserCoupon();
            uc.id = next();
            uc.coupon = c;
            uc.expires = System.currentTimeMillis() + c.days * 86_400_000L;
            u.coupons.add(uc);
        }
        users.put(u.studentId, u);
        return u;
    }

    void deleteUser(User u) {
        users.remove(u.studentId);
        tokens.values().removeIf(id -> id == u.studentId);
        orders.values().removeIf(o -> o.userId == u.studentId);
    }

    /** Issues a fresh SMS code for (phone, type); the SMS gateway's part is this log line. */
    void sendCode(String phone, String type) {
        String code = String.valueOf(100000 + new java.security.SecureRandom().nextInt(900000));
        codes.put(phone + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + 300_000)});
        lastCode.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
    }

    /** Checks and uses up the code; the message is the user-facing reason when it fails. */
    void useCode(String phone, String type, String code) {
        String[] c = codes.get(phone + "|" + type);
        if (c == null || code == null || !c[0].equals(code)) throw StubServer.fail("验证码错误");
        codes.remove(phone + "|" + type);
        if (System.currentTimeMillis() > Long.parseLong(c[1])) throw StubServer.fail("验证码已过期，请重新获取");
    }

    // ---- catalogue lookups ----
    Clazz clazz(int id) { return find(data.classes, c -> c.classId == id); }
    Bank bank(int id) { return find(data.banks, b -> b.examinationId == id); }
    Paper paper(int id) { return find(data.papers, p -> p.paperId == id); }
    Question question(int id) { return find(data.questions, q -> q.questionsId == id); }
    Category category(int id) { return find(data.categories, c -> c.courseId == id); }
    List<Question> questions(int paperId) { return filter(data.questions, q -> q.paperId == paperId); }
    List<Paper> papers(int examinationId) { return filter(data.papers, p -> p.examinationId == examinationId); }

    /** The subject (course id) a question belongs to, through its paper and bank. */
    int subjectOf(int questionId) {
        Question q = question(questionId);
        Paper p = q == null ? null : paper(q.paperId);
        Bank b = p == null ? null : bank(p.examinationId);
        return b == null ? 0 : b.courseId;
    }

    static boolean free(Clazz c) {
        return c.specificationList.isEmpty();
    }

    boolean owns(User u, Clazz c) {
        return u != null && find(new ArrayList<>(orders.values()), o -> o.userId == u.studentId && !"1".equals(o.status) && o.classId > 0
                && (o.classId == c.classId || clazz(o.classId).bonus.contains(c.classId))) != null;
    }

    boolean paperBought(User u, Bank b) {
        return u != null && find(new ArrayList<>(orders.values()), o -> o.userId == u.studentId && o.examinationId == b.examinationId && !"1".equals(o.status)) != null;
    }

    /** Grades a choice like "A,C" against the answer: multiple choice needs the same set. */
    static boolean right(Question q, String pick) {
        return pick != null && new java.util.TreeSet<>(List.of(pick.replace(" ", "").split(",")))
                .equals(new java.util.TreeSet<>(List.of(q.answer.split(","))));
    }

    /** Records one answer of the user: its latest result per question, and the wrong-question book when wrong or blank. */
    void record(User u, Question q, String pick) {
        boolean right = right(q, pick);
        if (pick != null && !pick.isEmpty()) u.answered.put(q.questionsId, right);
        if (!right) {
            Note n = u.mistakes.computeIfAbsent(q.questionsId, k -> new Note());
            if (n.id == 0) n.id = next();
            n.paperId = q.paperId;
            n.selectOption = pick == null ? "" : pick;
        }
    }
}

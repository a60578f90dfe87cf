/*
 * Robolectric tests for the question bank reached from MainActivity's study tab. They cover
 * choosing subjects, paper banks with favourite and share, timed exams and their reports, practice
 * with instant checking, review, the wrong-question and favourite books, and the paid and
 * logged-out cases. State is set up through the server API with post and a login token, then
 * checked on screen and again by posting list requests. Answering screens auto-advance, hide
 * dialogs after a delay and scroll a ViewPager, so every tap and screen read goes through settle.
 * Several tests stop the server, hold its requests or destroy an activity mid-request, to check
 * that late or failed replies change nothing.
 */
package com.brivitia.onlineclasses.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.brivitia.onlineclasses.AppTestSupport;
import com.brivitia.onlineclasses.MainActivity;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.answer.AnsweringActivity;
import com.brivitia.onlineclasses.activity.answer.PractiseActivity;
import com.brivitia.onlineclasses.activity.course.PaperOrderActivity;
import com.brivitia.onlineclasses.activity.examination.ExaminationPaperActivity;
import com.brivitia.onlineclasses.activity.topic.TopicSelectActivity;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.fragment.study.StudyFragment;
import com.brivitia.onlineclasses.fragment.topic.TopicListFragment;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Question bank (issue 12): subjects, paper banks, exams, practice, reports, wrong questions, favourites. */
public class QuestionBankTest extends AppTestSupport {

    @Test
    public void pickSubjects() {
        login("13800001201");
        MainActivity main = openPractice();
        click(main.findViewById(R.id.iv_add_topic));
        Activity select = follow(main);
        // At first every subject is listed under 可选. Tapping one moves it under 已选, in the order
        // of the taps.
        assertEquals("兴趣专业|保存|已选|可选|英语|高等数学|计算机基础|大学语文|管理学", screen(select));
        clickText(select, "英语");
        clickText(select, "计算机基础");
        assertEquals("兴趣专业|保存|已选|英语|计算机基础|可选|高等数学|大学语文|管理学", screen(select));
        click(select.findViewById(R.id.tv_save));
        assertEquals("保存成功", lastToast());
        assertTrue(select.isFinishing());
        // Lets the main screen reload after the selection screen has finished, so the new subject
        // tabs are shown.
        settle();
        assertTrue(screen(main), screen(main).contains("|英语|高等数学|计算机基础|大学语文|管理学|英|英语刷题报告|"));
        click(main.findViewById(R.id.iv_add_topic));
        Activity again = follow(main);
        // Opening the selection again must list the saved choice from the server, in the same
        // order it was chosen.
        assertTrue(screen(again), screen(again).endsWith("已选|英语|计算机基础|可选|高等数学|大学语文|管理学"));
    }

    /** A chosen subject tapped before the full list has come (here its request fails) stays chosen. */
    @Test
    public void subjectTappedBeforeTheFullListLoads() {
        // Course 1 (英语) is first added to the user's chosen subjects, so the chosen list has an
        // entry while the full list never arrives.
        post("api/appUser/doExerciseAdd", "XNideUserToken", login("13800001210"), "courseId", "1");
        ActivityController<TopicSelectActivity> select = Robolectric.buildActivity(TopicSelectActivity.class);
        // setup runs under server.holdRequests. The loop then polls the OkHttp dispatcher until no
        // call is running, and only then is the server stopped, so the full-list request ends in
        // failure.
        server.holdRequests(select::setup);
        Dispatcher calls = ((OkHttpClient) Api.getRetrofit().callFactory()).dispatcher();
        while (calls.runningCallsCount() > 0) sleep(10);
        stopServer();
        assertEquals("兴趣专业|保存|已选|英语|可选", screen(select.get()));
        clickText(select.get(), "英语");
        // Without the full list, a tap on the chosen subject must leave it under 已选 instead of
        // moving it away.
        assertEquals("兴趣专业|保存|已选|英语|可选", screen(select.get()));
    }

    @Test
    public void subjectOverview() {
        String token = login("13800001202");
        // 1101 answered B is right and 1102 answered A is wrong, giving 2 done and 1 of 2 right,
        // which shows as 50.00%. The wrong answer fills the wrong-question book with 1, and
        // collectNoteAdd puts 1201 in favourites.
        post("api/appUser/appPracticeRecordAdd", "XNideUserToken", token, "questionId", "1101", "selectOption", "B");
        post("api/appUser/appPracticeRecordAdd", "XNideUserToken", token, "questionId", "1102", "selectOption", "A");
        post("api/appUser/collectNoteAdd", "XNideUserToken", token, "questionId", "1201", "selectOption", "A");
        MainActivity main = openPractice();
        assertTrue(screen(main), screen(main).contains("英|英语刷题报告|2道|做题数|50.00%|正确率|错题本 1道|收藏本 1道"
                + "|推广视频|专升本英语真题题库|共2套题库内容|免费|高|高等数学刷题报告|0道"));
    }

    /** A subject page that the system recreates (rotation, process death) shows its subject again. */
    @Test
    public void subjectPageIsRecreated() {
        login("13800001211");
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new TopicListFragment(0, 1, "英语")).commitNow();
        // recreate rebuilds the fragment through its fragment manager, which bypasses the
        // three-argument constructor. The subject must therefore come back from what the fragment
        // saved.
        host.recreate();
        settle();
        assertTrue(screenText(host.get()), screenText(host.get()).contains("英|英语刷题报告|0道|做题数"));
    }

    @Test
    public void paperBankFavouriteAndShare() {
        login("13800001203");
        MainActivity main = openPractice();
        clickText(page(main), "专升本英语真题题库");
        Activity bank = follow(main);
        assertEquals("试卷|2023年专升本英语真题|总分 100|题数 4|0/4|专升本英语模拟卷（一）|总分 100|题数 4|0/4|收藏|咨询|开始做题",
                screen(bank));
        // Favouriting the bank switches the icon to the focused drawable at once.
        click(bank.findViewById(R.id.ll_collection));
        assertIcon(R.drawable.new_collection_focus, bank.findViewById(R.id.iv_collection));
        // The arrow opens a share popup, and its shown texts must include 分享给朋友.
        click(bank.findViewById(R.id.iv_arr_right));
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        assertTrue(String.join("|", texts(share.getContentView())), String.join("|", texts(share.getContentView())).contains("分享给朋友"));
        // the bank is in 我的 → 题库收藏, and opens from there
        click(main.findViewById(R.id.rb_mine));
        click(main.findViewById(R.id.ll_tksc));
        Activity mine = follow(main);
        assertEquals("题库收藏|专升本英语真题题库", screen(mine));
        clickText(mine, "专升本英语真题题库");
        Activity again = follow(mine);
        assertIcon(R.drawable.new_collection_focus, again.findViewById(R.id.iv_collection));
        // Tapping again from the favourites list must remove the favourite and restore the default
        // icon.
        click(again.findViewById(R.id.ll_collection));
        assertIcon(R.drawable.new_collection_default, again.findViewById(R.id.iv_collection));
    }

    /** Before the bank's papers have loaded (here the load fails), share, favourite and buy do nothing. */
    @Test
    public void paperBankTapsBeforeItsListLoads() {
        login("13800001211");
        // With the server stopped before launch, the paper list never loads, so each tap below
        // must start nothing.
        stopServer();
        Activity bank = launch(ExaminationPaperActivity.class, new Intent().putExtra("EXAMINATION_ID", 1));
        click(bank.findViewById(R.id.iv_arr_right));
        click(bank.findViewById(R.id.ll_collection));
        click(bank.findViewById(R.id.btn_buy));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertNull(shadowOf(bank).getNextStartedActivity());
    }

    @Test
    public void timedExamReport() {
        login("13800001204");
        Activity start = startPaper("2023年专升本英语真题");
        assertTrue(screen(start), screen(start).contains("2023年专升本英语真题|100|题目数量: 4道题|考试时长: 60分钟内|已刷题量: 0道题"));
        click(start.findViewById(R.id.tv_ks));
        Activity exam = follow(start);
        assertEquals("1/4", text(exam, R.id.tv_current_page));
        // A single-choice pick moves on by itself, so the page counter reads 2/4 without tapping
        // 下一题.
        clickText(exam, "has been");
        assertEquals("2/4", text(exam, R.id.tv_current_page));
        clickText(exam, "reading");
        // Question 3 takes more than one choice and does not move on by itself, so 下一题 is tapped
        // after both picks.
        clickText(exam, "happiness");
        clickText(exam, "decision");
        clickText(exam, "下一题");
        assertEquals("4/4", text(exam, R.id.tv_current_page));
        click(exam.findViewById(R.id.ll_dtk));
        Activity sheet = follow(exam);
        assertEquals("答题卡|1|2|3|4", screen(sheet));
        RecyclerView cells = sheet.findViewById(R.id.rv_answer_sheet);
        // Cell 2 is question 3, which is answered and drawn white. Cell 3 is question 4, which is
        // not yet answered and drawn black.
        assertEquals(sheet.getColor(R.color.white), ((TextView) cells.getChildAt(2).findViewById(R.id.tv_sheet_note)).getCurrentTextColor());
        assertEquals(sheet.getColor(R.color.black), ((TextView) cells.getChildAt(3).findViewById(R.id.tv_sheet_note)).getCurrentTextColor());
        // The exam activity is still alive behind the sheet, so question 4 is answered on it
        // directly.
        clickText(exam, "got");
        // 90 s of exam clock, plus the settle pauses, must show as 2分钟 used in the report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        Activity report = handIn(exam);
        assertEquals("交卷成功", lastToast());
        // Three of the four answers are right, since got on question 4 is wrong. That gives 75%
        // and 70 of 100 points.
        assertEquals("测试报告|70分|总分 100分|正确率|75%|用时|2分钟|查看解析|再做一遍", screen(report));
    }

    /** A paper without questions opens empty; an exam left before its paper came starts no timer. */
    @Test
    public void examOfAnEmptyPaperOrLeftBeforeItLoads() {
        // Buys exam 3 and marks the order paid through its prepayid, so its empty paper 33 can be
        // opened.
        server.markOrderPaid(JsonParser.parseString(post("api/examination/paperPurchase", "XNideUserToken", login("13800001212"),
                "examinationId", "3", "payType", "1")).getAsJsonObject().getAsJsonObject("orderString").get("prepayid").getAsString());
        Intent paper = new Intent().putExtra("ANSWERING_TYPE", "0").putExtra("TOPIC_PAPER_ID", 33);
        // A paper with no questions must leave the page counter empty instead of failing.
        assertEquals("", text(launch(AnsweringActivity.class, paper), R.id.tv_current_page));
        ActivityController<AnsweringActivity> left = Robolectric.buildActivity(AnsweringActivity.class, paper.putExtra("TOPIC_PAPER_ID", 11));
        // The screen is created and destroyed while the server holds its replies, so the paper
        // arrives only after the screen is gone.
        server.holdRequests(() -> left.setup().pause().stop().destroy());
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds later the title must still read 00:00:00, because a late reply must not
        // start the timer.
        assertEquals("00:00:00", text(left.get(), R.id.toolbar_title));
    }

    /** The exam survives its recreation; handing in and leaving before the reply hands in and opens nothing. */
    @Test
    public void examRecreatedThenLeftWhileHandingIn() {
        login("13800001212");
        Activity start = startPaper("2023年专升本英语真题");
        click(start.findViewById(R.id.tv_ks));
        // followKept keeps the controller, so the exam can be recreated and later destroyed.
        ActivityController<Activity> exam = followKept(start);
        exam.recreate();
        settle();
        clickText(exam.get(), "has been");
        click(exam.get().findViewById(R.id.ll_djjj));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen is destroyed before the hand-in reply comes. The answers must still be handed
        // in, but no report screen may open.
        exam.pause().stop().destroy();
        settle();
        assertEquals("交卷成功", lastToast());
        assertNull(shadowOf(exam.get()).getNextStartedActivity());
    }

    @Test
    public void reviewAndRetryExam() {
        login("13800001205");
        Activity exam = openExam();
        // goes is the wrong answer to question 1, so the first attempt scores zero there.
        clickText(exam, "goes");
        Activity report = handIn(exam);
        click(report.findViewById(R.id.tv_again_topic));
        confirm();
        Activity retry = follow(report);
        assertEquals("1/4", text(retry, R.id.tv_current_page));
        assertTrue(screen(retry), screen(retry).contains("She ___ to Beijing three times so far."));
        // Only question 1 is answered, and correctly, so one right answer of four gives 25% and 20
        // points.
        clickText(retry, "has been");
        report = handIn(retry);
        assertTrue(screen(report), screen(report).contains("20分|总分 100分|正确率|25%"));
        click(report.findViewById(R.id.tv_question_analysis));
        confirm();
        Activity analysis = follow(report);
        assertTrue(screen(analysis), screen(analysis).contains("She ___ to Beijing three times so far.|A|goes|B|has been|C|went|D|is going"
                + "|你的答案：|B|参考答案：|B|答案解析|so far 提示现在完成时，表示去过用 has been。"));
        click(analysis.findViewById(R.id.iv_sc));
        // The analysis favourite must switch its icon and, as the list request below shows, be
        // stored on the server.
        assertIcon(R.drawable.icon_ysc, analysis.findViewById(R.id.iv_sc));
        assertNoLoading();
        assertTrue(post("api/appUser/collectNoteList", "XNideUserToken", CurrencyUtils.getToken()).contains("\"questionId\":1101"));
    }

    @Test
    public void practiseWithInstantCheckingAndContinue() {
        login("13800001206");
        Activity start = startPaper("2023年专升本英语真题");
        click(start.findViewById(R.id.tv_lx));
        ActivityController<Activity> practice = followKept(start);
        Activity p = practice.get();
        assertEquals("1/4", text(p, R.id.tv_current_page));
        clickText(p, "goes");
        // A wrong pick stays on the question and shows the answer and analysis at once.
        assertTrue(screen(p), screen(p).contains("你的答案：|A|参考答案：|B|答案解析|so far 提示现在完成时"));
        clickText(p, "下一题");
        // The right pick on question 2 moves on to 3/4.
        clickText(p, "reading");
        assertEquals("3/4", text(p, R.id.tv_current_page));
        // ll_bt shows the answer to the multiple-choice question without a pick being made.
        click(p.findViewById(R.id.ll_bt));
        assertTrue(screen(p), screen(p).contains("参考答案：|A,C|答案解析|happiness 与 decision 是名词"));
        clickText(p, "下一题");
        clickText(p, "got");
        // Leaving the practice screen, then waiting for the network, lets the answers that are
        // still pending reach the server.
        practice.pause().stop().destroy();
        waitForNetwork();
        // back on the paper bank: all four answers are recorded, the last (wrong) one in the wrong-question book too
        Activity bank = reopenBank();
        assertTrue(screen(bank), screen(bank).contains("2023年专升本英语真题|总分 100|题数 4|4/4"));
        assertTrue(post("api/appUser/mistakeNoteList", "XNideUserToken", CurrencyUtils.getToken()).contains("\"questionId\":1104"));
        clickText(bank, "2023年专升本英语真题");
        start = follow(bank);
        assertTrue(screen(start), screen(start).contains("已刷题量: 4道题"));
        click(start.findViewById(R.id.tv_lx));
        // Practice resumes where it stopped, at 4/4.
        assertEquals("4/4", text(follow(start), R.id.tv_current_page));
        // with the switch on, 去练习 starts the paper afresh on the server
        click(start.findViewById(R.id.switch_topic));
        click(start.findViewById(R.id.tv_lx));
        assertEquals("1/4", text(follow(start), R.id.tv_current_page));
        assertTrue(screen(reopenBank()).contains("2023年专升本英语真题|总分 100|题数 4|0/4"));
    }

    /** When a paper's questions fail to load, favourite and next do nothing, in practice and in review. */
    @Test
    public void practiceAndReviewWhoseQuestionsFailToLoad() {
        login("13800001213");
        stopServer();
        // Type "2" is practice and type "1" is review. With the server stopped neither loads
        // questions, and the taps must open no loading dialog.
        Activity practice = launch(PractiseActivity.class, new Intent().putExtra("ANSWERING_TYPE", "2").putExtra("TOPIC_PAPER_ID", 11));
        click(practice.findViewById(R.id.ll_sc));
        click(practice.findViewById(R.id.tv_next_topic));
        Activity review = launch(AnsweringActivity.class, new Intent().putExtra("ANSWERING_TYPE", "1").putExtra("TOPIC_PAPER_ID", 11));
        click(review.findViewById(R.id.iv_sc));
        click(review.findViewById(R.id.tv_next_topic));
        assertNoLoading();
    }

    /** Practice survives its recreation; a multiple-choice option picked and unpicked loses its mark. */
    @Test
    public void practiceRecreatedAndOptionUnpicked() {
        login("13800001213");
        Activity start = startPaper("2023年专升本英语真题");
        click(start.findViewById(R.id.tv_lx));
        ActivityController<Activity> practice = followKept(start);
        // The recreated practice must come back with its questions, so the two 下一题 taps below
        // reach 3/4.
        practice.recreate();
        settle();
        Activity p = practice.get();
        clickText(p, "下一题");
        clickText(p, "下一题");
        assertEquals("3/4", text(p, R.id.tv_current_page));
        clickText(p, "happiness");
        // A picked option gets a background on its parent view, and picking it again must clear
        // the background to null.
        assertNotNull(((View) findText(p.getWindow().getDecorView(), "happiness").getParent()).getBackground());
        clickText(p, "happiness");
        assertNull(((View) findText(p.getWindow().getDecorView(), "happiness").getParent()).getBackground());
    }

    @Test
    public void wrongQuestionBook() {
        String token = login("13800001207");
        // A on 1101 is wrong, which puts the question in the wrong-question book.
        post("api/appUser/appPracticeRecordAdd", "XNideUserToken", token, "questionId", "1101", "selectOption", "A");
        MainActivity main = openPractice();
        click(page(main).findViewById(R.id.ll_wrong_topic));
        Activity list = follow(main);
        assertEquals("错题本|She ___ to Beijing three times so far.|专升本英语真题题库|2023年专升本英语真题|从错题本移除", screen(list));
        clickText(list, "She ___ to Beijing three times so far.");
        Activity detail = follow(list);
        assertEquals("错题本|题型|She ___ to Beijing three times so far.|A|goes|B|has been|C|went|D|is going"
                + "|你的答案：|A|参考答案：|B|答案解析|so far 提示现在完成时，表示去过用 has been。", screen(detail));
        // After removal the same list screen must reload and show 暂无数据.
        swipeRemove(list, "从错题本移除");
        assertEquals("移除成功", lastToast());
        assertEquals("错题本|暂无数据", screen(list));
    }

    @Test
    public void questionFavourites() {
        String token = login("13800001208");
        // A favourited question shows its reference answer and analysis but no 你的答案 line.
        post("api/appUser/collectNoteAdd", "XNideUserToken", token, "questionId", "1102", "selectOption", "A");
        MainActivity main = openPractice();
        click(page(main).findViewById(R.id.ll_collection_topic));
        Activity list = follow(main);
        assertEquals("收藏本|The book is worth ___.|专升本英语真题题库|2023年专升本英语真题|从收藏本移除", screen(list));
        clickText(list, "The book is worth ___.");
        Activity detail = follow(list);
        assertEquals("收藏本|题型|The book is worth ___.|A|to read|B|being read|C|reading|D|read"
                + "|参考答案：|C|答案解析|be worth doing 表示值得做某事，主动形式表被动含义。", screen(detail));
        swipeRemove(list, "从收藏本移除");
        assertEquals("移除成功", lastToast());
        assertEquals("收藏本|暂无数据", screen(list));
    }

    /** Paid banks lead to buying; logged out, the practice tab asks to log in and a bank only says so. */
    @Test
    public void paidBanksAndLoggedOutRules() {
        SPUtils.getInstance("SP_ONLINE_CLASS").put("SP_AGREEMENT_FLAG", "1");
        MainActivity guest = openPractice();
        assertTrue(screen(guest), screen(guest).contains("登录后选择题库|去登录"));
        // Logged out, the bank screen only shows a toast, and no loading dialog may be left open.
        launch(ExaminationPaperActivity.class, new Intent().putExtra("EXAMINATION_ID", 1));
        assertEquals("请登录后进行操作", lastToast());
        assertNoLoading();

        login("13800001209");
        MainActivity main = openPractice();
        ((TabLayout) main.findViewById(R.id.tablayout_topic_fragment)).getTabAt(1).select();
        settle();
        clickText(page(main), "高等数学模拟题库");
        Activity bank = follow(main);
        // A paid bank ends in 立即购买 instead of 开始做题, and a paper tap leads to PaperOrderActivity.
        assertTrue(screen(bank), screen(bank).endsWith("收藏|咨询|立即购买"));
        clickText(bank, "高等数学模拟卷（一）");
        assertEquals(PaperOrderActivity.class.getName(), shadowOf(bank).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    /** Opens the app's 学习 tab, then its 练习室 tab (TopicFragment). */
    private MainActivity openPractice() {
        SPUtils.getInstance("SP_ONLINE_CLASS").put("SP_AGREEMENT_FLAG", "1");
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rb_course));
        ((TabLayout) main.findViewById(R.id.tablayout_study)).getTabAt(1).select();
        settle();
        return main;
    }

    /** The view of the subject page shown in the 练习室 tab. */
    private static View page(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.vp_topic);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<item id>". The current
        // page is found by that tag in the child manager of the StudyFragment, which is itself
        // looked up by its class name.
        long id = ((FragmentPagerAdapter) pager.getAdapter()).getItemId(pager.getCurrentItem());
        return main.getSupportFragmentManager().findFragmentByTag(StudyFragment.class.getName()).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_topic + ":" + id).getView();
    }

    /** Opens the free English bank from the 练习室 tab. */
    private Activity reopenBank() {
        MainActivity main = openPractice();
        clickText(page(main), "专升本英语真题题库");
        return follow(main);
    }

    /** Opens the paper's 开始做题 screen from its bank. */
    private Activity startPaper(String paper) {
        Activity bank = reopenBank();
        clickText(bank, paper);
        return follow(bank);
    }

    private Activity openExam() {
        Activity start = startPaper("2023年专升本英语真题");
        click(start.findViewById(R.id.tv_ks));
        return follow(start);
    }

    /** Taps 交卷, confirms, and returns the report screen. */
    private static Activity handIn(Activity exam) {
        click(exam.findViewById(R.id.ll_djjj));
        confirm();
        // A successful hand-in must finish the exam screen before it starts the report screen.
        assertTrue(exam.isFinishing());
        return follow(exam);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Swipes the first row open, taps its menu item and confirms. */
    private static void swipeRemove(Activity list, String menu) {
        ((SwipeRecyclerView) list.findViewById(R.id.rv_collection_list)).smoothOpenRightMenu(0);
        settle();
        clickText(list, menu);
        settle();
        confirm();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> followKept(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            ActivityController<Activity> c = Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
            settle();
            return c;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void settle() {
        // A null root skips the pager frames and only idles and waits for the network.
        settle(null);
    }

    /**
     * Lets delayed work (auto-advance, delayed dialog hiding) run and waits for the network; then
     * runs the frames that carry a question pager's scroll to its end, as drawing would.
     */
    private static void settle(View root) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitForNetwork();
        // The answering pager is looked up from the root view of whatever view was tapped, so it
        // is found from any screen's view tree.
        ViewPager pager = root == null ? null : root.getRootView().findViewById(R.id.vp_answering);
        // 40 frames of 20 ms make 800 ms. Each computeScroll advances the pager's scroller the way
        // a draw pass would, so the pager comes to rest on its target page.
        for (int i = 0; pager != null && i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pager.computeScroll();
        }
        // A second idle runs work posted when the scroll ends, such as a page change listener
        // updating the counter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static String screen(Activity a) {
        settle();
        return screenText(a);
    }

    private static void assertNoLoading() {
        settle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only a plain Dialog instance counts as a loading dialog, so open AlertDialogs and
            // other subclasses do not fail the check.
            assertFalse("a loading dialog is still open", d.getClass() == Dialog.class && d.isShowing());
        }
    }

    private static void assertIcon(int drawable, View image) {
        // Compares resource ids, which depends on the shadow recording the id the drawable was
        // created from.
        assertEquals(drawable, shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void clickText(Activity a, String text) {
        // The View overload resolves to this class's version below, so taps through an Activity
        // also settle.
        clickText(a.getWindow().getDecorView(), text);
    }

    /** Taps the text, then lets the screen settle (delayed work, network, pager scroll). */
    protected static void clickText(View root, String text) {
        AppTestSupport.clickText(root, text);
        settle(root);
    }
}

/*
 * Robolectric tests for the course player screen. It pages through a lesson's files, plays video,
 * saves the study history to the server and resumes from it. One test also checks that the like
 * and the favourite survive the sync. Another drives the player module's own sample screen and
 * both forms of ToActivity.onlinePlayWare. The helpers title() and page() read the player's header
 * text and make the pager's page for a given position.
 */
package com.elleza.ztcnative.course;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.elleza.videocontroll.MainActivity;
import com.elleza.videocontroll.ToActivity;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.sqlite.ZtcDatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CoursePlayerTest extends CourseScreens {

    /**
     * The title is the lesson or ware name followed by "(page/total)".
     */
    private static String title(Activity player) {
        return ((TextView) view(player, R.id.cc_m_title)).getText().toString();
    }

    /** The player's page at the position, once its view is made. */
    private static View page(Activity player, int position) {
        // instantiateItem returns the page fragment at the position, making it if needed. The wait
        // covers the time before that fragment has created its view.
        ViewPager pager = view(player, R.id.vp_play);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        waitFor("page " + position, () -> page.getView() != null);
        return page.getView();
    }

    @Test
    public void playsALessonAndResumesItFromTheStudyHistory() {
        Activity detail = openJavaCourse("s002", "123456");
        ListView lessons = onPage(view(detail, R.id.vp_course_detail), R.id.lv_course_detail_lesson);
        tap(lessons, 5);
        Activity player = next(detail);
        assertEquals("2.1 变量与类型 (1/2)", title(player));
        // The lesson's first page shows no play button.
        assertEquals(View.GONE, page(player, 0).findViewById(R.id.course_play_btn).getVisibility());

        // The page picker is a popup that lists one row per file of the lesson. Lesson 2.1 has two
        // files, and tapping row 1 moves the pager to the second page.
        view(player, R.id.cc_m_fenye).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView pages = picker.getContentView().findViewById(R.id.cm_fenye_select);
        assertEquals(2, pages.getCount());
        tap(pages, 1);
        ViewPager pager = view(player, R.id.vp_play);
        waitFor("the second page", () -> pager.getCurrentItem() == 1);
        assertEquals("2.1 变量与类型 (2/2)", title(player));
        page(player, 1).findViewById(R.id.course_play_btn).performClick();
        VideoView video = view(player, R.id.course_m_play_video);
        // Pressing play on page 2 plays file 2007 from the seeded course files.
        assertTrue(shadowOf(video).getVideoPath().endsWith("/seed/course/f2007.mp4"));
        view(player, R.id.media_controller_ffwd).performClick();
        // One fast-forward from the start moves playback to 15000 ms.
        assertEquals(15000, video.getCurrentPosition());
        long started = System.currentTimeMillis() / 1000;
        // The wait lets the clock pass a whole-second boundary, since, as the message notes, the
        // history keeps whole seconds.
        waitFor("a moment of watching (the history keeps whole seconds)", () -> System.currentTimeMillis() / 1000 > started);

        view(player, R.id.cc_m_fanhui).performClick();
        assertTrue(player.isFinishing());
        // Leaving the player sends the history. The server stores the playback position of 15000
        // ms as the string "15000", along with lesson 1004 and file 2007. The like already on the
        // record stays 1.
        waitFor("the study history on the server", () -> study(2, 1).get("duration").getAsString().equals("15000"));
        assertEquals(1004, study(2, 1).get("lastLessonId").getAsInt());
        assertEquals(2007, study(2, 1).get("lastFileId").getAsInt());
        assertEquals("the like is kept", 1, study(2, 1).get("isLike").getAsInt());

        // The detail screen's play button resumes from the history: it opens on page 2 of 2 and
        // plays from 15000 ms again.
        view(detail, R.id.iv_course_detail_play).performClick();
        Activity again = next(detail);
        VideoView resumed = view(again, R.id.course_m_play_video);
        waitFor("the video playing again", () -> shadowOf(resumed).getVideoPath() != null);
        assertEquals("2.1 变量与类型 (2/2)", title(again));
        assertEquals(15000, resumed.getCurrentPosition());
    }

    /** Plays the lesson's first file a while from the lesson list and goes back, which syncs the study record. */
    private static void playAndLeave(Activity detail, int row, int lessonId) {
        ((TabLayout) view(detail, R.id.tl_course_detail)).getTabAt(0).select();
        tap(onPage(view(detail, R.id.vp_course_detail), R.id.lv_course_detail_lesson), row);
        Activity player = next(detail);
        page(player, 0).findViewById(R.id.course_play_btn).performClick();
        view(player, R.id.media_controller_ffwd).performClick();
        view(player, R.id.cc_m_fanhui).performClick();
        // The study record that is checked belongs to user 12, the account the calling test logs
        // in with. The wait ends once the server names this lesson as the last one played.
        waitFor("the study sync", () -> study(12, 1).get("lastLessonId").getAsInt() == lessonId);
    }

    @Test
    public void theLikeAndTheFavouriteBothLastThroughTheStudySync() {
        Activity detail = openJavaCourse("t002", "654321");
        // the like button takes its state from the phone's study record when the comments arrive
        waitFor("the study record", () -> new ZtcDatabaseHelper(detail).queryStudyCourse(12, 1) != null);
        ((TabLayout) view(detail, R.id.tl_course_detail)).getTabAt(2).select();
        ViewPager tabs = view(detail, R.id.vp_course_detail);
        waitFor("the comments", () -> rows(onPage(tabs, R.id.lv_course_comment_list)).size() == 10);
        View like = onPage(tabs, R.id.iv_course_comment_zan);
        View favourite = view(detail, R.id.tv_course_detail_favorite);
        // The favourite and the like are both set before any history sync, so the sync that
        // follows must keep them.
        favourite.performClick();
        waitFor("收藏成功", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        like.performClick();
        waitFor("点赞成功", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        playAndLeave(detail, 2, 1002);
        assertEquals(asList(1, 1), asList(study(12, 1).get("isLike").getAsInt(), study(12, 1).get("isCollect").getAsInt()));

        favourite.performClick();
        waitFor("取消收藏", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // After the favourite is removed, a second sync has to keep isCollect at 0 and leave
        // isLike at 1.
        playAndLeave(detail, 3, 1003);
        assertEquals(asList(1, 0), asList(study(12, 1).get("isLike").getAsInt(), study(12, 1).get("isCollect").getAsInt()));
    }

    @Test
    public void opensTheModulesSampleAndBothFormsOfThePlayer() {
        Activity sample = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The module's sample activity starts the player in its comment form: one page, with the
        // evaluate button showing.
        Activity comment = next(sample);
        assertEquals("好了没 (1/1)", title(comment));
        View evaluate = view(comment, R.id.cc_m_evaluate);
        assertEquals(View.VISIBLE, evaluate.getVisibility());
        evaluate.performClick();
        // Clicking evaluate shows the evaluation bar, and its text field can still be edited.
        assertEquals(View.VISIBLE, view(comment, R.id.cc_m_evabar).getVisibility());
        assertTrue(view(comment, R.id.cc_eva_edit).isEnabled());
        VideoView video = view(comment, R.id.course_m_play_video);
        // In this form nothing plays until the page's play button is pressed.
        assertEquals("no autoplay when commenting", null, shadowOf(video).getVideoPath());
        page(comment, 0).findViewById(R.id.course_play_btn).performClick();
        assertTrue(shadowOf(video).getVideoPath().endsWith(".mp4"));

        // The frames list holds three frames: an image, an audio frame with its own audioUrl and a
        // duration of 20000, and a video frame with a preview image.
        String frames = "[{\"resourceType\":\"JPG\",\"resourceUrl\":\"http://127.0.0.1:1/a.jpg\"},"
                + "{\"resourceType\":\"MP3\",\"resourceUrl\":\"http://127.0.0.1:1/b.jpg\",\"audioUrl\":\"http://127.0.0.1:1/b.mp3\",\"duration\":20000},"
                + "{\"resourceType\":\"MP4\",\"resourceUrl\":\"http://127.0.0.1:1/c.mp4\",\"videoImgUrl\":\"http://127.0.0.1:1/c.jpg\"}]";
        // Starting index 1 opens the second of the three frames, so the title reads "(2/3)". The
        // player then plays the audio frame's audioUrl from 20000 ms, the same number as that
        // frame's duration field.
        ToActivity.onlinePlayWare(sample, "预览", frames, 1, false);
        Activity study = next(sample);
        assertEquals("预览 (2/3)", title(study));
        assertEquals(View.GONE, view(study, R.id.cc_m_evaluate).getVisibility());
        VideoView audio = view(study, R.id.course_m_play_video);
        waitFor("the audio playing", () -> shadowOf(audio).getVideoPath() != null);
        assertEquals("http://127.0.0.1:1/b.mp3", shadowOf(audio).getVideoPath());
        assertEquals(20000, audio.getCurrentPosition());
        // The image page has no play button, while the video page at index 2 shows one.
        assertEquals(View.GONE, page(study, 0).findViewById(R.id.course_play_btn).getVisibility());
        assertEquals(View.VISIBLE, page(study, 2).findViewById(R.id.course_play_btn).getVisibility());

        // This longer overload passes an existing comment. Its text is shown locked, and the
        // "good" rating comes up checked.
        ToActivity.onlinePlayWare(sample, "课件", frames, 3, 9, true, 0, "不错");
        Activity commented = next(sample);
        EditText text = view(commented, R.id.cc_eva_edit);
        assertEquals("不错", text.getText().toString());
        assertFalse("a given comment is locked", text.isEnabled());
        assertTrue(((RadioButton) view(commented, R.id.course_info_radio_good)).isChecked());
    }
}

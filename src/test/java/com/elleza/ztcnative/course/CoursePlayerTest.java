package com.elleza.ztcnative.course;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.common.ui.RefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CoursePlayerTest extends CourseScreens {

    @Test
    public void playsALessonAndSendsTheStudyHistory() {
        HomeActivity home = courseTab("s002", "123456");
        RefreshListView list = view(home, R.id.lv_course_list);
        tap(list, 10);
        Activity detail = next(home);
        ViewPager pager = view(detail, R.id.vp_course_detail);
        TabLayout tabs = view(detail, R.id.tl_course_detail);
        waitFor("the tabs", () -> tabs.getTabCount() == 4);
        ListView lessons = onPage(pager, R.id.lv_course_detail_lesson);
        scrollTo(lessons, 0);
        for (int i = 0; i < 12; i++) {
            lessons.scrollListBy(20);
            System.out.println("VISIBLE " + lessons.getFirstVisiblePosition() + ".." + lessons.getLastVisiblePosition() + " " + texts(lessons));
        }
        tap(lessons, 5);
        Activity player = next(detail);
        System.out.println("PLAYER " + ((TextView) view(player, R.id.cc_m_title)).getText());
        view(player, R.id.cc_m_fenye).performClick();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView pages = popup.getContentView().findViewById(R.id.cm_fenye_select);
        System.out.println("PAGES " + texts(pages) + " " + pages.getCount());
        tap(pages, 1);
        ViewPager vp = view(player, R.id.vp_play);
        waitFor("page 2", () -> vp.getCurrentItem() == 1);
        System.out.println("PLAYER " + ((TextView) view(player, R.id.cc_m_title)).getText());
        View page = ((android.support.v4.app.Fragment) vp.getAdapter().instantiateItem(vp, 1)).getView();
        page.findViewById(R.id.course_play_btn).performClick();
        VideoView video = view(player, R.id.course_m_play_video);
        System.out.println("VIDEO " + shadowOf(video).getVideoPath() + " " + video.getCurrentPosition());
        view(player, R.id.media_controller_ffwd).performClick();
        System.out.println("VIDEO " + video.getCurrentPosition());
        view(player, R.id.cc_m_fanhui).performClick();
        assertTrue(player.isFinishing());
        waitFor("the history", () -> CourseDetailTest.study(2, 1).get("duration").getAsString().equals("15000"));
        System.out.println("STUDY " + CourseDetailTest.study(2, 1));
        view(detail, R.id.iv_course_detail_play).performClick();
        Activity again = next(detail);
        VideoView video2 = view(again, R.id.course_m_play_video);
        waitFor("autoplay", () -> shadowOf(video2).getVideoPath() != null);
        System.out.println("AGAIN " + ((TextView) view(again, R.id.cc_m_title)).getText());
        System.out.println("VIDEO " + shadowOf(video2).getVideoPath() + " " + video2.getCurrentPosition());
    }
}

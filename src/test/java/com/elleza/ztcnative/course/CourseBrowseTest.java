/*
 * Exercises the course screens against the in-process server's data for three students. It covers
 * the course list's paging, ordering and filters, the hot and full category pickers leading to the
 * tabbed category page, and search by typed words and hot tags with a history kept per user. Each
 * test waits on the main looper for server answers before comparing course titles in order.
 */
package com.elleza.ztcnative.course;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.common.ui.RefreshListView;
import com.elleza.ztcnative.course.view.CourseCategoryAllActivity;
import com.elleza.ztcnative.course.view.CourseCategoryDetailActivity;

import com.elleza.ztcnative.common.sqlite.ZtcDatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CourseBrowseTest extends CourseScreens {

    @Test
    public void browsesAllFavouriteAndRecentCoursesInBothKindsAndOrders() {
        HomeActivity home = courseTab("s001", "123456");
        // s001's first page holds ten courses, with the newest on top.
        RefreshListView list = view(home, R.id.lv_course_list);
        assertEquals(asList("Android应用开发", "职业生涯规划", "演讲与口才", "职场沟通技巧", "新媒体运营", "财务报表分析",
                "网络安全入门", "Python数据分析", "基础会计", "Java程序设计基础"), rows(list));
        // Scrolling to the end loads a second page that adds only two, giving twelve.
        scrollToEnd(list);
        waitFor("the next page", () -> rows(list).size() == 12);
        assertEquals(asList("计算机网络基础", "市场营销原理"), rows(list).subList(10, 12));
        scrollToEnd(list);
        // The last adapter row is the footer. Its top padding going negative is taken as the sign
        // that an empty page came back, and the count stays twelve.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        waitFor("an empty page at the end", () -> footer.getPaddingTop() < 0);
        assertEquals(12, rows(list).size());
        // Pulling down reloads from the first page, so the list drops back to ten.
        pull(list);
        waitFor("the first page again", () -> rows(list).size() == 10);

        TextView order = view(home, R.id.tv_sts_orderIndex);
        // The order label toggles: one click shows 最热 and puts Java程序设计基础 first, and a second
        // click returns to newest first.
        order.performClick();
        assertEquals("最热", order.getText().toString());
        waitFor("the most popular first", () -> rows(list).get(0).equals("Java程序设计基础"));
        order.performClick();
        waitFor("the newest first", () -> rows(list).get(0).equals("Android应用开发"));
        view(home, R.id.tv_sts_sc).performClick();
        waitFor("my favourites", () -> rows(list).equals(asList("基础会计", "Java程序设计基础")));
        view(home, R.id.tv_sts_zj).performClick();
        waitFor("my recent courses", () -> rows(list).equals(asList("Python数据分析", "基础会计", "Java程序设计基础")));

        view(home, R.id.tv_sts_qb).performClick();
        waitFor("all courses", () -> rows(list).size() == 10);
        // This id switches the list to the second kind of course, which has four titles and its
        // own hot categories.
        view(home, R.id.school_leave_teacher_resolved).performClick();
        waitFor("the other kind", () -> rows(list).equals(asList("应急处置演练", "油田安全规范", "采油工程", "钻井工艺概论")));
        GridView hot = view(home, R.id.gv_coursecategory);
        waitFor("its categories", () -> rows(hot).equals(asList("石油工程", "安全生产", "更多分类")));
    }

    @Test
    public void opensHotAndAllCategoriesDownToTheirCourseTabs() {
        HomeActivity home = courseTab("s002", "123456");
        GridView hot = view(home, R.id.gv_coursecategory);
        // The hot grid ends with 更多分类, so index 0 opens one category and index 3 opens the full
        // category list.
        waitFor("the hot categories", () -> rows(hot).equals(asList("信息技术", "经济管理", "职业素养", "更多分类")));
        tap(hot, 0);
        Activity detail = next(home);
        assertEquals(CourseCategoryDetailActivity.class, detail.getClass());
        TabLayout tabs = view(detail, R.id.tl_course_category_detail);
        ViewPager pager = view(detail, R.id.vp_course_category_detail);
        // Text 0 is skipped; the next four are the category name and its tabs, with 全部 first and
        // then the sub-categories.
        assertEquals(asList("信息技术", "全部", "程序设计", "网络技术"), texts(detail.getWindow().getDecorView()).subList(1, 5));
        RefreshListView all = onPage(pager, R.id.lv_course_category_detail_list);
        waitFor("the category's courses", () -> rows(all).equals(
                asList("Android应用开发", "网络安全入门", "Python数据分析", "Java程序设计基础", "计算机网络基础")));
        // Tab 2 is 网络技术, which narrows the category's five courses to two.
        tabs.getTabAt(2).select();
        RefreshListView network = onPage(pager, R.id.lv_course_category_detail_list);
        waitFor("the sub-category's courses", () -> rows(network).equals(asList("网络安全入门", "计算机网络基础")));

        tap(hot, 3);
        Activity allCategories = next(home);
        assertEquals(CourseCategoryAllActivity.class, allCategories.getClass());
        ListView parents = view(allCategories, R.id.lv_course_category_all);
        assertEquals(asList("信息技术", "经济管理", "职业素养"), rows(parents));
        View economy = parents.getAdapter().getView(1, null, parents);
        GridView children = economy.findViewById(R.id.gv_course_category_all);
        // Picking a sub-category under 经济管理 finishes the full list at once and opens the category
        // page with the 会计 tab already selected.
        children.getAdapter().getView(0, null, children).findViewById(R.id.tv_course_category_all_gv).performClick();
        assertTrue(allCategories.isFinishing());
        Activity accounting = next(allCategories);
        TabLayout accountingTabs = view(accounting, R.id.tl_course_category_detail);
        assertEquals("会计", accountingTabs.getTabAt(accountingTabs.getSelectedTabPosition()).getText().toString());
        RefreshListView courses = onPage(view(accounting, R.id.vp_course_category_detail), R.id.lv_course_category_detail_list);
        waitFor("its courses", () -> rows(courses).equals(asList("财务报表分析", "基础会计")));
    }

    @Test
    public void searchesByTypedWordsAndHotTagsKeepingAndClearingTheHistory() {
        HomeActivity home = courseTab("s003", "123456");
        view(home, R.id.ib_course_search).performClick();
        Activity search = next(home);
        ViewGroup hot = view(search, R.id.course_search_hot_flow);
        waitFor("the hot tags", () -> texts(hot).contains("编程"));
        assertEquals(0, ((ViewGroup) view(search, R.id.course_search_history_flow)).getChildCount());

        RefreshListView results = view(search, R.id.rl_search_result);
        searchFor(search, "Java");
        waitFor("the results", () -> rows(results).equals(asList("Android应用开发", "Java程序设计基础")));
        // The same word searched twice is stored once. The wait on the dialog makes the second
        // search finish before the database is read.
        searchFor(search, "Java");
        waitFor("the second search's answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        // History rows are keyed by ztc_ plus the user name, which keeps each user's words apart.
        assertEquals("a word is kept once", 1, new ZtcDatabaseHelper(search).queryCourseHistory("ztc_s003").getCount());
        // The tag's child index is taken from its position among the hot flow's texts, which lines
        // up only while each child shows one text.
        hot.getChildAt(texts(hot).indexOf("编程")).performClick();
        waitFor("the tag's results", () -> rows(results).equals(asList("Android应用开发", "Python数据分析", "Java程序设计基础")));
        assertEquals("编程", ((TextView) view(search, R.id.course_search_search_text)).getText().toString());
        // An empty search lists every course: ten on the first page and sixteen after one more
        // page.
        searchFor(search, "");
        waitFor("every course", () -> rows(results).size() == 10);
        scrollToEnd(results);
        waitFor("the next page", () -> rows(results).size() == 16);

        view(search, R.id.course_search_back_text).performClick();
        assertTrue(search.isFinishing());
        // s002 sees no history, and switching back to s003 shows Java again, so the history
        // outlives logout.
        assertEquals("another user has none", 0, ((ViewGroup) view(openSearch(switchUser(home, "s002", "123456")),
                R.id.course_search_history_flow)).getChildCount());
        HomeActivity back = switchUser(home, "s003", "123456");
        Activity again = openSearch(back);
        ViewGroup history = view(again, R.id.course_search_history_flow);
        waitFor("the kept history", () -> texts(history).equals(asList("Java")));
        view(again, R.id.course_search_history_clear).performClick();
        assertEquals(0, history.getChildCount());
        Activity cleared = openSearch(back);
        // Runs any queued work first, so the empty area is checked after the screen has loaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) view(cleared, R.id.course_search_history_flow)).getChildCount());
    }

    private static Activity openSearch(HomeActivity home) {
        view(home, R.id.activity_home_radio_course).performClick();
        // The search button exists only once the course tab's content is in place, so it is
        // awaited after the tab click.
        waitFor("the course tab", () -> home.findViewById(R.id.ib_course_search) != null);
        view(home, R.id.ib_course_search).performClick();
        return next(home);
    }

    /** Types the words in the search box (SearchCourseActivity) and searches, with the keyboard's key for none. */
    private static void searchFor(Activity search, String words) {
        view(search, R.id.course_search_search_linear).performClick();
        Activity box = next(search);
        EditText edit = view(box, R.id.course_search_edit);
        edit.setText(words);
        if (words.isEmpty()) {
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        } else {
            view(box, R.id.course_search_back).performClick();
        }
        // The box's result is handed back to the search screen by hand, with the intent the search
        // screen started it with.
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent,
                shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
    }
}

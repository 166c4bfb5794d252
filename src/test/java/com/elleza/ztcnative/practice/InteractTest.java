/*
 * Drives the internship feed, InteractMainActivity, opened from the teacher home's or the student
 * home's tile. It covers paging through all posts, the list of one's own posts, likes, comments,
 * replies, deleting a comment, and publishing and then deleting a post with a photo. Navigation
 * and list lookups reuse PracticeTeacherTest's helpers, and that class's keep and restore wrap
 * each test. Results are read from the feed's rows, the latest toast and the server's
 * practice.moments entries, found by their text.
 */
package com.elleza.ztcnative.practice;

import static com.elleza.ztcnative.practice.PracticeTeacherTest.all;
import static com.elleza.ztcnative.practice.PracticeTeacherTest.open;
import static com.elleza.ztcnative.practice.PracticeTeacherTest.row;
import static com.elleza.ztcnative.practice.PracticeTeacherTest.studentHome;
import static com.elleza.ztcnative.practice.PracticeTeacherTest.teacherHome;
import static com.elleza.ztcnative.practice.PracticeTeacherTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elleza.ztcnative.AppTest;
import com.elleza.ztcnative.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The internship feed (InteractMainActivity), from the teacher home's and the student home's tile. */
public class InteractTest extends AppTest {

    @Before
    public void keep() {
        // Shares PracticeTeacherTest's before and after steps, so the server data is handled the
        // same way around each test here.
        PracticeTeacherTest.keep();
    }

    @After
    public void restore() {
        PracticeTeacherTest.restore();
    }

    /** The feed's post (row of the checked list) that shows the text. */
    static View post(Activity feed, String text) {
        // The feed shows one of two lists, all posts or one's own, and this reads whichever is
        // visible. The returned row is a new view built by the adapter with no view to reuse, not
        // the one on screen; tests read its texts and click its buttons.
        ListView list = feed.findViewById(R.id.practice_interact_list).getVisibility() == View.VISIBLE
                ? feed.findViewById(R.id.practice_interact_list) : feed.findViewById(R.id.practice_interact_list_my);
        return list.getAdapter().getView(row(list, text), null, list);
    }

    /** The comment lines under the post. */
    static List<String> comments(Activity feed, String text) {
        // Flattens the texts of every row in the post's own comment list, so a line made of a
        // name, a colon and the comment can be found with contains.
        ListView list = post(feed, text).findViewById(R.id.practice_interact_comment_listView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.addAll(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    /**
     * Returns the first moment whose content matches exactly, or null when none does; the
     * publishing test relies on null to show a deleted post is gone from the server.
     */
    static JsonObject moment(String content) {
        for (JsonElement e : server.data().getAsJsonObject("practice").getAsJsonArray("moments")) {
            if (e.getAsJsonObject().get("content").getAsString().equals(content)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * The adapter holds two rows besides the posts, one of them row 0, since the first post sits
     * at row 1; a count of 12 therefore means 10 posts.
     */
    static int posts(ListView list) {
        return list.getAdapter().getCount() - 2;
    }

    @Test
    public void allPostsAndMineWithLoadMore() {
        Activity feed = open(teacherHome(), R.id.practice_teacher_main_interact);
        ListView all = view(feed, R.id.practice_interact_list);
        waitFor("the first page", () -> posts(all) == 10);
        assertEquals(row(all, "下周一开会，请实习的同学准时参加线上会议。"), 1);
        // Selecting the last row and running the main looper puts the list at its end. The
        // scroll-state call is then made by hand on the list itself, which implements
        // OnScrollListener, to ask for the next page.
        all.setSelection(all.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView.OnScrollListener) all).onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page adds 2 posts to the first 10, so 10 + 2 = 12.
        waitFor("the next page", () -> posts(all) == 12);
        row(all, "今天第一天到公司报到，同事们都很热情！");

        view(feed, R.id.practice_interact_radio_my).performClick();
        ListView mine = view(feed, R.id.practice_interact_list_my);
        // The own-posts list must be the visible one and hold 2 posts, so post() below reads it
        // instead of the full list.
        waitFor("my posts", () -> mine.getVisibility() == View.VISIBLE && posts(mine) == 2);
        row(mine, "提醒各位同学每天按时签到、填写实习日志。");
        // On one's own post the delete button is visible.
        assertEquals(View.VISIBLE, post(feed, "下周一开会").findViewById(R.id.practice_interact_delete).getVisibility());
    }

    @Test
    public void studentLikesCommentsRepliesAndDeletesOwnComment() {
        Activity feed = open(studentHome(loginAs("s001", "123456")), R.id.practice_main_interact);
        ListView all = view(feed, R.id.practice_interact_list);
        waitFor("the feed", () -> posts(all) == 10);
        // others' posts can't be deleted here
        assertEquals(View.INVISIBLE, post(feed, "准备实习面试中。").findViewById(R.id.practice_interact_delete).getVisibility());

        ((CheckBox) post(feed, "准备实习面试中。").findViewById(R.id.practice_interact_praise)).performClick();
        // The like adds the student's name to the post and stores one user id in the moment's
        // likes on the server.
        waitFor("the like", () -> texts(post(feed, "准备实习面试中。")).contains("张小明"));
        assertTrue(((CheckBox) post(feed, "准备实习面试中。").findViewById(R.id.practice_interact_praise)).isChecked());
        assertEquals("[1]", moment("准备实习面试中。").get("likes").toString());

        String meeting = "下周一开会，请实习的同学准时参加线上会议。";
        // Commenting goes through the feed's shared input and send button, after the post's
        // comment button has chosen the target post.
        post(feed, meeting).findViewById(R.id.practice_interact_comment).performClick();
        type(feed, R.id.practice_interact_input, "好的，准时参加。");
        view(feed, R.id.practice_interact_button).performClick();
        waitFor("the comment", () -> comments(feed, meeting).contains("张小明：好的，准时参加。"));

        ListView comments = post(feed, meeting).findViewById(R.id.practice_interact_comment_listView);
        // Clicking another person's comment turns the shared input into a reply; its hint names
        // that person, and the reply line shows both names.
        shadowOf(comments).performItemClick(0);
        assertEquals("回复李小红:", ((EditText) view(feed, R.id.practice_interact_input)).getHint().toString());
        type(feed, R.id.practice_interact_input, "一起听。");
        view(feed, R.id.practice_interact_button).performClick();
        waitFor("the reply", () -> comments(feed, meeting).contains("张小明回复李小红：一起听。"));

        // Fetched again because post() builds a new row each time. Row 1 is the student's own
        // comment, after the existing one at row 0, and clicking it asks for deletion instead of a
        // reply.
        comments = post(feed, meeting).findViewById(R.id.practice_interact_comment_listView);
        shadowOf(comments).performItemClick(1);
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the comment deleted", () -> !comments(feed, meeting).contains("张小明：好的，准时参加。"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The server keeps 2 comments, the existing one and the reply: one fewer than the 3 there
        // before the deletion.
        assertEquals(2, moment(meeting).getAsJsonArray("comments").size());
    }

    @Test
    public void publishingAPostWithAPhotoAndDeletingIt() throws Exception {
        // Writes a 200 by 200 JPEG of seeded random pixels to the public Pictures folder for the
        // image selector to list.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File photo = new File(folder, "feed.jpg");
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) img.setRGB(x, y, random.nextInt());
        ImageIO.write(img, "jpg", photo);

        Activity feed = open(teacherHome(), R.id.practice_teacher_main_interact);
        ListView all = view(feed, R.id.practice_interact_list);
        waitFor("the feed", () -> posts(all) == 10);
        Activity send = open(feed, R.id.practice_interact_create_image);
        // Sending without text is refused with a toast before any photo is needed.
        view(send, R.id.interact_send_submit).performClick();
        assertEquals("内容不可为空", ShadowToast.getTextOfLatestToast());

        type(send, R.id.interact_send_edit, "实习基地参观照片。");
        // Grid cell 0 opens the image selector.
        shadowOf((GridView) view(send, R.id.interact_send_grid)).performItemClick(0);
        Activity selector = next(send);
        ListView images = all(selector.getWindow().getDecorView(), ListView.class).get(0);
        // Checks the row whose text is the photo's path, then presses every button whose label
        // matches the confirm text.
        images.setItemChecked(row(images, photo.getAbsolutePath()), true);
        for (Button b : all(selector.getWindow().getDecorView(), Button.class)) {
            if (b.getText().toString().equals("确定")) b.performClick();
        }
        // Hands the selector's result to the send screen through the request it recorded.
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent,
                shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        view(send, R.id.interact_send_submit).performClick();
        waitFor("the post", send::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The stored photos value is a URL under the server's upload folder, so the picture was
        // uploaded before the post was saved.
        assertTrue(moment("实习基地参观照片。").get("photos").getAsString().startsWith(server.base() + "data/ztc/"));

        // The send screen's result makes the feed reload; the new post then sits at row 1, just
        // under row 0.
        shadowOf(feed).receiveResult(shadowOf(feed).getNextStartedActivityForResult().intent,
                shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        waitFor("the post on top", () -> texts(all.getAdapter().getView(1, null, all)).contains("实习基地参观照片。"));
        assertEquals(1, ((GridView) post(feed, "实习基地参观照片。").findViewById(R.id.practice_interact_photoGrid)).getAdapter().getCount());

        post(feed, "实习基地参观照片。").findViewById(R.id.practice_interact_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting after the confirm dialog leaves 9 posts, one fewer than the 10 the reload
        // showed, and removes the moment from the server.
        waitFor("the post deleted", () -> posts(all) == 9);
        assertNull(moment("实习基地参观照片。"));
        assertFalse(texts(all).contains("实习基地参观照片。"));
    }
}

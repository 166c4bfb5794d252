/*
 * Robolectric tests for the fee screens: the current fee, the payment chooser, other fees, the
 * payment history, and the empty screens for a student without fees. Each test logs in, opens
 * tuition from the school grid and reaches the other screens through the fee screen's popup menu.
 * Payment outcomes come from BillingService: unpatched it answers unpaid, while the PaidBilling
 * shadow, enabled for a single test, makes it answer paid. Changes to the server's fee list are
 * undone in a finally block because the server is shared between tests.
 */
package com.elleza.ztcnative.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elleza.billing.BillingService;
import com.elleza.ztcnative.AppTest;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.pay.activity.PayChooseActivity;
import com.elleza.ztcnative.pay.activity.PayHistoryActivity;
import com.elleza.ztcnative.pay.activity.PayMainActivity;
import com.elleza.ztcnative.pay.activity.PayMoreActivity;
import com.elleza.ztcnative.school.model.MainGridModel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTest {

    /** The payment service answering paid: for this test only. */
    @Implements(BillingService.class)
    public static class PaidBilling {
        /**
         * Replaces BillingService.pay so that every fee id counts as paid.
         */
        @Implementation
        protected static boolean pay(int feeId) {
            return true;
        }
    }

    /** Logs in as the student and opens tuition from the school tab's grid. */
    private static Activity openTuition(String user) {
        HomeActivity home = loginAs(user, "123456");
        GridView grid = view(home, R.id.school_main_gridView);
        waitFor("the tuition item", () -> shows(home, "学费"));
        // The grid item is found by its code, not by position, and clicked.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MainGridModel) grid.getAdapter().getItem(i)).getCode().equals("home_tuition")) {
                shadowOf(grid).performItemClick(i);
            }
        }
        Activity main = next(home);
        assertEquals(PayMainActivity.class, main.getClass());
        return main;
    }

    /** Opens an entry of the fee screen's bottom menu. */
    private static Activity menu(Activity main, int item) {
        view(main, R.id.pay_main_menu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
        // Choosing an entry closes the popup before the new screen opens.
        assertFalse(popup.isShowing());
        return next(main);
    }

    private static boolean feePaid(int id) {
        // Scans the server's fee list for the id and reads its paid flag; an unknown id fails the
        // test.
        for (JsonElement f : server.list("fees")) {
            if (f.getAsJsonObject().get("id").getAsInt() == id) return f.getAsJsonObject().get("paid").getAsBoolean();
        }
        throw new AssertionError("no fee " + id);
    }

    @Test
    public void studentPaysTheCurrentFeeAndTheBillingAnswersUnpaid() {
        Activity main = openTuition("s001");
        waitFor("the current fee", () -> shows(main, "¥ 6000.00"));
        assertTrue(shows(main, "2026-2027学年第一学期 应缴费用"));
        assertTrue(shows(main, "2026-12-31"));
        assertTrue(shows(main, "职通车学院"));
        // The two parts add up to the 6000.00 shown as the amount due.
        assertTrue(shows(main, "学费 4800 元，住宿费 1200 元"));

        view(main, R.id.pay_main_button).performClick();
        Activity choose = next(main);
        assertEquals(PayChooseActivity.class, choose.getClass());
        assertTrue(shows(choose, "¥ 6000.00"));
        view(choose, R.id.pay_choose_ali_radio).performClick();
        view(choose, R.id.pay_choose_button).performClick();
        // Without the shadow, billing answers unpaid, so each method shows its own "not completed"
        // toast and the chooser stays open.
        assertEquals("支付宝支付未完成", ShadowToast.getTextOfLatestToast());
        view(choose, R.id.pay_choose_wechat_radio).performClick();
        view(choose, R.id.pay_choose_button).performClick();
        assertEquals("微信支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isFinishing());
        assertFalse(feePaid(1));

        // once the server counts the fee paid, a reload takes it and its pay button away
        JsonObject fee = server.list("fees").get(0).getAsJsonObject();
        fee.addProperty("paid", true);
        try {
            // Delivering RESULT_OK by hand makes the fee screen reload; the fee is now paid on the
            // server, so none is left to show.
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
            waitFor("no fee left", () -> shows(main, "暂无应缴费用"));
            assertEquals(View.GONE, view(main, R.id.pay_main_have_linear).getVisibility());
        } finally {
            fee.addProperty("paid", false);
        }
    }

    @Test
    public void otherFeesPayTheChosenRowAndHistoryListsPayments() {
        Activity main = openTuition("s001");
        Activity more = menu(main, R.id.popup_pay_main_cost);
        assertEquals(PayMoreActivity.class, more.getClass());
        ListView list = view(more, R.id.pay_more_listView);
        waitFor("the other fees", () -> list.getAdapter().getCount() == 2);
        // Creating the row views lets shows() find the text inside them.
        shadowOf(list).populateItems();
        assertTrue(shows(more, "欠费: ¥ 356.50"));
        assertTrue(shows(more, "体检费"));
        // The second row is the 80.00 fee, whose id 3 is passed to the chooser with the amount.
        shadowOf(list).performItemClick(1);
        view(more, R.id.pay_more_button).performClick();
        Activity choose = next(more);
        assertEquals("¥ 80.00", choose.getIntent().getStringExtra("extra_pay_main_fragment"));
        assertEquals(3, choose.getIntent().getIntExtra("extra_pay_id", 0));

        Activity history = menu(main, R.id.popup_pay_main_history);
        assertEquals(PayHistoryActivity.class, history.getClass());
        ListView rows = view(history, R.id.pay_history_list);
        waitFor("the payments", () -> rows.getAdapter() != null);
        shadowOf(rows).populateItems();
        // Three payments are listed for s001.
        assertEquals(3, rows.getAdapter().getCount());
        assertTrue(shows(history, "支付宝支出: 4800.0"));
        assertTrue(shows(history, "缴费单号:2025101515000000002"));
        assertTrue(shows(history, "补缴"));
        assertTrue(shows(history, "2026-02-27"));
    }

    @Test
    @Config(shadows = PaidBilling.class, instrumentedPackages = "com.elleza.billing")
    public void aPaidPaymentClosesTheChooserAndTheFeesReload() {
        Activity main = openTuition("s001");
        waitFor("the current fee", () -> shows(main, "¥ 6000.00"));
        view(main, R.id.pay_main_button).performClick();
        Activity choose = next(main);
        // No radio button is clicked, so the chooser's preselected method is used.
        view(choose, R.id.pay_choose_button).performClick();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // blanked here, so that only a reload can show the fee again
        ((TextView) view(main, R.id.pay_main_money_text)).setText("");
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        waitFor("the fees again", () -> shows(main, "¥ 6000.00"));
    }

    @Test
    public void aStudentWithoutFeesSeesTheEmptyScreens() {
        // s003 has no fees and no payments on the server, so every screen shows its empty view.
        Activity main = openTuition("s003");
        Activity more = menu(main, R.id.popup_pay_main_cost);
        waitFor("no other fees", () -> view(more, R.id.pay_more_no_relative).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(more, R.id.pay_more_have_liner).getVisibility());
        Activity history = menu(main, R.id.popup_pay_main_history);
        waitFor("no payments", () -> view(history, R.id.pay_history_no_relative).getVisibility() == View.VISIBLE);
        // The fee screen is checked last, after its data has had time to load.
        assertTrue(shows(main, "暂无应缴费用"));
        assertEquals(View.GONE, view(main, R.id.pay_main_have_linear).getVisibility());
    }
}

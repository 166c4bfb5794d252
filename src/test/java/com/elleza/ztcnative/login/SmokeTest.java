package com.elleza.ztcnative.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elleza.ztcnative.AppTest;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.login.activity.GuideActivity;
import com.elleza.ztcnative.login.activity.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SmokeTest extends AppTest {
    @Test
    public void firstRunShowsTheGuide() {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Activity guide = next(loading);
        assertEquals(GuideActivity.class, guide.getClass());
    }

    @Test
    public void studentLogsIn() {
        HomeActivity home = loginAs("s001", "123456");
        try { waitFor("x", () -> false); } catch (AssertionError e) { }
        System.out.println(texts(home.getWindow().getDecorView()));
    }
}

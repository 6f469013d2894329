package com.taldelia.duanxuntong;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.taldelia.duanxuntong.ui.activity.MainActivity;
import com.taldelia.duanxuntong.ui.activity.PrivacyAgreementActivity;
import com.taldelia.duanxuntong.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** S1–S4: start-up routing, privacy consent, agreements, guide. */
public class StartupTest extends AppTest {

    @Test
    public void splashRoutesAFreshInstallToThePrivacyPage() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppDriver.runFor(600);
        Activity next = AppDriver.startNext();
        assertEquals(PrivacyAgreementActivity.class, next.getClass());
    }

    @Test
    public void splashRoutesASavedTokenToMain() {
        loginAs("zhangsan");
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppDriver.runFor(600);
        assertEquals(MainActivity.class, AppDriver.startNext().getClass());
        AppDriver.runFor(3000);
        AppDriver.await(() -> backend.pushCid() != null);
    }
}

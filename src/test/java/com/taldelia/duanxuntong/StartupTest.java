/*
 * Checks where the splash screen sends the user in each start state, and what the privacy and
 * guide pages do. Each test seeds state through SpHelpUtils or loginAs: the consent flag
 * SP_POLICY, the version stored under VERSION_KEY, and a saved token. It then builds an activity
 * and advances looper time with AppDriver.runFor before taking the activity that was queued. The
 * privacy tests inspect which services and activities the app asked the shadow application to
 * start, because consent decides whether the push SDK starts at all. click and clickSpan are
 * package-visible helpers: one lets a tap pass the click throttle, the other reaches links inside
 * styled text.
 */
package com.taldelia.duanxuntong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.cache.UserCache;
import com.taldelia.duanxuntong.service.PushIntentService;
import com.taldelia.duanxuntong.ui.activity.GuideActivity;
import com.taldelia.duanxuntong.ui.activity.LoginActivity;
import com.taldelia.duanxuntong.ui.activity.MainActivity;
import com.taldelia.duanxuntong.ui.activity.PrivacyAgreementActivity;
import com.taldelia.duanxuntong.ui.activity.ProductInfoDetailActivity;
import com.taldelia.duanxuntong.ui.activity.SplashActivity;
import com.taldelia.duanxuntong.ui.activity.WebViewActivity;
import com.taldelia.duanxuntong.ui.view.xbanner.item.GuideBanner;
import com.taldelia.duanxuntong.utils.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** S1–S4: start-up routing, privacy consent, agreements, guide. */
public class StartupTest extends AppTest {

    /**
     * Preference key holding the version name for which the guide was last completed; the splash
     * compares it with the running version.
     */
    private static final String VERSION_KEY = "com.taldelia.duanxuntong.apptempversion";

    @Test
    public void splashRoutesAFreshInstallToThePrivacyPage() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // 600 ms of looper time passes the splash delay, which lies between 400 and 600 ms as the
        // guide test below shows.
        AppDriver.runFor(600);
        Activity next = AppDriver.startNext();
        // With neither consent nor a login stored, the privacy page is the route taken.
        assertEquals(PrivacyAgreementActivity.class, next.getClass());
    }

    @Test
    public void splashRoutesASavedTokenToMain() {
        // The saved token makes the splash go to main.
        loginAs("zhangsan");
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppDriver.runFor(600);
        assertEquals(MainActivity.class, AppDriver.startNext().getClass());
        AppDriver.runFor(3000);
        // Extra time after main starts lets the push client id reach the fake backend; the wait
        // fails the test if no id ever arrives.
        AppDriver.await(() -> backend.pushCid() != null);
    }

    @Test
    public void aMessageLinkOpensThatMessageOnceMainShows() {
        loginAs("zhangsan");
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("duanxuntong://open?lzNativeTargetPage=MessageDetail&msgId=1111000&publishTime=1"));
        link.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        AppDriver.runFor(600);
        assertEquals(MainActivity.class, AppDriver.startNext().getClass());
        // Main was taken from the queue first, so the next activity started on the application is
        // the detail page opened by main.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1111000", detail.getStringExtra("msgId"));
        // The pending page is reset to empty after use, so a later start of main does not open the
        // message again.
        assertEquals("", UserCache.getInstance().getPage());
    }

    @Test
    public void splashRoutesANewVersionToTheGuide() {
        SpHelpUtils.put("SP_POLICY", true);
        // Consent is given and the stored version is older than the installed one, so the guide
        // should follow.
        SpHelpUtils.put(VERSION_KEY, "0.9");
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppDriver.runFor(400);
        // At 400 ms nothing has been started yet; another 200 ms crosses the splash delay.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        AppDriver.runFor(200);
        assertEquals(GuideActivity.class, AppDriver.startNext().getClass());
    }

    @Test
    public void splashRoutesASeenVersionWithoutTokenToLogin() {
        SpHelpUtils.put("SP_POLICY", true);
        // Storing the running version name marks the guide as seen; with no token the user goes to
        // login.
        SpHelpUtils.put(VERSION_KEY, Tools.getVersionName(app()));
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppDriver.runFor(600);
        assertEquals(LoginActivity.class, AppDriver.startNext().getClass());
    }

    @Test
    public void agreeingToThePrivacyPolicyStartsThePushSdkThenOpensTheGuide() {
        Activity privacy = Robolectric.buildActivity(PrivacyAgreementActivity.class).setup().get();
        // The page was built without consent, so no service may have been started yet.
        assertNull("no SDK before consent", shadowOf(app()).peekNextStartedService());

        click(privacy.findViewById(R.id.tv_agree));

        assertTrue(SpHelpUtils.getBoolean("SP_POLICY", false));
        Intent cidIntent = null;
        // Drains every service the agree click started, keeping the last one whose action is the
        // SDK's client-id action.
        for (Intent i = shadowOf(app()).getNextStartedService(); i != null; i = shadowOf(app()).getNextStartedService()) {
            if (GTIntentService.ACTION_CLIENT_ID.equals(i.getAction())) {
                cidIntent = i;
            }
        }
        assertNotNull("Getui hands out its client id after consent", cidIntent);
        // What the system does with the started service: run it, so the app receives the id.
        Robolectric.buildService(PushIntentService.class, cidIntent).create().startCommand(0, 1);
        String cid = PushManager.getInstance().getClientid(app());
        assertNotNull(cid);
        // Running the service hands the id to UserCache, so the SDK and the cache report the same
        // value.
        assertEquals(cid, UserCache.getInstance().getClientId());
        assertTrue(privacy.isFinishing());
        assertEquals(GuideActivity.class, AppDriver.startNext().getClass());
    }

    @Test
    public void refusingThePrivacyPolicyClosesTheAppWithoutSdks() {
        Activity privacy = Robolectric.buildActivity(PrivacyAgreementActivity.class).setup().get();
        click(privacy.findViewById(R.id.tv_disagree));
        // Refusing finishes the page, stores no consent and starts neither an activity nor a
        // service.
        assertTrue(privacy.isFinishing());
        assertFalse(SpHelpUtils.getBoolean("SP_POLICY", false));
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertNull(shadowOf(app()).peekNextStartedService());
    }

    @Test
    public void privacyPageLinksOpenTheAgreementsInTheWebView() {
        Activity privacy = Robolectric.buildActivity(PrivacyAgreementActivity.class).setup().get();
        TextView content = privacy.findViewById(R.id.tv_content);

        // Each link is found by its visible text and must open the web view with the agreement URL
        // in the payload extra.
        clickSpan(content, "《隐私政策》");
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://static.example/serviceAgreement/privacy.html", intent.getStringExtra("payload"));
        // Creating the queued intent shows that the web view can be built from what the link
        // supplies.
        assertEquals(WebViewActivity.class, AppDriver.start(intent).getClass());

        clickSpan(content, "《服务协议》");
        assertEquals("https://static.example/serviceAgreement/service.html",
                shadowOf(app()).getNextStartedActivity().getStringExtra("payload"));
        assertFalse("reading does not leave the page", privacy.isFinishing());
    }

    @Test
    public void guideCarouselTurnsPagesThenLoginStoresTheVersion() {
        SpHelpUtils.put("SP_POLICY", true);
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        GuideBanner banner = guide.findViewById(R.id.banner);
        // The banner's first child is its ViewPager, which holds three guide pages.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The carousel turns one page per 3000 ms of looper time, and the turn after the last page
        // goes back to page 0.
        AppDriver.runFor(3000);
        assertEquals(1, pager.getCurrentItem());
        AppDriver.runFor(3000);
        assertEquals(2, pager.getCurrentItem());
        AppDriver.runFor(3000);
        assertEquals("wraps back to the first page", 0, pager.getCurrentItem());

        // The login button stores the running version name, so the next start skips the guide,
        // then finishes the guide and opens login.
        click(guide.findViewById(R.id.tv_login));
        assertEquals(Tools.getVersionName(guide), SpHelpUtils.getString(VERSION_KEY));
        assertTrue(guide.isFinishing());
        assertEquals(LoginActivity.class, AppDriver.startNext().getClass());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A tap, then the frame that follows it (ButterKnife accepts the next click only after that). */
    static void click(View view) {
        // performClick returns true only when a listener handled the tap, so a view with no
        // listener fails here.
        assertTrue(view.performClick());
        // Zero-length run, so that work posted by the tap runs before the caller checks its
        // effects.
        AppDriver.runFor(0);
    }

    /** Taps the clickable span that covers the given text. */
    static void clickSpan(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        // indexOf finds the first occurrence of the text; exactly one span must cover that range,
        // starting and ending exactly on it, so a span wider or narrower than the link text fails.
        int at = spanned.toString().indexOf(text);
        ClickableSpan[] spans = spanned.getSpans(at, at + text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(at, spanned.getSpanStart(spans[0]));
        assertEquals(at + text.length(), spanned.getSpanEnd(spans[0]));
        // onClick is called directly with the view, as a tap on the link would call it.
        spans[0].onClick(view);
    }
}

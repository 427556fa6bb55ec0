/*
 * Robolectric tests of MainActivity against the local analysis server, plus helpers that Launch
 * reuses. analyse types a site, taps getCeo, joins the activity's worker threads and drains the
 * main looper. report reads the result text, open starts whatever activity a button asked for, and
 * loadedUrl reads what that activity's WebView loaded. The server must be running before analyse
 * is called, which the @BeforeClass method ensures once per class.
 */
package com.pelrodor.getceo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import analysis.AnalysisService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final String FULL_REPORT = "Дата создания: 2004-06-17\r\nСостоит в каталоге Yandex\r\nYandex Ранг: 12\r\n"
            + "Упоминания в Yandex: 340\r\nУпоминания в Google: 1250\r\nВ индексе Google: 48000\r\n"
            + "В индексе Yandex: 3100\r\nPageRank: 4\r\nТИЦ: 120\r\nAlexaRank: 15230";

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Each start binds a new free loopback port and repoints http.proxyHost and http.proxyPort
        // at it, so requests reach the most recently started server.
        AnalysisService.start();
    }

    /** Launches MainActivity, types the site, taps getCeo and waits until the report is shown. */
    static MainActivity analyse(String site) throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((TextView) activity.findViewById(R.id.editText1)).setText(site);
        activity.findViewById(R.id.getCeo).performClick();
        // Waits up to 30 seconds on each live thread whose class name begins with MainActivity's,
        // which matches Thread subclasses declared inside it (MainActivity$...). Threads that have
        // already ended are absent from the set and need no wait.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(MainActivity.class.getName())) {
                thread.join(30000);
            }
        }
        // Runs whatever the worker posted to the main looper, so views updated that way are
        // current before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String report(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.textView2)).getText().toString();
    }

    /** Taps the button and starts the activity that MainActivity asked for, from its Intent. */
    static Activity open(MainActivity activity, int button) throws ClassNotFoundException {
        activity.findViewById(button).performClick();
        // The shadow only records the Intent and removes it from its queue; nothing is started.
        // The activity is therefore built from the Intent's class name with that same Intent,
        // keeping its extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    static String loadedUrl(Activity shown) {
        // The content view set by setContentView is the first child of android.R.id.content; the
        // shadow returns the last address passed to loadUrl.
        return shadowOf((WebView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void launcherStartsMainScreenAndAboutShowsText() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.pelrodor.getceo");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Both result buttons stay hidden until a report has been shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button1).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button2).getVisibility());
        activity.findViewById(R.id.button3).performClick();
        assertEquals("Программа СЕО анализатор сайта разработана специально для wap мастеров администрацией сайта SITE-TOOLS.EXAMPLE ",
                report(activity));
    }

    @Test
    public void analysesSiteIntoTenLines() throws Exception {
        MainActivity activity = analyse("full.example");
        assertEquals(FULL_REPORT, report(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button2).getVisibility());
        // A successful analysis also vibrates for 100 ms.
        assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void absentZeroNegativeAndNonIntegerCountersFallBack() throws Exception {
        // Several lines become phrases in place of numbers, while the index, PageRank and ТИЦ
        // lines read 0.
        assertEquals("Дата создания: 2012-01-09\r\nНет в каталоге Yandex\r\nYandex Ранг: 3\r\nНет упоминаний в Yandex\r\n"
                + "Нет упоминаний в Google\r\nВ индексе Google: 0\r\nВ индексе Yandex: 0\r\nPageRank: 0\r\nТИЦ: 0\r\n"
                + "AlexaRank: 880412", report(analyse("sparse.example")));
    }

    @Test
    public void typedSchemeIsNotDoubled() throws Exception {
        assertEquals(FULL_REPORT, report(analyse("http://full.example")));
        MainActivity secure = analyse("https://full.example");
        assertEquals(FULL_REPORT, report(secure));
        // The typed https address reaches the siteUrl extra unchanged, with no second scheme
        // added.
        assertEquals("https://full.example", open(secure, R.id.button2).getIntent().getStringExtra("siteUrl"));
    }

    @Test
    public void unknownDomainOrMissingCreationDateLeavesTextAsItWas() throws Exception {
        // The server answers unknown.example with status error, and nodate.example's reply has no
        // creation date; in both cases the result view keeps its empty starting text.
        assertEquals("", report(analyse("unknown.example")));
        assertEquals("", report(analyse("nodate.example")));
    }

    @Test
    public void screenshotButtonShowsScreenshotServicePage() throws Exception {
        assertShows(R.id.button1, GetSiteScreenshot.class, "http://mini.s-shot.ru/?http://full.example");
    }

    @Test
    public void openButtonShowsSite() throws Exception {
        assertShows(R.id.button2, webViewLay.class, "http://full.example");
    }

    /**
     * Checks that the started class, its siteUrl extra and the address the WebView loaded all
     * match.
     */
    private static void assertShows(int button, Class<?> started, String url) throws Exception {
        Activity shown = open(analyse("full.example"), button);
        assertEquals(started, shown.getClass());
        assertEquals(url, shown.getIntent().getStringExtra("siteUrl"));
        assertEquals(url, loadedUrl(shown));
    }
}

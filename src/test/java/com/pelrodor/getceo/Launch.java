/*
 * Drives one full run from the command line: starts the local analysis server, analyses the domain
 * given in the site system property, prints its report, then the About text, then which activity
 * each result button opens and the address its WebView loads.
 */
package com.pelrodor.getceo;

import android.app.Activity;

import analysis.AnalysisService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app under Robolectric as a user would, against the analysis stand-in.
 * mvn -q test -Dtest=Launch -Dsite=DOMAIN
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        AnalysisService.start();
        String site = System.getProperty("site");
        MainActivity activity = MainActivityTest.analyse(site);
        String report = MainActivityTest.report(activity);
        System.out.println(report.isEmpty() ? "No report came for " + site : report);
        // Tapping button3 replaces the report with the About text, so the second print shows that
        // text rather than the report.
        activity.findViewById(R.id.button3).performClick();
        System.out.println(MainActivityTest.report(activity));
        for (int button : new int[] {R.id.button1, R.id.button2}) {
            Activity shown = MainActivityTest.open(activity, button);
            System.out.println(shown.getClass().getSimpleName() + " loads " + MainActivityTest.loadedUrl(shown));
        }
    }
}

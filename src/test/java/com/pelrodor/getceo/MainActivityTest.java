package com.pelrodor.getceo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithHiddenButtonsAndShowsAbout() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button1).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button2).getVisibility());
        activity.findViewById(R.id.button3).performClick();
        assertEquals("Программа СЕО анализатор сайта разработана специально для wap мастеров администрацией сайта SITE-TOOLS.EXAMPLE ",
                ((TextView) activity.findViewById(R.id.textView2)).getText().toString());
    }
}

/*
 * Opens the info screen from the start screen's info button, then checks its font, its two link
 * buttons, each of which must start an ACTION_VIEW intent for a fixed site, and its back button,
 * which must finish it.
 */
package com.wellenia.projects.thingseecube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThingseeInfoActivityTest {

    @Test
    public void infoFromMainScreenOpensLinksAndGoesBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.info_button).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ThingseeInfoActivity.class.getName(), started.getComponent().getClassName());

        // Built from the very intent the start screen started, as the system would launch it.
        ThingseeInfoActivity info = Robolectric.buildActivity(ThingseeInfoActivity.class, started).setup().get();
        assertNotEquals(Typeface.DEFAULT, ((TextView) info.findViewById(R.id.info_content)).getTypeface());

        info.findViewById(R.id.link_to_thingsee_com).performClick();
        Intent link = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://product-site.example", link.getDataString());

        info.findViewById(R.id.link_to_wellenia_com).performClick();
        link = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://company-site.example", link.getDataString());

        info.findViewById(R.id.back_button).performClick();
        assertTrue(info.isFinishing());
    }
}

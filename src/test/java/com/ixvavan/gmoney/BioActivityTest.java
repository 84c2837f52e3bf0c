/*
 * Robolectric test of the bio screen: it opens on the first page of bio_pages with the first of
 * four dots in the primary colour, a leftward drag moves to the second page and dot, and the home
 * menu item finishes the activity.
 */
package com.ixvavan.gmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BioActivityTest {

    @Test
    public void swipeTurnsPageAndDotAndUpCloses() {
        BioActivity activity = Robolectric.setupActivity(BioActivity.class);
        ViewPager pager = activity.findViewById(R.id.bio_pager);
        String[] pages = activity.getResources().getStringArray(R.array.bio_pages);
        assertPage(activity, pager, pages[0], 0);
        // A right-to-left drag at constant height, which pages forward.
        TestSupport.gesture(pager, 280, 100, 200, 100, 40, 100);
        assertEquals(1, pager.getCurrentItem());
        assertPage(activity, pager, pages[1], 1);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    /**
     * Checks the shown page text and that only the lit dot is primary-coloured while every other
     * dot is white.
     */
    private static void assertPage(BioActivity activity, ViewPager pager, String text, int lit) {
        TextView shown = pager.findViewById(R.id.bioText);
        assertEquals(text, shown.getText().toString());
        assertTrue(shown.isShown());
        ViewGroup dots = activity.findViewById(R.id.dotsLayout);
        // The dot count is fixed at four here rather than taken from the page array.
        assertEquals(4, dots.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(activity.getColor(i == lit ? R.color.colorPrimary : R.color.white),
                    ((TextView) dots.getChildAt(i)).getCurrentTextColor());
        }
    }
}

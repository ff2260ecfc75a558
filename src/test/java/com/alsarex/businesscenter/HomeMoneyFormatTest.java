package com.alsarex.businesscenter;

import com.alsarex.businesscenter.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The home amounts: thousands grouped, two decimals kept. */
@RunWith(RobolectricTestRunner.class)
public class HomeMoneyFormatTest {
    @Test
    public void groupsThousandsAndKeepsTwoDecimals() {
        assertEquals("1,234,567.89", HomeFragment.formatMoney(1234567.891));
        assertEquals("0.00", HomeFragment.formatMoney(0));
        assertEquals("15,300.50", HomeFragment.formatMoney(15300.5));
        assertEquals("-152.50", HomeFragment.formatMoney(-152.5));
    }
}

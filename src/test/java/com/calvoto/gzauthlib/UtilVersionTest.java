/*
 * Pins down compareVersionNameString's sign. Parts compare as numbers, not text. A missing part
 * counts as zero, and a suffix such as -beta does not lift a version above the next patch.
 */
package com.calvoto.gzauthlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilVersionTest {

    @Test
    public void compareVersionNameStringIsPositiveWhenTheFirstIsNewer() {
        // PreLoginActivity: a companion app above 5.3.3 logs in directly.
        assertTrue(UtilVersion.compareVersionNameString("5.3.4", "5.3.3") > 0);
        // Numeric comparison: as strings, "5.10.0" would sort before "5.9.9".
        assertTrue(UtilVersion.compareVersionNameString("5.10.0", "5.9.9") > 0);
        assertTrue(UtilVersion.compareVersionNameString("6", "5.3.3") > 0);
        assertTrue(UtilVersion.compareVersionNameString("5.3.2", "5.3.3") < 0);
        assertTrue(UtilVersion.compareVersionNameString("5.3.3-beta", "5.3.4") < 0);
        assertEquals(0, UtilVersion.compareVersionNameString("5.3.3", "5.3.3"));
        // "5.3" equals "5.3.0", so a missing part is treated as 0.
        assertEquals(0, UtilVersion.compareVersionNameString("5.3", "5.3.0"));
    }
}

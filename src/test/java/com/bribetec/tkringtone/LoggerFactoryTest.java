/*
 * Checks that LoggerFactory.d fills each "{}" in order and that "$" and backslashes in the values
 * reach the log unchanged.
 */
package com.bribetec.tkringtone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoggerFactoryTest {

    @Test
    public void placeholdersTakeValuesAsTheyAre() {
        LoggerFactory.isDebuggable = true;
        LoggerFactory.d("T", "{} costs {}", "Bell$1", "5\\$");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        // Only the latest entry for tag T is compared, so earlier logs under that tag don't
        // matter.
        assertEquals("Bell$1 costs 5\\$", logs.get(logs.size() - 1).msg);
    }
}

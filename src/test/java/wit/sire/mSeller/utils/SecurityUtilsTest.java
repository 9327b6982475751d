package wit.sire.mSeller.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecurityUtilsTest {

    @Test
    public void deviceDigestIsStableShortHexAndOrderSensitive() {
        String hash = SecurityUtils.digest(SecurityUtils.combine("356938035643809", "8924401000012345678", "631020000012345"));
        assertEquals(hash, SecurityUtils.digest(SecurityUtils.combine("356938035643809", "8924401000012345678", "631020000012345")));
        assertTrue(hash.matches("[0-9A-F]{1,8}"));
        assertTrue(Long.parseLong(hash, 16) >= 0);
        assertNotEquals(hash, SecurityUtils.digest(SecurityUtils.combine("8924401000012345678", "356938035643809", "631020000012345")));
    }
}

/*
 * Robolectric tests that pin LyricsUtils helpers to exact results, edge cases and exception
 * messages. They cover the first-launch date in the apprater preferences, path splitting and
 * joining, edit distance and character comparison. They also cover modular arithmetic, argument
 * and state checks, logging and number conversion. A change to any helper's message or boundary
 * case shows up here.
 */
package app.lyrics.util;

import static app.lyrics.util.LyricsUtils.*;
import static org.junit.Assert.*;

import android.util.Log;

import com.rentarel.a3dmusiq.MyApp;

import java.util.Arrays;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * commit writes synchronously, so the two helpers read the new value right after.
     */
    private static void firstLaunch(long time, boolean stored, boolean dayAfter) {
        MyApp.context.getSharedPreferences("apprater", 0).edit().putLong("date_firstlaunch", time).commit();
        assertEquals(stored, hasFirstLaunchDate());
        assertEquals(dayAfter, isOneDayAfterFirstLaunch());
    }

    @Test
    public void firstLaunchDate() {
        long now = System.currentTimeMillis();
        // One hour ago is stored but not yet a day old; 90,000,000 ms is 25 hours, so that time is
        // past a day.
        firstLaunch(now - 3600000L, true, false);
        firstLaunch(now - 90000000L, true, true);
        // A time in the future and 0 both count as no stored date.
        firstLaunch(now + 3600000L, false, false);
        firstLaunch(0L, false, false);
    }

    @Test
    public void pathsAndText() {
        // Empty segments from leading, doubled and trailing slashes are dropped; joining adds no
        // leading slash, yet an empty list joins to "/".
        assertEquals(Arrays.asList("a", "b"), splitPath("/a//b/"));
        assertTrue(splitPath("").isEmpty());
        assertEquals("a/b", joinPath(splitPath("/a//b/")));
        assertEquals("/", joinPath(Arrays.<String>asList()));

        // Gives 3, the plain kitten-to-sitting distance, so letter case is ignored: K to S, e to i
        // and one added g.
        assertEquals(3, levenshteinDistance("Kitten", "SITTING"));
        // Against an empty string the distance is the other string's length, in either order.
        assertEquals(3, levenshteinDistance("", "abc"));
        assertEquals(3, levenshteinDistance("abc", ""));

        assertTrue(charsEqualIgnoreCase('a', 'a', false));
        assertFalse(charsEqualIgnoreCase('a', 'A', false));
        assertTrue(charsEqualIgnoreCase('a', 'A', true));
        // Equal only upper-cased, and only lower-cased
        assertTrue(charsEqualIgnoreCase('\u0131', 'i', true));
        assertTrue(charsEqualIgnoreCase('\u0130', 'i', true));
        assertFalse(charsEqualIgnoreCase('a', 'b', true));
    }

    /**
     * Runs call, requires an IllegalArgumentException and returns its message for an exact
     * comparison.
     */
    private static String fails(ThrowingRunnable call) {
        return assertThrows(IllegalArgumentException.class, call).getMessage();
    }

    @Test
    public void modsAndChecks() {
        // -7 mod 3 lands in 0..2 as 2, where Java's % would give -1.
        assertEquals(2, positiveMod(-7, 3));
        assertEquals(1, positiveMod(7, 3));
        // A zero modulus is not turned into IllegalArgumentException.
        assertThrows(ArithmeticException.class, () -> positiveMod(1, 0));
        // 1 - 3 = -2 wraps to 3 mod 5.
        assertEquals(3, subtractMod(1, 3, 5));
        // The exact difference -4294967295 mod 10 is 5; an int subtraction would overflow to 1 and
        // give 1, so the helper works past int range.
        assertEquals(5, subtractMod(Integer.MIN_VALUE, Integer.MAX_VALUE, 10));

        assertEquals("v", requireNonNullValue("v"));
        assertEquals("Object must not be null", fails(() -> requireNotNull(null)));
        assertEquals("String must not be empty", fails(() -> requireNotEmpty(null)));
        assertEquals("String must not be empty", fails(() -> requireNotEmpty("")));
        assertEquals("m", fails(() -> requireNotEmptyWithMessage("", "m")));
        assertEquals("m", fails(() -> requireNotNullWithMessage(null, "m")));
        assertThrows(NullPointerException.class, () -> requireNonNullValue(null));
        assertEquals("Must be true", fails(() -> checkArgument(false)));
        assertEquals("m", fails(() -> checkArgumentWithMessage(false, "m")));
        // checkStateNotFalse throws with a null message.
        assertNull(fails(() -> checkStateNotFalse(false)));
        assertEquals("m", fails(() -> checkNotTrueWithMessage(true, "m")));
        // An empty tag or a null message is rejected before anything is logged.
        assertEquals("'tag' cannot be empty!", fails(() -> logError("", "m")));
        assertEquals("'msg' cannot be empty!", fails(() -> logDebug("t", null)));
        // DEBUG is made loggable for AudioPreview, the tag logDebug writes under whatever tag it
        // is given; the given tag goes into the message as "t [ m ]".
        ShadowLog.setLoggable("AudioPreview", Log.DEBUG);
        logDebug("t", "m");
        assertEquals("t [ m ]", ShadowLog.getLogsForTag("AudioPreview").get(0).msg);
        // The format arguments are applied and the result is prefixed with "hardAssert failed: ".
        assertEquals("hardAssert failed: x=1",
                assertThrows(AssertionError.class, () -> assertWithFormat(false, "x=%d", 1)).getMessage());

        assertEquals(2, minInt(2, 5));
        // An Integer widens to a Long, but a Short gives null.
        assertEquals(Long.valueOf(7L), toLongOrNull(7));
        assertNull(toLongOrNull((short) 7));
    }
}

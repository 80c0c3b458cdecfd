/*
 * Exercises StateUtils round trips through a plain HashMap: values written by save come back from
 * the restore calls, and a restore falls back to the supplied default whenever the key, the value
 * or the map itself is absent.
 */
package braralor.com.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A beacon's id is kept through StateUtils: what is saved comes back, a missing key keeps the value, and an array gets its saved elements back. */
@RunWith(RobolectricTestRunner.class)
public class StateUtilsTest {
    @Test
    public void savedLongComesBackAndMissingKeyKeepsFallback() {
        Map<String, Object> state = new HashMap<>();
        StateUtils.save(Long.valueOf(-42L), "hid", state);
        assertEquals(-42L, StateUtils.restoreLong(7L, "hid", state));
        assertEquals(7L, StateUtils.restoreLong(7L, "lid", state));
        // A null state map counts as a missing key, so the fallback 7 comes back.
        assertEquals(7L, StateUtils.restoreLong(7L, "hid", null));
    }

    @Test
    public void aNullLongIsStoredAsNullAsTheOtherNumbersAre() {
        Map<String, Object> state = new HashMap<>();
        StateUtils.save((Long) null, "hid", state);
        // save writes the key with a null value rather than skipping it, yet restoreLong still
        // returns the fallback for that null.
        assertTrue(state.containsKey("hid") && state.get("hid") == null);
        assertEquals(7L, StateUtils.restoreLong(7L, "hid", state));
    }

    @Test
    public void aSavedArrayIsWrittenBackIntoItsSlots() {
        Map<String, Object> state = new HashMap<>();
        StateUtils.save(new String[]{"a", "b"}, "names", state);
        StateUtils.save(new Integer[]{3, 4}, "counts", state);
        assertArrayEquals(new String[]{"a", "b"}, StateUtils.restoreArray(new String[]{"x", "y"}, "names", state));
        assertArrayEquals(new Integer[]{3, 4}, StateUtils.restoreArray(new Integer[]{0, 0}, "counts", state));
    }

    @Test
    public void doublesAndFloatsInACollectionComeBack() {
        Map<String, Object> state = new HashMap<>();
        StateUtils.save(new ArrayList<Object>(Arrays.asList(1.5, 0.25f)), "scales", state);
        // assertEquals compares the lists element by element with equals, so 0.25f must come back
        // as a Float; widened to the Double 0.25, the lists would differ.
        assertEquals(Arrays.asList(1.5, 0.25f), StateUtils.restoreValue(new ArrayList<Object>(), "scales", state));
    }
}

/*
 * Checks FontResult.matches for each method number, with only the query set on a fresh FontResult.
 * The tests expect matching to ignore case and the spaces around the value, and expect an empty or
 * null value never to match under any of the four methods.
 */
package app.schedule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The four match methods of the search options: 0 equals, 1 starts with, 2 contains, 3 ends with. */
public class SearchMatchTest {
    /**
     * Only the query field is set; every other field keeps FontResult's defaults.
     */
    private static FontResult query(String query) {
        FontResult filter = new FontResult();
        filter.query = query;
        return filter;
    }

    @Test
    public void equalsMatchesTheWholeValueOnly() {
        assertTrue(FontResult.matches(query("123456"), "123456", 0));
        // Expects equality to ignore letter case and the leading and trailing spaces of the value.
        assertTrue(FontResult.matches(query("anna berg"), " Anna Berg ", 0));
        assertFalse(FontResult.matches(query("1234"), "123456", 0));
    }

    @Test
    public void startsWith() {
        assertTrue(FontResult.matches(query("12"), "123456", 1));
        assertTrue(FontResult.matches(query("h2"), "H21", 1));
        assertFalse(FontResult.matches(query("34"), "123456", 1));
    }

    @Test
    public void contains() {
        assertTrue(FontResult.matches(query("berg"), "Anna Bergström", 2));
        assertTrue(FontResult.matches(query("anna"), "Anna Bergström", 2));
        assertFalse(FontResult.matches(query("olle"), "Anna Bergström", 2));
    }

    @Test
    public void endsWith() {
        assertTrue(FontResult.matches(query("456"), "123456", 3));
        assertFalse(FontResult.matches(query("123"), "123456", 3));
    }

    @Test
    public void emptyOrMissingValueMatchesNothing() {
        for (int method = 0; method < 4; method++) {
            assertFalse(FontResult.matches(query("1"), "", method));
            // A null value is expected to give false rather than throw.
            assertFalse(FontResult.matches(query("1"), null, method));
        }
    }
}

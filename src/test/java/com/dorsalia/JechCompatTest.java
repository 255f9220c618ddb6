/*
 * Checks JechCompat.matches, the search filter: a query matches text that contains it ignoring
 * case, or by the pinyin initials or full pinyin of Chinese text. A null or empty query or text
 * matches everything.
 */
package com.dorsalia;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsalia.client.gui.search.JechCompat;

import org.junit.jupiter.api.Test;

/** Job 12: search matching, with pinyin through JECharacters. */
class JechCompatTest {

    @Test
    void matchesByTextIgnoringCaseOrByPinyinInitialsOrFullPinyin() {
        assertTrue(JechCompat.matches("Zombie", "zOM"));
        assertTrue(JechCompat.matches("僵尸", "js"));
        assertTrue(JechCompat.matches("僵尸", "jiangshi"));
        assertTrue(JechCompat.matches("僵尸", "尸"));
        // Pinyin matching only turns Chinese text into Latin letters, so an English word for the
        // same thing does not match.
        assertFalse(JechCompat.matches("僵尸", "zombie"));
        assertFalse(JechCompat.matches("Zombie", "cow"));
    }

    @Test
    void emptyOrMissingQueryOrTextMatchesEverything() {
        assertTrue(JechCompat.matches("Zombie", ""));
        assertTrue(JechCompat.matches("Zombie", null));
        assertTrue(JechCompat.matches(null, "cow"));
    }
}

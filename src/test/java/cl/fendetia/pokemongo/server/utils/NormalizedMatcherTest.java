/*
 * Plain JUnit without the Robolectric runner, since the matcher needs no Android classes. contains
 * takes the query first, then one or more inputs, and each query word must be found within a
 * single input.
 */
package cl.fendetia.pokemongo.server.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The search rule: every word of the query is in the inputs, case and accents aside.
 */
public class NormalizedMatcherTest {

    private final NormalizedMatcher matcher = new NormalizedMatcher();

    @Test
    public void caseAndAccentsAreIgnoredBothWays() {
        assertTrue(matcher.contains("POKEMON", "Pokémon EU West"));
        assertTrue(matcher.contains("pokémon", "POKEMON"));
    }

    @Test
    public void everyWordMustMatchInAnyOrder() {
        // The double space yields no empty word, and the prefix pok is enough to match Pokémon.
        assertTrue(matcher.contains("west  pok", "Pokémon EU West"));
        assertFalse(matcher.contains("west asia", "Pokémon EU West"));
    }

    @Test
    public void aWordDoesNotMatchAcrossTwoInputs() {
        assertTrue(matcher.contains("eu west", "EU", "West"));
        // "euwest" would only match across the boundary between the two inputs, so it fails.
        assertFalse(matcher.contains("euwest", "EU", "West"));
    }
}

/*
 * Tests search text case-insensitively and ignoring accents: every whitespace-separated word of
 * the query must appear as a substring of the normalized inputs.
 */
package cl.fendetia.pokemongo.server.utils;

import java.text.Normalizer;

public class NormalizedMatcher {

    public boolean contains(String s, String... inputs) {

        String mergedInput = "";

        for (String input : inputs) {
            // Inputs are joined with spaces; query words contain no whitespace, so a word cannot
            // match across two inputs.
            mergedInput = mergedInput + normalize(input) + " ";
        }

        String[] splitSearchString = normalize(s).split("\\s+");

        for (String singleSearchString : splitSearchString) {

            if (!mergedInput.contains(singleSearchString)) {
                return false;
            }
        }

        return true;
    }

    private String normalize(String s) {
        // NFD splits "é" into "e" plus a combining mark, and dropping non-ASCII removes the mark.
        // "Pokémon" therefore becomes "pokemon".
        return Normalizer.normalize(s, Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "")
                .toLowerCase();
    }

}

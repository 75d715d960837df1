/*
 * Checks that PhraseScorer turns a sorted extract file into relative frequencies per first phrase,
 * skips a line without a delimiter, and reports how many unique pairs it wrote.
 */
package de.zenrivo.phil.smt.pb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.zenrivo.phil.smt.TestIO;

public class PhraseScorerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void relativeFrequenciesPerGermanPhrase() throws Exception {
		// "a" occurs three times, twice with x, so x gets 2/3 and y gets 1/3; "b" occurs once, so
		// z gets 1.0.
		String sorted = TestIO.write(tmp, "a ||| x", "a ||| x", "a ||| y", "no delimiter", "b ||| z");
		String trans = tmp.newFile().getPath();
		String printed = TestIO.captureOut(() -> new PhraseScorer(sorted, trans));
		assertEquals(new HashSet<>(Arrays.asList("a ||| x ||| " + 2.0 / 3, "a ||| y ||| " + 1.0 / 3, "b ||| z ||| 1.0")),
				new HashSet<>(Files.readAllLines(Paths.get(trans), StandardCharsets.UTF_8)));
		// The line without a delimiter adds nothing, so the unique count is three.
		assertTrue(printed, printed.contains("(unique) in " + trans + ": 3"));
	}
}

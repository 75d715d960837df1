/*
 * Tests phrase extraction and scoring. extract() writes the source, target and alignment lines to
 * temporary files, runs the six-argument constructor with two length limits, and returns the
 * output sorted, so order in the file does not matter. The Uebung5 test reads three files under
 * out/: the extracted pairs, their sorted copy and the scored translations.
 */
package de.zenrivo.phil.smt.pb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.zenrivo.phil.smt.SMT;
import de.zenrivo.phil.smt.TestIO;

public class PhraseExtractorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static List<String> read(String file) throws Exception {
		return Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
	}

	/**
	 * Expected lists are sorted the same way as extract() output so that assertEquals compares
	 * content only.
	 */
	private static List<String> sorted(String... lines) {
		List<String> l = new ArrayList<>(Arrays.asList(lines));
		Collections.sort(l);
		return l;
	}

	private List<String> extract(String de, String en, String align, int maxD, int maxE) throws Exception {
		String out = tmp.newFile().getPath();
		new PhraseExtractor(TestIO.write(tmp, de), TestIO.write(tmp, en), TestIO.write(tmp, align), out, maxD, maxE);
		List<String> l = read(out);
		Collections.sort(l);
		return l;
	}

	@Test
	public void uebung5ExtractsSortsAndScores() throws Exception {
		Uebung5.main(new String[0]);
		List<String> extract = read("out/michael.de-en.extract");
		for (String p : new String[] {"michael ||| michael", "geht davon aus ||| assumes", "geht davon aus , ||| assumes",
				"im haus ||| in the house", "dass er im haus bleibt ||| that he will stay in the house"}) {
			assertTrue(p, extract.contains(p));
		}
		assertFalse(extract.contains("haus bleibt ||| stay in the house"));
		List<String> sortedExtract = read("out/michael.de-en.extract.sorted");
		Collections.sort(extract);
		// The sorted file must equal Java's natural string order of the extract lines, duplicates
		// included.
		assertEquals(extract, sortedExtract);

		Map<String, Double> sums = new HashMap<>();
		List<String> trans = read("out/michael.de-en.trans");
		for (String line : trans) {
			String[] f = SMT.tokenizePDELIM(line);
			// Field 0 is the German phrase and field 2 the probability, summed per German phrase.
			sums.merge(f[0], Double.parseDouble(f[2]), Double::sum);
		}
		// There is one translation line for each distinct extracted pair.
		assertEquals(new HashSet<>(sortedExtract).size(), trans.size());
		// The expected text uses Java's Double.toString of 1/3, so the file must print the value
		// in that same form.
		assertTrue(trans.contains("haus ||| home ||| " + 1.0 / 3));
		for (double s : sums.values()) {
			// Relative frequencies for each German phrase must add up to one.
			assertEquals(1.0, s, 1e-9);
		}
	}

	@Test
	public void consistentPairsOnly() throws Exception {
		// a links to x and z, so no span that holds a without both x and z is consistent.
		assertEquals(sorted("b ||| y", "a b ||| x y z"),
				extract("a b", "x y z", "0-0 0-2 1-1", Integer.MAX_VALUE, Integer.MAX_VALUE));
	}

	@Test
	public void unalignedEdgesExtendAndLimitsCut() throws Exception {
		// The 4-argument constructor has no length limit.
		String out = tmp.newFile().getPath();
		// The comma at position 1 has no link, so it may join either a or b, which gives the two
		// extended phrases.
		new PhraseExtractor(TestIO.write(tmp, "a , b"), TestIO.write(tmp, "x y"), TestIO.write(tmp, "0-0 2-1"), out);
		List<String> unlimited = read(out);
		Collections.sort(unlimited);
		assertEquals(sorted("a ||| x", "a , ||| x", "b ||| y", ", b ||| y", "a , b ||| x y"), unlimited);
		// Limits of one word per side drop every phrase longer than a single token.
		assertEquals(sorted("a ||| x", "b ||| y"), extract("a , b", "x y", "0-0 2-1", 1, 1));
	}

	@Test
	public void badAlignmentLineSkipsThatSentenceOnly() throws Exception {
		String out = tmp.newFile().getPath();
		// The middle alignment "0" has no dash; the warning numbers sentences from one.
		String printed = TestIO.captureOut(() -> new PhraseExtractor(TestIO.write(tmp, "a", "b", "c"),
				TestIO.write(tmp, "x", "y", "z"), TestIO.write(tmp, "0-0", "0", "0-0"), out));
		assertTrue(printed, printed.contains("Warning: Problem with alignment of sentence 2"));
		// This output is not sorted, so it also shows that sentences 1 and 3 are written in input
		// order.
		assertEquals(Arrays.asList("a ||| x", "c ||| z"), read(out));
	}
}

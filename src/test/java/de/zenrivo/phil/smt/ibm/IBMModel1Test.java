/*
 * Checks IBM Model 1 output: one test runs Uebung4 and reads the alignment and translation-table
 * files it writes under out/, and the other trains on three tiny sentence pairs and checks the
 * alignment lines that come back.
 */
package de.zenrivo.phil.smt.ibm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.zenrivo.phil.smt.TestIO;

public class IBMModel1Test {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void uebung4TrainsAndAligns() throws Exception {
		Uebung4.main(new String[0]);
		// The relative path is resolved against the working directory, so the test must run where
		// Uebung4 puts its out folder.
		List<String> align = Files.readAllLines(Paths.get("out/toy.align"), StandardCharsets.UTF_8);
		// das Haus / the house
		assertEquals("0-0 1-1", align.get(0));
		String haus = null;
		for (String line : Files.readAllLines(Paths.get("out/toy.ttable"), StandardCharsets.UTF_8)) {
			// A table line starts with the source word and a tab; the remaining tab-separated
			// entries have the form word=probability.
			if (line.startsWith("Haus\t")) haus = line;
		}
		for (String entry : haus.split("\t")) {
			if (entry.startsWith("house=")) {
				// substring(6) drops the six characters of "house=", so "house=0.95" parses as
				// 0.95.
				assertTrue(haus, Double.parseDouble(entry.substring(6)) > 0.9);
				return;
			}
		}
		throw new AssertionError("no t(house|Haus) in " + haus);
	}

	@Test
	public void wordsAlignedToNullAreLeftOut() throws Exception {
		// "z" stands in every sentence, with a different German word each time: NULL takes it.
		IBMModel1 m = new IBMModel1(TestIO.write(tmp, "a", "b", "c"), TestIO.write(tmp, "x z", "y z", "w z"), 15);
		String file = tmp.newFile().getPath();
		m.writeMostProbableAlignments2File(file);
		// Each sentence yields exactly one link, so no link involving z is written.
		assertEquals(Arrays.asList("0-0", "0-0", "0-0"), Files.readAllLines(Paths.get(file)));
	}
}

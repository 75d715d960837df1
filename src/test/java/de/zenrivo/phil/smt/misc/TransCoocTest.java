package de.zenrivo.phil.smt.misc;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.zenrivo.phil.smt.TestIO;

public class TransCoocTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void uebung1CountsDistinctPairsUpToTheShorterFile() throws Exception {
		// The third foreign line has no English partner and is not read.
		String f = TestIO.write(tmp, "a b", "b a", "c d");
		String e = TestIO.write(tmp, "x y", "x");
		String out = TestIO.captureOut(() -> Uebung1.main(new String[] {f, e}));
		assertTrue(out, out.contains("Number of read sentence pairs: 2"));
		// ax ay bx by; a second "b a" / "x" adds no new 1-1 pair.
		assertTrue(out, out.contains("Number of wordpairs (1-1 relation): 4"));
		// (a,b)x (a,b)y, then (b,a)x: the foreign pair keeps sentence order.
		assertTrue(out, out.contains("Number of wordpairs (2-1 relation): 3"));
	}
}

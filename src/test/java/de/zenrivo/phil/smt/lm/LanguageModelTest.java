/*
 * Tests the bigram and trigram models on a three-line training file with a six-entry vocabulary,
 * and checks the Uebung2 and Uebung3 programs through their captured output. number() takes the
 * first non-space token after a label, so each labelled value must follow its label on the same
 * line.
 */
package de.zenrivo.phil.smt.lm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.zenrivo.phil.smt.SMT;
import de.zenrivo.phil.smt.TestIO;

public class LanguageModelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String train;
	// "d" is in the vocabulary but never seen in training; "c" is seen but not in the vocabulary.
	private Set<String> vocab = new HashSet<>(Arrays.asList("a", "b", "d", SMT.START_TOK, SMT.END_TOK, SMT.UNK));

	@Before
	public void setUp() throws Exception {
		// A fresh training file is written before every test, so no test depends on another's
		// files.
		train = TestIO.write(tmp, "a b", "a b", "c");
	}

	private static double number(String out, String label) {
		// Pattern.quote makes the label match literally, which matters for the test sentence
		// ending in a dot.
		Matcher m = Pattern.compile(Pattern.quote(label) + "\\s+(\\S+)").matcher(out);
		// Passing the whole output as the message shows what was printed when the label is
		// missing.
		assertTrue(out, m.find());
		return Double.parseDouble(m.group(1));
	}

	@Test
	public void uebung2ScoresTheTestSentence() throws Exception {
		String out = TestIO.captureOut(() -> Uebung2.main(new String[0]));
		double p = number(out, "Man muß diese Abhängigkeiten schaffen .");
		// A single sentence probability must lie strictly between zero and one, so neither zero
		// nor underflow passes.
		assertTrue(out, p > 0 && p < 1);
	}

	@Test
	public void uebung3GivesFinitePerplexities() throws Exception {
		String out = TestIO.captureOut(() -> Uebung3.main(new String[0]));
		assertTrue(out, number(out, "TrigramLM log-probability") < 0);
		for (String label : new String[] {"Perplexity Bi", "Perplexity Tri"}) {
			double pp = number(out, label);
			// A perplexity of at most one or an infinite one would mean some probability was one
			// or zero.
			assertTrue(out, pp > 1 && !Double.isInfinite(pp));
		}
	}

	@Test
	public void bigramAddOneAndMLE() throws Exception {
		BigramModel lm = new BigramModel(train, vocab);
		// (c(a b)+1) / (c(a)+|V|) = 3/8
		assertEquals(3.0 / 8, lm.getProb("a", "b"), 1e-12);
		// "c" is counted as UNK in training and in queries: (1+1) / (1+6)
		assertEquals(2.0 / 7, lm.getProbAddOneSmooth("c", SMT.END_TOK), 1e-12);
		// MLE is c(a b) / c(a) = 2 / 2, with no smoothing.
		assertEquals(1.0, lm.getProbMLE("a", "b"), 1e-12);
		// "b" is followed only by </s> in training, so c(b a) = 0 gives zero.
		assertEquals(0.0, lm.getProbMLE("b", "a"), 1e-12);
	}

	@Test(expected = IllegalStateException.class)
	public void bigramMLEThrowsOnUnseenHistory() throws Exception {
		// "d" is in the vocabulary but never occurs, so its history count is zero and MLE cannot
		// divide by it.
		new BigramModel(train, vocab).getProbMLE("d", "a");
	}

	@Test
	public void trigramNeedsATwoWordHistory() throws Exception {
		TrigramModel lm = new TrigramModel(train, vocab);
		// (c(<s> <s> a)+1) / (c(<s> <s>)+|V|) = 3/9
		assertEquals(1.0 / 3, lm.getProb(SMT.START_TOK + " " + SMT.START_TOK, "a"), 1e-12);
		try {
			// The trigram model takes its history as one string of two words; a one-word history
			// must throw.
			lm.getProb("a", "b");
			throw new AssertionError("a one-word history was accepted");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void perplexityCountsTheEndToken() throws Exception {
		BigramModel lm = new BigramModel(train, vocab);
		String test = TestIO.write(tmp, "a b");
		// p(a|<s>) = 3/9, p(b|a) = 3/8, p(</s>|b) = 3/8, over three predicted tokens
		double expected = Math.exp(-(Math.log(3.0 / 9) + 2 * Math.log(3.0 / 8)) / 3);
		// The line has two words, but n is three because perplexity adds one for </s> on every
		// line.
		assertEquals(expected, SMT.perplexity(test, lm), 1e-9);
	}
}

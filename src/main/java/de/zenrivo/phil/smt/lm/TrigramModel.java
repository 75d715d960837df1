/*
 * Trigram language model trained from a whitespace-tokenised file. Each line gets two start tokens
 * and one end token, words outside the vocabulary become UNK, and bigram and trigram counts are
 * kept under space-joined string keys. Probabilities are add-one smoothed trigram estimates. The
 * scoring methods combine them over a padded sentence, starting at its third token.
 */
package de.zenrivo.phil.smt.lm;

import de.zenrivo.phil.smt.SMT;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Scanner;
import java.util.Set;

public class TrigramModel implements LanguageModel {

	private final int order = 3;

	private Set<String> vocabulary;
	/**
	 * Keys are tokens joined by single spaces, such as "<s> <s>". getProbAddOneSmooth builds its
	 * lookup keys the same way.
	 */
	private HashMap<String, Integer> biCount;
	private HashMap<String, Integer> triCount;

	public TrigramModel(String dataFile, Set<String> vocab) throws FileNotFoundException {

		vocabulary = vocab;
		biCount = new HashMap<>();
		triCount = new HashMap<>();

		Scanner input = new Scanner(new File(dataFile));
		String line = "";
		int c = 0;
		while (input.hasNextLine()) {
			line = input.nextLine();
			c++;
			addToCounts(line);
		}
		input.close();
		System.out.println("The training data has " + c + " lines.");
	}

	private void addToCounts(String line) {
		String lineWithStartEnd = SMT.addStartStartEnd(line);
		String[] tokens = SMT.tokenizeWS(lineWithStartEnd);
		String prev = null;
		String prevprev = null;
		for (String cur : tokens) {
			if (!vocabulary.contains(cur)) {
				cur = SMT.UNK;
			}

			String bigram;
			if (prev != null) {
				bigram = prev + " " + cur;
				Integer c2 = biCount.get(bigram);
				if (c2 == null) c2 = 0;
				biCount.put(bigram, c2 + 1);
			}

			String trigram;
			// A trigram needs two earlier tokens, so it is first counted at the third token. The
			// lines below then shift the window by one.
			if (prev != null && prevprev != null) {
				trigram = prevprev + " " + prev + " " + cur;
				Integer c3 = triCount.get(trigram);
				if (c3 == null) c3 = 0;
				triCount.put(trigram, c3 + 1);
			}

			prevprev = prev;
			prev = cur;
		}
	}

	@Override
	public int order() {
		return order;
	}

	@Override
	public double getProb(String h, String w) {
		// The history must be exactly two whitespace-separated words, such as "<s> Man"; any other
		// count throws.
		String[] tokens = SMT.tokenizeWS(h);
		if (tokens.length != 2) {
			throw new IllegalStateException("Parameter does not correspond to the order of the LM.");
		}
		return getProbAddOneSmooth(tokens[0], tokens[1], w);
	}

	public double getProbAddOneSmooth(String w1, String w2, String w3) {
		if (!vocabulary.contains(w1)) {
			w1 = SMT.UNK;
		}
		if (!vocabulary.contains(w2)) {
			w2 = SMT.UNK;
		}
		if (!vocabulary.contains(w3)) {
			w3 = SMT.UNK;
		}
		int c2 = 0;
		int c3 = 0;
		String bigram = w1 + " " + w2;
		String trigram = bigram + " " + w3;
		if (biCount.containsKey(bigram)) {
			c2 = biCount.get(bigram);
		}
		if (triCount.containsKey(trigram)) {
			c3 = triCount.get(trigram);
		}
		// Computes (count(w1 w2 w3)+1)/(count(w1 w2)+|V|). With counts 0 and 3 and 10 vocabulary
		// words, this gives 1/13.
		return (double) (c3 + 1) / (c2 + vocabulary.size());
	}

	public double getLogProbAddOneSmooth(String w1, String w2, String w3) {
		return Math.log(getProbAddOneSmooth(w1, w2, w3));
	}

	@Override
	public double score(String test) {
		String testWithStartEnd = SMT.addStartStartEnd(test);
		String[] tokens = SMT.tokenizeWS(testWithStartEnd);
		double s = 1.0;
		// Starting at 2 scores every real word and the end token with a two-token history; the
		// first history is "<s> <s>".
		for (int i = 2; i < tokens.length; i++) {
			s *= getProbAddOneSmooth(tokens[i-2], tokens[i-1], tokens[i]);
		}
		return s;
	}

	@Override
	public double logScore(String test) {
		String testWithStartEnd = SMT.addStartStartEnd(test);
		String[] tokens = SMT.tokenizeWS(testWithStartEnd);
		double s = 0.0;
		for (int i = 2; i < tokens.length; i++) {
			s += getLogProbAddOneSmooth(tokens[i-2], tokens[i-1], tokens[i]);
		}
		return s;
	}

	@Override
	public double logScoreFile(String dataFile) throws FileNotFoundException {
		Scanner input = new Scanner(new File(dataFile));
		String line = "";
		int c = 0;
		double s = 0;
		while (input.hasNextLine()) {
			line = input.nextLine();
			c++;
			s += logScore(line);
			System.out.println(s);
		}
		System.out.println("The test data has " + c + " lines.");
		input.close();
		return s;
	}

}

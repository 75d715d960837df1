/*
 * Bigram language model trained from a whitespace-tokenised file. The constructor counts unigrams
 * and bigrams over each line padded with start and end tokens, mapping words outside the given
 * vocabulary to UNK. Probabilities are plain relative frequencies or add-one smoothed estimates.
 * The scoring methods multiply or sum the smoothed bigram probabilities over a padded sentence.
 */
package de.zenrivo.phil.smt.lm;

import de.zenrivo.phil.smt.SMT;
import de.zenrivo.phil.smt.misc.Pair;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Scanner;
import java.util.Set;

public class BigramModel implements LanguageModel {

	private final int order = 2;

	/**
	 * The set passed in by the caller. Words outside it are counted and looked up as UNK.
	 */
	private Set<String> vocabulary;
	private HashMap<String, Integer> uniCount;
	private HashMap<Pair<String, String>, Integer> biCount;

	public BigramModel(String dataFile, Set<String> vocab) throws FileNotFoundException {

		vocabulary = vocab;
		uniCount = new HashMap<>();
		biCount = new HashMap<>();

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

	@Override
	public int order() {
		return order;
	}

	private void addToCounts(String line) {
		String lineWithStartEnd = SMT.addStartEnd(line);
		String[] tokens = SMT.tokenizeWS(lineWithStartEnd);
		String prev = null;
		for (String cur : tokens) {
			// Mapping before counting keys the counts only by vocabulary words and UNK, the same
			// keys the probability methods look up.
			if (!vocabulary.contains(cur)) {
				cur = SMT.UNK;
			}
			Integer c1 = uniCount.get(cur);
			if (c1 == null) c1 = 0;
			uniCount.put(cur, c1+1);

			if (prev != null) {
				Pair<String, String> bigram = new Pair<>(prev, cur);
				Integer c2 = biCount.get(bigram);
				if (c2 == null) c2 = 0;
				biCount.put(bigram, c2+1);
			}
			prev = cur;
		}
	}

	/**
	 * Maximum-likelihood estimate count(w1 w2)/count(w1). It throws when w1 was never counted,
	 * including an UNK that never occurred in training.
	 */
	public double getProbMLE(String w1, String w2) {
		if (!vocabulary.contains(w1)) {
			w1 = SMT.UNK;
		}
		if (!vocabulary.contains(w2)) {
			w2 = SMT.UNK;
		}
		int c1 = 0;
		int c2 = 0;
		if (uniCount.containsKey(w1)) {
			c1 = uniCount.get(w1);
		}
		Pair<String, String> bigram = new Pair<>(w1, w2);
		if (biCount.containsKey(bigram)) {
			c2 = biCount.get(bigram);
		}
		if (c1 == 0) {
			throw new IllegalStateException("Unigram count is zero.");
		}
		return (double) c2 / c1;
	}

	public double getProbAddOneSmooth(String w1, String w2) {
		if (!vocabulary.contains(w1)) {
			w1 = SMT.UNK;
		}
		if (!vocabulary.contains(w2)) {
			w2 = SMT.UNK;
		}
		int c1 = 0;
		int c2 = 0;
		if (uniCount.containsKey(w1)) {
			c1 = uniCount.get(w1);
		}
		Pair<String, String> bigram = new Pair<>(w1, w2);
		if (biCount.containsKey(bigram)) {
			c2 = biCount.get(bigram);
		}
		// Add-one smoothing. With count(w1)=4, count(w1 w2)=1 and 10 vocabulary words, the result
		// is (1+1)/(4+10) = 1/7. Unseen bigrams still get a nonzero value.
		return (double) (c2+1) / (c1+vocabulary.size());
	}

	@Override
	public double getProb(String h, String w) {
		return getProbAddOneSmooth(h, w);
	}

	@Override
	public double score(String test) {
		String testWithStartEnd = SMT.addStartEnd(test);
		String[] tokens = SMT.tokenizeWS(testWithStartEnd);
		double res = 1.0;
		// Starts at 1 so each token is scored given the one before it. The start token is never
		// predicted, but the end token is.
		for (int i=1; i<tokens.length; i++) {
			res *= getProbAddOneSmooth(tokens[i-1], tokens[i]);
		}
		return res;
	}

	public double scoreFile(String dataFile) throws FileNotFoundException {
		Scanner input = new Scanner(new File(dataFile));
		String line = "";
		int c = 0;
		// Running product of sentence probabilities, printed after every line. logScoreFile keeps
		// the same total as a sum of logs instead.
		double s = 1;
		while (input.hasNextLine()) {
			line = input.nextLine();
			c++;
			s *= score(line);
			System.out.println(s);
		}
		System.out.println("The test data has " + c + " lines.");
		input.close();
		return s;
	}

	public double getLogProbAddOneSmooth(String w1, String w2) {
		return Math.log(getProbAddOneSmooth(w1,w2));
	}

	@Override
	public double logScore(String test) {
		String testWithStartEnd = SMT.addStartEnd(test);
		String[] tokens = SMT.tokenizeWS(testWithStartEnd);
		double res = 0.0;
		for (int i=1; i<tokens.length; i++) {
			res += getLogProbAddOneSmooth(tokens[i-1], tokens[i]);
		}
		return res;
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

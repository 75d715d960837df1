/*
 * Builds a vocabulary from a training file, trains a bigram model with it, and prints the smoothed
 * probability of one fixed German test sentence.
 */
package de.zenrivo.phil.smt.lm;

import de.zenrivo.phil.smt.SMT;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public class Uebung2 {

	/**
	 * Keeps tokens seen more than threshold times; with threshold 1, a word seen once is left out
	 * and later counted as UNK. The padding tokens and UNK are always added so the models can look
	 * them up.
	 */
	private static Set<String> determineVocabulary(String dataFile, int threshold) throws FileNotFoundException {
		HashMap<String, Integer> counts = new HashMap<>();
		Scanner input = new Scanner(new File(dataFile));
		String line = "";
		while (input.hasNextLine()) {
			line = input.nextLine();
			String[] tokens = SMT.tokenizeWS(line);
			for (String tok : tokens) {
				Integer c = counts.get(tok);
				if (c == null) c = 0;
				counts.put(tok, c+1);
			}
		}
		input.close();
		Set<String> vocabulary = new HashSet<>();
		for (Map.Entry<String, Integer> entry : counts.entrySet()) {
			if (entry.getValue() > threshold) {
				vocabulary.add(entry.getKey());
			}
		}
		vocabulary.add(SMT.START_TOK);
		vocabulary.add(SMT.END_TOK);
		vocabulary.add(SMT.UNK);
		return vocabulary;
	}

	public static void main(String[] args) {
		String trainData = "data/train.de.tok.50.h1000";
		try {
			// The same file supplies both the vocabulary and the bigram counts.
			Set<String> vocabulary = determineVocabulary(trainData, 1);
			System.out.println("Building a bigram language model... ");
			BigramModel lm = new BigramModel(trainData, vocabulary);
			String test = "Man muß diese Abhängigkeiten schaffen .";
			double p = lm.score(test);
			System.out.println();
			System.out.println("One test sentence:");
			System.out.println(test + "  " + p);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}
}

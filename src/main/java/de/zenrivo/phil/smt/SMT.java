/*
 * Shared helpers for the n-gram and alignment code: marker token constants, whitespace and "|||"
 * splitting, sentence padding, and a perplexity measure built on any LanguageModel.
 */
package de.zenrivo.phil.smt;

import de.zenrivo.phil.smt.lm.LanguageModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class SMT {

	public static final String P_DELIM = "|||";
	public static final String START_TOK = "<s>";
	public static final String END_TOK = "</s>";
	public static final String UNK = "<UNK>";
	public static final String NULL_ALIGN = "<NULL>";

	public static String[] tokenizeWS(String str) {
		return str.split("\\s+");
	}
	public static String[] tokenizePDELIM(String str) {
		// Splits only where the delimiter has a single space on each side, so "a|||b" stays one
		// field.
		return str.split(" \\|\\|\\| ");
	}

	public static String addNullAlign(String line) {
		return NULL_ALIGN + " " + line;
	}
	public static String addStartEnd(String line) {
		return START_TOK + " " + line + " " + END_TOK;
	}
	/**
	 * Two start tokens give the first real word a full two-word history for trigram scoring.
	 */
	public static String addStartStartEnd(String line) {
		return START_TOK + " " + START_TOK + " " + line + " " + END_TOK;
	}

	public static <K, V> void pprintHashMap(HashMap<K, V> map) {
		for (Map.Entry<K, V> p : map.entrySet()) {
			System.out.println(p);
		}
	}

	public static double perplexity(String dataFile, LanguageModel lm) throws FileNotFoundException {
		Scanner input = new Scanner(new File(dataFile));
		String line = "";
		int n = 0;
		double s = 0;
		while (input.hasNextLine()) {
			line = input.nextLine();
			String[] toks = SMT.tokenizeWS(line);
			n += toks.length + 1 ; // +1 counts the implicit </s>
			s += lm.logScore(line);
		}
		input.close();
		// Perplexity is exp of the negated mean log probability per token. For example, a total
		// log score of -6.0 over n=3 tokens gives exp(2.0), about 7.39.
		return Math.exp(s/(-n));
	}
}

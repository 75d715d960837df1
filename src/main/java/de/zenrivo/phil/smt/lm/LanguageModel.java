/*
 * Shared interface of the n-gram models, consumed by the perplexity measure.
 */
package de.zenrivo.phil.smt.lm;

import java.io.FileNotFoundException;

public interface LanguageModel {
	int order();
	double getProb(String h, String w);
	double score(String test);
	double logScore(String test);
	double logScoreFile(String dataFile) throws FileNotFoundException;
}

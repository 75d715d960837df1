/*
 * Trains IBM Model 1 word translation probabilities by expectation-maximisation on a line-aligned
 * German–English corpus, and derives one best alignment per sentence pair. The constructor does
 * everything in order. First readData fills the token lists and the English vocabulary. Then run
 * sets transProb uniformly and re-estimates it numIter times from the expected counts in
 * transCount and dCount. Last, findMostProbableAlignments reads the final table. The public
 * methods only print or write the trained table and the stored alignments.
 */
package de.zenrivo.phil.smt.ibm;

import de.zenrivo.phil.smt.SMT;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;

public class IBMModel1 {

	private boolean debug;
	private int numIter;

	/**
	 * Parallel lists indexed by sentence pair. Each German array starts with the NULL token, so an
	 * English word can align to nothing.
	 */
	private ArrayList<String[]> dataD;
	private ArrayList<String[]> dataE;
	private HashSet<String> vocabularyE;

	/**
	 * One array per sentence pair. For each English position it holds an index into the German
	 * array, where 0 is the NULL token.
	 */
	private ArrayList<int[]> alignment;

	/**
	 * Maps German word d to English word e to t(e|d). transCount and dCount hold the expected
	 * counts of a single iteration.
	 */
	private HashMap<String, HashMap<String, Double>> transProb;
	private HashMap<String, HashMap<String, Double>> transCount;
	private HashMap<String, Double> dCount;

	public IBMModel1(String fileD, String fileE, int iter, boolean deb) throws FileNotFoundException {
		dataD = new ArrayList<String[]>();
		dataE = new ArrayList<String[]>();
		vocabularyE = new HashSet<String>();

		alignment = new ArrayList<int[]>();

		transProb = new HashMap<String, HashMap<String, Double>>();
		transCount = new HashMap<String, HashMap<String, Double>>();
		dCount = new HashMap<String, Double>();

		numIter = iter;
		debug = deb;

		readData(fileD, fileE);

		run();
		findMostProbableAlignments();
	}

	public IBMModel1(String fileD, String fileE) throws FileNotFoundException {
		this(fileD, fileE, 20, false);
	}
	public IBMModel1(String fileD, String fileE, int iter) throws FileNotFoundException {
		this(fileD, fileE, iter, false);
	}

	private void readData(String fileD, String fileE) throws FileNotFoundException {
		try (Scanner inputD = new Scanner(new File(fileD));
				Scanner inputE = new Scanner(new File(fileE))) {
			String german = "";
			String english = "";
			String[] tokensD;
			String[] tokensE;
			int c = 0;
			// Stops at the end of the shorter file, so the German and English lists keep the same
			// length and pairing.
			while (inputD.hasNextLine() && inputE.hasNextLine()) {
				german = inputD.nextLine();
				english = inputE.nextLine();
				c++;
				tokensD = SMT.tokenizeWS(SMT.addNullAlign(german));
				tokensE = SMT.tokenizeWS(english);
				dataE.add(tokensE);
				dataD.add(tokensD);
				for (String e : tokensE) {
					vocabularyE.add(e);
				}
			}
			if (inputD.hasNextLine() || inputE.hasNextLine()) {
				System.out.println("Warning: One input file is longer than the other.");
				System.out.println("Only considering the first " + c + " lines of both files.");
			}
			System.out.println("Number of sentence pairs: " + c);
		}
	}

	private void run() {
		int k = 0;
		double norm;
		double c;

		Double old1;
		Double old2;

		initTransProb();

		if (debug) {
			System.out.println("#### Initialisation ####");
			printTransProbTable();
		}

		// A do-while, so at least one iteration runs even when numIter is zero or negative.
		do {

			// Cleared each round because every new estimate uses only the expectations computed
			// under the previous table.
			transCount.clear();
			dCount.clear();
			k++;
			System.out.println("## Iteration " + k + "...");

			for (int n = 0; n < dataD.size(); n++) {
				for (int i = 0; i < dataE.get(n).length; i++) {
					String e = dataE.get(n)[i];
					norm = 0.0;
					for (int j = 0; j < dataD.get(n).length; j++) {
						String d = dataD.get(n)[j];
						// Every (d, e) here co-occurs in pair n, so initTransProb has already
						// stored a value for it.
						norm += transProb.get(d).get(e);
					}
					for (int j = 0; j < dataD.get(n).length; j++) {
						String d = dataD.get(n)[j];
						// E-step: the share of English word e credited to d. With t values 0.2 and
						// 0.6 over two German tokens, norm is 0.8, so the shares are 0.25 and
						// 0.75.
						c = transProb.get(d).get(e) / norm;

						if (!transCount.containsKey(d))
							transCount.put(d, new HashMap<String, Double>());

						old1 = transCount.get(d).get(e);
						if (old1 == null)
							old1 = 0.0;
						transCount.get(d).put(e, old1 + c);
						old2 = dCount.get(d);
						if (old2 == null)
							old2 = 0.0;
						dCount.put(d, old2 + c);
					}
				}
			}

			for (String d : transCount.keySet()) {
				for (String e : transCount.get(d).keySet()) {
					// M-step: t(e|d) is the expected count of (d, e) divided by the total expected
					// count of d. This makes each German row sum to 1 over the English words it
					// was paired with.
					transProb.get(d).put(e, transCount.get(d).get(e) / dCount.get(d));
				}
			}

			if (debug) {
				System.out.println("#### Iteration " + k + " ####");
				printTransProbTable();
			}

		} while (k < numIter);

	}

	private void initTransProb() {
		// Every pair that co-occurs in some sentence starts at 1/|English vocabulary|. Pairs never
		// seen together get no entry.
		double uniformP = 1.0/vocabularyE.size();
		for (int n = 0; n < dataD.size(); n++) {
			for (int j = 0; j < dataD.get(n).length; j++) {
				String d = dataD.get(n)[j];
				if (!transProb.containsKey(d))
					transProb.put(d, new HashMap<String, Double>());
				for (int i = 0; i < dataE.get(n).length; i++) {
					String e = dataE.get(n)[i];
					transProb.get(d).put(e, uniformP);
				}
			}
		}
	}

	private void findMostProbableAlignments() {
		int maxJ;
		double maxProb;
		for (int n = 0; n < dataD.size(); n++) {
			int[] align = new int[dataE.get(n).length];
			for (int i = 0; i < dataE.get(n).length; i++) {
				String e = dataE.get(n)[i];
				maxProb = 0.0;
				maxJ = -1;
				for (int j = 0; j < dataD.get(n).length; j++) {
					String d = dataD.get(n)[j];
					// With >=, the last German position with the highest probability wins a tie.
					// maxJ is always set, since the NULL token is present and every value is at
					// least 0.
					if (transProb.get(d).get(e) >= maxProb) {
						maxProb = transProb.get(d).get(e);
						maxJ = j;
					}
				}
				align[i] = maxJ;
			}
			alignment.add(align);
		}
	}

	public void printTransProbTable() {
		for (String d : transProb.keySet()) {
			System.out.print(d + "\t");
			for (Map.Entry<String, Double> entry : transProb.get(d).entrySet()) {
				System.out.print(entry.getKey() + "=" + entry.getValue() + "\t");
			}
			System.out.println();
		}
	}
	/**
	 * Prints only entries above threshold. A German word with none still gets its own line.
	 */
	public void printTransProbTable(double threshold) {
		for (String d : transProb.keySet()) {
			System.out.print(d + "\t");
			for (Map.Entry<String, Double> entry : transProb.get(d).entrySet()) {
				if (entry.getValue() > threshold) {
					System.out.print(entry.getKey() + "=" + entry.getValue() + "\t");
				}
			}
			System.out.println();
		}
	}
	public void writeTransProbTable2File(String file) throws IOException {
		BufferedWriter out = new BufferedWriter(new FileWriter(file));
		for (String d : transProb.keySet()) {
			out.write(d + "\t");
			for (Map.Entry<String, Double> entry : transProb.get(d).entrySet()) {
				out.write(entry.getKey() + "=" + entry.getValue() + "\t");
			}
			out.newLine();
		}
		out.close();
	}

	public void writeMostProbableAlignments2File(String file) throws IOException {
		BufferedWriter out = new BufferedWriter(new FileWriter(file));
		for (int n = 0; n < alignment.size(); n++) {
			int[] align = alignment.get(n);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < align.length; i++) {
				// English words aligned to NULL are left out; the rest become "source-target"
				// index pairs. For example, align {0,2} gives "1-1".
				if (!dataD.get(n)[align[i]].equals(SMT.NULL_ALIGN)) {
					sb.append(align[i] - 1); // deduct the NULL element
					sb.append("-");
					sb.append(i);
					sb.append(" ");
				}
			}
			// Drops the trailing space. A sentence whose words all align to NULL still yields an
			// empty line, so output lines stay matched to input pairs.
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			out.write(sb.toString());
			out.newLine();
		}
		out.close();
	}

}

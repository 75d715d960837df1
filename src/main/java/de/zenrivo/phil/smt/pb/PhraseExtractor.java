package de.zenrivo.phil.smt.pb;

import de.zenrivo.phil.smt.SMT;
import de.zenrivo.phil.smt.misc.Pair;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;

public class PhraseExtractor {

    /**
     * The maximal length of a foreign phrase (if a cross-check is included, this constraint should be fullfilled; to
     * ensure this, cut off all longer phrases)
     */
    private int maxLengthD;
    /**
     * The maximal length of an English phrase
     * 
     * @see maxLengthD
     */
    private int maxLengthE;

    /**
     * The current sentence pair, separated into tokens.
     * 
     */
    private String[] sentD, sentE;

    /**
     * The alignment from German to English as an alignment for each German index (other direction just the reverse, for
     * all links in the database).
     */
    private HashMap<Integer, Set<Integer>> alignmentD2E;

    /**
     * Extracts all phrase pairs from the sentences in the files and writes them into the output file based on the
     * alignment provided by the alignment file.
     * 
     * @param fileD : German file name
     * @param fileE : English file name
     * @param fileA : Alignment file name
     * @param fileOut : Output file name
     * @throws IOException 
     */
    public PhraseExtractor(String fileD, String fileE, String fileA, String fileOut) throws IOException {
    	// Integer.MAX_VALUE for both limits means phrase length is not limited on either side.
    	this(fileD, fileE, fileA, fileOut, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
    
    /**
     * Extracts all phrase pairs from the sentences in the files and writes them into the output file based on the
     * alignment provided by the alignment file.
     * 
     * @param fileD : German file name
     * @param fileE : English file name
     * @param fileA : Alignment file name
     * @param fileOut : Output file name
     * @param maxD: input range for maximum length for foreign phrases (can be set to a large value if cross-check handles this aspect)
     * @param maxE: -- " -- inverse side
     * @throws IOException 
     */
    public PhraseExtractor(String fileD, String fileE, String fileA, String fileOut, int maxD, int maxE) throws IOException {
    	
    	maxLengthD = maxD;
    	maxLengthE = maxE;
    	
        alignmentD2E = new HashMap<>();
        
		try (Scanner inputD = new Scanner(new File(fileD));
				Scanner inputE = new Scanner(new File(fileE));
				Scanner inputA = new Scanner(new File(fileA));
				// FileWriter overwrites an existing output file.
				BufferedWriter out = new BufferedWriter(new FileWriter(fileOut))) {
			String german ="";
			String english ="";
			String align = "";
			int c = 0;
			boolean alignOk = false;
			while (inputD.hasNextLine() && inputE.hasNextLine() && inputA.hasNextLine()) {
				german = inputD.nextLine();
				english = inputE.nextLine();
				align = inputA.nextLine();
				c++;
			
				// The alignment is cleared for every sentence so that links from the previous sentence
				// do not carry over, including partial links from a rejected line.
				alignmentD2E.clear();
				sentD = SMT.tokenizeWS(german);
				sentE = SMT.tokenizeWS(english);
				alignOk = readAlignment(align);
			
				if (!alignOk) {
					System.out.println("Warning: Problem with alignment of sentence "+c);
					// A sentence pair with a rejected alignment writes no phrase pairs. It is still
					// counted in c, so the warning gives its 1-based line number.
					continue;
				} 
			
				List<Pair<String, String>> phrasePairs = extractPhrasePairs();
				printPhrasePairs(phrasePairs,out);
			
			}
		
			// The loop stops at the shortest file, so any remaining line means the files differ in
			// length.
			if (inputD.hasNextLine() || inputE.hasNextLine() || inputA.hasNextLine()) {
				System.out.println("Warning: One input file is longer than the other(s).");
				System.out.println("Only considering the first "+c+" lines of the files.");
			}
			System.out.println("Number of sentence pairs: "+c);
		}
    }

    /**
     * Prepares the alignment information with the alignment direction German to English as a lookup table.
     * 
     * @param align
     *            the alignment (single string) as provided in the third file
     * @return true, if there were no problems during processing
     */
	private boolean readAlignment(String align) {
		
		String[] alignTokens = SMT.tokenizeWS(align);
		for (String s: alignTokens) {
			// With a limit of 2, the split happens only at the first hyphen, so "3-5" gives "3"
			// and "5". A token without a hyphen rejects the whole alignment line.
			String[] ind = s.split("-",2);
			if (ind.length < 2) return false;
			int d = Integer.parseInt(ind[0]);  //TODO parsing could fail
			int e = Integer.parseInt(ind[1]);
			// The TreeSet keeps each German index's English indices in ascending order and drops
			// duplicate links.
			if (alignmentD2E.get(d)==null) {
				alignmentD2E.put(d, new TreeSet<Integer>());
			}
			alignmentD2E.get(d).add(e);
		}
		
		return true;
	}

	/**
	 * Prints the given phrase pairs to the provided output stream.
	 * 
	 * @param phrasePairs
	 * @param out
	 * @throws IOException 
	 */
	private void printPhrasePairs(List<Pair<String, String>> phrasePairs, BufferedWriter out) throws IOException {
		
		for (Pair<String,String> p: phrasePairs) {
			out.write(p.getFirst());
			out.write(" ");
			// Each output line has the form "D ||| E", with the German phrase first. Sorting whole
			// lines therefore groups them by German phrase.
			out.write(SMT.P_DELIM);
			out.write(" ");
			out.write(p.getSecond());
			out.newLine();
		}
		
	}

	  /**
     * Returns whether the given foreign (German) sentence index is aligned to an English index as stated in the
     * alignment files (the current ones).
     * 
     * @param f
     *            the German index
     * @return true, if there is an aligned English index
     */
	private boolean isAlignedF(int f) {
		Set<Integer> algSet = alignmentD2E.get(f); 
		// A German index that has no links at all counts as unaligned.
		if (algSet == null) return false;
		if (algSet.isEmpty()) return false;
		
		return true;
	}

	/**
     * Returns the phrase on a sentence between the given indices (inclusively, starting with index 0 as the first token
     * of the sentence).
     * 
     * @param sent
     *            the sentence as tokens
     * @param p
     *            the starting index of the phrase (at least 0)
     * @param q
     *            the closing index of the phrase (not smaller than p, otherwise the phrase is empty)
     * @return a single string with the tokens as in the sentence, concatenated by a blank character
     */
	private String phraseOn(String[] sent, int p, int q) {
		
		StringBuilder phrase= new StringBuilder();
		// Both bounds are inclusive: p=1 and q=3 over [a, b, c, d] give "b c d". If q < p, the
		// result is "".
		for (int i=p;i<=q;i++) {
			phrase.append(sent[i]);
			// Blanks go only between tokens, so the phrase has no trailing blank.
			if (i<q) {
				phrase.append(" ");
			}
		}
		return phrase.toString();
	}
    
	  /**
     * Extracts all phrase pairs from the current sentence pairs according to the alignment.
     * 
     * @return list of extracted phrase pairs
     */
	private List<Pair<String, String>> extractPhrasePairs() {
		
		List<Pair<String, String>> phrasePairs = new ArrayList<Pair<String, String>>();
		
		// Lengths are compared as differences, so a limit of Integer.MAX_VALUE cannot overflow.
		for (int eStart = 0; eStart < sentE.length; eStart++) {
			for (int eEnd = eStart; eEnd < sentE.length && eEnd - eStart < maxLengthE; eEnd++) {
				// The German span reaches from the lowest to the highest German index linked into
				// the English span; nothing linked gives no pair.
				int dStart = sentD.length;
				int dEnd = -1;
				for (int d : alignmentD2E.keySet()) {
					for (int e : alignmentD2E.get(d)) {
						if (e >= eStart && e <= eEnd) {
							dStart = Math.min(dStart, d);
							dEnd = Math.max(dEnd, d);
						}
					}
				}
				// A German word inside the span that links outside the English span breaks the pair.
				boolean consistent = dEnd >= 0;
				for (int d : alignmentD2E.keySet()) {
					for (int e : alignmentD2E.get(d)) {
						if (d >= dStart && d <= dEnd && (e < eStart || e > eEnd)) {
							consistent = false;
						}
					}
				}
				if (!consistent) continue;
				
				// Unaligned German words at either edge extend the span, each extension its own
				// pair; spans longer than maxLengthD are cut off.
				for (int p = dStart; p >= 0 && (p == dStart || !isAlignedF(p)); p--) {
					for (int q = dEnd; q < sentD.length && (q == dEnd || !isAlignedF(q)) && q - p < maxLengthD; q++) {
						phrasePairs.add(new Pair<String, String>(phraseOn(sentD, p, q), phraseOn(sentE, eStart, eEnd)));
					}
				}
			}
		}
		return phrasePairs;
	}
	
}

package de.zenrivo.phil.smt.misc;

import de.zenrivo.phil.smt.SMT;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

public class TransCooc {

    /**
     * Co-occurrences based on 1-1 relations, i.e., looking at a foreign token and an English token
     */
    private Set<Pair<String, String>> pairsA;
    /**
     * 2-1 relations, i.e., the first token is a pair of two foreign words and the second an English token
     */
    private Set<Pair<Pair<String, String>, String>> pairsB;

    /**
     * Reads the sentences from the foreign and English files in a sentence-wise fashion and collects the word
     * co-occurrences in the one-to-one and two-to-one relation.
     * 
     * @param fileForeign
     *            filename for the foreign sentences
     * @param fileEnglish
     *            filename for the English translations
     * @throws FileNotFoundException
     *             thrown if one of the passed filenames doesn't exist
     */
    public TransCooc(String fileForeign, String fileEnglish) throws FileNotFoundException {
        // initialize
    	pairsA = new HashSet<Pair<String, String>>();
    	pairsB = new HashSet<Pair<Pair<String, String>, String>>();
        
		try (Scanner inputF = new Scanner(new File(fileForeign));
				Scanner inputE = new Scanner(new File(fileEnglish))) {
			String foreign ="";
			String english ="";
			int c = 0;
			// Both files are read in lockstep, and reading stops at the end of the shorter one. Extra
			// lines in the longer file are ignored.
			while (inputF.hasNextLine() && inputE.hasNextLine()) {
				foreign = inputF.nextLine();
				english = inputE.nextLine();
				c++;
				addToCooc(foreign,english);
			}
			// c counts every sentence pair read, including pairs of empty lines.
			System.out.println("Number of read sentence pairs: " + c);
		}
    }
    
    /**
     * Analyzes one sentence pair and adds its one-to-one and two-to-one co-occurrences to the collected sets.
     * 
     * @param foreign
     * @param english
     */
	private void addToCooc(String foreign, String english) {
		
		String[] toksF = SMT.tokenizeWS(foreign);
		String[] toksE = SMT.tokenizeWS(english);
		//one-to-one pairs
		for (String tokenF : toksF) {
			for (String tokenE : toksE) {
				// These are sets, so a pair repeated within a sentence or across sentences is
				// stored once. printSize therefore reports distinct pairs.
				pairsA.add(new Pair<String, String>(tokenF,tokenE));
			}
		}
		
		//two-to-one pairs
		for (int j=0;j<toksF.length;j++) {
			// k < j yields each pair of foreign positions once, in sentence order, and the
			// positions need not be adjacent. For 3 tokens this gives (0,1), (0,2) and (1,2),
			// which is n(n-1)/2 pairs.
			for (int k=0;k<j;k++) {
				for (String tokenE : toksE) {
					pairsB.add(new Pair<Pair<String,String>, String>(new Pair<String,String>(toksF[k],toksF[j]),tokenE));
				}
			}	
			
		}
		
	}
	/**
	 * Prints the sizes of the two co-occurrence sets.
	 */
	public void printSize() {
		System.out.println("Number of wordpairs (1-1 relation): " + pairsA.size());
		System.out.println("Number of wordpairs (2-1 relation): " + pairsB.size());
	}


}

package de.zenrivo.phil.smt.pb;

import de.zenrivo.phil.smt.SMT;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class PhraseScorer {

    /**
     * Number of all distinct phrase pairs in the input file.
     */
    private int numPhrasePairs;

    /**
     * Reads a file with phrase pairs (sorted according to the German phrases) line by line and reports the number of
     * phrase pairs read.
     * 
     * @param extractFileSorted
     *            File with phrase pairs (the German phrase is always in the first row!); thus, it has to be sorted on
     *            the German phrases.
     * @param transFile
     *            name of the output file; phrase pairs are written down in the form "D ||| E ||| p", where
     *            p is the determined transfer probability.
     * @throws IOException 
     */
    public PhraseScorer(String extractFileSorted, String transFile) throws IOException {
        // numPhrasePairs is reported after reading, under the output file's name.
        numPhrasePairs = 0;

        Scanner inputSorted = new Scanner(new File(extractFileSorted));
        BufferedWriter out = new BufferedWriter(new FileWriter(transFile));
        
        String line = "";
        String curD = "";
        String curE;
        // Counts of the English phrases seen with the current German phrase.
        Map<String, Integer> countsE = new HashMap<String, Integer>();
        int c = 0;
        
        while (inputSorted.hasNextLine()) {
        	line = inputSorted.nextLine();
			c++;
			
			String[] extracted = SMT.tokenizePDELIM(line);
			// Lines with fewer than two blocks are skipped but are still included in the count c.
			if (extracted.length <2 ) continue; // if not 2 blocks, throw out phrase
			// The input is sorted, so a new German phrase means the previous one is complete.
			if (!extracted[0].equals(curD)) {
				writeProbs(curD, countsE, out);
			}
			curD = extracted[0];
			curE = extracted[1];
			increment(countsE, curE);
        }
        writeProbs(curD, countsE, out);
        
        System.out.println("Number of phrase pairs in "+extractFileSorted+": "+c);
        System.out.println("Number of phrase pairs (unique) in "+transFile+": "+numPhrasePairs );
        inputSorted.close();
		out.close();

    }
    
 	/**
	 * Increases the key's value in the given integer map by one. 
	 * If key is not recognized, it will be added to the keys.
	 * 
	 * @param map
	 * @param key
	 */
	private <T> void increment(Map<T, Integer> map,
			T key) {
		
		// A key that is absent starts at 0, so its first increment stores 1.
		Integer cur =  map.get(key);
		
		if (cur==null) {
			cur = 0;
		}
		
		map.put(key,cur+1);
		
	}

	/**
     * Converts a map of counts into probability values (as a new map).
     * 
     * @param counts
     * @return the relative frequencies of the keys
     */
    private <T> Map<T, Double> countToProb(Map<T, Integer> counts) {
        Map<T, Double> prob = new HashMap<T, Double>();

        // If the map is empty, norm stays 0.0 and no key is divided by it.
        Double norm = 0.0;
        
        // norm is the sum of all counts, so {a:1, b:3} gives norm 4 and probabilities 0.25 and
        // 0.75. Because norm is a Double, the division is floating-point, not integer division.
        for (T key : counts.keySet())
        	norm += counts.get(key);
        
        for (T key : counts.keySet())
        	prob.put(key, counts.get(key)/norm);
        
        return prob;
    }

    /**
     * Writes p(E|D) for each English phrase counted with the German phrase, then clears the counts.
     */
    private void writeProbs(String ger, Map<String, Integer> countsE, BufferedWriter out) throws IOException {
        for (Map.Entry<String, Double> entry : countToProb(countsE).entrySet()) {
            writeTrans(ger, entry.getKey(), entry.getValue(), out);
            numPhrasePairs++;
        }
        countsE.clear();
    }

    /**
     * Writes down a transfer probability to the buffered writer
     * 
     * @param ger
     * @param eng
     * @param prob
     * @param out
     */
    private void writeTrans(String ger, String eng, Double prob, BufferedWriter out)
            throws IOException {
        out.write(ger);
		out.write(" ||| ");
		out.write(eng);
		out.write(" ||| ");
		out.write(prob.toString());
		// This writes "\n" explicitly, so each line has the form "D ||| E ||| p" whatever the
		// platform line separator is.
		out.write("\n");
    }
}

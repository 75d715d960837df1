/*
 * Runs a three-step phrase-table pipeline on fixed file paths. PhraseExtractor writes aligned
 * phrase pairs, with spans capped at 10 tokens per side, to the extract file. An external sort
 * then orders those lines so that each German phrase's pairs sit together. PhraseScorer relies on
 * that order to turn the sorted file into relative-frequency probabilities.
 */
package de.zenrivo.phil.smt.pb;

import com.google.code.externalsorting.ExternalSort;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.List;

public class Uebung5 {

    public static void main(String[] args) {
        String dFile = "data/michael.de";
        String eFile = "data/michael.en";
        String aFile = "data/michael.de-en.align";

        String prefix = "out/michael.de-en";
        String extractFile = prefix + ".extract";
        String extractFileSorted = prefix + ".extract" + ".sorted";
        String transFile = prefix + ".trans";

        try {
            // Step 1: extract the phrase pairs from the sentences
            System.out.println("### Extracting phrase pairs ....");
            new PhraseExtractor(dFile, eFile, aFile, extractFile, 10, 10);

            // Byte length; zero here skips sorting and scoring.
            long size = new File(extractFile).length();

            if (size > 0) {

                // Step 2: sort the phrase pairs in the file
                System.out.println("### Sorting the file ....");
		    	// Whole-line lexicographic order keeps all lines that share a German phrase prefix
		    	// contiguous.
		    	Comparator<String> comparator = new Comparator<String>()
				    {  
		    		@Override
		    		public int compare(String r1, String r2){
						return r1.compareTo(r2);
					}
				};
				// Sorts chunks into temporary files, which the next call merges into one output.
				List<File> l = ExternalSort.sortInBatch(new File(extractFile), comparator); // external sorting  
				ExternalSort.mergeSortedFiles(l, new File(extractFileSorted), comparator);
                
                // Step3: determine transfer probabilities
                System.out.println("### Calculating phrase translation probabilities ....");
                new PhraseScorer(extractFileSorted, transFile);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

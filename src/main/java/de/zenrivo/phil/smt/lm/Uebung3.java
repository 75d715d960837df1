package de.zenrivo.phil.smt.lm;

import de.zenrivo.phil.smt.SMT;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public class Uebung3 {

    /**
     * Goes over all sentences in a file and determines the vocabulary as a set of all tokens from the sentences
     * that occur more often than a given threshold.
     * 
     * @param dataFile
     *            the file with training data
     * @param threshold:
     *            if a token occurs more often than this threshold, it is added to the vocabulary.
     * 
     * @return the vocabulary, represented as a Set (hash set)
     * 
     * @throws FileNotFoundException
     */
    private static Set<String> determineVocabulary(String dataFile, int threshold) throws FileNotFoundException {
        // HINT: first collect the WORD COUNTS and then add the useful words (according to the given threshold)
        // to the vocabulary.
        
        HashMap<String, Integer> counts = new HashMap<>();
        
        // A missing data file throws FileNotFoundException here, and the exception passes to the
        // caller.
        Scanner input = new Scanner(new File(dataFile));
        
        String line = "";
        while (input.hasNextLine()) {            
            line = input.nextLine();
            
            String[] tokens = SMT.tokenizeWS(line);
            for (String tok : tokens) {
                // A token not yet in the map counts as 0, so its first occurrence stores 1.
                Integer c = counts.get(tok);
                if (c == null)
                    c = 0;
                counts.put(tok, c+1);
            }
        }
        input.close();
        
        Set<String> vocabulary = new HashSet<>();
        for (Map.Entry<String,Integer> entry: counts.entrySet()) {
            // The comparison is strict, so a threshold of 1 keeps only tokens seen at least twice:
            // a count of 1 is dropped and a count of 2 is kept.
            if (entry.getValue() > threshold)
                vocabulary.add(entry.getKey());
        }
        // The sentence markers and <UNK> are always in the vocabulary, whatever the counts, even
        // when the file is empty.
        vocabulary.add(SMT.START_TOK);
        vocabulary.add(SMT.END_TOK);
        vocabulary.add(SMT.UNK);
        
                        
        return vocabulary;
    }

    public static void main(String[] args) {

        // File with all sentences (tokenized)
        String trainData = "data/train.de.tok.50.h1000";

        try {
            // Determine the vocabulary
            System.out.println("Building the vocabulary... ");
            // With threshold 1, tokens that occur only once in the training file are left out of
            // the vocabulary.
            Set<String> vocabulary = determineVocabulary(trainData, 1);

            // Build up the language model
            System.out.println("Building a bigram language model... ");
            // Both models use the same training file and vocabulary, so their scores and
            // perplexities below can be compared directly.
            BigramModel lm2 = new BigramModel(trainData, vocabulary);

            // Score a test sentence
            String test = "Man muß diese Abhängigkeiten schaffen .";
            double p2 = lm2.score(test);
            System.out.println();
            System.out.println("One test sentence: " + test);
            System.out.println("BigramLM " + p2);

            // Score a test file
            String testData = "data/train.de.tok.50.t50";
            System.out.println();
            System.out.println("Test file: " + testData);

            // Test raw probability
            double p2File = lm2.scoreFile(testData);
            System.out.println("BigramLM probability " + p2File);
            // Test log probability
            double p2FileLog = lm2.logScoreFile(testData);
            System.out.println("BigramLM log-probability " + p2FileLog);

            System.out.println();
            // Build up the language model
            System.out.println("Building a trigram language model... ");
            TrigramModel lm3 = new TrigramModel(trainData, vocabulary);

            // Score a test sentence
            double p3 = lm3.score(test);
            System.out.println();
            System.out.println("One test sentence: " + test);
            System.out.println("TrigramLM " + p3);

            // Score a test file
            // Test log probability
            double p3FileLog = lm3.logScoreFile(testData);
            System.out.println();
            System.out.println("Test file: " + testData);
            System.out.println("TrigramLM log-probability " + p3FileLog);

            System.out.println();
            // Test perplexity of the bigram model
            double perp2 = SMT.perplexity(testData, lm2);
            // Test perplexity of the trigram model
            double perp3 = SMT.perplexity(testData, lm3);

            System.out.println("Perplexity Bi " + perp2);
            System.out.println("Perplexity Tri " + perp3);
        } catch (FileNotFoundException e) {
            // A FileNotFoundException from any step is printed, and the remaining steps of main
            // are skipped.
            e.printStackTrace();
        }
    }
}

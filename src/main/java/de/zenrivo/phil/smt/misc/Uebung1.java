package de.zenrivo.phil.smt.misc;

import java.io.FileNotFoundException;

public class Uebung1 {

    /**
     * Takes a foreign and an English file (with the same number of lines) and prints the statistics of the one-to-one
     * and two-to-one co-occurrences of tokens for all the files.
     * 
     * @param args
     *            expects two arguments: the foreign and the English file name.
     */
    public static void main(String[] args) {
        try {
            // args[0] is the foreign file and args[1] is the English file. With fewer than two
            // arguments this throws ArrayIndexOutOfBoundsException, which is not caught here.
            TransCooc counter = new TransCooc(args[0], args[1]);
            counter.printSize();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}

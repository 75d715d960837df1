/*
 * Trains IBM Model 1 for 15 iterations on a fixed toy German–English corpus. It then writes the
 * translation table and the best alignments to fixed output files, printing the stack trace on a
 * file error.
 */
package de.zenrivo.phil.smt.ibm;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Uebung4 {

	public static void main(String[] args) {

		String fileD = "data/toy.de";
		String fileE = "data/toy.en";

		String fileOut = "out/toy.ttable";
		String fileAlign = "out/toy.align";

		try {
			System.out.println("IBM Model 1 - Training ...");
			System.out.println("Source file (German): " + fileD);
			System.out.println("Target file (English): " + fileE);
			int iterations = 15;
			// Training and alignment run inside the constructor, so the writes below see the
			// finished model.
			IBMModel1 m1 = new IBMModel1(fileD, fileE, iterations);
			System.out.println();
			m1.writeTransProbTable2File(fileOut);
			m1.writeMostProbableAlignments2File(fileAlign);
			System.out.println("Finished.");
			System.out.println("The lexical translation model is in " + fileOut + ".");
			System.out.println("The alignments are in " + fileAlign + ".");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}

package de.zenrivo.phil.smt.misc;

import de.zenrivo.phil.smt.SMT;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

public class TransCooc {
	public TransCooc(String fileForeign, String fileEnglish) throws FileNotFoundException {
		Scanner inputF = new Scanner(new File(fileForeign));
		Scanner inputE = new Scanner(new File(fileEnglish));

		String foreign = "", english = "";
		int c = 0;
		// Pairs line i of each file and stops at the shorter one, so surplus lines of the longer
		// file are never read or counted.
		while(inputF.hasNextLine() &&
			  inputE.hasNextLine()) {
			foreign = inputF.nextLine();
			english = inputE.nextLine();
			c++;

			addToCooc(foreign, english);
		}
		inputF.close();
		inputE.close();

		System.out.println("Number of read sentence pairs: " + c);
	}

	private void addToCooc(String foreign, String english) {
		String [] tokF = SMT.tokenizeWS(foreign);
		String [] tokE = SMT.tokenizeWS(english);
	}

	public void printSize() {
	}


}

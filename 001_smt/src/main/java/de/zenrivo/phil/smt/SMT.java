package de.zenrivo.phil.smt;

public class SMT {
	/**
	 * Leading whitespace yields an empty first token; trailing whitespace yields none.
	 */
	public static String[] tokenizeWS(String in) {
		return in.split("\\s+");
	}
}

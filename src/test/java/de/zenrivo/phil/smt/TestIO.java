/*
 * Gives tests two helpers: write puts lines into a new file in a JUnit temporary folder and
 * returns its path, and captureOut runs a job while System.out goes to a buffer and returns what
 * it printed.
 */
package de.zenrivo.phil.smt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.rules.TemporaryFolder;

/**
 * Test helper: writes small input files and captures what a job prints.
 */
public class TestIO {

	public interface Job {
		void run() throws Exception;
	}

	public static String write(TemporaryFolder tmp, String... lines) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
		return f.getPath();
	}

	public static String captureOut(Job job) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The stream flushes automatically and writes UTF-8, the same charset used to decode the
		// buffer below.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			job.run();
		} finally {
			// The old stream is restored in finally, so a job that throws does not leave later
			// tests printing into the buffer.
			System.setOut(old);
		}
		return buf.toString("UTF-8");
	}
}

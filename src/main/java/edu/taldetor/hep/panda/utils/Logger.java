package edu.taldetor.hep.panda.utils;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Writes timestamped lines to the console and to the log file name.log in the working directory.
 */
public class Logger {

	private String fileName;

	public Logger(String name) {
		fileName = name + ".log";
	}

	public synchronized void println(String s) {
		String line = new Date() + " " + s;
		System.out.println(line);
		write(line + "\n", true);
	}

	/**
	 * Empties the log file.
	 */
	public synchronized void clear() {
		write("", false);
	}

	private void write(String text, boolean append) {
		try (FileWriter out = new FileWriter(fileName, append)) {
			out.write(text);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

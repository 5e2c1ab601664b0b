/*
 * Wraps one file path and offers text and byte operations on it: appending, reading the whole
 * file, overwriting, deleting and status queries. Each write opens a fresh stream and closes it in
 * a finally block, so no stream is held between calls. The append methods open in append mode,
 * while save truncates the file. Write failures from a missing file go to CaughtExceptionManager
 * and are rethrown, but caught read failures end as a null result. Strings come from decodeString,
 * which XORs entries of a static table that the static initializer fills before any instance
 * exists.
 */
package net.dravefen.core.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringWriter;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import net.dravefen.core.log.Logger;

public class AppendableFile implements IAppendableFile {

	/**
	 * Key and character table read by decodeString; initDecodeTables sets both during class
	 * initialization.
	 */
	private static long decodeKey;
	private static char[] decodeChars;

	/**
	 * Set only by the constructors, which reject null, so the methods use it without checks.
	 */
	private File file;

	/**
	 * A null path fails here at once, not later on first use; the path does not have to exist yet.
	 */
	public AppendableFile(String path) throws NullPointerException {
		if (path == null) {
			throw new NullPointerException(decodeString(46, '\0', 0).intern());
		}

		file = new File(path);
	}

	public AppendableFile(File file) throws NullPointerException {
		if (file == null) {
			throw new NullPointerException(decodeString(46, '\0', 0).intern());
		}

		this.file = file;
	}

	@Override
	public void append(String str) throws IOException {
		if (!file.exists()) {
			file.createNewFile();
		}

		FileWriter fileWriter = null;

		try {
			// The true flag opens in append mode, so existing content is kept and str is encoded
			// with the platform default charset.
			fileWriter = new FileWriter(file, true);

			fileWriter.write(str);
		} catch (FileNotFoundException e) {
			CaughtExceptionManager.handleException(e);

			// the message and its arguments are prepared but not emitted
			decodeString(39, '\u6d48', 46).intern();
			Object[] args = { e.getMessage() };
			// Rethrown after the manager is told, so callers still see the failure; other
			// IOExceptions skip the manager and propagate directly.
			throw e;
		} finally {
			if (fileWriter != null) {
				fileWriter.close();
			}
		}
	}

	@Override
	public void append(byte[] value, final byte addon) throws IOException {
		if (!file.exists()) {
			file.createNewFile();
		}

		OutputStream fileBinaryWriter = null;

		try {
			fileBinaryWriter = new FileOutputStream(file, true);

			// Writes the whole array and then the addon byte; for value {1,2} and addon 10 the
			// file grows by the three bytes 1, 2, 10.
			fileBinaryWriter.write(value, 0, value.length);

			fileBinaryWriter.write(addon);
		} catch (FileNotFoundException e) {
			CaughtExceptionManager.handleException(e);

			decodeString(39, '\u6d48', 46).intern();
			Object[] args = { e.getMessage() };
			throw e;
		} finally {
			if (fileBinaryWriter != null) {
				fileBinaryWriter.close();
			}
		}
	}

	@Override
	public void append(byte value) throws IOException {
		// FileOutputStream in append mode creates a missing file itself, so no createNewFile step
		// is needed here.
		OutputStream fileBinaryWriter = null;

		try {
			fileBinaryWriter = new FileOutputStream(file, true);

			fileBinaryWriter.write(value);
		} catch (FileNotFoundException e) {
			CaughtExceptionManager.handleException(e);

			decodeString(39, '\u6d48', 46).intern();
			Object[] args = { e.getMessage() };
			throw e;
		} finally {
			if (fileBinaryWriter != null) {
				fileBinaryWriter.close();
			}
		}
	}
	
	@Override
	public long getFileSize() {
		if (file != null) {
			if (file.exists()) {
				return file.length();				
			}
		} 

		// A missing file reports size 0, the same as an empty existing file.
		return 0L;
	}

	@Override
	public String filePath() {
		String rawResult = file.getPath();

		return rawResult;
	}

	@Override
	public String read() {
		decodeString(17, '\0', 85).intern();
		Object[] openArgs = { file.getPath() };

		// The byte length only sizes the buffer; the loop reads until end of stream, so fewer
		// chars per call from multibyte text do no harm.
		int fileLen = (int) file.length();
		// at least one slot, so that an empty file does not keep read() returning 0
		char[] rawBuffer = new char[Math.max(1, fileLen)];

		InputStream fileStream = null;
		Reader fileReader = null;

		try {
			fileStream = new FileInputStream(file);
			fileReader = new BufferedReader(new InputStreamReader(fileStream));

			StringWriter stringWriter = new StringWriter();

			while (true) {
				// Returns -1 at end of stream; a 5-byte ASCII file gives 5 on the first call and
				// -1 on the second.
				int readedChars = fileReader.read(rawBuffer);

				if (readedChars == -1) {
					break;
				}

				stringWriter.write(rawBuffer, 0, readedChars);
			}

			fileReader.close();
			fileStream.close();

			String res = stringWriter.toString();

			decodeString(29, '\0', 102).intern();
			Object[] contentArgs = { file.getPath(), res };

			// The finally block still runs after this return, and closing an already closed stream
			// has no effect.
			return res;
		} catch (IOException e) {
			CaughtExceptionManager.handleException(e);

			decodeString(37, '\0', 131).intern();
			Object[] errorArgs = { e.getMessage() };
		} finally {
			try {
				if (fileReader != null) {
					fileReader.close();
				}
			} catch (IOException e) {
			}
			try {
				if (fileStream != null) {
					fileStream.close();
				}
			} catch (IOException e) {
			}

		}

		// Reached only after an IOException went to the manager, so null marks a failed read.
		return null;
	}

	@Override
	public byte[] readBytes() throws FileNotFoundException {
		decodeString(22, '\0', 168).intern();
		Object[] openArgs = { file.getPath() };

		int fileLen = (int) file.length();
		byte[] rawBuffer = new byte[fileLen];
		byte[] buffer = new byte[fileLen];
		int readedChars;
		int readedBytesCount = fileLen;

		// Opened outside the try, so a FileNotFoundException here reaches the caller rather than
		// the manager.
		InputStream fileStream = new FileInputStream(file);

		try {
			readedChars = fileStream.read(rawBuffer, 0, fileLen);
			readedBytesCount -= readedChars;

			// For a 10-byte file whose first read returns 6, 4 bytes remain; the next read fills
			// buffer[0..3] and arraycopy places them at offset 10 - 4 = 6.
			while (readedChars > 0 && readedBytesCount > 0) {
				readedChars = fileStream.read(buffer, 0, readedBytesCount);
				System.arraycopy(buffer, 0, rawBuffer, fileLen - readedBytesCount, readedChars);
				readedBytesCount -= readedChars;
			}

			fileStream.close();

			return rawBuffer;
		} catch (IOException e) {
			CaughtExceptionManager.handleException(e);

			decodeString(44, '\0', 190).intern();
			Object[] errorArgs = { file.getPath(), e.getMessage() };
		} finally {
			try {
				if (fileStream != null) {
					fileStream.close();
				}
			} catch (IOException e) {
			}
		}

		return null;
	}

	@Override
	public void save(String value) throws IOException {
		decodeString(18, '\0', 234).intern();
		Object[] saveArgs = { file.getPath() };

		PrintStream fileWriter = null;

		try {
			decodeString(35, '\u6e06', 252).intern();
			Object[] writeArgs = { file.getPath() };

			// Without the append flag FileOutputStream truncates, so save replaces the whole
			// content.
			fileWriter = new PrintStream(new FileOutputStream(file));

			fileWriter.print(value);
			// PrintStream keeps IOExceptions to itself and only sets a flag, so checkError is what
			// exposes a failed print; the path becomes the message.
			if (fileWriter.checkError()) {
				throw new IOException(file.getPath());
			}
		} catch (FileNotFoundException e) {
			CaughtExceptionManager.handleException(e);

			decodeString(52, '\ufdc0', 287).intern();
			Object[] errorArgs = { file.getPath(), e.getMessage() };
			throw e;
		} finally {
			if (fileWriter != null) {
				fileWriter.close();
			}
		}
	}
	
	@Override
	public void save(byte[] value, int offset, int length) throws IOException {
		decodeString(22, '\0', 339).intern();
		Object[] saveArgs = { file.getPath() };
		
		OutputStream fileWriter = null;
		
		try {
			decodeString(35, '\u6e06', 252).intern();
			Object[] writeArgs = { file.getPath() };
			 
			fileWriter = new FileOutputStream(file);

			// Writes only value[offset .. offset+length-1]; with offset 2 and length 3 the file
			// holds array bytes 2, 3 and 4.
			fileWriter.write(value, offset, length);
		} catch (FileNotFoundException e) {				
			CaughtExceptionManager.handleException(e);

			decodeString(52, '\ufdc0', 287).intern();
			Object[] errorArgs = { file.getPath(), e.getMessage() };
			throw e;
		} finally {
			if (fileWriter != null) {
				fileWriter.close();
			}
		}
	}
	
	@Override
	public void deleteFile() throws IOException {	
		decodeString(23, '\u0deb', 361).intern();
		Object[] deleteArgs = { file.getPath() };

		// A missing file is reported as an IOException rather than ignored.
		if (!file.exists()) {
			decodeString(52, '\0', 419).intern();
			Object[] missingArgs = { file.getPath() };

			throw new IOException(decodeString(14, '\ub312', 471).intern());
		}

		decodeString(35, '\0', 384).intern();

		file.delete();
	}
	
	@Override
	public long lastModified() {
		try {
			// File.lastModified gives 0 for a missing file; the catch also maps runtime exceptions
			// such as SecurityException to 0.
			return file.lastModified();
		} catch (Exception e) {
			CaughtExceptionManager.handleException(e);
			return 0L;
		}
	}

	@Override
	public boolean exists() {
		decodeString(19, '\uc745', 485).intern();
		Object[] args = { file.getPath() };

		return file.exists();
	}

	// Decodes a string from the shared character table
	private static String decodeString(int length, char numbers, int index) {
		char[] buffer = new char[length];

		for (int i = 0; i < length; i++) {
			// Each char is the table entry XORed with i times the key and with numbers, and the
			// cast keeps the low 16 bits; index plus length must stay inside the table.
			buffer[i] = (char) (decodeChars[index + i] ^ i * decodeKey ^ numbers);
		}

		return new String(buffer);
	}
	
	/**
	 * Called from the static initializer, so the tables are set before any constructor calls
	 * decodeString.
	 */
	static void initDecodeTables() {
		decodeKey = 520751737262292371L;
		decodeChars = new char[] {

		};
	}

	static {
		initDecodeTables();

		// Creates a Logger once when the class is initialized and does not keep the instance.
		new Logger();
	}
}

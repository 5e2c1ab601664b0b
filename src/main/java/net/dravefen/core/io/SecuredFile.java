/*
 * Keeps one file path and a SecureUtility built from the password, and routes every read and write
 * through it: text and byte reads load the whole file and then decrypt it, and both save methods
 * encrypt before writing. The file is reopened on each call, so no stream stays open between
 * calls. I/O failures on reads are passed to CaughtExceptionManager and end in a null result,
 * while the save methods report and then rethrow. The static initializer fills the table that
 * decodeString reads, before any constructor runs.
 */
package net.dravefen.core.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.Arrays;

import net.dravefen.core.Exceptions.CaughtExceptionManager;
import net.dravefen.core.Exceptions.SecureUtilityException;
import net.dravefen.core.log.Logger;
import net.dravefen.core.security.ISecureUtility;
import net.dravefen.core.security.SecureUtility;

public class SecuredFile implements IFile
{
	private final String filePath;
	private ISecureUtility secureUtility;

	public SecuredFile(final String filePath, final String password) throws NullPointerException
	{
		if (filePath == null)
		{
			throw new NullPointerException(decodeString(43, '\u643f', 0).intern());
		}

		this.filePath = filePath;
		secureUtility = new SecureUtility(password);
	}

	@Override
	public String filePath()
	{
		return filePath;
	}

	@Override
	public String read() throws SecureUtilityException
	{
		decodeString(17, '\0', 43).intern();
		File file = new File(filePath);
		// The buffer is sized from the byte length but holds chars, so it is at least as large as
		// any decoded content; it is reused for every chunk.
		char[] content = new char[(int) file.length()];
		FileInputStream fileInputStream = null;
		BufferedReader bufferedReader = null;
		try
		{
			fileInputStream = new FileInputStream(file);
			bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
			StringWriter writer = new StringWriter();
			int readLen = 0;
			// BufferedReader.read returns -1 at end of stream; for an empty file the buffer has
			// length 0, read returns 0, and the loop exits at once, so an empty string is
			// decrypted.
			while ((readLen = bufferedReader.read(content)) > 0)
			{
				writer.write(content, 0, readLen);
			}

			// Closing here and again in finally is harmless, because closing an already closed
			// reader or stream does nothing.
			bufferedReader.close();
			fileInputStream.close();

			final String decrypted = secureUtility.decrypt(writer.toString());
			decodeString(29, '\0', 60).intern();
			return decrypted;
		}
		catch (final IOException ex)
		{
			CaughtExceptionManager.handleException(ex);
			decodeString(37, '\u75c7', 89).intern();
		}
		finally
		{
			if (bufferedReader != null)
			{
				try
				{
					bufferedReader.close();
				}
				catch (final IOException ignored)
				{
					// ignore exception while closing "bufferedReader"
				}
			}

			if (fileInputStream != null)
			{
				try
				{
					fileInputStream.close();
				}
				catch (final IOException ignored)
				{
					// ignore exception while closing "fileInputStream"
				}
			}
		}

		// Reached only after an IOException was handled above.
		return null;
	}

	@Override
	public byte[] readBytes() throws FileNotFoundException
	{
		decodeString(22, '\0', 126).intern();
		File file = new File(filePath);
		byte raw[] = new byte[(int) file.length()];
		byte raw2[] = new byte[raw.length];
		// Opened outside the try, so a missing file throws FileNotFoundException to the caller
		// instead of returning null.
		FileInputStream fis = new FileInputStream(file);
		try
		{
			int len2 = fis.read(raw, 0, raw.length);
			int len = raw.length - len2;
			// Each later read fills raw2 and is copied to the first unfilled slot of raw; for a
			// 10-byte file whose first read returns 6, len is 4 and the next chunk lands at
			// raw[6].
			while (len2 > 0 && len > 0)
			{
				len2 = fis.read(raw2, 0, len);
				System.arraycopy(raw2, 0, raw, raw.length - len, len2);
				len -= len2;
			}

			fis.close();
			// Clearing the reference stops the finally block from closing the stream a second
			// time.
			fis = null;

			byte decrypted[] = secureUtility.decrypt(raw);
			return decrypted;
		}
		catch (final IOException ex)
		{
			CaughtExceptionManager.handleException(ex);
			decodeString(44, '\0', 148).intern();
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (final IOException ignored)
				{
					// ignore exception while closing "fis"
				}
			}

		}

		return null;
	}

	@Override
	public void save(final String text) throws IOException
	{
		decodeString(18, '\ufce4', 192).intern();
		PrintStream printStream = null;
		File file = new File(filePath);
		try
		{
			decodeString(35, '\0', 210).intern();
			printStream = new PrintStream(new FileOutputStream(file));
			printStream.print(secureUtility.encrypt(text));
			// PrintStream never throws on write failure, so checkError is the only way the failure
			// surfaces here.
			if (printStream.checkError())
			{
				throw new IOException(file.getPath());
			}
		}
		catch (final FileNotFoundException ex)
		{
			CaughtExceptionManager.handleException(ex);
			decodeString(52, '\uede1', 245).intern();
			throw ex;
		}
		finally
		{
			if (printStream != null)
			{
				printStream.close();
			}
		}
	}

	@Override
	public void save(byte[] binaryData, int offset, int length) throws IOException
	{
		decodeString(22, '\0', 297).intern();
		File file = new File(filePath);
		FileOutputStream fos = null;
		try
		{
			decodeString(35, '\0', 210).intern();
			fos = new FileOutputStream(file);
			// Only the range [offset, offset + length) is encrypted; with offset 2 and length 3,
			// indices 2 to 4 are used. copyOfRange pads with zeros past the array end and throws
			// on a negative length.
			byte encrypted[] = secureUtility.encrypt(Arrays.copyOfRange(binaryData, offset, offset + length));
			fos.write(encrypted, 0, encrypted.length);
		}
		catch (final FileNotFoundException ex)
		{
			CaughtExceptionManager.handleException(ex);
			decodeString(52, '\uede1', 245).intern();
			throw ex;
		}
		finally
		{
			if (fos != null)
			{
				fos.close();
			}
		}
	}

	@Override
	public void deleteFile() throws IOException
	{
		decodeString(23, '\0', 319).intern();
		File file = new File(filePath);
		if (file.exists())
		{
			decodeString(35, '\0', 342).intern();
			file.delete();
		}
		else
		{
			decodeString(52, '\0', 377).intern();
			// A missing file is treated as an error, not as a completed deletion.
			throw new IOException(decodeString(14, '\0', 429).intern());
		}
	}

	@Override
	public boolean exists()
	{
		decodeString(19, '\ue739', 443).intern();
		return new File(filePath).exists();
	}

	@Override
	public long lastModified()
	{
		try
		{
			// File.lastModified already returns 0 for a missing file, so 0 means either missing or
			// unreadable.
			return new File(filePath).lastModified();
		}
		catch (final Exception ex)
		{
			CaughtExceptionManager.handleException(ex);
			return 0L;
		}
	}

	// Decodes an obfuscated string constant from the encoded character table.
	private static String decodeString(final int length, final char key, final int offset)
	{
		char[] chars = new char[length];
		for (int index = 0; index < length; index++)
		{
			// Each char is the table entry at offset + index, XORed with index times xorKey and
			// with key, then cut to 16 bits.
			chars[index] = (char) (encodedChars[offset + index] ^ index * xorKey ^ key);
		}
		return new String(chars);
	}

	static
	{
		SecuredFile.initConstants();

		new Logger();
	}

	/**
	 * These fields have no initializers on purpose: initializers would run after the static block
	 * above in textual order and overwrite the values that initConstants set.
	 */
	private static long xorKey;
	private static char[] encodedChars;

	static void initConstants()
	{
		xorKey = 6232689026429555567l;
		encodedChars = new char[]{};
	}
}

/*
 * Static file helpers built on java.io.File: writing a String or a byte array into a folder that
 * is created first if it is absent, reading a whole file back as a String, checking existence,
 * modification time and size, listing a folder's names in sorted order, deleting and copying. Most
 * helpers report failure as false, null or 0 instead of throwing; copyFile lets its exceptions
 * reach the caller.
 */
package net.dravefen.core.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.TreeSet;

import net.dravefen.core.log.Logger;

public class FilesHelper {

	private static int indexBase, lengthOffset, charOffset;
	private static short[] shortTable;
	private static byte[] byteTable;
	private static int cycleCounter = 1, spareCounter;


	static {
		initConstants();
		new Logger();
	}

	public static boolean writeToFileWithStatus (String imagePath, String fileName, String data) {
		// The result is not checked: if the folder cannot be created, opening the stream fails and
		// the method returns false.
		ensureDirectory(imagePath);
		PrintStream ps = null;
		File imageFile = new File(imagePath, fileName);
		try {
			try {
				// FileOutputStream truncates an existing file, and PrintStream records write
				// errors in its own flag instead of throwing, so true means the file was opened.
				ps = new PrintStream(new FileOutputStream(imageFile));
				ps.print(data);
			} catch (FileNotFoundException fnfe) {
				decodeText(1989837046, -66, (byte)48, (short)0, -460945509).intern();
				return false;
			}
		} finally {
			if (ps != null) {
				ps.close();
			}
		}
		return true;
	}
	
	public static boolean writeToFileWithStatus (String folder, String fileName, byte[] data) {
		ensureDirectory(folder);
		OutputStream os = null;
		File file = new File(folder, fileName);
		try {
			try {
				os = new FileOutputStream(file);
				os.write(data);
			} catch (FileNotFoundException fnfe) {
				decodeText(1989837117, -66, (byte)82, (short)0, -460945509).intern();
				return false;
			} catch (IOException ioe) {
				decodeText(1989837158, -66, (byte)-7, (short)0, -460945509).intern();
				return false;
			}
		} finally {
			if (os != null) {
				// If closing fails after a successful write, the error is swallowed and the method
				// still returns true.
				try {
					os.close();
				} catch (IOException e) {
					decodeText(1989837075, -66, (byte)-124, (short)0, -460945509).intern();
				}
			}
		}
		return true;
	}
	
	/**
	 * mkdir creates only the last path component, so a missing parent gives false; an existing
	 * path counts as success whether it is a file or a folder, and any exception, such as one from
	 * a null folder, gives false.
	 */
	private static boolean ensureDirectory (String folder) {
		try {
			File imagePath = new File(folder);
			if (!imagePath.exists()) {
				int i = spareCounter + 89;
				cycleCounter = i % 128;
				return i % 2 != 0 ? imagePath.mkdir() : imagePath.mkdir();
			}
			return true;
		} catch (Exception e) {}
		return false;
	}

	public static String readFromFile(String path, String fileName) {
		File imageFile = new File(path, fileName);
		// The buffer is sized from length() before the file is opened, and one read call fills it;
		// a missing file has length 0 and then returns null through the FileNotFoundException
		// path.
		byte[] b = new byte[(int) imageFile.length()];
		try {
			InputStream inout = new FileInputStream(imageFile);
			try {
				inout.read(b);
				inout.close();
				int i = cycleCounter + 77;
				spareCounter = i % 128;
				return i % 2 != 0 ? new String(b) : new String(b);
			} catch (IOException ioe) {
				int j = spareCounter + 5;
				cycleCounter = j % 128;
				if (j % 2 == 0) {
					return null;
				}
			}
		} catch (FileNotFoundException e) {}
		return null;
	}
	
	public static boolean exists (String folder) {
		boolean isExists = new File(folder).exists();
		int i = spareCounter + 7;
		cycleCounter = i % 128;
		return i % 2 != 0 ? isExists : isExists;
	}

	public static long lastModified (String parent, String name) {
    	File f = new File(parent, name);
    	// File.lastModified returns 0 when the file does not exist or cannot be read.
    	long l = f.lastModified();
    	int i = spareCounter + 15;
		cycleCounter = i % 128;
		return i % 2 != 0 ? l : l;
    }
	
	public static TreeSet<String> getSortedDirectoryContents (String folder) {
		try {
			File outFolder = new File(folder);
			// listFiles returns null for a missing path or a non-directory; reading its length
			// then throws, and the catch returns null.
			File[] digitalSignaFiles = outFolder.listFiles();
			// TreeSet orders names by String.compareTo, which compares UTF-16 code units, so
			// "B.txt" sorts before "a.txt".
			TreeSet<String> keys = new TreeSet<String>();
			int index = 0;
			for (int i = digitalSignaFiles.length, j = i; index < j; i = j) {
				int k = spareCounter + 75;
				cycleCounter = k % 128;
				if (k % 2 != 0) {
					keys.add(digitalSignaFiles[index].getName());
					index++;
				} else {
					keys.add(digitalSignaFiles[index].getName());
					index += 100;
				}
			}  
			return keys;
		} catch (Exception e) {}
		return null;
	}
	
	public static boolean deleteFile (String parent, String name) {
		boolean deleted;
		try {
			// File.delete returns false instead of throwing when nothing is deleted, for example
			// for a missing file or a non-empty folder.
			deleted = new File(parent, name).delete();
			int i = spareCounter + 33;
			cycleCounter = i % 128;
			return i % 2 != 0 ? deleted : deleted;
		} catch (Exception e) {
		}
		return false;
	}
	
	public static long getFileSize (String parent, String name) {
		long length;
		try {
			// File.length returns 0 for a missing file, so a result of 0 does not tell a missing
			// file from an empty one.
			length = new File(parent, name).length();
			int i = spareCounter + 91;
			cycleCounter = i % 128;
			return i % 2 != 0 ? length : length;
		} catch (Exception e) {
		}
		return 0;
	}
	
	public static void copyFile(File src, File dest) throws FileNotFoundException, IOException {
		// dest is created or truncated, the data is copied in chunks of up to 1024 bytes until
		// read reports no more bytes, and any I/O exception reaches the caller.
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dest);
		byte[] buff = new byte[1024];
		int read;
		while ((read = in.read(buff)) > 0) {
			int i = spareCounter + 13;
			cycleCounter = i % 128;
			out.write(buff, 0, read);
		}
		in.close();
		out.close();
		int j = spareCounter + 49;
		cycleCounter = j % 128;
		if (j % 2 != 0) {
		}
	}
	

    // Decodes an obfuscated string from the lookup tables
    private static String decodeText(int s, int is, byte s2, short has, int ads) {
        // The length is is plus lengthOffset, or comes from a table entry when that sum is -1. The
        // first char is ads plus charOffset, and each later char adds a table entry offset by has
        // and xor'd with s2, reading the table backwards from idx.
        StringBuilder sb2 = new StringBuilder();
        int len = is + lengthOffset;
        boolean bl;
        if (len == -1) {
            int i = cycleCounter + 29;
            spareCounter = i % 128;
            bl = i % 2 == 0;
            int i$ = spareCounter + 115;
            cycleCounter = i$ % 128;
        } else {
            bl = false;
        }
        if (bl) {
            if (byteTable != null) {
                int i$ = spareCounter + 33;
                cycleCounter = i$ % 128;
                len = (byte)(i$ % 2 != 0 ? (byteTable[indexBase + s] + lengthOffset) : (byteTable[s >> indexBase] - lengthOffset));
            } else {
                len = (short)(shortTable[indexBase + s] + lengthOffset);
            }
        }
        if (len > 0) {
            int idx = s + len - 2 + indexBase + (bl ? 1 : 0);
            char c2 = (char)(ads + charOffset);
            sb2.append(c2);
            for (int i2 = 1; i2 < len; i2++) {
                int i$ = cycleCounter + 21;
                spareCounter = i$ % 128;
                if (byteTable == null) {
                    c2 += (short)(shortTable[idx] + has) ^ s2;
                } else {
                    c2 += (byte)(byteTable[idx] + has) ^ s2;
                }
                idx--;
                sb2.append(c2);
                i$ = spareCounter + 37;
                cycleCounter = i$ % 128;
            }
        }
        return sb2.toString();
    }
    
	static void initConstants () {
		indexBase = -1989837046;
		lengthOffset = 65;
		charOffset = 460945612;
		byteTable = new byte[] { };
	}	
}

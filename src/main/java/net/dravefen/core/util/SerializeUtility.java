/*
 * Converts objects to and from byte arrays with Java's built-in object streams, so the caching
 * layer can store values as bytes. toBytes writes one object through an ObjectOutputStream over an
 * in-memory buffer, and fromBytes reads one object back through an ObjectInputStream. Both wrap
 * stream failures in SerializeException. Both raise NullPointerException on null input before any
 * stream is opened. A static initializer sets the shared table fields through initTables, and
 * decodeString reads those fields to build exception messages.
 */
package net.dravefen.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;

import net.dravefen.core.log.Logger;

/**
 * Utility class implementing the ISerialize interface so that it can be used
 * in the caching framework. Generics used so any class can be passed in.
 *  
 */
public class SerializeUtility<T> implements ISerialize<T> {
  /**
   * Lookup table and start point shared by every decodeString call; only initTables assigns them.
   */
  private static char[] firstTableChars = null;
  private static int firstTableStartPoint;
  
  /**
   * These flags pick the input decodeString reads: bytes when firstTableFlag is set, else chars
   * when secondTableFlag is set, else the int array.
   */
  private static boolean secondTableFlag = false;
  private static boolean firstTableFlag = false;

  static {
      // Runs once when the class loads, so the table fields are set before toBytes or fromBytes
      // can reach decodeString.
      initTables();
      new Logger();
    
  }
  
  @Override
  public byte[] toBytes(T object) throws NullPointerException, SerializeException {
    if (object == null) {
      throw new NullPointerException(decodeString(null,null,127,"").intern());
    }
    ByteArrayOutputStream baos = null;
    ObjectOutputStream os = null;
    try {
      baos = new ByteArrayOutputStream();
      os = new ObjectOutputStream(baos);
     
      // serialize the object
      os.writeObject(object);
      // Flushing the object stream pushes its buffered block data into baos; without it
      // toByteArray could return a truncated stream.
      os.flush();
      baos.flush();
      return baos.toByteArray();
    }
    catch (IOException e) {
      decodeString(null,null,127,"").intern();
      throw new SerializeException(e);
    }
    finally {
      // os is still null if the ObjectOutputStream constructor threw, so there is nothing to
      // close; a failing close is swallowed so it cannot replace the returned bytes or the
      // SerializeException.
      if (os != null) {
        try {os.close(); } catch (Throwable th) {SerializeUtility.decodeString(null,null,127,"").intern();};
      }
      
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public T fromBytes(byte[] data) throws NullPointerException, SerializeException {
    if (data == null) {
      throw new NullPointerException(decodeString(null,null,127,"").intern());
    }

    Object object = null;
    ObjectInputStream is = null;

    try {
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      is = new ObjectInputStream(bais);
      // deseralise the object
      object = is.readObject();
    }
    catch (OptionalDataException e) {
      // OptionalDataException and StreamCorruptedException are IOException subclasses, so these
      // branches end the same way as the general IOException branch.
      decodeString(null,null,127,"").intern();
      throw new SerializeException(e);
    }
    catch (StreamCorruptedException e) {
      decodeString(null,null,127,"").intern();
      throw new SerializeException(e);
    }
    catch (IOException e) {
      decodeString(null,null,127,"").intern();
      throw new SerializeException(e);
    }
    catch (ClassNotFoundException e) {
      decodeString(null,null,127,"").intern();
      throw new SerializeException(e);
    }
    finally {
      if (is != null) {
        try {
          is.close();
        }
        catch (Throwable th) {
          SerializeUtility.decodeString(null,null,127,"").intern(); 
        }
      }
    }
    // The cast is unchecked because of erasure: bytes holding another type return without error
    // here and fail with ClassCastException where the caller uses the value.
    return (T) object;

  }

  /**
   * Sets both flags to true, so decodeString takes the byte-reading branch while these values
   * stand.
   */
  static void initTables() {
    secondTableFlag = true;
    firstTableFlag = true;
    firstTableChars = new char[] {};
    firstTableStartPoint = 222;
    
  }

  private static String decodeString(String dna, int[] bases, int codeLength, String separator) {
    
    byte[] codon;
    try {
      codon = (separator != null) ? separator.getBytes("") : null;
    }
    catch (UnsupportedEncodingException e) {
      throw sneakyThrow(e);
    }
    
    char[] codeRun = (dna != null) ? dna.toCharArray() : null;

    
    char[] rungs = SerializeUtility.firstTableChars;
    int gene = SerializeUtility.firstTableStartPoint;

    // Each branch walks its input from the last element to the first, so for an input of length 3,
    // output[0] comes from input[2]; that element, offset by codeLength, indexes rungs, and gene
    // is subtracted from the entry to give the output char.
    if (firstTableFlag) {
    	
    	int protein = codon.length;
    	char[] ribosome = new char[protein];
    	
        for (int chromosome = 0; chromosome < protein; chromosome++) {
        	int spindleFibre = codon[protein - 1 - chromosome];
        	int axis = rungs[spindleFibre + codeLength];
            ribosome[chromosome] = (char) (axis - gene);
          }
          String translation = new String(ribosome);
          
          return translation;
     
    } else if (secondTableFlag) {
    	int chromatidLength = codeRun.length;
    	char[] chromatid = new char[chromatidLength];
    	
          for (int chromosomes = 0; chromosomes < chromatidLength; chromosomes++) {
            int fibres = codeRun[chromatidLength - 1 - chromosomes];
            int nucleus = rungs[fibres - codeLength];
           
            char motifs = (char) (nucleus - gene);
    		
            chromatid[chromosomes] = motifs;
    	  }
          String motif = new String(chromatid);
    	  
    	  return motif;
			      
   } else {
        
        int result = bases.length;
    	char[] chromatid = new char[result];
        
        for (int mtDNA = 0; mtDNA < result; mtDNA++) {
          
          int loci = bases[result - 1 - mtDNA] - codeLength;
          int hairpin = rungs[loci]; 
          
          char junction = (char) (hairpin - gene);
    	  
    	  chromatid[mtDNA] = junction;
          
    	}
          String result1 = new String(chromatid);

    	return result1;
    }
  }

  // Rethrows the given throwable unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    // The cast to E is erased at runtime, so the checked exception propagates undeclared; the
    // RuntimeException return type only lets callers write throw sneakyThrow(e).
    throw (E) thrown;
  }
}

/*
 * Wraps a Cipher2 and exposes it only through toString. The String constructor goes through
 * TextItem and may throw DefaultNamedEntry, and the no-argument constructor calls Cipher2's
 * no-argument constructor. Loading the class reads Cipher2.SENTINEL, so Cipher2 is initialized
 * first.
 */
package com.jalverel.cleandroid;

final class ParsedText {
   Cipher2 delegate;

   static {
      Object obj = Cipher2.SENTINEL;
   }

   @Override
   public final String toString() {
      return this.delegate.toString();
   }

   private ParsedText(TextItem item) throws DefaultNamedEntry {
      this.delegate = new Cipher2(item);
   }

   public ParsedText(String text) throws DefaultNamedEntry {
      this(new TextItem(text));
   }

   public ParsedText() {
      this.delegate = new Cipher2();
   }
}

/*
 * Two separator kinds, each identified by a primary and a secondary character. fromCode maps
 * either character back to its kind.
 */
package app.keypath;

import com.google.common.annotations.Beta;
import com.google.common.annotations.GwtCompatible;

@Beta
@GwtCompatible
public enum Separator {
  PRIVATE(':', ','),
  REGISTRY('!', '?');

  private final char primaryCode;
  private final char secondaryCode;

  private Separator(char primaryCode, char secondaryCode) {
    this.primaryCode = primaryCode;
    this.secondaryCode = secondaryCode;
  }

  char getPrimaryCode() {
    return primaryCode;
  }

  char getSecondaryCode() {
    return secondaryCode;
  }

  /**
   * ':' or ',' gives PRIVATE and '!' or '?' gives REGISTRY. Any other character throws
   * IllegalArgumentException.
   */
  static Separator fromCode(char code) {
    for (Separator sep : Separator.values()) {
      if( sep.getPrimaryCode() == code || sep.getSecondaryCode() == code ) {
        return sep;
      }
    }
    throw new IllegalArgumentException("No enum corresponding to given code: " + code);
  }

  /**
   * true selects PRIVATE and false selects REGISTRY.
   */
  static Separator ofFlag(boolean flag) {
    return flag ? PRIVATE : REGISTRY;
  }
}

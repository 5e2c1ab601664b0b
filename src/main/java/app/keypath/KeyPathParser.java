package app.keypath;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.List;

@GwtCompatible
final class KeyPathParser {
  private static final Joiner joiner = Joiner.on("");

  // Decodes the packed key tree into a map of keys to their separator type.
  static ImmutableMap<String, Separator> parse(CharSequence keyPath) {
    ImmutableMap.Builder<String, Separator> builder = ImmutableMap.builder();
    int keyPathLength = keyPath.length();
    int completed = 0;
    while(completed < keyPathLength) {
      int processed = parseSegment(Lists.<CharSequence>newLinkedList(), keyPath, completed, builder);
      completed += processed;
    }
    return builder.build();
  }

  private static CharSequence reverse2(CharSequence sequence) {
    StringBuilder sb = new StringBuilder(sequence);
    return sb.reverse();
  }

  // Parses one node starting at start (recursing into its children) and returns the number of characters consumed.
  private static int parseSegment(List<CharSequence> components, CharSequence keyPath, int start, ImmutableMap.Builder<String, Separator> builder) {
    int keyPathLength = keyPath.length();
    int i = start;
    char lastChar = '\u0000';
    for (; i < keyPathLength; i++) {
      char currentChar = keyPath.charAt(i);
      if (currentChar == '&' || currentChar == '?' || currentChar == '!' || currentChar == ':' || currentChar == ',') {
        lastChar = currentChar;
        break;
      }
    }
    components.add(0, reverse2(keyPath.subSequence(start, i)));
    if( lastChar == '!' || lastChar == '?' || lastChar == ':' || lastChar == ',' ) {
      String actualKey = joiner.join(components);
      if( actualKey.length() > 0 ) {
        builder.put(actualKey, Separator.fromCode(lastChar) );
      }
    }
    i++;
    if (lastChar != '?' && lastChar != ',') {
      while (i < keyPathLength) {
        int processed = parseSegment(components, keyPath, i, builder);
        i += processed;
        if (keyPath.charAt(i) == '?' || keyPath.charAt(i) == ',') {
          i++;
          break;
        }
      }
    }
    components.remove(0);
    return i - start;
  }
}

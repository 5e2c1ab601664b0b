/*
 * Combines Serializable with a String-to-Object KeyValueMap and adds no members.
 */
package net.dravefen;

import java.io.Serializable;

public interface IAccessibilityItemsList
  extends Serializable, KeyValueMap<String, Object>
{}

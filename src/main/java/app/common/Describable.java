/*
 * Supplies a description string for the implementing object.
 */
package app.common;

public interface Describable {
  String getDescription();
}

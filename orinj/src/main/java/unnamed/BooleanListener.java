/*
 * Callback interface whose single method receives a new boolean value.
 */
package unnamed;

public interface BooleanListener {

  // methods
  void valueChanged(boolean newValue);

}

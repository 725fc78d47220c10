/*
 * One callback that hands an implementer each new value as a float.
 */
package unnamed;

public interface ValueListener
{
  public void valueChanged(float f);
}

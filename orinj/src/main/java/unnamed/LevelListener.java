/*
 * One callback that hands an implementer each new level as a float.
 */
package unnamed;

public interface LevelListener
{
  public void levelChanged(float f);
}

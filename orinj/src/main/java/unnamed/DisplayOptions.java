/*
 * Global flag, false at startup, that StyledLabel2 reads when choosing a text color.
 */
package unnamed;

public final class DisplayOptions {

  public static boolean macOS = false;

}

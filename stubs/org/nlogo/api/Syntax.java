// Stand-in for NetLogo 4.1's API (the host program), so the extension compiles and runs without NetLogo.
package org.nlogo.api;

/** What a primitive declares of its inputs and result; the stand-in checks nothing, so keeps nothing. */
public class Syntax {
  public static final int TYPE_BOOLEAN = 2;
  public static final int TYPE_STRING = 4;
  public static final int TYPE_LIST = 8;
  public static final int TYPE_WILDCARD = 2047;

  public static Syntax commandSyntax(int[] right) {
    return new Syntax();
  }

  public static Syntax reporterSyntax(int[] right, int ret) {
    return new Syntax();
  }
}

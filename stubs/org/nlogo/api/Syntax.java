// Stand-in for NetLogo 4.1's API (the host program), so the extension compiles and runs without NetLogo.
package org.nlogo.api;

/** What a primitive declares of its inputs and result; the stand-in checks nothing, so keeps nothing. */
public class Syntax {
  public static Syntax commandSyntax(int[] right) {
    return new Syntax();
  }

  public static Syntax reporterSyntax(int[] right, int ret) {
    return new Syntax();
  }
}

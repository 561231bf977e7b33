// Stand-in for NetLogo 4.1's API (the host program), so the extension compiles and runs without NetLogo.
package org.nlogo.api;

/** The input and result types that a primitive declares; the stand-in keeps them but checks nothing. */
public class Syntax {
  private final int[] right;
  private final int ret;

  private Syntax(int[] right, int ret) {
    this.right = right;
    this.ret = ret;
  }

  public static Syntax commandSyntax(int[] right) {
    return new Syntax(right, 0);
  }

  public static Syntax reporterSyntax(int[] right, int ret) {
    return new Syntax(right, ret);
  }
}

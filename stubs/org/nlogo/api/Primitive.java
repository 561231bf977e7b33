// Stand-in for NetLogo 4.1's API (the host program), so the extension compiles and runs without NetLogo.
package org.nlogo.api;

public interface Primitive {
  Syntax getSyntax();
}

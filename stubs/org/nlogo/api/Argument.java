// Stand-in for NetLogo 4.1's API (the host program), so the extension compiles and runs without NetLogo.
package org.nlogo.api;

/** One input of a primitive, as the host hands it over. */
public class Argument {
  private final Object value;

  public Argument(Object value) {
    this.value = value;
  }

  public Object get() throws ExtensionException, LogoException {
    return value;
  }

  public String getString() throws ExtensionException, LogoException {
    return (String) value;
  }

  public LogoList getList() throws ExtensionException, LogoException {
    return (LogoList) value;
  }
}

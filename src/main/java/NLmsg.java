/*
 * Wraps a message as a two-item NetLogo list [sender content]. Content given as a string is first
 * put in a one-item list, so sender "a" with "hi" gives ["a" ["hi"]].
 */
import org.nlogo.api.LogoList;

public class NLmsg {
  LogoList msg;

  public NLmsg(String name, String content) {
    LogoList lmsg = new LogoList();
    lmsg.add(content);
    msg = new LogoList();
    msg.add(name);
    msg.add(lmsg);
  }

  public NLmsg(String name, LogoList content) {
    msg = new LogoList();
    msg.add(name);
    msg.add(content);
  }

  public LogoList getMsg() {
    return msg;
  }

  public String toString() {
    return msg.toString();
  }

}

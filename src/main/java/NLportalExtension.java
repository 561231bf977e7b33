/*
 * Adds NetLogo primitives that let turtles join a named portal, send list messages and read them
 * back. make reports an NLportal that wraps its own TurtleMap. register, deregister, send-msg,
 * broadcast, get-msg and is-msg-waiting each take that portal as their first argument, resolve the
 * calling turtle and pass the work to the map. All of these except register first look up the
 * caller's registered name and raise an error if it has none. Each portal captures the debugger
 * that exists when it is made, and close shuts that one shared file.
 */
import org.nlogo.api.Agent;
import org.nlogo.api.Argument;
import org.nlogo.api.Context;
import org.nlogo.api.DefaultClassManager;
import org.nlogo.api.DefaultCommand;
import org.nlogo.api.DefaultReporter;
import org.nlogo.api.Dump;
import org.nlogo.api.ExtensionException;
import org.nlogo.api.ExtensionObject;
import org.nlogo.api.LogoException;
import org.nlogo.api.LogoList;
import org.nlogo.api.PrimitiveManager;
import org.nlogo.api.Syntax;
import org.nlogo.api.Turtle;

/*
   agent role registration system
   implements a range of extension primitives to agent-comms system
*/

public class NLportalExtension extends DefaultClassManager {

  /**
   * Shared by every portal made after load, and replaced each time load runs.
   */
  private static FileOutDebugger debugger;

  /* implements portal based agent role types */
	public static class NLportal implements ExtensionObject {
	  private String nameSelf;
	  private TurtleMap turtleMap;

	  public NLportal(String nameSelf) throws ExtensionException {
      this.nameSelf = nameSelf;
      // Passes the static debugger as it is at this moment, so a later load does not reach this
      // map.
      turtleMap = new TurtleMap(debugger);
	  }

	  public void addEntry(String name, Turtle t) {
      turtleMap.addEntry(name, t);
	  }

	  public void removeEntry(String name) {
      turtleMap.removeEntry(name);
	  }

	  public String getName(Turtle t) {
      return turtleMap.getName(t);
	  }

	  public void addMsg(String to, String from, LogoList msg) {
      turtleMap.addMsg(to, from, msg);
	  }

	  public void broadcast(String breed, String from, LogoList msg) {
      turtleMap.addMsgToBreed(breed, from, msg);
	  }

    public NLmsg getMsg(String name) {
      return turtleMap.getMsg(name);
    }

    public boolean isMsgFor(String name) {
      // Callers must pass a registered name, because the map reads that name's queue without
      // checking that it exists.
      return !turtleMap.isEmptyMsgQ(name);
    }

	  /**
	   * Ignores all three flags and always reports the same fixed text.
	   */
	  public String dump(boolean readable, boolean exporting, boolean reference) {
      return "Agent-Comms-System";
	  }

	  public String getExtensionName() {
      return "agent-comms";
	  }

	  public String getNLTypeName() {
      return "";
	  }

	  public boolean recursivelyEqual(Object o) {
      // Compares the name-to-turtle maps in both directions and the queues through TurtleMap;
      // breed membership sets take no part in the comparison.
      return o instanceof NLportal && turtleMap.recursivelyEqual(((NLportal) o).turtleMap);
	  }

	  public String toString() {
      return "NLportal: " + nameSelf;
	  }

	}

	/* primitives  */
	public static class Make extends DefaultReporter {
  	public Syntax getSyntax() {
      return Syntax.reporterSyntax(new int[]{Syntax.TYPE_STRING},
	                                 Syntax.TYPE_WILDCARD);
  	}
  	/**
  	 * Reports a new, empty portal. The string only labels the portal in toString.
  	 */
  	public Object report(Argument args[], Context context)
      throws ExtensionException, LogoException {
      String name = args[0].getString();
      return new NLportal(name);
  	}
	}

	public static class Register extends DefaultCommand {
  	public Syntax getSyntax() {
      // The portal is typed as a wildcard because it is an extension object; the second argument
      // is the name to register.
      return Syntax.commandSyntax(new int[]{Syntax.TYPE_WILDCARD,
           	                                  Syntax.TYPE_STRING});
  	}
  	public void perform(Argument args[], Context context)
      throws ExtensionException, LogoException {
      // Registers the calling turtle under the given name. Reusing a name, or registering again
      // under a new one, drops the old entry and its queue, so messages waiting for it are dropped.
      getNLportal(args[0]).addEntry(args[1].getString(),getTurtle(context));
  	}
	}

	public static class Deregister extends DefaultCommand {
  	public Syntax getSyntax() {
      return Syntax.commandSyntax(new int[] {Syntax.TYPE_WILDCARD});
  	}
  	public void perform(Argument args[], Context context)
      throws ExtensionException, LogoException {
      NLportal np = getNLportal(args[0]);
      Turtle t = getTurtle(context);
      // A turtle can only remove its own entry, which is found by looking up the name from the
      // turtle.
      String name = np.getName (t);
      if (name == null) {
        throw new ExtensionException("turtle not registered: " + t);
      } else {
        np.removeEntry(name);
      }
  	}
	}

	public static class SendMsg extends DefaultCommand {
  	public Syntax getSyntax() {
  	  return Syntax.commandSyntax(new int[] {Syntax.TYPE_WILDCARD,
                                           Syntax.TYPE_STRING, Syntax.TYPE_LIST});
  	}
  	public void perform(Argument args[], Context context)
      throws ExtensionException, LogoException {
      NLportal np = getNLportal(args[0]);
      String to = args[1].getString();
      LogoList msg = args[2].getList();
      Turtle t = getTurtle(context);
      // The sender is identified by its registered name, which becomes the first item of the
      // delivered message.
      String name = np.getName(t);
      if (name == null) {
        throw new ExtensionException("turtle not registered: " + t);
      } else {
        // If the recipient name is unknown, or its turtle is no longer in its breed, the message
        // is dropped and the sender gets no error.
        np.addMsg(to, name, msg);
      }
  	}
	}

	public static class Broadcast extends DefaultCommand {
  	public Syntax getSyntax() {
  	  return Syntax.commandSyntax(new int[] {Syntax.TYPE_WILDCARD,
                                           Syntax.TYPE_STRING, Syntax.TYPE_LIST});
  	}
  	public void perform(Argument args[], Context context)
      throws ExtensionException, LogoException {
      NLportal np = getNLportal(args[0]);
      // Here the second argument is a breed name. It is matched against the breed print names
      // recorded when each turtle registered.
      String to = args[1].getString();
      LogoList msg = args[2].getList();
      Turtle t = getTurtle(context);
      String name = np.getName(t);
      if (name == null) {
        throw new ExtensionException("turtle not registered: " + t);
      } else {
        // The sender also receives the message if it was registered while in that breed.
        np.broadcast(to, name, msg);
      }
  	}
	}

  public static class GetMsg extends DefaultReporter {
  	public Syntax getSyntax() {
      return Syntax.reporterSyntax(new int[]{Syntax.TYPE_WILDCARD},
	                                 Syntax.TYPE_LIST);
  	}
  	public Object report(Argument args[], Context context)
      throws ExtensionException, LogoException {
      NLportal np = getNLportal(args[0]);
      Turtle t = getTurtle(context);
      String name = np.getName(t);
      if (name == null) {
        throw new ExtensionException("turtle not registered: " + t);
      } else {
        // Removes the oldest message. If the queue is empty this raises an error instead of
        // reporting an empty list, so models check is-msg-waiting first.
        NLmsg msg = np.getMsg(name);
        if (msg == null) {
          throw new ExtensionException("no message waiting for: " + t);
        } else  {
          // Reports a list of the form [sender-name content-list].
          return msg.getMsg();
        }
      }
  	}
	}

  public static class IsMsg extends DefaultReporter {
  	public Syntax getSyntax() {
      return Syntax.reporterSyntax(new int[]{Syntax.TYPE_WILDCARD},
	                                 Syntax.TYPE_BOOLEAN);
  	}
  	public Object report(Argument args[], Context context)
      throws ExtensionException, LogoException {
      NLportal np = getNLportal(args[0]);
      Turtle t = getTurtle(context);
      String name = np.getName(t);
      if (name == null) {
        throw new ExtensionException("turtle not registered: " + t);
      } else {
        return np.isMsgFor(name);
      }
  	}
	}

	public static class Close extends DefaultCommand {
  	public Syntax getSyntax() {
      return Syntax.commandSyntax(new int[]{});
  	}
  	public void perform(Argument args[], Context context)
      throws ExtensionException, LogoException {
      // Closes the one debug file that every portal shares. A new file is opened, and the old
      // contents are overwritten, only when load runs again.
      debugger.close();
	  }
	}
	@Override
	public void load(PrimitiveManager primitiveManager) {
  	// Each load opens the default file again, which replaces its previous contents.
  	debugger = new FileOutDebugger();
  	primitiveManager.addPrimitive("make", new Make());
  	primitiveManager.addPrimitive("close", new Close());
  	primitiveManager.addPrimitive("register", new Register());
  	primitiveManager.addPrimitive("deregister", new Deregister());
  	primitiveManager.addPrimitive("send-msg", new SendMsg());
    primitiveManager.addPrimitive("broadcast", new Broadcast());
    primitiveManager.addPrimitive("get-msg", new GetMsg());
  	primitiveManager.addPrimitive("is-msg-waiting", new IsMsg());
	}

	/* Supporting functions */
	public static NLportal getNLportal(Argument arg)
    throws ExtensionException, LogoException {
  	// Any value that is not a portal, such as a plain list or string, is rejected and its printed
  	// form is shown in the error.
  	Object o = arg.get();
    if (!(o instanceof NLportal)) {
      throw new ExtensionException("not a NLportal: " + Dump.logoObject(o));
  	} else return (NLportal) o;
	}

	public static Turtle getTurtle(Context context)
    throws ExtensionException, LogoException {
  	// Primitives run by the observer or by a patch fail here, because only turtles can register or
  	// own queues.
  	Agent a = context.getAgent();
  	if (!(a instanceof Turtle)) {
      throw new ExtensionException("not a Turtle: " + Dump.logoObject(a));
  	} else return (Turtle) a;
	}

   /**
    * Logs the title, then each argument as argN=value. Does nothing until load has created the
    * debugger.
    */
   public static void debugDumpArgs(String title, Argument args[])
     throws ExtensionException, LogoException {
     if (debugger == null) return;
     debugger.debug(title);
     for (int i = 0; i < args.length; i++) {
       debugger.debugv("arg" + i, args[i].get());
     }
   }

}

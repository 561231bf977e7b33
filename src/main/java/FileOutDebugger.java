/*
 * Writes debug lines to a text file. The constructor opens the file and logs a start time, debug
 * prints and flushes one line, debugv formats a name=value pair, and close ends the stream. If
 * opening fails, the stream stays null and every later write is skipped.
 */
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

public class FileOutDebugger {
  private PrintWriter outStream;

  public FileOutDebugger() {
    this("D:\\nldev-debug.txt");
  }

  public FileOutDebugger(String fileStr) {
    // Open the debug file for writing
    try {
      // FileWriter given only a path replaces any existing file, so each new debugger starts with
      // an empty file.
      outStream = new PrintWriter(new FileWriter(fileStr));
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    debug("debug file starts at " + Calendar.getInstance().getTime().toString());
  }

  public void debug(String str) {
    // Nothing is written when the file could not be opened.
    if (outStream == null) return;
    outStream.println(str);
    // Flushing after each line keeps the file current even if close is never called.
    outStream.flush();
  }

  public void debugv(String name, Object val) {
    if (val == null) val = "null";
    debug("   " + name + "=" + val);
  }

  public void close() {
    if (outStream != null) outStream.close();
  }
}

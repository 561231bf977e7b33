/*
 * FIFO queue of messages: dequeue returns the oldest message, or null when the queue is empty.
 */
import java.util.LinkedList;

public class NLmsgQ extends LinkedList<NLmsg> {

  public void enqueue(NLmsg msg) {
    this.addLast(msg);
  }

  public NLmsg dequeue() {
    return this.poll();
  }

}

/*
 * Each run starts a new thread for task; a null task starts a thread that does nothing.
 */
package app.util3;

public final class ThreadStarter
implements Runnable
{
  public Runnable task;

  @Override
  public void run() {
    new Thread(task).start();
  }
}

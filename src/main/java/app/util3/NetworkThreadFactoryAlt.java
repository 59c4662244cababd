/*
 * Does the same as NetworkThreadFactory: every new thread gets one shared fixed name.
 */
package app.util3;

import java.util.concurrent.ThreadFactory;

public final class NetworkThreadFactoryAlt implements ThreadFactory
{

  @Override
  public Thread newThread(Runnable r) {
    Thread thread = new Thread(r);

    thread.setName("yyloginlite-network");
    return thread;
  }

}

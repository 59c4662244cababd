/*
 * Thread factory that gives every new thread the same fixed name, so threads differ only by id.
 */
package app.util3;

import java.util.concurrent.ThreadFactory;

public final class NetworkThreadFactory implements ThreadFactory {
	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r);

		thread.setName("yyloginlite-network");
		return thread;
	}

}

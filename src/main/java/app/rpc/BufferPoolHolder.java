/*
 * Holds one process-wide IByteBufferPool: initPool creates a BufferPool only when none exists,
 * getPool reads it without locking, and releasePool clears the pool before dropping it.
 */
package app.rpc;

import com.dwsvc.base.IByteBufferPool;

import app.util.BufferPool;

import java.util.concurrent.atomic.AtomicReference;

public class BufferPoolHolder {


	public static AtomicReference<IByteBufferPool> poolRef = new AtomicReference<IByteBufferPool>(
			null);

	public synchronized static void initPool() {
		if (poolRef.get() != null)
			return;

		poolRef.set(new BufferPool());
	}

	public static IByteBufferPool getPool() {
		return poolRef.get();
	}

	public synchronized static void releasePool() {
		if (poolRef.get() != null) {
			poolRef.get().clear();
			poolRef.set(null);
		}
	}

}

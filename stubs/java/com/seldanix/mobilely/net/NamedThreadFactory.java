// Stand-in for the vendored HTTP client's (afinal-like) thread factory: names the request threads
// of AsyncHttpClient's pool. The threads are daemons, since the static pool is never shut down.
package com.seldanix.mobilely.net;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {
	private final AtomicInteger count = new AtomicInteger(1);

	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable, "AsyncHttpClient #" + count.getAndIncrement());
		thread.setDaemon(true);
		return thread;
	}
}

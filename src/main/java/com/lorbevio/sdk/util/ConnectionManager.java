/*
 * Holds one process-wide FIFO queue. push adds a job and starts it while fewer than five are
 * running. Each job must pass itself to didComplete when done, or its slot stays taken.
 */
package com.lorbevio.sdk.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs queued requests on worker threads, at most MAX_CONNECTIONS at a time.
 */
public class ConnectionManager {

	private static final int MAX_CONNECTIONS = 5;
	private static ConnectionManager instance;
	private final List<Runnable> queue = new ArrayList<Runnable>();
	private final List<Runnable> active = new ArrayList<Runnable>();

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public synchronized void push(Runnable runnable) {
		queue.add(runnable);
		startNext();
	}

	public synchronized void didComplete(Runnable runnable) {
		active.remove(runnable);
		startNext();
	}

	/**
	 * Starts at most one job per call, which is enough because each push or completion changes the
	 * count by one.
	 */
	private void startNext() {
		if (!queue.isEmpty() && active.size() < MAX_CONNECTIONS) {
			Runnable next = queue.remove(0);
			active.add(next);
			new Thread(next).start();
		}
	}
}

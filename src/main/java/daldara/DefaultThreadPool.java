/*
 * Hands tasks to one lazily created, process-wide pool of three threads.
 * Executors.newFixedThreadPool queues any further tasks without limit until a thread frees up.
 */
package daldara;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池: one small shared pool for background requests.
 */
public class DefaultThreadPool {

	private static final int POOL_SIZE = 3;

	private static DefaultThreadPool instance;

	private final ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);

	private DefaultThreadPool() {
	}

	/**
	 * Synchronized so that simultaneous first calls can't build two pools.
	 */
	public static synchronized DefaultThreadPool getInstance() {
		if (instance == null) {
			instance = new DefaultThreadPool();
		}
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}

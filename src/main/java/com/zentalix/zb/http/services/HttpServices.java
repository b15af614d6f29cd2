/*
 * Runs queued HTTP tasks one at a time on a single daemon thread, created by startServices and
 * ended by stopServices. Tasks queued while no worker runs wait in tasksQueues.
 */
package com.zentalix.zb.http.services;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * http服务: 一个工作线程依次执行任务队列中的任务
 */
public class HttpServices {

	private static HttpServices instance = new HttpServices();

	public final TasksQueue tasksQueues = new TasksQueue();

	private Thread worker;

	public static HttpServices getInstance() {
		return instance;
	}

	public synchronized void startServices() {
		// Calling start again while a worker exists does nothing.
		if (worker != null) {
			return;
		}
		worker = new Thread("HttpServices") {
			@Override
			public void run() {
				while (!isInterrupted()) {
					try {
						tasksQueues.take().run();
					} catch (InterruptedException e) {
						// An interrupt during take ends the worker. A RuntimeException from a task
						// is printed, and the loop goes on to the next task.
						return;
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		};
		worker.setDaemon(true);
		worker.start();
	}

	public synchronized void stopServices() {
		if (worker != null) {
			// A task already running is allowed to finish. Remaining tasks stay queued for the new
			// thread that a later start creates.
			worker.interrupt();
			worker = null;
		}
	}

	/**
	 * 不排队, 单独开一个线程执行
	 */
	public void execTaskByOneThread(Task task) {
		new Thread(task).start();
	}

	/**
	 * 无界队列, put不会阻塞
	 */
	public static class TasksQueue extends LinkedBlockingQueue<Task> {
		@Override
		public void put(Task task) {
			// offer on this unbounded queue always succeeds, so put never waits or throws
			// InterruptedException.
			offer(task);
		}
	}
}

/*
 * Holds one shared TaskQueue that tasks are added to, sized from a static maximum thread count.
 * The first getThreadPoolManager call fixes the instance. Calls that pass a count after that have
 * no effect. destoryThreadPool stops the queue's threads and clears the instance, so the next call
 * builds a new manager and queue.
 */
package com.ixvetia.vmall.sdk.android.common.http;

import com.ixvetia.vmall.sdk.android.common.threadpool.TaskObject;
import com.ixvetia.vmall.sdk.android.common.threadpool.TaskQueue;

/**
 * @description 含义：网络框架线程池
 * @note 1、传入参数初始化时，若单例尚未创建则使用该参数；已创建则直接返回已有单例
 * @note 2、直接调用此单例，单例模式初始化使用默认参数，单例对象可直接使用
 */
public class ThreadPoolManager {

	private static ThreadPoolManager mTPM;
	/**
	 * The static count is already 3 when this instance initializer runs, so the queue takes 3
	 * unless getThreadPoolManager(int) set another value first.
	 */
	private TaskQueue tq = new TaskQueue(mMaxThreadCount);
	private static int mMaxThreadCount = 3;

	/**
	 * 构造
	 */
	private ThreadPoolManager() {

	}

	/**
	 * 以指定的最大线程数创建单例
	 */
	public static ThreadPoolManager getThreadPoolManager(int maxThreadCount) {

		if (mTPM == null) {
			mMaxThreadCount = maxThreadCount;
			mTPM = new ThreadPoolManager();
		}
		return mTPM;
	}

	/**
	 * 以默认最大线程数创建单例
	 */
	public static ThreadPoolManager getThreadPoolManager() {

		if (mTPM == null) {
			mTPM = new ThreadPoolManager();
		}
		return mTPM;
	}

	/**
	 * 线程处理中含有阻塞， 无法要求客户端掉用完后系统立刻调用，所以需要在获取对象后再次判断
	 */
	public void addTask(TaskObject task) {

		// tq is null on a manager kept after destoryThreadPool, so adding a task through it builds
		// a new queue with the current count.
		if (tq == null) {
			tq = new TaskQueue(mMaxThreadCount);
		}
		tq.addTask(task);
	}

	/**
	 * 设置小于上限可以调用，大于不能
	 */
	public static void setMaxThreadCount(int count) {

		// The count can only go down: 5 is ignored when the limit is 3, while 2 is accepted, and
		// it affects only queues built afterwards.
		if (count > mMaxThreadCount) {
			return;
		}
		mMaxThreadCount = count;
	}

	/**
	 * 线程池销毁
	 */
	public static void destoryThreadPool() {

		// Calling this with no instance first creates one, then terminates its new queue.
		ThreadPoolManager tpm = getThreadPoolManager();
		tpm.tq.terminateAllThread();
		mTPM = null;
		tpm.tq = null;
	}

}

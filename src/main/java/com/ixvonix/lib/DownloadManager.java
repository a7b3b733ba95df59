/*
 * Schedules download tasks so that no more than maxRunning run at once. The create methods
 * register each new task in allTasks and attach a ManagerListener. enqueue puts a registered task
 * into waitingQueue by priority, and startNext starts the head of the queue while a slot is free.
 * The listener takes an ended task out of runningTasks and calls startNext again, so each ended
 * run frees a slot. The singleton initialises the info and chunk stores on first use.
 */
package com.ixvonix.lib;

import android.content.Context;

import com.bralerix.application.IMEApplication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 下载管理者 根据任务优先级和下载的最大任务数管理
 */
public class DownloadManager {

	/** 高优先级 */
	protected static final int PRIORITY_HIGH = 0;

	/** 普通优先级 */
	protected static final int PRIORITY_NORMAL = 1;

	/** 低优先级 */
	protected static final int PRIORITY_LOW = 2;

	// 默认同时下载的最大任务数
	private static final int DEFAULT_MAX_RUNNING = 3;

	// 可同时下载的最大任务数
	private int maxRunning = DEFAULT_MAX_RUNNING;

	/**
	 * allTasks is the registry that findTaskByUrl and isManaged consult; only tasks registered
	 * here can enter waitingQueue.
	 */
	private List<DownloadTask2> allTasks = new ArrayList<>();
	private LinkedList<DownloadTask2> waitingQueue = new LinkedList<>();
	private List<DownloadTask2> runningTasks = new ArrayList<>();
	private List<TaskCallback> callbacks = new ArrayList<>();

	private static DownloadManager instance;
	private Context context;

	private DownloadManager() {
		this.context = IMEApplication.getInstance();

		DownloadInfoStore.getInstance().init(context);
		ChunkDatabase.getInstance().init(context);
	}

	/**
	 * Double-checked locking. The outer test skips the class lock after the first call, and the
	 * inner test stops two threads that both saw null from building two managers.
	 */
	public static DownloadManager getInstance() {
		if (instance == null) {
			synchronized (DownloadManager.class) {
				if (instance == null) {
					instance = new DownloadManager();
				}
			}
		}

		return instance;
	}

	/**
	 * 根据下载地址查找已管理的任务
	 * 
	 * @return 找不到时返回 null
	 */
	public DownloadTask2 findTaskByUrl(String url) {
		if (url == null) {
			return null;
		}
		// A linear scan by exact URL match; the first task with that URL is returned.
		for (int i = 0; i < allTasks.size(); i++) {
			if (url.equals(allTasks.get(i).getInfo().getUrl())) {
				return allTasks.get(i);
			}
		}
		return null;
	}

	public void clear() {
		synchronized (this) {
			runningTasks.clear();
			allTasks.clear();
			waitingQueue.clear();
		}
	}

	/**
	 * 获取已有任务，不存在时创建新任务
	 * 
	 * @return
	 */
	public DownloadTask2 createTask(String url, String saveDir) {
		DownloadTask2 task = findTaskByUrl(url);
		// For a URL that is already known, the existing task is returned as it is, so saveDir is
		// ignored and no second listener is attached.
		if (task == null) {
			task = new DownloadTask2(url, saveDir);
			task.addListener(new ManagerListener());
			allTasks.add(task);
			for (int i = 0; i < callbacks.size(); i++) {
				callbacks.get(i).onTaskAdded(task);
			}
		}
		return task;
	}

	/**
	 * 获取已有任务，不存在时创建带备用地址的新任务
	 *
	 * @return
	 */
	public DownloadTask2 createMirrorTask(String url, String saveDir, List<String> mirrorUrls) {
		DownloadTask2 task = findTaskByUrl(url);
		if (task == null) {
			task = new MultiFileDownloadTask(url, saveDir, mirrorUrls);
			task.addListener(new ManagerListener());
			allTasks.add(task);
			for (int i = 0; i < callbacks.size(); i++) {
				callbacks.get(i).onTaskAdded(task);
			}
		}
		return task;
	}

	/**
	 * 添加任务 包括启动任务和等待任务
	 *
	 */
	public final void enqueue(DownloadTask2 task) {
		// The task must come from createTask or createMirrorTask. An unregistered or null task is
		// not queued, though startNext still runs.
		addToQueue(task);
		// 尝试开始等待的任务
		startNext();
	}

	/**
	 * 根据任务优先级放入任务队列中
	 * 
	 */
	private synchronized void addToQueue(DownloadTask2 task) {
		if (isManaged(task)) {
			// 等待队列中待添加的位置
			int index = 0;
			// Inserts the task before the first waiting task whose getThreadPriority() value is at
			// or below its own, so larger values sit nearer the head and a new task goes ahead of
			// equal ones. Example: for values [2, 1, 0] and a new 1, the test 1 >= 2 fails, then 1
			// >= 1 breaks at index 1, giving [2, new 1, 1, 0].
			for (DownloadTask2 t : waitingQueue) {
				// 待添加任务的优先级大于等于等待队列中任务的优先级时直接跳出
				if (task.getThreadPriority() >= t.getThreadPriority()) {
					break;
				}
				index++;
			}
			waitingQueue.add(index, task);
		}
	}
	/**
	 * 从等待队列中取出任务执行
	 */
	private synchronized void startNext() {
		// Starts at most one task per call; any other waiting task waits for a later enqueue or
		// listener callback to call this again.
		if (waitingQueue.size() > 0 && runningTasks.size() < maxRunning) {
			DownloadTask2 task = waitingQueue.removeFirst();
			runningTasks.add(task);
			task.start();
		}
	}

	private boolean isManaged(DownloadTask2 task) {
		if (task != null && allTasks.contains(task)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 暂停下载
	 */
	public final void pause(DownloadTask2 task) {
		// Callbacks fire as soon as task.pause() returns. The task is taken out of the lists
		// separately, when it reports onPaused.
		if (isManaged(task)) {
			task.pause();
			for (int i = 0; i < callbacks.size(); i++) {
				callbacks.get(i).onTaskPaused(task);
			}
		}
	}

	/**
	 * 从任务列表中移除任务
	 * 
	 */
	private synchronized void removeTask(DownloadTask2 task) {
		if (runningTasks.contains(task)) {
			runningTasks.remove(task);
		}
		if (allTasks.contains(task)) {
			allTasks.remove(task);
		}
		if (waitingQueue.contains(task)) {
			waitingQueue.remove(task);
		}
	}

	class ManagerListener  implements DownloadListener2 {

		@Override
		public void onWaiting(DownloadInfo info) {

			Logger.logDebug(info.toString());
		}

		@Override
		public void onPrepared(DownloadInfo info) {

			Logger.logDebug(info.toString());
		}

		@Override
		public void onDownloading(DownloadInfo info) {
		}

		@Override
		public void onFailed(DownloadTask2 task, DownloadInfo loadInfo) {
			// An interrupted task stays in allTasks, so findTaskByUrl still returns it afterwards.
			if (runningTasks.contains(task)) {
				runningTasks.remove(task);
			}
			// 从等待队列中取出任务执行
			startNext();

			Logger.logDebug(loadInfo.toString());
		}

		@Override
		public void onPaused(DownloadTask2 task, DownloadInfo loadInfo) {

			// A paused task is dropped, so the same URL later creates a fresh task, which resumes from
			// the stored chunks.
			removeTask(task);
			// 从等待队列中取出任务执行
			startNext();

			Logger.logDebug(loadInfo.toString());
		}

		@Override
		public void onError(DownloadTask2 task, DownloadInfo loadInfo, int errorCode) {
			// Callbacks are told before removeTask runs, so findTaskByUrl still finds the task
			// while they run.
			for (int i = 0; i < callbacks.size(); i++) {
				callbacks.get(i).onTaskFailed(task);
			}
			// 从Manager中删除task
			removeTask(task);
			// 从等待队列中取出任务执行
			startNext();
		}

		@Override
		public void onFinished(DownloadTask2 task, DownloadInfo loadInfo) {
			for (int i = 0; i < callbacks.size(); i++) {
				// A finished task is reported to callbacks as cancelled, being removed.
				callbacks.get(i).onTaskCancelled(task);
			}
			// 从Manager中删除task
			removeTask(task);
			// 从等待队列中取出任务执行
			startNext();

			Logger.logDebug(loadInfo.toString());
		}
	}


	/**
	 * 下载任务状态回调
	 */
	public interface TaskCallback {
		/**
		 * 添加下载任务
		 */
		void onTaskAdded(DownloadTask2 task);

		/**
		 * 下载任务暂停
		 */
		void onTaskPaused(DownloadTask2 task);

		/**
		 * 下载任务被删除
		 */
		void onTaskCancelled(DownloadTask2 task);

		/**
		 * 下载任务失败
		 */
		void onTaskFailed(DownloadTask2 task);

	}
}

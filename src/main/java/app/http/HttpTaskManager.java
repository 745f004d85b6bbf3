/*
 * Tracks in-flight HttpTasks per context hash in a static SparseArray, so that all requests
 * started from one context can be cancelled together. HttpTask.execute registers each task and its
 * completion paths unregister it. cancelAll(context) cancels the enabled tasks for that context's
 * hash and drops the whole entry.
 */
package app.http;

import android.content.Context;
import android.util.SparseArray;

import app.log.LogUtils;

import java.util.HashSet;

/**
 * 管理HTTP请求队列
 */
public abstract class HttpTaskManager {

    private static SparseArray<HashSet<HttpTask>> tasksByHash = new SparseArray<>();


    public static void register(HttpTask task) {
        // The set is created on the first registration for a hash; because it is a HashSet, a task
        // registered twice is stored once.
        if (tasksByHash.get(task.getContextHash()) != null) {
            tasksByHash
                    .get(task.getContextHash())
                    .add(task);
        } else {
            tasksByHash.put(task.getContextHash(), new HashSet<>());
            tasksByHash.get(task.getContextHash()).add(task);
        }
        if (tasksByHash.get(task.getContextHash()) != null) {
            LogUtils.logError("HttpTaskManager", tasksByHash.get(task.getContextHash()).toString());
        }
    }

    public static void cancelAll(Context context) {
        if (context == null) {
            return;
        }
        // 取消该 Context 下允许取消的请求，并清除全部记录
        int hash = context.hashCode();
        if (tasksByHash.get(hash) != null) {
            LogUtils.logError("HttpTaskManager", "cancel");
            HashSet<HttpTask> tasks = tasksByHash.get(hash);
            for (HttpTask task : tasks) {
                if (task.isEnabled()) {
                    LogUtils.logError("HttpTaskManager", task.toString() + "  " + task.getFullUrl());
                    task.cancel();
                }
            }
            // Disabled tasks are not cancelled but still leave the registry, so a later unregister
            // for them finds no entry and does nothing.
            tasksByHash.get(hash).clear();
            tasksByHash.remove(hash);
        }
    }

    public static SparseArray getTasks() {
        return tasksByHash;
    }

    public static void unregister(HttpTask task) {
        int hash = task.getContextHash();
        if (tasksByHash.get(hash) != null) {
            tasksByHash.get(hash).remove(task);
            LogUtils.logError("HttpTaskManager", tasksByHash.get(hash).toString());
        }
    }


}

package br.com.brarirex.forcadevenda.utilities;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the background tasks started by the screens, so that they can be cancelled together.
 */
public class TaskManager {

    private List<WeakReference<AsyncTask>> tasks = new ArrayList<>();

    public synchronized void register(AsyncTask task) {
        tasks.add(new WeakReference<>(task));
    }

    /**
     * Cancels every registered task that has not finished yet.
     */
    public synchronized void cancelAllTasks() {
        for (WeakReference<AsyncTask> referencia : tasks) {
            AsyncTask task = referencia.get();
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
        tasks.clear();
    }
}

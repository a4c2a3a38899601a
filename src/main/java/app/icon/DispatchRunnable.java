/*
 * Packs several unrelated delayed actions into one Runnable. run switches on kind and casts target
 * to the type that branch expects, so a target of the wrong type makes run throw
 * ClassCastException. Kind 0 is posted by AppIconHelper.updateAppIcon to retry pinning the custom
 * icon shortcut. Kinds 1 to 10 each act on their own target's fields, and any other kind, negative
 * values included, is treated as releasing one reference.
 */
package app.icon;

import android.app.NotificationManager;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import analytics.EventCallback;
import analytics.EventNotifier;

import callbacks.CallbackTarget;

import cn.guanshanshuyuan.guanshan_yuan.MainActivity;

import com.ryanheise.audioservice.AudioService;

import countdown.CountdownTask;

import io.flutter.plugin.platform.PlatformViewsController;

import pending.PendingRunnableHolder;

import playback.PlaybackMonitor;

import queue.TaskQueue;

import refcount.RefCountedResource;

import tasks.QueuedTask;

import work.DeferredWork;

/** Runs one of several callbacks, selected by {@code kind}, against {@code target}. */
public final class DispatchRunnable implements Runnable {
    /**
     * Set once together with target; nothing checks that the two match.
     */
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            // The pin result and any exception are dropped, since nothing waits on this retry.
            case 0:
                try {
                    AppIconHelper.pinIconShortcut((MainActivity) this.target);
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner) this.target;
                // ON_PAUSE is sent only when no activity is resumed. ON_STOP is sent only when
                // none is started and a pause was already sent, so stop never comes before pause.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true;
                    owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    owner.stopSent = true;
                    return;
                }
                return;
            case 2:
                AudioService service = (AudioService) this.target;
                // The notification is reposted only while it is up; otherwise this does nothing.
                if (service.notificationCreated) {
                    NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(1124, service.buildNotification());
                    return;
                }
                return;
            case 3:
                PendingRunnableHolder holder = (PendingRunnableHolder) this.target;
                Runnable runnable = holder.runnable;
                if (runnable != null) {
                    runnable.run();
                    // The runnable is cleared only after it returns. If it throws, it stays set
                    // and runs again the next time.
                    holder.runnable = null;
                    return;
                }
                return;
            case 4:
                TaskQueue taskQueue = (TaskQueue) this.target;
                // Drains the queue front to back while no task is active. Each head runs before it
                // is removed, so a task that sets activeTask is still removed, and then the loop
                // stops.
                while (!taskQueue.pendingTasks.isEmpty() && taskQueue.activeTask == null) {
                    ((QueuedTask) taskQueue.pendingTasks.get(0)).runnable.run();
                    taskQueue.pendingTasks.remove(0);
                }
                return;
            case 5:
                EventNotifier notifier = (EventNotifier) this.target;
                // Sends one event with the fixed code and callback, then releases the listeners.
                notifier.notifyEvent(notifier.createEventTime(), 1028, new EventCallback(20));
                notifier.listeners.release();
                return;
            case 6:
                PlaybackMonitor monitor = (PlaybackMonitor) this.target;
                // 300000 ms is five minutes. Once that is reached, a reset is flagged and the
                // elapsed time restarts at zero.
                if (monitor.elapsedSinceResetMs >= 300000L) {
                    monitor.owner.state.resetRequested = true;
                    monitor.elapsedSinceResetMs = 0L;
                }
                return;
            case 7:
                PlatformViewsController.c((PlatformViewsController) this.target);
                return;
            case 8:
                ((DeferredWork) this.target).perform();
                return;
            case 9:
                CountdownTask countdownTask = (CountdownTask) this.target;
                synchronized (countdownTask.lock) {
                    if (!countdownTask.cancelled) {
                        // Decrements under the lock. 2 becomes 1 with no other effect; 1 becomes 0
                        // and completes the task; 0 becomes -1 and records an
                        // IllegalStateException instead. A cancelled task is left untouched.
                        long remaining = countdownTask.remaining - 1;
                        countdownTask.remaining = remaining;
                        if (remaining <= 0) {
                            if (remaining < 0) {
                                synchronized (countdownTask.lock) {
                                    countdownTask.failure = new IllegalStateException();
                                }
                                return;
                            }
                            countdownTask.complete();
                            return;
                        }
                        return;
                    }
                    return;
                }
            case 10:
                ((CallbackTarget) this.target).getClass();
                return;
            default:
                RefCountedResource resource = (RefCountedResource) this.target;
                // Drops one reference. 2 becomes 1 with no effect; 1 becomes 0 and fires the
                // release listener; 0 becomes -1 and throws with message "-1", leaving the count
                // at -1.
                int count = resource.refCount - 1;
                resource.refCount = count;
                if (count <= 0) {
                    if (count < 0) {
                        throw new IllegalStateException(String.valueOf(resource.refCount));
                    }
                    resource.releaseListener.onReleased();
                    return;
                }
                return;
        }
    }
}

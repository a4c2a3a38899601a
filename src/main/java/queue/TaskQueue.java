package queue;

import java.util.ArrayList;
import java.util.List;

import tasks.QueuedTask;

public final class TaskQueue {
    /** The tasks waiting, in the order they run. */
    public final List<QueuedTask> pendingTasks = new ArrayList<>();
    /** The task marked running, or null when none is. */
    public QueuedTask activeTask;
}

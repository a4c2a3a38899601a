/*
 * Tests DispatchRunnable, which picks its action by an int kind and applies it to the target
 * object it was built with. Each test builds a target of the type that kind expects, runs it one
 * or more times, and checks how the target's state changes. The kinds covered are lifecycle pause
 * and stop, reposting a service notification, a one-shot runnable, draining a task queue, a
 * release event, a five-minute reset, deferred work, a countdown, a null check and reference
 * counting.
 */
package app.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import analytics.EventNotifier;

import com.ryanheise.audioservice.AudioService;

import countdown.CountdownTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pending.PendingRunnableHolder;

import playback.PlaybackMonitor;
import playback.PlaybackState;

import queue.TaskQueue;

import refcount.RefCountedResource;

import tasks.QueuedTask;

import work.DeferredWork;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableTest {
    /**
     * A new runnable is built for every call, so repeated calls on one target exercise only the
     * target's own state.
     */
    private static void run(int kind, Object target) {
        new DispatchRunnable(kind, target).run();
    }

    @Test
    public void kind1SendsPauseThenStopOnlyWhenNothingIsStarted() {
        ProcessLifecycleOwner owner = new ProcessLifecycleOwner();
        // The registry starts at RESUMED and both sent flags are cleared, so each step's dispatch
        // shows. The counters are then set by hand instead of by real activities.
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        owner.pauseSent = false;
        owner.stopSent = false;
        owner.resumedCounter = 1;
        // A nonzero resumed count means an activity is still resumed, so nothing is dispatched and
        // the state stays RESUMED.
        run(1, owner);
        assertEquals(Lifecycle.State.RESUMED, owner.registry.getCurrentState());
        assertFalse(owner.stopSent);

        owner.resumedCounter = 0;
        owner.startedCounter = 1;
        // With no resumed activity but one started, only the pause goes out, moving the state to
        // STARTED.
        run(1, owner);
        assertEquals(Lifecycle.State.STARTED, owner.registry.getCurrentState());
        assertTrue(owner.pauseSent);
        assertFalse(owner.stopSent);

        owner.startedCounter = 0;
        // With both counts at zero, the stop follows the earlier pause and the state reaches
        // CREATED.
        run(1, owner);
        assertEquals(Lifecycle.State.CREATED, owner.registry.getCurrentState());
        assertTrue(owner.stopSent);
    }

    @Test
    public void kind2RepostsTheNotificationOnlyWhileItIsUp() {
        AudioService service = Robolectric.setupService(AudioService.class);
        NotificationManager notifications = service.getSystemService(NotificationManager.class);
        // Before notificationCreated is set, this kind posts nothing under the id that is checked.
        run(2, service);
        assertNull(shadowOf(notifications).getNotification(1124));
        service.notificationCreated = true;
        run(2, service);
        assertNotNull(shadowOf(notifications).getNotification(1124));
    }

    @Test
    public void kind3RunsTheRunnableOnceAndClearsIt() {
        List<String> ran = new ArrayList<>();
        PendingRunnableHolder holder = new PendingRunnableHolder();
        holder.runnable = () -> ran.add("run");
        run(3, holder);
        // The second run finds the holder already cleared and does nothing, so the runnable ran
        // once.
        run(3, holder);
        assertEquals(List.of("run"), ran);
        assertNull(holder.runnable);
    }

    @Test
    public void kind4DrainsInOrderUntilATaskMarksItselfActive() {
        List<String> ran = new ArrayList<>();
        TaskQueue queue = new TaskQueue();
        queue.pendingTasks.add(new QueuedTask(() -> ran.add("first")));
        queue.pendingTasks.add(new QueuedTask(() -> {
            ran.add("second");
            // Setting activeTask inside the second task halts the drain right after it. The first
            // two tasks are removed and the third stays pending.
            queue.activeTask = queue.pendingTasks.get(0);
        }));
        queue.pendingTasks.add(new QueuedTask(() -> ran.add("third")));
        run(4, queue);
        assertEquals(List.of("first", "second"), ran);
        assertEquals(1, queue.pendingTasks.size());
    }

    @Test
    public void kind5DeliversTheReleaseEventThenReleases() {
        EventNotifier notifier = new EventNotifier();
        List<Integer> events = new ArrayList<>();
        notifier.listeners.add((time, eventId, callback) -> events.add(eventId));
        // Kind 5 emits a single event with id 1028 and then releases the listeners, so the later
        // notifyEvent reaches no one.
        run(5, notifier);
        assertEquals(List.of(1028), events);
        notifier.notifyEvent(notifier.createEventTime(), 1, null);
        assertEquals(List.of(1028), events);
    }

    @Test
    public void kind6ResetsAtFiveMinutes() {
        PlaybackState state = new PlaybackState();
        PlaybackMonitor monitor = new PlaybackMonitor(new PlaybackMonitor.Owner(state));
        // 299999 ms leaves the flag clear. 300000 ms, five minutes, is the first value that sets
        // it and zeroes the counter, so the comparison includes the limit.
        monitor.elapsedSinceResetMs = 299999L;
        run(6, monitor);
        assertFalse(state.resetRequested);
        monitor.elapsedSinceResetMs = 300000L;
        run(6, monitor);
        assertTrue(state.resetRequested);
        assertEquals(0L, monitor.elapsedSinceResetMs);
    }

    @Test
    public void kind8PerformsTheWork() {
        List<String> ran = new ArrayList<>();
        run(8, new DeferredWork(() -> ran.add("work")));
        assertEquals(List.of("work"), ran);
    }

    @Test
    public void kind9CompletesAtZeroAndFailsPastIt() {
        CountdownTask cancelled = new CountdownTask(1);
        cancelled.cancelled = true;
        // A cancelled task is left alone, and remaining stays 1.
        run(9, cancelled);
        assertEquals(1, cancelled.remaining);

        CountdownTask task = new CountdownTask(2);
        // Each run takes one tick off. Going from 2 to 1 leaves the task incomplete, 1 to 0
        // completes it, and a third run past zero records an IllegalStateException in failure
        // instead of throwing.
        run(9, task);
        assertFalse(task.completed);
        run(9, task);
        assertTrue(task.completed);
        assertNull(task.failure);
        run(9, task);
        assertTrue(task.failure instanceof IllegalStateException);
    }

    @Test
    public void kind10ThrowsOnANullTarget() {
        // Any non-null target passes; a null one makes the run throw NullPointerException.
        run(10, new callbacks.CallbackTarget());
        try {
            run(10, null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void defaultKindTellsTheListenerAtZeroAndThrowsBelowIt() {
        int[] released = new int[1];
        RefCountedResource resource = new RefCountedResource(2, () -> released[0]++);
        // Each run drops one reference. Going from 2 to 1 tells no one, 1 to 0 calls the listener
        // once, and 0 to -1 throws with the new count as the message.
        run(11, resource);
        assertEquals(0, released[0]);
        run(11, resource);
        assertEquals(1, released[0]);
        try {
            run(11, resource);
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("-1", expected.getMessage());
        }
    }
}

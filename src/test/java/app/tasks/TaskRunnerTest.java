/*
 * Robolectric tests that run TaskRunner with each kind against a matching target and check what
 * happened to that target, gathering callback results in seen. The run helper makes a fresh
 * TaskRunner on every call, so only the target carries state from one run to the next.
 */
package app.tasks;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import activityutil.DeferredAction;
import activityutil.PendingRunner;
import android.app.Activity;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Build;
import androidx.emoji2.text.EmojiCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.google.android.gms.internal.ads.Y1;
import com.ryanheise.audioservice.AudioService;
import counters.PendingCounter;
import data.MessageRepo;
import dispatch.WorkDispatcher;
import emoji.FontMetadataLoader;
import engine.EngineState;
import executors.SerialExecutor;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.platform.q_2;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import listeners.RemovalListener;
import media.PlayerImpl;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import playback.EventCollector;
import queue.TaskQueue;
import queued.QueuedTask;
import refcount.RefCounter;
import session.SessionMetadata;
import shared.EngineHolder;
import shared.KeysMap;
import storage.MetadataStore;
import ui.ControllerHost;
import webview.ReferenceApi;
import webview.ReferenceTracker;
import webview.TrackedReference;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Records what callbacks did, in order; JUnit makes a new instance per test, so each test
     * starts empty.
     */
    private final List<Object> seen = new ArrayList<>();

    private static void run(int kind, Object target) {
        new TaskRunner(kind, target).run();
    }

    @Test
    public void kind0RunsThePendingAction() {
        // Kind 0 is expected to call execute exactly once.
        run(0, (actions.PendingAction) () -> seen.add("done"));
        assertEquals(List.of("done"), seen);
    }

    @Test
    public void kind1RecreatesAnActivityUnlessItIsFinishing() {
        var controller = Robolectric.buildActivity(Activity.class).setup();
        Activity first = controller.get();
        // The new instance is checked only after idling the main looper, where any posted work
        // runs.
        run(1, first);
        shadowOf(getMainLooper()).idle();
        Activity second = controller.get();
        assertNotSame(first, second);

        // Reports level 25 so the recreate is also expected to work below level 28; 35 is set in
        // finally so a failure cannot leave later code on 25.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            run(1, second);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        shadowOf(getMainLooper()).idle();
        Activity third = controller.get();
        assertNotSame(second, third);

        // A finishing activity must not be recreated, so the controller keeps the same instance.
        third.finish();
        run(1, third);
        shadowOf(getMainLooper()).idle();
        assertSame(third, controller.get());
    }

    @Test
    public void kind2CountsDownToCompletionAndRecordsAnExtraCount() {
        PendingCounter counter = new PendingCounter();
        // With one part pending, the first run reaches zero and completes; a second run records an
        // IllegalStateException as failure.
        counter.remaining = 1;
        run(2, counter);
        assertTrue(counter.completed);
        assertNull(counter.failure);
        run(2, counter);
        assertTrue(counter.failure instanceof IllegalStateException);
        // With cancelled set, the count is expected to end at -1 after the three runs.
        counter.cancelled = true;
        run(2, counter);
        assertEquals(-1, counter.remaining);
    }

    @Test
    public void kind3ChecksTheAdObjectIsThere() {
        // A new Y1 passes; a null target throws NullPointerException.
        run(3, new Y1());
        assertThrows(NullPointerException.class, () -> run(3, null));
    }

    @Test
    public void kind4RunsDispatchedWorkInOrderOneAtATime() {
        List<Runnable> handedOn = new ArrayList<>();
        // The executor only records the tasks it is handed, so the test decides when each starts.
        SerialExecutor executor = new SerialExecutor(handedOn::add);
        for (String name : new String[] {"a", "b"}) {
            WorkDispatcher dispatcher = new WorkDispatcher();
            dispatcher.executor = executor;
            dispatcher.work = () -> seen.add(name);
            run(4, dispatcher);
        }
        // Two submissions, but only the first is handed on, because the second waits for the first
        // to end.
        assertEquals(1, handedOn.size());
        // Running the first hands on the second through its finally, which is why index 1 exists
        // now.
        handedOn.get(0).run();
        handedOn.get(1).run();
        assertEquals(List.of("a", "b"), seen);
    }

    @Test
    public void kind5ReleasesOnceAndThrowsOnAnExtraRelease() {
        RefCounter counter = new RefCounter();
        // Starting from one, the first release reaches zero and calls the listener; the second
        // would reach -1 and throws with that count as message.
        counter.count = 1;
        counter.listener = () -> seen.add("released");
        run(5, counter);
        IllegalStateException extra = assertThrows(IllegalStateException.class, () -> run(5, counter));
        assertEquals("-1", extra.getMessage());
        assertEquals(List.of("released"), seen);
    }

    @Test
    public void kind6RefreshesTheAudioNotificationOnlyWhileShown() {
        AudioService service = Robolectric.setupService(AudioService.class);
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // Without notificationCreated nothing is posted under id 1124; once it is set, the same
        // run posts it.
        run(6, service);
        assertNull(shadowOf(manager).getNotification(1124));
        service.notificationCreated = true;
        run(6, service);
        assertNotNull(shadowOf(manager).getNotification(1124));
    }

    @Test
    public void kind7UpdatesTheControllerOnlyWhenItShould() {
        ControllerHost host = new ControllerHost();
        // Logs each ask and answers false the first time and true afterwards, since seen then
        // holds more than one item.
        host.controller = new ui.UpdateController() {
            public boolean shouldUpdate() {
                return seen.add("asked") && seen.size() > 1;
            }

            public void update() {
                seen.add("updated");
            }
        };
        run(7, host);
        run(7, host);
        assertEquals(List.of("asked", "asked", "updated"), seen);
    }

    @Test
    public void kind8DrainsTheQueueUntilATaskBlocksIt() {
        TaskQueue queue = new TaskQueue();
        for (int i = 0; i < 3; i++) {
            QueuedTask task = new QueuedTask();
            int index = i;
            // Task 1 sets the blocker, so draining stops after it and task 2 stays pending.
            task.runnable = () -> {
                seen.add(index);
                queue.blocker = index == 1 ? "blocked" : null;
            };
            queue.pending.add(task);
        }
        run(8, queue);
        assertEquals(List.of(0, 1), seen);
        // Tasks that ran are removed, leaving only task 2.
        assertEquals(1, queue.pending.size());
    }

    @Test
    public void kind9LoadsTheEmojiMetadataOrReportsAMissingFont() throws Exception {
        byte[] emoji = {1, 2, 3, 4};
        // Smallest font Converters accepts: a 12-byte header, one 16-byte table record, a 16-byte
        // meta header, one 12-byte map and 4 data bytes, 60 in all.
        ByteBuffer font = ByteBuffer.allocate(56 + emoji.length);
        font.putInt(0x00010000).putShort((short) 1).putShort((short) 16).putInt(0);
        // Table record: tag equal to META_TAG, checksum 0, offset 28 and length.
        font.putInt(0x6D657461).putInt(0).putInt(28).putInt(28 + emoji.length);
        // Table at 28: version, flags, reserved, one map tagged EMJI_TAG whose data starts 28
        // bytes in, at absolute 56, and runs four bytes.
        font.putInt(1).putInt(0).putInt(0).putInt(1).putInt(0x456D6A69).putInt(28).putInt(emoji.length).put(emoji);
        File file = folder.newFile("emoji.ttf");
        Files.write(file.toPath(), font.array());
        var context = RuntimeEnvironment.getApplication();

        FontMetadataLoader loader = new FontMetadataLoader(context, Uri.fromFile(file));
        loader.loaderCallback = callback;
        run(9, loader);
        // The callback gets a repo whose metadata is exactly the four data bytes, and the loader's
        // callback is cleared afterwards.
        MessageRepo repo = (MessageRepo) seen.get(0);
        assertNotNull(repo.typeface);
        byte[] metadata = new byte[repo.metadata.remaining()];
        repo.metadata.get(metadata);
        assertArrayEquals(emoji, metadata);
        assertNull(loader.loaderCallback);

        var missing = new FontMetadataLoader(context, Uri.fromFile(new File(folder.getRoot(), "no.ttf")));
        missing.loaderCallback = callback;
        // A missing file is reported through onFailed, with the not-found result code in the
        // message.
        run(9, missing);
        assertEquals("fetchFonts result is not OK. (1)", ((Throwable) seen.get(1)).getMessage());
    }

    /**
     * Shared by both loaders; successes and failures land in seen in call order.
     */
    private final EmojiCompat.MetadataRepoLoaderCallback callback = new EmojiCompat.MetadataRepoLoaderCallback() {
        public void onLoaded(MessageRepo loaded) {
            seen.add(loaded);
        }

        public void onFailed(Throwable failure) {
            seen.add(failure);
        }
    };

    @Test
    public void kind10PrefetchesTheEngineFonts() {
        EngineHolder holder = new EngineHolder();
        holder.engineState = new EngineState();
        // Kind 10 is expected to set fontPrefetchRequested on the engine's FlutterJNI.
        holder.engineState.flutterJni = new FlutterJNI();
        run(10, holder);
        assertTrue(holder.engineState.flutterJni.fontPrefetchRequested);
    }

    @Test
    public void kind11DispatchesPauseAndStopOnlyWhenNothingIsResumedOrStarted() {
        ProcessLifecycleOwner owner = new ProcessLifecycleOwner();
        // With one activity started and resumed nothing is dispatched; at zero the registry ends
        // on ON_STOP with both flags set.
        owner.startedCounter = 1;
        owner.resumedCounter = 1;
        run(11, owner);
        assertNull(owner.registry.lastEvent);
        owner.startedCounter = 0;
        owner.resumedCounter = 0;
        run(11, owner);
        assertEquals(Lifecycle.Event.ON_STOP, owner.registry.lastEvent);
        assertTrue(owner.pauseSent && owner.stopSent);
    }

    @Test
    public void kind12RunsThePendingRunnableOnceEvenAfterItThrew() {
        PendingRunner runner = new PendingRunner();
        // Throws on its first run only; a throw leaves the runnable for a retry, and it is cleared
        // once a run completes.
        runner.pendingRunnable = () -> {
            seen.add("ran");
            if (seen.size() == 1) {
                throw new IllegalStateException();
            }
        };
        assertThrows(IllegalStateException.class, () -> run(12, runner));
        run(12, runner);
        run(12, runner);
        assertEquals(List.of("ran", "ran"), seen);
        assertNull(runner.pendingRunnable);
    }

    @Test
    public void kind13PerformsTheDeferredAction() {
        run(13, new DeferredAction(() -> seen.add("performed")));
        assertEquals(List.of("performed"), seen);
    }

    @Test
    public void kind14WritesAMarkedUserIdOnce() throws Exception {
        SessionMetadata session = new SessionMetadata(new MetadataStore(folder.getRoot()), "session");
        File file = new File(folder.getRoot(), "session/user-data.json");
        // Without a mark nothing is written, so the file does not appear.
        run(14, session);
        assertFalse(file.exists());
        // Setting the value with the mark on flags it as unwritten; the run writes it and clears
        // the mark.
        session.userId.set("user-7", true);
        run(14, session);
        assertEquals("user-7", json(file).getString("userId"));
        assertFalse(session.userId.isMarked());
    }

    @Test
    public void kind15WritesMarkedKeysToTheirFile() throws Exception {
        SessionMetadata session = new SessionMetadata(new MetadataStore(folder.getRoot()), "session");
        // Same steps for ordinary and internal keys, to check the file name follows isInternal.
        for (boolean internal : new boolean[] {false, true}) {
            KeysMap keys = new KeysMap(session, internal);
            File file = new File(folder.getRoot(), internal ? "session/internal-keys.json" : "session/keys.json");
            keys.keysRef.getReference().entries.put("level", "3");
            // The run drops a queued write even when nothing is marked, and no file appears.
            keys.queuedWrite.set(() -> { });
            run(15, keys);
            assertFalse(file.exists());
            assertNull(keys.queuedWrite.get());
            // Sets the same map again with the mark on, so only the flag changes.
            keys.keysRef.set(keys.keysRef.getReference(), true);
            run(15, keys);
            assertEquals("3", json(file).getString("level"));
            assertFalse(keys.keysRef.isMarked());
        }
    }

    private static JSONObject json(File file) throws Exception {
        return new JSONObject(Files.readString(file.toPath()));
    }

    @Test
    public void kind16TellsThePlatformObject() {
        // q_2's value is expected to go from true to false.
        q_2 platform = new q_2();
        platform.value = true;
        run(16, platform);
        assertFalse(platform.value);
    }

    @Test
    public void kind17RemovesCollectedReferencesUntilStopped() {
        // The shared lazy Codec decodes the messages kind 17 sends.
        var codec = ReferenceApi.codecLazy.getValue();
        RemovalListener listener = new RemovalListener();
        // Fake messenger: records channel and decoded message, then replies with a three-item
        // error list that is expected to be logged with id 7.
        listener.api = new ReferenceApi((channel, message, reply) -> {
            seen.add(channel);
            seen.add(codec.decodeMessage(message));
            reply.accept(codec.encodeMessage(Arrays.asList("error", "not removed", null)));
        });
        ReferenceTracker tracker = new ReferenceTracker(listener);
        // Enqueues the reference directly, as collection would, so cleanup finds it without a
        // garbage collection.
        track(tracker, 7L).enqueue();
        // Advancing time by one interval lets the first posted cleanup run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(tracker.cleanupInterval));
        assertTrue(tracker.referenceIds.isEmpty() && tracker.strongRefs.isEmpty() && tracker.weakRefs.isEmpty());
        assertTrue(seen.get(0).toString().endsWith("InstanceManager.removeStrongReference"));
        assertEquals(List.of(7L), seen.get(1));
        assertTrue(ShadowLog.getLogsForTag("ReferenceTracker").get(0).msg.contains("7"));
        // After cleaning, the next cleanup is already posted.
        assertTrue(tracker.handler.hasCallbacks(tracker.cleanupRunnable));

        // Once stopped, the run leaves the new reference tracked and posts no further cleanup.
        tracker.stopped = true;
        track(tracker, 8L).enqueue();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(tracker.cleanupInterval));
        assertEquals(1, tracker.referenceIds.size());
        assertFalse(tracker.handler.hasCallbacks(tracker.cleanupRunnable));
    }

    /**
     * Fills all three maps for one id; the strong map keeps the object reachable while the test
     * runs.
     */
    private static TrackedReference track(ReferenceTracker tracker, long id) {
        Object instance = new Object();
        TrackedReference reference = new TrackedReference(instance, tracker.referenceQueue);
        tracker.referenceIds.put(reference, id);
        tracker.strongRefs.put(id, instance);
        tracker.weakRefs.put(id, reference);
        return reference;
    }

    @Test
    public void kind18TellsEachListenerOfTheReleaseThenDropsThem() {
        EventCollector collector = new EventCollector();
        // Listeners are called in insertion order, and then the set is emptied.
        collector.listeners.add(time -> seen.add("first"));
        collector.listeners.add(time -> seen.add("second"));
        run(18, collector);
        assertEquals(List.of("first", "second"), seen);
        assertTrue(collector.listeners.isEmpty());
    }

    @Test
    public void otherKindsTimeOutThePlayerAfterFiveMinutes() {
        PlayerImpl player = new PlayerImpl();
        // 299999 ms stays under the limit; 300000 ms, five minutes, sets timeoutReached and resets
        // elapsedMs to 0.
        player.elapsedMs = 299_999;
        run(19, player);
        assertFalse(player.holder.state.timeoutReached);
        player.elapsedMs = 300_000;
        run(19, player);
        assertTrue(player.holder.state.timeoutReached);
        assertEquals(0, player.elapsedMs);
    }
}

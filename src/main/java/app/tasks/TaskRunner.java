/*
 * Runs one of many small deferred jobs on a single target object, with the job chosen by an
 * integer kind, so one Runnable class can be handed to handlers or executors for unrelated work.
 * run() switches on kind and casts target to the type that case expects. It then either does the
 * job inline or calls one of two private helpers for the longer jobs, which load emoji font
 * metadata and write changed key data. Several cases read a marked reference under a lock, clear
 * its mark, and do the slow write only after the lock is released. Any kind outside 0 through 18
 * falls to the default case, which treats target as a player.
 */
package app.tasks;

import actions.PendingAction;

import activityutil.DeferredAction;
import activityutil.PendingRunner;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.provider.FontsContract;

import androidx.emoji2.text.EmojiCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import callbacks.CallbackTask;

import com.google.android.gms.internal.ads.Y1;
import com.ryanheise.audioservice.AudioService;

import counters.PendingCounter;

import data.MessageRepo;

import dispatch.WorkDispatcher;

import emoji.FontMetadataLoader;

import files.BufferMapper;

import fonts.FontResult;

import io.flutter.plugin.platform.q_2;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import listeners.RemovalListener;

import media.PlayerImpl;

import messaging.Codec;
import messaging.MessageSender;

import playback.EventCollector;
import playback.EventDispatch;

import posting.PostedTask;

import queue.TaskQueue;

import queued.QueuedTask;

import recreate.ActivityRelauncher;
import recreate.LifecycleWatcher;

import refcount.RefCounter;

import replies.ReplyHandler;

import results.IdCallback;

import session.SessionMetadata;

import shared.EngineHolder;
import shared.KeysMap;

import storage.KeyValueMap;

import typeface.TypefaceFactory;

import ui.ControllerHost;
import ui.UpdateController;

import util.Converters;

import webview.ReferenceApi;
import webview.ReferenceTracker;
import webview.TrackedReference;

/**
 * Runnable that performs one of several deferred tasks on {@code target}, selected by {@code kind}.
 */
public final class TaskRunner implements Runnable {
    /**
     * Selects the branch in run(). Any value outside 0 through 18 goes to the default branch
     * rather than failing.
     */
    public final int kind;
    /**
     * The object the job acts on. Its runtime type must match the cast in the branch for kind, or
     * run() throws ClassCastException.
     */
    public final Object target;

    public TaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fetches font info, builds a typeface and a metadata repo from it, and reports the result to
     * the loader's callback. It returns without fetching if the callback is already null. On
     * success the callback gets onLoaded, and any exception in fetching or building gets onFailed
     * instead. cleanUp runs after either outcome.
     */
    private final void loadEmojiFont() {
        FontMetadataLoader loader = (FontMetadataLoader) this.target;
        // The callback is read under the loader's lock because another thread may clear it.
        synchronized (loader.lock) {
            if (loader.loaderCallback == null) {
                return;
            }
        }
        try {
            FontResult fontInfo = loader.retrieveFontInfo();
            int resultCode = fontInfo.resultCode;
            if (resultCode == FontsContract.Columns.RESULT_CODE_FONT_UNAVAILABLE) {
                synchronized (loader.lock) {
                }
            }
            // Any result code other than OK, including font unavailable, becomes an exception that
            // reaches the outer catch and so reports onFailed.
            if (resultCode != FontsContract.Columns.RESULT_CODE_OK) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }
            MessageRepo metadataRepo;
            try {
                // Trace sections nest here. Each catch ends its own section before rethrowing, so
                // begin and end calls stay balanced when building fails partway.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                Context context = loader.context;
                FontResult[] fonts = new FontResult[]{fontInfo};
                Trace.beginSection(androidx.tracing.Trace.truncatedTraceSectionLabel("TypefaceCompat.createFromFontInfo"));
                Typeface typeface;
                try {
                    typeface = TypefaceFactory.impl.createFromFonts(context, fonts, 0);
                } catch (Throwable th) {
                    Trace.endSection();
                    throw th;
                }
                Trace.endSection();
                MappedByteBuffer mappedBuffer = BufferMapper.mapReadOnly(loader.context, fontInfo.uri);
                // Both the mapped font file and the typeface are required, because the repo pairs
                // the typeface with metadata parsed from that buffer.
                if (mappedBuffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    metadataRepo = new MessageRepo(typeface, Converters.readMetadataList(mappedBuffer));
                } catch (Throwable th) {
                    Trace.endSection();
                    throw th;
                }
                Trace.endSection();
            } catch (Throwable th) {
                Trace.endSection();
                throw th;
            }
            Trace.endSection();
            // The callback is read again under the lock because it may have been cleared while the
            // font was being built. If it was, the finished repo is dropped.
            synchronized (loader.lock) {
                EmojiCompat.MetadataRepoLoaderCallback callback = loader.loaderCallback;
                if (callback != null) {
                    callback.onLoaded(metadataRepo);
                }
            }
            loader.cleanUp();
        } catch (Throwable th2) {
            synchronized (loader.lock) {
                EmojiCompat.MetadataRepoLoaderCallback failureCallback = loader.loaderCallback;
                if (failureCallback != null) {
                    failureCallback.onFailed(th2);
                }
            }
            loader.cleanUp();
        }
    }

    /**
     * Writes key data only when the mark on keysRef shows a change. The snapshot is taken and the
     * mark cleared under the locks, and the storage write happens after both locks are released.
     */
    private final void writeMarkedKeys() {
        KeysMap keysMap = (KeysMap) this.target;
        Map unmodifiableMap = null;
        keysMap.queuedWrite.set(null);
        synchronized (keysMap) {
            if (keysMap.keysRef.isMarked()) {
                KeyValueMap keyValues = keysMap.keysRef.getReference();
                synchronized (keyValues) {
                    // The copy is made while holding the values' own lock, so edits made after
                    // this point do not change the map being written.
                    unmodifiableMap = Collections.unmodifiableMap(new HashMap(keyValues.entries));
                }
                // Keeps the same reference but clears its mark, so a later run with no new change
                // writes nothing.
                keysMap.keysRef.set(keysMap.keysRef.getReference(), false);
            }
        }
        // A null map means the mark was clear, so storage is not touched.
        if (unmodifiableMap != null) {
            SessionMetadata metadata = keysMap.metadata;
            metadata.store.writeKeyData(metadata.sessionId, unmodifiableMap, keysMap.isInternal);
        }
    }

    @Override
    public final void run() {
        int taskKind = this.kind;
        String userId = null;
        Object obj = this.target;
        int userIdChanged = 0;
        switch (taskKind) {
            case 0:
                ((PendingAction) obj).execute();
                return;
            case 1:
                // Recreates the activity unless it is finishing. From P on, recreate() is called
                // directly. Older versions try the reflective path below first.
                Activity activity = (Activity) obj;
                if (!activity.isFinishing()) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    if (sdkInt >= Build.VERSION_CODES.P) {
                        activity.recreate();
                    } else {
                        boolean needsRelaunchCall = sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1;
                        Method relaunchMethod = ActivityRelauncher.relaunchMethod;
                        // On O and O_MR1 the reflective path needs the relaunch method, and on
                        // every version it needs at least one stop method. Without them, execution
                        // drops to the plain recreate() at the end.
                        if (!needsRelaunchCall || relaunchMethod != null) {
                            if (ActivityRelauncher.stopMethod != null || ActivityRelauncher.fallbackStopMethod != null) {
                                // Relaunch through the activity thread via reflection; any failure falls back to recreate().
                                try {
                                    Object token = ActivityRelauncher.tokenField.get(activity);
                                    if (token != null) {
                                        Object activityThread = ActivityRelauncher.threadField.get(activity);
                                        if (activityThread != null) {
                                            Application application = activity.getApplication();
                                            // The watcher is registered before the relaunch. The
                                            // task posted afterward with kind 2 is queued on both
                                            // the success path and the failure path.
                                            LifecycleWatcher watcher = new LifecycleWatcher(activity);
                                            application.registerActivityLifecycleCallbacks(watcher);
                                            Handler handler = ActivityRelauncher.mainHandler;
                                            handler.post(new PostedTask(watcher, 1, token));
                                            try {
                                                if (needsRelaunchCall) {
                                                    relaunchMethod.invoke(activityThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                                } else {
                                                    activity.recreate();
                                                }
                                            } catch (Throwable th) {
                                                handler.post(new PostedTask(application, 2, watcher));
                                                throw th;
                                            }
                                            handler.post(new PostedTask(application, 2, watcher));
                                            // Returns here so the fallback recreate() below does
                                            // not run a second time.
                                            return;
                                        }
                                    }
                                } catch (Throwable unused) {
                                }
                            }
                        }
                        // Reached when the reflective members are missing, the token or thread is
                        // null, or any reflective call threw.
                        activity.recreate();
                    }
                }
                return;
            case 2:
                // Counts down one pending unit under the lock and does nothing once cancelled.
                // Reaching exactly zero completes the counter. Going below zero, for example 0 - 1
                // = -1, records an IllegalStateException as the failure instead.
                PendingCounter counter = (PendingCounter) obj;
                synchronized (counter.lock) {
                    if (!counter.cancelled) {
                        long remaining = counter.remaining - 1;
                        counter.remaining = remaining;
                        if (remaining <= 0) {
                            if (remaining < 0) {
                                IllegalStateException illegalStateException = new IllegalStateException();
                                // Taking the same lock again is allowed because Java monitors are
                                // reentrant.
                                synchronized (counter.lock) {
                                    counter.failure = illegalStateException;
                                }
                            } else {
                                counter.complete();
                            }
                        }
                    }
                }
                return;
            case 3:
                ((Y1) obj).getClass();
                return;
            case 4:
                WorkDispatcher dispatcher = (WorkDispatcher) obj;
                // Wraps the dispatcher in a kind-7 CallbackTask and runs it on the dispatcher's
                // executor rather than on this thread.
                CallbackTask callbackTask = new CallbackTask(7, dispatcher);
                dispatcher.executor.execute(callbackTask);
                return;
            case 5:
                // Releases one reference without locking. A count of 1 becomes 0 and fires
                // onReleased on the listener. A count already at 0 becomes -1 and throws with that
                // value.
                RefCounter refCounter = (RefCounter) obj;
                int count = refCounter.count - 1;
                refCounter.count = count;
                if (count <= 0) {
                    if (count < 0) {
                        throw new IllegalStateException(String.valueOf(refCounter.count));
                    }
                    refCounter.listener.onReleased();
                }
                return;
            case 6:
                AudioService audioService = (AudioService) obj;
                // Posts the notification again under the same id, which replaces the shown one,
                // but only if a notification was created earlier.
                if (audioService.notificationCreated) {
                    ((NotificationManager) audioService.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1124, audioService.buildNotification());
                }
                return;
            case 7:
                UpdateController controller = ((ControllerHost) obj).controller;
                // Applies an update only when the controller reports that one is due.
                if (controller.shouldUpdate()) {
                    controller.update();
                    return;
                }
                return;
            case 8:
                // Run queued tasks in order until the queue is empty or blocked.
                while (true) {
                    TaskQueue taskQueue = (TaskQueue) obj;
                    ArrayList<QueuedTask> pending = taskQueue.pending;
                    // The queue and blocker are re-read on every pass, so a blocker set while a
                    // task runs stops the loop. The head is removed only after it runs, so a task
                    // that throws stays at the head and its exception leaves run().
                    if (!pending.isEmpty() && taskQueue.blocker == null) {
                        pending.get(0).runnable.run();
                        pending.remove(0);
                    } else {
                        return;
                    }
                }
            case 9:
                loadEmojiFont();
                return;
            case 10:
                ((EngineHolder) obj).engineState.flutterJni.prefetchDefaultFontManager();
                return;
            case 11:
                // Sends ON_PAUSE when no activity is resumed. It then sends ON_STOP when none is
                // started and a pause has been sent. With resumed 0 and started 0, both events go
                // out in that order. With resumed 0 and started 1, only ON_PAUSE goes out.
                ProcessLifecycleOwner lifecycleOwner = (ProcessLifecycleOwner) obj;
                int resumedCount = lifecycleOwner.resumedCounter;
                LifecycleRegistry registry = lifecycleOwner.registry;
                if (resumedCount == 0) {
                    // ON_STOP below needs pauseSent, which is set whenever ON_PAUSE is dispatched here.
                    lifecycleOwner.pauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (lifecycleOwner.startedCounter == 0 && lifecycleOwner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    lifecycleOwner.stopSent = true;
                    return;
                }
                return;
            case 12:
                PendingRunner pendingRunner = (PendingRunner) obj;
                // Runs the stored runnable once and clears the field afterwards. If the runnable
                // throws, the field is left set.
                Runnable runnable = pendingRunner.pendingRunnable;
                if (runnable != null) {
                    runnable.run();
                    pendingRunner.pendingRunnable = null;
                    return;
                }
                return;
            case 13:
                DeferredAction.perform((DeferredAction) obj);
                return;
            case 14:
                SessionMetadata sessionMetadata = (SessionMetadata) obj;
                // Follows the same pattern as writeMarkedKeys. The id is taken and unmarked under
                // its own lock, and it is written to storage only if it was marked, after the lock
                // is released.
                synchronized (sessionMetadata.userId) {
                    if (sessionMetadata.userId.isMarked()) {
                        userId = sessionMetadata.userId.getReference();
                        sessionMetadata.userId.set(userId, false);
                        userIdChanged = 1;
                    }
                }
                // The int acts as a flag: 1 means a marked id was taken above.
                if (userIdChanged != 0) {
                    sessionMetadata.store.writeUserId(sessionMetadata.sessionId, userId);
                    return;
                }
                return;
            case 15:
                writeMarkedKeys();
                return;
            case 16:
                ((q_2) obj).e(false);
                return;
            case 17:
                // Skipped entirely once the tracker is stopped, which also ends the rescheduling
                // at the bottom of this branch.
                ReferenceTracker tracker = (ReferenceTracker) obj;
                if (!tracker.stopped) {
                    // Drain collected references and tell the other side to drop their strong references.
                    while (true) {
                        // Polling returns null once no collected references remain, which ends the
                        // drain loop.
                        TrackedReference trackedReference = (TrackedReference) tracker.referenceQueue.poll();
                        if (trackedReference == null) {
                            break;
                        }
                        // A null id means this reference is no longer in the id map, so its maps
                        // are left alone and no message is sent.
                        Long id = tracker.referenceIds.remove(trackedReference);
                        if (id != null) {
                            long idValue = id.longValue();
                            tracker.strongRefs.remove(id);
                            tracker.weakRefs.remove(id);
                            RemovalListener removalListener = tracker.listener;
                            IdCallback idCallback = new IdCallback(idValue, 1);
                            ReferenceApi referenceApi = removalListener.api;
                            Codec codec = ReferenceApi.codecLazy.getValue();
                            MessageSender messenger = referenceApi.messenger;
                            // Sends the id as a one-element list on the named channel. The reply
                            // is passed to a handler that wraps the same id.
                            new MessageRepo(messenger, "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference", codec, null, 24).send(Converters.listOf(id), new ReplyHandler(5, idCallback));
                        }
                    }
                    // Schedules the cleanup task again after the tracker's interval, so draining
                    // repeats until the tracker is stopped.
                    tracker.handler.postDelayed(tracker.cleanupRunnable, tracker.cleanupInterval);
                    return;
                }
                return;
            case 18:
                EventCollector collector = (EventCollector) obj;
                // Sends one event stamped with the current event time, and only after that
                // releases the listeners.
                collector.sendEvent(collector.currentEventTime(), 1028, new EventDispatch(6));
                collector.listeners.release();
                return;
            default:
                PlayerImpl player = (PlayerImpl) obj;
                // Once elapsed time reaches 300000, this sets the timeout flag on the holder's
                // state and resets elapsed to 0. For example, 300000 triggers it and 299999 leaves
                // everything unchanged.
                if (player.elapsedMs >= 300000) {
                    player.holder.state.timeoutReached = true;
                    player.elapsedMs = 0L;
                    return;
                }
                return;
        }
    }
}

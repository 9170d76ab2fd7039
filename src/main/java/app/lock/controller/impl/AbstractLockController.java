/*
 * Runs a PollingTask on a single-thread executor and, as that task's ChannelListener, passes each
 * session update through an RSSI filter and EventClassifier before it reaches the listener.
 * Application and bootloader key events are reported once per address per session unless repeats
 * were requested. Lock status sources are looked up in the repository on a new thread and passed
 * to onStatus. The scope set by start decides which of the two kinds pass, and start replaces any
 * session already running. The listener and repository must be set before updates arrive, or those
 * events are dropped.
 */
package app.lock.controller.impl;

import app.device.info.ResourceInfo;
import app.device.info.ResourceInfoFactory;
import app.lock.controller.LockController;
import app.lock.controller.error.LockException;
import app.lock.controller.impl.event.EventClassifier;
import app.lock.event.EventListener;
import app.lock.event.EventSource;
import app.lock.event.LockEvent;
import app.lock.event.factory.LockDetailsFactory;
import app.key.poll.PollingTask;
import app.net.channel.Channel;
import app.net.channel.ChannelListener;
import app.net.channel.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class AbstractLockController implements LockController, ChannelListener {
    protected Channel adapter;
    protected ResourceInfoFactory keyRepository;
    private EventListener listener;
    private PollingTask pollingTask;

    private Future<Void> pollingFuture;
    private ControlScope scope;
    /**
     * The default floor is -100, and readings at or above it pass isRssiAllowed.
     */
    protected int rssiThreshold = -100;
    private Boolean reportRepeats = false;
    /**
     * While this is false, dispatchStatus also reports names the repository does not know, with a
     * null payload.
     */
    private Boolean requireKnownType = false;
    /**
     * Key addresses already reported; cleared on every session start, so a restart reports them again.
     */
    private ArrayList<String> seenIds = new ArrayList<>();
    /**
     * There is a single worker thread, so startSession stops the previous polling task before it
     * submits a new one.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private EventClassifier classifier = new EventClassifier();

    /**
     * The comparison is inclusive: with a threshold of -70, a reading of -70 passes and -71 is
     * rejected.
     */
    private Boolean isRssiAllowed(int rssi) {
        return (rssi >= rssiThreshold);
    }

    /**
     * Each status event runs this on its own thread, so onStatus may be called from several
     * threads at once.
     */
    private void dispatchStatus(EventSource source) {
        ResourceInfo info = keyRepository.create(source.getName());
        if (!requireKnownType || info != null)
        listener.onStatus(source, LockDetailsFactory.create(info));
    }

    private void handleEvent(Session session) {
        // Updates that arrive while no listener is set are dropped, not queued.
        if (listener == null) {
            return;
        }

        if (!isRssiAllowed(session.getRssi())) {
            return;
        }

        // scope stays null until start runs, so both flags are false before then.
        boolean permitKey = (scope == ControlScope.KEY || scope == ControlScope.ALL);
        boolean permitLock = (scope == ControlScope.LOCK || scope == ControlScope.ALL);

        List events = classifier.parseEvents(session);
        if (events == null) {
            return;
        }

        for (Object event: events) {
            boolean isKey = (event instanceof LockEvent);
            boolean isLock = (event instanceof EventSource);

            // An object of neither kind ends processing of the whole list, not just this element.
            if (!isKey && !isLock) {
                return;
            }

            if (isKey && permitKey) {
                // Every branch of this switch returns, so at most one key event is handled per
                // update.
                switch (((LockEvent) event).getRole()) {
                    case APPLICATION:
                    case BOOTLOADER:
                        // Unless reportRepeats is set, report each lock's application/bootloader event only once.
                        if (!(reportRepeats)) {
                            // This is a linear search over the seen addresses, and a duplicate
                            // returns before it reaches the listener.
                            if (seenIds.contains(((LockEvent) event).getAddress())) {
                                return;
                            }
                            seenIds.add(((LockEvent) event).getAddress());
                        }
                        listener.onEvent((LockEvent) event);
                        return;
                    default:
                        return;
                }
            }

            // Decorate with key type info if available in the repo.
            if (event instanceof EventSource) {

                if (keyRepository != null && permitLock) {
                    // Each status gets its own thread, which keeps the repository lookup off the
                    // caller of onUpdate.
                    new Thread(() -> dispatchStatus((EventSource) event)).start();
                }
            }
        }
    }

    private void startSession() throws LockException {
        // Stopping first blocks until the old task has ended, and only then is a new one
        // submitted.
        if (pollingTask != null) {
            stop();
        }
        if (adapter != null && adapter.isOpen()) {
            adapter.close();
        }

        // Clearing the list here means keys seen in an earlier session are reported again.
        seenIds.clear();
        pollingTask = new PollingTask(adapter, this);
        pollingFuture = executor.submit(pollingTask);
    }

    @Override
    public void setRssiThreshold(int rssiThreshold) {
        // Zero is accepted, while any positive value, such as 5, throws.
        if (rssiThreshold > 0) {
            throw new IllegalArgumentException("Rssi Value must be a negative value");
        }
        this.rssiThreshold = rssiThreshold;
    }


    @Override
    public void start(Boolean reportRepeats) throws LockException {
        this.reportRepeats = reportRepeats;
        // Only KEY is set here, so permitLock stays false and lock statuses are not dispatched.
        scope = ControlScope.KEY;
        startSession();
    }

    @Override
    public boolean isBluetoothEnabled() {
        // The adapter must already be set, because a null adapter throws NullPointerException.
        return adapter.isEnabled();
    }

    @Override
    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpen(Channel channel) {

    }

    @Override
    public void onUpdate(Channel channel, Session session) {
        handleEvent(session);
    }

    @Override
    public void onClose(Channel channel) {

    }

    @Override
    public void stop() throws LockException {
        // Signals the task, then blocks in get until it ends. If get throws, the fields stay set,
        // and the wrapped LockException carries only the message.
        if (pollingTask != null && pollingFuture != null) {
            try {
                pollingTask.stop();
                pollingFuture.get();
                pollingTask = null;
                pollingFuture = null;
            } catch (InterruptedException | ExecutionException ex) {
                throw new LockException(ex.getMessage());
            }
        }
    }

    enum ControlScope {
        KEY, LOCK, ALL
    }

}

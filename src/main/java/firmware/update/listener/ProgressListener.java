package firmware.update.listener;

/**
 * Observer interface notified when a firmware update progresses.
 */
public interface ProgressListener {
    void start();
    void onProgress(int totalSize, int uploaded);
    void onComplete();
    void onAbort();
}

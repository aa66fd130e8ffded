package lan;

/**
 * Runs construct() on a new thread once start() is called.
 */
abstract class SwingWorker {
    private Thread thread;

    public SwingWorker() {
        thread = new Thread(new Runnable() {
            public void run() {
                construct();
            }
        });
    }

    public abstract Object construct();

    /**
     * Thread.start() throws if called a second time, so each worker can be started only once.
     */
    public void start() {
        thread.start();
    }
}

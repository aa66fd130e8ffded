package lan;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a new thread and then finished() on the event
 * dispatching thread. get() waits for and returns the value of construct().
 */
abstract class SwingWorker {
    private Object value;
    private Thread thread;

    public SwingWorker() {
        thread = new Thread(new Runnable() {
            public void run() {
                try {
                    setValue(construct());
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            finished();
                        }
                    });
                }
            }
        });
    }

    public abstract Object construct();

    public void finished() {
    }

    public Object get() {
        while (true) {
            Thread t = thread;
            if (t == null) {
                return getValue();
            }
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
            thread = null;
        }
    }

    public void start() {
        Thread t = thread;
        if (t != null) {
            t.start();
        }
    }

    private synchronized Object getValue() {
        return value;
    }

    private synchronized void setValue(Object x) {
        value = x;
    }
}

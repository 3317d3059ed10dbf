package oracle.jdevimpl.webapp.css.model;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import oracle.javatools.util.Log;

/**
 * Runs callables on a single background thread, so tasks never run concurrently.
 */
public class CSSModelExecutor<T> {

    private ScheduledExecutorService executor;
    
    /**
     * Static, so thread names keep counting across all executors: CSS-0, CSS-1 and so on.
     */
    private static final AtomicInteger count = new AtomicInteger();
    
    private static final Log LOG = new Log("CSS");
    
    public CSSModelExecutor() {
        // use our factory to create our threads in which we can trap unhandled 
        // exceptions among other things.
        ThreadFactory threadFactory = new ModelThreadFactory();
        
        // our executor can run only one thread at a time
        executor = Executors.newSingleThreadScheduledExecutor(threadFactory);
    }

    public Future<T> submit(Callable<T> callable) {
        LOG.trace("submitting {0}", callable);
        return executor.submit(callable);
    }

    public ScheduledFuture<T> schedule(Callable<T> callable, long 
            timeout, TimeUnit timeUnit) {
        LOG.trace("submitting {0}", callable);
        return executor.schedule(callable, timeout, timeUnit);
    }

    private static class ModelThreadFactory implements ThreadFactory {

        /**
         * Constructs a new {@code Thread}.  Implementations may also initialize
         * priority, name, daemon status, {@code ThreadGroup}, etc.
         *
         * @param r a runnable to be executed by new thread instance
         * @return constructed thread
         */
        @Override
        public Thread newThread(Runnable r) {
            return new ModelThread(r, "CSS-" + count.getAndIncrement());
        }

    }

    private static class ModelThread extends Thread implements Thread.UncaughtExceptionHandler {

        public ModelThread(Runnable r, String name) {
            super(r, name);
            // MIN_PRIORITY + 1 is 2, below the normal priority of 5.
            setUncaughtExceptionHandler(this);
            // one point above minimum priority
            setPriority(Thread.MIN_PRIORITY + 1);
        }

        @Override
        public void run() {
            super.run();
        }

        /**
         * Method invoked when the given thread terminates due to the
         * given uncaught exception.
         * <p>Any exception thrown by this method will be ignored by the
         * Java Virtual Machine.
         *
         * @param t the thread
         * @param e the exception
         */
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Tasks passed to submit or schedule keep their exceptions in the returned Future.
            // Only throwables escaping outside a task reach here, and they are logged.
            Log.error("uncaught exception in thread {0}: {1}", t, e);
        }
    }

}

/*
 * Stand-in for the audit framework's dependency: something outside the file its audit result rests
 * on; tracked (attach) while the result is kept, and its change audits the file again.
 */
package oracle.jdeveloper.audit.model;

public abstract class Dependency
{
    /** Told when a tracked dependency changes. */
    public interface Listener
    {
        void dependencyChanged(Dependency dependency, boolean possibleSequence);
    }

    private volatile Listener _listener;

    protected abstract void attach();

    protected abstract void detach();

    protected abstract String getShortDescription();

    /** Tells the audit result holding d that it changed; possibleSequence: more changes may follow at once. */
    public void fireDependencyChanged(Dependency d, boolean possibleSequence)
    {
        Listener listener = _listener;
        if (listener != null)
        {
            listener.dependencyChanged(d, possibleSequence);
        }
    }

    /** Called by the audit when it keeps the result holding this dependency. */
    public final void startTracking(Listener listener)
    {
        _listener = listener;
        attach();
    }

    /** Called by the audit when it drops the result. */
    public final void stopTracking()
    {
        detach();
        _listener = null;
    }

    public String toString()
    {
        return getShortDescription();
    }
}

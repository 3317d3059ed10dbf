package oracle.jdevimpl.webapp.css.model;

/**
 * A task executed on a <code>CSSModel</code> when one is available
 * for a <code>TextNode</code>.
 */
public abstract class CSSModelTask  {
    /**
     * Called with the buffer read lock held, receiving the current model and the input registered
     * with the task.
     */
    public abstract void execute( Object model, Object input );
}

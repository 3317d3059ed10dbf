package oracle.jdevimpl.webapp.css.model;

import java.util.List;

import oracle.ide.model.TextNode;

/**
 * Callers take readLock first, pass that same lock to generateFragments, and then hand it back to
 * readUnlock for the same node.
 */
public interface CSSFragmentGenerator {
    /**
     * Locate an appropriate lock for a given text node
     * @param source
     * @return an instance that can be used as a lock for a text node
     */
    public Object readLock( TextNode source );
    
    /**
     * Creates fragments for a given source text node
     * @param source
     * @param oLock
     * @return the fragments for this text node
     */
    public List<int[]> generateFragments( TextNode source, Object oLock);
    
    /**
     * Release a previously-acquired lock.
     * @param source
     * @param oLock
     */
    public void readUnlock( TextNode source, Object oLock );
}

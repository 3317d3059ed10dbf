/*
 * Locks a standalone node's text buffer for reading, acquiring and releasing the buffer around
 * each lock call; the token is always null, and generateFragments returns null rather than a list.
 */
package oracle.jdevimpl.webapp.css.model;

import java.util.List;

import oracle.ide.model.TextNode;

public class StandaloneCSSFragmentGenerator implements CSSFragmentGenerator {
    
    public Object readLock(TextNode node) {
        node.acquireTextBuffer().readLock();
        // The buffer is released right after locking, but its read lock stays held until
        // readUnlock.
        node.releaseTextBuffer();
        return null;
    }

    public List<int[]> generateFragments(TextNode textNode, Object token) {
        return null;
    }

    public void readUnlock(TextNode node, Object token) {
        node.acquireTextBuffer().readUnlock();
        node.releaseTextBuffer();
    }

}

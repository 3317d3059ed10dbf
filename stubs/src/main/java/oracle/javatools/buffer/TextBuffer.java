/* Stand-in for the host's editable text buffer API: edits, locks, change id, marks and listeners. */
package oracle.javatools.buffer;

import javax.swing.undo.UndoableEdit;

public interface TextBuffer extends ReadTextBuffer
{
    /** Attribute codes passed to TextBufferListener.attributeUpdate. */
    int ATTRIBUTE_EOL = 1;
    int ATTRIBUTE_READ_ONLY = 2;
    int ATTRIBUTE_RELOAD_START = 3;
    int ATTRIBUTE_RELOAD_END = 4;
    int ATTRIBUTE_MODIFIED = 5;

    /** Values of getLockStatus for the calling thread. */
    int LOCK_NONE = 0;
    int LOCK_WRITE = 1;
    int LOCK_READ = 2;

    boolean tryReadLock();

    void writeLock();

    void writeUnlock();

    int getLockStatus();

    void beginEdit();

    UndoableEdit endEdit();

    UndoableEdit insert(int offset, char[] data);

    UndoableEdit remove(int offset, int length);

    String getEOLType();

    int getChangeId();

    boolean isModified();

    void clearModified();

    boolean isReadOnly();

    void setReadOnly(boolean readOnly);

    OffsetMark addOffsetMark(int offset);

    void removeOffsetMark(OffsetMark mark);

    void addTextBufferListener(TextBufferListener listener);

    void removeTextBufferListener(TextBufferListener listener);

    void addWriteLockRequestListener(WriteLockRequestListener listener);

    void removeWriteLockRequestListener(WriteLockRequestListener listener);
}

/*
 * Stand-in for the host's text buffer implementation: the text of one file in memory, with reentrant
 * read/write locks (the thread that holds the read lock may also write, as long as no other thread reads),
 * a change id, modified and read-only flags, edits grouped into undoable CompoundEdits, listeners,
 * offset marks that follow edits and a line map. Line ends are kept as '\n'; getEOLType is the file's.
 */
package oracle.javatools.buffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class BasicTextBuffer implements TextBuffer, ReadWriteLock
{
    private final StringBuilder _text = new StringBuilder();
    private String _eol = "\n";
    private int _changeId = 1;
    private boolean _modified;
    private boolean _readOnly;

    private Thread _writer;
    private int _writeCount;
    private final Map<Thread, Integer> _readers = new HashMap<Thread, Integer>();

    private CompoundEdit _compound;
    private int _editDepth;
    private int _compoundCount;

    private final List<Mark> _marks = new ArrayList<Mark>();
    private int[] _lineStarts;

    private final List<TextBufferListener> _listeners = new CopyOnWriteArrayList<TextBufferListener>();
    private final List<WriteLockRequestListener> _writeRequestListeners =
        new CopyOnWriteArrayList<WriteLockRequestListener>();

    public BasicTextBuffer(String text)
    {
        _eol = detectEOL(text);
        _text.append(normalize(text));
    }

    /**
     * Replaces the whole text (a reload from the file): listeners get reload start (3) and end (4)
     * around the remove and insert, and the buffer is left unmodified.
     */
    public void setText(String text)
    {
        writeLock();
        try
        {
            fireAttribute(ATTRIBUTE_RELOAD_START);
            String eol = detectEOL(text);
            if (!eol.equals(_eol))
            {
                _eol = eol;
                fireAttribute(ATTRIBUTE_EOL);
            }
            if (_text.length() > 0)
            {
                doRemove(0, _text.length());
            }
            String s = normalize(text);
            if (s.length() > 0)
            {
                doInsert(0, s.toCharArray());
            }
            clearModified();
            fireAttribute(ATTRIBUTE_RELOAD_END);
        }
        finally
        {
            writeUnlock();
        }
    }

    /** The whole text with the file's line separators, as it is saved. */
    public String getText()
    {
        readLock();
        try
        {
            return "\n".equals(_eol)? _text.toString(): _text.toString().replace("\n", _eol);
        }
        finally
        {
            readUnlock();
        }
    }

    private static String detectEOL(String text)
    {
        int i = text.indexOf('\n');
        int r = text.indexOf('\r');
        if (r >= 0 && (i < 0 || r < i))
        {
            return i == r + 1? "\r\n": "\r";
        }
        return i >= 0? "\n": System.lineSeparator();
    }

    private static String normalize(String text)
    {
        return text.indexOf('\r') < 0? text: text.replace("\r\n", "\n").replace('\r', '\n');
    }

    // ------------------------------------------------------------------ reading

    public int getLength()
    {
        readLock();
        try
        {
            return _text.length();
        }
        finally
        {
            readUnlock();
        }
    }

    public char getChar(int offset)
    {
        readLock();
        try
        {
            return _text.charAt(offset);
        }
        finally
        {
            readUnlock();
        }
    }

    public String getString(int offset, int length)
    {
        readLock();
        try
        {
            return _text.substring(offset, offset + length);
        }
        finally
        {
            readUnlock();
        }
    }

    public String getEOLType()
    {
        return _eol;
    }

    public int getChangeId()
    {
        return _changeId;
    }

    public boolean isModified()
    {
        return _modified;
    }

    public void clearModified()
    {
        setModified(false);
    }

    private void setModified(boolean modified)
    {
        if (_modified != modified)
        {
            _modified = modified;
            fireAttribute(ATTRIBUTE_MODIFIED);
        }
    }

    public boolean isReadOnly()
    {
        return _readOnly;
    }

    public void setReadOnly(boolean readOnly)
    {
        if (_readOnly != readOnly)
        {
            _readOnly = readOnly;
            fireAttribute(ATTRIBUTE_READ_ONLY);
        }
    }

    // ------------------------------------------------------------------ locks

    public synchronized void readLock()
    {
        Thread me = Thread.currentThread();
        boolean interrupted = false;
        while (_writer != null && _writer != me)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                interrupted = true;
            }
        }
        _readers.merge(me, 1, Integer::sum);
        if (interrupted)
        {
            me.interrupt();
        }
    }

    public synchronized boolean tryReadLock()
    {
        Thread me = Thread.currentThread();
        if (_writer != null && _writer != me)
        {
            return false;
        }
        _readers.merge(me, 1, Integer::sum);
        return true;
    }

    public synchronized void readUnlock()
    {
        Thread me = Thread.currentThread();
        Integer count = _readers.get(me);
        if (count == null)
        {
            throw new IllegalStateException("read lock not held");
        }
        if (count == 1)
        {
            _readers.remove(me);
            notifyAll();
        }
        else
        {
            _readers.put(me, count - 1);
        }
    }

    /**
     * Tells the WriteLockRequestListeners first (so that a reader, e.g. a parse, can stop), then waits
     * until no other thread holds a lock. A thread holding only the read lock gets the write lock as
     * soon as it is the only reader.
     */
    public void writeLock()
    {
        Thread me = Thread.currentThread();
        synchronized (this)
        {
            if (_writer == me)
            {
                _writeCount++;
                return;
            }
        }
        for (WriteLockRequestListener l: _writeRequestListeners)
        {
            l.writeRequested(this);
        }
        synchronized (this)
        {
            boolean interrupted = false;
            while ((_writer != null && _writer != me) || hasOtherReaders(me))
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    interrupted = true;
                }
            }
            _writer = me;
            _writeCount++;
            if (interrupted)
            {
                me.interrupt();
            }
        }
    }

    private boolean hasOtherReaders(Thread me)
    {
        return _readers.size() > (_readers.containsKey(me)? 1: 0);
    }

    public synchronized void writeUnlock()
    {
        if (_writer != Thread.currentThread())
        {
            throw new IllegalStateException("write lock not held");
        }
        if (--_writeCount == 0)
        {
            _writer = null;
            notifyAll();
        }
    }

    /** 0: the calling thread holds no lock, 1: it holds the write lock, 2: it holds the read lock. */
    public synchronized int getLockStatus()
    {
        Thread me = Thread.currentThread();
        if (_writer == me)
        {
            return LOCK_WRITE;
        }
        return _readers.containsKey(me)? LOCK_READ: LOCK_NONE;
    }

    public void addWriteLockRequestListener(WriteLockRequestListener listener)
    {
        _writeRequestListeners.add(listener);
    }

    public void removeWriteLockRequestListener(WriteLockRequestListener listener)
    {
        _writeRequestListeners.remove(listener);
    }

    // ------------------------------------------------------------------ edits

    /** Edits up to the matching endEdit go into one CompoundEdit; the calls may nest. */
    public void beginEdit()
    {
        writeLock();
        try
        {
            if (_editDepth++ == 0)
            {
                _compound = new CompoundEdit();
                _compoundCount = 0;
            }
        }
        finally
        {
            writeUnlock();
        }
    }

    /** Returns the edits since the outermost beginEdit as one undoable edit, or null if none. */
    public UndoableEdit endEdit()
    {
        writeLock();
        try
        {
            if (_editDepth == 0 || --_editDepth > 0)
            {
                return null;
            }
            CompoundEdit edit = _compound;
            _compound = null;
            edit.end();
            return _compoundCount == 0? null: edit;
        }
        finally
        {
            writeUnlock();
        }
    }

    public UndoableEdit insert(int offset, char[] data)
    {
        if (data.length == 0)
        {
            return null;
        }
        writeLock();
        try
        {
            doInsert(offset, data);
            return record(new BufferEdit(offset, data, true));
        }
        finally
        {
            writeUnlock();
        }
    }

    public UndoableEdit remove(int offset, int length)
    {
        if (length <= 0)
        {
            return null;
        }
        writeLock();
        try
        {
            char[] removed = doRemove(offset, length);
            return record(new BufferEdit(offset, removed, false));
        }
        finally
        {
            writeUnlock();
        }
    }

    private UndoableEdit record(BufferEdit edit)
    {
        if (_compound != null)
        {
            _compound.addEdit(edit);
            _compoundCount++;
        }
        return edit;
    }

    private void doInsert(int offset, char[] data)
    {
        if (offset < 0 || offset > _text.length())
        {
            throw new IndexOutOfBoundsException("offset " + offset + ", length " + _text.length());
        }
        _text.insert(offset, data);
        synchronized (_marks)
        {
            for (Mark m: _marks)
            {
                if (m._offset >= offset)
                {
                    m._offset += data.length;
                }
            }
        }
        changed();
        for (TextBufferListener l: _listeners)
        {
            l.insertUpdate(this, offset, data.length, data);
        }
    }

    private char[] doRemove(int offset, int length)
    {
        if (offset < 0 || offset + length > _text.length())
        {
            throw new IndexOutOfBoundsException("offset " + offset + ", count " + length + ", length " + _text.length());
        }
        char[] removed = new char[length];
        _text.getChars(offset, offset + length, removed, 0);
        _text.delete(offset, offset + length);
        synchronized (_marks)
        {
            for (Mark m: _marks)
            {
                if (m._offset >= offset + length)
                {
                    m._offset -= length;
                }
                else if (m._offset > offset)
                {
                    m._offset = offset;
                }
            }
        }
        changed();
        for (TextBufferListener l: _listeners)
        {
            l.removeUpdate(this, offset, length, removed);
        }
        return removed;
    }

    private void changed()
    {
        _lineStarts = null;
        _changeId = _changeId == Integer.MAX_VALUE? 1: _changeId + 1;
        setModified(true);
    }

    private void fireAttribute(int attribute)
    {
        for (TextBufferListener l: _listeners)
        {
            l.attributeUpdate(this, attribute);
        }
    }

    /** One insert or remove; undo and redo apply the inverse or the same change again. */
    private final class BufferEdit extends AbstractUndoableEdit
    {
        private final int _offset;
        private final char[] _chars;
        private final boolean _isInsert;

        BufferEdit(int offset, char[] chars, boolean isInsert)
        {
            _offset = offset;
            _chars = chars;
            _isInsert = isInsert;
        }

        public void undo()
        {
            super.undo();
            apply(!_isInsert);
        }

        public void redo()
        {
            super.redo();
            apply(_isInsert);
        }

        private void apply(boolean insert)
        {
            writeLock();
            try
            {
                if (insert)
                {
                    doInsert(_offset, _chars);
                }
                else
                {
                    doRemove(_offset, _chars.length);
                }
            }
            finally
            {
                writeUnlock();
            }
        }
    }

    // ------------------------------------------------------------------ marks and lines

    public OffsetMark addOffsetMark(int offset)
    {
        Mark mark = new Mark(offset);
        synchronized (_marks)
        {
            _marks.add(mark);
        }
        return mark;
    }

    public void removeOffsetMark(OffsetMark mark)
    {
        synchronized (_marks)
        {
            _marks.remove(mark);
        }
    }

    private static final class Mark implements OffsetMark
    {
        private int _offset;

        Mark(int offset)
        {
            _offset = offset;
        }

        public int getOffset()
        {
            return _offset;
        }

        public void setOffset(int offset)
        {
            _offset = offset;
        }
    }

    public LineMap getLineMap()
    {
        return _lineMap;
    }

    private int[] lineStarts()
    {
        readLock();
        try
        {
            int[] starts = _lineStarts;
            if (starts == null)
            {
                int count = 1;
                for (int i = 0; i < _text.length(); i++)
                {
                    if (_text.charAt(i) == '\n')
                    {
                        count++;
                    }
                }
                starts = new int[count];
                int line = 1;
                for (int i = 0; i < _text.length(); i++)
                {
                    if (_text.charAt(i) == '\n')
                    {
                        starts[line++] = i + 1;
                    }
                }
                _lineStarts = starts;
            }
            return starts;
        }
        finally
        {
            readUnlock();
        }
    }

    private final LineMap _lineMap = new LineMap()
    {
        public int getLineCount()
        {
            return lineStarts().length;
        }

        public int getLineFromOffset(int offset)
        {
            int[] starts = lineStarts();
            int i = java.util.Arrays.binarySearch(starts, offset);
            // An offset before the text (e.g. -1 for "not placed yet") is on line 0.
            return i >= 0? i: Math.max(-i - 2, 0);
        }

        public int getLineStartOffset(int line)
        {
            return lineStarts()[line];
        }

        public int getLineEndOffset(int line)
        {
            int[] starts = lineStarts();
            return line + 1 < starts.length? starts[line + 1]: getLength();
        }
    };

    // ------------------------------------------------------------------ listeners

    public void addTextBufferListener(TextBufferListener listener)
    {
        _listeners.add(listener);
    }

    public void removeTextBufferListener(TextBufferListener listener)
    {
        _listeners.remove(listener);
    }
}

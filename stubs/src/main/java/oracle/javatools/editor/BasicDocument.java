/*
 * Stand-in for the host editor's document: a javax.swing.text.Document whose text IS a TextBuffer. Edits go
 * to the buffer; DocumentListeners hear of every buffer change (whoever made it); lines are the elements.
 */
package oracle.javatools.editor;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.SimpleAttributeSet;

import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.OffsetMark;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferListener;
import oracle.javatools.editor.language.LanguageSupport;
import oracle.javatools.editor.language.LexerDocumentRenderer;

public class BasicDocument implements Document
{
    private final TextBuffer _buffer;
    private final LanguageSupport _languageSupport;
    private final LexerDocumentRenderer _renderer = new LexerDocumentRenderer();
    private final List<DocumentListener> _listeners = new CopyOnWriteArrayList<DocumentListener>();
    private final Dictionary<Object, Object> _properties = new Hashtable<Object, Object>();
    private final Root _root = new Root();
    private Line[] _lines;

    public BasicDocument(TextBuffer buffer)
    {
        _buffer = buffer;
        _languageSupport = new LanguageSupport(this);
        _buffer.addTextBufferListener(new TextBufferListener()
        {
            public void insertUpdate(TextBuffer b, int offset, int count, char[] inserted)
            {
                fire(offset, count, DocumentEvent.EventType.INSERT);
            }

            public void removeUpdate(TextBuffer b, int offset, int count, char[] removed)
            {
                fire(offset, count, DocumentEvent.EventType.REMOVE);
            }

            public void attributeUpdate(TextBuffer b, int attribute)
            {
            }
        });
    }

    public TextBuffer getTextBuffer()
    {
        return _buffer;
    }

    public LexerDocumentRenderer getDocumentRenderer()
    {
        return _renderer;
    }

    public LanguageSupport getLanguageSupport()
    {
        return _languageSupport;
    }

    public LineMap getLineMap()
    {
        return _buffer.getLineMap();
    }

    public int getLineFromOffset(int offset)
    {
        return getLineMap().getLineFromOffset(offset);
    }

    public int getLineStartOffset(int line)
    {
        return getLineMap().getLineStartOffset(line);
    }

    public int getLineEndOffset(int line)
    {
        return getLineMap().getLineEndOffset(line);
    }

    public int getLineCount()
    {
        return getLineMap().getLineCount();
    }

    /** Reentrant; the holder may also write (the buffer's locks allow it). */
    public void readLock()
    {
        _buffer.readLock();
    }

    public void readUnlock()
    {
        _buffer.readUnlock();
    }

    public void writeLock()
    {
        _buffer.writeLock();
    }

    public void writeUnlock()
    {
        _buffer.writeUnlock();
    }

    public int getLength()
    {
        return _buffer.getLength();
    }

    public void insertString(int offset, String text, AttributeSet a) throws BadLocationException
    {
        if (text == null || text.isEmpty())
        {
            return;
        }
        if (offset < 0 || offset > getLength())
        {
            throw new BadLocationException("insert", offset);
        }
        _buffer.insert(offset, text.toCharArray());
    }

    public void remove(int offset, int length) throws BadLocationException
    {
        if (length == 0)
        {
            return;
        }
        if (offset < 0 || length < 0 || offset + length > getLength())
        {
            throw new BadLocationException("remove", offset);
        }
        _buffer.remove(offset, length);
    }

    /** As in Swing's documents, the text may be read up to length + 1: an implied newline ends it. */
    public String getText(int offset, int length) throws BadLocationException
    {
        int textLength = getLength();
        if (offset < 0 || length < 0 || offset + length > textLength + 1)
        {
            throw new BadLocationException("text", offset);
        }
        if (offset + length > textLength)
        {
            return _buffer.getString(offset, length - 1) + "\n";
        }
        return _buffer.getString(offset, length);
    }

    public void getText(int offset, int length, Segment txt) throws BadLocationException
    {
        char[] chars = getText(offset, length).toCharArray();
        txt.array = chars;
        txt.offset = 0;
        txt.count = chars.length;
    }

    public void addDocumentListener(DocumentListener listener)
    {
        _listeners.add(listener);
    }

    public void removeDocumentListener(DocumentListener listener)
    {
        _listeners.remove(listener);
    }

    /** Undo is kept by the editor pane from the buffer's edits, so these listeners hear nothing. */
    public void addUndoableEditListener(UndoableEditListener listener)
    {
    }

    public void removeUndoableEditListener(UndoableEditListener listener)
    {
    }

    public Object getProperty(Object key)
    {
        return _properties.get(key);
    }

    public void putProperty(Object key, Object value)
    {
        if (value == null)
        {
            _properties.remove(key);
        }
        else
        {
            _properties.put(key, value);
        }
    }

    public Position getStartPosition()
    {
        return () -> 0;
    }

    public Position getEndPosition()
    {
        return () -> getLength() + 1;
    }

    public Position createPosition(int offset) throws BadLocationException
    {
        if (offset < 0 || offset > getLength())
        {
            throw new BadLocationException("position", offset);
        }
        OffsetMark mark = _buffer.addOffsetMark(offset);
        return mark::getOffset;
    }

    public Element[] getRootElements()
    {
        return new Element[] { _root };
    }

    public Element getDefaultRootElement()
    {
        return _root;
    }

    public void render(Runnable r)
    {
        readLock();
        try
        {
            r.run();
        }
        finally
        {
            readUnlock();
        }
    }

    private synchronized Line[] lines()
    {
        if (_lines == null)
        {
            int count = getLineCount();
            _lines = new Line[count];
            for (int i = 0; i < count; i++)
            {
                _lines[i] = new Line(i);
            }
        }
        return _lines;
    }

    private void fire(int offset, int length, DocumentEvent.EventType type)
    {
        Line[] removed = lines();
        synchronized (this)
        {
            _lines = null;
        }
        Event event = new Event(offset, length, type, removed, lines());
        for (DocumentListener l: _listeners)
        {
            if (type == DocumentEvent.EventType.INSERT)
            {
                l.insertUpdate(event);
            }
            else
            {
                l.removeUpdate(event);
            }
        }
    }

    /** One buffer change; the lines are all replaced (views rebuild them). */
    private final class Event implements DocumentEvent, DocumentEvent.ElementChange
    {
        private final int _offset;
        private final int _length;
        private final EventType _type;
        private final Element[] _removed;
        private final Element[] _added;

        Event(int offset, int length, EventType type, Element[] removed, Element[] added)
        {
            _offset = offset;
            _length = length;
            _type = type;
            _removed = removed;
            _added = added;
        }

        public int getOffset()
        {
            return _offset;
        }

        public int getLength()
        {
            return _length;
        }

        public Document getDocument()
        {
            return BasicDocument.this;
        }

        public EventType getType()
        {
            return _type;
        }

        public ElementChange getChange(Element elem)
        {
            return elem == _root? this: null;
        }

        public Element getElement()
        {
            return _root;
        }

        public int getIndex()
        {
            return 0;
        }

        public Element[] getChildrenRemoved()
        {
            return _removed;
        }

        public Element[] getChildrenAdded()
        {
            return _added;
        }
    }

    private abstract class Elem implements Element
    {
        public Document getDocument()
        {
            return BasicDocument.this;
        }

        public AttributeSet getAttributes()
        {
            return SimpleAttributeSet.EMPTY;
        }
    }

    private final class Root extends Elem
    {
        public Element getParentElement()
        {
            return null;
        }

        public String getName()
        {
            return "paragraph";
        }

        public int getStartOffset()
        {
            return 0;
        }

        public int getEndOffset()
        {
            return getLength() + 1;
        }

        public int getElementIndex(int offset)
        {
            int line = getLineFromOffset(Math.max(0, Math.min(offset, getLength())));
            return Math.min(line, lines().length - 1);
        }

        public int getElementCount()
        {
            return lines().length;
        }

        public Element getElement(int index)
        {
            Line[] lines = lines();
            return index >= 0 && index < lines.length? lines[index]: null;
        }

        public boolean isLeaf()
        {
            return false;
        }
    }

    /** A line, from its start to just after its newline (the last one to the length + 1). */
    private final class Line extends Elem
    {
        private final int _start;
        private final int _end;

        Line(int line)
        {
            _start = getLineStartOffset(line);
            int end = getLineEndOffset(line);
            _end = end == getLength()? end + 1: end;
        }

        public Element getParentElement()
        {
            return _root;
        }

        public String getName()
        {
            return "content";
        }

        public int getStartOffset()
        {
            return _start;
        }

        public int getEndOffset()
        {
            return _end;
        }

        public int getElementIndex(int offset)
        {
            return -1;
        }

        public int getElementCount()
        {
            return 0;
        }

        public Element getElement(int index)
        {
            return null;
        }

        public boolean isLeaf()
        {
            return true;
        }
    }
}

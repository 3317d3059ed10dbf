/*
 * Stand-in for the host's TextNode: a text file (by its URL) whose text is loaded once into a
 * BasicTextBuffer on the first acquireTextBuffer and kept while the node lives; save writes it back.
 */
package oracle.ide.model;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import oracle.ide.net.URLFileSystem;
import oracle.javatools.buffer.BasicTextBuffer;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferListener;

public class TextNode extends Node
{
    private BasicTextBuffer _buffer;
    private int _acquired;

    public TextNode()
    {
    }

    public TextNode(URL url)
    {
        super(url);
    }

    /** The node's buffer, loaded from the file (empty if there is none) on the first call. */
    public synchronized TextBuffer acquireTextBuffer()
    {
        if (_buffer == null)
        {
            open(readFile());
        }
        _acquired++;
        return _buffer;
    }

    /** Like acquireTextBuffer, but null when the file cannot be read. */
    public synchronized TextBuffer tryAcquireTextBuffer()
    {
        if (_buffer == null)
        {
            try
            {
                open(loadText());
            }
            catch (IOException e)
            {
                return null;
            }
        }
        _acquired++;
        return _buffer;
    }

    public synchronized void releaseTextBuffer()
    {
        if (_acquired > 0)
        {
            _acquired--;
        }
    }

    /** True once the text is loaded into the buffer. */
    public synchronized boolean isOpen()
    {
        return _buffer != null;
    }

    public synchronized void removeTextBufferListener(TextBufferListener listener)
    {
        if (_buffer != null)
        {
            _buffer.removeTextBufferListener(listener);
        }
    }

    /** The buffer's text if it is loaded, else the file's. */
    public Reader getReader() throws IOException
    {
        BasicTextBuffer buffer;
        synchronized (this)
        {
            buffer = _buffer;
        }
        return new StringReader(buffer != null? buffer.getText(): loadText());
    }

    /** Writes the buffer's text to the file and clears its modified flag. */
    public void save() throws IOException
    {
        BasicTextBuffer buffer;
        synchronized (this)
        {
            buffer = _buffer;
        }
        if (buffer != null)
        {
            File file = toFile();
            if (file == null)
            {
                throw new IOException("not a file: " + getURL());
            }
            Files.write(file.toPath(), buffer.getText().getBytes(StandardCharsets.UTF_8));
            buffer.clearModified();
            notifyObservers(new UpdateMessage(UpdateMessage.OBJECT_SAVED, this));
        }
    }

    /** The buffer over the text, and the observers told the node is open. */
    private void open(String text)
    {
        _buffer = new BasicTextBuffer(text);
        notifyObservers(new UpdateMessage(UpdateMessage.OBJECT_OPENED, this));
    }

    private String readFile()
    {
        try
        {
            return loadText();
        }
        catch (IOException e)
        {
            return "";
        }
    }

    private String loadText() throws IOException
    {
        File file = toFile();
        if (file == null)
        {
            throw new IOException("not a file: " + getURL());
        }
        return file.exists()? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8): "";
    }

    private File toFile()
    {
        URL url = getURL();
        return url == null || !"file".equals(url.getProtocol())? null: new File(URLFileSystem.getPath(url));
    }
}

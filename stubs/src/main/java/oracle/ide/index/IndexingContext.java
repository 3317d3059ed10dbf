/* Stand-in for the host IDE's indexing context: the file an indexer is run over, by its URL and its text. */
package oracle.ide.index;

import java.net.URL;

import oracle.javatools.buffer.ReadTextBuffer;

public class IndexingContext
{
  private final URL _url;
  private final ReadTextBuffer _textBuffer;

  public IndexingContext(URL url, ReadTextBuffer textBuffer)
  {
    _url = url;
    _textBuffer = textBuffer;
  }

  public URL getURL()
  {
    return _url;
  }

  public ReadTextBuffer getTextBuffer()
  {
    return _textBuffer;
  }
}

/* Stand-in for the host IDE's index declaration: a named thing declared in a file, by its id, URL and span. */
package oracle.ide.dependency.index;

import java.net.URL;

import oracle.ide.index.IndexingContext;

public class IndexDeclaration
{
  private final String _id;
  private final URL _url;
  private final int _line;
  private final int _startOffset;
  private final int _endOffset;

  /** The URL and the (0-based) line come from the file being indexed. */
  public IndexDeclaration(String id, IndexingContext context, int startOffset, int endOffset)
  {
    _id = id;
    _url = context.getURL();
    _line = context.getTextBuffer().getLineMap().getLineFromOffset(startOffset);
    _startOffset = startOffset;
    _endOffset = endOffset;
  }

  public String getId()
  {
    return _id;
  }

  public URL getURL()
  {
    return _url;
  }

  public int getLine()
  {
    return _line;
  }

  public int getStartOffset()
  {
    return _startOffset;
  }

  public int getEndOffset()
  {
    return _endOffset;
  }

  /** "file:line: id", as the host lists it. */
  public String toString()
  {
    String path = _url.getPath();
    return path.substring(path.lastIndexOf('/') + 1) + ":" + (_line + 1) + ": " + _id;
  }
}

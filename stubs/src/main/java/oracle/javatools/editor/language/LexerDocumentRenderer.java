/* Stand-in for the host editor's lexer-based renderer: here only its cache of lexer restart offsets. */
package oracle.javatools.editor.language;

public class LexerDocumentRenderer
{
    private final LexerOffsetsCache _cache = new LexerOffsetsCache();

    public LexerOffsetsCache getOffsetsCache()
    {
        return _cache;
    }

    /** Where a lexer may restart to reach an offset; this plain cache keeps no offsets, so the text start. */
    public static class LexerOffsetsCache
    {
        public int findClosestOffset(Object lexer, Object token, int offset)
        {
            return 0;
        }
    }
}

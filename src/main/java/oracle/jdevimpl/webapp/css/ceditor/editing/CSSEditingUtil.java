/*
 * Finds where an @import belongs in the style sheet of the context's node, and inserts one there
 * for a URL the user picked. insertImport asks getImportInsertionOffset for the position, which
 * lexes the node's text buffer under a read lock. It then lets HtmlUtils add the URL to the
 * project and writes the statement into the Swing document.
 */
package oracle.jdevimpl.webapp.css.ceditor.editing;

import java.net.URL;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.ide.Context;
import oracle.ide.model.ContentSet;
import oracle.ide.model.Project;
import oracle.ide.model.ProjectContent;
import oracle.ide.model.TextNode;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.LexerToken;
import oracle.javatools.parser.css.CSSLexer;
import oracle.jdeveloper.model.J2eeSettings;
import oracle.jdevimpl.webapp.common.html.HtmlUtils;
import oracle.jdevimpl.webapp.css.CSSExtensionResource;

public class CSSEditingUtil
{
    /**
     * Where an @import may go: after the @charset and @import statements that open the style
     * sheet (with only blanks and comments between them), or at 0 when there are none.
     */
    public static int getImportInsertionOffset(int offset, Context context)
    {
        TextNode node = (TextNode) context.getNode();
        TextBuffer buffer = node.acquireTextBuffer();
        // The buffer must be acquired before it is locked; the finally block unlocks and then
        // releases it, so a lexer exception still frees it.
        buffer.readLock();
        try
        {
            CSSLexer lexer = new CSSLexer();
            lexer.setTextBuffer(buffer);
            LexerToken token = lexer.createLexerToken();
            int insertionOffset = 0;
            // Lexing stops at the first token whose kind is not one of these four. Tokens of kinds
            // 17 and 18 are passed over without moving the result, so a run 28, 17, 30 whose last
            // token ends at 40 gives 40.
            for (int t = lexer.lex(token); t == 17 || t == 18 || t == 28 || t == 30; t = lexer.lex(token))
            {
                if (t == 28 || t == 30)
                    insertionOffset = token.getEndOffset();
            }
            return insertionOffset;
        }
        finally
        {
            buffer.readUnlock();
            node.releaseTextBuffer();
        }
    }  

    public static void insertImport(int offset, Document document, 
            URL url, Context context)
    {
        // The caller's offset is replaced, so the import never lands where the caret was.
        offset = getImportInsertionOffset(offset, context);
        url = HtmlUtils.addURLToProject(url, context, 
            CSSExtensionResource.get("ADD_STYLE_SHEET_TO_PROJECT"), "",
            CSSExtensionResource.get("SAVE_STYLE_SHEET_FILE"), true);
        
        Project p = context.getProject();
        // A null URL from addURLToProject means nothing is inserted.
        if (url != null)
          try
          {
            String relURL = null;
            // With a web content set the path is made relative to it and given a leading slash
            // (css/a.css becomes /css/a.css); otherwise the full file-system path is used.
            ContentSet set = ProjectContent.getInstance(p).getContentSet(
                J2eeSettings.WEB_CONTENT_SET_KEY);
            if (set != null)
              relURL = "/" + set.toRelativePath(url);
            else
              relURL = URLFileSystem.getPath(url);
            
            String importStatement = "\n@import url('" + relURL + "');\n";
            document.insertString(offset, importStatement, null);
          }
          catch (BadLocationException ble)
          { }
    }
}

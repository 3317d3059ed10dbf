/*
 * Stand-in for the XML palette manager: the item handler of each editor class; the code editor's
 * handler writes the key's element as markup at the caret.
 */
package oracle.bali.xml.addin.palette;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.text.BadLocationException;

import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.metadata.XmlKey;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.Editor;

public final class XMLPaletteManager
{
    private static final Map<Class, XMLPaletteItemHandler> _handlers = new LinkedHashMap<Class, XMLPaletteItemHandler>();

    static
    {
        registerItemHandler(CodeEditor.class, new XMLPaletteItemHandler()
        {
            public boolean insertItem(Context context, XmlKey key, Editor editor)
            {
                CodeEditor codeEditor = (CodeEditor) editor;
                try
                {
                    codeEditor.getFocusedEditorPane().getDocument().insertString(codeEditor.getCaretPosition(),
                                                                                toMarkup(key), null);
                    return true;
                }
                catch (BadLocationException e)
                {
                    return false;
                }
            }
        });
    }

    private XMLPaletteManager()
    {
    }

    public static synchronized void registerItemHandler(Class editorClass, XMLPaletteItemHandler handler)
    {
        _handlers.put(editorClass, handler);
    }

    /** The handler for the editor class (or its nearest superclass), or null. */
    public static synchronized XMLPaletteItemHandler getItemHandler(Class editorClass)
    {
        for (Class c = editorClass; c != null; c = c.getSuperclass())
        {
            if (_handlers.containsKey(c))
            {
                return _handlers.get(c);
            }
        }
        return null;
    }

    /** The key's element as markup: <link href="a.css"> (closed with "/>" in a namespace, i.e. XHTML). */
    static String toMarkup(XmlKey key)
    {
        QualifiedName name = key.getElementQualifiedName();
        StringBuilder markup = new StringBuilder("<").append(name.getName());
        if (name.getAttributeName() != null)
        {
            markup.append(' ').append(name.getAttributeName()).append("=\"")
                  .append(name.getAttributeValue().replace("&", "&amp;").replace("\"", "&quot;")).append('"');
        }
        return markup.append(name.getNamespace() == null || name.getNamespace().isEmpty()? ">": "/>").toString();
    }
}

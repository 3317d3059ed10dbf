/* Stand-in for the XML editors' palette item handler: inserts the element of a key in an editor. */
package oracle.bali.xml.addin.palette;

import oracle.bali.xml.metadata.XmlKey;
import oracle.ide.Context;
import oracle.ide.editor.Editor;

public interface XMLPaletteItemHandler
{
    /** Inserts the key's element at the editor's caret; false if it cannot. */
    boolean insertItem(Context context, XmlKey key, Editor editor);
}

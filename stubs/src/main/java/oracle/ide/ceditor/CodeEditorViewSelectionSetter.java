/* Stand-in for the host code editor's selection setter: sets the elements the editor shows as selected. */
package oracle.ide.ceditor;

import oracle.ide.model.Element;

public interface CodeEditorViewSelectionSetter
{
    void setSelection(Element[] selection);
}

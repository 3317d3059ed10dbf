/* Stand-in for the host editor's edit descriptor: the name of one undoable edit. */
package oracle.javatools.editor;

public class EditDescriptor
{
    private final String _presentationName;

    public EditDescriptor(String presentationName)
    {
        _presentationName = presentationName;
    }

    public String getPresentationName()
    {
        return _presentationName;
    }
}

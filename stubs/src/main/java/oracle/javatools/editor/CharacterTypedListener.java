/* Stand-in for the host editor's typed-character listener: told after a typed key was inserted. */
package oracle.javatools.editor;

public interface CharacterTypedListener
{
    void characterTyped(BasicEditorPane pane, int offset, char c);
}

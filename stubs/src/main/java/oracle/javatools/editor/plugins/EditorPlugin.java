/* Stand-in for the host editor's plug-in: installed on a pane, told of editor property changes. */
package oracle.javatools.editor.plugins;

import java.beans.PropertyChangeListener;

import oracle.javatools.editor.BasicEditorPane;

public interface EditorPlugin extends PropertyChangeListener
{
    void install(BasicEditorPane editor);

    void deinstall(BasicEditorPane editor);
}

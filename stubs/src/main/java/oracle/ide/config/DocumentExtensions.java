/* Stand-in for the host's document-extension settings: the file extensions mapped to a node class (from the Recognizer). */
package oracle.ide.config;

import java.util.Set;

import oracle.ide.model.Recognizer;

public class DocumentExtensions
{
    public Set<String> getNodeExtensions(Class nodeClass, boolean includeSubclasses)
    {
        return Recognizer.getExtensions(nodeClass, includeSubclasses);
    }
}

/* Stand-in for the host code editor's plug-in factory: the plug-ins for an editor opened on a context. */
package oracle.ide.ceditor;

import java.util.List;

import oracle.ide.Context;

public interface EditorPluginsFactory
{
    List createPlugins(Context context);
}

/* Stand-in for the host's Invokable: a palette wizard, run on a context with arguments. */
package oracle.ide.palette;

import oracle.ide.Context;

public interface Invokable
{
    boolean invoke(Context context, String[] args);
}

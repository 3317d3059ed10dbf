/* Stand-in for the host's View: something shown to the user for a Context (an editor, an explorer). */
package oracle.ide.view;

import oracle.ide.Context;

public interface View
{
    Context getContext();
}

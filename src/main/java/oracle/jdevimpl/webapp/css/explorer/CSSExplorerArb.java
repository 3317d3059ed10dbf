package oracle.jdevimpl.webapp.css.explorer;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * Icons and labels of the CSS structure pane. Each id is an index into contents; icons are image
 * names relative to this class.
 */
public final class CSSExplorerArb extends ArrayResourceBundle
{
    protected Object[] getContents()
    {
        return (contents);
    }

    public static String getString(final int id)
    {
        return (resources.getStringImpl(id));
    }

    public static Icon getIcon(final int id)
    {
        return (resources.getIconImpl(id));
    }

    private static final ArrayResourceBundle resources =
        (ArrayResourceBundle)
        BundleLoader.getBundle( CSSExplorerArb.class.getName(),
                               CSSExplorerArb.class.getClassLoader()
                              );

    static final int GROUP_SELECTORS = 15;
    static final int NO_CATEGORIZATION = 16;
    static final int ELEMENT_CATEGORIZATION = 17;
    static final int TYPE_CATEGORIZATION = 18;
    static final int COMMENT_OUT = 19;
    static final int GO_TO_RULE = 20;
    public static final int SELECT_IN_STRUCTURE = 21;

    private static final Object[] contents =
    {
        "errors.png",       // 0: errors folder
        "error.png",        // 1: an error
        "selectors.png",    // 2: selectors folder
        "imports.png",      // 3: imports folder
        "import.png",       // 4: an @import
        "class.png",        // 5: class selector and folder
        "id.png",           // 6: ID selector and folder
        "element.png",      // 7: element selector and folders
        null,               // 8: not used
        "ID Selectors",     // 9
        "Class Selectors",  // 10
        "Element Selectors",// 11
        "Selectors",        // 12
        "Imports",          // 13
        "Errors",           // 14
        "Group Selectors",  // 15
        "No Categorization",        // 16
        "Categorize by Element",    // 17
        "Categorize by Type",       // 18
        "Comment Out",      // 19
        "Go to Rule",       // 20
        "Select in Structure",      // 21
    };
}

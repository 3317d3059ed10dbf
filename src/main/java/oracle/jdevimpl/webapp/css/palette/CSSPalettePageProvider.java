/*
 * Decides whether the CSS palette is shown for a context by asking validators kept in one static
 * list. registerNodeType adds a validator that accepts contexts whose node has a given class, or a
 * subtype of it. createPalettePages always stores the context and the chosen validator, which may
 * be null, on the shared CSSPalettePages instance. It returns that instance only when a validator
 * accepted the context.
 */
package oracle.jdevimpl.webapp.css.palette;

import java.util.LinkedList;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.palette2.PalettePageProvider;
import oracle.ide.palette2.PalettePages;

/** A palette page generator that displays CSS items if some sort of configurable
 * set of criteria are fulfilled. */
public class CSSPalettePageProvider extends PalettePageProvider {
    static final String CSS_PAGES_ID = "CSS-PALETTE-PAGES";
    
    /**
     * Registration order decides priority, because the first validator that accepts a context is
     * the one used.
     */
    private static List<ContextValidator> s_Validators =
        new LinkedList<ContextValidator>();

    /**
     * Decides whether the CSS palette applies to a Context.
     */
    public static abstract class ContextValidator {
        public abstract boolean isValidContext(Context context);

        /** Allows a validator to react when one of its items has been selected.
         *  Returns false by default. */
        public boolean handleItemSelected(CSSPaletteItem item, Context ctx) {
            return false;
        }
    }

    public static void registerNodeType(Class nodeClass) {
        // Subtypes of the class are accepted by default.
        registerNodeType(nodeClass, true);
    }

    public static void registerNodeType(Class nodeClass, boolean matchSubtypes) {
        registerContextValidator(new NodeTypeContextValidator(nodeClass, matchSubtypes));
    }

    public static void registerContextValidator(ContextValidator validator) {
        s_Validators.add(validator);
    }

    public PalettePages createPalettePages(Context context) {
        CSSPalettePages pages = CSSPalettePages.getInstance();
        // The shared instance is updated even when null is returned, so it then holds a null
        // validator.
        pages.setContext(context);
        ContextValidator validator = getContextValidator(context);
        pages.setContextValidator(validator);
        if (validator != null) {
            return pages;
        } else {
            return null;
        }
    }

    private boolean isValidContext(Context context) {
        return getContextValidator(context) != null;
    }

    private ContextValidator getContextValidator(Context context) {
        for (ContextValidator validator: s_Validators) {
            if (validator.isValidContext(context)) {
                return validator;
            }
        }

        return null;
    }

    /** A validator that simply accepts nodes of a specified type. */
    public static class NodeTypeContextValidator extends ContextValidator {
        public NodeTypeContextValidator(Class nodeType, boolean includeSubtypes) {
            m_NodeType = nodeType;
            m_IncludeSubtypes = includeSubtypes;
        }

        /**
         * A validator registered for a class with subtypes included accepts a node of any
         * subclass, while without subtypes the node's class must be exactly that class. A context
         * with no node is always rejected.
         */
        public boolean isValidContext(Context context) {
            if (context.getNode() != null) {
                Class nodeType = context.getNode().getClass();
                if (m_IncludeSubtypes) {
                    return m_NodeType.isAssignableFrom(nodeType);
                } else {
                    return m_NodeType == nodeType;
                }
            } else {
                return false;
            }
        }

        private final Class m_NodeType;
        private final boolean m_IncludeSubtypes;
    }
}

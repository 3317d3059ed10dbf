/*
 * Builds palette groups that reuse the CSS palette page's description, icon, editor,
 * configuration, file types, technology scopes and type, varying only the name and id.
 */
package oracle.jdevimpl.webapp.css.palette;

import oracle.ide.palette2.DefaultPaletteGroup;

/** A palette group of the CSS palette page.
 */
public class CSSPaletteGroup extends DefaultPaletteGroup {

    public CSSPaletteGroup() {
        // CSSPalettePage.pageId is null, so string concatenation gives this default group the id
        // "null.group".
        this("CSS", CSSPalettePage.pageId + ".group");
    }

    public CSSPaletteGroup(String name, String id) {
        super(name,
                CSSPalettePage.description,
                CSSPalettePage.icon,
                id,
                CSSPalettePage.pageEditor,
                CSSPalettePage.projectConfiguration,
                CSSPalettePage.showForTypes,
                CSSPalettePage.technologyScopes, CSSPalettePage.type);
    }



}

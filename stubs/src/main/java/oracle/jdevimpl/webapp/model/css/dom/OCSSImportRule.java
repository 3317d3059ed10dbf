/* Stand-in for the outside style-sheet DOM: an @import rule. */
package oracle.jdevimpl.webapp.model.css.dom;

import org.w3c.dom.css.CSSImportRule;

public interface OCSSImportRule extends OCSSRule, CSSImportRule {

    /** Sets the media, as comma separated text. */
    void setMedia(String mediaText);

    OMediaList getMediaList();
}

/* Stand-in for the outside style-sheet DOM: an @import rule, its href and media. */
package oracle.jdevimpl.webapp.model.css.dom;

import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.stylesheets.MediaList;

public class OCSSImportRuleImpl extends OCSSRuleBase implements OCSSImportRule {

    private final String _href;
    private final OMediaList _media = new OMediaList(null, null);

    public OCSSImportRuleImpl(OCSSStyleSheet sheet, String uri) {
        super(sheet);
        _href = uri;
    }

    public short getType() {
        return IMPORT_RULE;
    }

    public String getHref() {
        return _href;
    }

    public void setMedia(String mediaText) {
        _media.setMediaText(mediaText);
    }

    public OMediaList getMediaList() {
        return _media;
    }

    public MediaList getMedia() {
        return _media;
    }

    /** The imported sheet is not loaded. */
    public CSSStyleSheet getStyleSheet() {
        return null;
    }

    public String getCssText() {
        String media = _media.getMediaText();
        return "@import url(" + _href + ")" + (media.length() > 0 ? " " + media : "") + ";";
    }
}

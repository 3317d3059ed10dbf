/* Stand-in for the outside style-sheet DOM: the media names of an @media or @import rule. */
package oracle.jdevimpl.webapp.model.css.dom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.css.sac.SACMediaList;
import org.w3c.dom.DOMException;
import org.w3c.dom.stylesheets.MediaList;

public class OMediaList implements MediaList {

    private final List<String> _media = new ArrayList<String>();

    /**
     * @param cssVersion the CSS version; media names are the same in each
     * @param media the parsed media, or null for none
     */
    public OMediaList(String cssVersion, SACMediaList media) {
        for (int i = 0; media != null && i < media.getLength(); i++)
            _media.add(media.item(i));
    }

    /** The media joined by ", "; "" for none. */
    public String getMediaText() {
        return String.join(", ", _media);
    }

    public void setMediaText(String mediaText) {
        _media.clear();
        for (String medium : mediaText == null ? new String[0] : mediaText.split(",")) {
            if (medium.trim().length() > 0)
                _media.add(medium.trim());
        }
    }

    public int getLength() {
        return _media.size();
    }

    public String item(int index) {
        return index >= 0 && index < _media.size() ? _media.get(index) : null;
    }

    public void deleteMedium(String oldMedium) {
        if (!_media.remove(oldMedium))
            throw new DOMException(DOMException.NOT_FOUND_ERR, oldMedium);
    }

    public void appendMedium(String newMedium) {
        _media.remove(newMedium);
        _media.add(newMedium);
    }

    public String toString() {
        return getMediaText();
    }
}

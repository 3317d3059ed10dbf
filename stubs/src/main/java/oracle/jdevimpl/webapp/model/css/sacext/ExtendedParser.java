/*
 * Stand-in for the outside SAC parser extension: positions of the construct being reported
 * (1-based, shifted by setStartOffset), cancelling, and the text of the token an error is at.
 */
package oracle.jdevimpl.webapp.model.css.sacext;

import org.w3c.css.sac.Parser;

public interface ExtendedParser extends Parser {

    /**
     * Where the construct being reported is: its start for startDocument, startSelector,
     * importStyle, startMedia, ignorableAtRule, startPage and startFontFace; its closing '}'
     * for endMedia, endPage and endFontFace; just past the '}' for endSelector (on it at the end
     * of the input); just after the name for property.
     */
    int getPrevLine();

    int getPrevColumn();

    /** Just past the input read so far: past a rule's ';', past the token after a value. */
    int getLine();

    int getColumn();

    /**
     * Where the parsed text starts in a larger one (0-based); positions are reported there.
     */
    void setStartOffset(int column, int line);

    /**
     * Set from another thread, stops the parse in progress with a CancellationException.
     */
    void setCancelled(boolean cancelled);

    Tokenizer getTokenizer();

    /** The parser's view of the token an error was found at. */
    interface Tokenizer {

        /** true keeps the text of the token an error was found at. */
        void returnErrorToken(boolean returnErrorToken);

        /** The text of the token of the last error, or null. */
        String getStringValue();
    }
}

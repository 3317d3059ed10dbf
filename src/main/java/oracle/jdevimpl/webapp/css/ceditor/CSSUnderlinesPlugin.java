package oracle.jdevimpl.webapp.css.ceditor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.model.Node;
import oracle.ide.model.Observer;
import oracle.ide.model.Project;
import oracle.ide.model.UpdateMessage;
import oracle.ide.util.Assert;
import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.jdevimpl.webapp.css.addin.CSSArb;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.model.css.CSSMetadata;
import oracle.jdevimpl.webapp.model.css.CSSOptions;
import oracle.jdevimpl.webapp.model.css.Property;
import oracle.jdevimpl.webapp.model.css.sacext.ExtendedParser;
import oracle.jdevimpl.webapp.parser.css.CSSParserFactory;
import oracle.jdevimpl.webapp.parser.css.DefaultDocumentHandler;
import oracle.jdevimpl.webapp.parser.css.ParsingUtil;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.ErrorHandler;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.SelectorList;

/**
 * Editor plugin for CSS files.
 */

public final class CSSUnderlinesPlugin
        implements ActionListener, DocumentListener, EditorPlugin, FocusListener, Observer {

    /**
     * Determines whether the plugin operates on the specified node.
     *
     * @param n the node
     * @return true in case the plugin supports the specified node, or false if it does not
     */
    static boolean isSupportedNode(Node n) {
        return n instanceof CSSSourceNode;
    }

    /**
     * Retrieves the instance of the plugin with respect to the specified editor.
     *
     * @param editor the editor
     * @return the plugin object
     */

    static CSSUnderlinesPlugin lookupPlugin(BasicEditorPane editor) {
        return (CSSUnderlinesPlugin)editor.getProperty(PLUGIN_KEY);
    }

    /**
     * Retrieves the error message associated with the specified offset in the
     * editor, if one exists.
     * @param offset          the offset in the editor
     * @return the error message, or null if none
     */
    String lookupTooltip(int offset) {
        if (lastErrors != null) {
            for (int i = 0, num = lastErrors.length; i < num; i++) {
                CSSParseException error = lastErrors[i];
                // lastErrors and lastErrorTokenLengths are parallel arrays, both filled in
                // endDocument. The first error whose span covers the offset wins.
                if (isErrorOffset(offset, lastErrorTokenLengths[i], error)) {
                    return error.getMessage();
                }
            }

        }
        return null;
    }

    // Convenience method that sees if the error is found at the specified offset in the editor.
    private boolean isErrorOffset(int offset, int tokenLength, CSSParseException error) {
        // Parser lines and columns are 1-based. getOffset expects 0-based values.
        int             line = error.getLineNumber()-1;
        int             col  = error.getColumnNumber()-1;
        int endOffset = getOffset(line,col);
        // The reported position is where the bad token ends, so the span reaches tokenLength
        // characters back from it and includes both ends. With an end offset of 40 and a length of
        // 5, offsets 35 through 40 match.
        if (endOffset - tokenLength <= offset && offset <= endOffset) return true;
        return false;
    }
    

    // Convenience method that computes the offset of the specified 0-based index line and column in the buffer.
    private int getOffset(int line, int column) {
        LineMap         lineMap = getTextBuffer().getLineMap();
        // The column is added directly to the line start. Line start 120 with column 4 gives
        // offset 124.
        return lineMap.getLineStartOffset(line)+column;
    }


    ///////////////////////////////////////////////////////////////////////////
    //
    // EditorPlugin implementation.
    //
    ///////////////////////////////////////////////////////////////////////////

    public void install(BasicEditorPane editor) {
        this.editor = editor;
        editor.addFocusListener(this);
        BasicDocument doc = getDocument();
        doc.addDocumentListener(this);
        // A single-shot timer that every edit restarts, so parsing waits until edits pause. Swing
        // timers fire on the event dispatch thread.
        updateTimer = new Timer(2000,this);
        updateTimer.setRepeats(false);
        // restartTimer replaces the 2000 ms given to the constructor with a delay based on
        // document length. The first parse therefore starts after 500 or 1500 ms.
        restartTimer();
        editor.putProperty(PLUGIN_KEY, this);
        Context context = CodeEditor.getContext(editor);
        if (context == null) {
            throw new IllegalStateException("Unexpected null context");
        }
        updateContext(context);
        CSSOptions.getOptions().addChangeListener(_mOptionsListener);
    }

    // Detaches from and attaches to the specified context.
    private void updateContext(Context newContext) {
        // The old project is detached first, so after a context switch only the new project
        // notifies this plugin.
        if (project != null) {
            project.detach(this);
            project = null;
        }
        cssNode = null;
        if (newContext != null) {
            // The node must be a CSSSourceNode; any other node type makes this cast throw.
            cssNode = (CSSSourceNode)newContext.getNode();
            project = newContext.getProject();
            if (project != null) {
                project.attach(this);
            }
        }

    }

    public void deinstall(BasicEditorPane editor) {
        // Listener and property removal come first so no new refresh is requested. The editor is
        // cleared last because getDocument reads it.
        CSSOptions.getOptions().removeChangeListener(_mOptionsListener);
        editor.putProperty(PLUGIN_KEY, null);
        updateContext(null);
        if (updateTimer != null) {
            updateTimer.stop();
            updateTimer = null;
        }
        if (highlightLayer != null) {
            editor.destroyHighlightLayer(highlightLayer);
            highlightLayer = null;
        }
        BasicDocument doc = getDocument();
        if (doc != null) {
            doc.removeDocumentListener(this);
        }
        editor.removeFocusListener(this);
        // From here on, getDocument would throw a NullPointerException.
        this.editor = null;
    }

    ///////////////////////////////////////////////////////////////////////////
    //                                                                       //
    //  FocusListener implementation.                                        //
    //                                                                       //
    ///////////////////////////////////////////////////////////////////////////

    public void focusGained(final FocusEvent e) {
        TextBuffer tbuf = getTextBuffer();
        // Read-only buffers are not reparsed on focus. Comparing change ids keeps a focus change
        // alone from reparsing unchanged text.
        if (tbuf.isReadOnly()) return;
        if (tbuf.getChangeId() != lastId) {
            forceHighlightsUpdate();
        }

    }

    public void focusLost(final FocusEvent e) {}

    ///////////////////////////////////////////////////////////////////////////
    //
    // Observer implementation.
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Observes changes to the underlying project.
     */

    public void update(Object arg, UpdateMessage message) {
        if (arg instanceof Project) {
            switch (message.getMessageID() ) {
                case UpdateMessage.OBJECT_RELOADED:
                // Project reloads and property changes force a reparse; other messages are
                // ignored.
                case UpdateMessage.PROPERTY_SET: forceHighlightsUpdate(); break;
                case UpdateMessage.ATTRIBUTE_CHANGED: break;
            }
        }
    }

    public void propertyChange(PropertyChangeEvent event) {
        String  propName = event.getPropertyName();
        // When the editor gets a new IDE context, the node and project are rebound and the text is
        // reparsed.
        if (propName.equals("editor-ide-context")) {
            Context newContext = CodeEditor.getContext(editor);
            updateContext(newContext);
            forceHighlightsUpdate();
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    //
    // Synching mechanisms.
    //
    ///////////////////////////////////////////////////////////////////////////

    // Re-analyzes the editor contents.
    private void forceHighlightsUpdate() {
        clearHighlights();
        // updateTimer is null after deinstall, so a late notification only clears highlights.
        if (updateTimer != null) {
            // Resetting lastId defeats the unchanged-id shortcut in performHighlights. The next
            // tick therefore reparses even when the text has not changed.
            lastId = -1;
            updateTimer.stop();
            updateTimer.setInitialDelay(1000);
            updateTimer.restart();
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    //
    // Document change handling.
    //                                                                       //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Called when the editor contents change in such a way that forces an update.
     */

    public void insertUpdate(DocumentEvent event) {
        restartTimer();
    }

    /**
     * Called when the editor contents change in such a way that forces an update.
     */

    public void removeUpdate(DocumentEvent event) {
        restartTimer();
    }

    /**
     * Called when the editor contents change in such a way that forces an update.
     */

    public void changedUpdate(DocumentEvent event) {
    }

    private void restartTimer() {
        BasicDocument   doc = getDocument();
        int len = doc.getLength();
        // Documents shorter than 10240 characters wait 500 ms after the last edit; longer ones
        // wait 1500 ms. A length of exactly 10240 gets 1500 ms.
        int delay = len < SMALL_FILE_LIMIT ? SMALL_FILE_UPDATE_DELAY : LARGE_FILE_UPDATE_DELAY;
        updateTimer.setInitialDelay(delay);
        updateTimer.restart();
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Timer handling.
    //                                                                       //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Notifies us that it's time to perform highlights.
     */

    public void actionPerformed(ActionEvent event) {
        performHighlights();
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Data members.
    //
    ///////////////////////////////////////////////////////////////////////////

    private int           lastId= -1;
    private CSSParseException[]  lastErrors;
    private int[]               lastErrorTokenLengths;
    private int[]               lastStyleEndLines;
    private Timer               updateTimer;

    private CSSSourceNode           cssNode;
    private Project                 project;

    /**
     * The class name serves as the property key, keeping it distinct from other editor properties.
     */
    private static final String PLUGIN_KEY = CSSUnderlinesPlugin.class.getName();

    private static final int     SMALL_FILE_UPDATE_DELAY = 500;
    private static final int     SMALL_FILE_LIMIT        = 10240;
    private static final int     LARGE_FILE_UPDATE_DELAY = 1500;

    private BasicEditorPane editor;
    private HighlightLayer  highlightLayer;

    protected static final String ERROR_STYLE      = "css-error-style";
    protected static final String STYLE_SEPARATOR_STYLE = "css-style-separator-style";

    private static final HighlightStyle errorStyle;
    private static final HighlightStyle styleStyle;

    static {
        // The styles are created once per class load and shared by every editor.
        String name = CSSLangArb.getString(CSSLangArb.CSS_ERROR_HIGHLIGHT);
        errorStyle =  CodeEditor.createHighlightStyle(ERROR_STYLE, name, 50, null, null, 0, HighlightStyle.UNDERLINE_WAVE, Color.RED);
        name = CSSLangArb.getString(CSSLangArb.CSS_STYLE_SEPARATOR);
        styleStyle = CodeEditor.createHighlightStyle(STYLE_SEPARATOR_STYLE, name, 50, null, null, 0, 5, Color.LIGHT_GRAY);

    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Convenience methods.
    //
    ///////////////////////////////////////////////////////////////////////////

    // Retrieves the text buffer of the parent node, or null if one does not exist.
    private TextBuffer getTextBuffer() {
        return getDocument().getTextBuffer();
    }

    /**
     * Retrieves the document underlying the parent editor.
     */

    private BasicDocument getDocument() {
        return (BasicDocument)editor.getDocument();
    }

    private void performHighlights() {
        TextBuffer tbuf = getTextBuffer();
        int bufferId = tbuf.getChangeId();
        // An unchanged change id means the last results still match the text.
        if (lastId == bufferId) return; // shortcut

        // lastId is recorded before parsing. A parse that produces nothing is not retried until
        // the buffer changes or forceHighlightsUpdate resets the id.
        lastId = bufferId;
        clearHighlights();
        // Both arrays are cleared before parsing so tooltips never show errors from older text.
        // endDocument refills them, and if it never runs they stay null and no tooltip is found.
        lastErrors = null;
        lastErrorTokenLengths = null;
        boolean isReadOnly = tbuf.isReadOnly();
        // The read lock stops the buffer from changing while it is parsed. It is released in
        // finally, so it is also released when parsing throws.
        tbuf.readLock();
        try {
            InputSource source = getInputSource();
            if (source != null) {
                ExtendedParser parser = getParser();
                if (parser != null) {
                    try {
                        String namespace = CSSOptions.getOptions().getEditingMetadata().getNamespace();
                        // The namespace is read from the current editing metadata on every parse,
                        // so an options change applies to the next parse.
                        ParsingUtil.setupExtendedParser(_mParser, namespace, "http://www.oracle.com/ns/jdev/unknown");
                        parser.parseStyleSheet(source);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                    finally {
                        try {
                            // The node's reader is closed after every parse, whether or not
                            // parsing succeeded.
                            source.getCharacterStream().close();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Draw highlights after parsing occurred.
            if (!isReadOnly) highlightErrors();
            addSeparators();
        } finally {
            tbuf.readUnlock();
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    //                                                                       //
    //  Highlight management.                                                //
    //                                                                       //
    ///////////////////////////////////////////////////////////////////////////

    // Removes all highlights.
    private void clearHighlights() {
            if (highlightLayer != null) {
                highlightLayer.removeAllHighlights();
            }
    }


    // Initializes the highlight layer, if necessary.
    private HighlightLayer getHighlightLayer() {
        if (highlightLayer == null) {
            highlightLayer = editor.createHighlightLayer();
        }
        return highlightLayer;
    }

    // Adds highlights to any styles.
    private void addSeparators() {
        //todo - finish or remove this
        boolean useStyleSeparators =  false;
        if (useStyleSeparators && lastStyleEndLines != null) {
            HighlightLayer hl = getHighlightLayer();
            boolean isFirst = false;
            int  lastOffset = -1;
            for (int i = 0; i < lastStyleEndLines.length; i++) {
                if (lastStyleEndLines[i] != -1) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        // don't draw two separators at the same line.
                        if (lastOffset != lastStyleEndLines[i]) {
                            lastOffset = lastStyleEndLines[i];
                            int  line = lastStyleEndLines[i] - 1;
                            if (line > 0)
                                hl.addLineHighlight(styleStyle, line);
                        }
                    }
                }
            }
        }
    }

    // Adds highlights to error sites: each error's span, as isErrorOffset measures it.
    private void highlightErrors() {
        if (lastErrors == null) return;
        HighlightLayer hl = getHighlightLayer();
        for (int i = 0; i < lastErrors.length; i++) {
            int endOffset = getOffset(lastErrors[i].getLineNumber() - 1, lastErrors[i].getColumnNumber() - 1);
            hl.addHighlight(errorStyle, endOffset - lastErrorTokenLengths[i], endOffset);
        }
    }


    // Creates an input source for the text in the associated node.
    private InputSource getInputSource() {
        InputSource source = new InputSource();
        source.setURI(cssNode.getURL().toExternalForm());
        try {
            source.setCharacterStream(cssNode.getReader());
            return source;
        }
        catch (IOException e) {
            // On failure the parse is skipped, leaving lastErrors null.
            Assert.printStackTrace(e);
            return null;
        }
    }

    // Creates the parser.
    private synchronized ExtendedParser getParser() {
        if (_mParser == null) {
            try {
                _mParser = CSSParserFactory.getFactory().makeExtendedParser();

                _mParser.setDocumentHandler(getDocumentHandler());
            }
            catch (Exception e) {
                // If the factory fails, _mParser stays null and creation is attempted again on the
                // next call.
                Assert.println(e.getMessage());
            }
        }
        if  (_mParser != null)
        _mParser.setErrorHandler(getDocumentHandler());
        return _mParser;
    }

    // Creates a document handler for the parser.
    private synchronized ParserCallback getDocumentHandler() {
        if (_mDocumentHandler == null) {
            _mDocumentHandler = new ParserCallback();
        }
        return _mDocumentHandler;
    }


    private ExtendedParser                 _mParser;
    private ParserCallback                 _mDocumentHandler;

    /**
     * Receives notification of all errors discovered by the parser.
     * And additionally, of all Styles discovered in the body
     */

    private class ParserCallback extends DefaultDocumentHandler implements ErrorHandler {

        private CSSMetadata          metadata;

        public void startDocument(InputSource source) {
            // error() reads the current token text to size the default span.
            _mParser.getTokenizer().returnErrorToken(true);
            // Metadata is read once per document, so one parse checks against a single property
            // set.
            metadata = CSSOptions.getOptions().getEditingMetadata();
            // The lists are recreated for each parse, so results from an earlier parse never carry
            // over.
            exceptions = new ArrayList();
            errorTokenLengths = new ArrayList();
            styleEndLines = new ArrayList();

        }


        public void endDocument(InputSource source) {
            // Index i of exceptions and errorTokenLengths always describes the same error, because
            // error() adds to both together.
            lastErrors = new CSSParseException[exceptions.size()];
            exceptions.toArray(lastErrors);
            lastErrorTokenLengths = new int[errorTokenLengths.size()];
            for (int i = 0; i < lastErrorTokenLengths.length; i++) {
                lastErrorTokenLengths[i] = ((Integer) errorTokenLengths.get(i)).intValue();
            }
            lastStyleEndLines = new int[styleEndLines.size()];
            for (int i = 0; i < lastStyleEndLines.length; i++) {
                lastStyleEndLines[i] = ((Integer) styleEndLines.get(i)).intValue();
            }
        }

        /**
         * Adds the selector list offsets to the custom parse events.
         *
         * @param selectors the selectors in the rule set.
         */
        public void endSelector(SelectorList selectors) {
            // Stores the parser's 1-based line at the end of each selector list.
            styleEndLines.add(Integer.valueOf(getParser().getPrevLine()));
        }

        /**
         * Checks the property and its value.
         *
         * @param name      the name of the property.
         * @param value     the value of the property.
         * @param important the importance of the property.
         * @throws CSSException for parsing errors due to an unknown property
         *                      or an incorrect value for a property.
         */

        public void property(String name, LexicalUnit value, boolean important)
                throws CSSException {
            Property prop = metadata.getPropertyFromName(name);
            if (prop == null) {
                // overrideException tells the next error() call to use this position and length
                // instead of the tokenizer's. For an unknown property, the length is that of the
                // name.
                overrideException = true;
                line = getParser().getPrevLine();
                column = getParser().getPrevColumn();
                tokenLength = name.length();
                // The fields set above are read and reset by the next error() call. The message is
                // built from the property name.
                throw new CSSException(CSSArb.format(CSSArb.UNKNOWN_PROPERTY, name));
            }
            try {
                prop.parseValue(value, metadata);
            }
            catch (CSSException e) {
                overrideException = true;
                line = getParser().getLine();
                column = getParser().getColumn();
                // For an invalid value, the span runs from the parser's previous position to its
                // current one. A previous column of 10 and a current column of 18 on the same line
                // give 8. Since isErrorOffset measures back from the reported end, that span is
                // what gets matched.
                tokenLength = getOffset(line - 1, column - 1) - getOffset(getParser().getPrevLine() - 1, getParser().getPrevColumn() - 1);
                throw e;
            }
        }

        /**
         * Called when there is a warning while parsing the stylesheet.
         *
         * @param exception The parser exeption that was a produced.
         */
        public void warning(CSSParseException exception) {
        }

        /**
         * Indicates that a recoverable error had occurred.
         */

        public void error(CSSParseException exception) {
            String t = getParser().getTokenizer().getStringValue();
            // By default the span is the current token's text length, or 0 when there is no token
            // text.
            int adjTokenLength = t == null ? 0 : t.length();
            if (overrideException) {
                // The exception is rebuilt at the position property() stored, keeping its message
                // and URI.
                exception = new CSSParseException(
                        exception.getMessage(),
                        exception.getURI(),
                        line, column);
                adjTokenLength = tokenLength;
            }


            exceptions.add(exception);
            errorTokenLengths.add(Integer.valueOf(adjTokenLength));
            // Later errors fall back to the tokenizer's position.
            overrideException = false;
        }

        /**
         * Indicates that a nonrecoverable error had occurred.
         */
        public void fatalError(CSSParseException exception) {
        }

        private ArrayList exceptions;
        private ArrayList errorTokenLengths;
        private ArrayList styleEndLines;
        private boolean overrideException = false;
        private int tokenLength, line, column;


    }

    /**
     * Held in a field so deinstall can remove the same instance.
     */
    private ChangeListener _mOptionsListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            Object obj = e.getSource();
            if (obj instanceof CSSOptions) {
                // Validation depends on the options, so any change to them forces a reparse.
                forceHighlightsUpdate();
            }
        }
    };

}

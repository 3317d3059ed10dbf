package oracle.jdevimpl.webapp.css.model;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.ide.model.TextNode;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.util.Pair;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;

/**
 * Nodes over files of a given text, the fragment generator registered for CSS nodes as
 * CSSEditorAddin.initialize() does, and the text of what a model locates.
 */
class ModelTestSupport {

    static {
        CSSModelManager.registerCssFragmentGenerator(CSSSourceNode.class,
                                                     new StandaloneCSSFragmentGenerator());
    }

    static CSSSourceNode cssNode(Path dir, String text) throws IOException {
        Path file = Files.createTempFile(dir, "sheet", ".css");
        Files.writeString(file, text);
        return new CSSSourceNode(file.toUri().toURL());
    }

    static CSSModel model(TextNode node) {
        return (CSSModel)CSSModelManager.getManager().getModel(node);
    }

    /** Each located rule as its class name and the text from its start to its (inclusive) end. */
    static List<String> rules(CSSModel model, String text) {
        List<String> rules = new ArrayList<String>();
        for (Map.Entry<Object, Pair<Integer, Integer>> rule : model.getRuleLocations().entrySet()) {
            rules.add(rule.getKey().getClass().getSimpleName() + " " +
                      text.substring(rule.getValue().getFirst(), rule.getValue().getSecond() + 1));
        }
        return rules;
    }

    /** The text an error (or the exception it wraps) is located at. */
    static String errorText(CSSModel model, int error, String text) {
        Object key = model.getExceptions().get(error);
        Pair<Integer, Integer> at = model.getObjectLocations().get(key);
        return text.substring(at.getFirst(), at.getFirst() + at.getSecond());
    }

    static String text(TextBuffer buffer) {
        return buffer.getString(0, buffer.getLength());
    }
}

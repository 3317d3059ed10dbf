/* Stand-in for the host editor's insight provider: the insight data for the caret of a pane. */
package oracle.javatools.editor.insight;

import oracle.javatools.editor.BasicEditorPane;

public interface InsightProvider
{
    /** The data at the caret, or null when there is nothing to offer. */
    InsightData getInsightData(BasicEditorPane pane);

    /** After the caret moved or text was typed: the data to go on with, or null to end. */
    InsightData updateInsightData(BasicEditorPane pane, InsightData lastData);

    InsightView getInsightView();
}

/* Stand-in for the host editor's list insight data: insight data shown as a list. */
package oracle.javatools.editor.insight;

import javax.swing.ListModel;

public interface ListInsightData extends InsightData
{
    ListModel getListModel();

    Object[] getMatchingData();

    int getMatchingDataCount();
}

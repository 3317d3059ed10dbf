/*
 * Builds the structure pane toolbar and ties each button to the CSSExplorer setting it controls.
 * Each button's first state is read from the explorer. The grouping toggle is the inverse of the
 * explorer's ungroup flag. The three categorization toggles share a ButtonGroup, so at most one is
 * selected. The buttons go into the returned list and onto the toolbar in this order: grouping,
 * none, element, type.
 */
package oracle.jdevimpl.webapp.css.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

import oracle.ide.controls.Toolbar;

/**
 * Structure pane toolbar: a toggle for grouping the comma separated selectors of a rule, and
 * one button per selector categorization.
 */
public class CSSExplorerToolBar
{
    private CSSExplorer _explorer;

    public CSSExplorerToolBar(CSSExplorer explorer)
    {
        _explorer = explorer;
    }

    /**
     * Adds the buttons to the toolbar and returns them.
     */
    public List loadButtons(Toolbar tb)
    {
        List buttons = new ArrayList();

        final JToggleButton group = createButton(CSSExplorerArb.GROUP_SELECTORS, 2);
        // Selected means grouped, the opposite of the explorer's ungroup flag.
        group.setSelected(!_explorer.getUngroupSelectors());
        group.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Inverts the flag again, so the explorer and the button stay in step on every
                // click.
                _explorer.setUngroupSelectors(!group.isSelected());
            }
        });
        buttons.add(group);

        // Only the categorization buttons join the group; the grouping toggle stays independent of
        // them.
        ButtonGroup categorizations = new ButtonGroup();
        // An icon ID of -1 makes createButton show the label text instead of an icon.
        buttons.add(createCategorization(categorizations, CSSExplorerArb.NO_CATEGORIZATION, -1,
                                         CSSSelectorsNode.NO_CATEGORIZATION));
        buttons.add(createCategorization(categorizations, CSSExplorerArb.ELEMENT_CATEGORIZATION, 7,
                                         CSSSelectorsNode.ELEMENT_CATEGORIZATION));
        buttons.add(createCategorization(categorizations, CSSExplorerArb.TYPE_CATEGORIZATION, 5,
                                         CSSSelectorsNode.TYPE_CATEGORIZATION));

        for (int i = 0; i < buttons.size(); i++)
            tb.add((AbstractButton)buttons.get(i));

        return buttons;
    }

    /**
     * categorization is final so the anonymous listener can capture it.
     */
    private JToggleButton createCategorization(ButtonGroup group, int labelId, int iconId,
                                               final int categorization)
    {
        JToggleButton button = createButton(labelId, iconId);
        // Only the button that matches the explorer's current categorization starts selected.
        button.setSelected(_explorer.getCategorization() == categorization);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // This also runs when the button is clicked while already selected; the
                // ButtonGroup keeps it selected and the same value is set again.
                _explorer.setCategorization(categorization);
            }
        });
        group.add(button);
        return button;
    }

    private JToggleButton createButton(int labelId, int iconId)
    {
        // Without an icon (-1) the button shows its label.
        JToggleButton button = iconId == -1 ? new JToggleButton(CSSExplorerArb.getString(labelId))
                                            : new JToggleButton(CSSExplorerArb.getIcon(iconId));
        button.setToolTipText(CSSExplorerArb.getString(labelId));
        // Because the button cannot take focus, clicking it leaves focus where it was.
        button.setFocusable(false);
        return button;
    }
}

/*
 * Shows the CSS editing preferences page: two comment check boxes, a same-line or own-line radio
 * pair for the opening brace, and three more brace check boxes. On entry it copies the CSSOptions
 * found in the traversable context into the controls. On exit it writes the controls back into
 * that same object, which thus carries edits between visits. On apply it copies the object's
 * values into the shared EditorProperties under css- keys; these keys are written only by
 * applyOptions.
 */
package oracle.jdevimpl.webapp.css.ceditor.editing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.ApplyListener;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.editor.EditorProperties;
import oracle.jdevimpl.webapp.css.ceditor.CSSLangArb;

/**
 * ApplyListener gives the apply and cancel callbacks below, which receive the traversable context
 * as the event source.
 */
public final class CSSOptionsPanel 
          extends DefaultTraversablePanel 
          implements ApplyListener
{
	private JCheckBox checkbox_autoAsterisk;
	private JCheckBox checkbox_autoCommentEnd;
	/**
	 * The two radio buttons share one ButtonGroup, so selecting one clears the other.
	 */
	private JRadioButton radio_sameLine;
	private JRadioButton radio_ownLine;
	private JCheckBox checkbox_autoBraceEnd;
    private JCheckBox checkbox_moveOpenBrace;
	private JCheckBox checkbox_alignCloseBrace;
    
    public CSSOptionsPanel() 
    {
        super();
        this.setHelpID("f1_idedidesetjcss_html");
        this.setLayout(new GridBagLayout());
        // The controls must exist before onEntry runs, since loadSettingsFrom uses them without
        // null checks.
        initializeComponent();
    }
    
    public void onEntry(TraversableContext tc)
    {
        // There is no null check, so a CSSOptions must be present under KEY_SETTINGS when the page
        // is shown.
        CSSOptions options = findOptions(tc);
        loadSettingsFrom(options);
    }
    
    public void onExit(TraversableContext tc) throws TraversalException
    {
        CSSOptions options = findOptions(tc);
        // Only the options object changes here; editor properties stay as they were until apply
        // runs.
        saveSettingsTo(options);
    }
    
    private CSSOptions findOptions(TraversableContext tc)
    {
        return (CSSOptions) tc.find(CSSOptions.KEY_SETTINGS);
    }
    
    @Override
    public void apply(ApplyEvent event) 
    {
        // The cast assumes the apply event's source is the traversable context that holds the
        // options.
        TraversableContext tc = (TraversableContext) event.getSource();
        CSSOptions options = findOptions(tc);
        applyOptions(options);
    }
    
    @Override
    public void cancel(ApplyEvent e) 
    {
    }
    
    /* Update Editor Manager settings from CSS Settings.*/
    public static void applyOptions(CSSOptions options)
    {
        // Each of the six getters maps one-to-one to a css- boolean key in this shared properties
        // object.
        EditorProperties ep = EditorProperties.getProperties();
        
        boolean autoAsterisk = options.getAutoAsterisk();
        ep.putBooleanProperty("css-auto-asterisk", autoAsterisk);
        
        boolean autoCommentEnd = options.getAutoCommentEnd();
        ep.putBooleanProperty("css-auto-comment-end", autoCommentEnd);
        
        boolean openBraceSameLine = options.getOpenBraceSameLine();
        ep.putBooleanProperty("css-open-brace-same-line", openBraceSameLine);
        
        boolean autoBraceEnd = options.getAutoBraceEnd();
        ep.putBooleanProperty("css-auto-brace-end", autoBraceEnd);
        
        boolean moveOpenBrace = options.getMoveOpenBrace();
        ep.putBooleanProperty("css-move-open-brace", moveOpenBrace);
        
        boolean alignCloseBrace = options.getAlignCloseBrace();
        ep.putBooleanProperty("css-align-close-brace", alignCloseBrace);
    }
    
    void loadSettingsFrom(CSSOptions options)
    {
        boolean autoAsterisk = options.getAutoAsterisk();
        boolean autoCommentEnd = options.getAutoCommentEnd();
        boolean openBraceSameLine = options.getOpenBraceSameLine();
        boolean autoBraceEnd = options.getAutoBraceEnd();
        boolean moveOpenBrace = options.getMoveOpenBrace();
        boolean alignCloseBrace = options.getAlignCloseBrace();
        
        // Because the radios share a group, only the button matching the flag needs
        // setSelected(true): true picks same-line and false picks own-line.
        checkbox_autoAsterisk.setSelected(autoAsterisk);
        checkbox_autoCommentEnd.setSelected(autoCommentEnd);
        (openBraceSameLine ? radio_sameLine : radio_ownLine)
          .setSelected(true);
        checkbox_autoBraceEnd.setSelected(autoBraceEnd);
        checkbox_moveOpenBrace.setSelected(moveOpenBrace);
        checkbox_alignCloseBrace.setSelected(alignCloseBrace);
    }
    
    void saveSettingsTo(CSSOptions options) throws TraversalException
    {
        boolean autoAsterisk = checkbox_autoAsterisk.isSelected();
        boolean autoCommentEnd = checkbox_autoCommentEnd.isSelected();
        // Only the same-line button is read; own-line is its complement. If neither button is
        // selected, false is stored.
        boolean openBraceSameLine = radio_sameLine.isSelected();
        boolean autoBraceEnd = checkbox_autoBraceEnd.isSelected();
        boolean moveOpenBrace = checkbox_moveOpenBrace.isSelected();
        boolean alignCloseBrace = checkbox_alignCloseBrace.isSelected();
        
        options.setAutoAsterisk(autoAsterisk);
        options.setAutoCommentEnd(autoCommentEnd);
        options.setOpenBraceSameLine(openBraceSameLine);
        options.setAutoBraceEnd(autoBraceEnd);
        options.setMoveOpenBrace(moveOpenBrace);
        options.setAlignCloseBrace(alignCloseBrace);
    }
    
    /**
     * Builds each control with its resource label, then stacks a comment sub-panel and a brace
     * sub-panel in this panel's grid.
     */
    private void initializeComponent()
    {
        String autoAsteriskText = CSSLangArb.getString(CSSLangArb.LABEL_CSS_ASTERISK);
        checkbox_autoAsterisk = new JCheckBox();
        // ResourceUtils.resButton applies the CSSLangArb string to the check box.
        ResourceUtils.resButton(checkbox_autoAsterisk, autoAsteriskText);
        
        String autoCommentEndText = CSSLangArb.getString(CSSLangArb.LABEL_CSS_COMMENT_END);
        checkbox_autoCommentEnd = new JCheckBox();
        ResourceUtils.resButton(checkbox_autoCommentEnd, autoCommentEndText);
        
        String openBraceStyleText = CSSLangArb.getString(CSSLangArb.LABEL_CSS_BRACE_STYLE);
        String openBraceSameText = CSSLangArb.getString(CSSLangArb.LABEL_CSS_BRACE_STYLE_SAME);
        String openBraceOwnText = CSSLangArb.getString(CSSLangArb.LABEL_CSS_BRACE_STYLE_OWN);
        JLabel label_openBraceStyle = new JLabel(openBraceStyleText);
        radio_sameLine = new JRadioButton();
        radio_ownLine = new JRadioButton();
        ButtonGroup group_radios = new ButtonGroup();
        group_radios.add(radio_sameLine);
        group_radios.add(radio_ownLine);
        ResourceUtils.resButton(radio_sameLine, openBraceSameText);
        ResourceUtils.resButton(radio_ownLine, openBraceOwnText);
          
        String newOpenBraceText = CSSLangArb.getString(CSSLangArb.LABEL_CSS_NEW_BRACE);
        String autoBraceEndText = CSSLangArb.getString(CSSLangArb.LABEL_CSS_BRACE_END);
        JLabel label_newOpenBrace = new JLabel(newOpenBraceText);
        checkbox_autoBraceEnd = new JCheckBox();
        ResourceUtils.resButton(checkbox_autoBraceEnd, autoBraceEndText);
        String moveOpenBraceText = CSSLangArb.getString(CSSLangArb.LABEL_CSS_MOVE_BRACE);
        checkbox_moveOpenBrace = new JCheckBox();
        ResourceUtils.resButton(checkbox_moveOpenBrace, moveOpenBraceText);
        String alignCloseBraceText = CSSLangArb.getString(CSSLangArb.LABEL_CSS_ALIGN_BRACE);
        checkbox_alignCloseBrace = new JCheckBox();
        ResourceUtils.resButton(checkbox_alignCloseBrace, alignCloseBraceText);
          
        // for positioning the components inside the panel
        // regular insets for top-level components
        Insets defaultInsets = new Insets(2, 5, 2, 5);
        // extra left insets for indenting components
        Insets indentedInsets = new Insets(0, 30, 2, 5);
        // empty insets for the trailing glue
        Insets emptyInsets = new Insets(0, 0, 0, 0);
        // Comment sub-panel: the asterisk check box in row 0 and the comment-end check box in row
        // 1.
        JPanel panel_comment = new JPanel(new GridBagLayout());
        // Weight 1.0 with fill NONE and a WEST anchor keeps each control at its natural size,
        // pinned to the left edge.
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1,
            1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, 
            defaultInsets, 0, 0);
        panel_comment.add(checkbox_autoAsterisk, gbc);
        gbc = new GridBagConstraints(0, 1, 1, 1,
            1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, 
            defaultInsets, 0, 0);
        panel_comment.add(checkbox_autoCommentEnd, gbc);
        // Brace sub-panel rows 0 to 8: style label, two indented radios, a gap, second label, two
        // indented check boxes, a gap, then the unindented align check box.
        JPanel panel_brace = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints(0, 0, 1, 1,
            1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, 
            defaultInsets, 0, 0);
        panel_brace.add(label_openBraceStyle, gbc);
        gbc = new GridBagConstraints(0, 1, 1, 1,
            1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, 
            indentedInsets, 0, 0);
        // indentedInsets adds 30 pixels on the left so the radios sit under their label.
        panel_brace.add(radio_sameLine, gbc);
        gbc = new GridBagConstraints(0, 2, 1, 1,
            1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, 
            indentedInsets, 0, 0);
        panel_brace.add(radio_ownLine, gbc);
        gbc = new GridBagConstraints(0, 3, 1, 1,
            1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, 
            defaultInsets, 0, 0);
        // A 5-pixel strut separates the brace-style group from the new-brace group; another one
        // sits at row 7.
        panel_brace.add(Box.createVerticalStrut(5), gbc);
        gbc = new GridBagConstraints(0, 4, 1, 1,
            1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, 
            defaultInsets, 0, 0);
        panel_brace.add(label_newOpenBrace, gbc);
        gbc = new GridBagConstraints(0, 5, 1, 1,
            1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, 
            indentedInsets, 0, 0);
        panel_brace.add(checkbox_autoBraceEnd, gbc);
        gbc = new GridBagConstraints(0, 6, 1, 1,
            1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, 
            indentedInsets, 0, 0);
        panel_brace.add(checkbox_moveOpenBrace, gbc);
        gbc = new GridBagConstraints(0, 7, 1, 1,
            1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, 
            defaultInsets, 0, 0);
        panel_brace.add(Box.createVerticalStrut(5), gbc);
        gbc = new GridBagConstraints(0, 8, 1, 1,
            1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, 
            defaultInsets, 0, 0);
        panel_brace.add(checkbox_alignCloseBrace, gbc);
            
        // Outer rows: comment sub-panel, strut, brace sub-panel, glue; HORIZONTAL fill stretches
        // each sub-panel to the panel's width.
        gbc = new GridBagConstraints(0, 0, 1, 1,
            1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            defaultInsets, 0, 0);
        add(panel_comment, gbc);
        gbc = new GridBagConstraints(0, 1, 1, 1,
            1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            defaultInsets, 0, 0);
        add(Box.createVerticalStrut(5), gbc);
        gbc = new GridBagConstraints(0, 2, 1, 1,
            1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            defaultInsets, 0, 0);
        add(panel_brace, gbc);
        // The glue row alone has vertical weight 1.0, so it takes all extra height and keeps the
        // controls at the top.
        gbc = new GridBagConstraints(0, 3, 1, 1,
            1.0f, 1.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            emptyInsets, 0, 0);
        add(Box.createGlue(), gbc);
    }  
}

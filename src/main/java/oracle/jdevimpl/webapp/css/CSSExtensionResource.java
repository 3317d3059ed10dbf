package oracle.jdevimpl.webapp.css;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * English base strings for the CSS extension. Every key constant below must match an entry in
 * contents. The _ja bundle repeats the same keys and must be kept in step; a key added only here
 * shows its English value to Japanese users.
 */
public class CSSExtensionResource extends ListResourceBundle
{
    //
    // Extension Info
    //
    public static final String EXTENSION_NAME = "EXTENSION_NAME";
    /**
     * Each key's string equals its constant name, so looking a key up by its literal name finds
     * the same entry.
     */
    public static final String EXTENSION_DESCRIPTION = "EXTENSION_DESCRIPTION";
    public static final String EXTENSION_OWNER = "EXTENSION_OWNER";

    //
    // CSS NewWizard resources
    //
    public static final String CSS_CATEGORY_TITLE="CSS_CATEGORY_TITLE";                             
    public static final String CSS_CATEGORY_DESCRIPTIVE_TEXT ="CSS_CATEGORY_DESCRIPTIVE_TEXT";
    public static final String CSS_WIZARD_LABEL="CSS_WIZARD_LABEL";
    public static final String CSS_WIZARD_DESCRIPTION="CSS_WIZARD_DESCRIPTION";
    public static final String CSS_CUE_CARDS="CSS_CUE_CARDS";
    public static final String CSS_TUTORIALS="CSS_TUTORIALS";
    public static final String CSS_DETAILED_HELP="CSS_DETAILED_HELP";
    public static final String CSS_SEARCH_TAGS="CSS_SEARCH_TAGS";
    public static final String CSS_TEMPLATE = "CSS_TEMPLATE";
    public static final String CSS_EDITOR_PANEL_NAME = "CSS_EDITOR_PANEL_NAME";
    public static final String ADD_STYLE_SHEET_TO_PROJECT = "ADD_STYLE_SHEET_TO_PROJECT";
    public static final String SAVE_STYLE_SHEET_FILE = "SAVE_STYLE_SHEET_FILE";
    public static final String STYLE_PREVIEW = "STYLE_PREVIEW";
    public static final String PREFERENCES_DEPENDENCY = "PREFERENCES_DEPENDENCY";
    public static final String CASCADING_STYLE_SHEETS = "CASCADING_STYLE_SHEETS";
    public static final String SELECT_CASCADING_STYLE_SHEETS_FILE = "SELECT_CASCADING_STYLE_SHEETS_FILE";

    //
    // CSS Manager resources
    //
    public static final String CSS_PALATTE_ICON="CSS_PALATTE_ICON";
    public static final String BUILT_IN_PAGES="BUILT_IN_PAGES";
    public static final String USER_PAGES="USER_PAGES";
    public static final String PROJECT_CSS_FILES="PROJECT_CSS_FILES";

    ///////////////////////////////////////////////////////////////////////////////
    //
    //  Issue Descriptors
    //
    ///////////////////////////////////////////////////////////////////////////////

    /** Resource key for the category label. */
    public static final String CSS_CATEGORY_LABEL = "css-category.label";

    /** Resource key for the category tip. */
    public static final String CSS_CATEGORY_TIP = "css-category.tip";

    /** Resource key for the category description. */
    public static final String CSS_CATEGORY_DESCRIPTION = "css-category.description";

    /** Resource key for the label of Semantic error rule. */
    public static final String SEMANTIC_ERROR_LABEL = "semantic-error.label";

    /** Resource key for the tip of Semantic error rule. */
    public static final String SEMANTIC_ERROR_TIP = "semantic-error.tip";

    /** Resource key for the description of Semantic error rule. */
    public static final String SEMANTIC_ERROR_DESCRIPTION = "semantic-error.description";

    /** Resource key for the message of Semantic error rule. */
    public static final String SEMANTIC_ERROR_MESSAGE = "semantic-error.message";

    /** Resource key for the label of Syntax error rule. */
    public static final String SYNTAX_ERROR_LABEL = "syntax-error.label";

    /** Resource key for the tip of Syntax error rule. */
    public static final String SYNTAX_ERROR_TIP = "syntax-error.tip";

    /** Resource key for the description of Syntax error rule. */
    public static final String SYNTAX_ERROR_DESCRIPTION = "syntax-error.description";

    /** Resource key for the message of Syntax error rule. */
    public static final String SYNTAX_ERROR_MESSAGE = "syntax-error.message";

    /** Resource key for the label of Unregistered font rule. */
    public static final String UNREGISTERED_FONT_FAMILY_LABEL = "unregistered-font-family.label";

    /** Resource key for the tip of Unregistered font rule. */
    public static final String UNREGISTERED_FONT_FAMILY_TIP = "unregistered-font-family.tip";

    /** Resource key for the description of Unregistered font rule. */
    public static final String UNREGISTERED_FONT_FAMILY_DESCRIPTION = "unregistered-font-family.description";

    /** Resource key for the message of Unregistered font rule. */
    public static final String UNREGISTERED_FONT_FAMILY_MESSAGE = "unregistered-font-family.message";

    /** Resource key for the label of Extended color rule. */
    public static final String EXTENDED_COLOR_LABEL = "extended-color.label";

    /** Resource key for the tip of Extended color rule. */
    public static final String EXTENDED_COLOR_TIP = "extended-color.tip";

    /** Resource key for the description of Extended color rule. */
    public static final String EXTENDED_COLOR_DESCRIPTION = "extended-color.description";

    /** Resource key for the message of Extended color rule. */
    public static final String EXTENDED_COLOR_MESSAGE = "extended-color.message";    

    //
    //  Static access to the ResourceBundle, lazily initialized
    //
    private static ResourceBundle instance;
    /**
     * Loads the bundle once, for the default locale in effect at the first call, and caches it.
     * Later changes to the default locale are not reflected. Keys missing from a locale bundle
     * fall back along the locale chain to this base class.
     */
    public static final ResourceBundle getBundle()
    {
        if ( instance == null )
            instance =
                ResourceBundle.getBundle(
                    "oracle.jdevimpl.webapp.css.CSSExtensionResource" );

        return instance;
    }

  //
  //  Static helper methods for String resource manipulation
  //

  /**
   * get the String value for the given key
   *
   * @param key String
   * @return String
   */
  public static String get( String key )
  { return getBundle().getString( key ); }

  /**
   * get the String value for the given key
   *
   * @param key String
   * @return String
   */
  public static String res( String key )
  { return get( key ); }

  /**
   * -- format a String value held by this resource bundle
   * -- using the given variable list and the
   *    java.text.MessageFormat syntax
   *
   * @param key the resource key
   * @param args format parms
   * @return a formatted String value
   */
  public static String format( String key, Object ... args )
  {
    // The value is a MessageFormat pattern. Arguments are numbered, so a value "Cannot open {0}"
    // formatted with "a.css" gives "Cannot open a.css". A single quote starts a literal section,
    // so a literal apostrophe must be written twice. An unknown key makes get throw
    // MissingResourceException, and format passes that on.
    return java.text.MessageFormat
      .format( get( key ), args );
  }

  /**
   * ListResourceBundle reads this array once to build its lookup table. Every key must be a
   * non-null String, and a duplicate key keeps its later value. Values read through get must be
   * Strings, as every entry here is. The icon entry holds a classpath resource path, not display
   * text.
   */
  public Object[][] getContents()
  {
      return contents;
  }

  //  array of key/value pairs
  static final Object[][] contents =
  {
    { EXTENSION_NAME, "J2EE CSS" },
    { EXTENSION_DESCRIPTION, "Oracle support for Cascading Style Sheets." },
    { EXTENSION_OWNER, "Oracle" },
    
    // CSS NewWizard Resources
    { CSS_CATEGORY_TITLE, "CSS Category"}, 
    { CSS_CATEGORY_DESCRIPTIVE_TEXT, "Cascading Style Sheets"},
    { CSS_WIZARD_LABEL, "Style Sheet (CSS)"},                            
    { CSS_WIZARD_DESCRIPTION, "Cascading Style Sheets control the style and layout of multiple web pages. CSS styles can define the formatting attributes for HTML tags, ranges of text identified by a class attribute, or text that meets criteria conforming to the Cascading Style Sheets (CSS2) specification. You can link a CSS file to an HTML or a JSP page using drag and drop."},
    { CSS_CUE_CARDS, "Cue Cards"},
    { CSS_TUTORIALS, "Tutorials"},
    { CSS_DETAILED_HELP, "Detailed Help"},
    { CSS_SEARCH_TAGS, "Cascading Style Sheets, StyleSheets"},
    {CSS_TEMPLATE, "CSS"},
    {CSS_EDITOR_PANEL_NAME, "CSS Editor"},
    {ADD_STYLE_SHEET_TO_PROJECT,"Add Style Sheet to Project"},
    {SAVE_STYLE_SHEET_FILE,"Save Style Sheet File"},
    {STYLE_PREVIEW,"Style Preview"},
    {PREFERENCES_DEPENDENCY,"Dependency of CSS parser errors/warnings on the CSS Editor preferences"},
    {CASCADING_STYLE_SHEETS, "Cascading Style Sheets"},
    {SELECT_CASCADING_STYLE_SHEETS_FILE, "Select Cascading Style Sheet File"},

    // CSS Manager Resources
    { CSS_PALATTE_ICON, "/oracle/jdevimpl/icons/images/j2ee/cssPage.png" },
    { BUILT_IN_PAGES, "Built In Pages" },
    { USER_PAGES, "User Pages" },
    { PROJECT_CSS_FILES, "Project CSS Files" },

    ///////////////////////////////////////////////////////////////////
    // issue label
    ///////////////////////////////////////////////////////////////////
    { CSS_CATEGORY_LABEL,        "CSS Errors" },
    { CSS_CATEGORY_TIP,        "CSS Errors" },
    { CSS_CATEGORY_DESCRIPTION,  "Rules which correspond to CSS syntax and semantic errors or warnings detected by the CSS parser." }, 
    { SEMANTIC_ERROR_LABEL,       "CSS Semantic error" },
    { SEMANTIC_ERROR_TIP,         "{message}" },
    { SEMANTIC_ERROR_DESCRIPTION, "Invalid CSS construct encountered." },
    { SEMANTIC_ERROR_MESSAGE,     "{message}" },
    { SYNTAX_ERROR_LABEL, "CSS Syntax error" },
    { SYNTAX_ERROR_TIP,   "{message}" },
    { SYNTAX_ERROR_DESCRIPTION, "Invalid value of a CSS construct." },
    { SYNTAX_ERROR_MESSAGE,     "{message}" },
    { UNREGISTERED_FONT_FAMILY_LABEL,       "CSS unregistered font-family" },
    { UNREGISTERED_FONT_FAMILY_TIP,         "Font '{font}' is not registered in the system. Make sure it is valid." },
    { UNREGISTERED_FONT_FAMILY_DESCRIPTION, "This warning is reported for unregistered font-family values." },
    { UNREGISTERED_FONT_FAMILY_MESSAGE,     "Font '{font}' is not registered in the system. Make sure it is valid." },
    { EXTENDED_COLOR_LABEL,       "Extended Color Keyword" },
    { EXTENDED_COLOR_TIP,         "Color '{color}' is not a part of the W3C web standard. For a valid CSS use the HEX values instead." },
    { EXTENDED_COLOR_DESCRIPTION, "This warning is reported for color keyword that is not a part of the W3C web standard." },
    { EXTENDED_COLOR_MESSAGE,     "Color '{color}' is not a part of the W3C web standard. For a valid CSS use the HEX values instead." },
  };
}

package oracle.jdevimpl.webapp.css;

import java.util.ListResourceBundle;

/**
 * CSSExtensionResource（日本語版）
 */
public class CSSExtensionResource_ja extends ListResourceBundle
{
    //
    // Extension Info
    //
    public static final String EXTENSION_NAME = "EXTENSION_NAME";
    /**
     * These key constants duplicate those in CSSExtensionResource. A key's string must stay
     * identical in both classes, or the Japanese value is never found.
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

    /**
     * Japanese values for the keys declared in CSSExtensionResource. This class extends
     * ListResourceBundle directly, so it has none of the static helpers. Callers read it through
     * CSSExtensionResource.get, which returns these values when the cached bundle was loaded for a
     * Japanese locale. A key missing here falls back to the English value through the bundle's
     * parent chain.
     */
    public Object[][] getContents()
    {
        // Same rules as the base array: keys are non-null Strings, values are Strings, and a later
        // duplicate key replaces an earlier one. The icon path is shared with the English bundle,
        // not translated.
        return contents;
    }

    //  array of key/value pairs
    static final Object[][] contents =
      {
        { EXTENSION_NAME, "J2EE CSS" },
        { EXTENSION_DESCRIPTION, "OracleによるCascading Style Sheetsのサポート。" },
        { EXTENSION_OWNER, "Oracle" },
        
        // CSS NewWizard Resources
        { CSS_CATEGORY_TITLE, "CSSカテゴリ"}, 
        { CSS_CATEGORY_DESCRIPTIVE_TEXT, "Cascading Style Sheet"},
        { CSS_WIZARD_LABEL, "スタイルシート(CSS)"},                            
        { CSS_WIZARD_DESCRIPTION, "Cascading Style Sheetsは、複数のWebページのスタイルおよびレイアウトを制御します。CSSスタイルは、HTMLタグの書式属性、クラス属性で識別されるテキストの範囲、またはCascading Style Sheets (CSS2)仕様に準拠する基準を満たすテキストを定義できます。ドラッグ・アンド・ドロップを使用して、CSSファイルをHTMLまたはJSPページにリンクできます。"},
        { CSS_CUE_CARDS, "キュー・カード"},
        { CSS_TUTORIALS, "チュートリアル"},
        { CSS_DETAILED_HELP, "詳細なヘルプ"},
        { CSS_SEARCH_TAGS, "カスケード・スタイル・シート、スタイルシート"},
        {CSS_TEMPLATE, "CSS"},
        {CSS_EDITOR_PANEL_NAME, "CSSエディタ"},
        {ADD_STYLE_SHEET_TO_PROJECT,"プロジェクトへのスタイルシートの追加"},
        {SAVE_STYLE_SHEET_FILE,"スタイルシート・ファイルの保存"},
        {STYLE_PREVIEW,"スタイル・プレビュー"},
        {PREFERENCES_DEPENDENCY,"CSSパーサー・エラー/警告のCSSエディタ・プリファレンスへの依存性"},
        {CASCADING_STYLE_SHEETS, "Cascading Style Sheet"},
        {SELECT_CASCADING_STYLE_SHEETS_FILE, "Cascading Style Sheetファイルの選択"},

        // CSS Manager Resources
        { CSS_PALATTE_ICON, "/oracle/jdevimpl/icons/images/j2ee/cssPage.png" },
        { BUILT_IN_PAGES, "ページに組込み" },
        { USER_PAGES, "ユーザー・ページ" },
        { PROJECT_CSS_FILES, "プロジェクトのCSSファイル" },

        ///////////////////////////////////////////////////////////////////
        // issue label
        ///////////////////////////////////////////////////////////////////
        { CSS_CATEGORY_LABEL,        "CSSエラー" },
        { CSS_CATEGORY_TIP,        "CSSエラー" },
        { CSS_CATEGORY_DESCRIPTION,  "CSSパーサーによって検出されるCSS構文およびセマンティクのエラーまたは警告に対応するルール。" }, 
        { SEMANTIC_ERROR_LABEL,       "CSSセマンティク・エラー" },
        { SEMANTIC_ERROR_TIP,         "{message}" },
        { SEMANTIC_ERROR_DESCRIPTION, "無効なCSS構成が検出されました。" },
        { SEMANTIC_ERROR_MESSAGE,     "{message}" },
        { SYNTAX_ERROR_LABEL, "CSS構文エラー" },
        { SYNTAX_ERROR_TIP,   "{message}" },
        { SYNTAX_ERROR_DESCRIPTION, "CSS構成の値が無効です。" },
        { SYNTAX_ERROR_MESSAGE,     "{message}" },
        { UNREGISTERED_FONT_FAMILY_LABEL,       "CSS未登録フォントファミリ" },
        { UNREGISTERED_FONT_FAMILY_TIP,         "フォント'{font}'はシステムに登録されていません。フォントが有効であることを確認してください。" },
        { UNREGISTERED_FONT_FAMILY_DESCRIPTION, "この警告は、未登録のフォントファミリ値の場合に報告されます。" },
        { UNREGISTERED_FONT_FAMILY_MESSAGE,     "フォント'{font}'はシステムに登録されていません。フォントが有効であることを確認してください。" },
        { EXTENDED_COLOR_LABEL,       "拡張色キーワード" },
        { EXTENDED_COLOR_TIP,         "色'{color}'はW3C Web規格の一部ではありません。有効なCSSの場合、かわりにHEX値を使用してください。" },
        { EXTENDED_COLOR_DESCRIPTION, "この警告は、W3C Web規格の一部ではない色キーワードの場合に報告されます。" },
        { EXTENDED_COLOR_MESSAGE,     "色'{color}'はW3C Web規格の一部ではありません。有効なCSSの場合、かわりにHEX値を使用してください。" },
      };
}

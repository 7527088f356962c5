/*
 * Holds a fixed set of named int constants and has no behaviour; callers only read the fields.
 * Most fields get their value in the declaration, while thirteen blank finals are filled once by
 * the static initializer when the class is initialized, so Java treats the two groups differently
 * at compile time.
 */
package zendesk.belvedere.strings;

/**
 * Final and without instance state, so it serves only as a namespace for the constants and cannot
 * be subclassed.
 */
public final class StringIds {
    /**
     * Fields initialized with a literal like this one are compile-time constants, so javac copies
     * the value into every class that reads it; changing a number here means recompiling those
     * classes too.
     */
    public static final int abc_action_bar_home_description = 2131951677;

    public static final int abc_action_bar_up_description = 2131951678;

    public static final int abc_action_menu_overflow_description = 2131951679;

    public static final int abc_action_mode_done = 2131951680;

    public static final int abc_activity_chooser_view_see_all = 2131951681;

    public static final int abc_activitychooserview_choose_application = 2131951682;

    public static final int abc_capital_off = 2131951683;

    public static final int abc_capital_on = 2131951684;

    public static final int abc_search_hint = 2131951695;

    public static final int abc_searchview_description_clear = 2131951696;

    public static final int abc_searchview_description_query = 2131951697;

    public static final int abc_searchview_description_search = 2131951698;

    public static final int abc_searchview_description_submit = 2131951699;

    public static final int abc_searchview_description_voice = 2131951700;

    public static final int abc_shareactionprovider_share_with = 2131951701;

    public static final int abc_shareactionprovider_share_with_application = 2131951702;

    public static final int abc_toolbar_collapse_description = 2131951703;

    public static final int appbar_scrolling_view_behavior = 2131952025;

    public static final int belvedere_dialog_camera = 2131952055;

    public static final int belvedere_dialog_gallery = 2131952056;

    /**
     * Blank final: with no value here it is not a compile-time constant, so it cannot be a switch
     * case label and readers load it at run time; its value comes from the static block.
     */
    public static final int belvedere_fam_desc_collapse_fam;

    public static final int belvedere_fam_desc_expand_fam;

    public static final int belvedere_fam_desc_open_gallery;

    public static final int belvedere_fam_desc_open_google_photos;

    public static final int belvedere_image_stream_file_too_large;

    public static final int belvedere_image_stream_title;

    public static final int belvedere_image_stream_unknown_app;

    public static final int belvedere_permissions_denied;

    /**
     * Sits among blank finals yet keeps an inline value, so unlike its neighbours it is a
     * compile-time constant.
     */
    public static final int belvedere_sdk_fpa_suffix_v2 = 2131952065;

    public static final int belvedere_stream_item_camera_tile_desc = 2131952066;

    /**
     * Another run of blank finals; each must be assigned exactly once in the static block, or the
     * class fails to compile.
     */
    public static final int belvedere_stream_item_select_file_desc;

    public static final int belvedere_stream_item_select_image_desc;

    public static final int belvedere_stream_item_unselect_file_desc;

    public static final int belvedere_stream_item_unselect_image_desc;

    public static final int belvedere_toolbar_desc_collapse;

    public static final int bottom_sheet_behavior = 2131952076;

    public static final int character_counter_pattern = 2131952103;

    public static final int password_toggle_content_description = 2131952518;

    public static final int path_password_eye = 2131952519;

    public static final int path_password_eye_mask_strike_through = 2131952520;

    public static final int path_password_eye_mask_visible = 2131952521;

    public static final int path_password_strike_through = 2131952522;

    public static final int search_menu_title = 2131952690;

    public static final int status_bar_notification_info_overflow = 2131952751;

    static {
        // Runs once during class initialization; a read of a blank final before this block
        // finishes, such as during circular class initialization, sees 0.
        belvedere_fam_desc_collapse_fam = 2131952057;
        belvedere_fam_desc_expand_fam = 2131952058;
        belvedere_fam_desc_open_gallery = 2131952059;
        belvedere_fam_desc_open_google_photos = 2131952060;
        belvedere_image_stream_file_too_large = 2131952061;
        belvedere_image_stream_title = 2131952062;
        belvedere_image_stream_unknown_app = 2131952063;
        belvedere_permissions_denied = 2131952064;
        belvedere_stream_item_select_file_desc = 2131952067;
        belvedere_stream_item_select_image_desc = 2131952068;
        belvedere_stream_item_unselect_file_desc = 2131952069;
        belvedere_stream_item_unselect_image_desc = 2131952070;
        // Last of the thirteen assignments; any new blank final declared above needs its own line
        // here.
        belvedere_toolbar_desc_collapse = 2131952071;
    }
}

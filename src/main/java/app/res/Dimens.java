/*
 * Holds named int constants for sizes and spacings of buttons, fast scrolling, drag-and-swipe
 * helpers and notification layout, each a fixed hexadecimal identifier that other code refers to
 * by name rather than by number.
 */
package app.res;

/**
 * Every field is a static final int set from a literal, so Java inlines each value into the
 * classes that read it; after changing a value, those classes must be recompiled or they keep the
 * old number.
 */
public final class Dimens {
  public static final int compat_button_inset_horizontal_material
      = 0x7f060050;
  public static final int compat_button_inset_vertical_material
      = 0x7f060051;
  public static final int compat_button_padding_horizontal_material
      = 0x7f060052;
  public static final int compat_button_padding_vertical_material
      = 0x7f060053;
  public static final int compat_control_corner_material
      = 0x7f060054;
  public static final int compat_notification_large_icon_max_height
      = 0x7f060055;
  public static final int compat_notification_large_icon_max_width = 0x7f060056;

  /**
   * The values jump here from 0x7f060056 to 0x7f060087, so identifiers are distinct but not
   * contiguous across groups, and code should not compute one identifier from another.
   */
  public static final int fastscroll_default_thickness = 0x7f060087;

  public static final int fastscroll_margin = 0x7f060088;

  public static final int fastscroll_minimum_range = 0x7f060089;

  public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f060092;
  public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f060093;
  public static final int item_touch_helper_swipe_escape_velocity = 0x7f060094;
  /**
   * Notification entries run consecutively from 0x7f0600c8 to 0x7f0600d6, one step per field in
   * declaration order.
   */
  public static final int notification_action_icon_size
      = 0x7f0600c8;
  public static final int notification_action_text_size
      = 0x7f0600c9;
  public static final int notification_big_circle_margin
      = 0x7f0600ca;
  public static final int notification_content_margin_start
      = 0x7f0600cb;
  public static final int notification_large_icon_height
      = 0x7f0600cc;
  public static final int notification_large_icon_width
      = 0x7f0600cd;
  public static final int notification_main_column_padding_top
      = 0x7f0600ce;
  public static final int notification_media_narrow_margin
      = 0x7f0600cf;
  public static final int notification_right_icon_size
      = 0x7f0600d0;
  public static final int notification_right_side_padding_top
      = 0x7f0600d1;
  public static final int notification_small_icon_background_padding
      = 0x7f0600d2;
  public static final int notification_small_icon_size_as_large
      = 0x7f0600d3;
  public static final int notification_subtext_size
      = 0x7f0600d4;
  public static final int notification_top_pad
      = 0x7f0600d5;
  public static final int notification_top_pad_large_text
      = 0x7f0600d6;
}

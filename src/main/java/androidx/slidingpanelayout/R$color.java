/*
 * Declares four int color resource constants; being static final with constant initializers, they
 * are compile-time constants.
 */
package androidx.slidingpanelayout;

public final class R$color {

    public static final int notification_action_color_filter = 0x7f04005a;

    public static final int notification_icon_bg_color = 0x7f04005b;

    public static final int ripple_material_light = 0x7f040066;

    public static final int secondary_text_default_material_light = 0x7f040068;

    private R$color() {
    }
}

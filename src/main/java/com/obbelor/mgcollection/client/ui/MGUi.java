package com.obbelor.mgcollection.client.ui;

/**
 * Shared palette + geometry for MG Collection's own screens. Every button/panel is a flat color block
 * described here, so all MG screens draw from one palette.
 */
public final class MGUi {
    /**
     * This class only holds constants and helpers and is never instantiated.
     */
    private MGUi() {}

    // --- Buttons: one color state machine ---
    /** ON face (green) and its hover. */
    public static final int ON = 0xFF3FA34D, ON_HOVER = 0xFF4FC45F;
    /** OFF face (charcoal) and its hover (lighter). */
    public static final int OFF = 0xFF4A4A4A, OFF_HOVER = 0xFF5C5C5C;
    /** Neutral face and its hover, for action buttons and tiles that aren't an on/off toggle. */
    public static final int FACE = 0xFF3A3A3E, FACE_HOVER = 0xFF4A4A50;
    /** Mouse-over outline color. */
    public static final int BORDER_HOVER = 0xFFFFFFFF;
    /** Normal outline color, and the dim outline used for disabled tiles. */
    public static final int BORDER = 0xFF8B8B8B, BORDER_DIM = 0xFF555555;
    /** Disabled fill / disabled text color. */
    public static final int DISABLED = 0xFF2A2A2C, TEXT_OFF = 0xFF7A7A7A;
    /** On-screen text (titles, labels). */
    public static final int TEXT = 0xFFFFFFFF, TEXT_DIM = 0xFFBFBFBF;
    /** Section heading line. */
    public static final int HEADER = 0xFF2B2B30;

    /** Whether MG UI labels are drawn bold. */
    public static final boolean boldLabels = true;

    public static int face(boolean on, boolean hovered) {
        // There are four faces: on or off, each with a hover variant.
        return on ? (hovered ? ON_HOVER : ON) : (hovered ? OFF_HOVER : OFF);
    }

    public static int border(boolean hovered) {
        return hovered ? BORDER_HOVER : BORDER;
    }

    // --- Shared geometry (MG screens lay out from this) ---
    public static final int TILE_WIDTH = 168, TILE_HEIGHT = 22, GAP = 6;
    /**
     * Two tiles sit side by side with one gap between them: 168 * 2 + 6 = 342.
     */
    public static final int CONTENT_WIDTH = TILE_WIDTH * 2 + GAP;
}

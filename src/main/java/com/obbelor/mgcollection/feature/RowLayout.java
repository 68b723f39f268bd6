package com.obbelor.mgcollection.feature;

/**
 * Vertical layout for the rows stacked below a container screen's panel. Kept pure (plain ints in, a y out).
 */
public final class RowLayout {
    /** A HUD row's height. */
    public static final int HEIGHT = 16;
    /** Between stacked rows and between a container's GUI and the rows below it. */
    public static final int GAP = 4;

    //non-instantiable
    private RowLayout() {}

    /**
     * The first stacked row's y: below the container's own panel, or wherever the rows still fit — whichever
     * lands higher.
     *
     * @param screenHeight the window's height, in the same units as the rest
     * @param guiBottom the bottom edge of the container's GUI rectangle
     * @param rows how many rows get stacked
     * @param cargoHeight the height of the cargo row drawn above the stack
     */
    public static int stackTop(int screenHeight, int guiBottom, int rows, int cargoHeight) {
        // Where the first row sits when there is room: one gap below the GUI, with the cargo row
        // above it.
        int natural = guiBottom + GAP + cargoHeight;
        // The y that lets all rows end exactly at the screen bottom. With a height of 240 and 3
        // rows this is 240 - (48 + 8) = 184. With rows = 0 the term becomes -4, so fit lands 4
        // below the screen height.
        int fit = screenHeight - (rows * HEIGHT + (rows - 1) * GAP);
        // The smaller y is the higher one, so rows are pushed up when the natural position would
        // overflow the bottom.
        return Math.min(natural, fit);
    }

    /** Where the cargo row draws: directly above the first stacked row. */
    public static int cargoTop(int screenHeight, int guiBottom, int rows, int cargoHeight) {
        return stackTop(screenHeight, guiBottom, rows, cargoHeight) - cargoHeight;
    }
}

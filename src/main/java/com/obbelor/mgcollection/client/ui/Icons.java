/*
 * Pixel glyphs for MG screens, each an array of strings with one string per pixel row. forCategory
 * picks a glyph for a settings category. draw turns any glyph into filled rectangles in one colour
 * chosen by the caller. Screens can also pass the public arrays to draw directly. The private ones
 * are reached only through forCategory.
 */
package com.obbelor.mgcollection.client.ui;

import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The 12 px glyphs of MG screens, each a list of rows where {@code #} is a lit pixel. They are
 * drawn with plain fills in one colour, so they follow the label's colour.
 */
public final class Icons {

	private Icons() {}

	/**
	 * Only '#' counts as a lit pixel and draw reads each row at its own length. Nothing checks the
	 * 12 by 12 size, so a shorter row just draws narrower.
	 */
	public static final String[] WAYPOINT = {
			"....####....",
			"...######...",
			"..###..###..",
			"..##....##..",
			"..##....##..",
			"..###..###..",
			"...######...",
			"...######...",
			"....####....",
			".....##.....",
			".....##.....",
			"....####....",
	};

	/** Sun over the ground: the surface layer. */
	public static final String[] SURFACE = {
			".....##.....",
			"..#..##..#..",
			"...#....#...",
			"....####....",
			".##.####.##.",
			"....####....",
			"...#....#...",
			"..#......#..",
			"............",
			"############",
			"#.#.#.#.#.#.",
			"############",
	};

	/** An arch in the rock: the cave layer. */
	public static final String[] CAVE = {
			"............",
			"....####....",
			"..########..",
			".####..####.",
			".###....###.",
			"####....####",
			"###......###",
			"###......###",
			"###......###",
			"###......###",
			"############",
			"############",
	};

	public static final String[] GRID = {
			"############",
			"#...#...#..#",
			"#...#...#..#",
			"#...#...#..#",
			"############",
			"#...#...#..#",
			"#...#...#..#",
			"#...#...#..#",
			"############",
			"#...#...#..#",
			"#...#...#..#",
			"############",
	};

	public static final String[] SLIME = {
			"............",
			".##########.",
			".#........#.",
			".#.##..##.#.",
			".#.##..##.#.",
			".#........#.",
			".#........#.",
			".#...##...#.",
			".#........#.",
			".#........#.",
			".##########.",
			"............",
	};

	/** A gear. */
	public static final String[] SETTINGS = {
			"....####....",
			".##.####.##.",
			".##########.",
			"..###..###..",
			"####....####",
			"###......###",
			"###......###",
			"####....####",
			"..###..###..",
			".##########.",
			".##.####.##.",
			"....####....",
	};

	public static final String[] LIST = {
			"............",
			"##.#########",
			"##.#########",
			"............",
			"##.#########",
			"##.#########",
			"............",
			"##.#########",
			"##.#########",
			"............",
			"##.#########",
			"##.#########",
	};

	/** A folded map with a route on it. */
	public static final String[] MAP_SHEET = {
			"####....####",
			"#..######..#",
			"#..#....#..#",
			"#.##....#..#",
			"#..#.#..#..#",
			"#..#..#.#..#",
			"#..#...##..#",
			"#..#....#..#",
			"#..#.##.#..#",
			"#..#.##.#..#",
			"#..######..#",
			"####....####",
	};

	/**
	 * The private glyphs below are reachable only as results of forCategory.
	 */
	private static final String[] PICKAXE = {
			"..########..",
			".##########.",
			"##...##...##",
			"#....##....#",
			".....##.....",
			".....##.....",
			".....##.....",
			".....##.....",
			".....##.....",
			".....##.....",
			".....##.....",
			".....##.....",
	};

	private static final String[] SWORD = {
			"..........##",
			".........###",
			"........###.",
			".......###..",
			"......###...",
			".....###....",
			".#..###.....",
			".#####......",
			"..###.......",
			".####.......",
			"##..#.......",
			"#...........",
	};

	private static final String[] CHEST = {
			"............",
			".##########.",
			".#........#.",
			".#........#.",
			".##########.",
			".#...##...#.",
			".#...##...#.",
			".#........#.",
			".#........#.",
			".#........#.",
			".##########.",
			"............",
	};

	private static final String[] POINTER = {
			"#...........",
			"##..........",
			"###.........",
			"####........",
			"#####.......",
			"######......",
			"#######.....",
			"####........",
			"##.##.......",
			"#...##......",
			"....##......",
			".....##.....",
	};

	private static final String[] EYE = {
			"............",
			"............",
			"....####....",
			"..##....##..",
			".#...##...#.",
			"#...####...#",
			"#...####...#",
			".#...##...#.",
			"..##....##..",
			"....####....",
			"............",
			"............",
	};

	private static final String[] LAYERS = {
			".....##.....",
			"...##..##...",
			".##......##.",
			"#....##....#",
			".##......##.",
			"...##..##...",
			".##.####.##.",
			"#....##....#",
			".##......##.",
			"...##..##...",
			".....##.....",
			"............",
	};

	private static final String[] SPROUT = {
			".........##.",
			".......####.",
			"...##..###..",
			"..####.##...",
			"..#######...",
			"....###.....",
			".....##.....",
			".....##.....",
			".....##.....",
			"..########..",
			".##########.",
			"############",
	};

	/** The glyph of a settings category ({@code MGSettings}); an unknown one gets the gear. */
	public static String[] forCategory(String category) {
		// A String switch needs compile-time constant labels, so the MGSettings category names
		// must be constant strings, and two equal ones would not compile. Any other string gets
		// the gear, and a null category throws NullPointerException.
		return switch (category) {
			case MGSettings.BULK_BREAK -> PICKAXE;
			case MGSettings.TOOLS -> SWORD;
			case MGSettings.INVENTORY -> CHEST;
			case MGSettings.INTERACT -> POINTER;
			case MGSettings.LOOK -> EYE;
			case MGSettings.OVERLAY -> LAYERS;
			case MGSettings.MAP -> MAP_SHEET;
			case MGSettings.FARM -> SPROUT;
			default -> SETTINGS;
		};
	}

	/** Draws the glyph with its top-left corner at x, y: one fill per run of lit pixels in a row. */
	public static void draw(GuiGraphicsExtractor graphics, String[] icon, int x, int y, int color) {
		// The row index is the y offset, and each row is drawn one pixel tall.
		for (int row = 0; row < icon.length; row++) {
			String line = icon[row];
			int col = 0;
			while (col < line.length()) {
				// Any character other than '#' is a gap and is skipped.
				if (line.charAt(col) != '#') {
					col++;
					continue;
				}
				// start marks the first lit column of a run, and the inner loop leaves col one
				// past its last lit column.
				int start = col;
				while (col < line.length() && line.charAt(col) == '#') col++;
				// The right edge is col, so the run is col minus start pixels wide. With x = 10,
				// the row "##.#########" gives two fills, 10 to 12 and 13 to 22, instead of eleven
				// single pixels.
				graphics.fill(x + start, y + row, x + col, y + row + 1, color);
			}
		}
	}
}

/*
 * Defines three display palettes, each stored once in a static EnumMap as an array of eight
 * colors: background, axes and text, three line colors and three fill colors. The getters index
 * into that array, and graph numbers cycle through the three slots of each kind.
 */
package graph;

import common.ResourceManager;

import java.awt.Color;
import java.util.EnumMap;

enum ColorScheme {
	WHITE_BLACK, BLACK_WHITE, BLUE_WHITE;
	
	/*
	 * 0: Backgroundcolor
	 * 1: Foreground
	 * 2-4: colors to use of graphs
	 * 5-7: colors to use when filling the entire graphs
	 */
	private static final EnumMap<ColorScheme, Color[]> map;
	static {
		map = new EnumMap<ColorScheme, Color[]>(ColorScheme.class);
		// Each hex string is parsed in radix 16 into a 24-bit RGB value.
		map.put(WHITE_BLACK, new Color[] {Color.WHITE, Color.BLACK, Color.BLACK, Color.RED, Color.GREEN, new Color(Integer.parseInt("0A3DFF", 16)), new Color(Integer.parseInt("CC0084", 16)), new Color(Integer.parseInt("FF1B09", 16))});
		map.put(BLACK_WHITE, new Color[] {Color.BLACK, Color.WHITE, Color.WHITE, Color.RED, Color.GREEN, new Color(Integer.parseInt("FFF264", 16)), new Color(Integer.parseInt("F517FF", 16)), new Color(Integer.parseInt("09EDFF", 16))});
		map.put(BLUE_WHITE, new Color[] {new Color(72, 103, 156), Color.WHITE,	Color.BLACK, Color.RED, Color.GREEN, new Color(Integer.parseInt("FFFFFF", 16)), new Color(Integer.parseInt("8CFFDF", 16)), new Color(Integer.parseInt("FFF264", 16))});
	}
	
	public Color getBackroundColor() {
		return map.get(this)[0];
	}
	
	public Color getAxesAndTextColor() {
		return map.get(this)[1];
	}
	
	public Color getGraphColor(int graphNum) {
		// graphNum must not be negative for the index to stay in slots 2 to 4; graph 4 gives slot
		// 3, the same as graph 1.
		return map.get(this)[2 + (graphNum % 3)];
	}
	
	public Color getBgGraphColor(int graphNum) {
		return map.get(this)[5 + (graphNum % 3)];
	}

	public String toString() {
		switch(this) {
		case BLACK_WHITE:
			return ResourceManager.getBundle().getString("graph.color.black");
		case WHITE_BLACK:
			return ResourceManager.getBundle().getString("graph.color.white");
		case BLUE_WHITE:
			return ResourceManager.getBundle().getString("graph.color.blue");
		default:
			return null;
		}
	}
}

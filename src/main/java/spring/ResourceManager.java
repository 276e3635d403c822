/*
 * Loads fonts, images and mouse cursors once, in a static initializer, and hands them out by
 * integer index. The public constants are the indices into three fixed-size static arrays. The
 * initializer fills those arrays in a set order: the fonts first, then the images, then the
 * cursors, which are built from images already loaded. The getters only read the arrays, and
 * getBundle returns the message bundle that the control panel uses for its labels.
 */
package spring;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;

/**
 * Manages resources
 */
public abstract class ResourceManager {

    // Fonts
    public static final int FONT_BANK_GOTHIC = 0;
    public static final int FONT_HIGHERUP = 1;
    public static final int FONT_GILL_SANS = 2;

    // Images
    public static final int IMAGE_WEIGHT = 0;
    /**
     * Image constants are direct indices into IMAGES and are not contiguous. For example, slot 9
     * and slots 16 to 19 are never assigned, so getImageResource returns null for them.
     */
    public static final int IMAGE_CEILING = 1;
    public static final int IMAGE_WEIGHT_SCROLL = 2;
    public static final int IMAGE_RULER = 3;
    public static final int IMAGE_ELECTROMAGNET = 4;
    public static final int IMAGE_MAGNET = 5;
    public static final int IMAGE_MAGNET_F = 6;
    public static final int IMAGE_REC = 7;
    public static final int IMAGE_VIEW = 8;
    public static final int IMAGE_PLANET_MERCURY = 10;
    public static final int IMAGE_PLANET_EARTH = 11;
    public static final int IMAGE_PLANET_MOON = 12;
    public static final int IMAGE_PLANET_MARS = 13;
    public static final int IMAGE_PLANET_JUPITER = 14;
    public static final int IMAGE_PLANET_SATURN = 15;
    public static final int IMAGE_MFF_LOGO = 20;
    public static final int IMAGE_ICON_STOPWATCH = 30;
    public static final int IMAGE_ICON_PAUSE = 31;
    public static final int IMAGE_ICON_PAUSE_ACTIVE = 32;
    public static final int IMAGE_ICON_REC = 33;
    public static final int IMAGE_ICON_STOP = 34;
    public static final int IMAGE_ICON_RESTART = 35;
    public static final int IMAGE_ICON_MGLASS_HORIZONTAL = 36;
    public static final int IMAGE_ICON_MGLASS_VERTICAL = 37;
    public static final int IMAGE_ICON_GRAPH_EXPORT = 38;
    public static final int IMAGE_ICON_GRAPH_IMPORT = 39;
    public static final int IMAGE_ICON_GRAPH_ERASE = 40;
    public static final int IMAGE_ICON_PHASE = 41;
    public static final int IMAGE_ICON_MGLASS = 42;
    public static final int IMAGE_ICON_CLOSE = 43;


    // Cursors
    public static final int CURSOR_ZOOM = 0;
    /**
     * Cursor indices are independent of the image indices. CURSOR_SCALE_VERTICAL (1) holds the
     * cursor made from the vertical magnifier image, and CURSOR_SCALE_HORIZONTAL (2) holds the
     * horizontal one.
     */
    public static final int CURSOR_SCALE_VERTICAL = 1;
    public static final int CURSOR_SCALE_HORIZONTAL = 2;
    public static final int CURSOR_GRAPH_PHASE = 3;

    /**
     * Array lengths cap the usable indices: fonts and cursors accept 0 to 9 and images 0 to 99. A
     * new constant at or above the length makes the assignment in the static block throw.
     */
    private static final Font[] FONTS = new Font[10];
    /**
     * Sized 100 so the largest image index, IMAGE_ICON_CLOSE = 43, fits with room to spare.
     */
    private static final Image[] IMAGES = new Image[100];
    private static final Cursor[] CURSORS = new Cursor[10];

    /**
     * Assigned outside the try block, so the bundle is set even when a font or image fails to
     * load.
     */
    private static final ResourceBundle BUNDLE;

    static {
        // Looks up "spring/bundle" for the JVM default locale; a missing bundle throws
        // MissingResourceException during class initialization.
        BUNDLE = ResourceBundle.getBundle("spring/bundle", Locale.getDefault());

        // One try block covers every load, so the first exception stops loading. The slot being
        // filled and every slot after it stay null, and the empty catch lets class initialization
        // finish anyway.
        try {
            // Each font is read as TrueType from the class path through Main.class and then
            // derived to a fixed plain size: 20 here, 50 for HIGHERUP and 15 for GILL_SANS. A
            // missing file makes getResource return null, so openStream throws and the catch ends
            // loading.
            FONTS[FONT_BANK_GOTHIC] = Font.createFont(Font.TRUETYPE_FONT,
                    Main.class.getResource("/resources/fonts/bankgthd.ttf").openStream())
                    .deriveFont(Font.PLAIN, 20);

            FONTS[FONT_HIGHERUP] = Font.createFont(Font.TRUETYPE_FONT,
                    Main.class.getResource("/resources/fonts/higherup.ttf").openStream())
                    .deriveFont(Font.PLAIN, 50);

            FONTS[FONT_GILL_SANS] = Font.createFont(Font.TRUETYPE_FONT,
                    Main.class.getResource("/resources/fonts/gilsanub.ttf").openStream())
                    .deriveFont(Font.PLAIN, 15);

            // ImageIO.read takes the URL that getResource finds on the class path; a null URL
            // makes it throw IllegalArgumentException, which also ends loading.
            IMAGES[IMAGE_WEIGHT] = ImageIO.read(Main.class
                    .getResource("/resources/images/weight.gif"));
            IMAGES[IMAGE_WEIGHT_SCROLL] = ImageIO.read(Main.class
                    .getResource("/resources/images/weight_scroll.png"));
            IMAGES[IMAGE_CEILING] = ImageIO.read(Main.class
                    .getResource("/resources/images/ceiling.gif"));
            IMAGES[IMAGE_RULER] = ImageIO.read(Main.class
                    .getResource("/resources/images/ruler.gif"));
            // Only the electromagnet image is rescaled, to a fixed 200 by 185 pixels with smooth
            // scaling. The slot therefore holds a scaled Image instead of the BufferedImage that
            // ImageIO returns.
            IMAGES[IMAGE_ELECTROMAGNET] = ImageIO.read(Main.class
                    .getResource("/resources/images/electromagnet.gif"))
                    .getScaledInstance(200, 185, Image.SCALE_SMOOTH);
            IMAGES[IMAGE_MAGNET] = ImageIO.read(Main.class
                    .getResource("/resources/images/magnet.png"));
            IMAGES[IMAGE_MAGNET_F] = ImageIO.read(Main.class
                    .getResource("/resources/images/magnetF.png"));
            IMAGES[IMAGE_PLANET_MERCURY] = ImageIO.read(Main.class
                    .getResource("/resources/images/planet_mercury.gif"));
            IMAGES[IMAGE_PLANET_EARTH] = ImageIO.read(Main.class
                    .getResource("/resources/images/planet_earth.gif"));
            IMAGES[IMAGE_PLANET_MOON] = ImageIO.read(Main.class
                    .getResource("/resources/images/planet_moon.gif"));
            IMAGES[IMAGE_PLANET_MARS] = ImageIO.read(Main.class
                    .getResource("/resources/images/planet_mars.gif"));
            IMAGES[IMAGE_PLANET_JUPITER] = ImageIO.read(Main.class
                    .getResource("/resources/images/planet_jupiter.gif"));
            IMAGES[IMAGE_PLANET_SATURN] = ImageIO.read(Main.class
                    .getResource("/resources/images/planet_saturn.gif"));
            IMAGES[IMAGE_MFF_LOGO] = ImageIO.read(Main.class
                    .getResource("/resources/images/mff_logo.gif"));
            IMAGES[IMAGE_REC] = ImageIO.read(Main.class
                    .getResource("/resources/images/rec.png"));
            IMAGES[IMAGE_VIEW] = ImageIO.read(Main.class
                    .getResource("/resources/images/view.png"));

            IMAGES[IMAGE_ICON_STOPWATCH] = ImageIO.read(Main.class
                    .getResource("/resources/images/clock.png"));
            IMAGES[IMAGE_ICON_PAUSE] = ImageIO.read(Main.class
                    .getResource("/resources/images/pause.png"));
            IMAGES[IMAGE_ICON_PAUSE_ACTIVE] = ImageIO.read(Main.class
                    .getResource("/resources/images/pause_active.png"));
            IMAGES[IMAGE_ICON_REC] = ImageIO.read(Main.class
                    .getResource("/resources/images/rec.gif"));
            IMAGES[IMAGE_ICON_STOP] = ImageIO.read(Main.class
                    .getResource("/resources/images/stop.gif"));
            IMAGES[IMAGE_ICON_RESTART] = ImageIO.read(Main.class
                    .getResource("/resources/images/restart.gif"));
            IMAGES[IMAGE_ICON_MGLASS_HORIZONTAL] = ImageIO.read(Main.class
                    .getResource("/resources/images/mglass_hor.gif"));
            IMAGES[IMAGE_ICON_MGLASS_VERTICAL] = ImageIO.read(Main.class
                    .getResource("/resources/images/mglass_ver.gif"));
            IMAGES[IMAGE_ICON_GRAPH_EXPORT] = ImageIO.read(Main.class
                    .getResource("/resources/images/graph_export2.gif"));
            IMAGES[IMAGE_ICON_GRAPH_IMPORT] = ImageIO.read(Main.class
                    .getResource("/resources/images/graph_import2.gif"));
            IMAGES[IMAGE_ICON_GRAPH_ERASE] = ImageIO.read(Main.class
                    .getResource("/resources/images/graph_erase.gif"));
            IMAGES[IMAGE_ICON_PHASE] = ImageIO.read(Main.class
                    .getResource("/resources/images/phase.gif"));
            IMAGES[IMAGE_ICON_MGLASS] = ImageIO.read(Main.class
                    .getResource("/resources/images/mglass.gif"));
            IMAGES[IMAGE_ICON_CLOSE] = ImageIO.read(Main.class
                    .getResource("/resources/images/close.gif"));

            // Cursors are created after all the images because each one wraps an entry of IMAGES.
            // If a slot were still null here, createCustomCursor would fail.
            Toolkit toolkit = Toolkit.getDefaultToolkit();

            // Every cursor has its hot spot at (0, 0), the top-left pixel of its image, so clicks
            // register at that corner rather than at the magnifier's centre.
            CURSORS[CURSOR_ZOOM] = toolkit.createCustomCursor(
                    IMAGES[IMAGE_ICON_MGLASS], new Point(0, 0), "Zoom_cursor");

            CURSORS[CURSOR_SCALE_HORIZONTAL] = toolkit.createCustomCursor(
                    IMAGES[IMAGE_ICON_MGLASS_HORIZONTAL], new Point(0, 0), "Zoom_horizontal_cursor");

            CURSORS[CURSOR_SCALE_VERTICAL] = toolkit.createCustomCursor(
                    IMAGES[IMAGE_ICON_MGLASS_VERTICAL], new Point(0, 0), "Zoom_vertical_cursor");

            CURSORS[CURSOR_GRAPH_PHASE] = toolkit.createCustomCursor(
                    IMAGES[IMAGE_ICON_PHASE], new Point(0, 0), "Phase_cursor");
        }
        catch (Exception ex) {
        }
    }

    /**
     * Returns the stored slot directly: an unassigned or failed slot gives null, and an index
     * outside 0 to 9 throws ArrayIndexOutOfBoundsException.
     */
    public static Font getFontResource(int resource) {
        return FONTS[resource];
    }

    /**
     * Same lookup rules as the font getter, with valid indices 0 to 99.
     */
    public static Image getImageResource(int resource) {
        return IMAGES[resource];
    }

    /**
     * Same lookup rules, with valid indices 0 to 9; slots 4 and above are never filled.
     */
    public static Cursor getCursorResource(int resource) {
        return CURSORS[resource];
    }


    /**
     * Returns the bundle loaded for the default locale, shared by every caller.
     */
    public static ResourceBundle getBundle() {
        return BUNDLE;
    }

}

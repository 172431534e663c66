/*
 * Constants for the drawing tools. The integer modes feed Figure.create when a shape is started.
 * The lowercase names are returned by getType and matched by the string form of Figure.create.
 */
package ru.zaltelin.cds.utils.draw;

public class DrawModes {

    /**
     * Figure.create(int) has no case for MODE_DEFAULT, MODE_DRAW_RECT or MODE_DRAW_IMAGE, so all
     * three reach its default and give a Rectangle.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_DRAW_ARROW = 1;
    public static final int MODE_DRAW_LINE = 2;
    public static final int MODE_DRAW_CIRCLE = 3;
    public static final int MODE_DRAW_RECT = 4;
    public static final int MODE_DRAW_CROSS = 5;
    public static final int MODE_DRAW_FREE = 6;
    public static final int MODE_DRAW_IMAGE = 7;

    /**
     * No name exists for images; Image.getType returns an empty string instead.
     */
    public static final String LINE_TYPE = "line";
    public static final String ARROW_TYPE = "arrow";
    public static final String RECTANGLE_TYPE = "rectangle";
    public static final String CIRCLE_TYPE = "circle";
    public static final String CROSS_TYPE = "cross";
    public static final String FREE_TYPE = "free";
}

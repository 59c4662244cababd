/*
 * Holds position, size, type, text and selection state for one layout element. Each constructor
 * sets only some of the fields, and the rest keep their defaults of 0, null or false.
 */
package app.layout;

public class LayoutSpec {

    public int count;
    public int width;
    public int height;

    public int type;
    public String label;
    public String hint;

    public int x;
    public int y;

    public boolean selected = false;

    public LayoutSpec(int type, int x, int y, int width) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.width = width;
    }

    public LayoutSpec(int type, int x, int y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }

    /**
     * Sets a text-and-count form with no position, so x, y, width and height stay 0.
     */
    public LayoutSpec(int type, String label, String hint, int count) {
        this.type = type;
        this.label = label;
        this.hint = hint;
        this.count = count;
    }
}

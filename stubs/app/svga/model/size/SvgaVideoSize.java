// Stand-in for the SVGA player library's movie view box, under the name the app's code uses.
package app.svga.model.size;

public class SvgaVideoSize {
    private final double width;
    private final double height;

    public SvgaVideoSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}

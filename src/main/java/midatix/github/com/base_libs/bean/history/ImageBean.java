package midatix.github.com.base_libs.bean.history;

/**
 * A saved collage cell: the user's moves and zooms (supp matrix), the matrix the photo was drawn
 * with, and the photo's turn in degrees.
 */
public class ImageBean {
    private float[] suppMatrix;
    private float[] imageMatrix;
    private float rotate;

    public float[] getSuppMatrix() {
        return suppMatrix;
    }

    public void setSuppMatrix(float[] suppMatrix) {
        this.suppMatrix = suppMatrix;
    }

    public float[] getImageMatrix() {
        return imageMatrix;
    }

    public void setImageMatrix(float[] imageMatrix) {
        this.imageMatrix = imageMatrix;
    }

    public float getRotation() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }
}

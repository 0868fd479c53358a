/*
 * Bundles the matrices that make up one sticker's transform so they can be copied as a group.
 * clone and copyMatrices both start from Object.clone, which copies field references, and then
 * replace only the transform through mirror matrices with new copies. The remaining six fields
 * still point at the original's Matrix objects, so a change to one of them shows in both.
 */
package midatix.github.com.base_libs.sticker;

import android.graphics.Matrix;

/**
 * Holds the matrices of a sticker; cloning copies the first eight of them.
 */
public class StickerMatrices implements Cloneable {

    public Matrix transformMatrix = new Matrix();
    public Matrix baseMatrix = new Matrix();
    public Matrix rotateMatrix = new Matrix();
    public Matrix flipMatrix = new Matrix();
    public Matrix skewMatrix = new Matrix();
    public Matrix scaleMatrix = new Matrix();
    public Matrix translateMatrix = new Matrix();
    public Matrix mirrorMatrix = new Matrix();
    public Matrix boundsMatrix = new Matrix();
    public Matrix inverseMatrix = new Matrix();
    public Matrix pivotMatrix = new Matrix();
    public Matrix tempMatrix = new Matrix();
    public Matrix cropMatrix = new Matrix();
    public Matrix offsetMatrix = new Matrix();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyMatrices();
    }

    /**
     * Declares CloneNotSupportedException, but the class implements Cloneable, so super.clone does
     * not throw it here.
     */
    public StickerMatrices copyMatrices() throws CloneNotSupportedException{
        StickerMatrices matrices = (StickerMatrices) super.clone();
        matrices.transformMatrix = new Matrix(transformMatrix);
        matrices.baseMatrix = new Matrix(baseMatrix);
        matrices.rotateMatrix = new Matrix(rotateMatrix);
        matrices.flipMatrix = new Matrix(flipMatrix);
        matrices.skewMatrix = new Matrix(skewMatrix);
        matrices.scaleMatrix = new Matrix(scaleMatrix);
        matrices.translateMatrix = new Matrix(translateMatrix);
        matrices.mirrorMatrix = new Matrix(mirrorMatrix);
        return  matrices;
    }
}

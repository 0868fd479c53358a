/*
 * Holds one freehand path for subclasses to stroke with their own paint. moveTo starts a subpath
 * and records the point, and each quadTo appends a smoothed curve from that record.
 */
package com.example.module_longpic.pic.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import com.debug.log.Logger;

public abstract class ShapePath {
    protected Path path = new Path();//当前正在绘制的路径
    protected PointF lastPoint;//记录上一个点
    public void moveTo(float x,float y){
        PointF pointF = new PointF(x, y);
        path.moveTo(pointF.x,pointF.y);
        Logger.log(pointF.x);
        Logger.log(pointF.y);
        lastPoint=pointF;
    }
    public void quadTo(float x,float y){
        PointF pointF = new PointF(x, y);

        // The curve uses lastPoint as its control point and ends halfway to the new point. For
        // example, last (0,0) and new (10,20) give a curve ending at (5,10). quadTo needs a prior
        // moveTo, or lastPoint is null.
        float controlX = (pointF.x+lastPoint.x)/2;
        float controlY = (pointF.y+lastPoint.y)/2;

        path.quadTo(lastPoint.x,lastPoint.y,controlX,controlY);
        lastPoint=pointF;
    }
    public abstract void draw(Canvas canvas);
}

/*
 * Holds one guide shape as two points plus its two colors and its type code. clone gives a copy
 * whose points are new objects, so later edits to either copy do not reach the other.
 */
package com.calvoto.nasmo.player.guide;

import android.graphics.Point;

public class Guide {
    public Point startPoint = new Point();
    public Point endPoint = new Point();
    public int lineColor;
    public int color;
    public int type;
    private boolean vertical = false;

    public Guide(boolean isVertical){
        vertical = isVertical;
    }

    public Guide clone(){
        Guide g = new Guide(vertical);
        g.lineColor = lineColor;
        g.color =color;
        g.type = type;
        g.startPoint.set(startPoint.x,startPoint.y);
        g.endPoint.set(endPoint.x,endPoint.y);
        return g;
    }

    public boolean isVertical(){
        return vertical;
    }


}

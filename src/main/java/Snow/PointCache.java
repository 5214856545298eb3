/*
 * Mutable scratch state layered on ImageRenderer: a Graphics2D, many int fields, three Points and
 * a pool of 128 Points.
 */
package Snow;

import java.awt.Graphics2D;
import java.awt.Point;

class PointCache extends ImageRenderer {
	    byte interfaceFlag;
	    Graphics2D nullGraphics;
	    int stringReturn;
	    int newReturn;
	    int floatObject;
	    int doClass;
	    int publicClass;
	    int ifClass;
	    Point nullReturn = new Point();
	    int voidReturn;
	    int classReturn;
	    int superReturn;
	    int returnReturn;
	    int thisReturn;
	    Point forClass = new Point();
	    Point floatPoint = new Point();
	    int whileClass;
	    int objectReturn;
	    Point[] privatePoints = new Point[128];
	    
	    
	    PointCache() {
	        
	        // Every slot is filled up front, so no slot of the pool is null once construction
	        // ends.
	        for (int i = 0; i < this.privatePoints.length; ++i) {
	            this.privatePoints[i] = new Point();
	        }
	    }
	}

package com.zenvalin.dymix;

import com.zenvalin.utils.Matrix2x2;
import com.zenvalin.utils.Vector2;

import javax.microedition.lcdui.Graphics;

/**
 * Collision Proxies are used to represent the shape of a
 * DynamicObject . It describes a convex polygon by
 * a collection of vertices.
 *
 * <p>Note : a CollisionProxy with just one vertex represents the
 * shape of a POINT, and a proxy with two vertices represent
 * the shape of a LINE between these vertices.</p>
 */

public class CollisionProxy {

    /**
     * Sums over the polygon edges, computed for dynamic shapes only:
     * numer is used to compute the mass of an object, denom (together
     * with numer) to compute its inertia.
     */
    private long denom, numer;

        
    /** The points that constitute the shape of this proxy */
    private Vector2[] data;

    /** The surrounding bounding box of the proxy */
    private int[] boundingBox; //minX,minY,maxX,maxY


    /**
     * Instantiate a CollisionProxy with the Polygon points.
     *
     * @param pData the <u>clockwise ordered</u> set of points.
     * @param pDynamic whether the shape belongs to a dynamic object.
     */
    public CollisionProxy(Vector2[] pData,boolean pDynamic) {

        // The array is kept as given, not copied, so the caller's points become this proxy's
        // points.
        data = pData;

        //a segment symmetric around the origin gets one end shifted
        if (pDynamic && data.length == 2) {
            // When d0 == -d1 the segment passes through the origin, every cross product below is
            // zero, and numer and the mass would be zero. Shifting one end by 512 on both axes
            // moves it off that line unless the segment lies on the diagonal x == y.
            if (data[0].x == -data[1].x && 
                data[0].y == -data[1].y 
                ) {
                data[0].add(512,
                    512);
            }
        }

        //compute the numerator and denominator for
        //inertia and mass computations;
        //these are just particular sums and multiplications between vertices...
        denom = 0;
        numer= 0;
        
        // Static shapes and single points keep both sums at 0.
        if (pDynamic && data.length>1) {
            long a,b;
            // j trails i and starts at the last index, so the first edge closes the polygon from
            // the last point to the first.
            int i,j =  data.length-1;
            
            for (i = 0; i< data.length;i++) {

                a = data[j].crossProductWithShift(data[i]);
                // The absolute value counts each triangle positive, whatever the point order.
                if (a<0) a = -a;

                // This is the usual polygon inertia term; computeInertia divides the sum by 6 and
                // by numer.
                b = (data[j].dotProductWithShift(data[j]))
                        + (data[j].dotProductWithShift(data[i]))
                        + (data[i].dotProductWithShift(data[i]));
                // The shift by 10 keeps the product at the 1024 = 1.0 scale.
                denom += ((a* b)>>10);
                // Each edge adds twice its triangle's area, so computeMass halves numer with >>11
                // for polygons.
                numer += a;

                j = i;
            }
        }


        boundingBox = new int[] {0,0,0,0};

        // This runs last because the box is computed from the points shifted above.
        recomputeBoundingBox(pDynamic);
    }

    /** Recompute the Bounding Box of the shape. For dynamic shapes it is
     * a square around the origin that holds the shape in any orientation,
     * with a margin; otherwise it is the box around the points and the origin.
     */
    public void recomputeBoundingBox(boolean pDynamic) {
        if (pDynamic) {
            int t,i,maxRadius = 0;
            for (i=0;i < data.length;i++) {
                // t is each point's length(); the half side becomes the largest one plus 2048. For
                // a largest length of 3072 the box is -5120..5120, which holds the shape at any
                // rotation about the origin.
                t = data[i].length();
                if (maxRadius < t) maxRadius = t;
            }
            maxRadius += 2048;
            boundingBox[3] = boundingBox[2] = maxRadius;
            boundingBox[1] = boundingBox[0] = -maxRadius;

        } else {
            // Starting at 0 keeps the origin inside the box even when every point lies to one
            // side.
            boundingBox[3] = boundingBox[2] = boundingBox[1] = boundingBox[0] = 0;

            for (int i=0; i< data.length; i++) {
                //get the BB !
                boundingBox[0] = boundingBox[0] < data[i].x ? boundingBox[0] : data[i].x;
                boundingBox[1] = boundingBox[1] < data[i].y ? boundingBox[1] : data[i].y;

                boundingBox[2] = boundingBox[2] > data[i].x ? boundingBox[2] : data[i].x;
                boundingBox[3] = boundingBox[3] > data[i].y ? boundingBox[3] : data[i].y;
            }
        }
    }


    /**
     * A dummy collision proxy; that is, a collisionProxy
     * that will cause absolutely no collision to trigger at all.
     *
     */
    private CollisionProxy() {
        numer = denom = 0;
        // With no points the edge loops run zero times, so nothing is drawn or summed.
        data = new Vector2[0];
        //an empty ARRAY of nodes = "signal" no collisions will ever take place
        boundingBox = new int[] {0,0,0,0}; //dummy
    }

    private static CollisionProxy dummyProxy;

    /**
     * Every caller shares one instance, so its data and box must not be changed.
     */
    public static CollisionProxy getDummyCollisionProxy() {
        if (dummyProxy == null)
        {
            dummyProxy = new CollisionProxy();
        }

        return dummyProxy;
    }



    
    public Vector2[] getData() {
        return data;
    }

    /**
     * Get a reference of the Minimal-AABB for this CollisionProxy.
     *
     */
    public int[] getBoundingBox() {
        // This returns the internal array; recomputeBoundingBox writes into the same array, so
        // held references see the new values.
        return boundingBox;
    }

    /** Return the value of the denominator used to 
     * compute the INERTIA based on the MASS of a polygon
     */
    public long _getDenom() {
        return denom;
    }

    /** Return the value of the numerator used to
     * compute the MASS of a polygon
     */
    public long _getNumer() {
        return numer;
    }


    //for detailed physical debugging; slow.
        public void draw(Graphics pGraph,Vector2 pWhere,Matrix2x2 pOrientation) {
            Vector2[] poly = new Vector2[data.length];

            for (int i=0;i<data.length;i++) {
                // Only the shared IDENTITY instance, compared by reference, skips the rotation.
                if (pOrientation == Matrix2x2.IDENTITY) {
                    poly[i] = new Vector2(data[i]).shiftRight();
                } else {
                    poly[i] = data[i].times(pOrientation).shiftRight(2);
                }

                poly[i].add(pWhere);
            }

            // A point is drawn as a 2x2 square. A two-point line draws the same segment twice.
            if (poly.length == 1) {
                pGraph.fillRect(poly[0].x,poly[0].y,2,2);
            } else {
                int i,j = poly.length - 1;
                for (i = 0; i< poly.length;i++) {
                    pGraph.drawLine(poly[j].x, poly[j].y, poly[i].x, poly[i].y);
                    j = i;
                }
            }
        }

        //same as above, with the position given as separate coordinates
        public void draw(Graphics pGraph, int pWhereX, int pWhereY,Matrix2x2 pOrientation) {
            int[] polyX = new int[data.length];
            int[] polyY = new int[data.length];

            int i,j;
            for (i=0;i<data.length;i++) {
                if (pOrientation == Matrix2x2.IDENTITY) {
                    // The shift by 10 turns the 1024 = 1.0 fixed point into pixels.
                    polyX[i] = data[i].x >> 10;
                    polyY[i] = data[i].y >> 10;
                } else {
                    //manual inline the .timesWithShift. 
                    //We must not destroy the polygon points.
                    polyX[i] = ((data[i].x * pOrientation.data[0][0]) 
                        + (data[i].y * pOrientation.data[0][1]))
                        >> 20;

                    // The point and the matrix each carry a factor of 1024, hence the shift by 20.
                    polyY[i] = ((data[i].x * pOrientation.data[1][0]) 
                        + (data[i].y * pOrientation.data[1][1]))
                        >> 20;
                }

                // The offset is added after scaling, so the position is in pixels.
                polyX[i] += pWhereX; //screen setting
                polyY[i] += pWhereY;
            }

            if (polyX.length == 1) {
                pGraph.fillRect(polyX[0],polyY[0],2,2);
            } else {
                j = polyX.length - 1;
                for (i = 0; i< polyX.length;i++) {
                    pGraph.drawLine(polyX[j], polyY[j], polyX[i], polyY[i]);
                    j = i;
                }
            }
        }

}

/*
 * Describes the collision outline of each tile shape and, for each tileset, which shapes its tiles
 * use. POINTS_TILE_EDGES maps a shape code, boxed as an Integer, to a flat int array of x,y vertex
 * pairs centred on the tile, so each coordinate is 0 or plus or minus half of
 * Constants.TILESET_SIZE. MODIFY_TILESET_EDGES maps a tileset name to rows that begin with one of
 * those shape codes, so the two tables are joined through the shape code. Both tables are filled
 * once, by static blocks, when the class is first loaded.
 */
package com.rennolix.platform.data;

import java.util.Hashtable;

/**
 * This class defines data of each tile image:
 * edges data and types( squares, triangles and trapezias )
 */
public class CollisionProxyManager {
    
    /**
     * Shape codes run from 1 to 12 with no gaps; each one is a key of POINTS_TILE_EDGES and can
     * appear as the first element of a MODIFY_TILESET_EDGES row.
     */
    public  static final  int SQUARE = 1;
    public  static final  int TRIANGLE_40_LEFT = 2;
    public  static final  int TRIANGLE_40_RIGHT = 3;
    public  static final  int TRIANGLE_20_LEFT = 4;
    public  static final  int TRIANGLE_20_RIGHT = 5;
    
    public  static final  int TRIANGLE_60_LEFT = 6;
    public  static final  int TRIANGLE_60_RIGHT = 7;
    public  static final  int HALF_SQUARE = 8;
    
    public  static final  int TRAPEZE_20_LEFT = 9;
    public  static final  int TRAPEZE_20_RIGHT = 10;
    public  static final  int TRAPEZE_60_LEFT = 11;
    public  static final  int TRAPEZE_60_RIGHT = 12;
    
    
    /**
     * Raw Hashtable, so a lookup needs an Integer key of the same value and its result must be
     * cast to int[]. Each stored array is one shared instance, so a change made through any lookup
     * is seen by every later reader.
     */
    public static final  Hashtable POINTS_TILE_EDGES = new Hashtable();
    

//============ Hashtable with edges of default tile sets
    static{
        // With TILESET_SIZE 16 each half size is 8, which gives the square the corners (-8,-8),
        // (-8,8), (8,8), (8,-8). Three-corner shapes store 6 ints and the rest store 8.
        POINTS_TILE_EDGES.put(new Integer(SQUARE), new int[] {
            -Constants.TILESET_SIZE/2, -Constants.TILESET_SIZE/2, -Constants.TILESET_SIZE/2,Constants.TILESET_SIZE/2,
             Constants.TILESET_SIZE/2,  Constants.TILESET_SIZE/2,  Constants.TILESET_SIZE/2,-Constants.TILESET_SIZE/2
        });
        POINTS_TILE_EDGES.put(new Integer(TRIANGLE_40_LEFT), new int[] {
             -Constants.TILESET_SIZE/2, Constants.TILESET_SIZE/2, Constants.TILESET_SIZE/2,Constants.TILESET_SIZE/2,
              Constants.TILESET_SIZE/2,  -Constants.TILESET_SIZE/2
        });
        POINTS_TILE_EDGES.put(new Integer(TRIANGLE_40_RIGHT), new int[] {
            -Constants.TILESET_SIZE/2, -Constants.TILESET_SIZE/2,
            -Constants.TILESET_SIZE/2,Constants.TILESET_SIZE/2,Constants.TILESET_SIZE/2, Constants.TILESET_SIZE/2
        });
        
        
        // The 20 shapes use 0 for one coordinate, for example (-8,8), (8,8), (8,0), which puts one
        // corner at the midpoint of a tile side.
        POINTS_TILE_EDGES.put(new Integer(TRIANGLE_20_LEFT), new int[] {
            -Constants.TILESET_SIZE/2,Constants.TILESET_SIZE/2, Constants.TILESET_SIZE/2, Constants.TILESET_SIZE/2,
             Constants.TILESET_SIZE/2, 0
        });
        POINTS_TILE_EDGES.put(new Integer(TRIANGLE_20_RIGHT), new int[] {
            -Constants.TILESET_SIZE/2,0, -Constants.TILESET_SIZE/2, Constants.TILESET_SIZE/2,
              Constants.TILESET_SIZE/2, Constants.TILESET_SIZE/2
        });        
        
        POINTS_TILE_EDGES.put(new Integer(TRIANGLE_60_LEFT), new int[] {
            0, Constants.TILESET_SIZE/2, Constants.TILESET_SIZE/2, Constants.TILESET_SIZE/2,
             Constants.TILESET_SIZE/2,  -Constants.TILESET_SIZE/2
        });
        POINTS_TILE_EDGES.put(new Integer(TRIANGLE_60_RIGHT), new int[] {
            -Constants.TILESET_SIZE/2,-Constants.TILESET_SIZE/2, -Constants.TILESET_SIZE/2, Constants.TILESET_SIZE/2,
              0,  Constants.TILESET_SIZE/2
        });
        
        // With size 16 the corners are (-8,0), (-8,8), (8,8), (8,0): the full width of the tile
        // over half its height.
        POINTS_TILE_EDGES.put(new Integer(HALF_SQUARE), new int[] {
            -Constants.TILESET_SIZE/2, 0, -Constants.TILESET_SIZE/2, Constants.TILESET_SIZE/2,
             Constants.TILESET_SIZE/2,  Constants.TILESET_SIZE/2, Constants.TILESET_SIZE/2,  0
        });        
        
        POINTS_TILE_EDGES.put(new Integer(TRAPEZE_20_LEFT), new int[] {
            -Constants.TILESET_SIZE/2,0, -Constants.TILESET_SIZE/2,Constants.TILESET_SIZE/2,
            Constants.TILESET_SIZE/2, Constants.TILESET_SIZE/2, Constants.TILESET_SIZE/2, -Constants.TILESET_SIZE/2
        });        
        POINTS_TILE_EDGES.put(new Integer(TRAPEZE_20_RIGHT), new int[] {
            -Constants.TILESET_SIZE/2,-Constants.TILESET_SIZE/2, -Constants.TILESET_SIZE/2,Constants.TILESET_SIZE/2,
              Constants.TILESET_SIZE/2,  Constants.TILESET_SIZE/2,Constants.TILESET_SIZE/2, 0
        });
        
        // The 60 trapezes move one corner of the square to a side midpoint, here (0,-8) in place
        // of (-8,-8).
        POINTS_TILE_EDGES.put(new Integer(TRAPEZE_60_LEFT), new int[] {
            0,-Constants.TILESET_SIZE/2, -Constants.TILESET_SIZE/2, Constants.TILESET_SIZE/2,
             Constants.TILESET_SIZE/2,  Constants.TILESET_SIZE/2,  Constants.TILESET_SIZE/2,  -Constants.TILESET_SIZE/2
        });
        
        POINTS_TILE_EDGES.put(new Integer(TRAPEZE_60_RIGHT), new int[] {
            -Constants.TILESET_SIZE/2, -Constants.TILESET_SIZE/2, -Constants.TILESET_SIZE/2, Constants.TILESET_SIZE/2,
              Constants.TILESET_SIZE/2,  Constants.TILESET_SIZE/2,  0,-Constants.TILESET_SIZE/2
        });
    }
   
//====== Hashtable to modify different tileset images
    public static final Hashtable MODIFY_TILESET_EDGES = new Hashtable();
    
    static {
        // Each row holds a shape code and then two integers, whose meaning is set by the code that
        // reads the table. The table comes from its field initializer just above, which runs
        // before this block because static initializers run in textual order.
        MODIFY_TILESET_EDGES.put("background",new int[][] {
            {SQUARE,  40, 4}
        });
        
        // Twelve rows, one for each shape code, in the order: triangles, half square, trapezes,
        // square.
        MODIFY_TILESET_EDGES.put("platform",new int[][] {
            {TRIANGLE_40_LEFT,              3,    3},
            {TRIANGLE_40_RIGHT,             3,    3},
            {TRIANGLE_20_LEFT,              3,    3},
            {TRIANGLE_20_RIGHT,             3,    3},
            {TRIANGLE_60_LEFT,              3,    3},
            {TRIANGLE_60_RIGHT,             3,    3},
            
            {HALF_SQUARE,                   7, 4},
            
            {TRAPEZE_20_LEFT, 3, 4},
            {TRAPEZE_20_RIGHT, 3, 4},
            {TRAPEZE_60_LEFT, 3, 4},
            {TRAPEZE_60_RIGHT, 3, 4},
            
            {SQUARE, 33, 4}
        });
    }
    
}

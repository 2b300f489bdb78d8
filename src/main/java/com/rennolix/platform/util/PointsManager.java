/*
 * Keeps one integer total per points category, indexed by BONUS, LIFE and DISTANCE. Any other
 * index throws ArrayIndexOutOfBoundsException.
 */
package com.rennolix.platform.util;

public class PointsManager {


    private static final PointsManager instance = new PointsManager();
    public static final int BONUS = 0;
    public static final int LIFE =1;
    public static final int DISTANCE = 2;
    private final int POINTS_TYPE_COUNT = 3;
   
  
    private int[] arrPoints;

    public PointsManager() {
        arrPoints = new int[POINTS_TYPE_COUNT];
      
    }

    
    public static PointsManager getInstance() {
        return instance;
    }

    public void addPoints(int typeOfPoints,int points) {
        this.arrPoints[typeOfPoints]+=points;
    }
    /**
     * Unlike addPoints, this replaces the total; TopBar calls it on every paint for BONUS.
     */
    public void setPoints(int typeOfPoints,int points){
        arrPoints[typeOfPoints] = points;
    }
    
    public void resetPoints() {
        for (int i = 0; i < this.arrPoints.length; i++) {
            this.arrPoints[i] = 0;
        }
    }

    public int getPoints(int typeOfPoints) {
    
        return arrPoints[typeOfPoints];
    }

    /**
     * Sums all three categories with equal weight; the result is 0 after resetPoints.
     */
    public int getTotalPoints() {
        int points = 0;
        for (int i = 0; i < this.arrPoints.length; i++) {
            points += this.arrPoints[i];
        }
        return points;
    }

}

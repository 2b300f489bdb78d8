/*
 * Holds the player's upgrade counts, location and money in static fields and moves them to and
 * from the key-value settings store reached through EMidlet.getInstance().getSettings(). Each load
 * method first writes a default for any missing key and then parses the stored strings into the
 * fields. Each save method writes the fields back as decimal strings. Until a load runs, the
 * getters return 0, the Java default for the fields. The getters, setters and addMoney change only
 * memory, so a change reaches the store only through a save call.
 */
package com.rennolix.platform.data;

import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.manager.EMidlet;

/**
 * Every field is static, so the single eager instance and any other instance read and write the
 * same values.
 */
public class DataManager {
    
   private static final DataManager instance = new DataManager(); 
    /**
     * Keys in the settings store; the values stored under them are integers written as decimal
     * strings.
     */
    private static final String moneyId = "currmoney";
    private static final String totalMoneyId = "totalmoney";
    private static final String doublejumpId = "djump";
    private static final String boombasId = "boombas";
    private static final String armorsId = "armors";
    private static final String updateX2Id = "updateX2";
    private static final String locationId = "location2";
    private static final String newGameId = "newgame";
    
    private static int locationCnt;
    private static int updateX2;
    private static int boombasCnt;
    private static int armorsCnt;
    private static int doublejumpFlag;
    private static int moneyCnt;
    private static int currMoneyCnt;
     
    public static DataManager getInstance(){
        return instance;
    }
    
    public void saveDataForUpgrades() {
        boombasCnt = (boombasCnt == 0)?0:boombasCnt ;
        EMidlet.getInstance().getSettings().add(new KeyValuePair(boombasId,Integer.toString(boombasCnt)));
        EMidlet.getInstance().getSettings().add(new KeyValuePair(armorsId,Integer.toString(armorsCnt)));
        EMidlet.getInstance().getSettings().add(new KeyValuePair(updateX2Id,Integer.toString(updateX2)));        
        EMidlet.getInstance().getSettings().add(new KeyValuePair(doublejumpId,Integer.toString(doublejumpFlag)));
    }
    
    public void loadDataForUpgrades() {
      
        // Missing keys are seeded first so that the parsing below has a value to read: boombas
        // defaults to 1 and the others to 0.
        if (EMidlet.getInstance().getSettings().get(boombasId) == null)
        {
             EMidlet.getInstance().getSettings().add(new KeyValuePair(boombasId,"1"));
        }
        if (EMidlet.getInstance().getSettings().get(armorsId) == null) {
            EMidlet.getInstance().getSettings().add(new KeyValuePair(armorsId,"0"));
        }
        if (EMidlet.getInstance().getSettings().get(doublejumpId) == null) {
            EMidlet.getInstance().getSettings().add(new KeyValuePair(doublejumpId,"0"));
        }
        if (EMidlet.getInstance().getSettings().get(updateX2Id) == null){
            EMidlet.getInstance().getSettings().add(new KeyValuePair(updateX2Id,"0"));
        }
        // All four parses share one try block, so a non-numeric value stops at that field. For
        // example, a bad armors value leaves boombasCnt updated but armorsCnt, updateX2 and
        // doublejumpFlag at their earlier values. The exception is swallowed without any report.
        try
        {
            boombasCnt = Integer.parseInt(EMidlet.getInstance().getSettings().get(boombasId));
            armorsCnt = Integer.parseInt(EMidlet.getInstance().getSettings().get(armorsId));
            updateX2 = Integer.parseInt(EMidlet.getInstance().getSettings().get(updateX2Id));
            doublejumpFlag = Integer.parseInt(EMidlet.getInstance().getSettings().get(doublejumpId));
        }
        catch(Exception e)
        {
            ;
        }
    }
    
     public void loadDataForLocation(){
        
         if (EMidlet.getInstance().getSettings().get(locationId) == null)
        {
             EMidlet.getInstance().getSettings().add(new KeyValuePair(locationId,"1"));
        }
        // A non-numeric stored location leaves locationCnt unchanged.
        try {
            locationCnt = Integer.parseInt(EMidlet.getInstance().getSettings().get(locationId));
        } catch (Exception ex)  
        {
            ;
        }
     }
    
     public void saveDataForLocation() {
        // A zero location is saved as 1, the same default that loadDataForLocation seeds.
        locationCnt = (locationCnt == 0)?1:locationCnt;
        EMidlet.getInstance().getSettings().add(new KeyValuePair(locationId,Integer.toString(locationCnt)));
     }
     
     public void loadDataForMoney(){
          if (EMidlet.getInstance().getSettings().get(totalMoneyId) == null)
        {
             EMidlet.getInstance().getSettings().add(new KeyValuePair(totalMoneyId,"0"));
        }
           if (EMidlet.getInstance().getSettings().get(moneyId) == null)
        {
             EMidlet.getInstance().getSettings().add(new KeyValuePair(moneyId,"0"));
        }
        try {
              // Current money comes from currmoney and total money from totalmoney; a parse
              // failure on the first one skips the second.
              currMoneyCnt = Integer.parseInt(EMidlet.getInstance().getSettings().get(moneyId));
            moneyCnt = Integer.parseInt(EMidlet.getInstance().getSettings().get(totalMoneyId));
        } catch (Exception ex)  {
            ;
        }
     }
     
      public void saveDataForMoney(){
        // A zero total is saved as 1, so after resetAllData the store holds totalmoney 1 and
        // currmoney 0, and moneyCnt in memory is 1 as well.
        moneyCnt = (moneyCnt == 0)?1:moneyCnt;
        // These literals equal moneyId and totalMoneyId.
        EMidlet.getInstance().getSettings().add(new KeyValuePair("currmoney",Integer.toString(currMoneyCnt)));
        EMidlet.getInstance().getSettings().add(new KeyValuePair("totalmoney",Integer.toString(moneyCnt)));
     }
     
    public void resetAllData() {
            // These values match the defaults that the load methods seed, except that the money
            // save turns the zero total into 1.
            boombasCnt = 1;
            armorsCnt = 0;
            doublejumpFlag = 0;
            currMoneyCnt = 0;
            moneyCnt = 0;
            updateX2 = 0;
            locationCnt = 1;
            
            saveDataForUpgrades();
            saveDataForLocation();
            saveDataForMoney();
    }
    
    public static boolean checkNewGameFlag(){
        // The short-circuit || keeps parseInt off a null value; a non-numeric stored value makes
        // parseInt throw NumberFormatException out of this method. A missing flag or 0 counts as a
        // new game: the flag is written as "1" and true is returned.
        if((EMidlet.getInstance().getSettings().get(newGameId) == null) || (Integer.parseInt(EMidlet.getInstance().getSettings().get(newGameId)) == 0))
        {
             EMidlet.getInstance().getSettings().add(new KeyValuePair(newGameId,"1"));
             return true;
        }
        return false;
    }

    public int getLocationCnt() {
        return locationCnt;
    }

    public void setLocationCnt(int locationCnt) {
        // The parameter shadows the static field, so the assignment names the class; the other
        // setters do the same.
        DataManager.locationCnt = locationCnt;
    }

    public int getArmorsCnt() {
        return armorsCnt;
    }

    public void setArmorsCnt(int armorsCnt) {
        DataManager.armorsCnt = armorsCnt;
    }

    public int getBoombasCnt() {
        return boombasCnt;
    }

    public void setBoombasCnt(int boombasCnt) {
        DataManager.boombasCnt = boombasCnt;
    }

    public int getDoublejumpFlag() {
        return doublejumpFlag;
    }

    public void setDoublejumpFlag(int doublejumpFlag) {
        DataManager.doublejumpFlag = doublejumpFlag;
    }

    public int getUpdateX2() {
        return updateX2;
    }

    public void setUpdateX2(int updateX2) {
        DataManager.updateX2 = updateX2;
    }

    public int getMoneyCnt() {
        return moneyCnt;
    }

    public void setMoneyCnt(int moneyCnt) {
        DataManager.moneyCnt = moneyCnt;
    }
    
    /**
     * Adds to the total only, not to currMoneyCnt; int addition wraps around past
     * Integer.MAX_VALUE.
     */
    public void addMoney(int money)
    {
        
        moneyCnt +=money;
    }

    public void setCurrMoney(int money) {
        currMoneyCnt = money;
    }
   
}

/*
 * A platform midlet whose lifecycle callbacks keep saved data, the game state controller, the
 * canvas and menu music in step. start loads location, upgrade and money data, builds the canvas
 * once and plays music. pause banks the bonus count and saves, resume restarts the music, and
 * destroy saves the levels.
 */
package com.rennolix.platform.main;

import com.rennolix.efw.controller.SoundHandler;
import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.manager.EMidlet;
import com.rennolix.platform.data.DataManager;

public class Boomba extends EMidlet {
	BoombaCanvas canvas;

	public void start() {
		DataManager.getInstance().loadDataForLocation();
		DataManager.getInstance().loadDataForUpgrades();
		DataManager.getInstance().loadDataForMoney();
				
		GameStateController.getInstance().setState((byte) 5);
		// The null check lets a later start call reuse the existing canvas instead of building and
		// registering a second one.
		if(canvas==null){
		canvas = new BoombaCanvas(); 
		// Tick and paint both use 50, so the logic and the drawing run at the same rate.
		canvas.setTickDuration(50);		
		canvas.setPaintDuration(50);
		setUserCanvas(canvas);
		canvas.setAutoCenterGame(true);
		canvas.setAutoCenterMenu(true);
		}
		LevelHolder.getInstance().loadAllLevels();	
		SoundHandler.getInstance().load("/res/framework/sounds/menu.mid");
		SoundHandler.getInstance().play("/res/framework/sounds/menu.mid");
	}

	public void pause() {
		GameStateController.getInstance().setState((byte) 4);
		 System.out.println("PAUSE");
		 // The bonus count is both added to the stored money and set as the current money before
		 // the two save calls write them out.
		 DataManager.getInstance().addMoney(BoombaCanvas.bonusCnt);
		 DataManager.getInstance().setCurrMoney(BoombaCanvas.bonusCnt);
		 // Reset so the death path does not add the same bonuses again.
		 BoombaCanvas.bonusCnt = 0;
		 DataManager.getInstance().saveDataForUpgrades();
		 DataManager.getInstance().saveDataForMoney();
		 SoundHandler.getInstance().stop("/res/framework/sounds/menu.mid");
	}

	public void resume() {
		System.out.println("RESUME");
		GameStateController.getInstance().setState((byte) 6);
		SoundHandler.getInstance().play("/res/framework/sounds/menu.mid");

	}

	public void destroy() {
		System.out.println("DESTROY");
		System.out.println("loc NO  = "+DataManager.getInstance().getLocationCnt());
		
		// Only the levels are saved here, while money and upgrades are saved in pause.
		LevelHolder.getInstance().saveAllLevels();
	}
}

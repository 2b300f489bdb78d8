/*
 * A fixed 9 by 13 physics block with a sprite animation. The constructor loads frames and places
 * the body, tick moves the frame index that draw uses, and the collision callback sets alive to
 * false on a listed player. After setEnabled(true), tick plays the active frames and then makes
 * isDespawn return true.
 */
package com.rennolix.platform.domain;

import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.PhysicalObject;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.StaticObject;
import com.zenvalin.utils.MathUtils;
import com.zenvalin.utils.Vector2;
import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.platform.data.Constants;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Smoke extends StaticObject implements PhysicObject {
    private Image[] fireImage;
    private boolean isActive;
    private boolean enabled;

    private int height;
    private int uniqueId;
  
    private int frame;
    private int tickCounter;
    private boolean despawn=false;

	public Smoke(DynamicWorld world,int x,int y,int id) {
		   try {
			   isActive=true;
			   despawn=false;
			   enabled=false;
			   uniqueId=id;			   
			   frame=0;
			   tickCounter=0;
			   // Indices up to Constants.SMOKE_END load from one image number range and later
			   // indices from another, so frame must stay below 7.
			   fireImage=new Image[7];
			   for(int i=0;i<fireImage.length;i++)
				   if(i<=Constants.SMOKE_END)
					   fireImage[i]=ImageHandler.getInstance().getImage("/res/game/images/objects/difficulty"+(i+18)+".png");
				   else
					   fireImage[i]=ImageHandler.getInstance().getImage("/res/game/images/objects/difficulty"+(i+39)+".png");
			   
			   int width = 9; height = 13;
				Vector2[] baseData = MathUtils.createBlock(width, height);
			
				
				  initBody(world,new CollisionProxy(baseData, false), 512,0); 
				  // The body is centred on the given corner: width 9 and height 13 give centre
				  // (x+4, y+6), which shiftLeft converts to the physics scale.
				  spawnBody( new Vector2( x + width/2, y + height/2 )
	               .shiftLeft(), 0);
					
				   
		        } catch (PhysicsException e) {
		            // A failure only prints the trace, and the object is still constructed with
		            // its flags and images set.
		            e.printStackTrace();
		        }
	}
	
	  public void setIsActive(boolean isActive) {
	        this.isActive = isActive;
	    }

	    public boolean isActive() {
	        return isActive;
	    }
	    
	    public boolean isEnabled() {
		        return enabled;
		    }

	   public void setEnabled(boolean enabled) {
			this.enabled=enabled;
		}
	

	 public int getUniqueId() {
	        return uniqueId;
	    }

	 public void setUniqueId(int uniqueId) {
	        this.uniqueId = uniqueId;
	    }

        public void draw(Graphics pGraph) { 
		
			// These offsets undo the centring: a corner of (10, 20) gives centre (14, 26), so the
			// image is drawn back at (10, 20).
			pGraph.drawImage(fireImage[frame], getPosition_shiftedRight().x-4, getPosition_shiftedRight().y-6, 0);
	}
	
	
	protected void notifyAfterCollisionResponse(
			PhysicalObject pOther,
			int[][] pCollPoints1, int[][] pCollPoints2, 
			int pNumPoints,
			int pNormal_x, int pNormal_y, int pMTD) {
		
		for(int j=0;j<PlayersManager.getInstance().playersObjList.size();j++)
       if(pOther.equals(PlayersManager.getInstance().playersObjList.elementAt(j)))
         {
	if(pCollPoints1==null)
		return;
  	// Each contact's offset from the centre is compared with height/2, which is 6 by integer
  	// division. An offset of 6 spares the player, while 3 marks that player dead.
  	for(int i=0;i<pCollPoints1.length;i++){
  		if(pCollPoints1[i]==null)
  			continue;	
	
	   // any contact that is not on the top edge kills the player
	   if(MathUtils.shiftRight(pCollPoints1[i][1]-getPosition().y)!=height/2)
		{
		((Player)PlayersManager.getInstance().playersObjList.elementAt(j)).alive=false;
		return;
		}
  }
}
}


// idle frames 0-4 loop; once enabled, frames 5-6 play and then despawn is flagged
public void tick( ) {
	
	// Enabled, the frame steps every second tick, jumps up to SMOKE_ACTIVE_START, and holds at
	// SMOKE_ACTIVE_END once despawn is set.
	if(enabled)
{
	
	if(tickCounter%2==0)
{
	if(frame>=Constants.SMOKE_ACTIVE_START&&frame<Constants.SMOKE_ACTIVE_END)
		frame++;
	else
		if(frame<Constants.SMOKE_ACTIVE_START)
			frame=Constants.SMOKE_ACTIVE_START;
		else if(frame>=Constants.SMOKE_ACTIVE_END)
		{
			despawn=true;
		}
	
}
}
else
{
   // Idle, the frame steps every third tick and wraps to SMOKE_START.
   if(tickCounter%3==0)
{
	if(frame>=Constants.SMOKE_START&&frame<Constants.SMOKE_END)
		frame++;
	else
		if(frame<Constants.SMOKE_START||frame>=Constants.SMOKE_END)
			frame=Constants.SMOKE_START;
	
	
}
}

tickCounter++;

	
}
public boolean isDespawn()
{
   return despawn;
}
}

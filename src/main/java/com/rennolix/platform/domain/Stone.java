/*
 * A 9 by 13 dynamic physics block that animates and reacts to players. The constructor loads six
 * frames and spawns the body, tick advances the frame drawn by draw, and contact with a listed
 * player can set that player's alive flag to false. Once setEnabled(true) is called, frames 4 and
 * 5 play and then isDespawn returns true.
 */
package com.rennolix.platform.domain;

import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicObject;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.PhysicalObject;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.utils.MathUtils;
import com.zenvalin.utils.Vector2;
import com.rennolix.efw.controller.ImageHandler;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Stone extends DynamicObject implements PhysicObject {
    private Image[] fireImage;
    private boolean isActive;
    private boolean enabled;

    private int height;
    private int uniqueId;
  
    private int frame;
    private int tickCounter;
    private boolean despawn=false;

	public Stone(DynamicWorld world,int x,int y,int id) {
		   try {
			   isActive=true;
			   despawn=false;
			   enabled=false;
			   uniqueId=id;			   
			   frame=0;
			   tickCounter=0;
			   // Indices 0 to 3 load image numbers 0 to 3, and indices 4 and 5 load numbers 36 and
			   // 37.
			   fireImage=new Image[6];
			   for(int i=0;i<fireImage.length;i++)
				   if(i<=3)
					   fireImage[i]=ImageHandler.getInstance().getImage("/res/game/images/objects/difficulty"+(i)+".png");
				   else
					   fireImage[i]=ImageHandler.getInstance().getImage("/res/game/images/objects/difficulty"+(i+32)+".png");
			   
			   int width = 9; height = 13;
				Vector2[] baseData = MathUtils.createBlock(width, height);
			
				
				  initBody(world,new CollisionProxy(baseData, true), 1024,0,3,false); 				  
				  // With width 9 and height 13, a corner of (x, y) becomes centre (x+4, y+6)
				  // before shiftLeft scales it for the physics world.
				  spawnBody( new Vector2( x + width/2, y + height/2 )
	               .shiftLeft(), 0);
					
				   
		        } catch (PhysicsException e) {
		            // If physics setup throws, the trace is printed and construction still
		            // completes.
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
		
			// Subtracting 4 and 6 moves the image from the body centre back to the corner given at
			// construction.
			pGraph.drawImage(fireImage[frame], getPosition_shiftedRight().x-4, getPosition_shiftedRight().y-6, 0);
	}
	
	
	protected void notifyAfterCollisionResponse(
			PhysicalObject pOther,
			int[][] pCollPoints1, int[][] pCollPoints2, 
			int pNumPoints,
			int pNormal_x, int pNormal_y, int pMTD) {
		
		// Objects not in the PlayersManager list are ignored, and a null contact array ends the
		// check.
		for(int j=0;j<PlayersManager.getInstance().playersObjList.size();j++)
       if(pOther.equals(PlayersManager.getInstance().playersObjList.elementAt(j)))
         {
	if(pCollPoints1==null)
		return;
  	// A contact counts as safe only when its scaled y offset from the centre equals 6. Any other
  	// offset, for example 2, kills that player at once.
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
	
	/**
	 * This returns false for every object passed in.
	 */
	public boolean canCollideWith(PhysicalObject obj) {
		return false;
	}

// idle frames 0-3 loop; once enabled, frames 4-5 play and then despawn is flagged
public void tick( ) {
	
	if(enabled)
{
	
	if(tickCounter%2==0)
{
	// When enabled, frame 4 is reached on the next even tick and then 5, after which despawn is
	// set and the frame stays at 5.
	if(frame>=4&&frame<5)
		frame++;
	else
		if(frame<4)
			frame=4;
		else if(frame>=5)
		{
			despawn=true;
		}
	
}
}
else
{
   if(tickCounter%3==0)
{
	// When idle, every third tick moves the frame through 0 to 3 and then back to 0.
	if(frame>=0&&frame<3)
		frame++;
	else
		if(frame<0||frame>=3)
			frame=0;
	
	
}
}

tickCounter++;

	
}
public boolean isDespawn()
{
   return despawn;
}




}

/*
 * Operations the manager and list use on each level object: id, despawn and activity flags,
 * per-frame update and drawing.
 */
package com.rennolix.platform.domain;

import javax.microedition.lcdui.Graphics;

public interface PhysicObject {

	public int getUniqueId();

	public boolean isDespawn();
	
    public boolean isActive();

    public void setIsActive(boolean isActive);

    public void setEnabled(boolean enabled);

    public void draw(Graphics pGraph);

    public void tick();
}

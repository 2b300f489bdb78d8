/*
 * Tests the fixed-point physics engine, where shiftLeft and << 10 add 10 fraction bits, so 1 px is
 * 1024. world, box and block build small worlds. Each test spawns bodies, runs a number of ticks
 * and reads back positions, velocities or contact callbacks. Collisions and ray casts run under
 * both the uniform grid and the brute-force broadphase, which must agree.
 */
package com.zenvalin.dymix;

import static org.junit.Assert.*;

import com.zenvalin.utils.MathUtils;
import com.zenvalin.utils.Vector2;
import org.junit.Test;

public class DynamicWorldTest {
	private static final Vector2 GRAVITY = new Vector2(0, 200 << 10);
	
	private static DynamicWorld world(byte pType) throws PhysicsException {
		DynamicWorld world = new DynamicWorld();
		world.init(pType, -1, 0, 0);
		// The capacities 8, 8, 2, 2 follow the order the game's Constants give initBruteForce:
		// dynamic objects, static objects, joints, springs. The grid's third argument is its
		// height, as uniformGridKeepsItsHeight checks.
		if(pType == DynamicWorld.BP_UNIFORM_GRID)
			world.initUniformGrid(14, 256 << 10, 256 << 10, 8, 8, 2, 2);
		else
			world.initBruteForce(8, 8, 2, 2);
		return world;
	}
	
	// Positions in pixels; sizes of 16 x 16 unless given.
	private static DynamicObject box(DynamicWorld pWorld, int pX, int pY) throws PhysicsException {
		DynamicObject obj = new DynamicObject();
		obj.initBody(pWorld, new CollisionProxy(MathUtils.createBlock(16, 16), true));
		obj.spawnBody(new Vector2(pX, pY).shiftLeft(), 0);
		return obj;
	}
	
	private static StaticObject block(DynamicWorld pWorld, int pX, int pY, int pW, int pH) throws PhysicsException {
		StaticObject obj = new StaticObject();
		obj.initBody(pWorld, new CollisionProxy(MathUtils.createBlock(pW, pH), false));
		obj.spawnBody(new Vector2(pX, pY).shiftLeft(), 0);
		return obj;
	}
	
	private static void tick(DynamicWorld pWorld, int pTimes) throws PhysicsException {
		for(int i = 0; i < pTimes; i ++)
			pWorld.tick();
	}
	
	@Test
	public void bodiesFallAndLandOnTilesAndOnAStaticBody() throws PhysicsException {
		DynamicWorld world = world(DynamicWorld.BP_UNIFORM_GRID);
		world.setGravity(GRAVITY);
		
		// 8 x 8 map of 16 px tiles, bottom row solid: its top is y = 112.
		StaticObject tile = new StaticObject();
		tile.initBody(world, new CollisionProxy(MathUtils.createBlock(16, 16), false), 512, 0);
		// The second index is the row: since the box at x 40 lands on y 112, index 7 is the bottom
		// row in every column; 0 selects the only tile object and -1 leaves a cell empty.
		byte[][] tiles = new byte[8][8];
		for(int i = 0; i < 8; i ++)
			for(int j = 0; j < 8; j ++)
				tiles[i][j] = (byte)(j == 7 ? 0 : -1);
		world.setTiles(16 << 10, tiles, new StaticObject[] { tile }, new boolean[][] { null }, new boolean[] { true });
		
		// The 64 by 16 block centred at (200, 100) has its top at y 92, so a 16 px box rests with
		// its centre at 84.
		block(world, 200, 100, 64, 16);
		DynamicObject onTiles = box(world, 40, 20);
		DynamicObject onBlock = box(world, 200, 20);
		tick(world, 300);
		
		// Resting on top: centre 8 px above the surface, give or take a tenth of a pixel.
		assertEquals(104 << 10, onTiles.getPosition().y, 128);
		assertEquals(84 << 10, onBlock.getPosition().y, 128);
		assertEquals(40 << 10, onTiles.getPosition().x);
		assertEquals(200 << 10, onBlock.getPosition().x);
	}
	
	private static class Body extends DynamicObject {
		private String name;
		private StringBuffer log;
		
		Body(DynamicWorld pWorld, String pName, int pX, int pY, StringBuffer pLog) throws PhysicsException {
			name = pName;
			log = pLog;
			initBody(pWorld, new CollisionProxy(MathUtils.createBlock(16, 16), true));
			spawnBody(new Vector2(pX, pY).shiftLeft(), 0);
		}
		
		protected void notifyAfterCollisionResponse(PhysicalObject pOther, int[][] pPoints1, int[][] pPoints2, int pNum, int pNx, int pNy, int pMTD) {
			// Each entry records the pair, the first contact point and the normal, so the log
			// keeps both the order and the geometry of every response.
			String other = (pOther instanceof Body ? ((Body)pOther).name : "floor");
			log.append(name + "-" + other + " " + pPoints1[0][0] + "," + pPoints1[0][1] + " n=" + pNx + "," + pNy + "\n");
		}
	}
	
	private static String collide(byte pType) throws PhysicsException {
		StringBuffer log = new StringBuffer();
		DynamicWorld world = world(pType);
		world.setGravity(GRAVITY);
		block(world, 128, 120, 240, 16);
		// a, b and d sit on the floor, whose top is y 112, while c falls onto a from y 40. b moves
		// right into a, and d moves left toward the middle.
		Body[] bodies = { new Body(world, "a", 100, 104, log), new Body(world, "b", 40, 104, log),
				new Body(world, "c", 104, 40, log), new Body(world, "d", 160, 104, log) };
		bodies[1].getLinearVelocity().set(3 << 10, 0);
		bodies[3].getLinearVelocity().set(-2 << 10, 0);
		for(int t = 0; t < 120; t ++) {
			log.append("tick " + t + "\n");
			world.tick();
		}
		for(int i = 0; i < bodies.length; i ++)
			log.append(bodies[i].getPosition().x + "," + bodies[i].getPosition().y + "\n");
		return log.toString();
	}
	
	@Test
	public void bodiesCollideAlikeWithUniformGridAndBruteForce() throws PhysicsException {
		String grid = collide(DynamicWorld.BP_UNIFORM_GRID);
		
		assertTrue(grid.indexOf("a-b") >= 0 && grid.indexOf("a-c") >= 0 && grid.indexOf("c-d") >= 0);
		// Equality needs the same contacts with the same points, in the same order, tick by tick,
		// from both broadphases.
		assertEquals(collide(DynamicWorld.BP_BRUTEFORCE), grid);
	}
	
	@Test
	public void aFlatBodyRestsOnContactsUnderItsCorners() throws PhysicsException {
		DynamicWorld world = world(DynamicWorld.BP_UNIFORM_GRID);
		world.setGravity(GRAVITY);
		block(world, 128, 120, 240, 16);
		final int[][] seen = new int[2][];
		DynamicObject body = new DynamicObject() {
			protected void notifyAfterCollisionResponse(PhysicalObject pOther, int[][] pPoints1, int[][] pPoints2, int pNum, int pNx, int pNy, int pMTD) {
				for(int i = 0; i < 2; i ++)
					seen[i] = pPoints1[i % pNum].clone();
			}
		};
		// A bottom edge of four vertices, x -3, -8, then 8, 3.
		int[] xy = { -3, 8, -8, 8, -8, -8, 8, -8, 8, 8, 3, 8 };
		Vector2[] poly = new Vector2[6];
		for(int i = 0; i < 6; i ++)
			poly[i] = new Vector2(xy[2 * i], xy[2 * i + 1]).shiftLeft();
		body.initBody(world, new CollisionProxy(poly, true));
		body.spawnBody(new Vector2(100, 100).shiftLeft(), 0);
		tick(world, 60);
		
		// Its corners over the top of the block: x 92 and 108, y 112.
		assertEquals(92 << 10, Math.min(seen[0][0], seen[1][0]), 256);
		assertEquals(108 << 10, Math.max(seen[0][0], seen[1][0]), 256);
		assertEquals(112 << 10, seen[0][1], 256);
	}
	
	@Test
	public void aForceAtAPointTurnsTheBodyAlikeInEveryForm() throws PhysicsException {
		DynamicWorld world = world(DynamicWorld.BP_UNIFORM_GRID);
		DynamicObject[] o = new DynamicObject[4];
		for(int i = 0; i < 4; i ++)
			o[i] = box(world, 40 + 48 * i, 60);
		int mass = o[0].getMass_shiftedRight();
		Vector2 force = new Vector2(0, 1 << 24);
		Vector2 arm = new Vector2(8 << 10, 0);
		// The plain forms get the force already multiplied by the mass, while the TimesMass forms
		// multiply it themselves. The local arm matches the world one because each box spawns at
		// angle 0.
		o[0].addForceAtPoint(force.timesWithShift(mass), o[0].getPosition().plus(arm));
		o[1].addForceAtPointTimesMass(force, o[1].getPosition().plus(arm));
		o[2].addForceAtPointInLocalCoords(force.timesWithShift(mass), arm);
		o[3].addForceAtPointInLocalCoordsTimesMass(force, arm);
		world.tick();
		
		int turn = o[0].getAngularVelocity_shifted();
		assertTrue(turn > 0);
		for(int i = 1; i < 4; i ++)
			assertEquals(turn, o[i].getAngularVelocity_shifted(), turn / 100);
	}
	
	@Test
	public void uniformGridKeepsItsHeight() throws PhysicsException {
		DynamicWorld world = new DynamicWorld();
		world.init(DynamicWorld.BP_UNIFORM_GRID, -1, 0, 0);
		world.initUniformGrid(14, 256 << 10, 128 << 10, 8, 8, 2, 2);
		assertEquals(128 << 10, world.getUniformGridHeight());
	}
	
	@Test
	public void jointHoldsTwoBodiesTogether() throws PhysicsException {
		DynamicWorld world = world(DynamicWorld.BP_UNIFORM_GRID);
		DynamicObject a = box(world, 60, 60);
		DynamicObject b = box(world, 92, 60);
		// The anchor lies midway between the box centres at x 60 and 92.
		Joint joint = new Joint(a, b, new Vector2(76, 60).shiftLeft());
		world.addJoint(joint);
		a.getLinearVelocity().set(2 << 10, 1 << 10);
		tick(world, 50);
		
		Vector2 anchor1 = new Vector2(joint.getAbsoluteAnchor1());
		// The two absolute anchors must end within 1 px of each other, and b must have been pulled
		// more than 20 px right.
		assertTrue(anchor1.minus(joint.getAbsoluteAnchor2()).length() < 1024);
		assertTrue(b.getPosition().x > 112 << 10);
	}
	
	@Test
	public void springPullsBodiesToItsRestLength() throws PhysicsException {
		DynamicWorld world = world(DynamicWorld.BP_UNIFORM_GRID);
		DynamicObject a = box(world, 40, 60);
		DynamicObject b = box(world, 140, 60);
		// The boxes start 100 px apart, and the last argument, 40 px, is the gap they must settle
		// at within a quarter pixel.
		world.addSpring(new Spring(a, b, new Vector2(), new Vector2(), 256, 16384, 40 << 10));
		tick(world, 400);
		
		assertEquals(40 << 10, b.getPosition().x - a.getPosition().x, 256);
		assertEquals(a.getPosition().y, b.getPosition().y);
	}
	
	@Test
	public void rayReturnsTheFirstBodyHit() throws PhysicsException {
		// The byte loop covers every broadphase type numbered from BP_UNIFORM_GRID to
		// BP_BRUTEFORCE.
		for(byte type = DynamicWorld.BP_UNIFORM_GRID; type <= DynamicWorld.BP_BRUTEFORCE; type ++) {
			DynamicWorld world = world(type);
			StaticObject near = block(world, 100, 60, 32, 32);
			DynamicObject far = box(world, 160, 60);
			Vector2 contact = new Vector2();
			
			assertSame(near, world.testRayIntersect(20 << 10, 60 << 10, 240 << 10, 60 << 10, contact, (byte)-1, null));
			// The 32 px block at x 100 meets a ray from the left at 84. From the right, the ray
			// first meets far's face at 168, and a ray at y 20 passes above both.
			assertEquals(84 << 10, contact.x, 256);
			assertSame(far, world.testRayIntersect(240 << 10, 60 << 10, 20 << 10, 60 << 10, contact, (byte)-1, null));
			assertEquals(168 << 10, contact.x, 256);
			assertNull(world.testRayIntersect(20 << 10, 20 << 10, 240 << 10, 20 << 10, contact, (byte)-1, null));
		}
	}
}

package com.zenvalin.dymix;

import com.zenvalin.utils.MathUtils;
import com.zenvalin.utils.Matrix2x2;
import com.zenvalin.utils.Vector2;

import java.util.Vector;

/**
 * Fixed-point rigid-body world where 1024 stands for 1.0 in orientations, normals and times.
 * Arrays cap the number of dynamic objects, static objects, joints and springs. Which broad phase
 * is used is fixed by init() and decides which initX() call is valid.
 */
public class DynamicWorld {
	// Broadphase types
	public static final byte BP_UNIFORM_GRID = 0;
	public static final byte BP_BRUTEFORCE = 1;
	public static final byte BP_CUSTOM = 3;
	
	// Broad phase type
	private byte type;
	
	// Whether the simulator is initialised
	private boolean initialised;
	
	// Sleep stuff
	private long sleepLinVelThreshold_squared;
	/**
	 * Stored as given; it is read back through getSleepAngVelThreshold_shifted().
	 */
	private int sleepAngVelThreshold_shifted;
	private int sleepMaxCounter;
	
	// Static tiles
	private byte[][] staticTiles;
	/**
	 * Indexed by the values stored in staticTiles. A tile value of -1 means an empty cell.
	 */
	private StaticObject[] tileObjects;
	private boolean[][] tileObjects_validEdges;
	private boolean[] tileObjects_useAxis;
	
	// Tile size in dependance of tile map
	// @accessed by public function: getTileSize()
	private int tileSize;
	// @accessed by public function: getTileSize_shift()
	private int tileSize_shift;
	
	// Implicit grid dummy stuff
	private int[] dummyVisibleObjects;
	/**
	 * One bit per dynamic object id, 64 ids per long. Id 70 sits in chunk 1, bit 6.
	 */
	private long[] visibleObjectsMask;
	
	// Active area
	private int[] activeArea;
	
	// Uniform grid broad phase
	public ImplicitGrid _bp_grid_dynamic;
	public ImplicitGrid _bp_grid_static;
		
	// Dynamic objects
	public DynamicObject[] _dynamicObjects;
	/**
	 * Slots 0.._dynamicObjects_len-1 are filled, and each object's _id equals its slot, which the
	 * grid and the visibility mask rely on.
	 */
	public int _dynamicObjects_len;
	
	// Static objects
	public StaticObject[] _staticObjects;
	public int _staticObjects_len;
	
	// List of objects to remove
	private Vector objectsToDel;
	
	// Joints
	public Joint[] _joints;
	public int _joints_len;
	/**
	 * Number of passes over all joints per tick; starts at 1.
	 */
	private int jointUpdateIterations;
	
	// Springs
	public Spring[] _springs;
	public int _springs_len;
	
	// Gravity
	private Vector2 gravity;
	
	// For collision solving, temporary variables.
	private Vector2[] linVelChange;
	/**
	 * Index 0 accumulates changes for the first object of a pair, index 1 for the second.
	 */
	private int[] angVelChange;
	private Vector2 posChange;
	/**
	 * Number of tile overlap corrections summed into posChange; they are averaged before being
	 * applied.
	 */
	private int posChange_count;
	
	// Initialises stuff.
	public void init(byte pBPType, int pSleepLinVelThreshold, int pSleepAngVelThreshold_shifted, int pSleepMaxCounter) throws PhysicsException {
		// Re-initialising drops every previous object, joint, spring and tile map.
		cleanUp();
		
		type = pBPType;
		
		// 0 and -1 both disable the linear sleep test by storing -1. Squaring in long avoids int
		// overflow: 50000 squared is 2,500,000,000.
		sleepLinVelThreshold_squared = (pSleepLinVelThreshold == -1 || pSleepLinVelThreshold == 0 ? -1 : ((long)pSleepLinVelThreshold * pSleepLinVelThreshold));
		
		this.sleepAngVelThreshold_shifted = pSleepAngVelThreshold_shifted;
		this.sleepMaxCounter = pSleepMaxCounter;
		
		linVelChange = new Vector2[] { new Vector2(), new Vector2() };
		posChange = new Vector2();
		angVelChange = new int[2];
		
		gravity = new Vector2();
		
		jointUpdateIterations = 1;
		
		// A custom broad phase needs no initX() call. The other types stay uninitialised until
		// initUniformGrid() or initBruteForce() runs.
		initialised = (pBPType == BP_CUSTOM);
	}
	
	// Inits uniform grid dynamic stuff.
	public void initUniformGrid(int pTileSizeShift, int pWorldWidth, int pWorldHeight, int pMaxDynamicObjects, int pMaxStaticObjects, int pMaxJoints, int pMaxSprings) throws PhysicsException {
		if(type != BP_UNIFORM_GRID)
			_error(_ERROR_WRONG_BP);
		
		_bp_grid_dynamic = new ImplicitGrid(pTileSizeShift, pWorldWidth, pWorldHeight, pMaxDynamicObjects);
		_bp_grid_static = new ImplicitGrid(pTileSizeShift, pWorldWidth, pWorldHeight, pMaxStaticObjects);
		_dynamicObjects = new DynamicObject[pMaxDynamicObjects];
		_dynamicObjects_len = 0;
		_staticObjects = new StaticObject[pMaxStaticObjects];
		_staticObjects_len = 0;
		
		// Same layout as a grid query result: element 0 holds the count, elements 1..n hold ids
		// 0..n-1. tick() rewrites the count every step.
		dummyVisibleObjects = new int[pMaxDynamicObjects + 1];
		for(int i = 1; i <= pMaxDynamicObjects; i ++)
			dummyVisibleObjects[i] = i - 1;
		
		// Rounds up to whole longs. 130 objects need 3 longs, covering ids 0..191.
		visibleObjectsMask = new long[(pMaxDynamicObjects >> 6) + 1];
		
		objectsToDel = new Vector();
		
		_joints = new Joint[pMaxJoints];
		_joints_len = 0;
		
		_springs = new Spring[pMaxSprings];
		_springs_len = 0;
		
		initialised = true;
	}
	
	// Inits bruteforce
	public void initBruteForce(int pMaxDynamicObjects, int pMaxStaticObjects, int pMaxJoints, int pMaxSprings) throws PhysicsException {
		if(type != BP_BRUTEFORCE)
			_error(_ERROR_WRONG_BP);
		
		_dynamicObjects = new DynamicObject[pMaxDynamicObjects];
		_dynamicObjects_len = 0;
		
		_staticObjects = new StaticObject[pMaxStaticObjects];
		_staticObjects_len = 0;
		
		objectsToDel = new Vector();
		
		_joints = new Joint[pMaxJoints];
		_joints_len = 0;
		
		_springs = new Spring[pMaxSprings];
		_springs_len = 0;
		
		initialised = true;
	}
		
	// Sets tile data.
	public void setTiles(int pTileSize, byte[][] pTiles, StaticObject[] pTileObjects, boolean[][] pValidEdges, boolean[] pUseAxisOnThisTile) throws PhysicsException {		
		// pTileSize must be non-zero, or the shift loop below does not end.
		tileSize = pTileSize;
		
		if(pTiles != null) {			
			staticTiles = pTiles;
			
			if(pTileObjects == null || pValidEdges == null || pUseAxisOnThisTile == null)
				_error(_ERROR_NULL_TILE_OBJECTS);
			
			tileObjects = pTileObjects;
			
			// Every tile value must index tileObjects. Rows are assumed as long as row 0.
			for(int i = 0; i < pTiles.length; i ++)
				for(int j = 0; j < pTiles[0].length; j ++)
					if(staticTiles[i][j] >= tileObjects.length)
						_error(_ERROR_WRONG_TILE_OBJECTS);
			
			// Set valid edges array.
			tileObjects_validEdges = pValidEdges;
			
			if(tileObjects.length != tileObjects_validEdges.length)
				_error(_ERROR_WRONG_TILE_OBJECTS);
			
			for(int i = 0; i < tileObjects.length; i ++) {
				// Each tile object needs one valid-edge flag per vertex of its collision proxy.
				if(tileObjects_validEdges[i] != null && tileObjects[i].getCollisionProxy().getData().length != tileObjects_validEdges[i].length)
					_error(_ERROR_WRONG_TILE_OBJECTS);
				// A null entry is filled in place with all edges enabled, so the caller's array is
				// modified.
				if(tileObjects_validEdges[i] == null) {
					tileObjects_validEdges[i] = new boolean[tileObjects[i].getCollisionProxy().getData().length];
					for(int j = 0; j < tileObjects_validEdges[i].length; j ++)
						tileObjects_validEdges[i][j] = true;
				}
			}
			
			// Set use axis array.
			tileObjects_useAxis = pUseAxisOnThisTile;
			
			if(tileObjects_useAxis.length != tileObjects.length)
				_error(_ERROR_WRONG_TILE_OBJECTS);
		}
		
		// Set shift for tile size.
		tileSize_shift = 0;
		{
			int tmpSize = tileSize;
			
			// Power-of-two sizes get a shift; others fall back to division. 32 gives shift 5. 48
			// stops at 3 with shift 4, so the shift is reset to 0.
			while((tmpSize & 0x01) == 0) {
				tmpSize >>= 1;
				tileSize_shift ++;
			}
			
			if(tmpSize != 1)
				tileSize_shift = 0;
		}
	}
	
	// Clean up everything.
	public void cleanUp() {
		_joints = null;
		_springs = null;
		
		_bp_grid_dynamic = null;
		_bp_grid_static = null;
		_dynamicObjects = null;
		_staticObjects = null;
		if(objectsToDel != null) {
			objectsToDel.removeAllElements();
			objectsToDel = null;
		}
		
		dummyVisibleObjects = null;
		
		staticTiles = null;
		tileObjects = null;
		tileObjects_validEdges = null;
		tileObjects_useAxis = null;
		
		activeArea = null;
		
		// Only a request to the collector.
		System.gc();
	}
	
	// Sets gravity.
	public void setGravity(Vector2 pNew) {
		// init() must have run first, since gravity is created there. The value is copied, so the
		// caller may reuse pNew.
		gravity.copy(pNew);
	}
	
	// Sets joints update iterations.
	public void setJointUpdateIterations(int pNew) {
		jointUpdateIterations = pNew;
	}
	
	// Adds a joint.
	public void addJoint(Joint pJoint) throws PhysicsException {
		if(!initialised)
			_error(_ERROR_NOT_INITED);
		
		if(_joints_len == _joints.length)
			_error(_ERROR_TOO_MANY_OBJECTS);
		
		// No duplicate check; removeJoint(Joint) removes only the first match.
		_joints[_joints_len ++] = pJoint;
	}
	
	// Removes a joint.
	public void removeJoint(Joint pJoint) {
		for(int i = 0; i < _joints_len; i ++) {
			if(_joints[i] == pJoint) {
				removeJoint(i);
				break;
			}
		}
	}
	
	// Removes a joint by index, moving the last joint into its slot.
	public void removeJoint(int pIndex) {
		// pIndex must be below _joints_len. The last joint fills the gap, so joint order is not
		// preserved.
		_joints_len --;
		if(pIndex != _joints_len)
			_joints[pIndex] = _joints[_joints_len];
		_joints[_joints_len] = null;
	}
	
	// Adds a spring.
	public void addSpring(Spring pSpring) throws PhysicsException {
		if(!initialised)
			_error(_ERROR_NOT_INITED);
		
		if(_springs_len == _springs.length)
			_error(_ERROR_TOO_MANY_OBJECTS);
		
		// No duplicate check; removeSpring(Spring) removes only the first match.
		_springs[_springs_len ++] = pSpring;
	}
	
	// Removes a spring.
	public void removeSpring(Spring pSpring) {
		for(int i = 0; i < _springs_len; i ++) {
			if(_springs[i] == pSpring) {
				removeSpring(i);
				break;
			}
		}
	}
	
	// Removes a spring by index, moving the last spring into its slot.
	public void removeSpring(int pIndex) {
		// pIndex must be below _springs_len. The last spring fills the gap, so order is not
		// preserved.
		_springs_len --;
		if(pIndex != _springs_len)
			_springs[pIndex] = _springs[_springs_len];
		_springs[_springs_len] = null;
	}	
	
	// Adds object.
	public synchronized void _addObject(PhysicalObject pObj, boolean pDynamic) throws PhysicsException {
		if(!initialised) {
			_error(_ERROR_NOT_INITED);
			
			return;
		}
		
		// With BP_CUSTOM nothing is stored here.
		if(type == BP_UNIFORM_GRID || type == BP_BRUTEFORCE) {
			// Check if this object is being removed.
			int len = objectsToDel.size();
			
			// An object queued for removal cannot be re-added until flushRemovedBodies() has run.
			for(int i = 0; i < len; i ++)
				if(pObj == objectsToDel.elementAt(i)) {
					_error(_ERROR_OBJECT_BEING_REMOVED);
					return;
				}
			
			if(pDynamic && _dynamicObjects != null) {
				if(_dynamicObjects_len == _dynamicObjects.length)
					_error(_ERROR_TOO_MANY_OBJECTS);
				// Dynamic object
				_dynamicObjects[_dynamicObjects_len] = (DynamicObject)pObj;
				// The id equals the slot so the grid, the visibility mask and brute-force pair
				// ordering can use it directly.
				_dynamicObjects[_dynamicObjects_len]._id = _dynamicObjects_len;
				if(type == BP_UNIFORM_GRID)
					_bp_grid_dynamic.setObject(_dynamicObjects_len, pObj.getBoundingBox());
				_dynamicObjects_len ++;
			}
			
			if(!pDynamic && _staticObjects != null) {
				if(_staticObjects_len == _staticObjects.length)
					_error(_ERROR_TOO_MANY_OBJECTS);
				// Static object
				_staticObjects[_staticObjects_len] = (StaticObject)pObj;
				_staticObjects[_staticObjects_len]._id = _staticObjects_len;
				if(type == BP_UNIFORM_GRID)
					_bp_grid_static.setObject(_staticObjects_len, pObj.getBoundingBox());
				_staticObjects_len ++;
			}
		}
	}
	
	// Queues object for removal; it is removed in flushRemovedBodies().
	public void _removeObject(PhysicalObject pObj, boolean pDynamic) throws PhysicsException {
		if(!initialised) {
			_error(_ERROR_NOT_INITED);
			
			return;
		}
	
		// The arrays only change in flushRemovedBodies(), which tick() runs before anything else.
		if(type == BP_UNIFORM_GRID || type == BP_BRUTEFORCE)
			objectsToDel.addElement(pObj);
	}
	
	/**
	 * Removes queued objects by moving the last object into the freed slot. Objects not found are
	 * ignored, so a duplicate queue entry is harmless.
	 */
	public void flushRemovedBodies() throws PhysicsException {
		if(type == BP_UNIFORM_GRID || type == BP_BRUTEFORCE) {
			int len = objectsToDel.size();
			
			for(int i = 0; i < len; i ++) {
				Object obj = objectsToDel.elementAt(i);
				
				boolean found = false;
				
				for(int l = 0; l < _dynamicObjects_len; l ++)
					if(_dynamicObjects[l] == obj) {
						found = true;
						
						// The removed object must leave the grid under its own slot before that
						// slot is reused.
						if(type == BP_UNIFORM_GRID)
							_bp_grid_dynamic.unsetObject(l, _dynamicObjects[l].getBoundingBox());
						
						_dynamicObjects_len --;
						
						if(l != _dynamicObjects_len) {
							// The moved object is unset under its old index and set under the new
							// one, so grid entries, array slot and _id stay equal.
							if(type == BP_UNIFORM_GRID)
								_bp_grid_dynamic.unsetObject(_dynamicObjects_len, _dynamicObjects[_dynamicObjects_len].getBoundingBox());
							
							_dynamicObjects[l] = _dynamicObjects[_dynamicObjects_len];
							
							if(type == BP_UNIFORM_GRID)
								_bp_grid_dynamic.setObject(l, _dynamicObjects[l].getBoundingBox());
							
							_dynamicObjects[l]._id = l;
						}
						
						_dynamicObjects[_dynamicObjects_len] = null;
						
						break;
					}
				
				if(!found)
					for(int l = 0; l < _staticObjects_len; l ++)
						if(_staticObjects[l] == obj) {
							found = true;
							
							if(type == BP_UNIFORM_GRID)
								_bp_grid_static.unsetObject(l, _staticObjects[l].getBoundingBox());
							
							_staticObjects_len --;
							
							if(l != _staticObjects_len) {
								if(type == BP_UNIFORM_GRID)
									_bp_grid_static.unsetObject(_staticObjects_len, _staticObjects[_staticObjects_len].getBoundingBox());
								
								_staticObjects[l] = _staticObjects[_staticObjects_len];
								
								if(type == BP_UNIFORM_GRID)
									_bp_grid_static.setObject(l, _staticObjects[l].getBoundingBox());
								
								_staticObjects[l]._id = l;
							}
							
							_staticObjects[_staticObjects_len] = null;
							
							break;
						}
			}
			
			objectsToDel.removeAllElements();
		}
	}
	
	/**
	 * A pair counts as active when either member is a dynamic, awake object whose bit is set in
	 * this tick's mask. Static objects never make a pair active, and the mask must be built before
	 * calling.
	 */
	private boolean objectPairIsActive(PhysicalObject obj1, PhysicalObject obj2) {
		boolean active = false;
		
		if(obj1.isDynamic) {
			DynamicObject dynObj = (DynamicObject)obj1;
			int id = dynObj._id;
			int chunk = id >> 6;
			if(!dynObj.isAsleep() && (visibleObjectsMask[chunk] & (1L << (id - (chunk << 6)))) != 0)
				active = true;
		}
		if(!active && obj2.isDynamic) {
			DynamicObject dynObj = (DynamicObject)obj2;
			int id = dynObj._id;
			int chunk = id >> 6;
			if(!dynObj.isAsleep() && (visibleObjectsMask[chunk] & (1L << (id - (chunk << 6)))) != 0) {
				active = true;
			}
		}
		
		return active;
	}
	
	// Steps the world.
	public void tick() throws PhysicsException {
		if(!initialised) {
			_error(_ERROR_NOT_INITED);
			
			return;
		}
		
		// Compacts the arrays first, so ids are dense before the mask is built and the grid is
		// queried.
		flushRemovedBodies();
				
		// Uniform grid?
		if(type == BP_UNIFORM_GRID) {
			// Get visible objects.
			int[] visibleDynamicObjects;
			// activeArea is read as {x0, y0, x1, y1}. Without one, every dynamic object counts as
			// visible.
			if(activeArea != null) {
				visibleDynamicObjects = _bp_grid_dynamic.queryAreas(-1, _dynamicObjects_len, new int[][] { activeArea });
			} else {
				visibleDynamicObjects = dummyVisibleObjects;
				visibleDynamicObjects[0] = _dynamicObjects_len;
			}
			
			// Set up mask for fast active objects pair checking.
			for(int i = 0; i < visibleObjectsMask.length; i ++)
				visibleObjectsMask[i] = 0;
			// Mask bits follow the same id-to-chunk split as objectPairIsActive().
			for(int i = 1; i <= visibleDynamicObjects[0]; i ++) {
				int id = visibleDynamicObjects[i];
				int chunk = id >> 6;
				visibleObjectsMask[chunk] |= (1L << (id - (chunk << 6)));
			}
			
			// Apply forces of all active springs.
			for(int i = 0; i < _springs_len; i ++)
				if(objectPairIsActive(_springs[i].obj1, _springs[i].obj2))
					_springs[i]._applyForces();
			
			// Update all visible objects.
			for(int i = 1; i <= visibleDynamicObjects[0]; i ++) {
				// Springs ran first, so their forces are in place before _updateDynamics()
				// integrates.
				DynamicObject obj = _dynamicObjects[visibleDynamicObjects[i]];
				
				if(!obj.isAsleep()) {
					// Add gravity.
					obj.addForceTimesMass(gravity);
					// Update dynamics.
					obj._updateDynamics();
				}
			}
			
			// Apply pairwise collision to all visible objects.
			for(int i = 1; i <= visibleDynamicObjects[0]; i ++)
				_applyCollisionTo(_dynamicObjects[visibleDynamicObjects[i]]);
			
			// Update joints.
			for(int l = 0; l < jointUpdateIterations; l ++)
				for(int i = 0; i < _joints_len; i ++)
					if(objectPairIsActive(_joints[i].obj1, _joints[i].obj2))
						_joints[i]._applyImpulse();
		}
		// Bruteforce?
		if(type == BP_BRUTEFORCE) {
			// Apply spring forces to objects.
			for(int i = 0; i < _springs_len; i ++)
				_springs[i]._applyForces();
			
			// Update objects.
			for(int i = 0; i < _dynamicObjects_len; i ++) {
				DynamicObject obj = _dynamicObjects[i];
				
				// Objects outside the active area or asleep are not integrated.
				if((activeArea == null || MathUtils.boundingBoxesOverlap(activeArea, obj.getBoundingBox())) && !obj.isAsleep()) {
					// Gravity.
					obj.addForceTimesMass(gravity);
					// Update dynamics.
					obj._updateDynamics();
				}
			}
			
			// Apply collision pairwise.
			for(int i = 0; i < _dynamicObjects_len; i ++) {
				DynamicObject obj = _dynamicObjects[i];
				
				if(activeArea == null || MathUtils.boundingBoxesOverlap(activeArea, obj.getBoundingBox()))
					_applyCollisionTo(obj);
			}
			
			// Update joints.
			for(int l = 0; l < jointUpdateIterations; l ++)
				for(int i = 0; i < _joints_len; i ++)
					_joints[i]._applyImpulse();
		}
	}
	
	// Applies collision.
	public boolean _applyCollisionTo(DynamicObject pObj) throws PhysicsException {
		boolean collided = false;
		
		// Uniform grid broad phase?
		if(type == BP_UNIFORM_GRID) {
			// Element 0 of the result holds the neighbour count; ids follow from index 1.
			int[] neighbours = _bp_grid_dynamic.queryArea(pObj._id, _dynamicObjects_len, pObj.getBoundingBox());
			
			// Check collision against neighbours.
			for(int i = 1; i <= neighbours[0]; i ++) {
				DynamicObject obj = _dynamicObjects[neighbours[i]];
				
				// Two sleeping objects are never tested against each other.
				if((pObj.isAsleep() && obj.isAsleep()) || !MathUtils.boundingBoxesOverlap(pObj.getBoundingBox(), obj.getBoundingBox()))
					continue;
				
				// Both objects must agree to collide.
				if(!pObj.canCollideWith(obj) || !obj.canCollideWith(pObj))
					continue;
				
				collided = (_applyCollisionBetweenObjects(pObj, obj) ? true : collided);
			}
						
			// Get only possible static neighbours.
			if(!pObj.isAsleep()) {
				neighbours = _bp_grid_static.queryArea(-1, _staticObjects_len, pObj.getBoundingBox());
				
				// Check collision against neighbours.
				for(int i = 1; i <= neighbours[0]; i ++) {
					StaticObject obj = _staticObjects[neighbours[i]];
					
					if(!MathUtils.boundingBoxesOverlap(pObj.getBoundingBox(), obj.getBoundingBox()))
						continue;
					
					if(!pObj.canCollideWith(obj) || !obj.canCollideWith(pObj))
						continue;
					
					collided = (_applyCollisionBetweenObjects(pObj, obj) ? true : collided);
				}
			}
		}
		
		// Bruteforce?
		if(type == BP_BRUTEFORCE) {
			// Check against all dynamic objects.
			for(int i = pObj._id + 1; i < _dynamicObjects_len; i ++) {
				DynamicObject obj = _dynamicObjects[i];
				
				if((pObj.isAsleep() && obj.isAsleep()) || !MathUtils.boundingBoxesOverlap(pObj.getBoundingBox(), obj.getBoundingBox()))
					continue;
				
				if(!pObj.canCollideWith(obj) || !obj.canCollideWith(pObj))
					continue;
				
				collided = (_applyCollisionBetweenObjects(pObj, obj) ? true : collided);
			}
			
			// Check against all static objects.
			if(!pObj.isAsleep()) {
				for(int i = 0; i < _staticObjects_len; i ++) {
					StaticObject obj = _staticObjects[i];
					
					if(!MathUtils.boundingBoxesOverlap(pObj.getBoundingBox(), obj.getBoundingBox()))
						continue;
					
					if(!pObj.canCollideWith(obj) || !obj.canCollideWith(pObj))
						continue;
					
					collided = (_applyCollisionBetweenObjects(pObj, obj) ? true : collided);
				}
			}
		}
		
		// Check against tiles.
		if(staticTiles != null && !pObj.isAsleep()) {
			// Position correction.
			posChange.zero();
			posChange_count = 0;
			
			// Fetch all offending tiles.
			{
				// Bounding-box corners may be in either order, so min and max are taken per axis.
				int[] aabb = pObj.getBoundingBox();
				
				int minTileX = (aabb[0] < aabb[2] ? aabb[0] : aabb[2]);
				int minTileY = (aabb[1] < aabb[3] ? aabb[1] : aabb[3]);
				int maxTileX = (aabb[0] > aabb[2] ? aabb[0] : aabb[2]);
				int maxTileY = (aabb[1] > aabb[3] ? aabb[1] : aabb[3]);
				
				// The shift floors negative coordinates, while division truncates toward zero.
				// Both are then clamped to 0.
				if(tileSize_shift != 0) {
					minTileX >>= tileSize_shift;
					minTileY >>= tileSize_shift;
					maxTileX >>= tileSize_shift;
					maxTileY >>= tileSize_shift;
				} else {
					minTileX /= tileSize;
					minTileY /= tileSize;
					maxTileX /= tileSize;
					maxTileY /= tileSize;
				}
				
				// Clamping to the map edges makes objects outside the map test against border
				// tiles.
				minTileX = (minTileX < 0 ? 0 : (minTileX >= staticTiles.length ? staticTiles.length - 1 : minTileX));
				minTileY = (minTileY < 0 ? 0 : (minTileY >= staticTiles[0].length ? staticTiles[0].length - 1 : minTileY));
				maxTileX = (maxTileX < 0 ? 0 : (maxTileX >= staticTiles.length ? staticTiles.length - 1 : maxTileX));
				maxTileY = (maxTileY < 0 ? 0 : (maxTileY >= staticTiles[0].length ? staticTiles[0].length - 1 : maxTileY));
				
				for(int i = minTileX; i <= maxTileX; i ++)
					for(int j = minTileY; j <= maxTileY; j ++) {
						if(staticTiles[i][j] != -1) {
							// Tile objects are shared per tile value, so the position is rewritten
							// to this tile's centre before every test. Tile size 32 at i = 3 gives
							// x = 96 + 16 = 112.
							StaticObject obj = tileObjects[staticTiles[i][j]];
							
							if(!pObj.canCollideWith(obj) || !obj.canCollideWith(pObj))
								continue;
	
							// Set position of the object.
							Vector2 pos = obj.getPosition();
							if(tileSize_shift != 0) {
								pos.x = (i << tileSize_shift) + (tileSize >> 1);
								pos.y = (j << tileSize_shift) + (tileSize >> 1);
							} else {
								pos.x = i * tileSize + (tileSize >> 1);
								pos.y = j * tileSize + (tileSize >> 1);
							}
							
							// Collide.
							collided = (_applyCollisionBetweenObjects(pObj, obj, tileObjects_validEdges[staticTiles[i][j]], tileObjects_useAxis[staticTiles[i][j]]) ? true : collided);
						}
					}
			}
			
			// Averaging keeps an object touching several tiles from being pushed once per tile.
			// Pushes (0,-10) and (-6,0) average to (-3,-5).
			if(posChange_count != 0) {
				posChange.divide(posChange_count);
				pObj.translatePosition(posChange);
			}
		}
		
		return collided;
	}
	
	// Apply collision between two objects.
	public boolean _applyCollisionBetweenObjects(PhysicalObject pObj1, PhysicalObject pObj2) throws PhysicsException {
		return _applyCollisionBetweenObjects(pObj1, pObj2, null, true);
	}
	
	// Reuse stuff.
	private static Vector2 n = new Vector2();
	private static int[] t = new int[1];
	
	public boolean _isObjectsCollided(PhysicalObject pObj1, PhysicalObject pObj2) throws PhysicsException {
		return isobjectsCollided(pObj1, pObj2, null, true);
	}
	
	// Checks collision between two physical objects.
	private boolean isobjectsCollided(PhysicalObject pObj1, PhysicalObject pObj2, boolean[] pValidEdges, boolean pUseFirstObjectAxis) {
		// Get colliison proxys of both objects.
		Vector2[] poly1 = pObj1.getCollisionProxy().getData();
		Vector2[] poly2 = pObj2.getCollisionProxy().getData();
		
		// Special circle/circle test.
		if(poly1.length == 1 && poly2.length == 1)
			return false;
		
		// Get rotation matrices.
		Matrix2x2 orient2 = pObj2.getOrientation();
		Matrix2x2 orient1 = pObj1.getOrientation();
		
		// Calculate relative orientation of poly1 from poly2's point of view.
		// relOrient[0]	relOrient[2] (column-major)
		// relOrient[1]	relOrient[3] (column-major)
		relOrient[0] = (int)(((long)orient1.data[0][0]*orient2.data[0][0] + (long)orient1.data[0][1]*orient2.data[0][1]) >> 10);
		relOrient[1] = (int)(((long)orient1.data[0][0]*orient2.data[1][0] + (long)orient1.data[0][1]*orient2.data[1][1]) >> 10);
		relOrient[2] = (int)(((long)orient1.data[1][0]*orient2.data[0][0] + (long)orient1.data[1][1]*orient2.data[0][1]) >> 10);
		relOrient[3] = (int)(((long)orient1.data[1][0]*orient2.data[1][0] + (long)orient1.data[1][1]*orient2.data[1][1]) >> 10);
	
		// Precalculate the relative position of pObj1 from pObj2's perspective.
		Vector2 pos1 = pObj1.getPosition();
		Vector2 pos2 = pObj2.getPosition();
		int relPos_x = (int)(((long)(pos1.x - pos2.x)*orient2.data[0][0] + (long)(pos1.y - pos2.y)*orient2.data[1][0]) >> 10);
		int relPos_y = (int)(((long)(pos1.x - pos2.x)*orient2.data[0][1] + (long)(pos1.y - pos2.y)*orient2.data[1][1]) >> 10);
	
		// Initialise axes count, and do vars for velocity.
		int axes_count = 0;
		
		boolean testVelocity = pObj1.isBullet() || pObj2.isBullet();
		int relVel_x = 0;
		int relVel_y = 0;
		if(testVelocity) {
			Vector2 vel1 = pObj1.getLinearVelocity();
			Vector2 vel2 = pObj2.getLinearVelocity();
			relVel_x = (int)(((long)(vel1.x - vel2.x)*orient2.data[0][0] + (long)(vel1.y - vel2.y)*orient2.data[1][0]) >> 10);
			relVel_y = (int)(((long)(vel1.x - vel2.x)*orient2.data[0][1] + (long)(vel1.y - vel2.y)*orient2.data[1][1]) >> 10);
		}
		
		// Test axes based on move direction.
		if(testVelocity && relVel_x != 0 && relVel_y != 0) {
			int[] axis = axes[axes_count];
			axis[0] = -relVel_y;
			axis[1] = relVel_x;
			if(!intervalIntersect(poly1, poly2, relPos_x, relPos_y, relVel_x, relVel_y, relOrient, axis, taxes, axes_count, testVelocity))
				return false;
			axes_count ++;
		}
		
		// Test axes on poly1.
		if(poly1.length > 1) {
			int len = poly1.length;
			
			int i, j;
			if(len == 2) {
				i = 1;
				j = 0;
			} else {
				i = 0;
				j = len - 1;
			}
			
			for(; i < len; i ++) {
				int[] axis = axes[axes_count];
				
				// Get axis that is perpendicular to edge in CCW order, and make it point outwards.
				axis[0] = poly1[j].y - poly1[i].y;
				axis[1] = poly1[i].x - poly1[j].x;
	
				// Put axes in poly2's orientation for efficiency purposes.
				int X = (int)(((long)axis[0]*relOrient[0] + (long)axis[1]*relOrient[1]) >> 10);
				int Y = (int)(((long)axis[0]*relOrient[2] + (long)axis[1]*relOrient[3]) >> 10);
				axis[0] = X;
				axis[1] = Y;
				
				// See if intervals intersect on this axis.
				if(!intervalIntersect(poly1, poly2, relPos_x, relPos_y, relVel_x, relVel_y, relOrient, axis, taxes, axes_count, testVelocity))
					return false;
				
				// Increment axes count.
				if(pUseFirstObjectAxis)
					axes_count ++;
				
				j = i;
			}
		}
		
		// Test axes on poly2.
		if(poly2.length > 1) {
			int len = poly2.length;
			
			int i, j;
			if(len == 2) {
				i = 1;
				j = 0;
			} else {
				i = 0;
				j = len - 1;
			}
			
			for(; i < len; i ++) {
				if(pValidEdges == null || pValidEdges[j]) {
					int[] axis = axes[axes_count];
					
					// Get axis that is perpendicular to edge in CCW order, and make it point outwards.
					axis[0] = poly2[j].y - poly2[i].y;
					axis[1] = poly2[i].x - poly2[j].x;
					
					// See if intervals intersect on this axis.
					if(!intervalIntersect(poly1, poly2, relPos_x, relPos_y, relVel_x, relVel_y, relOrient, axis, taxes, axes_count, testVelocity))
						return false;
					
					// Increment axes count.
					axes_count ++;
				}

				j = i;
			}
		}
		
		// Test for axes on the infinite planes of poly1's segment, if it's an edge.
		if(poly1.length == 2) {
			int[] axis = axes[axes_count];
			
			// Get axis that is perpendicular to edge in CCW order, and make it point outwards.
			axis[0] = poly1[0].y - poly1[1].y;
			axis[1] = poly1[1].x - poly1[0].x;

			// Put axes in poly2's orientation for efficiency purposes.
			int X = (int)(((long)axis[0]*relOrient[0] + (long)axis[1]*relOrient[1]) >> 10);
			int Y = (int)(((long)axis[0]*relOrient[2] + (long)axis[1]*relOrient[3]) >> 10);
			axis[0] = X;
			axis[1] = Y;
			
			// See if intervals intersect on this axis.
			if(!intervalIntersect(poly1, poly2, relPos_x, relPos_y, relVel_x, relVel_y, relOrient, axis, taxes, axes_count, testVelocity))
				return false;
			
			// Increment axes count.
			axes_count ++;
		}
		
		// Test for axes on the infinite planes of poly2's segment, if it's an edge.
		if(poly2.length == 2) {
			int[] axis = axes[axes_count];
			
			// Get axis that is perpendicular to edge in CCW order, and make it point outwards.
			axis[0] = poly2[0].y - poly2[1].y;
			axis[1] = poly2[1].x - poly2[0].x;

			// See if intervals intersect on this axis.
			if(!intervalIntersect(poly1, poly2, relPos_x, relPos_y, relVel_x, relVel_y, relOrient, axis, taxes, axes_count, testVelocity))
				return false;
			
			// Increment axes count.
			axes_count ++;
		}
		
		// Get vector to push out objects.
		int len = getPushVector(axes, taxes, axes_count, n, t, testVelocity);
		
		// Normalise n by dividing by MTD.
		n.divideWithShift(len);
		
		// Put push vector in world coordinates, so that it makes more global sense.
		n.multiplyWithShift(orient2);
		
		return true;
	}
		
	// Applies collision between two objects.
	private boolean _applyCollisionBetweenObjects(PhysicalObject pObj1, PhysicalObject pObj2, boolean[] pValidEdges, boolean pUseAxis) throws PhysicsException {
		// Get collision information.
		n.zero();
		// A negative MTD is a current overlap depth. A positive one is a time of impact in 1/1024
		// of a step, found for bullets.
		if(checkCollisionBetweenObjects(pObj1, pObj2, pValidEdges, pUseAxis, n, t)) {
			int MTD = t[0];
				
			boolean collResponse = true;
			
			// Give the objects collision response notification.
			if(!pObj1.notifyBeforeCollisionResponse(pObj2, n.x, n.y, -MTD))
				collResponse = false;
			if(!pObj2.notifyBeforeCollisionResponse(pObj1, -n.x, -n.y, -MTD))
				collResponse = false;
			
			if(!collResponse)
				return false;
			
			// Resolve contacts.
			if(MTD < 0)
				solveOverlap(pObj1, pObj2, (n.x * -MTD) >> 10, (n.y * -MTD) >> 10, pValidEdges != null);
			else
				if(MTD != 0 && pObj2.getInvMass_shifted2() == 0)
					((DynamicObject)pObj1).translatePosition(pObj1.getLinearVelocity().timesWithShift((MTD - 10)));
			
			int[][] contacts1 = new int[2][];
			int[][] contacts2 = new int[2][];
			
			// Find contacts.
			int numContacts = findContacts(pObj1, pObj2, n, MTD, contacts1, contacts2);
			if(numContacts == 0)
				return false;
			
			// Tiles get one contact at the midpoint of the two. (0,0) and (10,4) become (5,2).
			if(pValidEdges != null && numContacts == 2) {
				numContacts = 1;
				contacts1[0][0] = (contacts1[0][0] + contacts1[1][0]) >> 1;
				contacts1[0][1] = (contacts1[0][1] + contacts1[1][1]) >> 1;
				contacts2[0][0] = (contacts2[0][0] + contacts2[1][0]) >> 1;
				contacts2[0][1] = (contacts2[0][1] + contacts2[1][1]) >> 1;
			}
			
			// Apply collision for each contact in a resting fashion.
			linVelChange[0].zero();
			angVelChange[0] = 0;
			linVelChange[1].zero();
			angVelChange[1] = 0;
			for(int l = 0; l < numContacts; l ++)
				solveCollision(pObj1, pObj2, contacts1[l], contacts2[l], n, MTD);
			
			// Apply velocity changes to objects, wake them up if needed.
			if(pObj1.getMass_shiftedRight() > 0) {
				DynamicObject obj1 = (DynamicObject)pObj1;
				
				obj1.getLinearVelocity().add(linVelChange[0]);
				obj1.setAngularVelocity_shifted(obj1.getAngularVelocity_shifted() + angVelChange[0]);
				
				if(obj1.isBullet())
					obj1.recomputeBoundingBox();
				if(obj1.isAsleep())
					obj1.wakeUp();
			}
			if(pObj2.getMass_shiftedRight() > 0) {
				DynamicObject obj2 = (DynamicObject)pObj2;
				
				obj2.getLinearVelocity().add(linVelChange[1]);
				obj2.setAngularVelocity_shifted(obj2.getAngularVelocity_shifted() + angVelChange[1]);
				
				if(obj2.isBullet())
					obj2.recomputeBoundingBox();
				if(obj2.isAsleep())
					obj2.wakeUp();
			}
			
			// Notify the objects of collision response.
			pObj1.notifyAfterCollisionResponse(pObj2, contacts1, contacts2, numContacts, n.x, n.y, -MTD);
			pObj2.notifyAfterCollisionResponse(pObj1, contacts2, contacts1, numContacts, -n.x, -n.y, -MTD);
			
			return true;
		}
		
		return false;
	}
	
	// Solve overlap of contacts of two objects.
	private void solveOverlap(PhysicalObject pObj1, PhysicalObject pObj2, long MTD_x, long MTD_y, boolean pTileHack) throws PhysicsException {
		// Inverse masses decide how the correction is split. Against an object with zero inverse
		// mass, the movable one takes all of it.
		long m1 = pObj1.getInvMass_shifted2();
		long m2 = pObj2.getInvMass_shifted2();
		
		long m = m1 + m2;
		
		// Scales the correction by 1034/1024, pushing slightly past the overlap. 1000 becomes
		// 1009.
		MTD_x = (MTD_x * MathUtils.SHIFT_KOEF_PLUS_DELTA) >> 10;
		MTD_y = (MTD_y * MathUtils.SHIFT_KOEF_PLUS_DELTA) >> 10;
		
		if(m1 > 0) {
			int d1_x = (int)(MTD_x*m1/m);
			int d1_y = (int)(MTD_y*m1/m);
			
			if(pTileHack) {
				// Accumulate the correction; it is applied once after all tiles are processed.
				
				posChange.x += d1_x;
				posChange.y += d1_y;
				
				posChange_count ++;
			} else {
				DynamicObject dobj = ((DynamicObject)pObj1);
				Vector2 pos = dobj.getPosition();
				pos.x += d1_x;
				pos.y += d1_y;
				dobj.recomputeBoundingBox();
			}
		}
		// The second object moves the opposite way, hence -m2.
		if(m2 > 0) {
			int d2_x = (int)(MTD_x*(-m2)/m);
			int d2_y = (int)(MTD_y*(-m2)/m);
			
			// Directly change position, then recompute the bounding box.
			DynamicObject dobj = ((DynamicObject)pObj2);
			Vector2 pos = dobj.getPosition();
			pos.x += d2_x;
			pos.y += d2_y;
			dobj.recomputeBoundingBox();
		}
	}
	
	// Solves collision.
	private void solveCollision(PhysicalObject pObj1, PhysicalObject pObj2, int[] c1, int[] c2, Vector2 n, int time) throws PhysicsException {
		// Key vars.
		Vector2 pos1 = pObj1.getPosition();
		Vector2 pos2 = pObj2.getPosition();
		int q1_x = pos1.x, q1_y = pos1.y;
		int q2_x = pos2.x, q2_y = pos2.y;
		
		Vector2 linVel1 = pObj1.getLinearVelocity();
		Vector2 linVel2 = pObj2.getLinearVelocity();
		
		// Forecast position of objects if needed.
		if(time > 0) {
			q1_x += ((long)linVel1.x*time) >> 10;
			q1_y += ((long)linVel1.y*time) >> 10;
			// Reference comparison: an object whose velocity is the shared Vector2.ZERO instance
			// is treated as not moving, and its terms are skipped.
			if(linVel2 != Vector2.ZERO) {
				q2_x += ((long)linVel2.x*time) >> 10;
				q2_y += ((long)linVel2.y*time) >> 10;
			}
		}
		
		int r1_x = c1[0] - q1_x;
		int r1_y = c1[1] - q1_y;
		
		int r2_x = c2[0] - q2_x;
		int r2_y = c2[1] - q2_y;
		
		// Get relative velocity along world n.
		int angVel1 = pObj1.getAngularVelocity_shifted();
		int relVel_x = linVel1.x + (int)(((long)-r1_y*angVel1) >> 20);
		int relVel_y = linVel1.y + (int)(((long)r1_x*angVel1) >> 20);
		
		if(linVel2 != Vector2.ZERO) {
			int angVel2 = pObj2.getAngularVelocity_shifted();
			relVel_x -= (linVel2.x + (int)(((long)-r2_y*angVel2) >> 20));
			relVel_y -= (linVel2.y + (int)(((long)r2_x*angVel2) >> 20));
		}
		
		// Check for no velocity.
		if(relVel_x == 0 && relVel_y == 0)
			return;
		
		// vDotN is proportional to the separating velocity relative to n.
		int vDotN = (int)(((long)relVel_x*n.x + (long)relVel_y*n.y) >> 10);
		
		// The bodies are already separating along n, so no impulse is applied.
		if(vDotN > 0)
			return;
		
		// Get in local variables inverse mass and angular inertia for efficiency's sake.
		int inv_m1_shifted2 = pObj1.getInvMass_shifted2();
		int inv_m2_shifted2 = pObj2.getInvMass_shifted2();
		int inv_i1_shifted2 = pObj1.getInvInertia_shifted2();
		int inv_i2_shifted2 = pObj2.getInvInertia_shifted2();
		
		// Calculate the impulse along the separating velocity.
		long denom = 0;
		
		if(inv_i1_shifted2 > 0) {
			int cross1 = (int)(((long)r1_x*n.y - (long)r1_y*n.x) >> 10);
			denom += (((((long)cross1*cross1) >> 10) * inv_i1_shifted2) >> 20);
		}
		if(inv_i2_shifted2 > 0) {
			int cross2 = (int)(((long)r2_x*n.y - (long)r2_y*n.x) >> 10);
			denom += (((((long)cross2*cross2) >> 10) * inv_i2_shifted2) >> 20);
		}
		denom += ((long)(inv_m1_shifted2 + inv_m2_shifted2) >> 10);
		
		// A zero denominator is reported as an error.
		if(denom == 0)
			_error(_ERROR_DENOM_NULL);
		
		// Impulse magnitude is -(1 + e) * vDotN / denom, with e the averaged restitution.
		// Restitutions 512 and 256 average to 384, a factor of 1408/1024. Since vDotN <= 0, jn >=
		// 0.
		long jn = -((((long)vDotN*(1024 + ((pObj1.getCoefOfRestitution() + pObj2.getCoefOfRestitution()) >> 1))) << 10)/denom);
		
		int J_x = (int)((jn*n.x) >> 10);
		int J_y = (int)((jn*n.y) >> 10);
		
		// Now friction. Project relVel in direction of Tangent and take that to be the direction of friction.
		int t_x = 0;
		int t_y = 0;
		int vDotT = 0;
		int CoF1 = pObj1.getCoefOfFriction();
		int CoF2 = pObj2.getCoefOfFriction();
		// Friction is skipped when either proxy is a single vertex, or when both friction
		// coefficients are 0.
		if(pObj1.getCollisionProxy().getData().length != 1 && pObj2.getCollisionProxy().getData().length != 1 && (CoF1 + CoF2) != 0) {
			// Get tangent.
			t_x = -n.y;
			t_y = n.x;
			
			// Now project relVel to tangent.
			vDotT = (int)(((long)relVel_x*t_x + (long)relVel_y*t_y) >> 10);
			// If projection is 0, set t to 0.
			if(vDotT == 0) {
				t_x = 0;
				t_y = 0;
			} else {
				// If projection is positive, flip the tangent.
				if(vDotT > 0) {
					t_x = -t_x;
					t_y = -t_y;
				}
			}
		}
		
		if(t_x != 0 || t_y != 0) {
			// Calculate contribution for t of m1 and m2.
			denom = 0;
			
			if(inv_i1_shifted2 > 0) {
				int cross1 = (int)(((long)r1_x*t_y - (long)r1_y*t_x) >> 10);
				denom += (((((long)cross1*cross1) >> 10) * inv_i1_shifted2) >> 20);
			}
			if(inv_i2_shifted2 > 0) {
				int cross2 = (int)(((long)r2_x*t_y - (long)r2_y*t_x) >> 10);
				denom += (((((long)cross2*cross2) >> 10) * inv_i2_shifted2) >> 20);
			}
			denom += ((long)(inv_m1_shifted2 + inv_m2_shifted2) >> 10);
			
			if(denom == 0)
				_error(_ERROR_DENOM_NULL);
			
			// Friction magnitude that would stop the tangential motion entirely.
			long jt = ((long)(vDotT < 0 ? -vDotT : vDotT) << 20) / denom;
			
			// Clamp the friction impulse by the averaged coefficient of friction times jn.
			int max = (int)((jn * ((pObj1.getCoefOfFriction() + pObj2.getCoefOfFriction()) >> 1)) >> 10);			
			
			// Limits friction to the averaged coefficient times jn, with 1024 standing for 1.0.
			if((jt < 0 ? -jt : jt) > (max < 0 ? -max : max))
				jt = max;
			
			// Finally, apply the vector to J.
			J_x += ((jt * t_x) >> 10);
			J_y += ((jt * t_y) >> 10);
		}
		
		// Apply impulse.
		if(inv_m1_shifted2 > 0)
			applyImpulse((DynamicObject)pObj1, J_x, J_y, r1_x, r1_y, 0);
		if(inv_m2_shifted2 > 0)
			applyImpulse((DynamicObject)pObj2, -J_x, -J_y, r2_x, r2_y, 1);
	}
	
	// Applies impulse to an object.
	private void applyImpulse(DynamicObject obj, int J_x, int J_y, int r_x, int r_y, int index) {
		// Apply linear impulse.
		int invMass = obj.getInvMass_shifted2();
		Vector2 vector = linVelChange[index];
		// Velocity change is the impulse times inverse mass, rescaled by 30 bits.
		vector.x += (((long)J_x*invMass) >> 30);
		vector.y += (((long)J_y*invMass) >> 30);
		
		// Apply angular impulse.
		int invInertia = obj.getInvInertia_shifted2();
		
		angVelChange[index] += (invInertia == 0 ? 0 : (int)((((((long)r_x*J_y - (long)r_y*J_x)) >> 10) * invInertia) >> 20));
	}
	
	// Find both contacts for two objects.
	private static int[][] supPoints1 = new int[2][2];
	private static int[][] supPoints2 = new int[2][2];
	/**
	 * Returns 0, 1 or 2 contact pairs. Support points are sorted along the tangent, and the
	 * overlap of the two tangent intervals gives the contacts.
	 */
	private int findContacts(PhysicalObject pObj1, PhysicalObject pObj2, Vector2 n, int t, int[][] contacts1, int[][] contacts2) {
		// Find support points of both objects.
		int con_num = 0;
		int supPoints1_count = findSupportPoints(n.x, n.y, t, pObj1, supPoints1);
		int supPoints2_count = findSupportPoints(-n.x, -n.y, t, pObj2, supPoints2);
		
		// Special case - both objects have a single support point.
		if(supPoints1_count == 1 && supPoints2_count == 1) {
			contacts1[0] = supPoints1[0];
			contacts2[0] = supPoints2[0];
			
			return 1;
		}
		
		// Get perpendicular to n, so that we can
		// order supPointsX[0] and supPointsX[1] in the direction of tangent.
		int perp_x = -n.y;
		int perp_y = n.x;
		
		// Order supPoints1 and supPoints2 along the tangent.
		int min1 = (int)(((long)supPoints1[0][0]*perp_x + (long)supPoints1[0][1]*perp_y) >> 10);
		int max1 = min1;
		int min2 = (int)(((long)supPoints2[0][0]*perp_x + (long)supPoints2[0][1]*perp_y) >> 10);
		int max2 = min2;
		
		if(supPoints1_count == 2) {
			max1 = (int)(((long)supPoints1[1][0]*perp_x + (long)supPoints1[1][1]*perp_y) >> 10);
			
			// XOR swaps keep index 0 as the lower end along the tangent.
			if(max1 < min1) {
				max1 ^= min1;
				min1 ^= max1;
				max1 ^= min1;
				
				supPoints1[0][0] ^= supPoints1[1][0];
				supPoints1[1][0] ^= supPoints1[0][0];
				supPoints1[0][0] ^= supPoints1[1][0];
				
				supPoints1[0][1] ^= supPoints1[1][1];
				supPoints1[1][1] ^= supPoints1[0][1];
				supPoints1[0][1] ^= supPoints1[1][1];
			}
		}
		if(supPoints2_count == 2) {
			max2 = (int)(((long)supPoints2[1][0]*perp_x + (long)supPoints2[1][1]*perp_y) >> 10);
			
			if(max2 < min2) {
				max2 ^= min2;
				min2 ^= max2;
				max2 ^= min2;
				
				supPoints2[0][0] ^= supPoints2[1][0];
				supPoints2[1][0] ^= supPoints2[0][0];
				supPoints2[0][0] ^= supPoints2[1][0];
				
				supPoints2[0][1] ^= supPoints2[1][1];
				supPoints2[1][1] ^= supPoints2[0][1];
				supPoints2[0][1] ^= supPoints2[1][1];
			}
		}
		
		// Tangent intervals that do not overlap give no contact.
		if(min1 <= max2 && min2 <= max1) {
			if(min1 == min2) {
				contacts1[con_num] = supPoints1[0];
				contacts2[con_num] = supPoints2[0];
				
				con_num ++;
			} else
				if(min1 > min2) {
					contacts1[con_num] = supPoints1[0];
					contacts2[con_num] = projectPointToSegment(supPoints1[0], supPoints2[0], supPoints2[1]);
					
					con_num ++;
				} else {
					contacts1[con_num] = projectPointToSegment(supPoints2[0], supPoints1[0], supPoints1[1]);
					contacts2[con_num] = supPoints2[0];
					
					con_num ++;
				}
			
			// A one-point side yields only the first contact.
			if(max1 == min1 || max2 == min2)
				return con_num;
			
			if(max1 <= max2) {
				contacts1[con_num] = supPoints1[1];
				contacts2[con_num] = projectPointToSegment(supPoints1[1], supPoints2[0], supPoints2[1]);
				
				con_num ++;
			} else {
				contacts1[con_num] = projectPointToSegment(supPoints2[1], supPoints1[0], supPoints1[1]);
				contacts2[con_num] = supPoints2[1];
				
				con_num ++;
			}
		} else
			return 0;
		
		return con_num;
	}
	
	private static int[] AB = new int[2];
	/**
	 * t is the projection of V onto segment AB in 1/1024 units, clamped to the segment. A=(0,0),
	 * B=(100,0), V=(50,30): 5000 / (10000>>10 = 9) = 555, giving x = 54.
	 */
	private int[] projectPointToSegment(int[] V, int[] A, int[] B) {
		// Segment AB.
		AB[0] = B[0] - A[0];
		AB[1] = B[1] - A[1];
		
		// Get dot product of segment AB with the vector from A to V, divided by square of segment's length.
		int t = (int)(((long)(V[0] - A[0])*AB[0] + (long)(V[1] - A[1])*AB[1]) / (((long)AB[0]*AB[0] + (long)AB[1]*AB[1]) >> 10));
		
		// Clamp segment value between 0 and 1.
		if(t < 0)
			t = 0;
		else if(t > 1024)
			t = 1024;
		
		// Get closest point.
		AB[0] = (int)(((long)AB[0]*t) >> 10) + A[0];
		AB[1] = (int)(((long)AB[1]*t) >> 10) + A[1];
		
		return AB;
	}
	
	// Returns normally 1 or 2 support points of objects contacting.
	private static int[] d = new int[128];
	/**
	 * Holds the tangent projections of the two kept points. sign records which slot holds the
	 * lower one.
	 */
	private static int[] s = new int[2];
	private static int[] contact = new int[2];
	/**
	 * Vertices are first compared in object space. Those within 1024 units of the deepest one
	 * along n are candidates, and at most two are kept: the extremes along the tangent.
	 */
	private int findSupportPoints(int n_x, int n_y, int t, PhysicalObject obj, int[][] points) {
		// Transform world n into object space, so that it is easier to
		// compute the closest vertices to it in local space.
		Matrix2x2 orient = obj.getOrientation();
		// The transposed orientation brings the world normal into object space.
		int norm_x = (n_x * orient.data[0][0] + n_y * orient.data[1][0]) >> 10;
		int norm_y = (n_x * orient.data[0][1] + n_y * orient.data[1][1]) >> 10;
		
		// Project all vertices on n and find the minimum.
		Vector2[] poly = obj.getCollisionProxy().getData();
		int dmin = (norm_x * poly[0].x + norm_y * poly[0].y) >> 10;
		d[0] = dmin;
		
		for(int i = 1; i < poly.length; i ++) {
			d[i] = (norm_x * poly[i].x + norm_y * poly[i].y) >> 10;
			if(d[i] < dmin)
				dmin = d[i];
		}
		
		// Pick fartherst points from the front of n.
		int points_count = 0;
		int threshold = 1024;
		boolean sign = false;
		for(int i = 0; i < poly.length; i ++) {
			if(d[i] < dmin + threshold) {
				Vector2 pos = obj.getPosition();
				
				contact[0] = pos.x + (int)(((long)poly[i].x*orient.data[0][0] + (long)poly[i].y*orient.data[0][1]) >> 10);
				contact[1] = pos.y + (int)(((long)poly[i].x*orient.data[1][0] + (long)poly[i].y*orient.data[1][1]) >> 10);
				
				// Adjust contact according to the velocity.
				if(t > 0) {
					Vector2 vel = obj.getLinearVelocity();
					
					contact[0] += (int)(((long)vel.x*t) >> 10);
					contact[1] += (int)(((long)vel.y*t) >> 10);
				}
				
				// Get projection of contact on tangent.
				int c = (-norm_y*contact[0] + norm_x*contact[1]) >> 10;
				
				if(points_count < 2) {
					s[points_count] = c;
					points[points_count][0] = contact[0];
					points[points_count][1] = contact[1];
					points_count ++;
					
					// Get winding.
					if(points_count > 1)
						sign = s[1] > s[0];
				} else {
					// Get index of minimum and maximum.
					int minIndex = (sign ? 0 : 1);
					int maxIndex = (sign ? 1 : 0);
					
					if(c < s[minIndex]) {
						s[minIndex] = c;
						points[minIndex][0] = contact[0];
						points[minIndex][1] = contact[1];
					} else if(c > s[maxIndex]) {
						s[maxIndex] = c;
						points[maxIndex][0] = contact[0];
						points[maxIndex][1] = contact[1];
					}
				}
			}
		}
		
		return points_count;
	}
	
	// Checks collision between two physical objects.
	private static int[] relOrient = new int[4];
	/**
	 * Sized for at most 128 candidate axes per pair; taxes holds each axis's depth or time.
	 */
	private static int[][] axes = new int[128][2];
	private static int[] taxes = new int[128];
	/**
	 * Separating-axis test run in pObj2's frame. Returns false on the first separating axis;
	 * otherwise fills n and t[0] through getPushVector(). Circle pairs (one vertex each) are not
	 * handled here and return false.
	 */
	private boolean checkCollisionBetweenObjects(PhysicalObject pObj1, PhysicalObject pObj2, boolean[] pValidEdges, boolean pUseFirstObjectAxis, Vector2 n, int[] t)
	{		
		// Get colliison proxys of both objects.
		Vector2[] poly1 = pObj1.getCollisionProxy().getData();
		Vector2[] poly2 = pObj2.getCollisionProxy().getData();
		
		// Special circle/circle test.
		if(poly1.length == 1 && poly2.length == 1)
			return false;
		
		// Get rotation matrices.
		Matrix2x2 orient2 = pObj2.getOrientation();
		Matrix2x2 orient1 = pObj1.getOrientation();
		
		// Calculate relative orientation of poly1 from poly2's point of view.
		// relOrient[0]	relOrient[2] (column-major)
		// relOrient[1]	relOrient[3] (column-major)
		relOrient[0] = (int)(((long)orient1.data[0][0]*orient2.data[0][0] + (long)orient1.data[0][1]*orient2.data[0][1]) >> 10);
		relOrient[1] = (int)(((long)orient1.data[0][0]*orient2.data[1][0] + (long)orient1.data[0][1]*orient2.data[1][1]) >> 10);
		relOrient[2] = (int)(((long)orient1.data[1][0]*orient2.data[0][0] + (long)orient1.data[1][1]*orient2.data[0][1]) >> 10);
		relOrient[3] = (int)(((long)orient1.data[1][0]*orient2.data[1][0] + (long)orient1.data[1][1]*orient2.data[1][1]) >> 10);
		
		// Precalculate the relative position of pObj1 from pObj2's perspective.
		Vector2 pos1 = pObj1.getPosition();
		Vector2 pos2 = pObj2.getPosition();
		int relPos_x = (int)(((long)(pos1.x - pos2.x)*orient2.data[0][0] + (long)(pos1.y - pos2.y)*orient2.data[1][0]) >> 10);
		int relPos_y = (int)(((long)(pos1.x - pos2.x)*orient2.data[0][1] + (long)(pos1.y - pos2.y)*orient2.data[1][1]) >> 10);
		
		// Initialise axes count, and do vars for velocity.
		int axes_count = 0;
		
		boolean testVelocity = pObj1.isBullet() || pObj2.isBullet();
		int relVel_x = 0;
		int relVel_y = 0;
		if(testVelocity) {
			Vector2 vel1 = pObj1.getLinearVelocity();
			Vector2 vel2 = pObj2.getLinearVelocity();
			relVel_x = (int)(((long)(vel1.x - vel2.x)*orient2.data[0][0] + (long)(vel1.y - vel2.y)*orient2.data[1][0]) >> 10);
			relVel_y = (int)(((long)(vel1.x - vel2.x)*orient2.data[0][1] + (long)(vel1.y - vel2.y)*orient2.data[1][1]) >> 10);
		}
		
		// Test axes based on move direction.
		if(testVelocity && relVel_x != 0 && relVel_y != 0) {
			int[] axis = axes[axes_count];
			axis[0] = -relVel_y;
			axis[1] = relVel_x;
			if(!intervalIntersect(poly1, poly2, relPos_x, relPos_y, relVel_x, relVel_y, relOrient, axis, taxes, axes_count, testVelocity))
				return false;
			axes_count ++;
		}
		
		// Test axes on poly1.
		if(poly1.length > 1) {
			int len = poly1.length;
			
			int i, j;
			// A two-vertex segment has a single edge (vertex 0 to 1). Its opposite normal is added
			// below.
			if(len == 2) {
				i = 1;
				j = 0;
			} else {
				i = 0;
				j = len - 1;
			}
			
			for(; i < len; i ++) {
				int[] axis = axes[axes_count];
		
				// Get axis that is perpendicular to edge in CCW order, and make it point outwards.
				axis[0] = poly1[j].y - poly1[i].y;
				axis[1] = poly1[i].x - poly1[j].x;
		
				// Put axes in poly2's orientation for efficiency purposes.
				int X = (int)(((long)axis[0]*relOrient[0] + (long)axis[1]*relOrient[1]) >> 10);
				int Y = (int)(((long)axis[0]*relOrient[2] + (long)axis[1]*relOrient[3]) >> 10);
				axis[0] = X;
				axis[1] = Y;
				
				// See if intervals intersect on this axis.
				if(!intervalIntersect(poly1, poly2, relPos_x, relPos_y, relVel_x, relVel_y, relOrient, axis, taxes, axes_count, testVelocity))
					return false;
				
				// Increment axes count.
				if(pUseFirstObjectAxis)
					axes_count ++;
				
				j = i;
			}
		}
		
		// Test axes on poly2.
		if(poly2.length > 1) {
			int len = poly2.length;
			
			int i, j;
			if(len == 2) {
				i = 1;
				j = 0;
			} else {
				i = 0;
				j = len - 1;
			}
			
			for(; i < len; i ++) {
				// Edges disabled in pValidEdges are never tested, so a tile cannot push out
				// through an edge shared with a neighbour.
				if(pValidEdges == null || pValidEdges[j]) {
					int[] axis = axes[axes_count];
					
					// Get axis that is perpendicular to edge in CCW order, and make it point outwards.
					axis[0] = poly2[j].y - poly2[i].y;
					axis[1] = poly2[i].x - poly2[j].x;
					
					// See if intervals intersect on this axis.
					if(!intervalIntersect(poly1, poly2, relPos_x, relPos_y, relVel_x, relVel_y, relOrient, axis, taxes, axes_count, testVelocity))
						return false;
					
					// Increment axes count.
					axes_count ++;
				}
				
				j = i;
			}
		}
		
		// Test for axes on the infinite planes of poly1's segment, if it's an edge.
		if(poly1.length == 2) {
			int[] axis = axes[axes_count];
			
			// Get axis that is perpendicular to edge in CCW order, and make it point outwards.
			axis[0] = poly1[0].y - poly1[1].y;
			axis[1] = poly1[1].x - poly1[0].x;
		
			// Put axes in poly2's orientation for efficiency purposes.
			int X = (int)(((long)axis[0]*relOrient[0] + (long)axis[1]*relOrient[1]) >> 10);
			int Y = (int)(((long)axis[0]*relOrient[2] + (long)axis[1]*relOrient[3]) >> 10);
			axis[0] = X;
			axis[1] = Y;
			
			// See if intervals intersect on this axis.
			if(!intervalIntersect(poly1, poly2, relPos_x, relPos_y, relVel_x, relVel_y, relOrient, axis, taxes, axes_count, testVelocity))
				return false;
			
			// Increment axes count.
			axes_count ++;
		}
		
		// Test for axes on the infinite planes of poly2's segment, if it's an edge.
		if(poly2.length == 2) {
			int[] axis = axes[axes_count];
			
			// Get axis that is perpendicular to edge in CCW order, and make it point outwards.
			axis[0] = poly2[0].y - poly2[1].y;
			axis[1] = poly2[1].x - poly2[0].x;
	
			// See if intervals intersect on this axis.
			if(!intervalIntersect(poly1, poly2, relPos_x, relPos_y, relVel_x, relVel_y, relOrient, axis, taxes, axes_count, testVelocity))
				return false;
			
			// Increment axes count.
			axes_count ++;
		}
		
		// Get vector to push out objects.
		int len = getPushVector(axes, taxes, axes_count, n, t, testVelocity);
		
		// Normalise n by dividing by MTD.
		n.divideWithShift(len);
		
		// Put push vector in world coordinates, so that it makes more global sense.
		n.multiplyWithShift(orient2);
		
		return true;
	}
	
	// Reuse memory.
	private static int[][] intervals = new int[2][2];
	/**
	 * Projects both polygons on the axis in poly2's frame. d1 = min2 - max1 and d2 = max2 - min1,
	 * so the intervals overlap when d1 <= 0 <= d2. For [0,10] against [8,20], d1 = -2 and d2 = 20.
	 */
	private boolean intervalIntersect(Vector2[] poly1, Vector2[] poly2, long relPos_x, long relPos_y, int relVel_x, int relVel_y, int[] relOrient, int[] axis, int[] taxes, int axis_index, boolean pTestVelocity) {
		// Get centre and extents, and min and max for each poly.
		int e = 0;
		int c = 0;
		int d1 = 0;
		int d2 = 0;
		for(int l = 0; l < 2; l ++) {
			Vector2[] poly;
			int axisX, axisY;
			if(l == 0) {
				poly = poly1;
				// The transposed relOrient brings the axis into poly1's own frame before
				// projecting.
				axisX = (int)(((long)axis[0]*relOrient[0] + (long)axis[1]*relOrient[2]) >> 10);
				axisY = (int)(((long)axis[0]*relOrient[1] + (long)axis[1]*relOrient[3]) >> 10);
			} else {
				poly = poly2;
				
				axisX = axis[0];
				axisY = axis[1];
			}
			
			int max, min;
			min = max = (int)((((long)poly[0].x*axisX) + ((long)poly[0].y*axisY)) >> 10);
			
			for(int i = 1, len = poly.length; i < len; i ++) {
				int d = (int)((((long)poly[i].x*axisX) + ((long)poly[i].y*axisY)) >> 10);
				
				if(d < min)
					min = d;
				else if(d > max)
					max = d;
			}
			
			if(l == 0) {
				// Translate it so that it's in poly2's orientation.
				int h = (int)((relPos_x*axis[0] + relPos_y*axis[1]) >> 10);
				min += h;
				max += h;
				
				e = (max - min) >> 1;
				c = (max + min) >> 1;
			} else {
				// Set d1 and d2.
				d1 = min - e - c;
				d2 = max + e - c;
			}
			
			// Store intervals.
			if(pTestVelocity) {
				intervals[l][0] = min;
				intervals[l][1] = max;
			}
		}
		
		// No static intersection.
		if(d1 > 0 || d2 < 0) {
			// Ok, if we didn't compute the velocity info, return.
			if(!pTestVelocity)
				return false;
			
			// Do intervals on the axis intersect as we approach?
			int v = (int)(((long)relVel_x*axis[0] + (long)relVel_y*axis[1]) >> 10);
			
			// No relative motion along a separating axis means no hit this step.
			if(v == 0)
				return false;
			
			// Modify axis to point in the right direction, if needed.
			if((int)((relPos_x*axis[0] + relPos_y*axis[1]) >> 10) < 0) {
				axis[0] = -axis[0];
				axis[1] = -axis[1];
			}
			
			// Set times to intersection interval.
			int t1 = (int)(((-(long)(intervals[0][0] - intervals[1][1])) << 10)/v);
			int t2 = (int)((((long)(intervals[1][0] - intervals[0][1])) << 10)/v);
			
			// Order by sign of t.
			if(t1 > t2) {
				t1 ^= t2;
				t2 ^= t1;
				t1 ^= t2;
			}
			
			// Get smallest non-negative t.
			taxes[axis_index] = (t1 > 0 ? t1 : (t2 > 0 ? t2 : 0));
			
			// Only an impact inside (0, 1024] of this step counts as a hit.
			if(taxes[axis_index] == 0 || taxes[axis_index] > 1024)
				return false;
			else
				return true;
		} else {
			// Get absolute values, and choose minimum interval.
			if((d1 < 0 ? -d1 : d1) < (d2 < 0 ? -d2 : d2)) {
				axis[0] = -axis[0];
				axis[1] = -axis[1];
			
				taxes[axis_index] = d1;
			} else
				taxes[axis_index] = -d2;
		}
		
		return true;
	}
	
	// Returns the minimum translation vector of obj1 to separate objects.
	private int getPushVector(int[][] axes, int[] taxes, int axes_count, Vector2 n, int[] t, boolean pTestVelocity) {
		// With velocity testing, pick the axis with the largest time of impact.
		if(pTestVelocity) {
			int maxIndex = -1;
			t[0] = 0;
			for(int i = 0; i < axes_count; i ++)
				if(taxes[i] > t[0]) {
					maxIndex = i;
					
					t[0] = taxes[i];
					
					n.x = axes[i][0];
					n.y = axes[i][1];
				}
			
			if(maxIndex != -1)
				return n.length();
		}
		
		// Find shortest axis, shift taxes to high accuracy.
		int minIndex = -1;
		int minLength = 0;
		for(int i = 0; i < axes_count; i ++) {
			int len = MathUtils.vectorLength(axes[i][0], axes[i][1]);
			
			// Depths are divided by axis length to compare across axes. -300 on an axis of length
			// 100 becomes -3072, that is 3.0.
			taxes[i] = (int)(((long)taxes[i] << 10) / len);
			
			// All depths are <= 0, so the largest is the shallowest penetration.
			if(minIndex == -1 || taxes[i] > t[0]) {
				minIndex = i;
				
				minLength = len;
				
				t[0] = taxes[i];
				
				n.x = axes[i][0];
				n.y = axes[i][1];
			}
		}
		
		return minLength;
	}
	
	// Returns the nearest body intersect by this ray, or null if no body is hit.
	public PhysicalObject testRayIntersect(int pStart_x, int pStart_y, int pEnd_x, int pEnd_y, Vector2 pContact, byte pMask, int[] pArea) throws PhysicsException {
		if(pContact == null)
			_error(_ERROR_VECTOR_NULL);
		
		// Line test against all objects for bruteforce type.
		PhysicalObject minObj = null;
		int minT = Integer.MAX_VALUE; // minimum time of hit along ray.
		
		int direction_x = pEnd_x - pStart_x;
		int direction_y = pEnd_y - pStart_y;
		
		if(type == BP_BRUTEFORCE) {
			// Bruteforce test against dynamic objects.
			for(int i = 0; i < _dynamicObjects_len; i ++) {
				PhysicalObject obj = _dynamicObjects[i];
				
				if((obj.getRayMask() & pMask) != 0 && (pArea == null || MathUtils.boundingBoxesOverlap(obj.getBoundingBox(), pArea))) {
					int t = obj.testRayIntersect(pStart_x, pStart_y, direction_x, direction_y);
					
					if(t != -1 && t < minT) {
						minT = t;
						minObj = obj;
					}
				}
			}
			
			// Bruteforce test against static objects.
			for(int i = 0; i < _staticObjects_len; i ++) {
				PhysicalObject obj = _staticObjects[i];
				
				if((obj.getRayMask() & pMask) != 0 && (pArea == null || MathUtils.boundingBoxesOverlap(obj.getBoundingBox(), pArea))) {
					int t = obj.testRayIntersect(pStart_x, pStart_y, direction_x, direction_y);
					
					if(t != -1 && t < minT) {
						minT = t;
						minObj = obj;
					}
				}
			}
		}
		
		// Uniform grid?
		if(type == BP_UNIFORM_GRID) {
			// Raytest along the grid cells.
			int shift = _bp_grid_dynamic.getTileSizeShift();
			// Grid cells and tiles are walked with the same cell index, so both must use the same
			// shift.
			if(staticTiles != null && shift != tileSize_shift)
				_error(_ERROR_RAY_FAILED);
			
			// Convert start and end adresses to cell cordinates.
			int i = pStart_x >> shift;
			int j = pStart_y >> shift;
			
			int iend = pEnd_x >> shift;
			int jend = pEnd_y >> shift;
			
			// Get signs for incrementing the cells.
			int di = (pStart_x < pEnd_x ? 1 : (pStart_x > pEnd_x ? -1 : 0));
			int dj = (pStart_y < pEnd_y ? 1 : (pStart_y > pEnd_y ? -1 : 0));
			
			// Get cell boundaries.
			int minx = i << shift;
			int maxx = minx + (1 << shift);
			int miny = j << shift;
			int maxy = miny + (1 << shift);
			
			// Get absolute values of direction.
			int absDirX = (direction_x < 0 ? -direction_x : direction_x);
			int absDirY = (direction_y < 0 ? -direction_y : direction_y);
			
			// Get tX, deltaTX.
			int tx = Integer.MAX_VALUE;
			int deltatx = Integer.MAX_VALUE;
			if(absDirX != 0) {
				// Ray fraction, in 1/2^20 units, at which the first x cell boundary is crossed.
				// Shift 5, x = 40, dx = 100: (64 - 40) / 100 = 0.24.
				tx = (int)(((long)(pStart_x > pEnd_x ? pStart_x - minx : maxx - pStart_x) << 20) / absDirX);
				deltatx = (int)(((long)(1 << shift) << 20) / absDirX);
			}
			
			// Get tY, deltaTY.
			int ty = Integer.MAX_VALUE;
			int deltaty = Integer.MAX_VALUE;
			if(absDirY != 0) {
				ty = (int)(((long)(pStart_y > pEnd_y ? pStart_y - miny : maxy - pStart_y) << 20) / absDirY);
				deltaty = (int)(((long)(1 << shift) << 20) / absDirY);
			}
			
			// Do incremental raytest, doing the following.
			do {
				// Test objects in this cell.
				int[] objects = _bp_grid_dynamic.queryCell(-1, _dynamicObjects_len, i, j);
				for(int l = 1; l <= objects[0]; l ++) {
					PhysicalObject obj = _dynamicObjects[objects[l]];
					
					if((obj.getRayMask() & pMask) != 0) {				
						int t = obj.testRayIntersect(pStart_x, pStart_y, direction_x, direction_y);					
						
						if(t != -1 && t < minT) {
							minT = t;
							minObj = obj;
						}
					}
				}
				
				objects = _bp_grid_static.queryCell(-1, _staticObjects_len, i, j);
				for(int l = 1; l <= objects[0]; l ++) {
					PhysicalObject obj = _staticObjects[objects[l]];
					
					if((obj.getRayMask() & pMask) != 0) {
						int t = obj.testRayIntersect(pStart_x, pStart_y, direction_x, direction_y);
						
						if(t != -1 && t < minT) {
							minT = t;
							minObj = obj;
						}
					}
				}
				
				// Test tile objects in this cell.
				if(staticTiles != null && i >= 0 && j >= 0 && i < staticTiles.length && j < staticTiles[0].length && staticTiles[i][j] != -1) {
					PhysicalObject obj = tileObjects[staticTiles[i][j]];
					
					// Set up position.
					Vector2 p = obj.getPosition();
					p.x = (i << tileSize_shift) + (tileSize >> 1);
					p.y = (j << tileSize_shift) + (tileSize >> 1);
					
					// Do the test.
					int t = obj.testRayIntersect(pStart_x, pStart_y, direction_x, direction_y);

					if(t != -1 && t < minT) {
						minT = t;
						minObj = obj;
					}
				}
				
				// Found closest intersection point? Break.
				if(minT != Integer.MAX_VALUE)
					break;
				
				// Advance to next cell.
				if(tx <= ty) {
					if(i == iend)
						break;
					
					if(deltatx == Integer.MAX_VALUE)
						tx = Integer.MAX_VALUE;
					else
						tx += deltatx;
					
					i += di;
				} else {
					if(j == jend)
						break;
					
					if(deltaty == Integer.MAX_VALUE)
						ty = Integer.MAX_VALUE;
					else
						ty += deltaty;
					
					j += dj;
				}
			} while(pArea == null || (i >= (pArea[0] >> shift) && i <= (pArea[2] >> shift) && j >= (pArea[1] >> shift) && j <= (pArea[3] >> shift)));
		}
		
		// Compute intersection point.
		if(minT < Integer.MAX_VALUE) {
			// Set the contact point on the ray.
			pContact.x = pStart_x + (int)(((long)direction_x*minT) >> 10);
			pContact.y = pStart_y + (int)(((long)direction_y*minT) >> 10);
			
			return minObj;
		} else
			return null;
	}
	
	// Accessor methods.
	public int getUniformGridWidth() {
		return _bp_grid_dynamic.getWidth();
	}
	public int getUniformGridHeight() {
		return _bp_grid_dynamic.getHeight();
	}
	
	public int getTileSize() throws PhysicsException {
		return tileSize;
	}
	public int getTileSize_shift() throws PhysicsException {
		return tileSize_shift;
	}
	
	public int getSleepMaxCounter() {
		return sleepMaxCounter;
	}
	public long getSleepLinVelThreshold_squared() {
		return sleepLinVelThreshold_squared;
	}
	public int getSleepAngVelThreshold_shifted() {
		return sleepAngVelThreshold_shifted;
	}
	
	public byte getType() {
		return type;
	}
	
	public int[] getActiveArea() {
		return activeArea;
	}
	public void setActiveArea(int[] pActiveArea) {
		activeArea = pActiveArea;
	}
	
	// Error numbers.
	public static final byte _ERROR_COLLISION_PROXY = 0;
	public static final byte _ERROR_MASS = 1;
	public static final byte _ERROR_INERTIA = 2;
	public static final byte _ERROR_NOT_INITED = 3;
	public static final byte _ERROR_WRONG_WT_BOUNDS = 4;
	public static final byte _ERROR_NULL_TILE_OBJECTS = 5;
	public static final byte _ERROR_BODY_NOT_INITED = 6;
	public static final byte _ERROR_DENOM_NULL = 7;
	public static final byte _ERROR_WRONG_BP = 8;
	public static final byte _ERROR_UNSUPPORTED_FEATURE = 9;
	public static final byte _ERROR_WRONG_TILE_OBJECTS = 10;
	public static final byte _ERROR_VECTOR_NULL = 11;
	public static final byte _ERROR_TOO_MANY_OBJECTS = 12;
	public static final byte _ERROR_RAY_FAILED = 13;
	public static final byte _ERROR_OBJECT_BEING_REMOVED = 14;
	public static final byte _ERROR_BODY_NOT_SPAWNED = 15;
	public static final byte _ERROR_BODY_SPAWNED = 16;
	
	// Error messages.
	private static final String[] _err_msgs = {
		"Wrong collision proxy",
		"Mass caclulation error",
		"Inertia calculation error",
		"World not inited",
		"Wrong world bounds",
		"Null tile objects",
		"Body not inited",
		"Denom in solveCollision is 0",
		"Wrong world type",
		"This feature is not supported in this edition",
		"Wrong tile objects",
		"Vector is null",
		"Too many objects",
		"Ray test failed, tile size of grid not same",
		"Can't add object, being removed",
		"Can't change pos, body not spawned",
		"Can't recompute AABB, body is spawned"
	};
	
	// Error function.
	public static void _error(byte pMessage) throws PhysicsException {
		// Always throws. Codes index _err_msgs, so both must keep the same order.
		throw new PhysicsException(_err_msgs[pMessage]);
	}
}

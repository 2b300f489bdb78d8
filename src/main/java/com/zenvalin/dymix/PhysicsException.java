package com.zenvalin.dymix;

/**
 * Raised by the physics library through DynamicWorld._error(); the message names the fault.
 */
public class PhysicsException extends Exception {
	public PhysicsException(String message) {
		super(message);
	}
}

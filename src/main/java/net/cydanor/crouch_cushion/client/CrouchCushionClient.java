/*
 * Registers a client-side initializer whose setup hook does nothing.
 */
package net.cydanor.crouch_cushion.client;

import net.fabricmc.api.ClientModInitializer;

public class CrouchCushionClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
	}
}

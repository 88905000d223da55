package net.cydanor.crouch_cushion;

import net.fabricmc.api.ModInitializer;
import net.cydanor.crouch_cushion.event.ModEvents;

/**
 * Fabric calls this once at startup as the mod's main entrypoint.
 */
public class CrouchCushion implements ModInitializer {
	@Override
	public void onInitialize() {
		// Register all custom events and listeners
		ModEvents.register();
	}
}

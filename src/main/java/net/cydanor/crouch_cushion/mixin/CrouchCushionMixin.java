package net.cydanor.crouch_cushion.mixin;

import net.cydanor.crouch_cushion.Config;
import net.cydanor.crouch_cushion.event.ModEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8111;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Rescales player damage at the head of method_64397. Damage is returned unchanged unless every
 * gate passes: the cushion is enabled, the source matches field_42345, method_5715 holds, and the
 * tracked start lies within cushionWindowTicks. When they pass, the multiplier rises linearly to
 * 1.0 across that window.
 */
@Mixin(class_1309.class)
public abstract class CrouchCushionMixin {

    @ModifyVariable(method = "method_64397", at = @At("HEAD"), argsOnly = true)
    private float modifyDamage(float amount, class_3218 world, class_1282 source) {
        if (!Config.enableCushion || amount <= 0f) return amount;

        class_1309 entity = (class_1309) (Object) this;
        if (!(entity instanceof class_3222 player)) return amount;

        if (!source.method_49708(class_8111.field_42345) || !player.method_5715()) return amount;

        Long startTime = ModEvents.getCrouchStartTime(player.method_5667());
        if (startTime == null) return amount;

        long duration = world.method_75260() - startTime;
        if (duration < 0 || duration > Config.cushionWindowTicks) return amount;

        // Start with base multiplier
        double baseMultiplier = Config.minDamageMultiplier;

        // Add fall distance scaling if enabled
        if (Config.enableFallDistanceScaling) {
            // field_6017 is used when positive, and otherwise the damage amount is used.
            float dist = entity.field_6017 > 0.0D ? (float)entity.field_6017 : amount;
            baseMultiplier += (dist * Config.fallDistanceScalingFactor);
        }

        // Gradually increase from base multiplier to 1.0
        double progress = (double) duration / Config.cushionWindowTicks;
        // With base 0.2, a window of 20 and a duration of 5, progress is 0.25 and the multiplier
        // is 0.2 + 0.8 × 0.25 = 0.4. Bases above 1.0 are capped at 1.0.
        double finalMultiplier = Math.min(1.0, baseMultiplier + (1.0 - baseMultiplier) * progress);

        // Clamping at zero keeps a negative base multiplier from producing negative damage.
        return (float)(amount * Math.max(0.0, finalMultiplier));
    }
}

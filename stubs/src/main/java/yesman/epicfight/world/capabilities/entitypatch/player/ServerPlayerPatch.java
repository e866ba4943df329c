// Stand-in for Epic Fight's ServerPlayerPatch: the server player's patch, with the guard skill the host player holds.
package yesman.epicfight.world.capabilities.entitypatch.player;

import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.skill.guard.ParryingSkill;

public class ServerPlayerPatch extends PlayerPatch<ServerPlayer> {
    private final SkillContainer guardContainer = new SkillContainer(this);

    public ServerPlayerPatch(ServerPlayer original) {
        super(original);
    }

    /** Pushes the player away from {@code sourcePosition} with the given power. */
    public void knockBackEntity(Vec3 sourcePosition, float power) {
        LOGGER.info("[guard] {} knocked back with power {}", this.who(), String.format(Locale.ROOT, "%.3f", power));
        if (power <= 0.0F) return;
        double dx = sourcePosition.f_82479_ - this.original.m_20185_();
        double dz = sourcePosition.f_82481_ - this.original.m_20189_();
        if (dx * dx + dz * dz < 1.0E-6D) dx = 1.0E-3D;
        this.original.m_147240_(power, dx, dz);
    }

    /** Host hook: which guard skill the player holds up (none, guard, parry, efn). */
    public void setGuardMode(String mode) {
        GuardSkill skill = switch (mode.toLowerCase(Locale.ROOT)) {
            case "none" -> null;
            case "guard" -> GuardSkill.GUARD;
            case "parry" -> ParryingSkill.PARRYING;
            case "efn" -> {
                if (!ModList.get().isLoaded("efn")) throw new IllegalArgumentException("efn is not installed");
                yield com.hm.efn.skill.guard.EFNParryingSkill.EFN_PARRYING;
            }
            default -> throw new IllegalArgumentException("guard mode must be none, guard, parry or efn");
        };
        this.guardContainer.setSkill(skill);
        LOGGER.info("[guard] {} guard mode: {}", this.who(), skill == null ? "none" : skill);
    }

    /** The container of the guard skill in use, or null when the player is not guarding. */
    public SkillContainer getGuardContainer() {
        return this.guardContainer.getSkill() == null ? null : this.guardContainer;
    }

    @Override
    public String describe() {
        return super.describe() + " guard=" + (this.guardContainer.getSkill() == null ? "none" : this.guardContainer.getSkill());
    }
}

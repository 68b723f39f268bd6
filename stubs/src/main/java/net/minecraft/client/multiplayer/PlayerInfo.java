// Stand-in for Minecraft's PlayerInfo: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

/** One entry of the client's player list: the profile and its skin. */
public final class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    /** No skins are downloaded: every player wears the default skin their id picks. */
    public PlayerSkin getSkin() {
        String model = (profile.id().hashCode() & 1) == 0 ? "wide/steve" : "slim/alex";
        return new PlayerSkin(Identifier.withDefaultNamespace("entity/player/" + model));
    }
}

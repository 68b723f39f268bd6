// Stand-in for Minecraft's TextureManager: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

/** The textures known by id. */
public final class TextureManager {
    private final Map<Identifier, ExternalTextureProvider> providers = new HashMap<>();

    public void registerProvider(Identifier id, ExternalTextureProvider provider) {
        providers.put(id, provider);
    }

    /** Forgets the id; the texture itself belongs to whoever registered it. */
    public void release(Identifier id) {
        providers.remove(id);
    }
}

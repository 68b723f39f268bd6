// Stand-in for authlib's GameProfile: only what mgcollection calls; authlib can't be had here.
package com.mojang.authlib;

import java.util.UUID;

/** A player's account: id and name. */
public record GameProfile(UUID id, String name) {
}

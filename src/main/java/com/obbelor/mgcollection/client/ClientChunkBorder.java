package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.network.SlimeChunkPayload;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.ClientSlimeChunks;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Draws chunk borders: a detailed cage around the chunk the player stands in
 * and a lighter cage around every known slime chunk within two chunks.
 *
 * Drawn with :Gizmos, collected per tick and always on top, so the cage is
 * seen through the ground.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientChunkBorder {
	/**
	 * Spacing of the thin wall posts and of the long ruler ticks.
	 */
	private static final int WALL_STEP = 4;

	/**
	 * Height between horizontal rings, one chunk section.
	 */
	private static final int RING_STEP = 16;

	/**
	 * Width of the corner posts.
	 */
	private static final float POST_WIDTH = 3.0F;

	/**
	 * Width of the thin guide lines.
	 */
	private static final float LINE_WIDTH = 1.0F;

	/**
	 * Length and width of the corner marks on the foot plane.
	 */
	private static final int CORNER_ARM = 3;
	private static final float CORNER_WIDTH = 5.0F;

	/**
	 * Width of the ring at the player's foot height.
	 */
	private static final float FOOT_WIDTH = 2.5F;

	/**
	 * Ruler tick lengths; every fourth tick is long.
	 */
	private static final double TICK = 0.3;
	private static final double TICK_LONG = 0.8;

	/** Plain chunk colour, opaque and half transparent. */
	private static final int PLAIN = 0xFF4FD2FF;
	private static final int PLAIN_DIM = 0x804FD2FF;

	/** Slime chunk colour, opaque and half transparent. */
	private static final int SLIME = 0xFF7CE03A;
	private static final int SLIME_DIM = 0x807CE03A;

	/** Corner mark colour. */
	private static final int CORNER = 0xFFFFA524;

	private ClientChunkBorder() {
	}

	@SubscribeEvent
	static void onClientTick(ClientTickEvent.Post event) {
		MGErrors.guard("ClientChunkBorder.onClientTick", () -> {
			Minecraft minecraft = Minecraft.getInstance();
			LocalPlayer player = minecraft.player;
			ClientLevel level = minecraft.level;
			// With the setting off nothing is collected this tick, so the cages disappear on the
			// next tick.
			if (player == null || level == null || !ClientSettings.isOn(MGSettings.CHUNK_BORDER)) {
				return;
			}

			double minY = level.getMinY();
			// The top of the top block, one above the highest block coordinate.
			double topY = level.getMaxY() + 1.0D;
			/// The foot ring follows the player's block height.
			ChunkPos home = player.chunkPosition();
			double footY = player.getBlockY();
			// Lines only count while the collection is open; the early return below still closes
			// it through try-with-resources.
			try (Gizmos.TemporaryCollection ignored = minecraft.collectPerTickGizmos()) {
				cage(home, minY, topY, footY, isSlime(home), true);
				/// Known slime chunks within two chunks get a lighter cage.
				SlimeChunkPayload known = ClientSlimeChunks.get();
				// Without slime data only the home cage is drawn, in the plain colour.
				if (known == null) {
					return;
				}
				// A 5 by 5 square of chunks; the home chunk is skipped since it already has the
				// detailed cage.
				int reach = 2;
				for (int dx = -reach; dx <= reach; dx++) {
					for (int dz = -reach; dz <= reach; dz++) {
						if (dx == 0 && dz == 0) {
							continue;
						}
						ChunkPos chunk = new ChunkPos(home.x() + dx, home.z() + dz);
						if (known.isSlime(chunk.x(), chunk.z())) {
							cage(chunk, minY, topY, footY, true, false);
						}
					}
				}
			}
		});
	}

	/// Slime chunk knowledge belongs to the connection it came from.
	@SubscribeEvent
	static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
		ClientSlimeChunks.forget();
	}

	private static void cage(
		ChunkPos chunkPos,
		double minY,
		double topY,
		double footY,
		boolean isSlime,
		boolean detail
	) {
		int color = isSlime ? SLIME : PLAIN;
		int soft = isSlime ? SLIME_DIM : PLAIN_DIM;
		double x0 = chunkPos.getMinBlockX(), z0 = chunkPos.getMinBlockZ();
		// A chunk is 16 blocks wide, so the far corners sit on the next chunk's edge.
		double x1 = x0 + 16.0D, z1 = z0 + 16.0D;

		post(x0, z0, minY, topY, color, POST_WIDTH);
		post(x1, z0, minY, topY, color, POST_WIDTH);
		post(x0, z1, minY, topY, color, POST_WIDTH);
		post(x1, z1, minY, topY, color, POST_WIDTH);

		/// Thin posts along the walls, only on the detailed cage.
		if (detail) {
			// Posts at 4, 8 and 12; 0 and 16 are the corner posts.
			for (int i = WALL_STEP; i < 16; i += WALL_STEP) {
				post(x0 + i, z0, minY, topY, soft, LINE_WIDTH);
				post(x0 + i, z1, minY, topY, soft, LINE_WIDTH);
				post(x0, z0 + i, minY, topY, soft, LINE_WIDTH);
				post(x1, z0 + i, minY, topY, soft, LINE_WIDTH);
			}
		}

		/// Rings at every section boundary within the level's height.
		int first = Math.floorDiv((int) minY, RING_STEP) * RING_STEP;
		for (int y = first; y <= topY; y += RING_STEP) {
			// A ring below the level's bottom, such as -80 when minY is -70, is skipped.
			if (y < minY) continue;
			ring(x0, z0, x1, z1, y, soft, LINE_WIDTH);
		}

		/// The ring at the player's foot height.
		ring(x0, z0, x1, z1, footY, color, FOOT_WIDTH);
		// Ruler ticks go only on the detailed cage; corners go on every cage.
		if (detail) ruler(x0, z0, x1, z1, footY, soft);
		corners(x0, z0, x1, z1, footY);
	}

	/// One bracket at each corner on the foot plane, pointing into the chunk.
	private static void corners(double x0, double z0, double x1, double z1, double y) {
		mark(x0, z0, y, +1, +1);
		mark(x1, z0, y, -1, +1);
		mark(x0, z1, y, +1, -1);
		mark(x1, z1, y, -1, -1);
	}

	/// Two arms along the walls and one up-stroke from the corner.
	private static void mark(double x, double z, double y, int dx, int dz) {
		wide(x, y, z, x + dx * CORNER_ARM, y, z);
		wide(x, y, z, x, y, z + dz * CORNER_ARM);
		wide(x, y, z, x, y + CORNER_ARM, z);
	}

	private static void wide(double ax, double ay, double az, double bx, double by, double bz) {
		Gizmos.line(new Vec3(ax, ay, az), new Vec3(bx, by, bz), CORNER, CORNER_WIDTH).setAlwaysOnTop();
	}

	/// Ticks along the inside of the foot ring, one per block, longer every
	/// fourth block.
	private static void ruler(double x0, double z0, double x1, double z1, double y, int color) {
		for (int i = 1; i < RING_STEP; i++) {
			// Ticks 4, 8 and 12 are long, matching the thin wall posts.
			double rise = (i % WALL_STEP == 0) ? TICK_LONG : TICK;
			line(x0 + i, y, z0, x0 + i, y, z0 + rise, color);
			line(x0 + i, y, z1, x0 + i, y, z1 - rise, color);
			line(x0, y, z0 + i, x0 + rise, y, z0 + i, color);
			line(x1, y, z0 + i, x1 - rise, y, z0 + i, color);
		}
	}

	/// A vertical line from the bottom to the top of the level.
	private static void post(double x, double z, double minY, double topY, int color, float width) {
		Gizmos.line(new Vec3(x, minY, z), new Vec3(x, topY, z), color, width).setAlwaysOnTop();
	}

	private static void ring(double x0, double z0, double x1, double z1, double y, int color, float width) {
		thick(x0, y, z0, x1, y, z0, color, width);
		thick(x1, y, z0, x1, y, z1, color, width);
		thick(x1, y, z1, x0, y, z1, color, width);
		thick(x0, y, z1, x0, y, z0, color, width);
	}

	private static void line(double ax, double ay, double az, double bx, double by, double bz, int color) {
		thick(ax, ay, az, bx, by, bz, color, LINE_WIDTH);
	}

	private static void thick(double ax, double ay, double az, double bx, double by, double bz, int color, float width) {
		Gizmos.line(new Vec3(ax, ay, az), new Vec3(bx, by, bz), color, width).setAlwaysOnTop();
	}

	private static boolean isSlime(ChunkPos chunkPos) {
		SlimeChunkPayload known = ClientSlimeChunks.get();
		// No payload yet means every chunk counts as plain.
		return known != null && known.isSlime(chunkPos.x(), chunkPos.z());
	}
}

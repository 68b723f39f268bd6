package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.map.ClientMap;
import com.obbelor.mgcollection.map.Waypoints;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.joml.Matrix3x2fStack;

/** Draws the client waypoint beacons as a screen-space overlay. */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientWaypointBeacons {

	/** Never shrink below this, whatever the beacon size setting says. */
	private static final float MIN_SCALE = 0.5f;

	/** How close to the crosshair, in GUI pixels, a beacon must sit for it to show its name and distance. */
	private static final double FOCUS_RADIUS = 40;

	/** The field of view the world was last drawn with, zoom and sprint included; 0 before the first frame. */
	private static double worldFov;

	private ClientWaypointBeacons() {}

	/** Runs after the other listeners (the zoom among them), so it keeps the final value. */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	static void onFov(ViewportEvent.ComputeFov event) {
		MGErrors.guard("ClientWaypointBeacons.onFov", () -> {
			// The held item is drawn with a fixed field of view of its own; only the world's counts.
			if (event.usedConfiguredFov()) {
				worldFov = event.getFOV();
			}
		});
	}

	@SubscribeEvent
	static void onRenderGui(RenderGuiEvent.Post event) {
		MGErrors.guard("ClientWaypointBeacons.render", () -> draw(event.getGuiGraphics()));
	}

	private static void draw(GuiGraphicsExtractor graphics) {
		Minecraft minecraft = Minecraft.getInstance();
		ClientLevel level = minecraft.level;
		if (minecraft.player == null || level == null) {
			return;
		}
		// A beacon setting of 0 turns the overlay off entirely.
		if (ClientSettings.get(MGSettings.WAYPOINT_BEACON) == 0) {
			return;
		}
		// Hidden while any screen is open.
		if (minecraft.gui.screen() != null) {
			return;
		}
		Camera camera = minecraft.gameRenderer.mainCamera();
		Vec3 eye = camera.position();

		// The camera's view basis, rebuilt from its look angles.
		float yaw = (float) Math.toRadians(camera.yRot());
		float pitch = (float) Math.toRadians(camera.xRot());
		double sinYaw = Math.sin(yaw);
		double cosYaw = Math.cos(yaw);
		double sinPitch = Math.sin(pitch);
		double cosPitch = Math.cos(pitch);
		// Forward.
		double fx = -sinYaw * cosPitch;
		double fy = -sinPitch;
		double fz = cosYaw * cosPitch;
		// Right (horizontal only: MC never rolls the camera).
		double rx = -cosYaw;
		double rz = -sinYaw;
		// Up.
		double ux = -sinYaw * sinPitch;
		double uy = cosPitch;
		double uz = cosYaw * sinPitch;

		int width = graphics.guiWidth();
		int height = graphics.guiHeight();
		// Pinhole projection: off-axis offset divided by forward distance, scaled by the field of view
		// the world is drawn with (the setting alone until a frame has been drawn).
		double fov = worldFov > 0 ? worldFov : minecraft.options.fov().get();
		// Pixels per unit of tan offset: with a 70 degree field of view and a 480 pixel tall GUI,
		// scale is 240 / tan(35°), about 343.
		double scale = (height / 2.0) / Math.tan(Math.toRadians(fov) / 2.0);

		Identifier dimension = level.dimension().identifier();
		Waypoints.Point focused = null;
		double focusedHit = Double.MAX_VALUE;
		double focusedDistance = 0;
		int focusedX = 0;
		int focusedY = 0;
		for (Waypoints.Point point : ClientMap.waypoints().all()) {
			if (!point.dimension().equals(dimension) || ClientMap.waypoints().isHidden(point.group())) {
				continue;
			}
			// Adding 0.5 aims at the block's centre rather than its corner.
			double dx = point.pos().getX() + 0.5 - eye.x;
			double dy = point.pos().getY() + 0.5 - eye.y;
			double dz = point.pos().getZ() + 0.5 - eye.z;
			double forward = dx * fx + dy * fy + dz * fz;
			// Points at or behind a forward distance of 0.1 are dropped; this also keeps the
			// division below away from zero and from mirrored projections.
			if (forward <= 0.1) {
				continue; // behind the camera
			}
			double right = dx * rx + dz * rz;
			double up = dx * ux + dy * uy + dz * uz;
			int sx = (int) (width / 2.0 + right / forward * scale);
			// Screen y runs downward, so the up offset is subtracted.
			int sy = (int) (height / 2.0 - up / forward * scale);
			// Skip beacons projected well off screen.
			if (sx < -20 || sx > width + 20 || sy < -20 || sy > height + 20) {
				continue;
			}
			double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
			// The beacon nearest the crosshair, within the focus radius, shows its details.
			double off = Math.hypot(sx - width / 2.0, sy - height / 2.0);
			// The smallest off distance within FOCUS_RADIUS wins, so only one beacon ever shows
			// details.
			if (off <= FOCUS_RADIUS && off < focusedHit) {
				focusedHit = off;
				focused = point;
				focusedDistance = distance;
				focusedX = sx;
				focusedY = sy;
			}

			// BEACON_SIZE is a percentage, so 150 draws at 1.5 times size; anything under 50 is
			// clamped to MIN_SCALE.
			float chipScale = Math.max(MIN_SCALE, ClientSettings.get(MGSettings.BEACON_SIZE) / 100f);
			Matrix3x2fStack pose = graphics.pose();
			pose.pushMatrix();
			pose.translate(sx, sy);
			pose.scale(chipScale, chipScale);
			chip(graphics, minecraft, point, chipScale);
			pose.popMatrix();
		}
		if (focused != null) {
			// The details sit just below the chip at its current scale.
			float chipScale = Math.max(MIN_SCALE, ClientSettings.get(MGSettings.BEACON_SIZE) / 100f);
			details(graphics, minecraft, focused, focusedDistance, focusedX,
					focusedY + Math.round(6 * chipScale) + 2);
		}
	}

	/** The badge: the name's initial on the waypoint colour. */
	private static void chip(GuiGraphicsExtractor graphics, Minecraft minecraft,
			Waypoints.Point point, float chipScale) {
		Font font = minecraft.font;
		int opacity = ClientSettings.get(MGSettings.BEACON_OPACITY);
		MutableComponent initial = Component.literal(initialOf(point.name())).withStyle(ChatFormatting.BOLD);
		int width = font.width(initial) + 6;
		// The chip spans from 10 pixels above to 1 pixel below the projected point, centred
		// horizontally, with 3 pixels of padding on each side.
		graphics.fill(-width / 2, -10, -width / 2 + width, 1, alpha(body(point.color()), opacity));
		graphics.text(font, initial, -font.width(initial) / 2, -8, alpha(0xFFFFFFFF, opacity), false);
	}

	/** The chip's body shade: the waypoint colour at half brightness, fully opaque. */
	private static int body(int color) {
		int r = ((color >> 16) & 0xFF) / 2;
		int g = ((color >> 8) & 0xFF) / 2;
		int b = (color & 0xFF) / 2;
		// Alpha is set to full here; the opacity setting is applied later by alpha.
		return 0xFF000000 | (r << 16) | (g << 8) | b;
	}

	/** The focused beacon's name and distance. */
	private static void details(GuiGraphicsExtractor graphics, Minecraft minecraft,
			Waypoints.Point point, double distance, int x, int y) {
		Font font = minecraft.font;
		int opacity = ClientSettings.get(MGSettings.BEACON_OPACITY);
		int line = y;
		if (ClientSettings.isOn(MGSettings.BEACON_NAME)) {
			Component name = Component.literal(point.name());
			int width = font.width(name);
			// Each visible line is a 10 pixel tall band; a disabled name lets the distance move up
			// into its place.
			graphics.fill(x - width / 2 - 2, line, x + width / 2 + 2, line + 10, alpha(0x90000000, opacity));
			graphics.centeredText(font, name, x, line + 1, alpha(0xFFFFFFFF, opacity));
			line += 10;
		}
		if (ClientSettings.isOn(MGSettings.BEACON_DISTANCE)) {
			Component metres = Component.literal(String.format(Locale.ROOT, "%.1fm", distance));
			int width = font.width(metres);
			graphics.fill(x - width / 2 - 2, line, x + width / 2 + 2, line + 10, alpha(0x90000000, opacity));
			graphics.centeredText(font, metres, x, line + 1, alpha(0xFFFFFFFF, opacity));
		}
	}

	/** Up to two characters for a name starting with ASCII; otherwise just the first character. */
	private static String initialOf(String name) {
		if (name.isEmpty()) {
			return "?";
		}
		char first = name.charAt(0);
		// A non-ASCII first character gives a single whole code point, so a surrogate pair is
		// never split.
		boolean latin = first < 0x80;
		return latin ? name.substring(0, Math.min(2, name.length()))
				: name.substring(0, Character.charCount(name.codePointAt(0)));
	}

	/** Scale a color's alpha channel by an opacity percentage, leaving the rgb as-is. */
	private static int alpha(int color, int percent) {
		// The unsigned shift keeps an alpha of 0xFF positive: 0xFF at 50 percent gives 0x7F.
		int a = ((color >>> 24) * percent) / 100;
		return (a << 24) | (color & 0xFFFFFF);
	}
}

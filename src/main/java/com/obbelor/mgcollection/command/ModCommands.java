package com.obbelor.mgcollection.command;

import com.obbelor.mgcollection.config.ServerConfig;
import com.obbelor.mgcollection.feature.BreakHistory;
import com.obbelor.mgcollection.feature.DeathPoint;
import com.obbelor.mgcollection.feature.guide.UpdateNotice;
import com.obbelor.mgcollection.feature.loot.LootMarks;
import com.obbelor.mgcollection.feature.loot.PersonalLoot;
import com.obbelor.mgcollection.feature.sorter.ModAttachments;
import com.obbelor.mgcollection.network.CloseChatPayload;
import com.obbelor.mgcollection.network.ModNetwork;
import com.obbelor.mgcollection.selftest.MGSelfTest;
import com.obbelor.mgcollection.settings.MGSettings;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandPermissionLevels;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** {@code /mg} - undo, news, lava and warp switches, death points, warps to a
 *  position, loot counts and the self test. */
@EventBusSubscriber(modid = "mgcollection")
public final class ModCommands {

	private ModCommands() {
	}

	@SubscribeEvent
	static void register(RegisterCommandsEvent event) {
		// The lava and warp roots carry no requirement, so anyone can read them. Only the on and
		// off children need gamemaster level.
		event.getDispatcher().register(Commands.literal("mg")
				// Anyone. It only reverts your own last break.
				.then(Commands.literal("undo").executes(c -> undo(c.getSource())))
				// Anyone too.
				.then(Commands.literal("news").executes(c -> UpdateNotice.replay(c.getSource())))
				.then(Commands.literal("lava")
						// Shown to everyone, set to nobody-but-ops.
						.executes(c -> showLava(c.getSource()))
						.then(Commands.literal("on")
								.requires(Commands.hasPermission(CommandPermissionLevels.LEVEL_GAMEMASTERS))
								.executes(c -> setLava(c.getSource(), true)))
						.then(Commands.literal("off")
								.requires(Commands.hasPermission(CommandPermissionLevels.LEVEL_GAMEMASTERS))
								.executes(c -> setLava(c.getSource(), false))))
				.then(Commands.literal("warp")
						// Same as /mg lava above: anyone can read it, only ops can set it.
						.executes(c -> showWarp(c.getSource()))
						.then(Commands.literal("on")
								.requires(Commands.hasPermission(CommandPermissionLevels.LEVEL_GAMEMASTERS))
								.executes(c -> setWarp(c.getSource(), true)))
						.then(Commands.literal("off")
								.requires(Commands.hasPermission(CommandPermissionLevels.LEVEL_GAMEMASTERS))
								.executes(c -> setWarp(c.getSource(), false))))
				.then(Commands.literal("death")
						.executes(c -> showDeath(c.getSource()))
						.then(Commands.literal("go")
								.executes(c -> askDeath(c.getSource()))
								.then(Commands.literal("confirm")
										.executes(c -> goDeath(c.getSource())))))
				// <pos> asks first, confirm warps; both steps check warp permission.
				.then(Commands.literal("go")
						.then(Commands.argument("dimension", DimensionArgument.dimension())
								.then(Commands.argument("pos", BlockPosArgument.blockPos())
										.executes(c -> mayGo(c.getSource()) ? askGo(c) : 0)
										.then(Commands.literal("confirm")
												.executes(c -> mayGo(c.getSource()) ? go(c) : 0)))))
				// Counts loot containers around a player and resends their marks.
				.then(Commands.literal("loot")
						.executes(c -> c.getSource().getPlayer() == null ? 0 : loot(c.getSource())))
				// Runs the built-in self test; ops only.
				.then(Commands.literal("selftest")
						.requires(Commands.hasPermission(CommandPermissionLevels.LEVEL_GAMEMASTERS))
						.executes(c -> selfTest(c.getSource()))));
	}

	/** Whether the source is a player allowed to warp. */
	private static boolean mayGo(CommandSourceStack source) {
		// The console and command blocks have no player, so they get false and the go branches
		// return 0 without a message.
		return source.getPlayer() != null && ModNetwork.mayWarp(source.getPlayer());
	}

	/** Counts loot containers in the loaded chunks around the player - not yet opened
	 *  by them, already opened, and without a loot table - and resends each chunk's
	 *  loot marks. */
	private static int loot(CommandSourceStack source) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		ServerLevel level = source.getLevel();
		int pending = 0, opened = 0, ignored = 0;
		// >> 4 turns a block coordinate into a chunk coordinate and floors negatives: block -1 is
		// chunk -1, and -17 is chunk -2.
		int cx = player.blockPosition().getX() >> 4;
		int cz = player.blockPosition().getZ() >> 4;
		// 5x5 chunks around the player.
		for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
			// getChunkNow neither loads nor generates, so chunks that are not loaded are skipped
			// and left out of the counts.
			LevelChunk chunk = level.getChunkSource().getChunkNow(cx + dx, cz + dz);
			if (chunk == null) continue;
			PersonalLoot book = chunk.getData(ModAttachments.PERSONAL_LOOT.get());
			for (var entry : chunk.getBlockEntities().entrySet()) {
				if (!(entry.getValue() instanceof RandomizableContainer box)) continue;
				// No loot table: a plain container.
				if (box.getLootTable() == null) { ignored++; continue; }
				// Opened means this chunk's record has an entry for this position and this
				// player's UUID; another player's opening does not count.
				if (book.find(entry.getKey(), player.getUUID()) != null) opened++;
				else pending++;
			}
			// Marks are resent for every loaded chunk, even one with no loot containers.
			LootMarks.send(player, chunk);
		}
		// Copied to effectively final locals so the message lambda can capture them.
		int p = pending, o = opened, i = ignored;
		// Not broadcast to ops.
		source.sendSuccess(() -> net.minecraft.network.chat.Component.translatable(
				"message.mgcollection.loot.report", p, o, i), false);
		// Succeeds with 1 whatever the counts are.
		return 1;
	}

	/** Stage 1: tells you where the warp goes and asks for a click to confirm. */
	private static int askGo(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
		ServerPlayer me = c.getSource().getPlayerOrException();
		ServerLevel level = DimensionArgument.getDimension(c, "dimension");
		BlockPos pos = BlockPosArgument.getBlockPos(c, "pos");

		// The confirm click reruns this same path with the literal confirm. mayGo is checked again
		// then, so permission lost between the two steps still blocks the warp.
		String dimension = level.dimension().identifier().toString();
		// Reuses the death point's confirm text for the button.
		Component confirm = net.minecraft.network.chat.Component.translatable("message.mgcollection.death.yes").copy()
				.withStyle(s -> s.withColor(ChatFormatting.GREEN).withBold(true)
						.withClickEvent(new ClickEvent.RunCommand(
								"/mg go " + dimension + " " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " confirm")));
		me.sendSystemMessage(net.minecraft.network.chat.Component.translatable(
				"message.mgcollection.share.ask", pos.getX(), pos.getY(), pos.getZ(), confirm));
		return 1;
	}

	/** Stage 2, reached through {@link #askGo}'s confirmation: warps the player. */
	private static int go(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
		ServerPlayer me = c.getSource().getPlayerOrException();
		ServerLevel level = DimensionArgument.getDimension(c, "dimension");
		BlockPos pos = BlockPosArgument.getBlockPos(c, "pos");
		// Arguments are re-read from the confirm command itself. Typing it directly skips the
		// question but not the permission check.
		ModNetwork.warpTo(me, level.dimension().identifier(), pos);
		return 1;
	}

	/** Reports where your death point is, if there is one. Shown whether or not
	 *  {@link MGSettings#DEATH_POINT} is on. */
	private static int showDeath(CommandSourceStack source) {
		ServerPlayer player = source.getPlayer();
		if (player == null) {
			// Reuses the undo command's player-only message.
			source.sendFailure(net.minecraft.network.chat.Component.translatable("command.mgcollection.undo.player_only"));
			return 0;
		}
		DeathPoint.Spot spot = DeathPoint.get(player);
		if (spot == null) {
			source.sendSuccess(() -> net.minecraft.network.chat.Component.translatable("message.mgcollection.death.none"), false);
			// No death point returns 0, even though the message goes out as success.
			return 0;
		}
		source.sendSuccess(() -> DeathPoint.line(spot), false);
		return 1;
	}

	/** Stage 1: asks to confirm going back to the death point. */
	private static int askDeath(CommandSourceStack source) {
		ServerPlayer player = source.getPlayer();
		if (player == null) return 0;
		DeathPoint.Spot spot = DeathPoint.get(player);
		if (spot == null) {
			source.sendSuccess(() -> net.minecraft.network.chat.Component.translatable("message.mgcollection.death.none"), false);
			return 0;
		}
		source.sendSuccess(() -> DeathPoint.confirm(spot), false);
		return 1;
	}

	/** Stage 2, reached through {@link #askDeath}'s confirmation. */
	private static int goDeath(CommandSourceStack source) {
		ServerPlayer player = source.getPlayer();
		if (player == null) return 0;
		// The setting is checked only at this last step; showing and asking work while it is off.
		if (!MGSettings.isOn(player, MGSettings.DEATH_POINT)) {
			source.sendFailure(net.minecraft.network.chat.Component.translatable("message.mgcollection.death.off"));
			return 0;
		}
		if (!DeathPoint.teleport(player)) {
			source.sendFailure(net.minecraft.network.chat.Component.translatable("message.mgcollection.death.none"));
			return 0;
		}
		// Forgotten only after a teleport that succeeded; a failed one keeps the point.
		DeathPoint.forget(player); // one-shot
		// Sent only after a successful return.
		PacketDistributor.sendToPlayer(player, new CloseChatPayload());
		return 1;
	}

	/** Runs the self test against this server and reports each failed check.
	 *  Returns the number of failures. */
	private static int selfTest(CommandSourceStack source) {
		List<MGSelfTest.Result> results = MGSelfTest.run(source.getServer());
		long failed = MGSelfTest.failed(results);
		// Both the pass and fail messages receive the total and the failed count.
		source.sendSuccess(() -> failed == 0
				? net.minecraft.network.chat.Component.translatable("command.mgcollection.selftest.ok", results.size(), failed)
				: net.minecraft.network.chat.Component.translatable("command.mgcollection.selftest.ng", results.size(), failed), false);
		for (MGSelfTest.Result r : results) {
			if (!r.ok()) source.sendSuccess(() -> net.minecraft.network.chat.Component.translatable(
					"command.mgcollection.selftest.item", r.name(), r.problem()), false);
		}
		// The result is the number of failures, so a clean run returns 0.
		return (int) failed;
	}

	/** Reports whether lava source conversion is on. Readable to everyone. */
	private static int showLava(CommandSourceStack source) {
		boolean on = source.getLevel().getGameRules().get(GameRules.LAVA_SOURCE_CONVERSION);
		source.sendSuccess(() -> net.minecraft.network.chat.Component.translatable(
				on ? "command.mgcollection.lava.on" : "command.mgcollection.lava.off"), false);
		// The result reads as 1 for on and 0 for off.
		return on ? 1 : 0;
	}

	private static int setLava(CommandSourceStack source, boolean on) {
		source.getLevel().getGameRules().set(GameRules.LAVA_SOURCE_CONVERSION, on, source.getServer());
		source.sendSuccess(() -> net.minecraft.network.chat.Component.translatable(
				on ? "command.mgcollection.lava.set_on" : "command.mgcollection.lava.set_off"), true);
		return 1;
	}

	/** Reports whether warping is open to everyone. Readable to everyone, same as
	 *  {@code /mg lava}. */
	private static int showWarp(CommandSourceStack source) {
		boolean on = ServerConfig.warpForEveryone();
		source.sendSuccess(() -> net.minecraft.network.chat.Component.translatable(
				on ? "command.mgcollection.warp.on" : "command.mgcollection.warp.off"), false);
		return on ? 1 : 0;
	}

	/** Sets and saves whether warping is open to everyone, and re-sends the
	 *  permission to every online player right away. */
	private static int setWarp(CommandSourceStack source, boolean on) {
		ServerConfig.WARP_FOR_EVERYONE.set(on);
		// Saved straight away so the choice outlasts a restart.
		ServerConfig.WARP_FOR_EVERYONE.save();
		// Every online player gets the new permission now, not at their next join.
		for (ServerPlayer player : source.getServer().getPlayerList().getPlayers()) {
			ModNetwork.sendWarpAllowed(player);
		}
		source.sendSuccess(() -> net.minecraft.network.chat.Component.translatable(
				on ? "command.mgcollection.warp.set_on" : "command.mgcollection.warp.set_off"), true);
		return 1;
	}

	/** Reverts your most recent break and reports the count. */
	private static int undo(CommandSourceStack source) {
		ServerPlayer player;
		try {
			// getPlayerOrException throws CommandSyntaxException when there is no player.
			player = source.getPlayerOrException();
		} catch (Exception ex) {
			// Console or command block - there's no player.
			source.sendFailure(net.minecraft.network.chat.Component.translatable("command.mgcollection.undo.player_only"));
			return 0;
		}
		if (player.level() instanceof ServerLevel level) {
			int undone = BreakHistory.undo(player, level);
			// Negative means nothing was recorded. Zero is still a success, though the command
			// result is then 0.
			if (undone < 0) {
				// Nothing to undo.
				source.sendFailure(net.minecraft.network.chat.Component.translatable("command.mgcollection.undo.empty"));
				return 0;
			}
			source.sendSuccess(() -> net.minecraft.network.chat.Component.translatable(
					"command.mgcollection.undo.done", undone), false);
			return undone;
		}
		// A player outside a ServerLevel gets 0 and no message.
		return 0;
	}

}

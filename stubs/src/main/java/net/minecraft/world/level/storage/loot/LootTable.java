// Stand-in for Minecraft's LootTable: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * A loot table read from its JSON: pools with rolls (a number or a uniform range), weighted item
 * and empty entries (alternatives take their first passing child), {@code set_count} functions and
 * the {@code random_chance} and {@code survives_explosion} conditions; other conditions fail.
 */
public final class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonArray());

    private final JsonArray pools;

    private LootTable(JsonArray pools) {
        this.pools = pools;
    }

    public static LootTable fromJson(JsonObject json) {
        return new LootTable(json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray());
    }

    /** Rolls every pool; the same seed gives the same items. */
    public List<ItemStack> getRandomItems(LootParams params, long seed) {
        Random random = new Random(seed);
        List<ItemStack> items = new ArrayList<>();
        for (JsonElement element : pools) {
            JsonObject pool = element.getAsJsonObject();
            if (!conditionsPass(pool, random)) {
                continue;
            }
            // The bonus_rolls value is floored to a whole number before it is multiplied by luck,
            // while Minecraft multiplies the unfloored number, so a bonus of 0.5 with luck 2 adds
            // 0 rolls here and 1 in the game.
            int rolls = number(pool.get("rolls"), random)
                    + (int) Math.floor(number(pool.get("bonus_rolls"), random) * params.getLuck());
            for (int i = 0; i < rolls; i++) {
                JsonObject entry = pick(pool.getAsJsonArray("entries"), params, random);
                if (entry != null) {
                    ItemStack stack = make(entry, random);
                    if (!stack.isEmpty()) {
                        items.add(stack);
                    }
                }
            }
        }
        return items;
    }

    /** Rolls the table into the container's empty slots, in a shuffled order. */
    public void fill(Container container, LootParams params, long seed) {
        // A zero seed means no seed: the roll is random.
        Random random = seed == 0 ? new Random() : new Random(seed);
        List<Integer> free = new ArrayList<>();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (container.getItem(slot).isEmpty()) {
                free.add(slot);
            }
        }
        Collections.shuffle(free, random);
        List<ItemStack> items = getRandomItems(params, random.nextLong());
        // Each rolled stack goes whole into one free slot, and any stacks beyond the free slots
        // are dropped, whereas Minecraft splits stacks across the spare empty slots before placing
        // them.
        for (int i = 0; i < items.size() && i < free.size(); i++) {
            container.setItem(free.get(i), items.get(i));
        }
    }

    private static JsonObject pick(JsonArray entries, LootParams params, Random random) {
        List<JsonObject> passing = new ArrayList<>();
        List<Integer> weights = new ArrayList<>();
        int total = 0;
        for (JsonElement element : entries) {
            JsonObject entry = resolve(element.getAsJsonObject(), random);
            if (entry == null) {
                continue;
            }
            int weight = Math.max(0, (int) Math.floor(intOr(entry, "weight", 1) + intOr(entry, "quality", 0)
                    * params.getLuck()));
            if (weight > 0) {
                passing.add(entry);
                weights.add(weight);
                total += weight;
            }
        }
        if (total == 0) {
            return null;
        }
        int at = random.nextInt(total);
        for (int i = 0; i < passing.size(); i++) {
            at -= weights.get(i);
            if (at < 0) {
                return passing.get(i);
            }
        }
        return null;
    }

    /** The entry itself if its conditions pass; for alternatives, the first child that does. */
    private static JsonObject resolve(JsonObject entry, Random random) {
        if (!conditionsPass(entry, random)) {
            return null;
        }
        // Only alternatives are opened here; group and sequence entries pass as themselves and
        // then make nothing.
        if ("minecraft:alternatives".equals(type(entry))) {
            for (JsonElement child : entry.getAsJsonArray("children")) {
                JsonObject chosen = resolve(child.getAsJsonObject(), random);
                if (chosen != null) {
                    return chosen;
                }
            }
            return null;
        }
        return entry;
    }

    private static ItemStack make(JsonObject entry, Random random) {
        // Only item entries give items here; Minecraft also expands tag and nested loot_table
        // entries.
        if (!"minecraft:item".equals(type(entry))) {
            return ItemStack.EMPTY;
        }
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString()));
        if (item == null || item == Items.AIR) {
            return ItemStack.EMPTY;
        }
        int count = 1;
        if (entry.has("functions")) {
            for (JsonElement element : entry.getAsJsonArray("functions")) {
                JsonObject function = element.getAsJsonObject();
                // Every function except set_count is skipped, though Minecraft applies all of
                // them.
                if (conditionsPass(function, random) && "minecraft:set_count".equals(prefixed(function, "function"))) {
                    count = number(function.get("count"), random);
                }
            }
        }
        return count <= 0 ? ItemStack.EMPTY : new ItemStack(item, count);
    }

    private static boolean conditionsPass(JsonObject owner, Random random) {
        if (!owner.has("conditions")) {
            return true;
        }
        for (JsonElement element : owner.getAsJsonArray("conditions")) {
            JsonObject condition = element.getAsJsonObject();
            boolean passes = switch (prefixed(condition, "condition")) {
                // This always passes here, while Minecraft passes it with a chance of 1 over the
                // radius when an explosion radius is given.
                case "minecraft:survives_explosion" -> true;
                case "minecraft:random_chance" -> random.nextFloat() < condition.get("chance").getAsFloat();
                // Any other condition type fails here, whereas Minecraft evaluates each registered
                // condition.
                default -> false;
            };
            if (!passes) {
                return false;
            }
        }
        return true;
    }

    /** A number provider: a plain number, {@code constant}, {@code uniform} (min..max) or {@code binomial}. */
    private static int number(JsonElement json, Random random) {
        if (json == null) {
            return 0;
        }
        if (json.isJsonPrimitive()) {
            return (int) Math.floor(json.getAsFloat());
        }
        JsonObject provider = json.getAsJsonObject();
        String kind = provider.has("type") ? prefixed(provider, "type") : "minecraft:uniform";
        return switch (kind) {
            case "minecraft:constant" -> (int) Math.floor(provider.get("value").getAsFloat());
            case "minecraft:binomial" -> {
                int n = number(provider.get("n"), random);
                float p = provider.get("p").getAsFloat();
                int hits = 0;
                for (int i = 0; i < n; i++) {
                    hits += random.nextFloat() < p ? 1 : 0;
                }
                yield hits;
            }
            default -> {
                float min = number(provider.get("min"), random);
                float max = number(provider.get("max"), random);
                // Rounding the float makes min and max each half as likely as the values between
                // them, while Minecraft's uniform draws a whole number evenly from min to max
                // inclusive.
                yield Math.round(min + random.nextFloat() * (max - min));
            }
        };
    }

    private static String type(JsonObject entry) {
        return prefixed(entry, "type");
    }

    private static String prefixed(JsonObject json, String field) {
        return json.has(field) ? Identifier.parse(json.get(field).getAsString()).toString() : "";
    }

    private static int intOr(JsonObject json, String field, int fallback) {
        return json.has(field) ? json.get(field).getAsInt() : fallback;
    }
}

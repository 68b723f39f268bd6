/*
 * Caches one slime bitmap per square area of chunks, while ASKED records which areas were already
 * requested so each is asked for once until clear.
 */
package com.obbelor.mgcollection.settings;

import com.obbelor.mgcollection.network.SlimeAreaPayload;
import com.obbelor.mgcollection.network.SlimeAreaRequestPayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** 客户端侧史莱姆区缓存：每个 32×32 区块的分区一组史莱姆区位图，{@link #isSlime} 查询。 */
public final class ClientSlimeAreas {
	private ClientSlimeAreas() {
	}

	/** [areaX, areaZ] 拼成的 long → 16 个 long 的史莱姆区位图。 */
	private static final Map<Long, long[]> AREAS = new HashMap<>();
	/** 已请求过的分区。 */
	private static final Set<Long> ASKED = new HashSet<>();

	private static long key(int areaX, int areaZ) {
		// areaX fills the high 32 bits and areaZ the low 32; the mask stops a negative areaZ from
		// sign-extending over areaX, e.g. (0, -1) packs to 0x00000000FFFFFFFF rather than -1.
		return ((long) areaX << 32) | (areaZ & 0xFFFFFFFFL);
	}

	public static void put(SlimeAreaPayload payload) {
		// The array is always LONGS long; a shorter payload leaves the tail zero, meaning not
		// slime, and extra longs are ignored.
		long[] bits = new long[SlimeAreaPayload.LONGS];
		for (int i = 0; i < bits.length && i < payload.bits().size(); i++) {
			bits[i] = payload.bits().get(i);
		}
		AREAS.put(key(payload.areaX(), payload.areaZ()), bits);
	}

	/** 该分区之前没请求过时返回 true（并记为已请求）。 */
	public static boolean shouldAsk(int areaX, int areaZ) {
		return ASKED.add(key(areaX, areaZ));
	}

	/** 该区块当前在客户端视角下是否为史莱姆区（未收到数据一律 false）。 */
	public static boolean isSlime(int chunkX, int chunkZ) {
		// floorDiv keeps negative chunks in the right area, e.g. chunk -1 falls in area -1, not 0.
		long[] bits = AREAS.get(key(Math.floorDiv(chunkX, SlimeAreaRequestPayload.AREA), Math.floorDiv(chunkZ, SlimeAreaRequestPayload.AREA)));
		if (bits == null) {
			return false;
		}
		// Local X times AREA plus local Z gives the bit index; bit >> 6 picks the long and bit &
		// 63 the bit inside it.
		int bit = Math.floorMod(chunkX, SlimeAreaRequestPayload.AREA) * SlimeAreaRequestPayload.AREA + Math.floorMod(chunkZ, SlimeAreaRequestPayload.AREA);
		return (bits[bit >> 6] & (1L << (bit & 63))) != 0L;
	}

	/** 清空缓存与请求记录。 */
	public static void clear() {
		AREAS.clear();
		ASKED.clear();
	}
}

// Stand-in for Minecraft's Transformation: only what mgcollection calls; the game can't be had here.
package com.mojang.math;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * A move, turn, scale and second turn, as a display entity applies them to what it shows. A null
 * part is the identity (no move, no turn, scale 1).
 */
public record Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
    private static final Codec<Vector3f> VECTOR = Codec.FLOAT.listOf().comapFlatMap(
            list -> list.size() == 3 ? DataResult.success(new Vector3f(list.get(0), list.get(1), list.get(2)))
                    : DataResult.error(() -> "Expected 3 numbers, got " + list),
            v -> List.of(v.x, v.y, v.z));
    private static final Codec<Quaternionf> QUATERNION = Codec.FLOAT.listOf().comapFlatMap(
            list -> list.size() == 4
                    ? DataResult.success(new Quaternionf(list.get(0), list.get(1), list.get(2), list.get(3)))
                    : DataResult.error(() -> "Expected 4 numbers, got " + list),
            q -> List.of(q.x, q.y, q.z, q.w));

    /** The four parts by name: translation and scale as [x, y, z], the turns as [x, y, z, w]. */
    public static final Codec<Transformation> EXTENDED_CODEC = RecordCodecBuilder.create(i -> i.group(
            VECTOR.fieldOf("translation").forGetter(Transformation::translation),
            QUATERNION.fieldOf("left_rotation").forGetter(Transformation::leftRotation),
            VECTOR.fieldOf("scale").forGetter(Transformation::scale),
            QUATERNION.fieldOf("right_rotation").forGetter(Transformation::rightRotation)
    ).apply(i, Transformation::new));

    public Transformation(@Nullable Vector3f translation, @Nullable Quaternionf leftRotation, @Nullable Vector3f scale,
            @Nullable Quaternionf rightRotation) {
        this.translation = translation == null ? new Vector3f() : new Vector3f(translation);
        this.leftRotation = leftRotation == null ? new Quaternionf() : new Quaternionf(leftRotation);
        this.scale = scale == null ? new Vector3f(1.0F, 1.0F, 1.0F) : new Vector3f(scale);
        this.rightRotation = rightRotation == null ? new Quaternionf() : new Quaternionf(rightRotation);
    }
}

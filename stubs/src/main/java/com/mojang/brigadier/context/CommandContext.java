// Stand-in for Brigadier's CommandContext: only what mgcollection and the stand-in call; Brigadier can't be had here.
package com.mojang.brigadier.context;

import java.lang.invoke.MethodType;
import java.util.Map;

/** The source running a command and the arguments parsed from its line, by node name. */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = Map.copyOf(arguments);
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Class<?> boxed = MethodType.methodType(clazz).wrap().returnType();
        if (!boxed.isInstance(value)) throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                + value.getClass().getSimpleName() + ", not " + clazz.getSimpleName());
        @SuppressWarnings("unchecked") V v = (V) value;
        return v;
    }
}

package com.obbelor.mgcollection.command;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.obbelor.mgcollection.Game;

import org.junit.jupiter.api.Test;

class ModCommandsTest {
    @Test
    void j07NewsShowsTheLatestVersions() {
        List<String> lines = Game.type("/mg news");
        assertTrue(lines.stream().anyMatch(line -> line.equals("1.93.0")), String.join("\n", lines));
    }
}

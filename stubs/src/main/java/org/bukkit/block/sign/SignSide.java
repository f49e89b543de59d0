// Part of a stand-in for the server API, not the real server.
package org.bukkit.block.sign;

import net.kyori.adventure.text.Component;

/** The four lines of one side of a sign. */
public class SignSide {

    private final Component[] lines;

    public SignSide() {
        this(new Component[] {Component.empty(), Component.empty(), Component.empty(), Component.empty()});
    }

    private SignSide(Component[] lines) { this.lines = lines; }

    public Component line(int index) { return lines[index]; }

    public void line(int index, Component line) { lines[index] = line; }

    public SignSide copy() { return new SignSide(lines.clone()); }
}

// Stand-in for Minecraft's CommandBuildContext, handed to CommandRegistrationCallback; the stand-in server has no registries to look up.
package net.minecraft.commands;

public final class CommandBuildContext {
}

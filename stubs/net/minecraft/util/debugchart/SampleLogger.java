// Stand-in for Minecraft's SampleLogger: records tick times for the debug chart.
package net.minecraft.util.debugchart;

public interface SampleLogger {
}

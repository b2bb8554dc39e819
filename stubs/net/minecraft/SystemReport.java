// Stand-in for Minecraft's SystemReport: named details printed in a crash report.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class SystemReport {
    private final Map<String, String> details = new LinkedHashMap<>();

    public void setDetail(String name, String value) {
        this.details.put(name, value);
    }

    @Override
    public String toString() {
        StringBuilder report = new StringBuilder();
        this.details.forEach((name, value) -> report.append(name).append(": ").append(value).append('\n'));
        return report.toString();
    }
}

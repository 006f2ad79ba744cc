// Stand-in for Minecraft's Box (class_238).
package net.minecraft;

public record class_238(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public class_238 method_989(double dx, double dy, double dz) {
        return new class_238(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    /**
     * The game writes a box in another form.
     */
    @Override
    public String toString() {
        return "from " + minX + "," + minY + "," + minZ + " to " + maxX + "," + maxY + "," + maxZ;
    }
}

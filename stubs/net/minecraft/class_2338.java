// Stand-in for Minecraft's BlockPos (class_2338): a value written as the game writes it at run time.
package net.minecraft;

public record class_2338(int method_10263, int method_10264, int method_10260) {
    public class_2338 method_10069(int dx, int dy, int dz) {
        return new class_2338(method_10263 + dx, method_10264 + dy, method_10260 + dz);
    }

    public class_2338 method_10074() {
        return method_10069(0, -1, 0);
    }

    public class_2338 method_10084() {
        return method_10069(0, 1, 0);
    }

    public class_2338 method_10093(class_2350 side) {
        return method_10069(side.dx, side.dy, side.dz);
    }

    @Override
    public String toString() {
        return "class_2338{x=" + method_10263 + ", y=" + method_10264 + ", z=" + method_10260 + "}";
    }
}

// Stand-in for Minecraft's PacketByteBuf (class_2540): holds what is written, in order; each copy reads it from the start.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2540 {
    private final List<Object> written;
    private int readIndex;

    public class_2540() {
        this(new ArrayList<>());
    }

    private class_2540(List<Object> written) {
        this.written = written;
    }

    public class_2540 method_10794(class_2487 nbt) {
        written.add(nbt);
        return this;
    }

    public class_2487 method_10798() {
        return (class_2487) written.get(readIndex++);
    }

    public class_2540 method_10807(class_2338 pos) {
        written.add(pos);
        return this;
    }

    public class_2338 method_10811() {
        return (class_2338) written.get(readIndex++);
    }

    /**
     * Shares the written list and reads it from the start; the game's copy holds only the unread
     * bytes.
     */
    public class_2540 copy() {
        return new class_2540(written);
    }

    @Override
    public String toString() {
        return written.toString();
    }
}

/*
 * Stores the claim map as pretty-printed JSON in bannerclaim/claims.json, under the directory
 * returned by the server's method_3831, using Gson with adapters for class_2338 and UUID.
 * saveClaims writes the manager's current map in full. loadClaims reads it back and hands a new
 * map to ClaimManager.setClaims, accepting either a JSON object keyed by position or an array of
 * ClaimInfo entries. A missing file or a read or syntax failure leaves the manager with an empty
 * map, while a failed save is only logged.
 */
package trep.bc;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public class ClaimPersistence {
    private static final String CLAIMS_DIRECTORY = "bannerclaim";
    private static final String CLAIMS_FILE = "claims.json";

    // Use a custom Gson instance with custom type adapters
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .registerTypeAdapter(class_2338.class, new BlockPosTypeAdapter())
            .registerTypeAdapter(UUID.class, new UUIDTypeAdapter())
            .create();

    // Save claims to JSON
    public static void saveClaims(ClaimManager claimManager, class_3218 world) {
        Path savePath = getSavePath(world.method_8503());
        Path claimsDir = savePath.resolve(CLAIMS_DIRECTORY);
        Path claimsFile = claimsDir.resolve(CLAIMS_FILE);

        // createDirectories succeeds when bannerclaim already exists. Each save overwrites the
        // whole file, and ClaimManager calls this after every successful registration.
        try {
            // Ensure directory exists
            Files.createDirectories(claimsDir);

            // Convert claims map to JSON
            String json = GSON.toJson(claimManager.getClaims());

            // Write JSON to file
            Files.writeString(claimsFile, json);
        } catch (IOException e) {
            // The IOException is only logged. The in-memory claims stay as they were, and the
            // caller is not told.
            BannerClaim.LOGGER.error("Failed to save claims", e);
        }
    }

    // Load claims from JSON
    public static void loadClaims(ClaimManager claimManager, class_3218 world) {
        Path savePath = getSavePath(world.method_8503());
        Path claimsDir = savePath.resolve(CLAIMS_DIRECTORY);
        Path claimsFile = claimsDir.resolve(CLAIMS_FILE);

        // With no file, the manager still receives a new empty map, replacing whatever it held.
        if (Files.exists(claimsFile)) {
            try (Reader reader = Files.newBufferedReader(claimsFile)) {
                // Parse JSON as a JsonElement first
                JsonElement jsonElement = JsonParser.parseReader(reader);

                // Stays empty if the root is neither an object nor an array, such as a JSON null.
                Map<class_2338, ClaimManager.ClaimInfo> claims = new HashMap<>();

                if (jsonElement.isJsonObject()) {
                    // If it's an object (Map), use the original type token
                    Type type = new TypeToken<Map<class_2338, ClaimManager.ClaimInfo>>() {}.getType();
                    // Each key passes through BlockPosTypeAdapter.read, and Gson builds each value
                    // from ClaimInfo's fields, including bannerPos and members.
                    claims = GSON.fromJson(jsonElement, type);
                } else if (jsonElement.isJsonArray()) {
                    // If it's an array, load as a List and convert to Map
                    Type type = new TypeToken<List<ClaimManager.ClaimInfo>>() {}.getType();
                    List<ClaimManager.ClaimInfo> claimsList = GSON.fromJson(jsonElement, type);

                    // Convert list to map using bannerPos as key
                    for (ClaimManager.ClaimInfo claim : claimsList) {
                        // Entries that share a bannerPos collapse to the last one read.
                        claims.put(claim.bannerPos, claim);
                    }
                }

                // The map built here becomes the manager's live map without being copied.
                claimManager.setClaims(claims);
            } catch (IOException | JsonSyntaxException e) {
                BannerClaim.LOGGER.error("Failed to load claims", e);
                claimManager.setClaims(new HashMap<>());
            }
        } else {
            BannerClaim.LOGGER.info("No claims file found. Starting with empty claims.");
            claimManager.setClaims(new HashMap<>());
        }
    }

    // Custom BlockPos type adapter to handle various formats
    public static class BlockPosTypeAdapter extends TypeAdapter<class_2338> {
        /**
         * Used for class_2338 values such as ClaimInfo.bannerPos, which are written as {x, y, z}
         * objects.
         */
        @Override
        public void write(JsonWriter out, class_2338 value) throws IOException {
            out.beginObject();
            out.name("x").value(value.method_10263());
            out.name("y").value(value.method_10264());
            out.name("z").value(value.method_10260());
            out.endObject();
        }

        /**
         * Map keys arrive here as strings. Complex map key serialization is not enabled on GSON,
         * so Gson writes this map's keys with String.valueOf rather than this adapter, and reads
         * them back as string tokens.
         */
        @Override
        public class_2338 read(JsonReader in) throws IOException {
            // Handle both object and string representations
            if (in.peek() == JsonToken.STRING) {
                // Handle string-based BlockPos
                String input = in.nextString();
                // Example input: "class_2338{x=-8, y=68, z=-36}"
                if (input.startsWith("class_2338{")) {
                    // Remove the class prefix
                    String coords = input.substring(11, input.length() - 1);
                    // For "class_2338{x=-8, y=68, z=-36}", the 11-character prefix and the closing
                    // brace are cut, leaving "x=-8, y=68, z=-36". Splitting on commas and then on
                    // "=" yields -8, 68 and -36.
                    String[] parts = coords.split(",");

                    int x = Integer.parseInt(parts[0].split("=")[1]);
                    int y = Integer.parseInt(parts[1].split("=")[1]);
                    int z = Integer.parseInt(parts[2].split("=")[1]);

                    return new class_2338(x, y, z);
                } else {
                    // Try parsing different formats
                    String[] parts = input.split(",");
                    // A plain form such as "-8,68,-36" is read in x, y, z order.
                    return new class_2338(
                            Integer.parseInt(parts[0]),
                            Integer.parseInt(parts[1]),
                            Integer.parseInt(parts[2])
                    );
                }
            } else {
                // Handle object-based BlockPos
                in.beginObject();
                // Any of x, y or z missing from the object stays 0.
                int x = 0, y = 0, z = 0;
                while (in.hasNext()) {
                    switch (in.nextName()) {
                        case "x" -> x = in.nextInt();
                        case "y" -> y = in.nextInt();
                        case "z" -> z = in.nextInt();
                    }
                }
                in.endObject();
                return new class_2338(x, y, z);
            }
        }
    }

    // Custom UUID type adapter
    private static class UUIDTypeAdapter extends TypeAdapter<UUID> {
        @Override
        public void write(JsonWriter out, UUID value) throws IOException {
            // UUIDs are stored as their standard hyphenated string and read back with
            // UUID.fromString.
            out.value(value.toString());
        }

        @Override
        public UUID read(JsonReader in) throws IOException {
            return UUID.fromString(in.nextString());
        }
    }

    // Get the server's run directory
    private static Path getSavePath(MinecraftServer server) {
        // Both save and load build their path from this, so the file lives under bannerclaim
        // inside this directory.
        return server.method_3831().toPath();
    }
}

/*
 * Rebuilds the nested claim map from JSON whose top-level keys are chunk positions, each holding
 * an object keyed by block position with a claim as value. Keys are parsed here into position
 * objects, while each claim value is handed back to Gson's context, so any adapter registered for
 * ClaimInfo applies to it.
 */
package trep.bc.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1923;
import net.minecraft.class_2338;

import trep.bc.ClaimManager;
import trep.bc.ClaimPersistence;

public class ClaimDeserializer implements JsonDeserializer<Map<class_1923, Map<class_2338, ClaimManager.ClaimInfo>>> {
    @Override
    public Map<class_1923, Map<class_2338, ClaimManager.ClaimInfo>> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Map<class_1923, Map<class_2338, ClaimManager.ClaimInfo>> claims = new HashMap<>();
        JsonObject jsonObject = json.getAsJsonObject();

        jsonObject.entrySet().forEach(entry -> {
            class_1923 chunkPos = parseChunkPos(entry.getKey());

            Map<class_2338, ClaimManager.ClaimInfo> blockClaims = new HashMap<>();
            JsonObject blockClaimsObj = entry.getValue().getAsJsonObject();

            blockClaimsObj.entrySet().forEach(blockEntry -> {
                class_2338 blockPos = parseBlockPos(blockEntry.getKey());
                ClaimManager.ClaimInfo claimInfo = context.deserialize(blockEntry.getValue(), ClaimManager.ClaimInfo.class);
                blockClaims.put(blockPos, claimInfo);
            });

            // Keys that differ only in spacing, such as "[1,2]" and "[1, 2]", give the same chunk,
            // and the later one's block map replaces the earlier one.
            claims.put(chunkPos, blockClaims);
        });

        return claims;
    }

    private class_1923 parseChunkPos(String key) {
        // A chunk key is ChunkPos's string form, "[x, z]".
        String[] parts = key.replaceAll("[\\[\\] ]", "").split(",");
        return new class_1923(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    private class_2338 parseBlockPos(String key) {
        // A block key takes the string forms that claims.json's keys take.
        return new ClaimPersistence.BlockPosTypeAdapter().fromJsonTree(new JsonPrimitive(key));
    }
}

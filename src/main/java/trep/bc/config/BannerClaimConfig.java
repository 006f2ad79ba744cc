package trep.bc.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.fabricmc.loader.api.FabricLoader;

public class BannerClaimConfig {
    private static final String CONFIG_FILE = "banner-claim.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    // Default values
    public int maxClaimsPerPlayer = 3;
    public boolean unlimitedClaimHeight = false;
    
    /**
     * Reads the config from the loader's config directory, or starts from defaults when the file
     * is absent or empty. Either way the file is rewritten, so it always lists every field. A
     * read failure is rethrown unchecked.
     */
    public static BannerClaimConfig load() {
        File configFile = new File(FabricLoader.getInstance().getConfigDir().toFile(), CONFIG_FILE);
        BannerClaimConfig config;
        
        if (configFile.exists()) {
            try (FileReader reader = new FileReader(configFile)) {
                // Gson builds the object through the no-argument constructor, so fields missing
                // from the JSON keep the initializer defaults.
                config = GSON.fromJson(reader, BannerClaimConfig.class);
                // An empty file gives null, and starts from defaults as an absent one does.
                if (config == null) {
                    config = new BannerClaimConfig();
                }
            } catch (IOException e) {
                throw new RuntimeException("Error reading config file", e);
            }
        } else {
            config = new BannerClaimConfig();
        }
        
        // Save to ensure config file exists and contains all fields
        config.save();
        return config;
    }
    
    public void save() {
        File configFile = new File(FabricLoader.getInstance().getConfigDir().toFile(), CONFIG_FILE);
        // The whole file is overwritten. Pretty printing keeps it readable for hand edits.
        try (FileWriter writer = new FileWriter(configFile)) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            throw new RuntimeException("Error writing config file", e);
        }
    }
}

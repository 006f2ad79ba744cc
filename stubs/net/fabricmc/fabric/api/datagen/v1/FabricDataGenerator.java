// Stand-in for Fabric API's FabricDataGenerator: providers added to it would generate data.
package net.fabricmc.fabric.api.datagen.v1;

public class FabricDataGenerator {
}

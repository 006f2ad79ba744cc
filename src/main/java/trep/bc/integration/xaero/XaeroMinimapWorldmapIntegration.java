/*
 * Draws every claim held by the shared claim manager as a green square through the Xaero minimap
 * helper and onto the world map screen. Both methods walk the same nested map of claims, grouped
 * by an outer key and then by banner position, and center a square of the claim's size on the
 * banner's x and z.
 */
package trep.bc.integration.xaero;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.Map;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

import trep.bc.BannerClaim;
import trep.bc.ClaimManager;

import xaero.common.minimap.MinimapInterface;
import xaero.common.minimap.render.MinimapRendererHelper;
import xaero.map.MapProcessor;
import xaero.map.gui.GuiMap;
import xaero.map.region.MapRegion;

public class XaeroMinimapWorldmapIntegration {

    /**
     * Returns at once when either client field is null; otherwise sets the shader color before
     * each square and restores white afterwards so later drawing is not tinted.
     */
    public static void renderClaimsOnMinimap(MinimapInterface minimap) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) return;

        MinimapRendererHelper helper = minimap.getMinimapFBORenderer().getHelper();
        // A fresh matrix stack on each call, so the squares are drawn with no transform applied.
        class_4587 matrixStack = new class_4587();

        for (Map.Entry<class_1923, Map<class_2338, ClaimManager.ClaimInfo>> chunkEntry : BannerClaim.claimManager.getClaims().entrySet()) {
            for (ClaimManager.ClaimInfo claim : chunkEntry.getValue().values()) {
                class_2338 pos = claim.bannerPos;
                int size = claim.size;
                // Every claim gets the same color whatever its owner or size.
                Color color = Color.GREEN;

                // Configura a cor para o shader
                int rgb = color.getRGB();
                // For Color.GREEN (0, 255, 0, alpha 255) these give r = 0, g = 1, b = 0 and a = 1.
                float r = ((rgb >> 16) & 0xFF) / 255.0f;
                float g = ((rgb >> 8) & 0xFF) / 255.0f;
                float b = (rgb & 0xFF) / 255.0f;
                float a = color.getAlpha() / 255.0f;

                // Seta a cor para o shader ler
                RenderSystem.setShaderColor(r, g, b, a);

                // Desenha um quadrado colorido usando o renderizador interno
                helper.drawMyColoredRect(matrixStack,
                        pos.method_10263() - size / 2, pos.method_10260() - size / 2,
                        pos.method_10263() + size / 2, pos.method_10260() + size / 2);
            }
        }
        // Reseta a cor no shader
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    /**
     * Calls method_25420 on the map screen first, then draws each claim whose region lookup
     * returns non-null; the color goes straight to the draw call, not to the shader.
     */
    public static void renderClaimsOnWorldmap(MapProcessor mapProcessor, class_4587 matrices, GuiMap guiMap, class_332 context) {
        guiMap.method_25420(context);
        for (Map.Entry<class_1923, Map<class_2338, ClaimManager.ClaimInfo>> chunkEntry : BannerClaim.claimManager.getClaims().entrySet()) {
            for (ClaimManager.ClaimInfo claim : chunkEntry.getValue().values()) {
                class_2338 claimPos = claim.bannerPos;
                int claimSize = claim.size;

                int colorInt = Color.GREEN.getRGB();

                int caveLayer = 0;
                // Shifting right by 9 floors the block coordinate divided by 512, so x = 1000
                // gives 1 and x = -1 gives -1.
                MapRegion region = mapProcessor.getMapRegion(caveLayer, claimPos.method_10263() >> 9, claimPos.method_10260() >> 9, true);
                if (region != null) {
                    matrices.method_22903();
                    matrices.method_46416(claimPos.method_10263(), 0.0F, claimPos.method_10260());
                    // Half sizes use integer division, so size 5 spans -2 to 2, a width of 4, and
                    // the same color is passed for both color arguments.
                    context.method_25296(-claimSize / 2, -claimSize / 2, claimSize / 2, claimSize / 2, colorInt, colorInt);
                    matrices.method_22909();
                }
            }
        }
    }
}

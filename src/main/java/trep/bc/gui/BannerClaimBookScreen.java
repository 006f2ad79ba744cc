/*
 * Shows one claim as a centred panel: its region name above the texture and its members' names
 * listed inside it. The constructor turns the claim's member UUIDs into names once, through
 * getMemberName, and stores them in memberNames. Each frame the render method only draws that
 * stored list, so a name that could be found later is not picked up until a new screen is built.
 */
package trep.bc.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_437;

import trep.bc.ClaimManager;

public class BannerClaimBookScreen extends class_437 {
    private static final class_2960 TEXTURE = new class_2960("banner-claim", "textures/gui/menu.png");
    private static final int WIDTH = 230;
    private static final int HEIGHT = 106;
    
    private String claimName;
    private List<String> memberNames;
    
    public BannerClaimBookScreen(String claimName, ClaimManager.ClaimInfo claim) {
        super(class_2561.method_43470("Banner Claim Book"));
        this.claimName = claimName;
        this.memberNames = new ArrayList<>();
        
        // Get player names from UUIDs
        for (UUID memberId : claim.members) {
            memberNames.add(getMemberName(memberId));
        }
    }
    
    /**
     * Looks the UUID up first among players in the client's loaded world, then, when the client
     * runs an integrated server, in that server's player list; a member found in neither shows as
     * "Unknown Player".
     */
    private String getMemberName(UUID memberId) {
        // Get MinecraftClient instance
        class_310 client = class_310.method_1551();
        
        // Try to get player from world
        class_1657 player = client.field_1687.method_18470(memberId);
        if (player != null) {
            return player.method_5477().getString();
        }
        
        // If not in world, try to get from server
        if (client.method_1576() != null) {
            class_3222 serverPlayer = client.method_1576()
                .method_3760()
                .method_14602(memberId);
            if (serverPlayer != null) {
                return serverPlayer.method_5477().getString();
            }
        }
        
        return "Unknown Player";
    }
    
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Draw the background
        method_25420(context);
        
        // Calculate center position
        int x = (this.field_22789 - WIDTH) / 2;
        // With a scaled screen 430 wide, x = (430 - 230) / 2 = 100, so the texture spans 100 to
        // 330; y is centred the same way from HEIGHT.
        int y = (this.field_22790 - HEIGHT) / 2;
        
        // Draw the book
        context.method_25290(TEXTURE, x, y, 0, 0, WIDTH, HEIGHT, WIDTH, HEIGHT);
        
        // Draw claim name
        class_2561 nameText = class_2561.method_43470("Region: " + claimName);
        int nameWidth = this.field_22793.method_27525(nameText);
        // The title is centred over the texture's width but drawn 20 pixels above its top edge,
        // outside the texture.
        context.method_51439(this.field_22793, nameText, x + (WIDTH - nameWidth) / 2, y - 20, 0xFFFFFF, true);
        
        // Draw member names
        int memberY = y + 10;
        for (String memberName : memberNames) {
            context.method_51439(this.field_22793, class_2561.method_43470(memberName), x + 10, memberY, 0xFFFFFF, true);
            // Names are spaced 12 pixels apart from y + 10 with no wrapping or limit, so the ninth
            // name starts at y + 106, the texture's bottom edge.
            memberY += 12;
        }
        
        super.method_25394(context, mouseX, mouseY, delta);
    }
    
    @Override
    public boolean method_25421() {
        return false;
    }
}

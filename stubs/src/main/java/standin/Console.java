// Stand-in loader (stubs/): the stand-in server's console. It reads commands from standard input,
// one a line, and acts as the server's first player; "help" lists them.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.MinecartChest;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

final class Console {
    private static final String HELP = """
            give <slot> <item> <count> [decay]       a stack into the player's inventory slot (0-8 hotbar, 40 offhand)
            ender <slot> <item> <count> [decay]      a stack into the player's ender chest
            chest <x> <y> <z> <slot> <item> <count> [decay]   a stack into the chest at x y z (placed if none)
            minecart <x> <y> <z> <slot> <item> <count> [decay]  a stack into the chest minecart at x y z (placed if none)
            furnace <x> <y> <z> <item> <count> [decay]  a stack into the input slot of the furnace at x y z (placed if none)
            drop <x> <y> <z> <item> <count> [decay]  an item entity at x y z (the player picks up what touches them)
            carry <item> <count> [decay]             a stack on the cursor of the player's open menu
            click <slot> <button> <type>             a click on a menu slot: PICKUP, QUICK_MOVE, SWAP, PICKUP_ALL
                                                     (inventory menu: 9-35 main inventory, 36-44 hotbar)
            eat <slot>                               the player eats the hotbar slot's food, from food level 10
            open <x> <y> <z>                         opens the menu of the container or minecart at x y z; close closes it
            tooltip <slot>                           the client's tooltip and item bar of an inventory slot,
                                                     or of a slot of the open menu as m<slot>
            tick <n>                                 runs n server ticks
            tp <overworld|the_nether|the_end>        moves the player to 0.5 64 0.5 of that dimension
            water <on|off>                           water at the player's feet
            weather <rain|clear>
            show                                     the player's stacks, the level's containers and item entities""";
    private static final Map<String, ResourceKey<Level>> DIMENSIONS = Map.of("overworld", Level.OVERWORLD,
            "the_nether", Level.f_46429_, "the_end", Level.f_46430_);

    private final MinecraftServer server;
    private final ServerPlayer player;

    Console(MinecraftServer server) {
        this.server = server;
        this.player = server.getPlayers().get(0);
    }

    void run(BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                run(line.split("\\s+"));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    private void run(String[] a) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        switch (a[0]) {
            case "give" -> player.m_150109_().m_6836_(i(a[1]), stack(a, 2));
            case "ender" -> player.m_36327_().m_6836_(i(a[1]), stack(a, 2));
            case "chest" -> {
                BlockPos pos = new BlockPos(i(a[1]), i(a[2]), i(a[3]));
                if (!(blockEntityAt(level, pos) instanceof Container)) level.setBlockEntity(new ChestBlockEntity(pos));
                ((Container) blockEntityAt(level, pos)).m_6836_(i(a[4]), stack(a, 5));
            }
            case "minecart" -> {
                BlockPos pos = new BlockPos(i(a[1]), i(a[2]), i(a[3]));
                if (minecartAt(level, pos) == null) level.m_7967_(new MinecartChest(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5));
                minecartAt(level, pos).m_6836_(i(a[4]), stack(a, 5));
            }
            case "furnace" -> {
                BlockPos pos = new BlockPos(i(a[1]), i(a[2]), i(a[3]));
                if (!(blockEntityAt(level, pos) instanceof Container)) level.setBlockEntity(new AbstractFurnaceBlockEntity(pos, Blocks.FURNACE));
                ((Container) blockEntityAt(level, pos)).m_6836_(0, stack(a, 4));
            }
            case "drop" -> level.m_7967_(new ItemEntity(level, d(a[1]), d(a[2]), d(a[3]), stack(a, 4)));
            case "carry" -> player.f_36096_.setCarried(stack(a, 1));
            case "click" -> player.f_36096_.clicked(i(a[1]), i(a[2]), ClickType.valueOf(a[3]), player);
            case "eat" -> {
                player.m_150109_().selected = i(a[1]);
                player.getFoodData().setFoodLevel(10);
                player.getFoodData().setSaturation(0);
                ItemStack food = player.m_150109_().getSelected();
                player.startUsingItem(food);
                for (int n = food.m_41720_().getUseDuration(food), t = 0; t < n; t++) server.tickServer();
                MobEffectInstance nausea = player.getEffect(MobEffects.f_19604_);
                System.out.println("  food level " + player.getFoodData().getFoodLevel() + ", saturation "
                        + player.getFoodData().getSaturationLevel() + (nausea != null ? ", nausea for " + nausea.getDuration() + " ticks" : ""));
            }
            case "open" -> {
                BlockPos pos = new BlockPos(i(a[1]), i(a[2]), i(a[3]));
                Container c = blockEntityAt(level, pos) instanceof Container block ? block : minecartAt(level, pos);
                player.openMenu(new ChestMenu(c, player.m_150109_()));
            }
            case "close" -> player.closeContainer();
            case "tooltip" -> {
                ItemStack stack = a[1].startsWith("m") ? player.f_36096_.f_38839_.get(i(a[1].substring(1))).m_7993_()
                        : player.m_150109_().m_8020_(i(a[1]));
                stack.getTooltipLines().forEach(line -> System.out.println("  "
                        + (line.getColor() != null ? "[" + line.getColor() + "] " : "") + line.getString()));
                if (stack.isBarVisible()) System.out.println("  bar: " + stack.getBarWidth() + " of 13, colour "
                        + String.format("0x%06X", stack.getBarColor()));
            }
            case "tick" -> {
                for (int n = i(a[1]); n > 0; n--) server.tickServer();
            }
            case "tp" -> player.teleportTo(server.getLevel(DIMENSIONS.get(a[1])), 0.5, 64, 0.5);
            case "water" -> level.setBlock(player.m_20183_(),
                    (a[1].equals("on") ? Blocks.WATER : Blocks.AIR).defaultBlockState());
            case "weather" -> level.setRaining(a[1].equals("rain"));
            case "show" -> show(level);
            default -> System.out.println(HELP);
        }
    }

    private void show(ServerLevel level) {
        System.out.println("  " + player.m_9236_().m_46472_().location().path() + " at " + player.m_20183_()
                + ", game time " + level.m_46467_());
        show("inventory", player.m_150109_());
        show("ender chest", player.m_36327_());
        if (!player.f_36096_.m_142621_().m_41619_()) System.out.println("  carried: " + player.f_36096_.m_142621_());
        for (BlockPos pos : blockEntities(level).keySet())
            if (blockEntityAt(level, pos) instanceof Container c) show("container at " + pos, c);
        for (Entity e : level.getEntities())
            if (e instanceof ItemEntity item && e.m_6084_()) System.out.println("  item entity at " + e.m_20185_() + " " + e.m_20186_() + " "
                    + e.m_20189_() + ": " + item.m_32055_());
            else if (e instanceof MinecartChest cart) show("minecart at " + e.m_20183_(), cart);
    }

    private static void show(String name, Container c) {
        for (int slot = 0; slot < c.m_6643_(); slot++)
            if (!c.m_8020_(slot).m_41619_()) System.out.println("  " + name + " " + slot + ": " + c.m_8020_(slot));
    }

    private static Map<BlockPos, BlockEntity> blockEntities(ServerLevel level) {
        Map<BlockPos, BlockEntity> all = new LinkedHashMap<>();
        level.m_7726_().f_8325_.m_140416_().forEach(h -> {
            LevelChunk chunk = h.m_140085_();
            if (chunk != null) all.putAll(chunk.m_62954_());
        });
        return all;
    }

    private static MinecartChest minecartAt(ServerLevel level, BlockPos pos) {
        for (Entity e : level.getEntities())
            if (e instanceof MinecartChest cart && e.m_20183_().equals(pos)) return cart;
        return null;
    }

    private static BlockEntity blockEntityAt(ServerLevel level, BlockPos pos) { return blockEntities(level).get(pos); }

    /** The stack of a[from] (item id), a[from + 1] (count) and, when given, a[from + 2] (decay_acc
     * in its freshness_data), made as the game loads a saved stack. */
    private static ItemStack stack(String[] a, int from) {
        CompoundTag saved = new CompoundTag();
        saved.m_128359_("id", a[from]);
        saved.m_128405_("Count", i(a[from + 1]));
        if (a.length > from + 2) {
            CompoundTag data = new CompoundTag();
            data.m_128347_("decay_acc", Double.parseDouble(a[from + 2]));
            CompoundTag tag = new CompoundTag();
            tag.m_128365_("freshness_data", data);
            saved.m_128365_("tag", tag);
        }
        return ItemStack.m_41712_(saved);
    }

    private static int i(String s) { return Integer.parseInt(s); }

    private static double d(String s) { return Double.parseDouble(s); }
}

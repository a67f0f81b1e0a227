package com.drasarel.kollider.blockentity;

import com.drasarel.kollider.KRegistry;
import com.drasarel.kollider.block.PartBlock;
import com.drasarel.kollider.multiblock.Part;

import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

/**
 * A port is a dumb window: it asks the controller which interior handler matches its
 * part (item/energy/fluid/chemical) and exposes that, nothing more. If the controller
 * isn't there or no longer owns this port, every query returns null.
 *
 * Input ports pull energy from adjacent blocks; output ports push items and chemicals
 * into adjacent blocks via each neighbour's own capability.
 */
public class PortBlockEntity extends BlockEntity {
    /** Transfers per side per tick, and the stack size asked for on each. */
    private static final int PUSH_STACKS = 64;

    @Nullable
    private BlockPos controllerPos;

    public PortBlockEntity(BlockPos pos, BlockState state) {
        super(KRegistry.PORT_BE.get(), pos, state);
    }

    /**
     * Assumes the block is a PartBlock; any other block throws ClassCastException here.
     */
    public Part part() { return ((PartBlock) getBlockState().getBlock()).part(); }
    @Nullable public BlockPos controllerPos() { return controllerPos; }

    /** Called by the controller when it assembles/releases this port. */
    void link(@Nullable BlockPos controller) {
        this.controllerPos = controller;
    }

    @Nullable
    public ControllerBlockEntity controller() {
        if (controllerPos == null || level == null) return null;
        // Only a controller that still claims this port counts.
        return level.getBlockEntity(controllerPos) instanceof ControllerBlockEntity c && c.owns(worldPosition) ? c : null;
    }

    /**
     * Each handler call resolves the controller again, so nothing outlives a release.
     */
    @Nullable public IItemHandler items() { var c = controller(); return c == null ? null : c.portItems(part()); }
    @Nullable public IEnergyStorage energy() { var c = controller(); return c == null ? null : c.portEnergy(part()); }
    @Nullable public IFluidHandler fluid() { var c = controller(); return c == null ? null : c.portFluid(part()); }
    @Nullable public IChemicalHandler chemical() { var c = controller(); return c == null ? null : c.portChemical(part()); }

    /**
     * Inputs pull energy in from each face's neighbour, so a cable or generator can feed
     * a kollider input face with no separate connector block. Neighbouring ports are
     * skipped.
     */
    private void pullEnergy() {
        var self = energy();
        if (self == null) return;
        for (Direction side : Direction.values()) {
            // Remaining room is asked again for each face, so the loop stops as soon as the store
            // is full.
            int offer = self.receiveEnergy(Integer.MAX_VALUE, true);
            if (offer <= 0) return; // full
            BlockPos nearPos = worldPosition.relative(side);
            // Don't vacuum another kollider port's stored energy out from under it.
            if (level.getBlockEntity(nearPos) instanceof PortBlockEntity) continue;
            // The neighbour is queried on the face that touches this port.
            var near = level.getCapability(Capabilities.EnergyStorage.BLOCK, nearPos, side.getOpposite());
            if (near == null) continue;
            // Only pull from sources that actually let energy out (extract open) — a
            // consumer facing us must be left alone.
            if (!near.canExtract()) continue;
            // It pulls no more than the amount this store has just reported it can take.
            int got = near.extractEnergy(offer, false);
            if (got > 0) self.receiveEnergy(got, false);
        }
    }

    public void serverTick() {
        if (level == null) return;
        // An input port exists to be fed: pull from each face's neighbour every tick.
        if (part().isInput()) {
            pullEnergy();
            return;
        }

        // Everything else pushes its items and chemicals into each neighbour.
        IItemHandler items = items();
        IChemicalHandler chem = chemical();
        // Nothing to push when the controller is gone or exposes neither handler.
        if (items == null && chem == null) return;
        for (Direction d : Direction.values()) {
            BlockPos target = worldPosition.relative(d);
            // Ports of another controller are still valid targets; only ports of the same
            // controller are skipped.
            if (level.getBlockEntity(target) instanceof PortBlockEntity other
                    && controllerPos != null && controllerPos.equals(other.controllerPos)) {
                // Another port of the same controller sits adjacent: not an ejection target.
                continue;
            }
            if (items != null) pushItems(items, level.getCapability(Capabilities.ItemHandler.BLOCK, target, d.getOpposite()));
            if (chem != null) pushChemical(chem, level.getCapability(mekanism.common.capabilities.Capabilities.CHEMICAL.block(), target, d.getOpposite()));
        }
    }

    private static void pushItems(IItemHandler from, @Nullable IItemHandler to) {
        if (to == null) return;
        // A particle dock accepting bulk takes everything straight into its counter;
        // any other destination gets stacks normally.
        boolean bulk = to instanceof ParticleSlots p && p.acceptsBulk();
        int moved = 0;
        // PUSH_STACKS limits successful transfers per side per tick, counted across all slots.
        for (int i = 0; i < from.getSlots() && moved < PUSH_STACKS; i++) {
            ItemStack out;
            while (moved < PUSH_STACKS
                    && !(out = from.extractItem(i, bulk ? Integer.MAX_VALUE : PUSH_STACKS, true)).isEmpty()) {
                ItemStack rest = bulk
                        ? to.insertItem(0, out, false) // the dock virtual-inserts whole
                        : ItemHandlerHelper.insertItemStacked(to, out, false);
                int accepted = out.getCount() - rest.getCount();
                if (accepted <= 0) break;
                // Exactly the accepted count is removed for real.
                from.extractItem(i, accepted, false);
                moved++;
                // A partial accept means the destination is full; a bulk insert needs only one
                // transfer per slot.
                if (rest.getCount() > 0 || bulk) break; // destination full or bulk done — next slot
            }
        }
    }

    private static void pushChemical(IChemicalHandler from, @Nullable IChemicalHandler to) {
        if (to == null) return;
        // Offer everything, then take out exactly what the destination accepted.
        ChemicalStack out = from.extractChemical(Long.MAX_VALUE, Action.SIMULATE);
        if (out.isEmpty()) return;
        ChemicalStack rest = to.insertChemical(out, Action.EXECUTE);
        // Removes only what was inserted; a full destination leaves the source as it was.
        from.extractChemical(out.getAmount() - rest.getAmount(), Action.EXECUTE);
    }
}

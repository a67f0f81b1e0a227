// Stand-in for Mekanism's MekanismChemicals: the registered chemicals the mod uses.
package mekanism.common.registries;

import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MekanismChemicals {
    public static final DeferredRegister<Chemical> CHEMICALS = DeferredRegister.create(Chemical.REGISTRY_KEY, "mekanism");

    public static final DeferredChemical STEAM = new DeferredChemical(CHEMICALS.register("steam", Chemical::new));

    private MekanismChemicals() {}

    /** A registered chemical that also makes stacks of itself. */
    public record DeferredChemical(DeferredHolder<Chemical, Chemical> holder) {
        public Chemical get() {
            return holder.get();
        }

        public ChemicalStack asStack(long amount) {
            return new ChemicalStack(get(), amount);
        }
    }
}

// Stand-in for Minecraft's Tutorial: the current tutorial step (no hints are shown).
package net.minecraft.client.tutorial;

public class Tutorial {
    private TutorialSteps step = TutorialSteps.MOVEMENT;

    public void setStep(TutorialSteps step) {
        this.step = step;
    }
}

// Stand-in for Minecraft's TutorialSteps: the tutorial's stages.
package net.minecraft.client.tutorial;

public enum TutorialSteps { MOVEMENT, NONE }
